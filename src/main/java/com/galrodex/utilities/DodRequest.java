/*
 * Posts form parameters to a URL on a background thread, then answers on the main looper: a 200
 * answer goes to onSuccess as its JSONObject (null for an empty body), anything else to onFail.
 */
package com.galrodex.utilities;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import com.galrodex.utils.DodLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Each call starts its own thread, so the caller never blocks and answers to several calls can
 * come back in any order. The form keeps the list order and URL-encodes each name and value as
 * UTF-8; for example (a, 1) and (b, x y) give a=1&b=x+y. Every failure lands in the one catch, is
 * logged under DodLog.TAG and goes to onFail as the exception. That covers a null name or value, a
 * refused connection, a status other than 200 and a body that is not a JSON object. The callback
 * then runs through a Handler on the main looper, so it must not be null.
 */
public class DodRequest {

	public static void request(final String url, final List<Pair<String, String>> params, final RequestCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object answer;
				boolean ok = false;
				try {
					StringBuilder form = new StringBuilder();
					for (Pair<String, String> p : params) {
						if (form.length() > 0)
							form.append('&');
						form.append(URLEncoder.encode(p.first, "UTF-8")).append('=').append(URLEncoder.encode(p.second, "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.toString().getBytes("UTF-8"));
					}
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new IOException("HTTP " + conn.getResponseCode());
					String body;
					try (InputStream in = conn.getInputStream()) {
						body = new String(in.readAllBytes(), "UTF-8").trim();
					}
					answer = body.isEmpty() ? null : new JSONObject(body);
					ok = true;
				} catch (Exception e) {
					Log.w(DodLog.TAG, "request failed: " + url, e);
					answer = e;
				}
				final Object result = answer;
				final boolean success = ok;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (success)
							callback.onSuccess(result);
						else
							callback.onFail(result);
					}
				});
			}
		}).start();
	}
}
