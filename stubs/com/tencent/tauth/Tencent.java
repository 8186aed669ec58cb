// Stand-in of the QQ SDK's entry point (a sharing service): a share is answered on the main thread with
// onComplete and a JSON result built from what was shared (logged under the tag "QQStandIn"), onError
// when the link or the local picture is missing, or onCancel when releaseResource() comes first, as when
// the sharing screen closes before the answer. Nothing reaches a real host or another app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class Tencent {
	private final String appId;
	private int released;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		final int generation = released;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String url = params.getString("targetUrl"), image = params.getString("imageLocalUrl");
				if (generation != released) {
					listener.onCancel();
				} else if (TextUtils.isEmpty(url)) {
					listener.onError(new UiError(-6, "targetUrl is empty", null));
				} else if (image != null && !new File(image).isFile()) {
					listener.onError(new UiError(-6, "picture not found", image));
				} else {
					try {
						JSONObject result = new JSONObject().put("ret", 0).put("appid", appId);
						for (String key : params.keySet()) {
							result.put(key, params.get(key));
						}
						Log.i("QQStandIn", result.toString());
						listener.onComplete(result);
					} catch (JSONException e) {
						listener.onError(new UiError(-4, e.getMessage(), null));
					}
				}
			}
		});
	}

	/** Cancels the shares that have not been answered yet. */
	public void releaseResource() {
		released++;
	}
}
