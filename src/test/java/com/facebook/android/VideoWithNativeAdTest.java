/*
 * Checks that the VideoWithNativeAd screen still plays the video it is given when both of its
 * native ad loads fail. A Robolectric shadow over the Audience Network NativeAd records each
 * placement ID passed to loadAd and each reported error, then calls the SDK's own code so the
 * loads run normally. The test clears those static lists, starts the activity with a file path and
 * two placement IDs, and idles until two errors have arrived. It then checks the load order and
 * the error text, the video view's path and state, and that both ad containers stayed empty.
 */
package com.facebook.android;

import static com.evnonex.videoreverse.AppTestSupport.idleUntil;
import static com.evnonex.videoreverse.AppTestSupport.setUpPhone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.evnonex.videoreverse.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoWithNativeAdTest.WatchedNativeAd.class)
public class VideoWithNativeAdTest {

    /** The Audience Network SDK's native ad, doing its real work, with its loads and errors noted. */
    @Implements(NativeAd.class)
    public static class WatchedNativeAd {
        /**
         * Static lists are shared by every shadowed NativeAd and can outlive one test, so each
         * test must clear them first; loads keeps placement IDs in call order.
         */
        static final List<String> loads = new ArrayList<>();
        /**
         * Each entry reads "placementId: message", for example "FB_NATIVE_AD_PLACEMENT_ID_1: "
         * followed by the SDK's error text.
         */
        static final List<String> errors = new ArrayList<>();

        /**
         * Robolectric injects the NativeAd instance that this shadow wraps.
         */
        @RealObject
        private NativeAd realObject;

        @Implementation
        protected void setAdListener(final AdListener listener) {
            // The app's listener is wrapped so that errors are recorded before being forwarded.
            // The direct reflector call runs NativeAd's own setAdListener, because calling
            // realObject.setAdListener would route back into this shadow and recurse.
            reflector(NativeAdReflector.class, realObject).setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    errors.add(realObject.getPlacementId() + ": " + adError.getErrorMessage());
                    // Forwarding the error lets the activity react to the failure as it would
                    // without the shadow.
                    listener.onError(ad, adError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    listener.onAdLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    listener.onAdClicked(ad);
                }
            });
        }

        @Implementation
        protected void loadAd() {
            // The placement is recorded before the real load starts, so loads keeps call order
            // even when a load fails at once.
            loads.add(realObject.getPlacementId());
            reflector(NativeAdReflector.class, realObject).loadAd();
        }
    }

    @ForType(NativeAd.class)
    interface NativeAdReflector {
        @Direct
        void setAdListener(AdListener listener);

        @Direct
        void loadAd();
    }

    @Test
    public void playsTheReversedVideoAndShowsNoAdWhenBothLoadsFail() throws Exception {
        Application app = setUpPhone();
        WatchedNativeAd.loads.clear();
        WatchedNativeAd.errors.clear();
        // The path is only passed through the intent and compared with the video view's path at
        // the end.
        String output = Environment.getExternalStorageDirectory() + "/VideoReverse/1797000000000.mp4";
        Intent intent = new Intent(app, VideoWithNativeAd.class).putExtra("filepath", output)
                .putExtra("nativeAd1", "FB_NATIVE_AD_PLACEMENT_ID_1").putExtra("nativeAd2", "FB_NATIVE_AD_PLACEMENT_ID_2");

        Activity activity = Robolectric.buildActivity(VideoWithNativeAd.class, intent).setup().get();
        // Waiting for a count of 2 covers both placements, which may fail at different times.
        idleUntil("both ad loads to fail", () -> WatchedNativeAd.errors.size() == 2);

        assertEquals(List.of("FB_NATIVE_AD_PLACEMENT_ID_1", "FB_NATIVE_AD_PLACEMENT_ID_2"), WatchedNativeAd.loads);
        // Only the first error is checked for the host name; the whole list serves as the failure
        // message.
        assertTrue(WatchedNativeAd.errors.toString(), WatchedNativeAd.errors.get(0).contains("graph.facebook.com"));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals(output, video.getVideoPath());
        // START means the activity called start on the video view even though no ad loaded.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // No children in either container means neither failed ad put a view on screen.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.nativeAdContainer1)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.nativeAdContainer2)).getChildCount());
    }
}
