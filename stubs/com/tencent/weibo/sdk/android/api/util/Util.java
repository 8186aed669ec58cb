// Stand-in of the TX Weibo SDK's Util: the sign-in values (ACCESS_TOKEN, EXPIRES_IN, ...) that
// Authorize keeps in the app's shared preferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class Util {
	private static final String PREFS = "txweibo_sdk";

	/** The saved value, "" when none. */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
