// Stand-in for Google Mobile Ads (stubs/README.md): ads come only from a test's AdLoader.queueAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public abstract class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    /** The app icon of an app-install or unified ad, the advertiser's logo of a content ad. */
    final Image smallImage;
    private final List<Image> images;
    private final VideoController videoController = new VideoController();

    NativeAd(String headline, String body, String callToAction, Image smallImage, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.smallImage = smallImage;
        this.images = images;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
