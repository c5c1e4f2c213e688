/*
 * Hooks that NaNoApplication calls after each matching Application lifecycle method, passing its
 * context or configuration.
 */
package com.lanrinex.nanobox.base;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigutationChanged(Configuration newConfig);

    void onProxyTerminate();
}
