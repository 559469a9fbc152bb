/*
 * Tests the base screen's behaviour through the phone login screen: the banner in each window
 * mode, starting screens by class name, broadcasts, turning camera and video results into selected
 * images, and toasts. Every check is made on Robolectric shadows, with the main looper run by hand
 * wherever work is posted.
 */
package com.quavivex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.ShopTestBase;
import com.quavivex.common.photo.util.Bimp;
import com.quavivex.common.photo.util.ImageItem;
import com.quavivex.common.utils.ToastUtil;
import com.quavivex.common.widget.ToastView;
import com.quavivex.main.activity.LoginActivity;
import com.quavivex.main.activity.LoginPhoneActivity;
import com.quavivex.main.activity.MainActivity;
import com.quavivex.mall.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

public class QuaviVexActivityTest extends ShopTestBase {

	/** The phone login screen in another banner mode, noting which hook a click reaches. */
	public static class ModeScreen extends LoginPhoneActivity {
		/**
		 * The last hook a click reached; it stays null until a click lands on the operate icon.
		 */
		String hook;

		@Override
		public void initWidget() {
			// Mode and icon are set before super.initWidget, so the banner is built with them.
			setWindowOperateType(getIntent().getIntExtra("mode", WINDOW_NORMAL));
			setOpreateIcon(getIntent().getIntExtra("icon", 0));
			super.initWidget();
		}

		@Override public void onAdd(Object o) { hook = "add"; }
		@Override public void onSave(Object o) { hook = "save"; }
		@Override public void onExport(Object o) { hook = "export"; }
		@Override public void onReflush(Object o) { hook = "reflush"; }
		@Override public void onSetting(Object o) { hook = "setting"; }
		@Override public void onUserInfo(Object o) { hook = "userinfo"; }
		@Override public void onIconClick(Object o) { hook = "icon"; }
	}

	@Test
	public void theBannerShowsTitleBackAndTheIconOfEachMode() throws Exception {
		// Each row holds the mode, a custom icon or 0, the expected drawable and the expected
		// hook. The last row shows that a custom icon both replaces the mode's drawable and sends
		// clicks to onIconClick.
		Object[][] modes = { { 2, 0, R.drawable.icon_11, "add" }, { 3, 0, R.drawable.icon_12, "save" },
				{ 4, 0, R.drawable.icon_13, "export" }, { 5, 0, R.drawable.icon_34, "reflush" },
				{ 6, 0, R.drawable.icon_35, "setting" }, { 7, 0, R.drawable.icon_36, "userinfo" },
				{ 2, R.drawable.ic_launcher, R.drawable.ic_launcher, "icon" } };
		for (Object[] m : modes) {
			// Cast to int because the rows hold Integer objects, and getIntExtra reads only an
			// extra stored through the int overload of putExtra.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModeScreen.class)
					.putExtra("mode", (int) m[0]).putExtra("icon", (int) m[1]);
			ModeScreen screen = Robolectric.buildActivity(ModeScreen.class, intent).setup().get();
			ImageView operate = screen.findViewById(R.id.ivOperate);
			// getCreatedFromResId tells which drawable resource the icon was loaded from.
			assertEquals(m[2], shadowOf(operate.getDrawable()).getCreatedFromResId());
			// click waits out the quick-click guard, so the clicks made in successive rows all
			// land.
			click(screen, R.id.ivOperate);
			assertEquals(m[3], screen.hook);
		}
		LoginPhoneActivity normal = Robolectric.setupActivity(LoginPhoneActivity.class);
		assertEquals("手机登录", ((TextView) normal.findViewById(R.id.tvWindowTitle)).getText());
		assertEquals(View.GONE, normal.findViewById(R.id.ivOperate).getVisibility());
		// A key other than back is not consumed.
		assertFalse(normal.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		// The back button finishes the screen.
		click(normal, R.id.ivBack);
		assertTrue(normal.isFinishing());
	}

	@Test
	public void startsAScreenByClassNameAndPrintsAnUnknownOne() {
		QuaviVexActivity screen = Robolectric.setupActivity(LoginPhoneActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "phone");
		// The bundle's extras are carried over into the started intent.
		screen.startActivityByClassName(LoginActivity.class.getName(), bundle);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("phone", next.getStringExtra("from"));
		// With activity checks on, Robolectric throws when asked to start an unregistered class.
		// The call below must therefore handle the unknown name without starting anything.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		screen.startActivityByClassName("com.quavivex.NoSuchScreen");
		assertNull(started(screen));
	}

	@Test
	public void aScreenThatNeverRegisteredStillBroadcasts() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// This screen registered no receiver, yet its broadcast still reaches MainActivity's
		// receiver.
		QuaviVexActivity screen = Robolectric.setupActivity(QuaviVexActivity.class);
		// A close action sent to MainActivity.TAG makes the main screen finish.
		screen.sendBroadcasMessage(new Intent(MainActivity.TAG).putExtra("action", "close"));
		// Local broadcasts are delivered through the main looper, so it is run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void aCameraPhotoBecomesASelectedImage() throws Exception {
		QuaviVexActivity screen = Robolectric.setupActivity(LoginPhoneActivity.class);
		// A result without a data extra adds nothing to the selection.
		screen.onActivityResult(QuaviVexActivity.TAKE_PICTURE, Activity.RESULT_OK, new Intent());
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		screen.onActivityResult(QuaviVexActivity.TAKE_PICTURE, Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		// Files are named by the millisecond, so the short sleep keeps the two photos from getting
		// the same name.
		Thread.sleep(5);
		screen.onActivityResult(QuaviVexActivity.TAKE_PICTURE, Activity.RESULT_OK,
				new Intent().putExtra("data", photo));
		String first = Bimp.tempSelectBitmap.get(0).getImagePath();
		// Different paths show that each photo got its own file.
		assertNotEquals(first, Bimp.tempSelectBitmap.get(1).getImagePath());
		assertTrue(new File(first).isFile());
	}

	@Test
	public void aVideoGetsItsThumbnailOrTheDefaultOne() throws Exception {
		QuaviVexActivity screen = Robolectric.setupActivity(LoginPhoneActivity.class);
		File video = File.createTempFile("clip", ".mp4");
		Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The shadow retriever now returns this frame for the video's path.
		ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
		Intent result = new Intent().putExtra("uri", Uri.fromFile(video));
		screen.onActivityResult(QuaviVexActivity.REQUEST_CODE_Camera, Activity.RESULT_OK, result);
		// The thumbnail is the video's own frame.
		assertTrue(frame.sameAs(Bimp.tempSelectBitmap.get(0).getBitmap()));
		assertTrue(new File(Bimp.tempSelectBitmap.get(0).getImagePath()).isFile());
		// With the shadow's frames cleared, no frame comes back for the same video.
		ShadowMediaMetadataRetriever.reset();
		screen.onActivityResult(QuaviVexActivity.REQUEST_CODE_Camera, Activity.RESULT_OK, result);
		ImageItem fallback = Bimp.tempSelectBitmap.get(1);
		// Without a frame, the item keeps no bitmap, and its file is the default thumbnail,
		// checked by its exact length.
		assertNull(fallback.getBitmap());
		assertEquals(772, new File(fallback.getImagePath()).length());
	}

	@Test
	public void toastsShowInTheMiddleOrLongAndShort() {
		QuaviVexActivity screen = Robolectric.setupActivity(LoginPhoneActivity.class);
		// showToast uses a centred ToastView, unlike ToastUtil's plain toasts.
		screen.showToast("你好");
		assertEquals("你好", lastToast());
		assertTrue(ShadowToast.getLatestToast() instanceof ToastView);
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
		ToastUtil.showLong(screen, "long");
		assertEquals("long", lastToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		ToastUtil.showShort(screen, "short");
		assertEquals("short", lastToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// None of these toast calls shows the screen's wait dialog.
		assertFalse(screen.getProgress().isShowing());
	}
}
