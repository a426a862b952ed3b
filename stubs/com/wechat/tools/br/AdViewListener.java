package com.wechat.tools.br;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public interface AdViewListener {
	void onReceivedAd(AdView adView);

	void onFailedToReceivedAd(AdView adView);

	void onSwitchedAd(AdView adView);
}
