/*
 * Drives the 6KW channel SDK as a lazily created singleton and passes its results back to NaNoSDK.
 * A small state enum tracks init and login. initSDK registers a listener and calls wdInital; the
 * listener's onInit moves to the inited state and, if a login was requested before then, runs that
 * login. login, pay and submitExtraData check the state or the network before calling the matching
 * 6KW method. Activity resume, pause and destroy are forwarded to the SDK through a NaNoSDK
 * activity callback.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.hg6kwan.sdk.HG6kwanChannelListener;
import com.hg6kwan.sdk.HG6kwanChannelSDK;
import com.hg6kwan.sdk.inner.base.LoginResult;
import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.SDKParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import org.json.JSONException;
import org.json.JSONObject;

public class M6KWSDK {

    private static M6KWSDK instance = null;
    /**
     * Set by parseSDKParams from the 6KW_AppId and 6KW_AppKey params; they must be set before the
     * private initSDK passes them to wdInital.
     */
    private String appId;
    private String appKey;

    /**
     * isInited compares ordinals, so the enum order matters: StateInited and every constant after
     * it count as initialised.
     */
    private SDKState state = SDKState.StateDefault;
    /**
     * Set when login arrives before init has finished; onInit clears it and runs the login.
     */
    private boolean hascallLogin = false;
    private HG6kwanChannelSDK mSDK;
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }


    private M6KWSDK() {
        mSDK = HG6kwanChannelSDK.getInstance();
    }

    /**
     * Creates the single instance on the first call and returns the same one afterwards.
     */
    public static M6KWSDK getInstance() {
        if (instance == null) {
            instance = new M6KWSDK();
        }
        return instance;
    }

    /**
     * Reads the credentials first so the private initSDK has them, then initialises with NaNoSDK's
     * current activity.
     */
    public void initSDK(final SDKParams sdkParams) 
    {
        parseSDKParams(sdkParams);
        initSDK(NaNoSDK.getInstance().getActivity());
    }

    private void parseSDKParams(SDKParams sdkParams) 
    {
        appId =  sdkParams.getString("6KW_AppId");
        appKey =  sdkParams.getString("6KW_AppKey");
    }

    /**
     * Skipped while an init is already running. In any other state, including after a finished
     * init, it registers the listener and calls wdInital again. The listener's toasts and deferred
     * login use the activity passed here.
     */
    private void initSDK(final Activity activity) {
        // 初始化sdk
        if (state != SDKState.StateIniting) {
            state = SDKState.StateIniting;

            mSDK.wdSetListener(new HG6kwanChannelListener() {
                // 注销回调
                @Override
                public void onLogout() {
                    NaNoSDK.getInstance().onLogout();
                }

                @Override
                public void onLoginResult(LoginResult loginResult) {
                    // Reports the 6KW login, then builds a VerifyToken with uuid as the user id,
                    // session id as the token and extra data {"username":...}. It hands the token
                    // to NaNoSDK.onLoginResult and then asks 6KW for ID verification.
                    NaNoSDK.getInstance().onResult(4, "6KW sdk login success");
                    VerifyToken verifyToken = new VerifyToken();
                    verifyToken.setUserId(loginResult.getUuid());
                    verifyToken.setAccessToken(loginResult.getSessionId());
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("username", loginResult.getUsername());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the put failed, the extra data is the empty object "{}".
                    verifyToken.setExtraData(jsonObj.toString());
                    NaNoSDK.getInstance().onLoginResult(verifyToken);
                    mSDK.wdIDVerification();
                }

                // 初始化成功回调
                @Override
                public void onInit() {
                    // Setting the inited state before the deferred login lets login see isInited
                    // as true and call wdLogin instead of starting init again.
                    state = SDKState.StateInited;
                    NaNoSDK.getInstance().onResult(1, "6KW sdk init success");
                    if (hascallLogin) {
                        hascallLogin = false;
                        login(activity);
                    }
                }

                // 支付回调
                public void onPayResult(String out_trade_no) {
                    NaNoSDK.getInstance().onResult(10, "6KW sdk pay success.");
                }

                @Override
                public void onEnterGameResult() {
                }

                // Only -1, -2 and -3 are handled, and other result codes are ignored. Init and
                // login failures also show the 6KW message as a toast.
                @Override
                public void onResult(int resultCode, String msg) {
                    // 初始化、登录或支付失败回调
                    switch (resultCode) {
                        case -1: // 初始化失败
                            // Going back to StateDefault lets the next login call start a new init
                            // instead of being skipped.
                            state = SDKState.StateDefault;
                            NaNoSDK.getInstance().onResult(2, "6KW sdk init fail");
                            toast(activity, msg);
                            break;
                        case -2: // 登录失败
                            NaNoSDK.getInstance().onResult(5, "6KW sdk login failed:" + msg);
                            toast(activity, msg);
                            break;
                        case -3: // 支付失败
                            NaNoSDK.getInstance().onResult(11, "6KW sdk pay failed.");
                            break;
                    }
                }

                // 实名认证回调
                @Override
                public void onIDVerification() {
                }
            });// 注册回调监听器

            try {
                mSDK.wdInital(activity, appId, appKey);
            } catch (Exception e) {
                // An exception from wdInital resets the state so a later login retries init; the
                // lifecycle callback below is registered anyway.
                state = SDKState.StateDefault;
                NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
            }

            // Registered inside the guarded block, so it is set again each time an init starts.
            NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    super.onResume();
                    mSDK.onActivityResume();
                }

                @Override
                public void onPause() {
                    super.onPause();
                    mSDK.onActivityPause();
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    mSDK.onActivityDestroy();
                }
            });//注册生命周期回调

        }
    }

    public void login(Activity activity) {
        // Before init, the request is remembered and init is started; the login then happens from
        // onInit, not here.
        if (!isInited()) {
            hascallLogin = true;
            initSDK(activity);
        } else {

            // With no network, NaNoSDK gets code 0 and wdLogin is not called.
            if (!SDKTools.isNetworkAvaiable(activity)) {
                NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }
            //登陆
            state = SDKState.StateLogin;

            try {
                mSDK.wdLogin();
            } catch (Exception e) {
                NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
            }
        }
    }

    public void logout(Activity act) {
    	//注销
        try {
            // Calls wdLogout with no state check; NaNoSDK is notified from the 6KW onLogout
            // callback.
            mSDK.wdLogout();
        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }
    }
    

    public void pay(final Activity act, final PayParams payParams) {
        // A null PayParams is ignored without any report. Otherwise init and network are checked
        // first, and each failure is reported through NaNoSDK.onResult and ends the call.
        if (payParams != null) {
            if (!isInited()) {
                NaNoSDK.getInstance().onResult(2, "The sdk is not inited.");
                return;
            }

            if (!SDKTools.isNetworkAvaiable(act)) {
                NaNoSDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }
            
            try {
                //支付
                String price = String.valueOf(payParams.getPrice() / 100);
                String serverName = payParams.getServerName();
                String serverid = payParams.getServerId();
                String rolename = payParams.getRoleName();
                String roleid = payParams.getRoleId();
                String roleLV = String.valueOf(payParams.getRoleLevel());
                
                String goodsname = payParams.getProductName();
                // goodsid is always 0, and the order number is sent both as the game order and as
                // the extend string.
                int goodsid  = 0;
                String cpOrder  = payParams.getOrderNo();
                String extendstr  = payParams.getOrderNo();
                
                mSDK.wdPay(price,serverName,serverid,rolename,roleid,roleLV,goodsname,goodsid,cpOrder,extendstr);

            } catch (Exception e) {
                NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
            }
        }
    }

    public void submitExtraData(final Activity activity, UserExtraData userextraData) {
        //提交游戏数据
        try {

            // Only data types 3 and 4 reach the SDK, and both send the same fields through
            // wdEnterGame; other types do nothing.
            if (userextraData.getDataType() == 3) {
                //开始游戏
            	String serverID = String.valueOf(userextraData.getServerID());
            	String serverName = userextraData.getServerName();
            	String roleID = userextraData.getRoleID();
            	String roleName = userextraData.getRoleName();
            	String roleLV = userextraData.getRoleLevel();
            	String payLevel = String.valueOf(userextraData.getVip());
            	String extendstr = "";
                mSDK.wdEnterGame(serverID,serverName,roleID,roleName,roleLV,payLevel,extendstr);

            }

            if (userextraData.getDataType() == 4) {
                //角色升级
            	String serverID = String.valueOf(userextraData.getServerID());
            	String serverName = userextraData.getServerName();
            	String roleID = userextraData.getRoleID();
            	String roleName = userextraData.getRoleName();
            	String roleLV = userextraData.getRoleLevel();
            	String payLevel = String.valueOf(userextraData.getVip());
            	String extendstr = "";
                mSDK.wdEnterGame(serverID,serverName,roleID,roleName,roleLV,payLevel,extendstr);
            }
        } catch (Exception e) {
            NaNoLog.d("NaNoSDK", "Exception:" + Log.getStackTraceString(e));
        }

    }

    /**
     * True for StateInited, StateLogin and StateLogined; false for StateDefault and StateIniting.
     */
    private boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    private void toast(final Activity activity, final String msg) {
        // runOnUiThread lets callers use this from any thread, because a Toast has to be shown on
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
