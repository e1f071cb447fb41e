package com.facebook.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnonex.videoreverse.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

/**
 * AdMob unified native ads shown in a layout: one in the container given at construction, and one
 * kept for the progress dialogs.
 */
public class AdmobAds {

    private Context context;
    private LinearLayout nativeAdContainer;
    private UnifiedNativeAd dialogAd;

    public AdmobAds(Context context) {
        this.context = context;
    }

    public AdmobAds(Context context, LinearLayout nativeAdContainer) {
        this.context = context;
        this.nativeAdContainer = nativeAdContainer;
    }

    /**
     * Loads an ad and shows it in the container when it comes. A failure leaves the container as
     * it is.
     */
    public void refreshAd(String adUnitId) {
        load(adUnitId, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                showAd(unifiedNativeAd, nativeAdContainer);
            }
        });
    }

    /**
     * Starts loading an ad for the dialogs and tells whether one is already loaded for
     * displayAdmobAdOnLoad_Dialog.
     */
    public boolean refreshAd_dialog(String adUnitId) {
        load(adUnitId, new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                dialogAd = unifiedNativeAd;
            }
        });
        return dialogAd != null;
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout layout) {
        showAd(dialogAd, layout);
    }

    private void load(String adUnitId, UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        new AdLoader.Builder(context, adUnitId).forUnifiedNativeAd(listener).build()
                .loadAd(new AdRequest.Builder().build());
    }

    private void showAd(UnifiedNativeAd nativeAd, LinearLayout layout) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
        adView.setHeadlineView(adView.findViewById(R.id.popup_appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.popup_appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.popup_appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.popup_appinstall_app_icon));
        adView.setImageView(adView.findViewById(R.id.popup_content_image));
        // Not a popup here: there is nothing to close, and image ads need no media view.
        adView.findViewById(R.id.close_ad_popup).setVisibility(View.GONE);
        adView.findViewById(R.id.popup_appinstall_image).setVisibility(View.GONE);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        List<NativeAd.Image> images = nativeAd.getImages();
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeAd);

        layout.removeAllViews();
        layout.addView(adView);
        layout.setVisibility(View.VISIBLE);
    }
}
