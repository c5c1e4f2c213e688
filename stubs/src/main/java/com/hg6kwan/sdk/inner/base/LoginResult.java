/* Stand-in for the 6KW channel SDK, which no registry here serves: the account that signed in. */
package com.hg6kwan.sdk.inner.base;

public class LoginResult {

    private final String uuid;
    private final String sessionId;
    private final String username;

    public LoginResult(String uuid, String sessionId, String username) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.username = username;
    }

    public String getUuid() { return uuid; }

    public String getSessionId() { return sessionId; }

    public String getUsername() { return username; }
}
