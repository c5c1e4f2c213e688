/*
 * Push features the game reaches through NaNoSDK.getPush(), with isSupportMethod to ask by method
 * name first. As the tests show, registerLocalNotification takes a JSON string whose
 * notificationId is the key that the clear and unregister methods use later.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

import java.util.Set;

public interface IPush {

    boolean isSupportMethod(String methodName);

    void stopPush();

    void resumePush();

    void clearAllNotifications();

    void clearNotificationById(int notificationId);

    void registerLocalNotification(String pushParam);

    void unRegisterLocalNotificationById(int notificationId);

    void unRegisterAllLocalNotifications();

    String getRegistrationId();

    void submitExtraData(UserExtraData extraData);

    void setTag(String tag);

    void setAlias(String alias);

    void setEnableTime(Set<Integer> weekdays, int starthour, int endhour);

    void setSilenceTime(int startHour, int startMinute, int endHour, int endMinute);
}
