// Stand-in of the old WeChat SDK: a request, carried in an intent's extras as a bundle.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
	static final String KEY_TYPE = "wxapi_req_type";
	static final String KEY_TRANSACTION = "wxapi_transaction";

	public String transaction;

	/** 2 send a message to WeChat, 3 WeChat asks for a message, 4 WeChat shows a message. */
	public abstract int getType();

	public void toBundle(Bundle b) {
		b.putInt(KEY_TYPE, getType());
		b.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle b) {
		transaction = b.getString(KEY_TRANSACTION);
	}
}
