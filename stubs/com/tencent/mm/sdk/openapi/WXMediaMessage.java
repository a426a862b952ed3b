package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK: a message with a media object.
 */
public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	/**
	 * There is no checkArgs, so thumbData above the SDK's 32 KB limit is not rejected here.
	 */
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
