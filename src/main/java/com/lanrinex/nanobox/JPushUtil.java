/*
 * Helpers that treat null and whitespace-only text as empty, and that read the device's Android
 * ID.
 */
package com.lanrinex.nanobox;

import android.content.Context;
import android.provider.Settings;

public class JPushUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
