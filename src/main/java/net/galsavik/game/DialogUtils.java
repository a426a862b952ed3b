/*
 * Hands dialog requests from any thread to the activity's handler, which then shows them on its
 * own thread.
 */
package net.galsavik.game;

import android.os.Handler;
import android.os.Message;

/**
 * Serves dialogs to native code: the static entry point posts SHOW_DIALOG to the activity's
 * handler, given in init.
 */
public class DialogUtils {
	private static Handler mHandler;

	public static void init(Handler handler) {
		mHandler = handler;
	}

	/**
	 * init must run first, because mHandler is null until then and this line would throw a
	 * NullPointerException.
	 */
	public static void showDialog(String title, String msg) {
		Message message = mHandler.obtainMessage(NarutoSenki.SHOW_DIALOG,
				new DialogMessage(title, msg));
		message.sendToTarget();
	}
}
