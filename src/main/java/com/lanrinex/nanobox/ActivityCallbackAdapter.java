/*
 * No-op activity lifecycle hooks; subclasses registered with NaNoSDK receive its onResume, onPause
 * and onDestroy calls.
 */
package com.lanrinex.nanobox;

public class ActivityCallbackAdapter {

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
