/*
 * Robolectric tests of the push and channel plug-ins as seen through NaNoSDK. Each test starts
 * from fresh singletons and a new activity, with a listener that records events into results:
 * result codes as text, plus "login" and "logout". Push checks read the JPush state in the "jpush"
 * SharedPreferences and the shadow AlarmManager and NotificationManager. Channel checks read,
 * through channelCalls, what is logged under the HG6kwan tag. Many answers are posted to the main
 * looper, so tests call idle() before asserting. The report and alarm tests poll with sleeps,
 * because that work runs on other threads.
 */
package com.lanrinex.nanobox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.hg6kwan.sdk.HG6kwanChannelSDK;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.verify.VerifyToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import userreport.UserReportServer;

@RunWith(RobolectricTestRunner.class)
public class NaNoPluginsTest {

    private final List<String> results = new ArrayList<>();
    private VerifyToken token;
    private Activity activity;
    private NaNoSDK sdk;

    @Before
    public void startGame() throws Exception {
        // Clears the private static instance fields so getInstance builds new objects; otherwise
        // an earlier test's login or callbacks would carry over.
        for (Class<?> singleton : Arrays.asList(NaNoSDK.class, M6KWSDK.class)) { // as in a new process
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Resets the channel's pay switch to false; payGivesTheChannelYuanAndTheOrder flips it to
        // true midway.
        HG6kwanChannelSDK.setPaysForTest(false);
        sdk = NaNoSDK.getInstance();
        // Package-private, and reachable because this test shares NaNoSDK's package; it does what
        // NaNoApplication.attachBaseContext would.
        sdk.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.setSDKListener(new INaNoSDKListener() {
            public void onResult(int code, String msg) { results.add(String.valueOf(code)); }
            public void onLoginResult(VerifyToken verifyToken) { token = verifyToken; results.add("login"); }
            public void onLogout() { results.add("logout"); }
        });
        sdk.init(activity); // the 6KW init answers on the main looper
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private SharedPreferences jpush() {
        return activity.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    /**
     * Messages logged under the HG6kwan tag that start with the prefix; for example, "wdPay"
     * selects "wdPay price=6 order=o1".
     */
    private static List<String> channelCalls(String prefix) {
        return ShadowLog.getLogsForTag("HG6kwan").stream().map(item -> item.msg).filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    private void networkDown() {
        // A null active network is what SDKTools.isNetworkAvaiable treats as offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Posts notifications 1 and 2 and returns the manager, so tests can count what is still shown.
     */
    private NotificationManager shown() {
        NotificationManager shown = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shown.notify(1, new Notification());
        shown.notify(2, new Notification());
        return shown;
    }

    private static UserExtraData role(int dataType) {
        UserExtraData data = new UserExtraData();
        data.setDataType(dataType);
        // serverID equals the type, so a report or call showing server 3 can only come from type
        // 3.
        data.setServerID(dataType);
        data.setRoleID("r1");
        data.setRoleName("hero");
        data.setRoleLevel("12");
        data.setVip(2);
        data.setRoleCreateTime(100);
        return data;
    }

    // push plug-in

    @Test
    public void appStartReadsMetaDataAndStartsJPush() {
        // These static fields must already hold the manifest values after setup, before any test
        // step runs.
        assertTrue(JPushSDK.jpush_debug);
        assertEquals("developer-default", JPushSDK.jpush_channel);
        // A saved registration ID shows that JPushInterface.init ran, since it generates one on
        // first start.
        assertNotNull(jpush().getString("registration_id", null));
    }

    @Test
    public void foregroundFollowsTheActivity() {
        // This can only reach JPushSDK through an adapter in NaNoSDK's callback list.
        sdk.onResume();
        assertTrue(JPushSDK.isForeground);
        sdk.onPause();
        assertFalse(JPushSDK.isForeground);
    }

    @Test
    public void stopPushClearsNotificationsOnceAndResumePushResumes() {
        NotificationManager shown = shown();
        sdk.getPush().stopPush();
        assertEquals("true", jpush().getString("stopped", null));
        assertEquals(0, shadowOf(shown).size());
        shown();
        sdk.getPush().stopPush();
        // Both new notifications survive the second stopPush, so only a stop from the running
        // state clears them.
        assertEquals(2, shadowOf(shown).size());
        sdk.getPush().resumePush();
        assertEquals("false", jpush().getString("stopped", null));
    }

    @Test
    public void clearNotifications() {
        NotificationManager shown = shown();
        sdk.getPush().clearNotificationById(1);
        // Cancelling ID 1 leaves ID 2 shown.
        assertNull(shadowOf(shown).getNotification(1));
        assertEquals(1, shadowOf(shown).size());
        sdk.getPush().clearAllNotifications();
        assertEquals(0, shadowOf(shown).size());
    }

    @Test
    public void localNotificationsReachJPushOneASecond() throws Exception {
        long now = System.currentTimeMillis();
        sdk.getPush().registerLocalNotification("{\"notificationId\":1,\"title\":\"t\",\"content\":\"c\",\"broadcastTime\":60}");
        sdk.getPush().registerLocalNotification("{\"notificationId\":2,\"title\":\"t\",\"content\":\"c\",\"broadcastTime\":120}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // handedAt[n] records when the shadow first saw n alarms; the loop ends once index 2 is
        // set.
        long[] handedAt = new long[3];
        // Waits up to 200 × 20 ms = 4 s for both alarms.
        for (int i = 0; i < 200 && handedAt[2] == 0; i++, Thread.sleep(20)) {
            int n = alarms.getScheduledAlarms().size();
            if (handedAt[n] == 0) {
                handedAt[n] = System.currentTimeMillis();
            }
        }
        // The second alarm appears at least one second after the first, because the plug-in hands
        // them to JPush one a second.
        assertTrue(handedAt[2] - handedAt[1] >= 1000);
        // broadcastTime 60 becomes the absolute time now + 60000 ms; the last argument allows 1000
        // ms of slack.
        assertEquals(now + 60000, alarms.getNextScheduledAlarm().triggerAtTime, 1000);
        sdk.getPush().unRegisterLocalNotificationById(1);
        // With 1 removed, the earliest remaining alarm is notification 2's, at now + 120000.
        assertEquals(now + 120000, alarms.getNextScheduledAlarm().triggerAtTime, 1000);
        sdk.getPush().unRegisterAllLocalNotifications();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void registrationIdIsJPushsOrEmpty() {
        assertEquals(jpush().getString("registration_id", null), sdk.getPush().getRegistrationId());
        jpush().edit().clear().commit();
        // With the stored ID gone, the plug-in gives an empty string rather than null.
        assertEquals("", sdk.getPush().getRegistrationId());
    }

    @Test
    public void tagsAndAliasReachJPushAndEmptyOnesDoNot() {
        sdk.getPush().setTag("");
        sdk.getPush().setAlias(null);
        idle();
        // An empty tag and a null alias are dropped before reaching JPush, so neither key is
        // written.
        assertFalse(jpush().contains("tags") || jpush().contains("alias"));
        sdk.getPush().setTag("a/b/a");
        sdk.getPush().setAlias("x");
        idle();
        // "a/b/a" splits on slashes into the set {a, b}, without the duplicate, and is saved
        // joined by commas in the order asserted.
        assertEquals("a,b", jpush().getString("tags", null));
        assertEquals("x", jpush().getString("alias", null));
    }

    @Test
    public void pushAndSilenceTimesReachJPush() {
        sdk.getPush().setEnableTime(new TreeSet<>(Arrays.asList(1, 3)), 9, 21);
        sdk.getPush().setSilenceTime(22, 30, 8, 0);
        // The TreeSet keeps the days sorted, so the join gives "1,3" before the hour range.
        assertEquals("1,3 9-21", jpush().getString("push_time", null));
        // %02d pads each field to two digits, so 8 and 0 become 08:00.
        assertEquals("22:30-08:00", jpush().getString("silence_time", null));
    }

    @Test
    public void enterGameIsReportedAndOtherTypesAreNot() throws Exception {
        UserReportServer server = UserReportServer.start();
        // Sets the Android ID that JPushUtil.getDeviceId reads; it must come back as deviceid.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        idle();
        sdk.getUser().login();
        idle();
        // Counted after login, so only reports caused by the two submits below are measured.
        int before = server.reports.size();
        sdk.getPush().submitExtraData(role(1));
        sdk.getPush().submitExtraData(role(3));
        // Waits up to 250 × 20 ms = 5 s for a first new report, then 200 ms more so that a second,
        // unexpected one would be counted.
        for (int i = 0; i < 250 && server.reports.size() == before; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(before + 1, server.reports.size());
        Map<String, String> report = server.reports.get(before);
        // Pairs of report field and expected value, checked two at a time below; serverid 3 shows
        // the report came from role(3) and not role(1).
        String[] expected = {"datatype", "enterGame", "appid", "10001", "userid", sdk.getUserId(), "spid", "6kw",
                "serverid", "3", "charid", "r1", "charname", "hero", "level", "12", "vip", "2", "createtime", "100",
                "jpushrid", sdk.getPush().getRegistrationId(), "deviceid", "device1"};
        for (int i = 0; i < expected.length; i += 2) {
            assertEquals(expected[i], expected[i + 1], report.get(expected[i]));
        }
    }

    // channel plug-in

    @Test
    public void initGivesOneAndAnEmptyKeyTwoWithAToastAndLoginTriesAgain() throws Exception {
        idle();
        // Only the init started in startGame has answered, with code 1.
        assertEquals(Arrays.asList("1"), results);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("6KW_AppKey", "");
        sdk.init(activity);
        idle();
        // The empty key gives code 2 and shows a toast.
        assertEquals(Arrays.asList("1", "2"), results);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        sdk.getUser().login(); // tries the init again
        idle();
        // The retried init fails the same way, adding a second 2 instead of a login.
        assertEquals(Arrays.asList("1", "2", "2"), results);
    }

    @Test
    public void loginHandsTheChannelAccountToTheGame() {
        idle();
        sdk.getUser().login();
        idle();
        // Init gives 1, login gives 4, and then the listener receives the token.
        assertEquals(Arrays.asList("1", "4", "login"), results);
        String uuid = activity.getSharedPreferences("hg6kwan", Context.MODE_PRIVATE).getString("uuid", null);
        assertEquals(uuid, token.getUserId());
        // The guest name is guest_ followed by the first eight characters of the saved uuid.
        assertEquals("{\"username\":\"guest_" + uuid.substring(0, 8) + "\"}", token.getExtraData());
        assertEquals(uuid, sdk.getUserId());
        assertEquals("6kw", sdk.getLoginResult().getLoginPlatform());
        // Login runs the channel's wdIDVerification exactly once.
        assertEquals(1, channelCalls("wdIDVerification").size());
    }

    @Test
    public void loginWaitsForInitAndNeedsTheNetwork() {
        // Login is called before any idle, while init is still pending; it still yields 1, 4 and
        // login.
        sdk.getUser().login();
        idle();
        assertEquals(Arrays.asList("1", "4", "login"), results);
        networkDown();
        sdk.getUser().login();
        idle();
        // Offline, the login attempt gives code 0 and never reaches the channel's wdLogin.
        assertEquals(Arrays.asList("1", "4", "login", "0"), results);
        assertEquals(1, channelCalls("wdLogin").size());
    }

    @Test
    public void logoutReachesTheGame() {
        sdk.getUser().login();
        idle();
        sdk.getUser().logout();
        idle();
        // results holds 1, 4 and login before logout, which lands at index 3.
        assertEquals("logout", results.get(3));
        assertNull(sdk.getUserId());
    }

    @Test
    public void payGivesTheChannelYuanAndTheOrder() {
        PayParams order = new PayParams();
        order.setPrice(600);
        order.setOrderNo("o1");
        M6KWSDK.getInstance().pay(activity, order);
        idle();
        M6KWSDK.getInstance().pay(activity, order);
        HG6kwanChannelSDK.setPaysForTest(true);
        M6KWSDK.getInstance().pay(activity, order);
        networkDown();
        M6KWSDK.getInstance().pay(activity, order);
        idle();
        // Four pay calls plus the init answer give these five codes in this order. Exactly two
        // calls reach wdPay, each turning 600 fen into price=6 and keeping the order number.
        assertEquals(Arrays.asList("2", "1", "0", "11", "10"), results);
        assertEquals(Arrays.asList("wdPay price=6 order=o1", "wdPay price=6 order=o1"), channelCalls("wdPay"));
    }

    @Test
    public void enterGameAndLevelUpReachTheChannel() {
        idle();
        // All four types are submitted; only 3 and 4, seen as server=3 and server=4, reach
        // wdEnterGame.
        for (int type = 1; type <= 4; type++) {
            sdk.getUser().submitExtraData(role(type));
        }
        assertEquals(Arrays.asList("wdEnterGame server=3 role=r1 level=12 vip=2", "wdEnterGame server=4 role=r1 level=12 vip=2"),
                channelCalls("wdEnterGame"));
    }

    @Test
    public void supportedMethodsAndActivityCalls() {
        NaNoUserAdapter user = sdk.getUser();
        assertTrue(user.isSupportMethod("login") && user.isSupportMethod("logout") && user.isSupportMethod("submitExtraData"));
        // Payment is not offered through the user plug-in.
        assertFalse(user.isSupportMethod("pay"));
        sdk.onResume();
        sdk.onPause();
        sdk.onDestroy();
        // Each activity call reaches the channel once and in order, which shows the channel's
        // adapter sits in NaNoSDK's callback list.
        assertEquals(Arrays.asList("onActivityResume", "onActivityPause", "onActivityDestroy"), channelCalls("onActivity"));
    }
}
