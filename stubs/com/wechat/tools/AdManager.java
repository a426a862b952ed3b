package com.wechat.tools;

import android.content.Context;

/**
 * Stand-in for the ad SDK's manager: one for the app, keeping the settings it is given. No ad
 * service is reached.
 */
public class AdManager {
	private static AdManager instance;
	private String appId;
	private String appSecret;
	private boolean testMode;
	private boolean userDataCollect;

	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		this.appId = appId;
		this.appSecret = appSecret;
		this.testMode = testMode;
	}

	public void setUserDataCollect(boolean userDataCollect) {
		this.userDataCollect = userDataCollect;
	}
}
