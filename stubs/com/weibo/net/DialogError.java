// Stand-in of the Sina Weibo SDK's sign-in dialog error.
package com.weibo.net;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
