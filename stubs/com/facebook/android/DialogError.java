/* Stand-in of the Facebook Android SDK's DialogError: a sign-in dialog that failed (here the
 * Twitter login page that could not load). */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
