/*
 * Forwards each Application lifecycle event to a JPushApplication listener, after the framework's
 * own handling. attachBaseContext first registers this Application with NaNoSDK, so
 * NaNoSDK.getApplication() is already set when the listener's attach and create hooks run.
 */
package com.lanrinex.nanobox;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.lanrinex.nanobox.base.IApplicationListener;

public class NaNoApplication extends Application {

    private final IApplicationListener listener = new JPushApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        NaNoSDK.getInstance().setApplication(this);
        listener.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onProxyConfigutationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        listener.onProxyTerminate();
    }
}
