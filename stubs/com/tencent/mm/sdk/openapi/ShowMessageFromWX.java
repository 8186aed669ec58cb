// Stand-in of the old WeChat SDK: WeChat asks the app to show a message (Req, type 4).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class ShowMessageFromWX {
	private ShowMessageFromWX() {
	}

	public static class Req extends BaseReq {
		public WXMediaMessage message;

		public Req() {
		}

		public Req(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 4;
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
