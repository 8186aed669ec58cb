// Stand-in of the old WeChat SDK: WeChat asks the app to show a message (Req, type 4).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class ShowMessageFromWX {
	private ShowMessageFromWX() {
	}

	public static class Req extends MessageReq {
		public Req() {
		}

		public Req(Bundle b) {
			fromBundle(b);
		}

		public int getType() {
			return 4;
		}
	}
}
