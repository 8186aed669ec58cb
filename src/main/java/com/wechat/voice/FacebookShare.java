/*
 * Shares the current clip after checking or obtaining a login. isSessionValid() copies the token
 * and expiry saved in UserPreferences into the facebook object, and login() starts a flow whose
 * LoginListener saves fresh values under the same keys and then calls uploadAudio(). The upload
 * runs on an UploadThread that posts form fields only. Its outcome, like a failed or cancelled
 * login, reaches the handler as 1 or 0, which showResult() turns into a toast on the thread that
 * built this object.
 */
package com.wechat.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.a.c;
import com.wechat.voice.platform.ReportHelper2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookShare {  
	private Activity activity;
	private Context context;
	private c facebook; /** The Facebook Object */
	// 处理上传结果的Handler
	private Handler handler;
	
	public FacebookShare(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		
		/** Create the Facebook Object using the app id. */
		facebook = new c("YOUR_FACEBOOK_APP_ID");
		// UserPreferences has to be ready before isSessionValid() and the listener read or write
		// the saved keys.
		UserPreferences.getInstance().init(context);
		// A Handler made with no Looper argument binds to the calling thread's Looper, so the
		// constructor has to run on a thread that has one for the result toasts to show.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				showResult(msg.what);
			}
		};
	}
	
	public boolean isSessionValid() {
		// 获取保存的access token
    	String accessToken = UserPreferences.getInstance().getString("voice.wechat.com.fbtoken");
    	// A missing token or a zero expiry is not pushed, which leaves the facebook object's own
    	// values in place.
    	if (accessToken != null) {
    		facebook.a(accessToken);
    	}
		
    	// 获取保存的expires时间
    	long expiresDate = UserPreferences.getInstance().getLongValue("voice.wechat.com.fbexpires");
    	if (expiresDate != 0L) {
    		facebook.a(expiresDate);
    	}
    	
		// 检查该session是否有效（即开平是否返回的是access token）
    	if (facebook.a() && accessToken != null) {
    		return true;
    	}
    	
    	return false;
	}
	
	public void login() {
    	facebook.a(activity, AppConfig.oauthScopes, new LoginListener(facebook));
	
	}
	
	public void uploadAudio() {
		// When facebook.c() returns null nothing is sent and no toast appears; otherwise its value
		// goes out as the accessToken field.
		if (facebook.c() != null) {
			new UploadThread(facebook.c()).start();
		}
	}
	
	private void showResult(int result) {
		// Only 1 counts as success; any other value shows the failure toast.
		if (result == 1) {
			Toast.makeText(context, context.getResources().getString(R.string.share_to_fb_finish), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.share_to_fb_fail), Toast.LENGTH_LONG).show();
		}
	}
	
	public class UploadThread extends Thread {
		/** LOG Tag */
	    private static final String TAG = "UploadFile2FB";
	    /** 上传地址 */
		private String uploadUrl = AppConfig.baseUrl + "wechatvoice-bin/facebook.py" ;
		
		private String accessToken;
		
		public UploadThread(String token) {
			accessToken = token;
		}

		@Override
		public void run()
		{
			DataOutputStream os = null;
			InputStream is = null;
			// A random UUID boundary is unlikely to appear inside any field value.
			String BOUNDARY = UUID.randomUUID().toString();  
			
			try
			{
				URL url = new URL(uploadUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
				  
				// Connect and read each wait up to 60 seconds before an IOException ends the
				// upload with result 0.
				conn.setReadTimeout(60 * 1000);  /* 60s */
				conn.setConnectTimeout(60 * 1000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "utf-8");
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
				
				os = new DataOutputStream(conn.getOutputStream());
			    //以下是用于上传参数
			    StringBuffer params = new StringBuffer();  
			    // Form fields only, with no file part. The server finds the audio by
			    // AppConfig.mediaId in audioID. Each part is a boundary line, a header, a
			    // blank line and the value. "type" is sent empty.
			    params.append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"type\"" + "\r\n")
				    .append("\r\n")
				    .append("" + "\r\n")
				    .append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"effectType\"" + "\r\n")
				    .append("\r\n").append(ReportHelper2.effectType + "\r\n")
				    .append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"system\"" + "\r\n")
				    .append("\r\n").append(ReportHelper2.system + "\r\n")
				    .append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"uniqueID\"" + "\r\n")
				    .append("\r\n").append(ReportHelper2.uniqueId + "\r\n")
				    .append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"accessToken\"" + "\r\n")
				    .append("\r\n").append(accessToken + "\r\n")
				    .append("--" + BOUNDARY + "\r\n")
				    .append("Content-Disposition: form-data; name=\"audioID\"" + "\r\n")
				    .append("\r\n").append(AppConfig.mediaId + "\r\n")
				    .append("--" + BOUNDARY + "\r\n");
	    
			    /**
			     * 请求体及其尾部
			     */
			    
			    os.write(params.toString().getBytes());
			    // params already ends with a boundary line; a blank line and the closing boundary
			    // with trailing dashes finish the body.
			    os.write("\r\n".getBytes());
			    os.write(("--" + BOUNDARY + "--\r\n").getBytes());
			    
			    os.flush();
			    
			    int ch = -1;   
			    
				// getResponseCode() sends the request and blocks until the status line arrives.
				int responseCode = conn.getResponseCode();
				Log.e(TAG, "response code:"+responseCode);
				
				if (responseCode == HttpURLConnection.HTTP_OK) 
				{
					Log.e(TAG, "request success");
					is = conn.getInputStream();
					StringBuffer buffer = new StringBuffer();
					// Reads the reply one byte at a time, one char per byte, until end of stream.
					while((ch = is.read()) != -1) { //把数据读取到buffer中
						buffer.append((char)ch);
					}
					String result = buffer.toString();
					if (result != null) { //有回包信息
						try {
							JSONObject jsonObject = new JSONObject(result); 
							// Success needs "ret" to equal "success" exactly; {"ret":"fail"} gives
							// 0, and a missing key throws JSONException, which also gives 0.
							if (jsonObject.getString("ret").equals("success")) {
								handler.sendEmptyMessage(1);
							} else {
								handler.sendEmptyMessage(0);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG, "upload file get reponse error");
							handler.sendEmptyMessage(0);
						}
					} else { //没有回包信息
						handler.sendEmptyMessage(0);
					}
				} else {
					Log.e(TAG, "request error");
					handler.sendEmptyMessage(0);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(0);
			}
		}
		
	}
	
	/**
	 * The OAuthListener for the oauth flow.
	 */
	private class LoginListener implements c.a {
		private c facebook;
		
		/**
		 * Keeps the facebook object that login() passed in, whose c() and d() are saved on
		 * completion.
		 */
		public LoginListener(c facebook) {
			this.facebook = facebook;
		}
		
		/**
		 * Callback method invoked when the oauth flow completes.
		 * 
		 * @param values
		 *            the returned oauth parameters
		 */
		@Override
		public void a(Bundle values) {
			// Saves facebook.c() and facebook.d() under the keys isSessionValid() reads, turns the
			// key_facebook setting on, then uploads at once.
			Log.i("FacebookEntrance", "login complete");

			// 保存session信息
			UserPreferences.getInstance().setString("voice.wechat.com.fbtoken", facebook.c());
			UserPreferences.getInstance().setLong("voice.wechat.com.fbexpires", facebook.d());
			UserPreferences.getInstance().setDefaultBoolean(context.getResources().getString(R.string.key_facebook), true);
			
			uploadAudio();
		}

		/**
		 * Callback method invoked when the the dialog display to authorize the
		 * application returns with an error.
		 * 
		 * @param error
		 *            the returned dialog error
		 */
		@Override
		public void a(com.facebook.a.b error) {
			// This and the two callbacks below only send 0, so the user sees the failure toast and
			// nothing is saved.
			Log.e("FacebookEntrance", "dialog error: " + error);
			handler.sendEmptyMessage(0);
		}

		/**
		 * Callback method invoked when the remote server returns an error that
		 * should stop the oauth flow.
		 * 
		 * @param error
		 *            the returned error
		 */
		@Override
		public void a(com.facebook.a.d error) {
			Log.e("FacebookEntrance", "facebook error: " + error);
			handler.sendEmptyMessage(0);
		}

		/**
		 * Callback method invoked if the oauth flow was cancelled.
		 */
		@Override
		public void a() {
			Log.i("FacebookEntrance", "login canceled");
			handler.sendEmptyMessage(0);
		}
	}
}
