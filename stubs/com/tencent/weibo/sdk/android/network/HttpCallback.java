// Stand-in of the TX Weibo SDK's reply callback: onResult gets a ModelResult.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	void onResult(Object result);
}
