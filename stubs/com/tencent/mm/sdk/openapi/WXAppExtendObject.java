// Stand-in of the old WeChat SDK: an app message's content (info for the app, a file path or the file's bytes).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public String filePath;
	public byte[] fileData;

	public void toBundle(Bundle b) {
		b.putString("wxapi_app_extinfo", extInfo);
		b.putString("wxapi_app_filepath", filePath);
		b.putByteArray("wxapi_app_filedata", fileData);
	}

	public void fromBundle(Bundle b) {
		extInfo = b.getString("wxapi_app_extinfo");
		filePath = b.getString("wxapi_app_filepath");
		fileData = b.getByteArray("wxapi_app_filedata");
	}
}
