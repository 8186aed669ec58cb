/* Stand-in of the Facebook SDK's exception under its obfuscated name: why a feed post failed. */
package com.facebook;

public class d extends RuntimeException {

	public d(String message) {
		super(message);
	}
}
