package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the WeChat SDK's factory. Its API talks to the WeChat app (package com.tencent.mm)
 * when it is installed: a request is handed to that app as an Intent.
 */
public class WXAPIFactory {
	static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** The support level that this stand-in reports for an installed WeChat app. */
	static final int SUPPORT_API = 0x21020001 + 1;

	/**
	 * checkSignature is ignored here, unlike the SDK, which uses it to check the WeChat app's
	 * signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			private boolean wechatInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public int getWXAppSupportAPI() {
				// A fixed level whenever the package exists, while the SDK reads the level from
				// the installed WeChat app.
				return wechatInstalled() ? SUPPORT_API : 0;
			}

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return wechatInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!wechatInstalled()) {
					return false;
				}
				Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra("appId", registeredAppId)
						.putExtra("transaction", req.transaction);
				if (req instanceof SendMessageToWX.Req) {
					SendMessageToWX.Req send = (SendMessageToWX.Req) req;
					intent.putExtra("scene", send.scene)
							.putExtra("title", send.message.title)
							.putExtra("description", send.message.description)
							.putExtra("thumbData", send.message.thumbData);
					if (send.message.mediaObject instanceof WXWebpageObject) {
						intent.putExtra("webpageUrl",
								((WXWebpageObject) send.message.mediaObject).webpageUrl);
					}
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}
