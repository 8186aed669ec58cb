// Stand-in of the old WeChat SDK: makes the IWXAPI that talks to the WeChat app by broadcasts and asks the
// package manager about it (installed, its versionCode, its launch intent).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	/** checkSignature is not used: the stand-in checks no signature. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static final class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		private PackageInfo wechat() {
			try {
				return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}

		/** Broadcasts to WeChat with the app's id and package; false when WeChat is not installed. */
		private boolean send(String action, Bundle extras) {
			if (wechat() == null) return false;
			Intent intent = new Intent(action).setPackage(WECHAT_PACKAGE).putExtras(extras);
			intent.putExtra(KEY_APP_ID, appId).putExtra(KEY_APP_PACKAGE, context.getPackageName());
			context.sendBroadcast(intent);
			return true;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return send(ACTION_REGISTER, new Bundle());
		}

		public boolean isWXAppInstalled() {
			return wechat() != null;
		}

		public boolean isWXAppSupportAPI() {
			PackageInfo info = wechat();
			return info != null && info.versionCode >= MIN_WECHAT_VERSION;
		}

		public boolean openWXApp() {
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
			if (launch == null) return false;
			context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}

		public boolean sendReq(BaseReq req) {
			Bundle b = new Bundle();
			req.toBundle(b);
			return send(ACTION_SEND_REQ, b);
		}

		public boolean sendResp(BaseResp resp) {
			Bundle b = new Bundle();
			resp.toBundle(b);
			return send(ACTION_SEND_RESP, b);
		}

		/** Rebuilds what WeChat sent (a request of type 3 or 4, a response of type 2) and hands it on. */
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			Bundle b = intent.getExtras();
			if (b == null) return false;
			switch (b.getInt(BaseReq.KEY_TYPE)) {
			case 3:
				handler.onReq(new GetMessageFromWX.Req(b));
				return true;
			case 4:
				handler.onReq(new ShowMessageFromWX.Req(b));
				return true;
			}
			if (b.getInt(BaseResp.KEY_TYPE) == 2) {
				handler.onResp(new SendMessageToWX.Resp(b));
				return true;
			}
			return false;
		}
	}
}
