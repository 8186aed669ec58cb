// Stand-in of the old WeChat SDK: a message (title, description, thumbnail, media object) and its bundle form.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	/** A message's content; the bundle names its class so the receiving side can rebuild it. */
	public interface IMediaObject {
		void toBundle(Bundle b);

		void fromBundle(Bundle b);
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** Stores the bitmap as PNG bytes. */
	public void setThumbImage(Bitmap bmp) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		thumbData = out.toByteArray();
	}

	void toBundle(Bundle b) {
		b.putString("wxapi_msg_title", title);
		b.putString("wxapi_msg_description", description);
		b.putByteArray("wxapi_msg_thumbdata", thumbData);
		if (mediaObject != null) {
			b.putString("wxapi_msg_object", mediaObject.getClass().getName());
			mediaObject.toBundle(b);
		}
	}

	static WXMediaMessage fromBundle(Bundle b) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = b.getString("wxapi_msg_title");
		msg.description = b.getString("wxapi_msg_description");
		msg.thumbData = b.getByteArray("wxapi_msg_thumbdata");
		String cls = b.getString("wxapi_msg_object");
		if (cls != null) {
			try {
				msg.mediaObject = (IMediaObject) Class.forName(cls).newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException("unknown media object " + cls, e);
			}
			msg.mediaObject.fromBundle(b);
		}
		return msg;
	}
}
