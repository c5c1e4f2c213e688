/*
 * Initialises the JPush push library when the application proxy is created: it copies the debug
 * flag and channel from the app's manifest meta-data into static fields of JPushSDK, then sets
 * JPush debug mode and calls init. The other lifecycle hooks do nothing.
 */
package com.lanrinex.nanobox;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lanrinex.nanobox.base.IApplicationListener;
import com.lanrinex.nanobox.log.NaNoLog;

public class JPushApplication implements IApplicationListener {

	@Override
	public void onProxyCreate() {

		Context context = NaNoSDK.getInstance().getApplication();
		try {

			// Read the debug flag and channel from the manifest meta-data and print them
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);

			Bundle metaData = appInfo.metaData;

			JPushSDK.jpush_debug = metaData
					.getBoolean(JPushSDK.KEY_JPUSH_DEBUG);
			JPushSDK.jpush_channel = metaData
					.getString(JPushSDK.KEY_JPUSH_CHANNEL);
			
			NaNoLog.d("jpush_debug", String.valueOf(JPushSDK.jpush_debug));
			NaNoLog.d("jpush_channel", JPushSDK.jpush_channel);
		} catch (PackageManager.NameNotFoundException exception) {
			// If the package lookup fails, the fields keep their defaults (debug false, channel
			// empty) and JPush init still runs below.
			exception.printStackTrace();
		}

		// Runs after the meta-data read, so the flag passed here is the manifest value rather than
		// the default false.
		JPushInterface.setDebugMode(JPushSDK.jpush_debug);
		JPushInterface.init(NaNoSDK.getInstance().getApplication());
		
		NaNoLog.d("JPushInterface init succeed");

	}

	@Override
	public void onProxyAttachBaseContext(Context context) {

	}

	@Override
	public void onProxyConfigutationChanged(Configuration newConfig) {

	}

	@Override
	public void onProxyTerminate() {

	}

}
