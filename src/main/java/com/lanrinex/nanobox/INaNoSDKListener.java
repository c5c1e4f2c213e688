/*
 * Game-side callbacks through which NaNoSDK passes result codes, a login token and logouts.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.verify.VerifyToken;

public interface INaNoSDKListener {

    void onResult(int code, String msg);

    void onLoginResult(VerifyToken token);

    void onLogout();
}
