/*
 * Sends the page's login, logout and payment links to the listener, loads every other link in this
 * view, and covers each page load with a wait dialog when that is turned on. The dialog shows only
 * once setShowDialog(true) and setActivity have both been called. Without setListerner, no link is
 * caught at all.
 */
package com.quavivex.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The shop's web view. Links that the app acts on go to its listener: a path ending in
 * "/login.do", "/logout.do", or "/tenpay.do" and "/alipay.do" with the order id in "sno"; every
 * other link loads in place.
 */
public class ZtWebView extends WebView {
	private boolean showDialog;
	private Activity activity;
	private ZtWebViewListerner listerner;
	private ZtProgress dialog;

	public ZtWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// String.valueOf means a link with no path does not throw; its path becomes
				// "null", which matches no suffix.
				String path = String.valueOf(uri.getPath());
				// Null when the link has no sno parameter, and the payment callbacks then receive
				// null.
				String orderId = uri.getQueryParameter("sno");
				// With no listener every test fails and the link falls through to loadUrl, so
				// special links load as plain pages.
				if (listerner != null && path.endsWith("/login.do")) {
					listerner.onLoginUrl(url);
				} else if (listerner != null && path.endsWith("/logout.do")) {
					listerner.onLoginOut(url);
				} else if (listerner != null && path.endsWith("/tenpay.do")) {
					listerner.onTenpayUrl(orderId);
				} else if (listerner != null && path.endsWith("/alipay.do")) {
					listerner.onAlipayUrl(orderId);
				} else {
					view.loadUrl(url);
				}
				// Returns true in every case, so the view never follows a link by itself; all
				// loading goes through the calls above.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// dialog == null keeps a single dialog when a new page starts before the last one
				// finishes, and a finishing activity gets no dialog.
				if (showDialog && activity != null && !activity.isFinishing() && dialog == null) {
					dialog = ZtProgress.show(activity, "加载中...", true, null);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Dismissed and cleared, so the next page start can show a new dialog.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setListerner(ZtWebViewListerner listerner) {
		this.listerner = listerner;
	}

	public interface ZtWebViewListerner {
		void onLoginUrl(Object obj);

		void onTenpayUrl(Object obj);

		void onAlipayUrl(Object obj);

		void onLoginOut(Object obj);
	}
}
