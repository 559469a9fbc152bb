/*
 * Opens the mall home page in the shared web view screen, setting the URL before the base class
 * loads data.
 */
package com.quavivex.main.activity;

import android.view.View;

import com.quavivex.base.activity.QuaviVexWebViewActivity;

public class MainH5Activity extends QuaviVexWebViewActivity implements View.OnClickListener{

	@Override
	public void initData() {
		setUrl("http://app.shop.example/app/mall/home/index.do");
		super.initData();
	}
	@Override
	public void initWidget() {
		setWindowTitle("示例商城");
		super.initWidget();
	}

}
