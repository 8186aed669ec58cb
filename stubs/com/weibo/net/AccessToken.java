// Stand-in of the Sina Weibo SDK's access token: the token, its secret and the time (ms) when it ends.
package com.weibo.net;

import android.text.TextUtils;

public class AccessToken {
	private final String token, secret;
	private long expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}

	/** Takes the lifetime in seconds from now and keeps the end time in ms, 0 when none is given. */
	public void setExpiresIn(String seconds) {
		long s = TextUtils.isEmpty(seconds) ? 0 : Long.parseLong(seconds);
		expiresIn = s > 0 ? System.currentTimeMillis() + s * 1000 : 0;
	}

	public long getExpiresIn() {
		return expiresIn;
	}
}
