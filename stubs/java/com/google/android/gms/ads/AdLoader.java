// Stand-in for Google Mobile Ads (stubs/README.md): a plain ad service that never fills. Every load
// reports onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main thread one second after loadAd, unless a
// test's own call to queueAd left an ad for the ad unit and this loader has a listener for its kind.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {

    static final long ANSWER_DELAY_MILLIS = 1000;

    private static final Map<String, NativeAd> queuedAds = new HashMap<>();

    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        unifiedListener = builder.unifiedListener;
        adListener = builder.adListener;
    }

    /**
     * For tests only: the next load for adUnitId whose loader listens for this kind of ad gets it.
     */
    public static synchronized void queueAd(String adUnitId, NativeAd ad) {
        queuedAds.put(adUnitId, ad);
    }

    private static synchronized NativeAd takeQueuedAd(String adUnitId, boolean appInstall, boolean content,
                                                      boolean unified) {
        NativeAd ad = queuedAds.get(adUnitId);
        if ((ad instanceof NativeAppInstallAd && appInstall) || (ad instanceof NativeContentAd && content)
                || (ad instanceof UnifiedNativeAd && unified)) {
            return queuedAds.remove(adUnitId);
        }
        return null;
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = takeQueuedAd(adUnitId, appInstallListener != null, contentListener != null,
                unifiedListener != null);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ad instanceof NativeAppInstallAd) {
                    appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
                } else if (ad instanceof NativeContentAd) {
                    contentListener.onContentAdLoaded((NativeContentAd) ad);
                } else if (ad instanceof UnifiedNativeAd) {
                    unifiedListener.onUnifiedNativeAdLoaded((UnifiedNativeAd) ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        }, ANSWER_DELAY_MILLIS);
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        /**
         * The options are dropped here, while the library's builder applies them to the native ads
         * it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
