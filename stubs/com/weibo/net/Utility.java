// Stand-in of the Sina Weibo SDK's utility: holds the signing scheme that AsyncWeiboRunner applies.
package com.weibo.net;

public class Utility {
	static Oauth2AccessTokenHeader authorization = new Oauth2AccessTokenHeader();

	public static void setAuthorization(Oauth2AccessTokenHeader auth) {
		authorization = auth;
	}
}
