package com.evnonex.videoreverse;

import android.content.Context;
import android.net.Uri;

/**
 * The path of an audio file picked from KitKat's document picker.
 */
public class GrabAudioKitkat {

    public String getAudioPathKitkat(Context context, Uri uri) {
        return ImageFilePath.getPath(context, uri);
    }
}
