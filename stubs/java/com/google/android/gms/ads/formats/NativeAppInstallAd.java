// Stand-in for Google Mobile Ads (stubs/README.md): ads come only from a test's AdLoader.queueAd.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {

    public NativeAppInstallAd(String headline, String body, String callToAction, Image icon, List<Image> images) {
        super(headline, body, callToAction, icon, images);
    }

    public Image getIcon() {
        return smallImage;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
