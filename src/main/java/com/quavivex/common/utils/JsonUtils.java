/*
 * Fetches a document over HTTP or HTTPS and parses the whole body as one JSON object.
 */
package com.quavivex.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * GETs the address (HTTPS with the system's trust, or HTTP) and returns its answer as JSON; an
	 * error status or a body that is not a JSON object throws.
	 */
	public static JSONObject initSSLWithHttpClinet(String path) throws IOException, JSONException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		// getInputStream throws an IOException for a status of 400 or above, so only successful
		// bodies are read.
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			// The body is decoded as UTF-8, whatever charset the server declares.
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			// Runs after the stream is closed, whether the call succeeded or failed.
			conn.disconnect();
		}
	}
}
