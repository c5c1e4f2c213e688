/*
 * Wraps the JPush client behind the IPush interface for one activity: stopping and resuming push,
 * clearing notifications, tags, alias, push and silence windows, and local notifications.
 * Construction registers a foreground-tracking lifecycle callback and starts a background thread
 * that drains a synchronized queue of local notifications one at a time, so
 * registerLocalNotification only enqueues. Tag and alias requests go through a Handler, whose
 * result callback re-posts them 60 seconds later on the timeout code, up to a shared retry count.
 * submitExtraData posts role events with device and registration ids to a report URL on a separate
 * thread.
 */
package com.lanrinex.nanobox;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.lanrinex.nanobox.log.NaNoLog;
import com.lanrinex.nanobox.param.UserExtraData;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;
import com.lanrinex.nanobox.verify.LoginResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class JPushSDK implements IPush{

    public static final String tag_jPush = "JPush";
    
    public static final String URL_USER_REPORT = "http://report.example:8001/Plugin/jpush/userReport.php";

    public static final String KEY_JPUSH_DEBUG = "JPUSH_DEBUG";
    public static final String KEY_JPUSH_CHANNEL = "JPUSH_CHANNEL";
	
    /**
     * Static, so every instance shares them. isForeground follows the activity callbacks
     * registered in initSDK, and isStoped keeps stopPush and resumePush from repeating their JPush
     * calls.
     */
    public static boolean isForeground = false;
    public static boolean isStoped = true;

    //默认false
    public static boolean jpush_debug = false;
    public static String jpush_channel = "";
    
	private Activity activity;
	
	@Override
	public boolean isSupportMethod(String methodName)
	{
		return true;
	}
	
	public JPushSDK(Activity activity)
	{
		this.activity = activity;
		// Created before initSDK starts the worker thread that polls it. The synchronized wrapper
		// makes each add, get and remove atomic between the caller thread and that worker.
		lstLocalNotifications = Collections.synchronizedList(new ArrayList<JPushLocalNotification>());
		
		NaNoLog.d("jpush 初始化");
		initSDK();
	}

	private void initSDK()
	{
        // Marks push as running, so the first stopPush takes effect and a resumePush before it
        // does nothing.
        isStoped  = false;
        

        //注册生命周期回调
        NaNoSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){

            @Override
            public void onResume() {
				isForeground = true;
            }

            @Override
            public void onPause() {
				isForeground = false;
            }

            @Override
            public void onDestroy() {
				isForeground = false;
            }
        });
    
        // 每秒最多取出一条本地通知进行注册
        new Thread(new Runnable(){
        	// Never leaves the loop, because an interrupt is caught and printed and the loop goes
        	// on. Each pass handles at most the head of the queue: it removes any scheduled
        	// notification with the same id, waits 500 ms, adds the new one, dequeues it, then
        	// sleeps 1000 ms. With a backlog, one item is registered about every 1.5 s.
        	public void run()
        	{
        		while(true)
        		{
	        		try {
						if(lstLocalNotifications.size() > 0)
						{
							JPushLocalNotification ln = lstLocalNotifications.get(0);
							
							// Removing by id first means registering the same notificationId again
							// replaces the earlier schedule rather than adding a second one.
							JPushInterface.removeLocalNotification(activity.getApplicationContext(), ln.getNotificationId());
							Thread.sleep(500);
		
							JPushInterface.addLocalNotification(activity.getApplicationContext(), ln);
							NaNoLog.d("addLocalNotification:" + ln.getNotificationId());
							
							// Dequeued only after the add, so the item stays in the list while it
							// is being registered.
							lstLocalNotifications.remove(0);
						}
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
        		}
        	}
        }).start();
		
		NaNoLog.d("jpush插件 " +  "NaNoPlugin_JPush 初始化成功");
	}
	
	@Override	
	public void stopPush()
	{
		// Does nothing if push is already stopped. Otherwise it stops JPush, also clears the
		// notifications it has shown, and records the state.
		if(!isStoped)
		{
			JPushInterface.stopPush(activity.getApplicationContext());
			JPushInterface.clearAllNotifications(activity.getApplicationContext());
			isStoped = true;
			
			NaNoLog.d("jpush stop");
		}
	}
	
	@Override		
	public void resumePush()
	{
		// Acts only while push is marked stopped, so repeated calls lead to a single resumePush.
		if(isStoped)
		{
			JPushInterface.resumePush(activity.getApplicationContext());
			isStoped = false;
			
			NaNoLog.d("jpush resume");
		}
	}
	
	@Override		
	public void clearAllNotifications()
	{
		JPushInterface.clearAllNotifications(activity.getApplicationContext());
	}
	
	@Override		
	public void unRegisterAllLocalNotifications()
	{
		JPushInterface.clearLocalNotifications(activity.getApplicationContext());
	}
	
	@Override		
	public void clearNotificationById(int notificationId)
	{
		JPushInterface.clearNotificationById(activity.getApplicationContext(), notificationId);
	}
	
	@Override		
	public void unRegisterLocalNotificationById(int notificationId)
	{
		JPushInterface.removeLocalNotification(activity.getApplicationContext(), notificationId);
	}
	
	@Override		
	public String getRegistrationId()
	{
		// A null id from JPush is normalised to an empty string. An empty id is logged as a failed
		// init and still returned, so callers get "" and never null.
		String rid = JPushInterface.getRegistrationID(activity.getApplicationContext());
		if(rid == null)
		{
			rid = "";
		}
		JPushSDK.jpushLogd("jpush getrid=" + rid);
		if(rid.isEmpty())
		{
			rid = "";
			NaNoLog.d("jpush get registration fail, JPush init failed!");
		}
		
		return rid;
	}
	
	@Override		
	public void submitExtraData(UserExtraData extraData)
	{
		String strDataType = "";
		// Only data types 2, 3 and 4 are reported. Any other type leaves strDataType empty, and
		// the method returns without sending anything.
		switch(extraData.getDataType())
		{
		case 2: // 创建角色
			strDataType = "createRole";
			break;
		case 3: // 进入游戏
			strDataType = "enterGame";
			break;
		case 4: // 角色升级
			strDataType = "levelUp";
			break;
		}
		if(strDataType.length() == 0)
		{
			return;
		}
		
        final String pkgname = activity.getPackageName();
        final String appid = NaNoSDK.getInstance().getAppId();
        final String userid = NaNoSDK.getInstance().getUserId();
        final String spid = NaNoSDK.getInstance().getPlatformMark();
        String deviceid = JPushUtil.getDeviceId(activity.getApplicationContext());
        String loginPlatform = "";
        
        LoginResult loginResult = NaNoSDK.getInstance().getLoginResult();
        if(loginResult != null) {
            if (loginResult.getLoginPlatform() !=null)
            {
                loginPlatform = loginResult.getLoginPlatform();
            }
        }
        // A null device id is sent as an empty field instead of being left out.
        if(deviceid == null)
        {
        	deviceid = "";
        }
        
        final Map<String, String> pushData = new HashMap<String, String>();
        pushData.put("datatype" , strDataType);
        pushData.put("pkgname", pkgname);
        pushData.put("ostype","android");
        pushData.put("appplatform","nanobox");
        pushData.put("appid" , appid );
        pushData.put("userid", userid);
        pushData.put("loginplatform", loginPlatform);
        pushData.put("spid", spid);
        pushData.put("serverid" , String.valueOf(extraData.getServerID()));
        pushData.put("charid" , String.valueOf(extraData.getRoleID()));
        // String.valueOf turns a null role name into the text "null" in the report.
        pushData.put("charname", String.valueOf(extraData.getRoleName()));
        pushData.put("level" , String.valueOf(extraData.getRoleLevel()));
        pushData.put("vip", String.valueOf(extraData.getVip()));
        pushData.put("createtime", String.valueOf(extraData.getRoleCreateTime()));
        // Fetches the registration id synchronously on the caller's thread; it may be empty.
        pushData.put("jpushrid", getRegistrationId());
        pushData.put("deviceid", deviceid);

        NaNoLog.d("jpush report:" + pushData.toString());
        // The POST runs on a new thread so the caller is not blocked. Its response is only logged,
        // and nothing retries it.
        new Thread(new Runnable() {
            public void run() {
                String result = NaNoHttpUtils.httpPost(URL_USER_REPORT, pushData);

                NaNoLog.d("jpush report result:" + result);
            }
        }).start();
	}
	
	@Override
	public void setTag(String tag)
	{
		if (JPushUtil.isEmpty(tag)) {
	        return;
	    }
	    // Splits on "/" and keeps each tag once, in first-seen order: "vip/cn/vip" becomes [vip,
	    // cn]. Input that JPushUtil.isEmpty rejects sends nothing.
	    String[] sArray = tag.split("/");
	    Set<String> tagSet = new LinkedHashSet<String>();
	    for (String tagItem : sArray) {
	        if (!tagSet.contains(tagItem)) {
	            tagSet.add(tagItem);
	        }
	    }
	    
	    // Resets the shared retry counter so this new request gets a fresh set of timeout retries;
	    // setAlias does the same.
	    msg_RepeatTimes = 0;
	    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	
	@Override
	public void setAlias(String alias)
	{
		 if (JPushUtil.isEmpty(alias)) {
		        return;
		    }

		    msg_RepeatTimes = 0;
		    mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	
	@Override
	public void setEnableTime(Set<Integer> weekdays,
	        int starthour, int endhour)
	{
		JPushInterface.setPushTime(activity.getApplicationContext(), weekdays, starthour, endhour);
	}
	
	@Override
	public void setSilenceTime(int startHour,
	        int startMinute, int endHour, int endMinute)
	{
		JPushInterface.setSilenceTime(activity.getApplicationContext(), startHour, startMinute, endHour, endMinute);
	}
    
    /**
     * The info and debug helpers log only when jpush_debug is true; the error and warning helpers
     * below always log.
     */
    public static void jpushLogi(String log)
    {
    	if(JPushSDK.jpush_debug)
    	{
            Log.i(JPushSDK.tag_jPush, log);
    	}
    }
    
    public static void jpushLogd(String log)
    {
    	if(JPushSDK.jpush_debug)
    	{
            Log.d(JPushSDK.tag_jPush, log);
    	}
    }
    
    public static void jpushLoge(String log)
    {
        Log.e(JPushSDK.tag_jPush, log);
    }
    
    public static void jpushLogw(String log)
    {
        Log.w(JPushSDK.tag_jPush, log);
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Static and shared by tag and alias requests. Each timeout callback increments it, so the
     * checks at 0, 1 and 2 pass, and at most three retries are scheduled after the last reset in
     * setTag or setAlias.
     */
    private static int msg_RepeatTimes = 0;

    /**
     * Shared by every setAlias and setTags call. Code 0 only logs. Code 6002 re-posts whatever
     * alias and tags the callback received, 60,000 ms later. Any other code is logged as an error
     * and not retried.
     */
    private final TagAliasCallback mTagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            jpushLogd("Set tag and alias result, alias=" + alias +", tags="+tags);
            switch (code) {
                case 0:
                    jpushLogd("Set tag and alias success");
                    break;

                case 6002:
                    jpushLogd("Failed to set alias and tags due to timeout. Try again after 60s.");
                    if(msg_RepeatTimes++ < 3) {
                        if (!JPushUtil.isEmpty(alias)) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                        }
                        if (tags != null && tags.size() > 0) {
                            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                        }
                    }
                    break;


                default:
                    jpushLoge("Failed with errorCode = " + code);
            }
        }

    };

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this JPushSDK. setAlias and setTags, including delayed retries, run on that thread.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the alias String for MSG_SET_ALIAS and the tag Set for MSG_SET_TAGS,
            // matching what setAlias, setTag and the retry path put in it.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    jpushLogd("Set alias in handler.");
                    JPushInterface.setAlias(activity.getApplicationContext(), (String) msg.obj, mTagAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    jpushLogd("Set tags in handler.");
                    JPushInterface.setTags(activity.getApplicationContext(), (Set<String>) msg.obj, mTagAliasCallback);
                    break;

                default:
                    jpushLogd("Unhandled msg - " + msg.what);
            }
        }
    };

	@Override
	public void registerLocalNotification(String pushParam)
	{
		PushLocalNotification local = new PushLocalNotification();
		try {
			// Any absent key keeps the starting value of that PushLocalNotification field. A parse
			// or type error is printed and nothing is queued.
			JSONObject jsonObj = new JSONObject(pushParam);
			if(jsonObj.has("builderId")) {
				local.mPushBuilderId = jsonObj.getLong("builderId");
			}
			if(jsonObj.has("content")) {
				local.mPushContent = jsonObj.getString("content");
			}
			if(jsonObj.has("title")) {
				local.mPushTitle = jsonObj.getString("title");
			}
			if(jsonObj.has("notificationId")) {
				local.mPushNotificationId = jsonObj.getInt("notificationId");
			}
			if(jsonObj.has("broadcastTime")) {
				local.mPushBroadcastTime = jsonObj.getLong("broadcastTime");
			}
			if(jsonObj.has("extraData")) {
				local.mPushExtrasData = jsonObj.getString("extraData");
			}
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		registerLocalNotification(local);
	}
	
	private void registerLocalNotification(PushLocalNotification local)
	{
		JPushLocalNotification ln = new JPushLocalNotification();
		ln.setBuilderId(local.mPushBuilderId);
		ln.setContent(local.mPushContent);
		ln.setTitle(local.mPushTitle);
		
		ln.setNotificationId(local.mPushNotificationId);
		
		// broadcastTime is in seconds from now and becomes an absolute millisecond time: 300
		// becomes currentTimeMillis + 300,000.
		ln.setBroadcastTime(System.currentTimeMillis() + local.mPushBroadcastTime*1000);
		
        ln.setExtras(local.mPushExtrasData);
        
        // Only queues the notification; the worker thread from initSDK registers it with JPush
        // later, so it is not yet scheduled when this method returns.
        lstLocalNotifications.add(ln);
        
        NaNoLog.d("registerLocalNotification:" + local.mPushNotificationId);
	}
	
	/**
	 * Synchronized list assigned in the constructor: callers append to it, and the worker thread
	 * reads and removes the head.
	 */
	private List<JPushLocalNotification> lstLocalNotifications = null;
}
