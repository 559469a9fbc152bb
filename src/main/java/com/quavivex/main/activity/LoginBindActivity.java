/*
 * Binds a phone number to a WeChat account, then logs in. The open id and nickname come from the
 * launching intent's extras, the user requests an SMS code, and submitting it sends a bind call
 * with number, code and open id. OnMessageResponse chains the replies: a sent code starts the
 * resend countdown, a bind reply's member feeds a login call, and the login reply broadcasts
 * success and finishes the activity.
 */
package com.quavivex.main.activity;

import android.os.Bundle;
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

@ContentView(R.layout.activity_main_loginbind)
public class LoginBindActivity extends QuaviVexActivity{

	@ViewInject(R.id.et_tel)
	private EditText etTel;
	
	@ViewInject(R.id.et_Code)
	private EditText etCode;
	
	@ViewInject(R.id.btCode)
	private TextView btCode;
	
	@ViewInject(R.id.btn_login)
	private Button btnLogin;
	
	@ViewInject(R.id.tv_register)
	private TextView tv_register;
	
	private LoginRequest request;
	
	private String wxOpenId;
	
	private String wxNickName;
	
	public String getWxNickName() {
		return wxNickName;
	}

	public void setWxNickName(String wxNickName) {
		this.wxNickName = wxNickName;
	}

	public String getWxOpenId() {
		return wxOpenId;
	}

	public void setWxOpenId(String wxOpenId) {
		this.wxOpenId = wxOpenId;
	}

	@Override
	public void initWidget() {
		setWindowTitle("登录绑定");
		super.initWidget();
		// The request reports its replies to this activity's OnMessageResponse, so the listener
		// must be added before any button can send a call.
		request = new LoginRequest(this);
		request.addResponseListener(this);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			this.setWxOpenId(bundle.getString("wxOpenId"));
			this.setWxNickName(bundle.getString("wxNickName"));
			tv_register.setText("亲爱的微信用户："+this.getWxNickName());
		}
		
		//检测手机号
		etTel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button becomes clickable only when both phone and code are non-empty, so
				// this field's own text and both fields are read directly.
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
				// The pattern accepts any run of digits, including none. Typing 138a fails the
				// match, shows a toast and empties the whole field, and the empty text that reruns
				// the watchers then passes.
				String numX = "[0-9]*";

				Pattern p = Pattern.compile(numX);

				Matcher m = p.matcher(s);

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
	
	//绑定登陆
	@Event(R.id.btn_login)
	private void getEventLogin(View view){
		if(StringUtils.isNullOrEmpty(etCode.getText().toString().trim())){
			showToast("请输入验证码");
		}else{
			CheckCode code = new CheckCode();
			code.setMobile(etTel.getText()+"");
			code.setCode(etCode.getText()+"");
			// Unlike the phone-only login, this request also carries the open id taken from the
			// launching extras.
			code.setWxOpenId(this.getWxOpenId());
			request.loginBind(code);
		}
	}
	
	/**
	 * Seconds left on the resend countdown; the timer sets it back to 90 when it finishes, so the
	 * next send starts full.
	 */
	private int times = 90;

	private Handler timesHandler = new Handler();

	// 验证码按钮倒计时，每秒执行一次，结束后恢复按钮
	private Runnable timesRun = new Runnable() {

		@Override
		public void run() {
			// Each run decrements, shows the new value and reposts itself one second later.
			// Starting at 90, the label counts 89 down to 0 over 90 seconds, and the next run,
			// finding 0, re-enables the button and restores its label.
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
		// Removing pending runs keeps the countdown from touching views after the activity is
		// gone.
		timesHandler.removeCallbacks(timesRun);
		super.onDestroy();
	}

	@Override
	public void OnMessageResponse(String url, Object jsonResponse) {
		if (url.endsWith("/app/open/v1/appcheckcodeopenaction/sendCheckCode.do")) {
			Toast.makeText(LoginBindActivity.this, "短信已发送!", Toast.LENGTH_LONG).show();
			// Removing before posting keeps a second send from starting a parallel chain that
			// would decrement times twice per second.
			timesHandler.removeCallbacks(timesRun);
			timesHandler.postDelayed(timesRun, 1000);
		}
		if (url.endsWith("/app/open/v1/appmemberopenaction/phoneBind.do")) {
			JsonResponse<Member> reponse = (JsonResponse<Member>) jsonResponse;
			// The member in the bind reply becomes the input of the login call, whose reply
			// arrives as the j_spring_security_check case below.
			request.login(reponse.getContent());
		}
		if (url.endsWith("j_spring_security_check")) {
			sendBroadcasMessage("com.quavivex.is_login_success");
			finish();
		}
	}
}
