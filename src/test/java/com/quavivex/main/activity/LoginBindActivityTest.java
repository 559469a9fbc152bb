package com.quavivex.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.quavivex.ShopTestBase;
import com.quavivex.base.UserInfo;
import com.quavivex.mall.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginBindActivityTest extends ShopTestBase {

	private LoginBindActivity bind(String openId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginBindActivity.class)
				.putExtra("wxOpenId", openId).putExtra("wxNickName", "Neo");
		return Robolectric.buildActivity(LoginBindActivity.class, intent).setup().get();
	}

	@Test
	public void bindsTheWeixinUserToAPhoneAndLogsIn() throws Exception {
		LoginBindActivity bind = bind("wx-neo");
		assertEquals("亲爱的微信用户：Neo",
				((TextView) bind.findViewById(R.id.tv_register)).getText().toString());
		type(bind, R.id.et_tel, "13900000009");
		click(bind, R.id.btCode);
		waitFor(() -> server.codeOf("13900000009") != null);
		type(bind, R.id.et_Code, server.codeOf("13900000009"));
		click(bind, R.id.btn_login);
		waitFor(bind::isFinishing);
		assertTrue(UserInfo.getInstance().isLogin());
	}

	@Test
	public void code0ShowsTheServersOwnMessage() throws Exception {
		LoginBindActivity bind = bind("wx-neo2");
		type(bind, R.id.et_tel, "13900000008");
		type(bind, R.id.et_Code, "1");
		click(bind, R.id.btn_login);
		waitFor(() -> "验证码错误".equals(lastToast()));
	}
}
