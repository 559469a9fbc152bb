/*
 * A wait dialog with a static show method that builds, sets up and shows it in one call.
 */
package com.quavivex.common.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The wait dialog shown while a web page loads.
 */
public class ZtProgress extends MyProgressDialogSimple {

	public ZtProgress(Context context, String message) {
		super(context, message);
	}

	public static ZtProgress show(Context context, CharSequence message, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		// String.valueOf turns a null message into the text "null".
		ZtProgress dialog = new ZtProgress(context, String.valueOf(message));
		dialog.setCancelable(cancelable);
		// A null listener just means nothing runs when the dialog is cancelled.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
