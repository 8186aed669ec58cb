// Stand-in of the Sina Weibo SDK's client (a sign-in and sharing service): authorize() signs in at once with
// a token it makes itself and hands it to the listener; it never reaches a real host.
package com.weibo.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

public class Weibo {
	public static String SERVER = "https://api.weibo.com/2/";
	/** Lifetime in seconds of a token made by authorize(). */
	static final long TOKEN_LIFETIME = 30L * 24 * 3600;
	private static final String APP_KEY = "standin-app-key", APP_SECRET = "standin-app-secret";
	private static Weibo instance;
	private String appKey, redirectUrl;
	private AccessToken accessToken;

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}

	/**
	 * Only the key is kept and the secret argument is ignored, so getAppKey and getAppSecret keep
	 * returning their fixed values; the SDK's client stores both values given here and returns
	 * them from those getters.
	 */
	public void setupConsumerConfig(String key, String secret) {
		appKey = key;
	}

	public void setRedirectUrl(String url) {
		redirectUrl = url;
	}

	public void setAccessToken(AccessToken token) {
		accessToken = token;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/** Answers on the main thread as the sign-in dialog would: a new token under "access_token" and its lifetime in seconds under "expires_in". */
	public void authorize(Activity activity, final WeiboDialogListener listener) {
		final String key = appKey, redirect = redirectUrl;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(key)) {
					listener.onWeiboException(new WeiboException("consumer key not set"));
				} else if (TextUtils.isEmpty(redirect)) {
					listener.onError(new DialogError("redirect URL not set"));
				} else {
					Bundle values = new Bundle();
					values.putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""));
					values.putString("expires_in", String.valueOf(TOKEN_LIFETIME));
					listener.onComplete(values);
				}
			}
		});
	}
}
