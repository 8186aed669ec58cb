/* Stand-in of the Facebook Android SDK's Util: only its upload progress callback, which
 * AsyncFacebookRunner calls while it takes a post's bytes. */
package com.facebook.android;

public final class Util {

	public interface UploadDataProgress {
		void progress(int totalLen, int bytesRead);
	}
}
