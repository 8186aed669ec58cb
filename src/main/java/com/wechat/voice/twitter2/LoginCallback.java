/*
 * Holds a no-op onTokenReady that callers override; TwitterAuthTask calls it once the token is
 * saved.
 */
package com.wechat.voice.twitter2;

public class LoginCallback {

	public void onTokenReady() {
	};

}
