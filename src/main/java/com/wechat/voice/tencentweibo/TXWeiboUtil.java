/*
 * Static helpers that route a share to Tencent Weibo. goToShare checks the token stored by the
 * Weibo SDK: if authorization is needed it starts the SDK Authorize screen for a result, and
 * otherwise it opens ShareToTXWeibo with Constants.media_id and the chosen voice style.
 */
package com.wechat.voice.tencentweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.wechat.voice.Constants;
import com.wechat.voice.UserInfo;

public class TXWeiboUtil {
	/**
	 * Request code that goToAuth passes to startActivityForResult, identifying the Authorize
	 * result.
	 */
	public static final int TENCENT_REQUEST_CODE = 1;

	/**
	 * A missing or non-numeric EXPIRES_IN counts as 0. Returns true when no token is stored and
	 * the expiry is 0, or when the current time is past the stored expiry.
	 */
	public static boolean isNeedAuth(Context context) {
		long tokenExpires = 0L;
		String str = Util.getSharePersistent(context, "EXPIRES_IN");
		try {
			tokenExpires = Long.parseLong(str);
		} catch (NumberFormatException e) {
		}

		// EXPIRES_IN is compared with System.currentTimeMillis, so it is read as absolute epoch
		// milliseconds; before a stored time T this returns false, and from T on it returns true.
		return ((TextUtils.isEmpty(
				Util.getSharePersistent(context, "ACCESS_TOKEN")))
				&& (0L == tokenExpires)) ||
				(System.currentTimeMillis() >= tokenExpires);
	}

	public static void goToPublish(Context context, int voiceStyle) {
		if (!isNeedAuth(context)) {
			UserInfo.getInstance().getToken("voice.wechat.com.txtoken");
			String.valueOf(UserInfo.getInstance().getAccessExpires("voice.wechat.com.txexpires"));
			UserInfo.getInstance().getOpenid();
			Intent intent = new Intent(context, ShareToTXWeibo.class);

			// The media id comes from Constants.media_id, not from the intent that called this
			// method.
			intent.putExtra("com.weibo.android.mediaid", Constants.media_id);
			intent.putExtra("com.weibo.android.voicestyle", voiceStyle);
			intent.putExtras(new Bundle());
			context.startActivity(intent);
		}
	}

	public static void goToAuth(Context context)
	{
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		Intent intent = new Intent(context, Authorize.class);
		((Activity)context).startActivityForResult(intent, TENCENT_REQUEST_CODE);
	}

	public static void goToShare(Context context, int voiceStyle) {
		if (isNeedAuth(context))
			goToAuth(context);
		else
			goToPublish(context, voiceStyle);
	}
}
