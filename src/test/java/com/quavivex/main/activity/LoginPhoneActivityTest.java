package com.quavivex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.ShopTestBase;
import com.quavivex.base.UserInfo;
import com.quavivex.mall.R;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginPhoneActivityTest extends ShopTestBase {

	@Test
	public void logsInWithTheSmsCode() throws Exception {
		LoginPhoneActivity phone = Robolectric.setupActivity(LoginPhoneActivity.class);
		AtomicInteger successes = new AtomicInteger();
		LocalBroadcastManager.getInstance(phone).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				successes.incrementAndGet();
			}
		}, new IntentFilter("com.quavivex.is_login_success"));
		type(phone, R.id.et_tel, "13800000001");
		click(phone, R.id.btCode);
		waitFor(() -> "短信已发送!".equals(lastToast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TextView btCode = phone.findViewById(R.id.btCode);
		assertEquals("89秒", btCode.getText().toString());
		assertFalse(btCode.isEnabled());
		assertEquals(0xfffcfcfc, btCode.getCurrentTextColor());
		type(phone, R.id.et_Code, server.codeOf("13800000001"));
		click(phone, R.id.btn_login);
		waitFor(phone::isFinishing);
		assertTrue(UserInfo.getInstance().isLogin());
		assertEquals(1, successes.get());
	}

	@Test
	public void formRulesAndAWrongCode() throws Exception {
		LoginPhoneActivity phone = Robolectric.setupActivity(LoginPhoneActivity.class);
		click(phone, R.id.btCode);
		assertEquals("请输入手机号", lastToast());
		type(phone, R.id.et_tel, "138a");
		assertEquals("", ((EditText) phone.findViewById(R.id.et_tel)).getText().toString());
		type(phone, R.id.et_tel, "13800000001");
		click(phone, R.id.btn_login);
		assertEquals("请输入验证码", lastToast());
		type(phone, R.id.et_Code, "000000x");
		click(phone, R.id.btn_login);
		waitFor(() -> "请求失败!0".equals(lastToast()));
		assertFalse(UserInfo.getInstance().isLogin());
	}

	@Test
	public void aNullAnswerIsAnError() throws Exception {
		HttpServer empty = answering("");
		System.setProperty("server_url", "http://127.0.0.1:" + empty.getAddress().getPort() + "/");
		try {
			LoginPhoneActivity phone = Robolectric.setupActivity(LoginPhoneActivity.class);
			type(phone, R.id.et_tel, "13800000001");
			click(phone, R.id.btCode);
			waitFor(() -> "数据获取错误!".equals(lastToast()));
		} finally {
			System.setProperty("server_url", serverUrl);
			empty.stop(0);
		}
	}
}
