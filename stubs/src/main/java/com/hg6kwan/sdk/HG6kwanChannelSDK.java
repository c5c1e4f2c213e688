/*
 * Stand-in for the 6KW channel SDK (sign-in and billing; no registry serves it): signs in a guest of this device,
 * answers unpaid unless a test's own call sets it to pay; answers later, on the main looper; logs each call.
 */
package com.hg6kwan.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.hg6kwan.sdk.inner.base.LoginResult;

import java.util.UUID;

public class HG6kwanChannelSDK {

    private static final String TAG = "HG6kwan";
    private static HG6kwanChannelSDK instance;
    private static boolean paysForTest;

    private HG6kwanChannelListener listener;
    private Activity activity;
    private boolean inited;

    public static HG6kwanChannelSDK getInstance() {
        if (instance == null) {
            instance = new HG6kwanChannelSDK();
        }
        return instance;
    }

    /** For tests only: whether wdPay answers paid. */
    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    public void wdSetListener(HG6kwanChannelListener listener) {
        this.listener = listener;
    }

    public void wdInital(Activity activity, String appId, String appKey) {
        Log.d(TAG, "wdInital " + appId);
        this.activity = activity;
        inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        post(() -> {
            if (inited) {
                listener.onInit();
            } else {
                listener.onResult(-1, "6KW init failed: empty app id or app key");
            }
        });
    }

    public void wdLogin() {
        Log.d(TAG, "wdLogin");
        post(() -> {
            if (!inited) {
                listener.onResult(-2, "6KW login failed: not inited");
                return;
            }
            SharedPreferences prefs = activity.getSharedPreferences("hg6kwan", Activity.MODE_PRIVATE);
            String uuid = prefs.getString("uuid", null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString("uuid", uuid).apply();
            }
            listener.onLoginResult(new LoginResult(uuid, UUID.randomUUID().toString(), "guest_" + uuid.substring(0, 8)));
        });
    }

    public void wdLogout() {
        Log.d(TAG, "wdLogout");
        post(() -> listener.onLogout());
    }

    public void wdPay(String price, String serverName, String serverId, String roleName, String roleId, String roleLevel,
                      String goodsName, int goodsId, String cpOrder, String extendStr) {
        Log.d(TAG, "wdPay price=" + price + " order=" + cpOrder);
        final boolean paid = paysForTest;
        post(() -> {
            if (paid) {
                listener.onPayResult(cpOrder);
            } else {
                listener.onResult(-3, "6KW pay: not paid");
            }
        });
    }

    public void wdEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel,
                            String payLevel, String extendStr) {
        Log.d(TAG, "wdEnterGame server=" + serverId + " role=" + roleId + " level=" + roleLevel + " vip=" + payLevel);
        post(() -> listener.onEnterGameResult());
    }

    public void wdIDVerification() {
        Log.d(TAG, "wdIDVerification");
        post(() -> listener.onIDVerification());
    }

    public void onActivityResume() {
        Log.d(TAG, "onActivityResume");
    }

    public void onActivityPause() {
        Log.d(TAG, "onActivityPause");
    }

    public void onActivityDestroy() {
        Log.d(TAG, "onActivityDestroy");
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
