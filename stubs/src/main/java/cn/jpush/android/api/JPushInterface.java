/*
 * Stand-in for JPush's Android client (no registry serves it): this device alone, no push server; state in the
 * SharedPreferences "jpush"; a local notification is an alarm that posts it, unless push is stopped.
 */
package cn.jpush.android.api;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class JPushInterface {

    private static final Map<Long, AlarmManager.OnAlarmListener> alarms = new ConcurrentHashMap<>();
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        if (getRegistrationID(context) == null) {
            save(context, "registration_id", UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", null);
    }

    public static void stopPush(Context context) {
        save(context, "stopped", "true");
    }

    public static void resumePush(Context context) {
        save(context, "stopped", "false");
    }

    public static void clearAllNotifications(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        context.getSystemService(NotificationManager.class).cancel(notificationId);
    }

    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        final long id = notification.getNotificationId();
        AlarmManager.OnAlarmListener listener = new AlarmManager.OnAlarmListener() {
            @Override
            public void onAlarm() {
                alarms.remove(id, this);
                if ("true".equals(prefs(app).getString("stopped", null))) {
                    return;
                }
                NotificationManager manager = app.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
                manager.notify((int) id, new Notification.Builder(app, "jpush")
                        .setSmallIcon(android.R.drawable.stat_notify_chat)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getContent())
                        .build());
            }
        };
        removeLocalNotification(app, id);
        alarms.put(id, listener);
        app.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, notification.getBroadcastTime(), "jpush:" + id, listener, null);
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        AlarmManager.OnAlarmListener listener = alarms.remove(notificationId);
        if (listener != null) {
            context.getSystemService(AlarmManager.class).cancel(listener);
        }
    }

    public static void clearLocalNotifications(Context context) {
        for (Long id : alarms.keySet()) {
            removeLocalNotification(context, id);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        save(context, "alias", alias);
        // The callback runs at once with code 0 here; the JPush client calls it later, once its
        // server answers, and can report an error code.
        callback.gotResult(0, alias, null);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        save(context, "tags", TextUtils.join(",", tags));
        callback.gotResult(0, null, tags);
    }

    public static void setPushTime(Context context, Set<Integer> weekdays, int startHour, int endHour) {
        // Only records the window. JPush holds notifications back outside it, but nothing here
        // reads push_time or silence_time again.
        save(context, "push_time", TextUtils.join(",", weekdays) + " " + startHour + "-" + endHour);
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        save(context, "silence_time", String.format("%02d:%02d-%02d:%02d", startHour, startMinute, endHour, endMinute));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
        if (debugMode) {
            Log.d("JPush", key + "=" + value);
        }
    }
}
