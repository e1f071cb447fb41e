// Stand-in for Google Mobile Ads (stubs/README.md): an ad view is a FrameLayout that keeps the asset
// views it is given and the ad shown in it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

public class NativeAppInstallAdView extends NativeAdView {

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
