/*
 * A lazily created singleton holds the session. init reads the app's manifest meta-data into
 * SDKParams, then builds the user and push plug-ins for that activity. getAppId and
 * getPlatformMark read keys from those params, so they need init first. Activity lifecycle calls
 * fan out to every registered ActivityCallbackAdapter, in registration order. The onLoginResult
 * and onLogout methods record or clear the login state before passing the event on. The game's
 * listener must be set before any result arrives, because every on*Result method calls it
 * directly.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.verify.LoginResult;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.ArrayList;
import java.util.List;

/** The SDK core: the game calls it, it creates the plug-ins and hands their results to the game's listener. */
public class NaNoSDK {

    private static NaNoSDK instance;

    private Application application;
    private Activity activity;
    private SDKParams sdkParams;
    private INaNoSDKListener listener;
    /**
     * Callbacks are never removed, and registering the same adapter twice makes it receive each
     * event twice.
     */
    private final List<ActivityCallbackAdapter> activityCallbacks = new ArrayList<ActivityCallbackAdapter>();
    private String userId;
    private LoginResult loginResult;
    private NaNoUserAdapter user;
    private IPush push;

    private NaNoSDK() {
    }

    public static NaNoSDK getInstance() {
        if (instance == null) {
            instance = new NaNoSDK();
        }
        return instance;
    }

    void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public String getAppId() {
        return sdkParams.getString("NaNo_AppId");
    }

    public String getPlatformMark() {
        return sdkParams.getString("NaNo_PlatformMark");
    }

    public String getUserId() {
        return userId;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public NaNoUserAdapter getUser() {
        return user;
    }

    public IPush getPush() {
        return push;
    }

    public void setSDKListener(INaNoSDKListener listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        try {
            sdkParams = new SDKParams(activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            NaNoLog.d("no meta-data: " + e);
            // Without the package info, no plug-ins are created, so getUser and getPush keep their
            // earlier values (null on a first init).
            return;
        }
        // Both plug-ins are rebuilt on every init call. The tests rely on this, calling init again
        // to re-read changed meta-data.
        user = new M6KWUser(activity);
        push = new JPushSDK(activity);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        activityCallbacks.add(callback);
    }

    public void onResume() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onResume();
        }
    }

    public void onPause() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onPause();
        }
    }

    public void onDestroy() {
        for (ActivityCallbackAdapter callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    public void onResult(int code, String msg) {
        listener.onResult(code, msg);
    }

    public void onLoginResult(VerifyToken token) {
        userId = token.getUserId();
        // The platform is the NaNo_PlatformMark meta-data value, which is "6kw" in the tests.
        loginResult = new LoginResult(getPlatformMark());
        listener.onLoginResult(token);
    }

    public void onLogout() {
        // The state is cleared before the listener runs, so from onLogout onwards getUserId gives
        // null.
        userId = null;
        loginResult = null;
        listener.onLogout();
    }
}
