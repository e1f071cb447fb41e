/*
 * Tests CrossPromoMainActivity under Robolectric, online and offline. It covers the loading
 * overlay and promoted-app grid, the storage and picker path into VideoSelectActivity, and the
 * exit dialog on back. It also covers the promo banner driven by the APP_PACKAGE_NAME and
 * APP_BANNER_URL extras. setUp resolves the package's launch intent, so each screen is built with
 * what a launcher tap would send. launchAndSettle and awaitBanner hold a test until loading has
 * finished. Banner clicks and installs of the promoted package are checked against
 * RecordedAnalytics.events, and the promoted package is kept in the FCM_CROSS_PROMO_PREF
 * preferences under appPackageNameFromFCM.
 */
package com.evnonex.videoreverse.newscreen;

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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evnonex.videoreverse.AppTestSupport.RecordedAnalytics;
import com.evnonex.videoreverse.AppUtils;
import com.evnonex.videoreverse.R;
import com.evnonex.videoreverse.VideoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {

    /**
     * Banner image address placed in the APP_BANNER_URL extra of the promo intents.
     */
    private static final String BANNER = "https://promo.example/mobilestores/cross_promo_videoapps/banner.png";

    private Application app;
    private Intent launchIntent;

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
        // Resolved from the package manager, so the intent carries the action and categories a
        // launcher tap would.
        launchIntent = app.getPackageManager().getLaunchIntentForPackage("com.evnonex.videoreverse");
    }

    /** Launches the first screen and waits until the loading ad has settled and the grid is filled. */
    private static Activity launchAndSettle(Intent intent) throws InterruptedException {
        final Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, intent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);
        // The grid filling and the overlay going are polled together, because either may finish
        // first.
        idleUntil("the promo grid", () -> grid.getChildCount() > 0
                && activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        return activity;
    }

    /** Waits for the promo banner dialog and for Picasso's answer, which shows its close button. */
    private static Dialog awaitBanner() throws InterruptedException {
        // Checking getLatestDialog for null first avoids a NullPointerException while no dialog
        // has been shown yet.
        idleUntil("the promo banner", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ad_close).getVisibility() == View.VISIBLE);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onlineTheOverlayGoesOnceTheAdSettlesAndTheGridShowsThePromotedApps() throws Exception {
        Activity activity = launchAndSettle(launchIntent);
        RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);

        // Online, the grid holds three promoted apps.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Slow Motion Maker", itemName(grid, 0));
        assertEquals("Video Cutter", itemName(grid, 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
        // No promo extras were passed, so no banner dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offlineThePromoPartsHideAndStartNewReplacesStart() {
        // goOffline comes before building, and no waiting is needed: the offline layout is already
        // in place when setup returns.
        goOffline();
        Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_new).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view_crosspromtion).getVisibility());
    }

    @Test
    public void startAsksForStorageAndAClipPickedAfterTheGrantOpensVideoSelect() throws Exception {
        File clip = makeClip(new File(Environment.getExternalStorageDirectory(), "DCIM"), "clip.mp4", 3);
        Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup().get();

        Intent opened = answerPicker(activity, tapStartAndGrantStorage(activity), clip.getPath());

        assertEquals(VideoSelectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(clip.getPath(), opened.getStringExtra("videopath"));
    }

    @Test
    public void pickedFilesThatAreNotClipsOfASecondOrMoreAreRefused() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM");
        knowVideo(new File(folder, "clip.wmv").getPath(), 3000);
        knowVideo(new File(folder, "short.mp4").getPath(), 900);
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup().get();

        // The messages differ from Videoreverse_MainActivity's. The extension refusal names four
        // formats, and both the 900 ms clip and the file with no duration get "Format not
        // supported...".
        assertNull(pick(activity, new File(folder, "clip.wmv").getPath()));
        assertEquals("Supports only mp4,3gp,flv and avi formats...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "short.mp4").getPath()));
        assertEquals("Format not supported...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "unreadable.mp4").getPath()));
        assertEquals("Format not supported...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnlineShowsTheExitDialogWhoseAppsOpenTheirStorePageAndWhoseYesLeaves() throws Exception {
        Activity activity = launchAndSettle(launchIntent);

        // Online, back opens the exit dialog with two apps that differ from the grid's three.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView apps = dialog.findViewById(R.id.recycler);
        idleUntil("the exit dialog's apps", () -> apps.getChildCount() > 0);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals("Photo Frames", itemName(apps, 0));
        assertEquals("Audio Cutter", itemName(apps, 1));

        // Tapping the second app opens its store page, and the screen keeps running until Yes is
        // pressed.
        tapItem(apps, 1);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.audiocutter",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOfflineJustLeaves() throws Exception {
        goOffline();
        final Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup().get();
        // Back is pressed only after the loading overlay has gone, so leaving is tested from the
        // settled screen.
        idleUntil("the loading ad", () -> activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);

        activity.onBackPressed();

        // Offline, back finishes the screen without showing any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPromoLaunchShowsTheBannerAfterTheLoadingAdAndATapOpensTheStoreAndIsLogged() throws Exception {
        // APP_PACKAGE_NAME and APP_BANNER_URL make this a promo launch; without them no banner
        // appears, as in the first test.
        Intent promo = new Intent(launchIntent).putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.videojoiner")
                .putExtra(AppUtils.APP_BANNER_URL, BANNER);
        Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, promo).setup().get();
        // Right after setup no banner is up yet; it arrives only once the loading overlay has
        // gone, as checked below.
        assertNull(ShadowDialog.getLatestDialog());

        Dialog banner = awaitBanner();
        assertTrue(activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        ImageView image = banner.findViewById(R.id.image);
        // The bitmap width is 90% of the screen width in integer math, width - width / 10, so 1080
        // px gives 1080 - 108 = 972.
        assertEquals(width - width / 10, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // Showing the banner stores the promoted package under appPackageNameFromFCM, the key that
        // the install test below compares against.
        assertEquals("com.example.videojoiner", app.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));

        image.performClick();
        assertEquals("market://details?id=com.example.videojoiner", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(banner.isShowing());
        assertEquals(List.of("select_content com.example.videojoiner clicked"), RecordedAnalytics.events);
    }

    @Test
    public void aNewIntentShowsItsBannerAtOnceAndToastsATestMessage() throws Exception {
        ActivityController<CrossPromoMainActivity> controller =
                Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup();

        // newIntent delivers extras to a screen that is already running; the type and message
        // extras produce the toast checked below.
        controller.newIntent(new Intent(launchIntent).putExtra("type", "test type").putExtra("message", "hello")
                .putExtra(AppUtils.APP_PACKAGE_NAME, "com.example.photoframes").putExtra(AppUtils.APP_BANNER_URL, BANNER));

        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Through newIntent the banner dialog shows at once, even though the loading overlay is
        // visible, unlike on a promo launch.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ad_loading_layout).getVisibility());
        assertEquals("com.example.photoframes", app.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0)
                .getString("appPackageNameFromFCM", null));
        // Waiting for the banner's image lets its loading finish inside this test.
        awaitBanner();
    }

    @Test
    public void theInstallOfThePromotedAppIsLoggedAndOtherInstallsAreNot() throws Exception {
        // The screen is set up first so that the install broadcasts arrive while it is running.
        Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup();
        // commit writes synchronously, so the stored package is in place before the broadcasts are
        // sent.
        app.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, 0).edit()
                .putString("appPackageNameFromFCM", "com.example.videojoiner").commit();

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.photoframes")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.videojoiner")));
        // Broadcast delivery runs on the main looper, so it is idled before the events are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the install matching the stored package is logged; the photoframes install produces
        // no event.
        assertEquals(List.of("select_content com.example.videojoiner installed"), RecordedAnalytics.events);
    }
}
