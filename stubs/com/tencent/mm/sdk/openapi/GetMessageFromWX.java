// Stand-in of the old WeChat SDK: WeChat asks the app for a message (Req, type 3); the app answers with one (Resp).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class GetMessageFromWX {
	private GetMessageFromWX() {
	}

	public static class Req extends BaseReq {
		public Req() {
		}

		public Req(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 3;
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;

		public Resp() {
		}

		public Resp(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 3;
		}

		public void toBundle(Bundle b) {
			super.toBundle(b);
			message.toBundle(b);
		}

		public void fromBundle(Bundle b) {
			super.fromBundle(b);
			message = WXMediaMessage.fromBundle(b);
		}
	}
}
