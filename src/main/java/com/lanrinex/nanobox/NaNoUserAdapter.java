/*
 * Base for a channel login plug-in. Its defaults do nothing and report every method as unsupported
 * until a subclass overrides them.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

public abstract class NaNoUserAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void submitExtraData(UserExtraData extraData) {
    }
}
