/*
 * On any broadcast it receives, creates a WeChat SDK API object and registers this app's ID with
 * WeChat. The intent's contents are ignored.
 */
package com.wechat.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class SampleAppRegister extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        Log.e( "AudioRecord", "Register" );
    }
    
}
