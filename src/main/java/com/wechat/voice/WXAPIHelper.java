/*
 * Sends media messages to WeChat through the Tencent SDK and routes each send's result to the
 * callback registered under its transaction id. sendMessage sends the request and then stores the
 * callback; ResultReceiver rebuilds the response from the broadcast intent, takes and runs the
 * matching callback once, and then starts MyhellojniActivity with the same extras.
 */
package com.wechat.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.wechat.voice.activity.MyhellojniActivity;

import java.util.HashMap;
import java.util.Map;

public final class WXAPIHelper {
	 
	 private static WXAPIHelper instance = null;
	 public interface IOnSendEnd {
		 void onSendEnd(int errorCode);
	 }
	 
	 public interface SendResultCallback {
		 void onResult(int errorCode);
	 }
	 
	 
	 public static class ResultReceiver extends BroadcastReceiver {
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  SendMessageToWX.Resp resp 
			  	= new SendMessageToWX.Resp(intent.getExtras());
			  Log.e("AudioRecord", "ResultReceiver");
			  SendResultCallback callback
			  	= WXAPIHelper.getInstance().takeCallback(resp.transaction);
			  if(callback != null) {
				  callback.onResult(resp.errCode);			  
			  }
			  
			  
			  // A receiver context has no activity task, so the start needs
			  // FLAG_ACTIVITY_NEW_TASK; the activity receives the original result extras.
			  Intent intent1 = new Intent(context,MyhellojniActivity.class);
			  intent1.putExtras(intent);
			  intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			  context.startActivity(intent1);
		  }   
   }
	
	 /**
	  * Keyed by transaction id; an entry stays until its result arrives and takeCallback removes
	  * it.
	  */
	 private Map<String, SendResultCallback> pendingCallbacks;


	 private WXAPIHelper() {
		pendingCallbacks = new HashMap<String, SendResultCallback>();
	 }
	
	 public static synchronized WXAPIHelper getInstance() {
		if(instance == null) {
			instance = new WXAPIHelper();
		}
		return instance;	
	 }
	 
	 public synchronized void sendMessage(IWXAPI api,
			 WXMediaMessage msg, String transaction, 
			 SendResultCallback cb) {
		 	SendMessageToWX.Req req = new SendMessageToWX.Req();
		 	req.transaction = transaction;
		 	req.message = msg;
		 	api.sendReq(req);
		 	
		 	// Registered after sendReq; a null transaction or callback means nothing is stored.
		 	putCallback(transaction, cb);
	 }
	 
	 
	 /**
	  * Answers a request that came from WeChat; no callback is kept.
	  */
	 public synchronized void sendResponse(IWXAPI api, 
			 WXMediaMessage msg, String transaction) {
		 GetMessageFromWX.Resp resp =
			 new GetMessageFromWX.Resp();
		 resp.transaction = transaction;
		 resp.message = msg;
		 api.sendResp(resp);
	 }
	  
	 

	  private synchronized void putCallback(String transaction, 
			  SendResultCallback callback) {
		 if(transaction == null || callback == null) return;
		 
		 // The first callback for a transaction is kept, and a later one under the same id is
		 // ignored while it is pending.
		 if(!pendingCallbacks.containsKey(transaction)) {
			 pendingCallbacks.put(transaction, callback);
		 }
	 }
	 
	 private synchronized SendResultCallback takeCallback(String transaction) {
		if(transaction != null 
				&& pendingCallbacks.containsKey(transaction)) {
			return pendingCallbacks.remove(transaction);
		}
		
		return null;
	 }
	
}
