/*
 * A ProgressDialog whose message is set when it is built; it stays hidden until show() is called.
 */
package com.quavivex.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog of a screen, with its message.
 */
public class MyProgressDialogSimple extends ProgressDialog {

	public MyProgressDialogSimple(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
