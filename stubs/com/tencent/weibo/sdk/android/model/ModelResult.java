// Stand-in of the TX Weibo SDK's reply to a post: success, an ended sign-in, or an error message;
// toString() gives the posted record or the error.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final boolean success, expires;
	private final String errorMessage, data;

	public ModelResult(boolean success, boolean expires, String errorMessage, String data) {
		this.success = success;
		this.expires = expires;
		this.errorMessage = errorMessage;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isExpires() {
		return expires;
	}

	public String getError_message() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return success ? data : errorMessage;
	}
}
