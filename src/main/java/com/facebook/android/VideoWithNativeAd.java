/*
 * Plays the file from the filepath extra with a MediaController, and meanwhile loads two Audience
 * Network native ads, each into its own container. Each ad loads asynchronously. When one arrives,
 * its view is inflated into that container and filled by CrossPromoMainActivity.inflateAd. Errors
 * and clicks are ignored.
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.evnonex.videoreverse.R;
import com.evnonex.videoreverse.newscreen.CrossPromoMainActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

/**
 * The result screen: plays the video at "filepath", between the two Audience Network native ads
 * whose placement ids come as "nativeAd1" and "nativeAd2".
 */
public class VideoWithNativeAd extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_with_native_ad);

        VideoView videoView = findViewById(R.id.videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("filepath"));
        // start may come before the video is prepared; VideoView begins playback once preparation
        // ends.
        videoView.start();

        loadNativeAd(getIntent().getStringExtra("nativeAd1"), findViewById(R.id.nativeAdContainer1));
        loadNativeAd(getIntent().getStringExtra("nativeAd2"), findViewById(R.id.nativeAdContainer2));
    }

    /**
     * Fills the container with the ad once it loads; after an error the container stays empty.
     */
    private void loadNativeAd(String placementId, final LinearLayout container) {
        // Final, so the listener can hand this same ad object to inflateAd once it has loaded.
        final NativeAd nativeAd = new NativeAd(this, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad view is inflated against the container so its layout params apply. It is
                // added before inflateAd fills it.
                View adView = LayoutInflater.from(VideoWithNativeAd.this).inflate(R.layout.facebook_native_ad, container, false);
                container.addView(adView);
                CrossPromoMainActivity.inflateAd(nativeAd, adView, VideoWithNativeAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        nativeAd.loadAd();
    }
}
