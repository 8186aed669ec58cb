// Stand-in of the TX Weibo SDK's API (a sharing service): a post is answered on the main thread with a
// ModelResult built from what was posted (the record is logged under the tag "TXWeiboStandIn"), an ended
// sign-in when the account has no token, or an error when the text or picture is missing; nothing reaches a
// real host.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPI {
	private static long lastId;
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass, int resultType) {
		post(content, format, longitude, latitude, null, false, callback);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> targetClass,
			int resultType) {
		post(content, format, longitude, latitude, pic, true, callback);
	}

	private void post(String content, String format, double longitude, double latitude, Bitmap pic,
			boolean withPic, final HttpCallback callback) {
		ModelResult result;
		if (account == null || TextUtils.isEmpty(account.getAccessToken())) {
			result = new ModelResult(false, true, "not signed in or sign-in ended", null);
		} else if (TextUtils.isEmpty(content)) {
			result = new ModelResult(false, false, "empty content", null);
		} else if (withPic && pic == null) {
			result = new ModelResult(false, false, "no picture", null);
		} else {
			try {
				JSONObject data = new JSONObject().put("id", ++lastId).put("text", content).put("format", format)
						.put("longitude", longitude).put("latitude", latitude)
						.put("time", System.currentTimeMillis() / 1000);
				if (pic != null) {
					data.put("pic", pic.getWidth() + "x" + pic.getHeight());
				}
				Log.i("TXWeiboStandIn", data.toString());
				result = new ModelResult(true, false, null, data.toString());
			} catch (JSONException e) {
				result = new ModelResult(false, false, e.getMessage(), null);
			}
		}
		final ModelResult reply = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onResult(reply);
			}
		});
	}
}
