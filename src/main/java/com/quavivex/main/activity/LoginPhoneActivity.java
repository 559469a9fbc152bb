/*
 * Logs a user in with a phone number and an SMS code. The user requests a code for the typed
 * number, then submits number and code as a phone-login request. Replies arrive in
 * OnMessageResponse: a sent code starts the 90-second resend countdown, a phone-login reply passes
 * the returned member to a second login call, and that call's reply broadcasts success and
 * finishes the activity. Text watchers keep the login button clickable only while both fields are
 * non-empty, and they clear the phone field on any non-digit.
 */
package com.quavivex.main.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.base.activity.QuaviVexActivity;
import com.quavivex.base.model.JsonResponse;
import com.quavivex.common.utils.StringUtils;
import com.quavivex.main.model.CheckCode;
import com.quavivex.main.model.Member;
import com.quavivex.main.request.LoginRequest;
import com.quavivex.mall.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_loginphone)
public class LoginPhoneActivity extends QuaviVexActivity{

	@ViewInject(R.id.et_tel)
	private EditText etTel;
	
	@ViewInject(R.id.et_Code)
	private EditText etCode;
	
	@ViewInject(R.id.btCode)
	private TextView btCode;
	
	@ViewInject(R.id.btn_login)
	private Button btnLogin;
	
	private LoginRequest request;
	
	@Override
	public void initWidget() {
		setWindowTitle("手机登录");
		super.initWidget();
		request = new LoginRequest(this);
		// Registering this activity as listener is what routes every reply of this request to
		// OnMessageResponse.
		request.addResponseListener(this);
		
		//检测手机号
		etTel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs for every edit of the phone field; an empty code field keeps the
				// button unclickable however much is typed here.
				if(!"".equals(s.toString()) && !"".equals(etTel.getText().toString()) && !"".equals(etCode.getText().toString())){
					btnLogin.setClickable(true);
				}else{
					btnLogin.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String numX = "[0-9]*";

				Pattern p = Pattern.compile(numX);

				Matcher m = p.matcher(s);

				// The whole text must be digits, so one bad character, such as a pasted space,
				// discards everything typed. The resulting empty text matches, so the reset does
				// not loop.
				if (!m.matches()) {

					showToast("请输入正确的手机号");
					etTel.setText("");
				}
			}
		});
		
		//检测手机号
		etTel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!"".equals(s.toString()) && !"".equals(etTel.getText().toString()) && !"".equals(etCode.getText().toString())){
					btnLogin.setClickable(true);
				}else{
					btnLogin.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//检测验证码
		etCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!"".equals(s.toString()) && !"".equals(etTel.getText().toString()) && !"".equals(etCode.getText().toString())){
					btnLogin.setClickable(true);
				}else{
					btnLogin.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		registerBroadcast("com.quavivex.is_login_success");
	}
	
	//发送验证码
	@Event(R.id.btCode)
	private void getEventCode(View view){
		if(StringUtils.isNullOrEmpty(etTel.getText().toString().trim())){
			showToast("请输入手机号");
		}else{
			CheckCode code = new CheckCode();
			code.setMobile(etTel.getText()+"");
			request.getCheckCode(code);
		}
	}
	
	//登陆
	@Event(R.id.btn_login)
	private void getEventLogin(View view){
		// Only the code is checked for emptiness; the phone number is sent as typed, even when it
		// is empty.
		if(StringUtils.isNullOrEmpty(etCode.getText().toString().trim())){
			showToast("请输入验证码");
		}else{
			CheckCode code = new CheckCode();
			code.setMobile(etTel.getText()+"");
			code.setCode(etCode.getText()+"");
			request.loginPhone(code);
		}
	}
	
	private int times = 90;

	private Handler timesHandler = new Handler();

	// 验证码按钮倒计时，每秒执行一次，结束后恢复按钮
	private Runnable timesRun = new Runnable() {

		@Override
		public void run() {
			// Counting down from 90, the label reads 89 after the first second and 0 after the
			// ninetieth. The run after that restores the button and sets times back to 90.
			if (times > 0) {
				times--;
				btCode.setTextColor(getResources().getColor(R.color.system_font_color_fcfcfc));
				btCode.setEnabled(false);
				btCode.setText(times + "秒");
				timesHandler.postDelayed(this, 1000);
			} else {
				btCode.setTextColor(getResources().getColor(R.color.system_font_color_fcfcfc));
				btCode.setEnabled(true);
				btCode.setText("获取验证码");
				times = 90;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		timesHandler.removeCallbacks(timesRun);
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, Object jsonResponse) {
		if (url.endsWith("/app/open/v1/appcheckcodeopenaction/sendCheckCode.do")) {
			Toast.makeText(LoginPhoneActivity.this, "短信已发送!", Toast.LENGTH_LONG).show();
			// Cancelling any queued tick first means only one countdown chain is posted at a time.
			timesHandler.removeCallbacks(timesRun);
			timesHandler.postDelayed(timesRun, 1000);
		}
		if (url.endsWith("/app/open/v1/appmemberopenaction/phoneLogin.do")) {
			JsonResponse<Member> reponse = (JsonResponse<Member>) jsonResponse;
			// The member from the phone-login reply is handed to a further login call; only that
			// call's reply, matched below, ends the screen.
			request.login(reponse.getContent());
		}
		if (url.endsWith("j_spring_security_check")) {
			sendBroadcasMessage("com.quavivex.is_login_success");
			finish();
		}
	}
}
