/*
 * Web screen that loads the URL passed under WEBURL into a ZtWebView, shows load progress in a bar
 * and takes the page title as the window title. The banner defaults to a refresh button that
 * reloads the page, and back steps through web history before closing. Links caught by the
 * ZtWebView listener open login, log out, or start a tenpay order through PayRequest. That
 * request's response comes back in OnMessageResponse, which sends a PayReq through IWXAPI. The pay
 * result then returns as a local broadcast on "com.quavivex.mall", which onReceiver passes to the
 * page's script functions.
 */
package com.quavivex.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.quavivex.base.UserInfo;
import com.quavivex.base.model.JsonResponse;
import com.quavivex.common.utils.StringUtils;
import com.quavivex.common.utils.ToastUtil;
import com.quavivex.common.widget.JavaScriptInteface;
import com.quavivex.common.widget.ZtProgress;
import com.quavivex.common.widget.ZtWebView;
import com.quavivex.main.activity.LoginActivity;
import com.quavivex.main.request.PayRequest;
import com.quavivex.mall.R;

import java.util.Map;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.common_webview)
public class QuaviVexWebViewActivity extends QuaviVexActivity {
	/**
	 * Extra keys set by openWebView and read in initWidget.
	 */
	public static final String WEBURL = "weburl";
	public static final String WEBTITLE = "webtitle";
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Null until initWidget finds it in the layout.
	 */
	ZtWebView webView;
	private ZtProgress dialog = null;

	@Override
	public void onBack(Object object) {
		// Steps back through the page history first; the screen closes only when there is no
		// history left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBack(object);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// True means the key was used to go back in the page history.
		boolean result = true;
		// The hardware back key follows the same rule as the banner back; other keys go to the
		// base.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private PayRequest request;

	@Override
	public void initData() {
		super.initData();
		// Resizing for the soft keyboard keeps the page's focused input fields visible, and the
		// keyboard starts hidden.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// This activity is registered as the listener, so PayRequest responses arrive in
		// OnMessageResponse.
		request = new PayRequest(this);
		request.addResponseListener(this);
		// WXPayEntryActivity broadcasts the pay result on this action.
		registerBroadcast("com.quavivex.mall");

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initWidget() {

		// Read before super.initWidget so the banner is built with this title; an empty URL extra
		// keeps any url set earlier through setUrl.
		Intent intent = getIntent();
		if (intent != null) {
			String url = intent.getStringExtra(WEBURL);
			if (!StringUtils.isNullOrEmpty(url)) {
				this.url = url;
			}
			String title = intent.getStringExtra(WEBTITLE);
			setWindowTitle(title);
		}

		// Only the default type is switched to refresh, so a subclass that chose another button
		// keeps it.
		if (getWindowOperateType() == WINDOW_NORMAL) {
			setWindowOperateType(WINDOW_REFLUSH);
		}

		// Placeholder title, replaced when the page reports its own title through onReceivedTitle.
		if (StringUtils.isNullOrEmpty(getWindowTitle())) {
			setWindowTitle("加载中...");
		}
		super.initWidget();

		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar);

		webView = (ZtWebView) findViewById(R.id.webview_webView);
		webView.setShowDialog(false);
		webView.setActivity(this);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden, and the next load below 100 shows it again.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setWindowTitle(title);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);

		if (url != null) {
			webView.loadUrl(url);
		}

		// Exposed to page script as window.quavivex.
		getWebView().addJavascriptInterface(
				new JavaScriptInteface() {
					@SuppressWarnings("unused")
					@JavascriptInterface
					public void showLoginForm() {

					}
				},
				"quavivex");
		webView.setListerner(new ZtWebView.ZtWebViewListerner() {
			@Override
			public void onLoginUrl(Object obj) {
				startActivity(LoginActivity.class);
			}

			@Override
			public void onTenpayUrl(Object obj) {
				// The string concatenation turns a null object into the text "null" rather than
				// throwing.
				request.tenpay("" + obj);
			}

			@Override
			public void onAlipayUrl(Object obj) {

			}

			@Override
			public void onLoginOut(Object obj) {
				// Clears the stored login state before closing the screen.
				UserInfo.getInstance().loginOut();
				finish();
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
				dialog.cancel();
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	private JavaScriptInteface javaScriptInteface;

	public JavaScriptInteface getJavaScriptInteface() {
		return javaScriptInteface;
	}

	public void setJavaScriptInteface(JavaScriptInteface javaScriptInteface) {
		this.javaScriptInteface = javaScriptInteface;
	}

	protected void showDialog(final String message) {
		dialog = ZtProgress.show(QuaviVexWebViewActivity.this, message, false,
				null);
	}

	protected void cancelDialog() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onReflush(Object object) {
		super.onReflush(object);
		webView.reload();
	}

	@Override
	public void OnMessageResponse(String actionUrl, Object response) {

		// Only the tenpay response is handled. The response content map supplies the PayReq
		// fields, and any cast or lookup failure falls into the catch, which shows the same
		// failure toast as a refused sendReq.
		if (actionUrl.endsWith("/app/mall/pay/tenpay/tenpayAjax.do")) {
			try {
				JsonResponse<Map<String, String>> reponse = (JsonResponse<Map<String, String>>) response;
				Map<String, String> dataObj = reponse.getContent();
				final IWXAPI msgApi;
				PayReq req = new PayReq();
				// 微信支付接口的appid
				msgApi = WXAPIFactory.createWXAPI(this,
						"YOUR_WX_APP_ID");
				msgApi.registerApp("YOUR_WX_APP_ID");
				req.appId = dataObj.get("appid");
				req.partnerId = dataObj.get("partnerid");
				req.prepayId = dataObj.get("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr = dataObj.get("noncestr");
				req.timeStamp = dataObj.get("timestamp");
				req.sign = dataObj.get("sign");
				boolean isSend = msgApi.sendReq(req);
				if (isSend == false) {
					ToastUtil.showLong(QuaviVexWebViewActivity.this,
							"微信支付请求失败");
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				ToastUtil.showLong(QuaviVexWebViewActivity.this, "微信支付请求失败");
			}
		}
	}

	@Override
	protected void onReceiver(Intent intent) {
		// Expects extras with the result type stored under the key "com.quavivex.mall". The page
		// must define tenpaySuccess and tenpayFail.
		Bundle bundle = intent.getExtras();
		String broadcastType = bundle.getString("com.quavivex.mall");
		// Any other result type is ignored.
		if ("BROADCAST_TYPE_TENPAYSUCCESS".equals(broadcastType)) {
			webView.loadUrl("javascript:tenpaySuccess();");// 调用js中的tenpaySuccess方法
		}

		if ("BROADCAST_TYPE_TENPAYFAIL".equals(broadcastType)) {
			webView.loadUrl("javascript:tenpayFail();");// 调用js中的tenpayFail方法
		}
	}
}
