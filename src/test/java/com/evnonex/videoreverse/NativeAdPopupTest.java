/*
 * Robolectric tests of where native ads appear. Each test queues ads under the ad unit id a screen
 * loads from, builds the screen, and polls with idleUntil until the ad shows. The two popup tests
 * walk a cycle: the popup button shows a queued ad, then the close button or back hides the
 * overlay. That must leave the screen open and bring the button back for the next queued ad. The
 * last two tests check the first screen's container and the reversing progress dialog.
 */
package com.evnonex.videoreverse;

import static com.evnonex.videoreverse.AppTestSupport.adImage;
import static com.evnonex.videoreverse.AppTestSupport.awaitTip;
import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.makeClip;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evnonex.videoreverse.newscreen.CrossPromoMainActivity;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The native ads: the popup over VideoSelectActivity and the old main screen, the first screen's and the dialogs'. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdPopupTest {

    private Application app;

    /**
     * Each test starts from a fresh phone: the promo server running, the gallery and recorded
     * analytics emptied, and the documents provider registered.
     */
    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
    }

    /**
     * The body "Reverse everything" and the call to action "Install" are what the assertions
     * compare against. The icon is blue and the single image is green.
     */
    private static UnifiedNativeAd unifiedAd(String headline) {
        return new UnifiedNativeAd(headline, "Reverse everything", "Install", adImage(Color.BLUE),
                List.of(adImage(Color.GREEN)));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The button becoming VISIBLE is the sign a popup ad is ready, and its animation must already
     * have started by then.
     */
    private static void awaitPopupButton(final Activity activity) throws InterruptedException {
        idleUntil("the popup button", () -> activity.findViewById(R.id.popupButton).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.popupButton).getAnimation().hasStarted());
    }

    /**
     * A 3-second 320x240 clip under DCIM, known to the media framework, is opened through the
     * videopath extra. setup() runs the activity up to resumed and visible.
     */
    private Activity openClip() throws Exception {
        File clip = makeClip(new File(Environment.getExternalStorageDirectory(), "DCIM"), "clip.mp4", 3);
        return Robolectric.buildActivity(VideoSelectActivity.class, new Intent(app, VideoSelectActivity.class)
                .putExtra("videopath", clip.getPath())).setup().get();
    }

    @Test
    public void videoSelectShowsAQueuedAdOverTheScreenUntilItsCloseButtonOrBack() throws Exception {
        AdLoader.queueAd("POPUP_NATIVE_AD_UNIT_ID", unifiedAd("First ad"));
        Activity activity = openClip();
        awaitPopupButton(activity);
        View overlay = activity.findViewById(R.id.layoutContainer);
        // Before the first tap the overlay is INVISIBLE; after a close or back it is GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());

        activity.findViewById(R.id.popupButton).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("First ad", text(overlay, R.id.popup_appinstall_headline));
        assertEquals("Reverse everything", text(overlay, R.id.popup_appinstall_body));
        assertEquals("Install", text(overlay, R.id.popup_appinstall_call_to_action));
        // The toast record is reset first, so a null latest toast means tapping time under the
        // overlay produced none.
        ShadowToast.reset();
        activity.findViewById(R.id.time).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The next ad is queued before the close, so it is waiting when the popup button is
        // awaited again.
        AdLoader.queueAd("POPUP_NATIVE_AD_UNIT_ID", unifiedAd("Second ad"));
        overlay.findViewById(R.id.close_ad_popup).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        awaitPopupButton(activity);

        activity.findViewById(R.id.popupButton).performClick();
        assertEquals("Second ad", text(overlay, R.id.popup_appinstall_headline));
        AdLoader.queueAd("POPUP_NATIVE_AD_UNIT_ID", unifiedAd("Third ad"));
        // Back only hides the overlay; the activity must not finish.
        activity.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(activity.isFinishing());
        awaitPopupButton(activity);
        // The clip's extraction ran meanwhile; its tip dialog is awaited and dismissed.
        awaitTip();
    }

    @Test
    public void theOldMainScreenShowsAQueuedAppInstallAdUntilItsCloseButtonOrBack() throws Exception {
        // An app-install ad, not a unified one, queued under the literal unit id this screen loads
        // from.
        AdLoader.queueAd("ca-app-pub-0000000000000000/1111111111", new NativeAppInstallAd("An app", "Try it",
                "Install", adImage(Color.RED), List.of(adImage(Color.GREEN))));
        Activity activity = Robolectric.buildActivity(Videoreverse_MainActivity.class,
                new Intent(app, Videoreverse_MainActivity.class)).setup().get();
        awaitPopupButton(activity);
        View overlay = activity.findViewById(R.id.layoutContainer);

        activity.findViewById(R.id.popupButton).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals("An app", text(overlay, R.id.popup_appinstall_headline));
        assertEquals("Install", text(overlay, R.id.popup_appinstall_call_to_action));
        // While the overlay is up, btnMore must start no activity.
        activity.findViewById(R.id.btnMore).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // List.of() gives an ad with no images, so the popup is also checked with an empty image
        // list.
        AdLoader.queueAd("ca-app-pub-0000000000000000/1111111111", new NativeAppInstallAd("Another app", "Try it",
                "Install", adImage(Color.RED), List.of()));
        overlay.findViewById(R.id.close_ad_popup).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        awaitPopupButton(activity);

        activity.findViewById(R.id.popupButton).performClick();
        assertEquals("Another app", text(overlay, R.id.popup_appinstall_headline));
        AdLoader.queueAd("ca-app-pub-0000000000000000/1111111111", new NativeAppInstallAd("A third app", "Try it",
                "Install", adImage(Color.RED), List.of()));
        // Back arrives as a down and up key pair through dispatchKeyEvent, not as onBackPressed.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(activity.isFinishing());
        awaitPopupButton(activity);
    }

    /**
     * CrossPromoMainActivity is built with the app's launch intent, and its nativeAdContainer gets
     * the ad queued under this id.
     */
    @Test
    public void theFirstScreenShowsAQueuedAdInItsNativeAdContainer() throws Exception {
        AdLoader.queueAd("ca-app-pub-0000000000000000/0000000000", unifiedAd("Container ad"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launch).setup().get();
        final View container = activity.findViewById(R.id.nativeAdContainer);

        // The headline view exists in the container only after an ad view is inflated into it, so
        // its appearance marks the load.
        idleUntil("the first screen's ad", () -> container.findViewById(R.id.popup_appinstall_headline) != null);

        assertEquals("Container ad", text(container, R.id.popup_appinstall_headline));
        assertEquals("Install", text(container, R.id.popup_appinstall_call_to_action));
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    /**
     * refreshAd_dialog only reports whether an ad has already loaded, so the ad is queued before
     * the screen opens and has arrived by the time done is tapped.
     */
    @Test
    public void theReversingDialogShowsTheDialogAdOnceOneIsLoaded() throws Exception {
        AdLoader.queueAd("DIALOG_NATIVE_AD_UNIT_ID", unifiedAd("Dialog ad"));
        final Activity activity = openClip();
        // Extraction must end and its tip be dismissed before done is tapped.
        awaitTip();

        activity.findViewById(R.id.done).performClick();
        // The latest dialog is the progress dialog; its heading reads Reversing video and its ad
        // place holds the loaded ad.
        Dialog progress = ShadowDialog.getLatestDialog();
        View adPlace = progress.findViewById(R.id.layoutContainer_dialog);
        assertEquals("Reversing video", text(progress.findViewById(android.R.id.content), R.id.progressDialogHeadingText));
        assertEquals(View.VISIBLE, adPlace.getVisibility());
        assertEquals("Dialog ad", text(adPlace, R.id.popup_appinstall_headline));
        // Reversing runs to its end and starts the result screen before the test returns.
        idleUntil("the result screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
    }
}
