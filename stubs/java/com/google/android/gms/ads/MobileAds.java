// Stand-in for Google Mobile Ads (stubs/README.md): a plain ad service that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
