/*
 * Checks the typed name and password, then sends the name with the password's MD5 through
 * LoginRequest. Closes itself when the answer to the Spring Security check path arrives. It also
 * listens for the login-success broadcast, so a phone or WeChat login started from here closes it
 * as well.
 */
package com.quavivex.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.common.utils.StringUtils;
import com.quavivex.mall.wxapi.WeixinLoginActivity;
import com.quavivex.main.model.Member;
import com.quavivex.main.request.LoginRequest;
import com.quavivex.mall.R;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Account login with name and password; it also leads to phone and WeChat login, and closes when
 * either of them succeeds.
 */
@ContentView(R.layout.activity_main_login)
public class LoginActivity extends QuaviVexActivity {

	@ViewInject(R.id.et_name)
	private EditText etName;

	@ViewInject(R.id.et_password)
	private EditText etPassword;

	private LoginRequest request;

	@Override
	public void initWidget() {
		setWindowTitle("登录");
		super.initWidget();
		request = new LoginRequest(this);
		// The activity takes the answer itself, through OnMessageResponse below.
		request.addResponseListener(this);
		// Every broadcast with this action reaches onReceiver and closes the screen.
		registerBroadcast("com.quavivex.is_login_success");
	}

	//登陆
	@Event(R.id.btn_login)
	private void getEventLogin(View view) {
		// The name is trimmed but the password is not, so spaces in a password count.
		String name = etName.getText().toString().trim();
		String password = etPassword.getText().toString();
		if (StringUtils.isNullOrEmpty(name)) {
			showToast("请输入帐号");
		} else if (StringUtils.isNullOrEmpty(password)) {
			showToast("请输入密码");
		} else {
			// The server keeps and checks the password's MD5 in hex.
			Member member = new Member();
			member.setName(name);
			member.setPasswd(MD5.md5(password));
			request.login(member);
		}
	}

	@Event(R.id.tv_login_phone)
	private void getEventPhone(View view) {
		startActivity(LoginPhoneActivity.class);
	}

	@Event(R.id.tv_login_weixin)
	private void getEventWeixin(View view) {
		startActivity(WeixinLoginActivity.class);
	}

	@Override
	protected void onReceiver(Intent intent) {
		// Closes on any intent it receives, since the login-success action is the only one
		// registered here.
		finish();
	}

	@Override
	public void OnMessageResponse(String url, Object jsonResponse) {
		// Only the end of the path is compared, so any answer to that path closes the screen,
		// whatever its code.
		if (url.endsWith("j_spring_security_check")) {
			finish();
		}
	}
}
