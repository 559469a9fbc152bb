package com.quavivex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavivex.ShopTestBase;
import com.quavivex.base.QuaviVexApp;
import com.quavivex.base.UserInfo;
import com.quavivex.base.activity.QuaviVexWebViewActivity;
import com.quavivex.common.widget.ZtWebView;
import com.quavivex.main.fragment.FragmentCategory;
import com.quavivex.main.fragment.FragmentIndex;
import com.quavivex.main.fragment.FragmentMine;
import com.quavivex.main.fragment.FragmentShop;
import com.quavivex.mall.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ShopTestBase {

	@Test
	public void startsOnTheHomeTabWithTheShopHomePage() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getApplication() instanceof QuaviVexApp);
		assertTrue(main.findViewById(R.id.ivWork).isSelected());
		assertFalse(main.findViewById(R.id.ivMine).isSelected());
		assertTrue(shown(main) instanceof FragmentIndex);
		assertEquals(serverUrl + "app/mall/home/index.do", pageOf(shown(main)));
	}

	@Test
	public void tabsSwitchAtOnceOrAskForALogin() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.re_Project);
		assertTrue(shown(main) instanceof FragmentCategory);
		assertTrue(main.findViewById(R.id.ivProject).isSelected());
		assertFalse(main.findViewById(R.id.ivWork).isSelected());
		assertEquals(0xffda4644, ((TextView) main.findViewById(R.id.tvProject)).getCurrentTextColor());
		click(main, R.id.re_App);
		assertEquals(LoginActivity.class.getName(), started(main));
		assertTrue(shown(main) instanceof FragmentCategory);
		click(main, R.id.re_contact);
		Intent cart = shadowOf(main).getNextStartedActivity();
		assertEquals(serverUrl + "app/mall/shoppingcar/shoppingCar.do",
				cart.getStringExtra(QuaviVexWebViewActivity.WEBURL));
		UserInfo.getInstance().setLogin(true);
		click(main, R.id.re_Mine);
		assertTrue(shown(main) instanceof FragmentMine);
		assertEquals(serverUrl + "app/mall/mine/mine.do", pageOf(shown(main)));
		click(main, R.id.re_App);
		assertTrue(shown(main) instanceof FragmentShop);
		WebView shop = (WebView) ((ZtWebView) shown(main).getView().findViewById(R.id.webview_webView)).getView();
		assertEquals(1, shadowOf(shop).getReloadInvocations());
		assertNull(started(main));
	}

	@Test
	public void backTwiceWithin3SecondsExitsAndTheCloseBroadcastCloses() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals("再按一次退出", lastToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertFalse(main.isFinishing());
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertTrue(main.isFinishing());
		MainActivity other = Robolectric.setupActivity(MainActivity.class);
		LocalBroadcastManager.getInstance(other)
				.sendBroadcast(new Intent(MainActivity.TAG).putExtra("action", "close"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(other.isFinishing());
	}

	@Test
	public void touchListenersGetEveryTouch() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		List<MotionEvent> touches = new ArrayList<>();
		main.registerMyOnTouchListener(touches::add);
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		main.dispatchTouchEvent(touch);
		assertEquals(List.of(touch), touches);
	}

	private static Fragment shown(MainActivity main) {
		Fragment shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			shown = f.isHidden() ? shown : f;
		}
		return shown;
	}

	private static String pageOf(Fragment tab) {
		ZtWebView web = (ZtWebView) tab.getView().findViewById(R.id.webview_webView);
		return ((WebView) web.getView()).getUrl();
	}
}
