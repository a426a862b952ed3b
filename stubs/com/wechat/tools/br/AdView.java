package com.wechat.tools.br;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner: a plain placeholder of the banner's size. No ad service is
 * reached; once it is shown in a window it reports its ad as received.
 */
public class AdView extends View {
	private final AdSize size;
	private AdViewListener listener;

	public AdView(Context context, AdSize size) {
		super(context);
		this.size = size;
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	public void setAdListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener != null) {
			listener.onReceivedAd(this);
		}
	}
}
