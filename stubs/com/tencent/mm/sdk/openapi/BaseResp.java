// Stand-in of the old WeChat SDK: a response, carried in an intent's extras as a bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {
	static final String KEY_TYPE = "wxapi_resp_type";
	static final String KEY_ERRCODE = "wxapi_errcode";

	public int errCode;
	public String transaction;

	/** 2 WeChat answers a sent message, 3 the app answers WeChat's request for a message. */
	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt(KEY_TYPE, getType());
		b.putInt(KEY_ERRCODE, errCode);
		b.putString(BaseReq.KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle b) {
		errCode = b.getInt(KEY_ERRCODE);
		transaction = b.getString(BaseReq.KEY_TRANSACTION);
	}
}
