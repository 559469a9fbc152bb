/*
 * Starts the app's main screen under Robolectric against a shop server and prints what it shows.
 * It prints the tab bar with the selected tab in brackets, and the address that each visible tab's
 * web view is loading.
 */
package com.quavivex;

import android.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavivex.common.widget.ZtWebView;
import com.quavivex.main.activity.MainActivity;
import com.quavivex.mall.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MallServer;

/**
 * The app's start: Robolectric is the Android host here, so this launches the launcher,
 * MainActivity, and prints what it shows. Run it with: mvn -q test -Dtest=Launcher
 * It talks to the shop server that -Dserver_url names, else to a stand-in it starts on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		// A server_url given on the command line wins. Otherwise a MallServer is started on a port
		// the system picks, and its address is put where QuaviVexApp.getFullServerUrl reads it.
		if (System.getProperty("server_url") == null) {
			MallServer server = new MallServer(Paths.get("stubs/server/members.txt"));
			server.start(0);
			// Must be set before setupActivity, because the tabs build their page addresses while
			// their views are made.
			System.setProperty("server_url", "http://127.0.0.1:" + server.getPort() + "/");
		}
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int[][] tabs = { { R.id.ivWork, R.id.tvWork }, { R.id.ivApp, R.id.tvApp },
				{ R.id.ivProject, R.id.tvProject }, { R.id.ivContact, R.id.tvContact },
				{ R.id.ivMine, R.id.tvMine } };
		StringBuilder bar = new StringBuilder();
		for (int[] tab : tabs) {
			String label = ((TextView) main.findViewById(tab[1])).getText().toString();
			// For example, with the first tab selected and labels A and B, the bar reads "[A] B ".
			bar.append(main.findViewById(tab[0]).isSelected() ? "[" + label + "] " : label + " ");
		}
		System.out.println(main.getClass().getSimpleName() + " started in "
				+ main.getApplication().getClass().getSimpleName() + "\ntabs: " + bar);
		for (Fragment tab : main.getFragmentManager().getFragments()) {
			// Hidden tabs are skipped, so only the shown page's address is printed.
			if (!tab.isHidden()) {
				ZtWebView web = (ZtWebView) tab.getView().findViewById(R.id.webview_webView);
				System.out.println("shown: " + tab.getClass().getSimpleName() + ", web view loading "
						+ ((WebView) web.getView()).getUrl());
			}
		}
	}
}
