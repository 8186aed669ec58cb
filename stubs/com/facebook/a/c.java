/*
 * Stand-in of the Facebook SDK's client under the obfuscated name that the live code calls (also
 * what FacebookHolder hands out); reaches no server. It is the stand-in Facebook client under
 * short names: a(String) token, a(long) expiry, a() session valid, a(Activity, String[], a) sign-in
 * (the stand-in's own dialog makes the session), a(int, int, Intent) activity result, b() the
 * session for the feed dialog, c() token, d() expiry.
 */
package com.facebook.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.android.Facebook;

public class c extends Facebook {

	/** Sign-in listener: a() cancelled, a(Bundle) signed in, a(b) dialog error, a(d) error answer. */
	public interface a {
		void a();

		void a(Bundle values);

		void a(b error);

		void a(d error);
	}

	public c(String appId) {
		super(appId);
	}

	public void a(String token) {
		setAccessToken(token);
	}

	public void a(long expires) {
		setAccessExpires(expires);
	}

	public boolean a() {
		return isSessionValid();
	}

	public void a(Activity activity, String[] permissions, final a listener) {
		askLogin(activity, permissions, () -> listener.a(newSession()), () -> listener.a());
	}

	public void a(int requestCode, int resultCode, Intent data) {
		authorizeCallback(requestCode, resultCode, data);
	}

	public c b() {
		return this;
	}

	public String c() {
		return getAccessToken();
	}

	public long d() {
		return getAccessExpires();
	}
}
