package com.wechat.tools.st;

/**
 * Stand-in for the ad SDK's spot ad listener.
 */
public interface SpotDialogListener {
	void onShowSuccess();

	void onShowFailed();

	void onSpotClosed();

	void onSpotClick();
}
