/*
 * Stand-in of the Facebook Android SDK's AsyncFacebookRunner; reaches no server. A request runs on
 * its own thread: without a valid session it ends in onFacebookError, else the posted values are
 * taken (their upload progress goes to the Facebook object's listener) and answered with
 * {"id":"<id derived from the path, method and posted values>"}.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.TreeSet;
import java.util.UUID;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener, final Object state) {
		new Thread() {
			@Override
			public void run() {
				if (!fb.isSessionValid()) {
					listener.onFacebookError(new FacebookError("no valid session for " + graphPath), state);
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				body.writeBytes((httpMethod + " " + graphPath).getBytes());
				for (String key : new TreeSet<String>(parameters.keySet())) {
					Object value = parameters.get(key);
					body.writeBytes(("&" + key + "=").getBytes());
					body.writeBytes(value instanceof byte[] ? (byte[]) value : String.valueOf(value).getBytes());
				}
				byte[] data = body.toByteArray();
				for (int sent = 0; fb.uploadProgress != null && sent < data.length;) {
					sent = Math.min(data.length, sent + 4096);
					fb.uploadProgress.progress(data.length, sent);
				}
				listener.onComplete("{\"id\":\"" + UUID.nameUUIDFromBytes(data) + "\"}", state);
			}
		}.start();
	}
}
