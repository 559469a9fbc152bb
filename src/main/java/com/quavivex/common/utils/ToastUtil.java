/*
 * Shows plain toasts of fixed length by posting each one to the main looper.
 */
package com.quavivex.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts that may be asked for from any thread: they are shown on the UI thread.
 */
public class ToastUtil {

	public static void showLong(Context context, String message) {
		show(context, message, Toast.LENGTH_LONG);
	}

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	private static void show(final Context context, final String message, final int duration) {
		// A new Handler is made on every call; the toast appears after the current main-thread
		// work ends, even when the caller is already on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, duration).show();
			}
		});
	}
}
