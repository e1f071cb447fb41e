// Stand-in for Google Mobile Ads (stubs/README.md): a plain ad service that never fills. Every load
// reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread one second after loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, AdLoader.ANSWER_DELAY_MILLIS);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
