package net.galsavik.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wechat.tools.AdManager;
import com.wechat.tools.br.AdSize;
import com.wechat.tools.br.AdView;
import com.wechat.tools.br.AdViewListener;
import com.wechat.tools.st.SpotDialogListener;
import com.wechat.tools.st.SpotManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import www.huluxia.ActivityHook;

/**
 * Cocos2d-x host activity that also serves ad overlays, a floating web view and dialogs to native
 * code through static entry points.
 */
public class NarutoSenki extends Cocos2dxActivity {
	/**
	 * Assigned in initWebView during onCreate and read by the web view code, so it is null before
	 * that.
	 */
	static NarutoSenki instance = null;
	FrameLayout m_webLayout = null;
	Button m_backButton;
	WebView m_webView;

	public static String getMac() {
		return Settings.Secure.getString(getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static String getMacAdress() {
		return "e0:dc:ff:d2:5d:b3";
	}

	/**
	 * Static so the static show methods can post to it. It is created in initHandler, so calling
	 * them before onCreate throws NullPointerException.
	 */
	private static Handler handler;
	public final static int SHOW_DIALOG = 1;
	public final static int SHOW_SPOT_AD = 2;
	public final static int SHOW_BANNER = 3;
	/**
	 * Only the first banner load increments this. A spot ad shown while it is still zero notifies
	 * native code as well.
	 */
	public static int check = 0;
	private AdView mBannerView;
	private LinearLayout mBannerLayout;

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHOW_SPOT_AD:
					SpotManager.getInstance(NarutoSenki.this)
							.showSpotAds(NarutoSenki.this,
									new SpotDialogListener() {

										@Override
										public void onShowSuccess() {
											if (check == 0) {
												onBannerInit(1);
											}
										}

										@Override
										public void onShowFailed() {
										}

										@Override
										public void onSpotClosed() {
											showTipsInUiThread("火影战记因您的支持与迁就而得以延续",
													Toast.LENGTH_SHORT);
										}

										@Override
										public void onSpotClick() {
										}
									});
					break;
				case SHOW_BANNER:
					// The banner window is added once; later SHOW_BANNER messages do nothing while
					// mBannerView exists.
					if (mBannerView == null) {
						mBannerView = new AdView(NarutoSenki.this,
								AdSize.SIZE_320x50);
						mBannerView.setAdListener(new AdViewListener() {

							@Override
							public void onReceivedAd(AdView adView) {
								if (check == 0) {
									showTipsInUiThread("广告加载成功,您将获得更佳的体验",
											Toast.LENGTH_SHORT);
									check++;
									onBannerInit(1);
								}
							}

							@Override
							public void onFailedToReceivedAd(AdView adView) {
							}

							@Override
							public void onSwitchedAd(AdView adView) {
							}
						});

						if (mBannerLayout == null) {
							mBannerLayout = new LinearLayout(NarutoSenki.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							mBannerLayout.setLayoutParams(params);
							mBannerLayout.addView(mBannerView);
						}
						WindowManager wm = (WindowManager) NarutoSenki
								.getContext().getSystemService(
										Context.WINDOW_SERVICE);

						WindowManager.LayoutParams wmparams = new WindowManager.LayoutParams();
						// Not focusable and not touch-modal, so the overlay leaves key input and
						// touches outside its bounds to the game view.
						wmparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
								| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

						wmparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
						wmparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
						wmparams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
						wmparams.alpha = 1f;
						wmparams.format = PixelFormat.RGBA_8888;
						wmparams.gravity = Gravity.TOP | Gravity.CENTER;
						wm.addView(mBannerLayout, wmparams);
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	// Unpacks the bundled res.bin archive into the app data directory, skipping files that already exist
	private void TigerRestore() {
		String packageName = getPackageName();
		AssetManager am = getAssets();
		String tiger_res_path = "/" + "data" + "/" + "data" + "/" + packageName
				+ "/";
		ZipInputStream zin = null;
		try {
			InputStream is = am.open("res.bin");
			zin = new ZipInputStream(is);
			while (true) {
				ZipEntry ze = null;
				if ((ze = zin.getNextEntry()) == null) {
					break;
				}
				File file = new File(tiger_res_path + ze.getName());
				// Existing files are never overwritten, so a newer archive won't replace files
				// unpacked on an earlier run.
				if (file.exists()) {
					continue;
				}
				if (ze.isDirectory()) {
					if (!file.exists()) {
						file.mkdirs();
					}
					continue;
				}

				byte[] buf = new byte[2048];
				// Opening fails when the parent directory wasn't created by an earlier entry. The
				// outer catch then stops all remaining entries.
				FileOutputStream fout = new FileOutputStream(file);
				BufferedOutputStream bufout = new BufferedOutputStream(
						fout, buf.length);

				try {
					int count;
					// Reads from a ZipInputStream end at the current entry's end, so this loop copies
					// exactly one file.
					while ((count = zin.read(buf, 0, buf.length)) != -1) {
						bufout.write(buf, 0, count);
					}
					bufout.flush();
				} finally {
					bufout.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Implemented in the cocos2dcpp library loaded by the static initializer.
	 */
	private native void onBannerInit(int enableMode);

	/**
	 * Safe to call from any thread because the toast is posted to the main-thread handler.
	 */
	public static void showTipsInUiThread(final String info,
			final int duration) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), info, duration).show();
			}
		});
	}

	public static void showBanner() {
		NarutoSenki.sendMsgToHandler(SHOW_BANNER);
	}

	public static void showSpotAd() {
		NarutoSenki.sendMsgToHandler(SHOW_SPOT_AD);
	}

	private static synchronized void sendMsgToHandler(int msgcode) {
		// obtainMessage binds the message to handler, so sendToTarget delivers it there.
		Message msg = handler.obtainMessage();
		msg.what = msgcode;
		msg.sendToTarget();
	}

	public static NarutoSenki getInstance() {
		return instance;
	}

	static {
		System.loadLibrary("cocos2dcpp");
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// RGB 5-6-5 colour, no alpha, 16-bit depth, 8-bit stencil.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Resources are unpacked before super.onCreate, so they are on disk before the engine
		// starts.
		TigerRestore();
		ActivityHook.huluxia(this);
		ActivityHook.huluxia(this);
		ActivityHook.huluxia(this);
		super.onCreate(savedInstanceState);

		// mHandler is a field initializer, so it already exists here.
		DialogUtils.init(mHandler);
		setupAds();
		initHandler();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		// The overlay windows are removed so they don't outlive the activity.
		if (mBannerView != null) {
			((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mBannerLayout);
		}
		removeWebView();
		super.onDestroy();
	}

	public void openWebview() {
		// At most one web overlay exists; m_webLayout stays set until removeWebView clears it.
		if (m_webLayout == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A second call may post again before this runs; only the first builds.
					if (m_webLayout != null) {
						return;
					}
					m_webView = new WebView(NarutoSenki.instance);
					m_webView.getSettings().setJavaScriptEnabled(true);
					m_webView.loadUrl("https://downloads.example/game");
					// 触摸焦点
					m_webView.requestFocus();

					m_webView.setWebViewClient(new WebViewClient() {
						// 如果重写了shouldOverrideUrlLoading这个方法，每一次网页的跳转都是在当前的webView中，不会调用系统的浏览器
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								final String url) {
							// tel: links are swallowed; anything else loads in
							// this view.
							if (url.indexOf("tel:") < 0) {
								view.loadUrl(url);
							}
							return true;
						}
					});

					m_webLayout = new FrameLayout(NarutoSenki.this);

					// button that closes the web view
					m_backButton = new Button(NarutoSenki.instance);
					m_backButton.setBackgroundResource(R.drawable.btn);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					m_backButton.setLayoutParams(params);
					m_backButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeWebView();
						}
					});

					m_webLayout.addView(m_webView);
					m_webLayout.addView(m_backButton);

					WindowManager wm = (WindowManager) NarutoSenki
							.getContext().getSystemService(
									Context.WINDOW_SERVICE);
					WindowManager.LayoutParams wmparams = new WindowManager.LayoutParams();

					// 设置FLAG_NOT_FOCUSABLE初始状态
					wmparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

					wmparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					wmparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					wmparams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
					wmparams.alpha = 1f;
					wmparams.format = PixelFormat.RGBA_8888;
					// 调整悬浮窗口至中心点
					wmparams.gravity = Gravity.CENTER;

					wm.addView(m_webLayout, wmparams);
				}
			});
		}
	}

	private void initWebView() {
		instance = this;
	}

	/**
	 * Tears down in reverse of openWebview. Clearing m_webLayout lets openWebview build a new
	 * overlay afterwards.
	 */
	public void removeWebView() {
		if (m_webLayout != null) {

			WindowManager wm = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(m_webLayout);

			m_webLayout.removeView(m_webView);
			m_webView.destroy();
			m_webLayout.removeView(m_backButton);
			m_backButton.destroyDrawingCache();
			m_webLayout = null;
		}
	}

	private void setupAds() {
		AdManager.getInstance(this).init("YOUR_AD_APP_ID",
				"YOUR_AD_APP_SECRET", false);
		AdManager.getInstance(this).setUserDataCollect(true);
		SpotManager.getInstance(this).loadSpotAds();
		SpotManager.getInstance(this).setSpotOrientation(1);
		SpotManager.getInstance(this).setAnimationType(
				SpotManager.ANIM_ADVANCE);
	}

	public String[] getPackages() {
		@SuppressWarnings("deprecation")
		List<PackageInfo> pinfos = super.getPackageManager()
				.getInstalledPackages(0);
		String[] packagesinfo = new String[pinfos.size()];
		if (pinfos == null) {
			return packagesinfo;
		}
		for (int i = 0; i < pinfos.size(); i++) {
			String packagename = pinfos.get(i).packageName;
			packagesinfo[i] = packagename;
		}
		return packagesinfo;
	}

	/**
	 * Handles SHOW_DIALOG; msg.obj must be a DialogMessage or the cast throws.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_DIALOG:
				DialogMessage mess = (DialogMessage) msg.obj;
				Dialog dialog = new AlertDialog.Builder(NarutoSenki.this)
						.setTitle(mess.title).setMessage(mess.msg)
						.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						})
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Ends the whole process at once, without running activity
								// lifecycle callbacks.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).create();// 创建按钮
				dialog.show();
				break;
			}
		}
	};
}
