/*
 * Gives each server call a wait dialog on the calling screen, made on first use. It passes each
 * parsed result, tagged with the path it came from, to every registered listener.
 */
package com.quavivex.base.model;

import android.content.Context;

import com.quavivex.common.widget.MyProgressDialogSimple;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the server calls: a wait dialog on the calling screen, and the listeners that take each
 * result.
 */
public class BaseRequest {
	protected Context mContext;
	protected MyProgressDialogSimple progress;
	/**
	 * Listeners are called in the order they were added; a listener added twice hears each result
	 * twice.
	 */
	private final List<BusinessCallBack> listeners = new ArrayList<BusinessCallBack>();

	public BaseRequest(Context c) {
		mContext = c;
	}

	public void addResponseListener(BusinessCallBack listener) {
		listeners.add(listener);
	}

	protected void OnMessageResponse(String actionUrl, Object response) {
		for (BusinessCallBack listener : listeners) {
			listener.OnMessageResponse(actionUrl, response);
		}
	}

	public MyProgressDialogSimple getProgress() {
		// Built on first use, so a request that never waits builds no dialog; mContext must be a
		// context that can show a dialog.
		if (progress == null) {
			progress = new MyProgressDialogSimple(mContext, "请稍后...");
		}
		return progress;
	}

	/**
	 * The wait dialog with the message of its kind: 2 is the login, any other a plain wait.
	 */
	public MyProgressDialogSimple getProgress(int type) {
		// Goes through getProgress() first, so progress is never null when it is returned.
		getProgress().setMessage(type == 2 ? "正在登录..." : "请稍后...");
		return progress;
	}
}
