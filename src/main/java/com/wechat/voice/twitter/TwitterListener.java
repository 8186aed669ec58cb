/*
 * Subclasses implement only onResult; onTokenReady forwards to it with nothing in between.
 */
package com.wechat.voice.twitter;

import com.wechat.voice.twitter2.LoginCallback;

/**
 * The login callback under its older name: onResult runs once the Twitter access token is saved.
 */
public abstract class TwitterListener extends LoginCallback {

	public abstract void onResult();

	@Override
	public void onTokenReady() {
		onResult();
	}
}
