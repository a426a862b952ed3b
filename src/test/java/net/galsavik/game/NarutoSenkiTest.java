/*
 * Robolectric tests for the NarutoSenki activity, driven through its static entry points. They
 * cover the engine view and resource unpacking at start, the banner and spot ads, toasts posted
 * from other threads, the web overlay window, dialogs requested through DialogUtils, and queries
 * for packages and device ids. Most entry points post work to the main looper, so the tests call
 * idle() before they check windows, dialogs or toasts. Views added to the window manager are
 * counted before and after each step to see what was added or removed.
 */
package net.galsavik.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.wechat.tools.br.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NarutoSenkiTest {
	/**
	 * A file that start-up unpacks into app storage; the test deletes it and rewrites it to see
	 * when start-up writes it again.
	 */
	private static final File UNPACKED = new File("/data/data/net.galsavik.game/res/placeholder.txt");

	private NarutoSenki game;

	@Before
	public void start() {
		// check is static, so a value left over from an earlier test would break the banner test's
		// expected count of 1.
		NarutoSenki.check = 0;
		game = Robolectric.buildActivity(NarutoSenki.class).setup().get();
	}

	/**
	 * Runs everything posted to the main looper so far, and posted UI work happens only when this
	 * runs.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The banner and the web overlay are added straight to the window manager and not to the
	 * content view, so they are read from the shadow window manager.
	 */
	private List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
		return wm.getViews();
	}

	@Test
	public void startUnpacksResourcesAndShowsTheEngineView() throws Exception {
		ViewGroup content = game.findViewById(android.R.id.content);
		// The first child of the content view is the GL view that Cocos2dxActivity sets in
		// onCreate.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(game, NarutoSenki.getInstance());

		// With the file gone, a new start must write it again, with content that begins with
		// placeholder.
		UNPACKED.delete();
		Robolectric.buildActivity(NarutoSenki.class).setup();
		assertTrue(new String(Files.readAllBytes(UNPACKED.toPath()), StandardCharsets.UTF_8)
				.startsWith("placeholder"));

		// A file that already exists with other content is not overwritten by the next start.
		Files.write(UNPACKED.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(NarutoSenki.class).setup();
		assertEquals("kept", new String(Files.readAllBytes(UNPACKED.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void bannerShowsOnceAndReportsItsFirstAd() {
		int before = windows().size();
		// The AdView stub reports its ad when it is attached to a window, so the toast and check
		// are set during idle().
		NarutoSenki.showBanner();
		idle();
		assertEquals(before + 1, windows().size());
		ViewGroup banner = (ViewGroup) windows().get(before);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		assertEquals(Gravity.TOP | Gravity.CENTER,
				((WindowManager.LayoutParams) banner.getLayoutParams()).gravity);
		assertEquals("广告加载成功,您将获得更佳的体验", ShadowToast.getTextOfLatestToast());
		assertEquals(1, NarutoSenki.check);

		// A second call adds no window and leaves check at 1, so the banner is shown only once.
		NarutoSenki.showBanner();
		idle();
		assertEquals(before + 1, windows().size());
		assertEquals(1, NarutoSenki.check);
	}

	@Test
	public void spotAdShowsAndToastsOnClose() {
		// A showing dialog means loadSpotAds ran earlier, because the SpotManager stub otherwise
		// reports a failed show.
		NarutoSenki.showSpotAd();
		idle();
		Dialog spot = ShadowDialog.getLatestDialog();
		assertTrue(spot.isShowing());
		// No toast yet: the toast comes from onSpotClosed, which only the dialog's dismiss
		// listener calls.
		assertNull(ShadowToast.getLatestToast());

		// Dismissing runs the stub's dismiss listener, and the resulting toast appears once the
		// looper runs.
		spot.dismiss();
		idle();
		assertEquals("火影战记因您的支持与迁就而得以延续", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void toastFromAnotherThreadShowsOnTheMainThread() throws Exception {
		// The call comes from a worker thread that has no looper, so the toast has to be posted to
		// the main thread.
		Thread worker = new Thread(() -> NarutoSenki.showTipsInUiThread("hello", Toast.LENGTH_LONG));
		worker.start();
		worker.join();
		// Nothing has shown before the main looper runs, which proves the toast was posted and not
		// shown on the worker thread.
		assertNull(ShadowToast.getLatestToast());
		idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void webOverlayOpensOnceFollowsLinksAndCloses() {
		int before = windows().size();
		// getInstance gives the same activity as game, so the fields read next belong to game.
		NarutoSenki.getInstance().openWebview();
		FrameLayout overlay = game.m_webLayout;
		WebView web = game.m_webView;
		assertEquals(before + 1, windows().size());
		assertEquals(Gravity.CENTER, ((WindowManager.LayoutParams) overlay.getLayoutParams()).gravity);
		// The overlay loads the download page first.
		assertEquals("https://downloads.example/game", shadowOf(web).getLastLoadedUrl());
		assertNotNull(game.m_backButton.getBackground());

		// The client handles a tel: link without loading it, so the last loaded URL stays the
		// same.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:12345"));
		assertEquals("https://downloads.example/game", shadowOf(web).getLastLoadedUrl());
		// The client loads an http(s) link itself and also returns true.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://downloads.example/next"));
		assertEquals("https://downloads.example/next", shadowOf(web).getLastLoadedUrl());

		// A second open while the overlay is up reuses that overlay and adds no window.
		game.openWebview();
		assertSame(overlay, game.m_webLayout);
		assertEquals(before + 1, windows().size());

		// The back button removes the window and clears m_webLayout, so the next open builds a new
		// overlay.
		game.m_backButton.performClick();
		assertNull(game.m_webLayout);
		assertEquals(before, windows().size());

		game.openWebview();
		assertNotSame(overlay, game.m_webLayout);
		assertEquals(before + 1, windows().size());
	}

	@Test
	public void dialogForNativeCodeCancelsOrEndsTheProcess() {
		// showDialog posts SHOW_DIALOG with a DialogMessage to the handler given in
		// DialogUtils.init, so the dialog appears only after idle().
		DialogUtils.showDialog("Quit", "Leave the game?");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle());
		assertEquals("Leave the game?", shadowOf(dialog).getMessage());
		assertEquals("cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The negative button only dismisses the dialog, and the process must stay alive.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		DialogUtils.showDialog("Quit", "Leave the game?");
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Ok", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		// The positive button ends the process, which ShadowProcess records without ending the
		// test JVM.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void packagesAndDeviceIds() {
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		shadowOf(game.getPackageManager()).installPackage(other);
		// The list holds installed package names, the game's own among them.
		List<String> packages = Arrays.asList(NarutoSenki.getInstance().getPackages());
		assertTrue(packages.contains("com.example.other"));
		assertTrue(packages.contains("net.galsavik.game"));

		// getMac returns the ANDROID_ID setting as it is, read through the activity's content
		// resolver.
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", NarutoSenki.getMac());
		// getMacAdress returns a MAC-formatted string that differs from the ANDROID_ID just set.
		assertEquals("e0:dc:ff:d2:5d:b3", NarutoSenki.getMacAdress());
	}
}
