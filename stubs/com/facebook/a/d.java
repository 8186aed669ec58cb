/* Stand-in of the Facebook SDK's error answer under its obfuscated name: the FacebookError stand-in. */
package com.facebook.a;

import com.facebook.android.FacebookError;

public class d extends FacebookError {

	public d(String message) {
		super(message);
	}
}
