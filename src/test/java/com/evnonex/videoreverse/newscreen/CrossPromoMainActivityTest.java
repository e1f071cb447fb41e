package com.evnonex.videoreverse.newscreen;

import static com.evnonex.videoreverse.AppTestSupport.STORAGE;
import static com.evnonex.videoreverse.AppTestSupport.answerPicker;
import static com.evnonex.videoreverse.AppTestSupport.goOffline;
import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.knowVideo;
import static com.evnonex.videoreverse.AppTestSupport.makeClip;
import static com.evnonex.videoreverse.AppTestSupport.pick;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static com.evnonex.videoreverse.AppTestSupport.tapStartAndGrantStorage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnonex.videoreverse.R;
import com.evnonex.videoreverse.VideoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {

    private Application app;
    private Intent launchIntent;

    @Before
    public void setUp() throws Exception {
        app = setUpPhone();
        launchIntent = app.getPackageManager().getLaunchIntentForPackage("com.evnonex.videoreverse");
    }

    @Test
    public void onlineTheOverlayGoesOnceTheAdSettlesAndTheGridShowsThePromotedApps() throws Exception {
        final Activity activity = Robolectric.buildActivity(CrossPromoMainActivity.class, launchIntent).setup().get();
        final RecyclerView grid = activity.findViewById(R.id.recycler_view_crosspromtion);

        idleUntil("the promo grid", () -> grid.getChildCount() > 0
                && activity.findViewById(R.id.ad_loading_layout).getVisibility() == View.GONE);

        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Slow Motion Maker", ((TextView) grid.getChildAt(0).findViewById(R.id.promo_name)).getText());
        assertEquals("Video Cutter", ((TextView) grid.getChildAt(2).findViewById(R.id.promo_name)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start).getVisibility());
    }

    @Test
    public void offlineThePromoPartsHideAndStartNewReplacesStart() {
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

        assertNull(pick(activity, new File(folder, "clip.wmv").getPath()));
        assertEquals("Supports only mp4,3gp,flv and avi formats...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "short.mp4").getPath()));
        assertEquals("Format not supported...", ShadowToast.getTextOfLatestToast());
        assertNull(pick(activity, new File(folder, "unreadable.mp4").getPath()));
        assertEquals("Format not supported...", ShadowToast.getTextOfLatestToast());
    }
}
