package com.lanrinex.nanobox;

/** A local notification as the game describes it; mPushBroadcastTime is in seconds from now. */
public class PushLocalNotification {

    public long mPushBuilderId;
    public String mPushContent;
    public String mPushTitle;
    public int mPushNotificationId;
    public long mPushBroadcastTime;
    public String mPushExtrasData;
}
