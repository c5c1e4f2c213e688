/*
 * Adapts the login, logout and submitExtraData calls to the M6KWSDK singleton, passing the
 * activity given at construction. Creating an instance starts the 6KW init with NaNoSDK's params.
 */
package com.lanrinex.nanobox;

import android.app.Activity;

import com.lanrinex.nanobox.param.UserExtraData;

public class M6KWUser  extends NaNoUserAdapter {

	private Activity mActivity;
	private String[] supportMethodStrings = {"login","logout","submitExtraData"};
	

    public M6KWUser(Activity activity) {
        mActivity = activity;
        M6KWSDK.getInstance().initSDK(NaNoSDK.getInstance().getSDKParams());
    }
	@Override
	public boolean isSupportMethod(String methodName) {
		for(String str : supportMethodStrings){
			if(str.equals(methodName)){
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public void login() 
	{
		M6KWSDK.getInstance().login(mActivity);
	}
	
	@Override
	public void logout() {
		M6KWSDK.getInstance().logout(mActivity);
	}
	
	@Override
	public void submitExtraData(UserExtraData userextraData) {
		M6KWSDK.getInstance().submitExtraData(mActivity, userextraData);
	}
}
