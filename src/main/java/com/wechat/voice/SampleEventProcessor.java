/*
 * Passes broadcasts from WeChat to the WeChat SDK, which calls back onReq or onResp on this
 * object. onReceive stores the context first because both callbacks use it for toasts and to start
 * an activity. A request of type 3 opens RapModeActivity with the request's fields and FromWX set
 * to true. Type 4 and the known response types only show a toast, and other types are ignored.
 */
package com.wechat.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.wechat.voice.activity.RapModeActivity;

public class SampleEventProcessor  extends BroadcastReceiver implements IWXAPIEventHandler {

	/**
	 * Null until onReceive runs. The callbacks are reached through handleIntent, which is called
	 * after this field is set.
	 */
	private Context context = null;

	@Override
	public void onReq(BaseReq req) {
		switch (req.getType()) {
		case 3:
			Toast.makeText(context, "get message from wx, processed here", Toast.LENGTH_LONG).show();
			// Rap mode records the clip and answers the request (its bundle, FromWX) through WXAPIHelper.sendResponse.
			Bundle request = new Bundle();
			req.toBundle(request);
			// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
			context.startActivity(new Intent(context, RapModeActivity.class).putExtras(request).putExtra("FromWX", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case 4:
			Toast.makeText(context, "show message from wx, processed here", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case 1:
			Toast.makeText(context, "get auth resp, processed here", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, "send messsage to wx resp, processed here", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Log.e( "AudioRecord", "handleIntent" );
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.handleIntent(intent, this);
	}
}
