/*
 * Stand-in for KJFrame's KJActivity (KJFrame is served by no registry here), written from this
 * app's calls: onCreate runs setRootView, starts initDataFromThread on a thread of its own (then
 * threadDataInited on the UI thread), and runs initData and initWidget.
 */
package org.kymjs.kjframe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class KJActivity extends Activity implements View.OnClickListener {

	/** The application of the last screen created; ViewInject.toast shows its toasts there. */
	private static Context appContext;

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setRootView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				initDataFromThread();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						threadDataInited();
					}
				});
			}
		}).start();
		initData();
		initWidget();
	}

	public abstract void setRootView();

	public void initDataFromThread() {
	}

	protected void threadDataInited() {
	}

	public void initData() {
	}

	public void initWidget() {
	}

	/** No view of this app routes its clicks here. */
	@Override
	public void onClick(View v) {
	}
}
