/*
 * Stand-in for KJFrame's ViewInject (KJFrame is served by no registry here): only toast, which
 * this app calls, shown in the application of the last KJActivity created.
 */
package org.kymjs.kjframe.ui;

import android.widget.Toast;

import org.kymjs.kjframe.KJActivity;

public class ViewInject {

	public static void toast(String msg) {
		Toast.makeText(KJActivity.getAppContext(), msg, Toast.LENGTH_SHORT).show();
	}
}
