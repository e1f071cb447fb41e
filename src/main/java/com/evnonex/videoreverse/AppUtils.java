package com.evnonex.videoreverse;

import android.os.Environment;

public class AppUtils {

    // Extra keys of a promo notification's launch intent.
    public static final String APP_PACKAGE_NAME = "app_package_name";
    public static final String APP_BANNER_URL = "app_banner_url";

    // Preferences that keep the promoted package, so that its install can be told apart.
    public static final String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";

    public static final String TEMP_FOLDER_PATH = Environment.getExternalStorageDirectory() + "/VideoReverse/temp";
}
