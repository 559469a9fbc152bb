/*
 * Builds a toast whose view is a padded text view, used for the screens' own messages.
 */
package com.quavivex.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast of white text on a dark ground.
 */
public class ToastView extends Toast {

	public ToastView(Context context, String message) {
		super(context);
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		// Alpha 0xcc is 204 of 255, so the black ground is about 80 percent opaque.
		text.setBackgroundColor(0xcc000000);
		text.setPadding(30, 20, 30, 20);
		setView(text);
		setDuration(Toast.LENGTH_SHORT);
	}
}
