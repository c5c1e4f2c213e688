/*
 * Debug logging through android.util.Log, under the NaNoSDK tag unless a tag is given.
 */
package com.lanrinex.nanobox.log;

import android.util.Log;

public class NaNoLog {

    public static final String TAG = "NaNoSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
