package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK: sending a message to WeChat.
 */
public class SendMessageToWX {
	/**
	 * Only the request's fields; the SDK's version also has scene constants and a Resp class.
	 */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
