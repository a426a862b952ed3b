package com.wechat.tools.st;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad SDK's spot (interstitial) ads. No ad service is reached: a loaded spot is a
 * plain placeholder shown in a dialog.
 */
public class SpotManager {
	public static final int ANIM_ADVANCE = 2;

	private static SpotManager instance;
	private boolean loaded;
	private int orientation;
	private int animationType;

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void loadSpotAds() {
		loaded = true;
	}

	public void setSpotOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}

	public void showSpotAds(Context context, final SpotDialogListener listener) {
		if (!loaded) {
			listener.onShowFailed();
			return;
		}
		View spot = new View(context);
		spot.setBackgroundColor(Color.rgb(3, 169, 244));
		spot.setMinimumWidth(300);
		spot.setMinimumHeight(250);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(spot);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				listener.onSpotClosed();
			}
		});
		dialog.show();
		listener.onShowSuccess();
	}
}
