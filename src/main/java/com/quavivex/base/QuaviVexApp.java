/*
 * Keeps the one application object in a static field, starts xUtils when the process is created,
 * and gives the server base address that every request path is joined onto.
 */
package com.quavivex.base;

import android.app.Application;

import com.quavivex.mall.R;

import org.xutils.x;

/**
 * The application: starts xUtils and knows the shop server's address.
 */
public class QuaviVexApp extends Application {
	private static QuaviVexApp instance;

	public static QuaviVexApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set in onCreate, so getInstance returns null for any code that runs before the
		// application is created.
		instance = this;
		x.Ext.init(this);
	}

	/**
	 * The server's address, ending in "/": the Java system property server_url where it is set,
	 * else the server_url resource.
	 */
	public String getFullServerUrl() {
		return System.getProperty("server_url", getString(R.string.server_url));
	}
}
