/*
 * Stand-in for KJFrame's KJLoger (KJFrame is served by no registry here): debug goes to the log.
 */
package org.kymjs.kjframe.utils;

import android.util.Log;

public class KJLoger {

	public static void debug(String msg) {
		Log.d("KJLoger", msg);
	}
}
