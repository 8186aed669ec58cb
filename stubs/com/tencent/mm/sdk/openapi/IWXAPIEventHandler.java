// Stand-in of the old WeChat SDK: what IWXAPI.handleIntent hands a request or response from WeChat to.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
