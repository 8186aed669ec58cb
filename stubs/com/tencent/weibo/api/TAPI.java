// Stand-in of the older TX Weibo SDK's status API (a sharing service): a post answers with the JSON
// reply built from what was posted ("ret" 0 and the record), or "ret" non-zero when there is no signed-in
// session, no text or no picture file; the record is logged under the tag "TXWeiboStandIn". Nothing
// reaches a real host.
package com.tencent.weibo.api;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

import java.io.File;

public class TAPI {
	private static long lastId;
	private final String oauthVersion;
	private boolean shutdown;

	public TAPI(String oauthVersion) {
		this.oauthVersion = oauthVersion;
	}

	public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
		return post(oAuth, format, content, clientip, null);
	}

	public String addPic(OAuthV2 oAuth, String format, String content, String clientip, String picpath)
			throws Exception {
		if (picpath == null || !new File(picpath).isFile()) {
			return new JSONObject().put("ret", 1).put("msg", "no picture file").toString();
		}
		return post(oAuth, format, content, clientip, picpath);
	}

	public void shutdownConnection() {
		shutdown = true;
	}

	private String post(OAuthV2 oAuth, String format, String content, String clientip, String pic)
			throws Exception {
		if (shutdown) {
			throw new IllegalStateException("connection shut down");
		} else if (oAuth == null) {
			return new JSONObject().put("ret", 3).put("msg", "not signed in (OAuth " + oauthVersion + ")").toString();
		} else if (TextUtils.isEmpty(content)) {
			return new JSONObject().put("ret", 1).put("msg", "empty content").toString();
		}
		JSONObject data = new JSONObject().put("id", ++lastId).put("text", content).put("from", clientip)
				.put("format", format).put("time", System.currentTimeMillis() / 1000);
		if (pic != null) {
			data.put("pic", pic);
		}
		Log.i("TXWeiboStandIn", data.toString());
		return new JSONObject().put("ret", 0).put("msg", "ok").put("data", data).toString();
	}
}
