package www.huluxia;

import android.app.Activity;

/**
 * Stand-in for the hook that a third-party app store injects into the game's start. It does
 * nothing.
 */
public class ActivityHook {
	public static void huluxia(Activity activity) {
	}
}
