// Stand-in of the old WeChat SDK: a request that carries a message (SendMessageToWX.Req, ShowMessageFromWX.Req).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

abstract class MessageReq extends BaseReq {
	public WXMediaMessage message;

	public void toBundle(Bundle b) {
		super.toBundle(b);
		message.toBundle(b);
	}

	public void fromBundle(Bundle b) {
		super.fromBundle(b);
		message = WXMediaMessage.fromBundle(b);
	}
}
