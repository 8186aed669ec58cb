// Stand-in of the QQ SDK's result listener (see Tencent.shareToQQ).
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
