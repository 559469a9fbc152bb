/*
 * Implemented by screens that a BaseRequest reports to; the path lets one listener tell its calls
 * apart.
 */
package com.quavivex.base.model;

/**
 * Takes a request's result under the path it was posted to.
 */
public interface BusinessCallBack {
	void OnMessageResponse(String actionUrl, Object response);
}
