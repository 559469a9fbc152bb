package com.quavivex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.base.UserInfo;
import com.quavivex.common.photo.util.Bimp;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

/** Runs the app under Robolectric against the shop server stand-in on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	protected static MallServer server;
	protected static String serverUrl;

	@Before
	public void resetApp() throws Exception {
		if (server == null) {
			server = new MallServer(Paths.get("stubs/server/members.txt"));
			server.start(0);
			serverUrl = "http://127.0.0.1:" + server.getPort() + "/";
			System.setProperty("server_url", serverUrl);
		}
		// Each test has a new application: forget the last one's receivers and login.
		Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		UserInfo.getInstance().loginOut();
		Bimp.tempSelectBitmap.clear();
	}

	/** Runs the UI thread until the condition holds, as the server's answers come in. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The text of the last toast, a plain one or a ToastView. */
	protected static String lastToast() {
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : String.valueOf(((TextView) toast.getView()).getText());
	}
}
