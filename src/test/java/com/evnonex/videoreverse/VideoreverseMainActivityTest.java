/*
 * Exercises Videoreverse_MainActivity under Robolectric. It covers the storage permission and file
 * picker path into VideoSelectActivity, the refusals for unsuitable picks, the exit dialog of
 * promoted apps shown on back, and the store links and web badge, both online and after goOffline.
 * setUp supplies the Application and the DCIM folder where clips are made or given durations.
 * Every test builds a fresh screen through open, which runs the whole launch lifecycle.
 */
package com.evnonex.videoreverse;

import static com.evnonex.videoreverse.AppTestSupport.STORAGE;
import static com.evnonex.videoreverse.AppTestSupport.answerPicker;
import static com.evnonex.videoreverse.AppTestSupport.goOffline;
import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.itemName;
import static com.evnonex.videoreverse.AppTestSupport.knowVideo;
import static com.evnonex.videoreverse.AppTestSupport.makeClip;
import static com.evnonex.videoreverse.AppTestSupport.pick;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static com.evnonex.videoreverse.AppTestSupport.tapItem;
import static com.evnonex.videoreverse.AppTestSupport.tapStartAndGrantStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoreverseMainActivityTest {

    private Application app;
    private File folder;

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
        folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
    }

    private Videoreverse_MainActivity open() {
        return Robolectric.buildActivity(Videoreverse_MainActivity.class,
                new Intent(app, Videoreverse_MainActivity.class)).setup().get();
    }

    @Test
    public void startAsksForStorageAndAClipPickedAfterTheGrantOpensVideoSelect() throws Exception {
        File clip = makeClip(folder, "clip.mp4", 3);
        Activity activity = open();

        Intent opened = answerPicker(activity, tapStartAndGrantStorage(activity), clip.getPath());

        assertEquals(VideoSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(clip.getPath(), opened.getStringExtra("videopath"));
    }

    @Test
    public void pickedFilesThatAreNotClipsOfASecondOrMoreAreRefused() throws Exception {
        // The 3000 ms and 900 ms durations separate the two failures: the .wmv fails on its
        // extension, and short.mp4 is under one second.
        knowVideo(new File(folder, "clip.wmv").getPath(), 3000);
        knowVideo(new File(folder, "short.mp4").getPath(), 900);
        // Storage is granted up front, so pick reaches the file checks without a permission
        // prompt.
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = open();

        assertNull(pick(activity, new File(folder, "clip.wmv").getPath()));
        assertEquals("Supports mp4 and 3gp videos only...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "short.mp4").getPath()));
        assertEquals("Supports mp4 and 3gp videos only...", ShadowToast.getTextOfLatestToast());
        // unreadable.mp4 was given no duration and gets the corrupted-file message rather than the
        // format one.
        assertNull(pick(activity, new File(folder, "unreadable.mp4").getPath()));
        assertEquals("Corroupted file...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnlineShowsTheExitDialogWithThePromotedAppsWhoseYesLeaves() throws Exception {
        final Videoreverse_MainActivity activity = open();
        // Waits until the screen's final_data list has filled, since the exit dialog lists
        // promoted apps.
        idleUntil("the promoted apps", () -> activity.final_data.size() > 0);

        // Back is sent as a full down/up key pair through dispatchKeyEvent, the path a hardware
        // key takes, rather than by calling onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // With the apps loaded, back opens the dialog instead of finishing the screen.
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView apps = dialog.findViewById(R.id.recycler);
        // The dialog's list fills after it is shown, so its children are awaited before names are
        // read.
        idleUntil("the exit dialog's apps", () -> apps.getChildCount() > 0);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Slow Motion Maker", itemName(apps, 0));
        assertEquals("Video Joiner", itemName(apps, 1));

        // Tapping the first app starts an activity whose data is that app's store page.
        tapItem(apps, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.slowmotion",
                shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlineMoreAndFreeOpenTheStoreSearchesAndTheBadgeLoads() throws Exception {
        Activity activity = open();

        activity.findViewById(R.id.btnMore).performClick();
        // The two searches differ: btnMore encodes the space as + while btnFree passes it through
        // as a raw space.
        assertEquals("market://search?q=pub:Example+Developer", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btnFree).performClick();
        assertEquals("market://search?q=pub:Example Studio", shadowOf(activity).getNextStartedActivity().getDataString());
        WebView badge = activity.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge URL carries the app's own package name as its id parameter.
        assertEquals("https://ads.example/BadgeAd/Android/startad.php?id=com.evnonex.videoreverse",
                shadowOf(badge).getLastLoadedUrl());
    }

    @Test
    public void offlineMoreAndFreeAskForAConnectionAndTheBadgeHides() throws Exception {
        goOffline();
        Activity activity = open();

        activity.findViewById(R.id.btnMore).performClick();
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Resetting ensures the next assertion sees a toast raised by btnFree, not the one left
        // over from btnMore.
        ShadowToast.reset();
        activity.findViewById(R.id.btnFree).performClick();
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        // Offline, neither button started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
    }
}
