package com.quavivex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;

import com.quavivex.ShopTestBase;
import com.quavivex.base.UserInfo;
import com.quavivex.mall.R;
import com.quavivex.mall.wxapi.WeixinLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends ShopTestBase {

	@Test
	public void logsInWithNameAndPassword() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.et_name, "alice");
		type(login, R.id.et_password, "alice123");
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertTrue(UserInfo.getInstance().isLogin());
		assertEquals("登录成功!", lastToast());
		assertTrue(CookieManager.getInstance().getCookie(serverUrl).contains("JSESSIONID="));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请输入帐号", lastToast());
		type(login, R.id.et_name, "alice");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", lastToast());
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		waitFor(() -> "帐号密码错误!".equals(lastToast()));
		assertFalse(UserInfo.getInstance().isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void leadsToPhoneAndWeixinLoginAndClosesOnTheirSuccess() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.tv_login_phone);
		assertEquals(LoginPhoneActivity.class.getName(), started(login));
		click(login, R.id.tv_login_weixin);
		assertEquals(WeixinLoginActivity.class.getName(), started(login));
		LocalBroadcastManager.getInstance(login)
				.sendBroadcast(new Intent("com.quavivex.is_login_success"));
		waitFor(login::isFinishing);
	}
}
