package com.quavivex.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.ShopTestBase;
import com.quavivex.base.UserInfo;
import com.quavivex.common.widget.ZtProgress;
import com.quavivex.main.activity.LoginActivity;
import com.quavivex.main.activity.MainH5Activity;
import com.quavivex.mall.R;
import com.quavivex.mall.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

public class QuaviVexWebViewActivityTest extends ShopTestBase {

	private QuaviVexWebViewActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuaviVexWebViewActivity.class)
				.putExtra(QuaviVexWebViewActivity.WEBURL, serverUrl + path)
				.putExtra(QuaviVexWebViewActivity.WEBTITLE, "购物车");
		return Robolectric.buildActivity(QuaviVexWebViewActivity.class, intent).setup().get();
	}

	private static WebView web(QuaviVexWebViewActivity screen) {
		return (WebView) screen.getWebView().getView();
	}

	private static ShadowWebView shadow(QuaviVexWebViewActivity screen) {
		return shadowOf(web(screen));
	}

	private static String title(QuaviVexWebViewActivity screen) {
		return ((TextView) screen.findViewById(R.id.tvWindowTitle)).getText().toString();
	}

	@Test
	public void showsThePageWithTitleProgressRefreshAndBack() throws Exception {
		QuaviVexWebViewActivity screen = open("app/mall/shoppingcar/shoppingCar.do");
		assertEquals(serverUrl + "app/mall/shoppingcar/shoppingCar.do", shadow(screen).getLastLoadedUrl());
		assertEquals("购物车", title(screen));
		shadow(screen).getWebChromeClient().onReceivedTitle(web(screen), "shoppingCar");
		assertEquals("shoppingCar", title(screen));
		ProgressBar bar = screen.findViewById(R.id.myProgressBar);
		shadow(screen).getWebChromeClient().onProgressChanged(web(screen), 100);
		assertEquals(View.GONE, bar.getVisibility());
		shadow(screen).getWebChromeClient().onProgressChanged(web(screen), 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
		click(screen, R.id.ivOperate);
		assertEquals(1, shadow(screen).getReloadInvocations());
		shadow(screen).setCanGoBack(true);
		click(screen, R.id.ivBack);
		assertEquals(1, shadow(screen).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		shadow(screen).setCanGoBack(false);
		click(screen, R.id.ivBack);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void mainH5ShowsTheShopHome() {
		MainH5Activity h5 = Robolectric.setupActivity(MainH5Activity.class);
		assertEquals("http://app.shop.example/app/mall/home/index.do", shadow(h5).getLastLoadedUrl());
	}

	@Test
	public void pageLinksGoToLoginPayOrLogoutAndOthersLoadInPlace() throws Exception {
		QuaviVexWebViewActivity screen = open("app/mall/home/index.do");
		android.webkit.WebViewClient client = shadow(screen).getWebViewClient();
		client.shouldOverrideUrlLoading(web(screen), serverUrl + "app/mall/goods/1.do");
		assertEquals(serverUrl + "app/mall/goods/1.do", shadow(screen).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web(screen), serverUrl + "app/mall/member/login.do");
		assertEquals(LoginActivity.class.getName(), started(screen));
		client.shouldOverrideUrlLoading(web(screen), serverUrl + "app/mall/pay/tenpay.do?sno=NO7");
		waitFor(() -> "微信支付请求失败".equals(lastToast()));
		UserInfo.getInstance().setLogin(true);
		client.shouldOverrideUrlLoading(web(screen), serverUrl + "app/mall/member/logout.do");
		assertFalse(UserInfo.getInstance().isLogin());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aLoadingDialogShowsWhileAPageLoadsWhenAsked() {
		QuaviVexWebViewActivity screen = open("app/mall/home/index.do");
		screen.webView.setShowDialog(true);
		shadow(screen).getWebViewClient().onPageStarted(web(screen), serverUrl, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ZtProgress);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadow(screen).getWebViewClient().onPageFinished(web(screen), serverUrl);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void pay(int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get().isFinishing());
	}

	@Test
	public void thePayResultReachesThePage() {
		QuaviVexWebViewActivity screen = open("app/mall/home/index.do");
		pay(0);
		assertEquals("微信支付成功", lastToast());
		assertEquals("javascript:tenpaySuccess();", shadow(screen).getLastLoadedUrl());
		String[][] failures = { { "-4", "微信支付授权失败" }, { "-2", "微信支付取消" }, { "-1", "微信支付失败-1" } };
		for (String[] f : failures) {
			pay(0);
			pay(Integer.parseInt(f[0]));
			assertEquals(f[1], lastToast());
			assertEquals("javascript:tenpayFail();", shadow(screen).getLastLoadedUrl());
		}
	}
}
