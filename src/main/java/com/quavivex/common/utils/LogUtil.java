/*
 * Writes error lines to the Android log under one fixed tag, so the app's messages can be filtered
 * together.
 */
package com.quavivex.common.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "quavivex";

	/** A null message, such as an exception's, is logged as "null". */
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
