/*
 * Drives the SDK under Robolectric the way a game would. It sets the listener, runs init and
 * resume, then logs in, submits role data, pays, uses every push call, logs out and shuts down,
 * printing each callback. A local UserReportServer starts first, so the enter-game report can be
 * awaited. The main looper is idled after each step whose answer is posted there.
 */
package com.lanrinex.nanobox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;

import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import userreport.UserReportServer;

/** The game's part: starts the SDK and calls each plug-in feature once. Run: mvn -B test -Dtest=NaNoExample */
@RunWith(RobolectricTestRunner.class)
public class NaNoExample {

    @Test
    public void run() throws Exception {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) { // what the app's start logged
            System.out.println("D/" + item.tag + ": " + item.msg);
        }
        // After the earlier log lines are replayed above, Robolectric's log calls print straight
        // to stdout.
        ShadowLog.stream = System.out;
        UserReportServer server = UserReportServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NaNoSDK sdk = NaNoSDK.getInstance();
        sdk.setSDKListener(new INaNoSDKListener() {
            public void onResult(int code, String msg) { System.out.println("game: result " + code + " " + msg); }
            public void onLoginResult(VerifyToken t) { System.out.println("game: login " + t.getUserId() + " " + t.getExtraData()); }
            public void onLogout() { System.out.println("game: logout"); }
        });
        sdk.init(activity);
        sdk.onResume();
        // Runs the tasks posted to the main looper, such as the init answer, so that login sees a
        // finished init.
        ShadowLooper.idleMainLooper();

        NaNoUserAdapter user = sdk.getUser();
        // The tests expect false here; payment goes through M6KWSDK.pay below instead.
        System.out.println("game: channel supports pay? " + user.isSupportMethod("pay"));
        user.login();
        ShadowLooper.idleMainLooper();
        UserExtraData data = new UserExtraData();
        data.setDataType(3);
        data.setServerID(1);
        data.setRoleID("r100");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        // The same data goes to both plug-ins; type 3 means entering the game.
        user.submitExtraData(data);
        sdk.getPush().submitExtraData(data);
        PayParams pay = new PayParams();
        // 600 fen is six yuan.
        pay.setPrice(600);
        pay.setOrderNo("order-1");
        M6KWSDK.getInstance().pay(activity, pay);
        ShadowLooper.idleMainLooper();

        IPush push = sdk.getPush();
        System.out.println("game: registration id " + push.getRegistrationId());
        push.setTag("vip/server1/vip");
        push.setAlias("hero");
        push.setEnableTime(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4, 5)), 9, 21);
        push.setSilenceTime(22, 30, 8, 0);
        ShadowLooper.idleMainLooper();
        // broadcastTime counts seconds from now, so 3600 is one hour ahead.
        push.registerLocalNotification("{\"notificationId\":7,\"title\":\"Energy\",\"content\":\"Full\",\"broadcastTime\":3600}");
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        // Polls for up to 50 × 100 ms = 5 s, until the alarm is scheduled and the report has
        // arrived; both happen off the test thread.
        for (int i = 0; i < 50 && (shadowOf(alarms).getNextScheduledAlarm() == null || server.reports.isEmpty()); i++) {
            Thread.sleep(100);
        }
        // These calls follow the wait, so they act on the alarm and report state just reached.
        push.clearNotificationById(7);
        push.unRegisterLocalNotificationById(7);
        push.clearAllNotifications();
        push.unRegisterAllLocalNotifications();
        push.stopPush();
        push.resumePush();

        user.logout();
        ShadowLooper.idleMainLooper();
        sdk.onPause();
        sdk.onDestroy();
    }
}
