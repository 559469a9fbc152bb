/*
 * Base activity for the app's screens. In initWidget it puts a shared title banner at the top of
 * the layout with id layout_parent, wires its back button and an optional action button, and pads
 * the content above the navigation bar. The action button's icon and handler come from
 * windowOperateType or from a custom opreateIcon. The banner buttons and local broadcasts call
 * empty hook methods (onAdd, onSave, onReceiver and others) that subclasses override. The class
 * also adds slide transitions to starting and finishing screens, and on activity results it
 * appends captured photos or video thumbnails to Bimp.tempSelectBitmap. Subclasses must set the
 * title and operate type before initWidget runs, because the banner is built only when a title is
 * set.
 */
package com.quavivex.base.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.quavivex.base.UserInfo;
import com.quavivex.base.QuaviVexApp;
import com.quavivex.base.listener.CommonOperateListener;
import com.quavivex.base.model.BusinessCallBack;
import com.quavivex.common.photo.util.Bimp;
import com.quavivex.common.photo.util.FileUtils;
import com.quavivex.common.photo.util.ImageItem;
import com.quavivex.common.utils.FileUtil;
import com.quavivex.common.widget.MyProgressDialogSimple;
import com.quavivex.common.widget.ToastView;
import com.quavivex.mall.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.kymjs.kjframe.KJActivity;
import org.xutils.x;

public class QuaviVexActivity extends KJActivity implements BusinessCallBack,
		CommonOperateListener {
	/**
	 * Created in initWidget whether or not a banner is built; getProgress also creates it if it is
	 * asked for earlier.
	 */
	protected MyProgressDialogSimple progress;

	/**
	 * Values for windowOperateType: each one picks the action button's icon and which hook its
	 * click calls; WINDOW_NORMAL hides the button.
	 */
	public final int WINDOW_NORMAL = 1;
	public final int WINDOW_ADD = 2;
	public final int WINDOW_SAVE = 3;
	public final int WINDOW_EXPORT = 4;
	public final int WINDOW_REFLUSH = 5;
	public final int WINDOW_SETTING = 6;
	public final int WINDOW_USERINFO = 7;

	/**
	 * A non-null title is what makes initWidget build the banner at all.
	 */
	private String windowTitle;
	/**
	 * Stays null until the banner is built, so setWindowTitle called before initWidget only stores
	 * the text.
	 */
	private TextView tvWindowTitle;
	private ImageView ivBack;

	private ImageView ivOperate;
	/**
	 * A non-zero drawable id overrides the icon and click handler chosen by windowOperateType,
	 * because its block in initWidget runs after the type blocks.
	 */
	private int opreateIcon;

	private int windowOperateType = WINDOW_NORMAL;

	/**
	 * Shared by registerBroadcast and the sendBroadcasMessage overloads, and fetched by whichever
	 * of them runs first.
	 */
	protected LocalBroadcastManager localBroadcastManager;
	/**
	 * Holds only the receiver from the latest registerBroadcast call; each call creates a new
	 * receiver and replaces this reference.
	 */
	protected BroadcastReceiver broadcastReceiver;

	public QuaviVexApp getQuaviVexApplication() {
		return (QuaviVexApp) getApplication();
	}

	public int getWindowOperateType() {
		return windowOperateType;
	}

	public void setWindowOperateType(int windowOperateType) {
		this.windowOperateType = windowOperateType;
	}

	public int getOpreateIcon() {
		return opreateIcon;
	}

	public void setOpreateIcon(int opreateIcon) {
		this.opreateIcon = opreateIcon;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// With no title the layout is left untouched, but the progress dialog below is still
		// created.
		if (getWindowTitle() != null) {
			// The banner is attached only if this view is a FrameLayout, LinearLayout,
			// RelativeLayout or TableLayout; otherwise it is inflated but never added.
			View viewLayout = findViewById(R.id.layout_parent);
			// Inflated without a parent, so its layout params are set explicitly before it is
			// added.
			View banner = LayoutInflater.from(this).inflate(
					R.layout.common_banner, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			banner.setLayoutParams(lp);

			// Index 0 makes the banner the first child, so it sits above the screen's own content.
			if (viewLayout instanceof FrameLayout) {
				((FrameLayout) viewLayout).addView(banner, 0, lp);
			}

			if (viewLayout instanceof LinearLayout) {
				((LinearLayout) viewLayout).addView(banner, 0, lp);
			}

			if (viewLayout instanceof RelativeLayout) {
				((RelativeLayout) viewLayout).addView(banner, 0, lp);
			}

			if (viewLayout instanceof TableLayout) {
				((TableLayout) viewLayout).addView(banner, 0, lp);
			}

			tvWindowTitle = (TextView) banner.findViewById(R.id.tvWindowTitle);
			ivBack = (ImageView) banner.findViewById(R.id.ivBack);
			ivOperate = (ImageView) banner.findViewById(R.id.ivOperate);

			// The operate type holds one value, so at most one of these type blocks applies.
			if (getWindowOperateType() == WINDOW_NORMAL && ivOperate != null) {
				ivOperate.setVisibility(View.GONE);
			}

			if (getWindowOperateType() == WINDOW_ADD && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_11);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onAdd(v);

					}
				});
			}

			if (getWindowOperateType() == WINDOW_SAVE && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_12);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSave(v);

					}
				});
			}

			if (getWindowOperateType() == WINDOW_EXPORT && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_13);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onExport(v);

					}
				});
			}

			if (getWindowOperateType() == WINDOW_REFLUSH && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_34);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onReflush(v);

					}
				});
			}

			if (getWindowOperateType() == WINDOW_SETTING && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_35);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onSetting(v);

					}
				});
			}
			if (getWindowOperateType() == WINDOW_USERINFO && ivOperate != null) {
				ivOperate.setVisibility(View.VISIBLE);
				ivOperate.setImageResource(R.drawable.icon_36);

				ivOperate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onUserInfo(v);

					}
				});
			}

			// Runs after the type blocks and replaces their listener: for example, with type
			// WINDOW_ADD and a custom icon set, a click calls onIconClick instead of onAdd.
			if (ivOperate != null && getOpreateIcon() != 0) {
				try {
					ivOperate.setVisibility(View.VISIBLE);
					ivOperate.setImageResource(getOpreateIcon());

					ivOperate.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onIconClick(v);

						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (ivBack != null) {
				ivBack.setVisibility(View.VISIBLE);
				ivBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBack(v);
					}
				});
			}
			if (tvWindowTitle != null) {
				tvWindowTitle.setText(getWindowTitle());
			}
			// 设置虚拟键的颜色
			if (checkDeviceHasNavigationBar(this) > 0) {
				// Moves the content up by the navigation bar height and fills that padding strip
				// with the banner colour. Each call to checkDeviceHasNavigationBar recomputes the
				// height and stores it in UserInfo again.
				getWindow()
						.getDecorView()
						.findViewById(android.R.id.content)
						.setPadding(0, 0, 0,
								checkDeviceHasNavigationBar(this));
				getWindow()
						.getDecorView()
						.findViewById(android.R.id.content)
						.setBackgroundColor(Color.parseColor("#3AB5E9"));
			}
		}

		progress = new MyProgressDialogSimple(this, "请稍后...");
		progress.setMessage("正在登录...");
	}

	public MyProgressDialogSimple getProgress() {
		// Lets callers get a dialog before initWidget has created one.
		if (progress == null) {
			progress = new MyProgressDialogSimple(this, "请稍后...");
		}
		return progress;
	}

	public void setProgress(MyProgressDialogSimple progress) {
		this.progress = progress;
	}

	/**
	 * classUrl must be a fully qualified activity class name in this app's package; a failure to
	 * start is only logged.
	 */
	public void startActivityByClassName(String classUrl) {
		try {
			

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClassName(this, classUrl);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void startActivityByClassName(String classUrl, Bundle bundle) {
		try {
		

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.setClassName(this, classUrl);
			intent.putExtras(bundle);
			startActivity(intent);
			 overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Goes through the overridden startActivity(Intent), so it also gets the slide-in transition
	 * and the exception guard.
	 */
	public void startActivity(Class<?> classObj) {
		try {
			

			Intent intent = new Intent(this, classObj);
			this.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void setRootView() {
		// xUtils injection reads the subclass's @ContentView annotation to set the layout, so
		// subclasses declare their layout that way.
		x.view().inject(this);
	}

	/**
	 * No-op by default; subclasses registered as listeners on a request override it to handle that
	 * request's responses.
	 */
	@Override
	public void OnMessageResponse(String actionUrl, Object response) {

	}

	@Override
	public void startActivity(Intent intent) {
		try {

			// A failed start is caught and logged rather than crashing the calling screen.
			super.startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The transition has to be set after finish so that it applies to this close.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onBack(Object object) {
		// Called by the banner back button; subclasses override it to step back inside the screen
		// first.
		finish();
	}

	/**
	 * This and the hooks below are empty defaults, called by the banner action button that matches
	 * the operate type.
	 */
	@Override
	public void onSave(Object object) {

	}

	@Override
	public void onAdd(Object object) {

	}

	@Override
	public void onIconClick(Object object) {

	}

	@Override
	public void onExport(Object object) {

	}

	@Override
	public void onUserInfo(Object object) {

	}

	@Override
	public void onReflush(Object object) {

	}

	@Override
	public void onSetting(Object object) {

	}

	@Override
	public void onMessageInfo(Object object) {

	}

	/**
	 * 返回导航栏高度
	 */
	public int checkDeviceHasNavigationBar(Context context) {
		// The result is the real screen height minus the usable height. For example, 1920 real and
		// 1794 usable gives a bar of 126; with no bar it is 0. If getDpi fails it returns 0, so
		// the result is negative and initWidget skips the padding.
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int realh = getDpi() - windowManager.getDefaultDisplay().getHeight();
		// Stored so other code can read the bar height without recomputing it.
		UserInfo.getInstance().setNavigationBarHight(realh);
		return realh;
	}

	/**
	 * 获取屏幕的真实高度（含虚拟按键）
	 */
	private int getDpi() {
		// getRealMetrics is called by reflection and includes the navigation bar; on any failure
		// the height stays 0.
		int dpi = 0;
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, displayMetrics);
			dpi = displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;

	}

	/**
	 * Request codes checked in onActivityResult; callers must start the camera or video capture
	 * with these codes.
	 */
	public static final int TAKE_PICTURE = 1;
	public static final int REQUEST_CODE_Camera = 4;

	/**
	 * Registers a new receiver for exactly one action and forwards each matching broadcast to
	 * onReceiver.
	 */
	protected void registerBroadcast(String intentFilterAction) {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(QuaviVexActivity.this);
		IntentFilter itf = new IntentFilter();
		itf.addAction(intentFilterAction);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onReceiver(intent);
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, itf);
	}

	/**
	 * Empty by default; subclasses override it to handle broadcasts on the action they registered.
	 */
	protected void onReceiver(Intent intent) {

	}

	/**
	 * Sends with action "com.quavivex.mall". The manager is fetched here when registerBroadcast
	 * has not run.
	 */
	protected void sendBroadcasMessage(Bundle bundle) {
		Intent intent = new Intent("com.quavivex.mall");
		intent.putExtras(bundle);
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager
					.getInstance(QuaviVexActivity.this);
		}
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sends a bare intent with this action and no extras.
	 */
	protected void sendBroadcasMessage(String action) {
		Intent intent = new Intent(action);
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager
					.getInstance(QuaviVexActivity.this);
		}
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * Sends the intent as given, so its action must match a registered filter for anyone to
	 * receive it.
	 */
	protected void sendBroadcasMessage(Intent intent) {
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager
					.getInstance(QuaviVexActivity.this);
		}
		localBroadcastManager.sendBroadcast(intent);
	}

	public String getWindowTitle() {
		return windowTitle;
	}

	/**
	 * Also updates the visible banner text if the banner already exists, so a title can change
	 * after the screen is shown.
	 */
	public void setWindowTitle(String windowTitle) {
		this.windowTitle = windowTitle;
		if (tvWindowTitle != null) {
			tvWindowTitle.setText(windowTitle);
		}

	}

	/**
	 * Returns the device's internal data directory path, not external storage.
	 */
	public static String getRootCardPath() {
		return Environment.getDataDirectory().getPath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera capture: the "data" extra holds the returned bitmap. It is saved under the time
		// of the capture, so each capture gets an image path of its own.
		if (requestCode == TAKE_PICTURE && data != null
				&& resultCode == RESULT_OK) {
			try {
				if (data.hasExtra("data")) {
					Bitmap bitmap = data.getParcelableExtra("data");
					String name = String.valueOf(System.currentTimeMillis());
					FileUtils.saveBitmap(bitmap, name);
					// The path is rebuilt from FileUtils.SDPATH and the same time-based name
					// passed to saveBitmap.
					String fileName = FileUtils.SDPATH + name + ".JPEG";
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bitmap);
					takePhoto.setImagePath(fileName);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}

		// For video capture, the result extras must carry the video's "uri". A thumbnail is taken
		// from the resolved file path, and the bundled asset default_thumb.jpg is copied to a file
		// when the thumbnail cannot be written. If that copy also fails, thumbFile stays null,
		// getAbsolutePath throws, the outer catch logs it and nothing is added.
		if (requestCode == REQUEST_CODE_Camera && data != null
				&& resultCode == RESULT_OK) {
			try {
				Uri currImageURI = (Uri) data.getExtras().get("uri");
				Bitmap videoThumbBitmp = FileUtil
						.getVideoThumb2(getRealPathFromURI(this, currImageURI));
				File thumbFile = FileUtil.bitmap2File(videoThumbBitmp);
				if (thumbFile == null) {
					try {
						InputStream is = getQuaviVexApplication().getAssets()
								.open("default_thumb.jpg");
						thumbFile = FileUtil.inputStream2File(is);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(videoThumbBitmp);
				takePhoto.setImagePath(thumbFile.getAbsolutePath());
				Bimp.tempSelectBitmap.add(takePhoto);

				System.out.println("缩略图路径" + thumbFile.getAbsolutePath());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The URL and title extras are read back by QuaviVexWebViewActivity.initWidget.
	 */
	protected void openWebView(String actionUrl, String title) {
		Intent intent = new Intent(this, QuaviVexWebViewActivity.class);
		intent.putExtra(QuaviVexWebViewActivity.WEBURL, actionUrl);
		intent.putExtra(QuaviVexWebViewActivity.WEBTITLE, title);
		startActivity(intent);

	}

	public void showToast(final String message) {

		// Posted to the UI thread, so it can be called from background callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ToastView toast = new ToastView(QuaviVexActivity.this, message);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	private String getRealPathFromURI(Context context, Uri contentUri) {
		String fileName;
		// Asks the content resolver for the file path column of the URI.
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null,
				null, null);
		if (cursor == null) {
			// With no cursor (for example a plain file URI), the URI's own path is used instead.
			fileName = contentUri.getPath();
		} else {
			try {
				cursor.moveToFirst();
				int idx = cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				fileName = cursor.getString(idx);
			} finally {
				// Closed in finally so the cursor is released even if reading the column fails.
				cursor.close();
			}
		}
		return fileName;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the screen with the slide-out transition; other keys go on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
