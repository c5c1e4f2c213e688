/* Stand-in for the 6KW channel SDK, which no registry here serves: its answers to the game. */
package com.hg6kwan.sdk;

import com.hg6kwan.sdk.inner.base.LoginResult;

public interface HG6kwanChannelListener {

    void onInit();

    void onLoginResult(LoginResult loginResult);

    void onLogout();

    void onPayResult(String out_trade_no);

    void onEnterGameResult();

    void onIDVerification();

    /** A failure: -1 init, -2 login, -3 pay. */
    void onResult(int resultCode, String msg);
}
