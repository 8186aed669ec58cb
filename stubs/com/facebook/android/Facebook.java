/*
 * Stand-in of the Facebook Android SDK's client (com.facebook.android.Facebook); reaches no server.
 * authorize asks the user in a plain dialog and, on "Log in", makes the session itself (a new
 * random token, valid for 60 days); graph posts are answered by AsyncFacebookRunner.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static final long SESSION_MS = 60L * 24 * 3600 * 1000;
	private final String appId;
	private String accessToken;
	private long accessExpires;
	Util.UploadDataProgress uploadProgress;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		askLogin(activity, permissions, () -> listener.onComplete(newSession()), () -> listener.onCancel());
	}

	/** Shows the sign-in question; "Log in" runs login, "Cancel" or back runs cancel. */
	protected void askLogin(Activity activity, String[] permissions, Runnable login, Runnable cancel) {
		new AlertDialog.Builder(activity).setTitle("Facebook")
				.setMessage("Log in to app " + appId + " and allow " + TextUtils.join(", ", permissions) + "?")
				.setPositiveButton("Log in", (dialog, which) -> login.run())
				.setNegativeButton("Cancel", (dialog, which) -> cancel.run())
				.setOnCancelListener(dialog -> cancel.run())
				.show();
	}

	/** Starts a new session and returns the values a real sign-in hands back. */
	protected Bundle newSession() {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + SESSION_MS;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", String.valueOf(SESSION_MS / 1000));
		return values;
	}

	/** Sign-in ends in authorize's own dialog, so no activity result belongs to it. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	/** Expiry as a time in milliseconds; 0 means it never expires. */
	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public void registerUploadDataProgress(Util.UploadDataProgress progress) {
		uploadProgress = progress;
	}
}
