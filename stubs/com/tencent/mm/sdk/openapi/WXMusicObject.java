// Stand-in of the old WeChat SDK: a music message's content, the URL WeChat plays.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;

	public void toBundle(Bundle b) {
		b.putString("wxapi_music_url", musicUrl);
	}

	public void fromBundle(Bundle b) {
		musicUrl = b.getString("wxapi_music_url");
	}
}
