// Stand-in of the TX Weibo SDK's account: the access token that WeiboAPI posts with.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private final String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
