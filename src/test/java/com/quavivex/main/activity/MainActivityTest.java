package com.quavivex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.webkit.WebView;

import com.quavivex.ShopTestBase;
import com.quavivex.base.QuaviVexApp;
import com.quavivex.common.widget.ZtWebView;
import com.quavivex.main.fragment.FragmentIndex;
import com.quavivex.mall.R;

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
