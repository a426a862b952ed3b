/*
 * Declares only three methods of the SDK's IWXAPI, which has more, such as handleIntent.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's API to the WeChat app.
 */
public interface IWXAPI {
	int getWXAppSupportAPI();

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
