/*
 * Drives the video-editing screen under Robolectric against a real clip on the emulated external
 * storage, and checks the results by running ffprobe and ffmpeg as external processes. setUp makes
 * a 3-second clip in DCIM and remembers the .VideoReverseImages folder that receives the screen's
 * frames. openClip builds the screen for that clip, and most tests wait with awaitTip before
 * pressing anything. reverse taps done and returns the intent for the result screen. seconds,
 * firstFrame and difference read durations and raw pixels so that frames can be compared.
 */
package com.evnonex.videoreverse;

import static com.evnonex.videoreverse.AppTestSupport.awaitTip;
import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.knowVideo;
import static com.evnonex.videoreverse.AppTestSupport.makeClip;
import static com.evnonex.videoreverse.AppTestSupport.makeMp3;
import static com.evnonex.videoreverse.AppTestSupport.pickedDocument;
import static com.evnonex.videoreverse.AppTestSupport.run;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.facebook.android.VideoWithNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    private Application app;
    private File storage;
    private File frames;
    private File clip;

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
        storage = Environment.getExternalStorageDirectory();
        // The folder the screen splits frames into; tests count its imager<n>.png files and check
        // that back deletes it.
        frames = new File(storage, ".VideoReverseImages");
        // Three seconds at the 25 frames per second that the frame counts assume gives 75 frames.
        clip = makeClip(new File(storage, "DCIM"), "clip.mp4", 3);
    }

    private Activity openClip() {
        Intent intent = new Intent(app, VideoSelectActivity.class).putExtra("videopath", clip.getPath());
        // setup() carries the activity through create, start, resume and visible, the same path a
        // real launch takes.
        return Robolectric.buildActivity(VideoSelectActivity.class, intent).setup().get();
    }

    private Intent reverse(Activity activity) throws InterruptedException {
        // Clearing first ensures that the intent returned was started by this tap and not by an
        // earlier one.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.done).performClick();
        // The result screen is not started during the click itself, so the loop keeps idling until
        // an activity start is recorded.
        idleUntil("the result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static double seconds(String path) throws Exception {
        // csv=p=0 makes ffprobe print only the bare duration, such as 3.000000, which trim and
        // parseDouble turn into 3.0.
        return Double.parseDouble(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path), StandardCharsets.US_ASCII).trim());
    }

    private static byte[] firstFrame(String path) throws Exception {
        // Decodes one frame as packed 8-bit RGB to stdout, giving width × height × 3 bytes with no
        // header, so two frames of the same size can be compared byte by byte.
        return run("ffmpeg", "-v", "error", "-i", path, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    private static double difference(byte[] a, byte[] b) {
        // Mean absolute difference per byte, from 0 for identical frames up to 255; b must be at
        // least as long as a. For bytes 10,250 against 20,240 the sum is 20 over 2 bytes, which
        // gives 10.0.
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }

    @Test
    public void onStartTheClipIsSplitIntoFramesUnderRenderingVideoThenTheTipShows() throws Exception {
        Intent intent = new Intent(app, VideoSelectActivity.class).putExtra("videopath", clip.getPath());
        ActivityController<VideoSelectActivity> controller = Robolectric.buildActivity(VideoSelectActivity.class, intent);
        Activity activity = controller.create().get();
        // The preview area is already square at the screen width after create alone.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels,
                activity.findViewById(R.id.videoimage).getLayoutParams().height);
        // Before start has run, each of the three buttons answers with the same toast instead of
        // acting.
        for (int button : new int[]{R.id.time, R.id.audio, R.id.done}) {
            activity.findViewById(button).performClick();
            assertEquals("please select the video first...", ShadowToast.getTextOfLatestToast());
        }
        controller.start().resume().visible();

        awaitTip();

        // 3 seconds × 25 frames per second = 75 frames, numbered from imager1 to imager75.
        assertEquals(75, frames.list((dir, name) -> name.matches("imager\\d+\\.png")).length);
        // The three toasts are the three refusals above; splitting the clip added none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void aClipLongerThanFifteenSecondsIsCutToItsFirstFifteen() throws Exception {
        clip = makeClip(new File(storage, "DCIM"), "long.mp4", 16);
        openClip();

        awaitTip();

        // The 16-second clip yields 375 frames, one second's worth fewer than it holds, so only
        // its first 15 seconds are split.
        assertEquals(15 * 25, frames.list((dir, name) -> name.matches("imager\\d+\\.png")).length);
        assertEquals("Video is trimmed to 15sec", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClipFfmpegCannotReadIsRefusedAndTheScreenCloses() throws Exception {
        clip = new File(storage, "DCIM/broken.mp4");
        Files.write(clip.toPath(), "not a video".getBytes(StandardCharsets.US_ASCII));
        // The file holds text rather than video but is given a 3000 ms duration, so the refusal
        // has to come from ffmpeg failing to read it.
        knowVideo(clip.getPath(), 3000);
        final Activity activity = openClip();

        idleUntil("the screen to close", activity::isFinishing);

        assertEquals("Unsupported file...", ShadowToast.getTextOfLatestToast());
        awaitTip();
    }

    @Test
    public void doneWritesTheFramesLastFirstIntoANewMp4AndOpensTheResultScreen() throws Exception {
        Activity activity = openClip();
        awaitTip();
        // The last frame written is the reference for the output's opening frame, because
        // reversing puts it first.
        byte[] lastFrame = firstFrame(new File(frames, "imager75.png").getPath());
        byte[] firstFrame = firstFrame(new File(frames, "imager1.png").getPath());

        Intent result = reverse(activity);

        String output = result.getStringExtra("filepath");
        assertEquals(VideoWithNativeAd.class.getName(), result.getComponent().getClassName());
        assertTrue(output, output.matches(storage + "/VideoReverse/\\d+\\.mp4"));
        assertEquals("FB_NATIVE_AD_PLACEMENT_ID_1", result.getStringExtra("nativeAd1"));
        // Reversing keeps the 3-second length within 0.1 s.
        assertEquals(3.0, seconds(output), 0.1);
        byte[] outputStart = firstFrame(output);
        // Output frame 0 must be close to the last source frame (under 3 per byte on average) and
        // more than three times farther from the first one. This proves the order was reversed,
        // not just re-encoded.
        assertTrue(difference(outputStart, lastFrame) < 3);
        assertTrue(difference(outputStart, firstFrame) > 3 * difference(outputStart, lastFrame));
        // The latest broadcast must be the media-scanner request for the new file, so that the
        // file appears in media listings.
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(output, scan.getData().getPath());
    }

    @Test
    public void theSpeedDialogOffersFiveSpeedsAndMinusTenPlaysTwiceAsLong() throws Exception {
        Activity activity = openClip();
        awaitTip();

        activity.findViewById(R.id.time).performClick();
        AlertDialog speeds = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = speeds.getListView();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(items.getAdapter().getItem(i).toString());
        }
        // Labels are compared in dialog order, so item 0 clicked below is -10x.
        assertEquals(List.of("-10x", "-5x", "Normal", "5x", "10x"), labels);
        shadowOf(speeds).clickOnItem(0);

        // At -10x the 3-second clip comes out at about 6 seconds, twice as long.
        assertEquals(6.0, seconds(reverse(activity).getStringExtra("filepath")), 0.1);
    }

    @Test
    public void aPlayableMp3IsKeptAndBecomesTheSoundTrack() throws Exception {
        File mp3 = makeMp3(new File(storage, "Music"), "sine.mp3");
        Activity activity = openClip();
        awaitTip();

        activity.findViewById(R.id.audio).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("audio/*", picker.getType());
        // receiveResult hands the picked document back through onActivityResult, as the system
        // picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickedDocument(storage, mp3));
        assertEquals("Audio loaded successfully...", ShadowToast.getTextOfLatestToast());

        String output = reverse(activity).getStringExtra("filepath");
        // -select_streams a limits the output to audio streams, so exactly one "audio" line means
        // the file carries one audio track.
        assertEquals("audio", new String(run("ffprobe", "-v", "error", "-select_streams", "a",
                "-show_entries", "stream=codec_type", "-of", "csv=p=0", output), StandardCharsets.US_ASCII).trim());
        // A wider 0.15 s tolerance applies once audio is muxed in.
        assertEquals(3.0, seconds(output), 0.15);
    }

    @Test
    public void audioOtherThanAPlayableMp3IsRefused() throws Exception {
        // The .wav is refused for its type; broken.mp3 passes that check and is refused as
        // unplayable.
        File wav = new File(storage, "Music/sine.wav");
        File broken = new File(storage, "Music/broken.mp3");
        Activity activity = openClip();
        awaitTip();

        activity.findViewById(R.id.audio).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickedDocument(storage, wav));
        assertEquals("Supports only MP3 files", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, pickedDocument(storage, broken));
        assertEquals("unsupported audio file", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesTheScreenAndDeletesTheFrameFolder() throws Exception {
        Activity activity = openClip();
        awaitTip();
        assertTrue(frames.isDirectory());

        // Back both finishes the screen and removes the frame folder itself, not only its files.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertFalse(frames.exists());
    }
}
