// Stand-in for Google Mobile Ads (stubs/README.md): ads come only from a test's AdLoader.queueAd.
package com.google.android.gms.ads.formats;

import java.util.List;

public class UnifiedNativeAd extends NativeAd {

    public UnifiedNativeAd(String headline, String body, String callToAction, Image icon, List<Image> images) {
        super(headline, body, callToAction, icon, images);
    }

    public Image getIcon() {
        return smallImage;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
