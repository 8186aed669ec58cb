/*
 * Holds one Facebook SDK object for the whole process, returned by getInstatce.
 */
package com.wechat.voice;

import com.facebook.android.Facebook;

public class FacebookHelper {
	private static final Facebook fb = new Facebook("YOUR_FACEBOOK_APP_ID");
	
	public static Facebook getInstatce() {
		return fb;
	}
}
