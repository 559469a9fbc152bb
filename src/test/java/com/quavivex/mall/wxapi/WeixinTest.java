package com.quavivex.mall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quavivex.ShopTestBase;
import com.quavivex.base.UserInfo;
import com.quavivex.common.utils.JsonUtils;
import com.quavivex.main.activity.LoginBindActivity;
import com.quavivex.main.model.CheckCode;
import com.quavivex.main.request.LoginRequest;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class WeixinTest extends ShopTestBase {

	/** Starts the screen with WeChat's answer of the type and error code in its intent. */
	private static <T extends Activity> T answer(Class<T> screen, int type, int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(WXAPIFactory.EXTRA_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void weixinLoginAsksWeixinAndCloses() {
		assertTrue(Robolectric.setupActivity(WeixinLoginActivity.class).isFinishing());
	}

	@Test
	public void answersOfWeixinShowTheirToasts() {
		String[][] cases = { { "1", "-4", "认证被否决" }, { "1", "-2", "登录取消" },
				{ "2", "-2", "分享取消" }, { "1", "-1", "微信登录失败：-1" } };
		for (String[] c : cases) {
			WXEntryActivity entry = answer(WXEntryActivity.class, Integer.parseInt(c[0]),
					Integer.parseInt(c[1]));
			assertEquals(c[2], lastToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void sharesAWebPageToAChatOrTheTimeline() {
		WeixinLoginActivity weixin = Robolectric.setupActivity(WeixinLoginActivity.class);
		weixin.wechatShare(0);
		weixin.wechatShare(1);
		assertTrue(answer(WXEntryActivity.class, 2, 0).isFinishing());
		assertEquals("分享成功", lastToast());
	}

	@Test
	public void weixinApiAnswersAreReadAsJson() throws Exception {
		HttpServer api = answering("{\"openid\":\"wx-1\",\"access_token\":\"t\"}");
		try {
			assertEquals("wx-1", JsonUtils.initSSLWithHttpClinet("http://127.0.0.1:"
					+ api.getAddress().getPort() + "/sns/oauth2/access_token").getString("openid"));
		} finally {
			api.stop(0);
		}
	}

	private static WXEntryActivity loginWeixin(String openId) {
		WXEntryActivity entry = Robolectric.setupActivity(WXEntryActivity.class);
		LoginRequest request = new LoginRequest(entry);
		request.addResponseListener(entry);
		CheckCode code = new CheckCode();
		code.setWxOpenId(openId);
		code.setName("Neo");
		request.loginWeixin(code);
		return entry;
	}

	@Test
	public void aMemberWithAMobileIsLoggedIn() throws Exception {
		WXEntryActivity entry = loginWeixin("wx-bob");
		waitFor(entry::isFinishing);
		assertTrue(UserInfo.getInstance().isLogin());
	}

	@Test
	public void aWeixinUserWithoutAMobileGoesToBinding() throws Exception {
		WXEntryActivity entry = loginWeixin("wx-unbound");
		waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
		Intent bind = shadowOf(entry).getNextStartedActivity();
		assertEquals(LoginBindActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("wx-unbound", bind.getStringExtra("wxOpenId"));
		assertEquals("Neo", bind.getStringExtra("wxNickName"));
	}

	@Test
	public void anEmptyAnswerOfTheWeixinLoginFails() throws Exception {
		HttpServer empty = answering("");
		System.setProperty("server_url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
		try {
			WXEntryActivity entry = loginWeixin("wx-bob");
			waitFor(() -> "登录失败".equals(lastToast()));
			assertTrue(entry.isFinishing());
		} finally {
			System.setProperty("server_url", serverUrl);
			empty.stop(0);
		}
	}
}
