/*
 * Handles a package broadcast. It compares the package in the intent's data URI with the one kept
 * under appPackageNameFromFCM. On a match it logs a Firebase select_content event with the package
 * as item id and installed as item name.
 */
package com.evnonex.videoreverse.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evnonex.videoreverse.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs the install of the app last promoted by a notification, the way the banner logs its click.
 */
public class AppInstalledReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Package broadcasts carry a package: URI, and its scheme-specific part is the bare
        // package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE)
                .getString("appPackageNameFromFCM", null);
        // packageName is the receiver of equals, so an unset preference (null) does not match.
        if (packageName.equals(promoted)) {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, packageName);
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, "installed");
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }
    }
}
