/*
 * Inflates a web view layout, hides its progress bar and loads the tab's page from the shop
 * server. Subclasses change only the page path.
 */
package com.quavivex.main.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivex.base.model.BaseRequestParams;
import com.quavivex.common.widget.ZtWebView;
import com.quavivex.mall.R;

/**
 * The home tab: the shop's home page in a web view. The other tabs are this with their own page.
 */
public class FragmentIndex extends Fragment {
	protected ZtWebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_webview, container, false);
		view.findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		webView = (ZtWebView) view.findViewById(R.id.webview_webView);
		// Script is turned on before loadUrl, so the first page can already run it.
		webView.getSettings().setJavaScriptEnabled(true);
		// getPagePath is called while the view is being made, so an override must not rely on
		// fields that are set later.
		webView.loadUrl(BaseRequestParams.bulidFullServerUrl(getPagePath()));
		return view;
	}

	/** The tab's page on the shop server. */
	protected String getPagePath() {
		return "/app/mall/home/index.do";
	}

	/** Loads the tab's page again, as it is after a login. */
	public void reflush() {
		// webView is null before onCreateView, so a reflush at that point does nothing.
		if (webView != null) {
			webView.reload();
		}
	}
}
