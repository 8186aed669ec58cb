// Stand-in of the old WeChat SDK (com.tencent.mm.sdk.openapi): the app's link to the WeChat app. Requests and
// responses travel as broadcasts whose extras are the message's bundle; WeChat is the package WECHAT_PACKAGE.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/** Package of the WeChat app. */
	String WECHAT_PACKAGE = "com.tencent.mm";
	/** App to WeChat: registers an app id (extras KEY_APP_ID, KEY_APP_PACKAGE). */
	String ACTION_REGISTER = "com.tencent.mm.sdk.openapi.REGISTER";
	/** App to WeChat: a request (BaseReq.toBundle's extras plus KEY_APP_ID, KEY_APP_PACKAGE). */
	String ACTION_SEND_REQ = "com.tencent.mm.sdk.openapi.SEND_REQ";
	/** App to WeChat: a response (BaseResp.toBundle's extras plus KEY_APP_ID, KEY_APP_PACKAGE). */
	String ACTION_SEND_RESP = "com.tencent.mm.sdk.openapi.SEND_RESP";
	/** WeChat to the app: asks it to register again. */
	String ACTION_REFRESH = "com.tencent.mm.sdk.openapi.REFRESH";
	/** WeChat to the app: a request (BaseReq.toBundle's extras), for handleIntent. */
	String ACTION_HANDLE_REQ = "com.tencent.mm.sdk.openapi.HANDLE_REQ";
	/** WeChat to the app: a response (BaseResp.toBundle's extras), for handleIntent. */
	String ACTION_HANDLE_RESP = "com.tencent.mm.sdk.openapi.HANDLE_RESP";
	String KEY_APP_ID = "wxapi_app_id";
	/** The sender's package, which WeChat answers to. */
	String KEY_APP_PACKAGE = "wxapi_app_package";
	/** The lowest versionCode of an installed WeChat that supports this API. */
	int MIN_WECHAT_VERSION = 100;

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean openWXApp();

	boolean sendReq(BaseReq req);

	boolean sendResp(BaseResp resp);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
