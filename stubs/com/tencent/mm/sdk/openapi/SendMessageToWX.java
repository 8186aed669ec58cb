// Stand-in of the old WeChat SDK: the app sends a message to WeChat (Req, type 2) and WeChat answers (Resp).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	public static class Req extends MessageReq {
		public Req() {
		}

		public Req(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 2;
		}
	}

	public static class Resp extends BaseResp {
		public Resp() {
		}

		public Resp(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 2;
		}
	}
}
