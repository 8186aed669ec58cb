// Stand-in of the Sina Weibo SDK's request runner (a sharing service): a post is answered on the main thread
// with the status built from what was posted, or an error when the token, text or picture is missing. The
// post is logged under the tag "WeiboStandIn"; nothing reaches a real host.
package com.weibo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AsyncWeiboRunner {
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private static long lastId;
	private final Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(Context context, final String url, final WeiboParameters params, final String httpMethod,
			final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(post(url, params, httpMethod));
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (WeiboException e) {
					listener.onError(e);
				}
			}
		});
	}

	private String post(String url, WeiboParameters params, String httpMethod) throws IOException, WeiboException {
		AccessToken token = weibo.getAccessToken();
		String status = params.values.get("status");
		if (token == null || TextUtils.isEmpty(token.getToken())) {
			throw new WeiboException("not signed in");
		} else if (!"POST".equals(httpMethod)) {
			throw new WeiboException(httpMethod + " not allowed");
		} else if (TextUtils.isEmpty(status)) {
			throw new WeiboException("empty status");
		}
		try {
			JSONObject json = new JSONObject().put("id", ++lastId).put("text", status)
					.put("source", params.values.get("source")).put("created_at", System.currentTimeMillis());
			if (url.endsWith("statuses/upload.json")) {
				File pic = new File(String.valueOf(params.values.get("pic")));
				if (!pic.isFile()) {
					throw new FileNotFoundException(pic.getPath());
				}
				json.put("original_pic", pic.getPath()).put("pic_size", pic.length());
			}
			Log.i("WeiboStandIn", Utility.authorization.header(token) + " " + url + " " + json);
			return json.toString();
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
	}
}
