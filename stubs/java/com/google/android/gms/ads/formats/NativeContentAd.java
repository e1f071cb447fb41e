// Stand-in for Google Mobile Ads (stubs/README.md): ads come only from a test's AdLoader.queueAd.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    public NativeContentAd(String headline, String body, String callToAction, Image logo, List<Image> images) {
        super(headline, body, callToAction, logo, images);
    }

    public Image getLogo() {
        return smallImage;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
