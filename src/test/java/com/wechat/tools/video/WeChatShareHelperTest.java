/*
 * Robolectric tests for WeChatShareHelper.share. Each test builds a fresh activity and a red
 * 600x400 PNG icon, installs a fake com.tencent.mm package when it needs one, and reads the Intent
 * that the WXAPIFactory API starts. One test checks a full share: the extras, a thumbnail within
 * 32 KB and 150 px, and the activity finishing. The other checks that nothing is sent without
 * WeChat or without a video, and that a share still goes ahead with no thumbnail when the icon
 * file is missing.
 */
package com.wechat.tools.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.wechat.tools.video.model.VideoInfoModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Activity activity;
	private VideoInfoModel video;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		File icon = folder.newFile("icon.png");
		// Both sides exceed 150 px, so the size check at the end fails unless the thumbnail was
		// scaled down.
		Bitmap bitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(icon)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		video = new VideoInfoModel();
		video.id = "v42";
		video.name = "Episode 42";
		video.adText = "Watch it now";
		video.icon = icon.getPath();
	}

	/**
	 * The WXAPIFactory API checks for this package through getPackageInfo before it sends
	 * anything, so registering it in the shadow package manager is what makes WeChat count as
	 * installed.
	 */
	private void installWeChat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(wechat);
	}

	@Test
	public void sharesThePageToWeChatAndFinishes() {
		installWeChat();
		new WeChatShareHelper(activity, video).share();

		// getNextStartedActivity takes the oldest Intent that was started, or gives null when none
		// was.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		assertEquals("Episode 42", sent.getStringExtra("title"));
		assertEquals("Watch it now", sent.getStringExtra("description"));
		assertEquals("https://downloads.example/game", sent.getStringExtra("webpageUrl"));
		// The default of 0 differs from the expected 1, so a missing scene extra fails this check.
		assertEquals(1, sent.getIntExtra("scene", 0));
		assertEquals("v42", sent.getStringExtra("transaction"));
		byte[] thumb = sent.getByteArrayExtra("thumbData");
		// These bounds match BitmapCompressor's MAX_THUMB_BYTES and THUMB_SIZE.
		assertTrue(thumb.length <= 32 * 1024);
		Bitmap decoded = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		assertTrue(decoded.getWidth() <= 150 && decoded.getHeight() <= 150);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutWeChatOrVideoOrIconSharingDegrades() {
		// No WeChat package is installed yet, so the share must start nothing, keep the activity
		// open and log exactly one debug line.
		new WeChatShareHelper(activity, video).share();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// ShadowLog collects the test's Log calls, and counting them checks that the message was
		// logged exactly once.
		assertEquals(1, ShadowLog.getLogs().stream()
				.filter(l -> l.type == Log.DEBUG && l.msg.equals("hasn't wechat sdk,can not share")).count());

		installWeChat();
		// WeChat is now present, but with no video the share must still start nothing.
		new WeChatShareHelper(activity, null).share();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());

		// This path names a file that was never created, so the share goes ahead without
		// thumbData.
		video.icon = new File(folder.getRoot(), "missing.png").getPath();
		new WeChatShareHelper(activity, video).share();
		// The earlier shares started no Intent, so this is the first one queued.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals("Episode 42", sent.getStringExtra("title"));
		assertNull(sent.getByteArrayExtra("thumbData"));
		assertTrue(activity.isFinishing());
	}
}
