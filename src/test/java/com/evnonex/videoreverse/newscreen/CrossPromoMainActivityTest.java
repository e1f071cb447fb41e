package com.evnonex.videoreverse.newscreen;

import static com.evnonex.videoreverse.AppTestSupport.goOffline;
import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evnonex.videoreverse.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoMainActivityTest {

    private Intent launchIntent;

    @Before
    public void setUp() throws Exception {
        setUpPhone();
        launchIntent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evnonex.videoreverse");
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
}
