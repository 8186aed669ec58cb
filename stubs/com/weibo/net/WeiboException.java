// Stand-in of the Sina Weibo SDK's error: a failed sign-in or post.
package com.weibo.net;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
