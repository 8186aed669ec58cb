// Stand-in of the Sina Weibo SDK's OAuth2 signing: the Authorization header that a request carries.
package com.weibo.net;

public class Oauth2AccessTokenHeader {
	String header(AccessToken token) {
		return "OAuth2 " + token.getToken();
	}
}
