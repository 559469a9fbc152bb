/*
 * Base of the app tests. It starts one MallServer for the whole run, points the app at it, and
 * resets shared static state before each test. Its helpers drive the UI thread by hand: waitFor
 * runs the main looper until a condition holds, click waits out the quick-click guard, and
 * lastToast reads either kind of toast.
 */
package com.quavivex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.base.UserInfo;
import com.quavivex.common.photo.util.Bimp;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
	/**
	 * Static, so every test class in the run shares one server and one port.
	 */
	protected static MallServer server;
	protected static String serverUrl;

	@Before
	public void resetApp() throws Exception {
		// Started only on the first test; later tests keep the same server and server_url.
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
		// UserInfo and Bimp are static and outlive the application object, so they are reset by
		// hand.
		UserInfo.getInstance().loginOut();
		Bimp.tempSelectBitmap.clear();
	}

	/** Runs the UI thread until the condition holds, as the server's answers come in. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Ten seconds in all. Each round runs the pending main-thread work, checks the condition,
		// then sleeps 20 ms so network threads can answer.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		// Reached only when the condition never held within the time.
		fail("timed out");
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks as a person would, after xUtils' quick-click guard of 300 ms has passed. */
	protected static void click(Activity screen, int id) throws InterruptedException {
		// Without this wait, a click within 300 ms of the one before would be dropped, and the
		// test would see nothing happen.
		Thread.sleep(310);
		screen.findViewById(id).performClick();
		// Runs what the click posted, such as toasts or dialogs, before the test checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class name of the screen that was started last, or null. */
	protected static String started(Activity screen) {
		// getNextStartedActivity consumes the intent, so a second call sees the next one or null.
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** A local HTTP server that answers every request with the body. */
	protected static HttpServer answering(String body) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// -1 means no body; 0 would mean a chunked body of any length, so an empty answer
			// needs -1.
			ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
			// Closing the exchange ends the response, so the client reads a complete body.
			ex.close();
		});
		http.start();
		return http;
	}

	/** The text of the last toast, a plain one or a ToastView. */
	protected static String lastToast() {
		// ToastUtil posts its toasts, so the looper is run first to make them appear.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		// getTextOfLatestToast is null for a toast with its own view, so a ToastView's text is
		// read from its TextView.
		return text != null ? text : String.valueOf(((TextView) toast.getView()).getText());
	}
}
