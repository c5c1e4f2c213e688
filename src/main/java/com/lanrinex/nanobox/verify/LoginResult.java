/*
 * Immutable record of the platform the current login came from; NaNoSDK fills it from
 * NaNo_PlatformMark.
 */
package com.lanrinex.nanobox.verify;

public class LoginResult {

    private final String loginPlatform;

    public LoginResult(String loginPlatform) {
        this.loginPlatform = loginPlatform;
    }

    public String getLoginPlatform() {
        return loginPlatform;
    }
}
