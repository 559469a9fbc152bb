/*
 * Sends the sign-in related POST requests through xUtils, each built as BaseRequestParams from a
 * server path, and hands results to the inherited OnMessageResponse under that same path string,
 * so a listener tells replies apart by path. Most requests show the inherited progress dialog and
 * dismiss it in every callback. getCheckCode, loginPhone and loginBind pass on only non-null
 * results whose code is not 0. login posts form credentials and, on code 1, copies the JSESSIONID
 * cookie from the xUtils cookie store into both web view cookie managers and fills the UserInfo
 * singleton before notifying.
 */
package com.quavivex.main.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.quavivex.base.UserInfo;
import com.quavivex.base.QuaviVexApp;
import com.quavivex.base.model.BaseRequest;
import com.quavivex.base.model.BaseRequestParams;
import com.quavivex.base.model.JsonResponse;
import com.quavivex.common.utils.LogUtil;
import com.quavivex.main.model.CheckCode;
import com.quavivex.main.model.LoginResponse;
import com.quavivex.main.model.Member;

import java.net.HttpCookie;
import java.util.List;

import org.kymjs.kjframe.ui.ViewInject;
import org.kymjs.kjframe.utils.KJLoger;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class LoginRequest extends BaseRequest {
	public LoginRequest(Context c) {
		super(c);
	}

	/**
	 * Posts the mobile number to the check-code endpoint; the listener hears only about accepted
	 * replies.
	 */
	public void getCheckCode(final CheckCode code) {
		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("/app/open/v1/appcheckcodeopenaction/sendCheckCode.do"));

		params.addParameter("mobile", code.getMobile());
		getProgress().show();
		x.http().post(params, new Callback.CommonCallback<JsonResponse<String>>() {
			@Override
			public void onSuccess(JsonResponse<String> result) {
				getProgress().dismiss();
				// A null result and code 0 both stop here with a toast, so on failure the listener
				// gets no call at all.
				if (result == null) {
					ViewInject.toast("数据获取错误!");
					return;
				} else if (result.getCode() == 0) {
					ViewInject.toast("请求失败!" + result.getCode());
					return;
				}
				OnMessageResponse("/app/open/v1/appcheckcodeopenaction/sendCheckCode.do", result);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The error is only logged and toasted; OnMessageResponse is not called, unlike in
				// loginWeixin.
				getProgress().dismiss();
				LogUtil.e(ex.getMessage());
				ViewInject.toast("网络加载失败，请检查您的网络");

			}

			@Override
			public void onCancelled(CancelledException cex) {
				getProgress().dismiss();
			}

			@Override
			public void onFinished() {
				getProgress().dismiss();
			}
		});
	}

	/**
	 * Shows no progress dialog and does no null or code check: the raw result, even null, goes to
	 * OnMessageResponse, and a network failure goes there as null.
	 */
	public void loginWeixin(final CheckCode checkCode) {
		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("/app/open/v1/appmemberopenaction/phoneWeixin.do"));
		params.addParameter("wxOpenId", checkCode.getWxOpenId());
		params.addParameter("wxNickName", checkCode.getName());
		x.http().post(params, new Callback.CommonCallback<JsonResponse<Member>>() {
			@Override
			public void onSuccess(final JsonResponse<Member> result) {
				OnMessageResponse("/app/open/v1/appmemberopenaction/phoneWeixin.do", result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e(ex.getMessage());
				OnMessageResponse("/app/open/v1/appmemberopenaction/phoneWeixin.do", null);
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {
			}

		});
	}

	/**
	 * Posts the mobile number with the check code, using the same null and code-0 filtering as
	 * getCheckCode.
	 */
	public void loginPhone(final CheckCode code) {
		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("/app/open/v1/appmemberopenaction/phoneLogin.do"));

		params.addParameter("mobile", code.getMobile());
		params.addParameter("code", code.getCode());
		getProgress().show();
		x.http().post(params, new Callback.CommonCallback<JsonResponse<Member>>() {
			@Override
			public void onSuccess(JsonResponse<Member> result) {
				getProgress().dismiss();
				if (result == null) {
					ViewInject.toast("数据获取错误!");
					return;
				} else if (result.getCode() == 0) {
					ViewInject.toast("请求失败!" + result.getCode());
					return;
				}
				OnMessageResponse("/app/open/v1/appmemberopenaction/phoneLogin.do", result);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				getProgress().dismiss();
				LogUtil.e(ex.getMessage());
				ViewInject.toast("网络加载失败，请检查您的网络");

			}

			@Override
			public void onCancelled(CancelledException cex) {
				getProgress().dismiss();
			}

			@Override
			public void onFinished() {
				progress.dismiss();
			}
		});
	}

	/**
	 * Binds a mobile number and check code to the WeChat open id taken from the same CheckCode.
	 */
	public void loginBind(final CheckCode code) {
		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("/app/open/v1/appmemberopenaction/phoneBind.do"));

		params.addParameter("mobile", code.getMobile());
		params.addParameter("code", code.getCode());
		params.addParameter("wxOpenId", code.getWxOpenId());
		getProgress().show();
		x.http().post(params, new Callback.CommonCallback<JsonResponse<Member>>() {
			@Override
			public void onSuccess(JsonResponse<Member> result) {
				getProgress().dismiss();
				if (result == null) {
					ViewInject.toast("数据获取错误!");
					return;
				} else if (result.getCode() == 0) {
					// Unlike the other requests, a code-0 reply shows the server's own message
					// rather than a fixed text.
					ViewInject.toast(result.getMessage());
					return;
				}
				OnMessageResponse("/app/open/v1/appmemberopenaction/phoneBind.do", result);

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				getProgress().dismiss();
				LogUtil.e(ex.getMessage());
				ViewInject.toast("网络加载失败，请检查您的网络");

			}

			@Override
			public void onCancelled(CancelledException cex) {
				getProgress().dismiss();
			}

			@Override
			public void onFinished() {
				getProgress().dismiss();
			}
		});
	}

	/**
	 * The user name gets the "APP_" prefix; for a member named "alice", j_username is "APP_alice".
	 * This uses getProgress(2), not the plain dialog.
	 */
	@SuppressLint("NewApi")
	public void login(final Member m) {

		BaseRequestParams params = new BaseRequestParams(
				BaseRequestParams.bulidFullServerUrl("j_spring_security_check"));
		params.addParameter("j_username", "APP_" + m.getName());
		params.addParameter("j_password", m.getPasswd());
		params.addParameter("loginTarget", "app");
		getProgress(2).show();
		x.http().post(params, new Callback.CommonCallback<LoginResponse>() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(final LoginResponse result) {

				if (result == null) {
					ViewInject.toast("数据获取错误!");
					return;
				} else {

					// Only code 1 counts as success; any other code, 0 included, shows the
					// account/password toast and skips cookie and UserInfo setup.
					if (result.getCode() == 1) {
						CookieSyncManager.createInstance(mContext);
						final CookieManager cm = CookieManager.getInstance();
						cm.setAcceptCookie(true);
						// Clears the old X5 cookies so a previous session id cannot be sent
						// alongside the new one.
						cm.removeAllCookie();
						android.webkit.CookieSyncManager.createInstance(QuaviVexApp.getInstance());
						// The xUtils cookie store holds the cookies received on its requests,
						// including the session cookie from this login reply.
						DbCookieStore instance = DbCookieStore.INSTANCE;
						List<HttpCookie> cookies = instance.getCookies();

						// Copy the session cookie into both the system and the X5 web view cookie stores
						for (HttpCookie cookie : cookies) {
							if ("JSESSIONID".equals(cookie.getName())) {
								// The session id is also stored in UserInfo, so code that does not
								// use the web views can still send it.
								UserInfo.getInstance().setSid(cookie.getValue());
								String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain="
										+ cookie.getDomain();
								// The cookie URL is the full server URL without its last
								// character; for a URL ending in "/", that slash is dropped.
								android.webkit.CookieManager.getInstance().setCookie(QuaviVexApp.getInstance()
										.getFullServerUrl()
										.substring(0, QuaviVexApp.getInstance().getFullServerUrl().length() - 1),
										cookieString);
								cm.setCookie(QuaviVexApp.getInstance().getFullServerUrl().substring(0,
										QuaviVexApp.getInstance().getFullServerUrl().length() - 1), cookieString);

								KJLoger.debug("登录成功！保存SESSION  URL="
										+ QuaviVexApp.getInstance().getFullServerUrl());

							}
						}

						// Only the X5 stores are synced or flushed here. Before Lollipop this uses
						// CookieSyncManager.sync, and from Lollipop on CookieManager.flush.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
							CookieSyncManager.getInstance().sync();
						} else {
							CookieManager.getInstance().flush();
						}
						// The name and password are stored exactly as passed in m, without the
						// "APP_" prefix.
						UserInfo.getInstance().setContext(mContext);
						UserInfo.getInstance().setLogin(true);
						UserInfo.getInstance().setUserId(result.getUserId());

						UserInfo.getInstance().setUserName(m.getName());

						UserInfo.getInstance().setUserMd5Password(m.getPasswd());
						// The listener is told before the dialog is dismissed. The dismissal is
						// wrapped in try, so an exception from it only prints a trace and the
						// success toast still shows.
						OnMessageResponse("j_spring_security_check", result);
						try {
							getProgress(2).dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						ViewInject.toast("登录成功!");

					} else {
						ViewInject.toast("帐号密码错误!");
					}

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				getProgress(2).dismiss();
				// The exception's text is appended to the toast.
				ViewInject.toast("网络加载失败，请检查您的网络" + ex);

			}

			@Override
			public void onCancelled(CancelledException cex) {
				getProgress(2).dismiss();
			}

			@Override
			public void onFinished() {
				getProgress(2).dismiss();
			}
		});
	}
}
