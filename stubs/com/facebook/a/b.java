/* Stand-in of the Facebook SDK's dialog error under its obfuscated name: the DialogError stand-in. */
package com.facebook.a;

import com.facebook.android.DialogError;

public class b extends DialogError {

	public b(String message) {
		super(message);
	}
}
