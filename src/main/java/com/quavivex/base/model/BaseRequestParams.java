/*
 * Builds xUtils request parameters and full addresses on the shop server.
 */
package com.quavivex.base.model;

import com.quavivex.base.QuaviVexApp;

import org.xutils.http.RequestParams;

/**
 * Request parameters for the shop server.
 */
public class BaseRequestParams extends RequestParams {

	public BaseRequestParams(String uri) {
		super(uri);
	}

	/**
	 * The server's address followed by the path, with or without its leading "/".
	 */
	public static String bulidFullServerUrl(String path) {
		// The base ends in "/", so one leading slash is dropped: "/a.do" and "a.do" both give base
		// + "a.do".
		return QuaviVexApp.getInstance().getFullServerUrl()
				+ (path.startsWith("/") ? path.substring(1) : path);
	}
}
