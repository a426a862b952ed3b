package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's host activity: it keeps the running activity as the context
 * that the engine hands out, and shows the GL view that the game makes in onCreateView().
 */
public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// Sets the GL view straight as the content view, while cocos2d-x wraps it in a
		// FrameLayout.
		setContentView(onCreateView());
	}
}
