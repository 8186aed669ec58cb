/*
 * Signs the user in to Facebook and then posts the current audio clip through a server script.
 * isFacebookLogin loads a stored token and expiry into the Facebook object. startRigiter opens the
 * authorization dialog, and its listener saves the new token and calls shareToFB, which starts an
 * UploadFile2FB thread to send a multipart POST. The upload result and every login failure reach
 * mTipsHandler as message 1 for success or 0 for failure, and showAlert turns that into a toast.
 */
package com.wechat.voice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.wechat.voice.platform.ReportHelper;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookEntrance {
	public static final String TAG = "FacebookEntrance";
	private Activity activity;
	private Context context;
	private Facebook fb;
	/**
	 * The handler is created in the constructor, so it is bound to that thread's looper and the
	 * constructor must run on a thread that has one. The upload thread posts its results here so
	 * the toasts appear on that thread and not on the worker.
	 */
	private Handler mTipsHandler;
	
	public FacebookEntrance(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		// UserInfo gets the context here, before any token below is read or written through it.
		UserInfo.getInstance().Init(context);
		mTipsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				showAlert(msg.what);
			}
		};
	}
	
	/**
	 * Also loads the stored token into fb, which shareToFB relies on. A stored expiry of 0 is
	 * treated as none and is not set on fb.
	 */
	public boolean isFacebookLogin() {
		String token = UserInfo.getInstance().getToken("voice.wechat.com.fbtoken");
		if (token != null) {
			fb.setAccessToken(token);
		}
		
		long expires = UserInfo.getInstance().getAccessExpires("voice.wechat.com.fbexpires");
		if (expires != 0) {
			fb.setAccessExpires(expires);
		}
		
		// Both checks are needed. A null stored token leaves fb's token untouched, so
		// isSessionValid alone could be judging a token set earlier.
		return fb.isSessionValid() && token != null;
	}
	
	public void startRigiter() {
		// The outcome arrives at AppLoginListener, which shares at once after a successful login.
		fb.authorize(activity, Constants.PERMISSIONS, new AppLoginListener(fb));
	}
	
	/**
	 * Does nothing when fb holds no token, for example before isFacebookLogin has restored one or
	 * a login has completed. The upload runs on its own thread because it does network I/O.
	 */
	public void shareToFB() {
		if (fb.getAccessToken() != null) {
			new UploadFile2FB(fb.getAccessToken()).start();
		}
	}
	
	/**
	 * Each dialog outcome other than completion sends message 0, so the user sees the failure
	 * toast.
	 */
	private class AppLoginListener implements Facebook.DialogListener {
		private Facebook fb;
		
		
		public AppLoginListener(Facebook fb) {
			this.fb = fb;
		}

		@Override
		public void onCancel() {
			Log.i(TAG, "login canceled");
			mTipsHandler.sendEmptyMessage(0);
		}

		@Override
		public void onComplete(Bundle values) {
			Log.i(TAG, "login complete");
			// Stores the token and expiry under the same keys that isFacebookLogin reads back. It
			// also switches the Facebook preference on before sharing.
			UserInfo.getInstance().setToken("voice.wechat.com.fbtoken", fb.getAccessToken());
			UserInfo.getInstance().setAccessExpires("voice.wechat.com.fbexpires", fb.getAccessExpires());
			UserInfo.getInstance().setDefaultValue(context.getResources().getString(R.string.key_facebook), true);
			shareToFB();
		}

		@Override
		public void onError(DialogError e) {
			Log.e(TAG, "dialog error: " + e);
			mTipsHandler.sendEmptyMessage(0);
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "facebook error: " + e);
			mTipsHandler.sendEmptyMessage(0);
		}
		
		public void handleFacebookError(FacebookError e) {
			Log.e(TAG, "facebook error: " + e);
			mTipsHandler.sendEmptyMessage(0);
		}
		
	}
	
	private void showAlert(int result) {
		// Only 1 means success. Any other value, including the 0 sent on login failure, shows the
		// failure text.
		if (result == 0x01) {
			// 分享到FB成功
			Toast.makeText(context, context.getResources().getString(R.string.share_to_fb_finish), Toast.LENGTH_LONG).show();
		} else {
			// 分享失败
			Toast.makeText(context, context.getResources().getString(R.string.share_to_fb_fail), Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Sends the token and the clip's identifiers as multipart form fields. It reports 1 only when
	 * the status is HTTP 200 and the JSON field "ret" equals "success"; otherwise it reports 0.
	 */
	public class UploadFile2FB extends Thread {
		private static final int TIME_OUT = 1000 * 60;
		private static final String CHARSET = "utf-8";
		
		private String RequestURL = Constants.HOST + "wechatvoice-bin/facebook.py";
		private String accessToken;
		
		private static final String TAG = "UploadFile2FB";
		public UploadFile2FB(String accessToken) {
			this.accessToken = accessToken;
		}
		
		@Override
		public void run() {
			// A fresh random UUID serves as the multipart boundary. It is declared in the
			// Content-Type header and written as "--" + uuid before each part and as "--" + uuid +
			// "--" at the end.
			String uuid = UUID.randomUUID().toString();
			String prefix = "--";
			String end = "\r\n";
			
			try {
				URL url = new URL(this.RequestURL);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", CHARSET);
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + uuid);
				DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
				StringBuffer buffer = new StringBuffer();

				// Each part is a boundary line, a Content-Disposition line naming the field, a
				// blank line, then the value line. The fields are type, effectType, system,
				// uniqueID, accessToken and audioID.
				buffer.append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "type" + "\"" + end).append(end)
				.append("" + end).append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "effectType" + "\"" + end).append(end)
				.append(ReportHelper.WVEffectType + end).append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "system" + "\"" + end).append(end)
				.append(ReportHelper.system + end).append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "uniqueID" + "\"" + end).append(end)
				.append(ReportHelper.uniqueID + end).append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "accessToken" + "\"" + end).append(end)
				.append(accessToken + end).append(prefix).append(uuid).append(end)
				.append("Content-Disposition: form-data; name=\"" + "audioID" + "\"" + end).append(end)
				.append(Constants.media_id + end).append(prefix).append(uuid).append(end);
				outputStream.write(buffer.toString().getBytes());
				outputStream.write(end.getBytes());
				
				outputStream.write((prefix + uuid + prefix + end).getBytes());
				outputStream.flush();
				
				// getResponseCode sends the request and blocks until a status arrives or the
				// 60-second timeout expires.
				int res = conn.getResponseCode();
				Log.e(TAG, "response code:" + res);
				if (res == HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "request success");
					InputStream input = conn.getInputStream();
					StringBuffer sb = new StringBuffer();
					int ch;
					// Each byte becomes one char, so the body is read as single-byte characters.
					while ((ch = input.read()) != -1) {
						sb.append((char)ch);
					}
					String response = sb.toString();
					if (response != null) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws JSONException when "ret" is missing, and that case
							// goes to the failure message.
							String ret = jsonObject.getString("ret");
							if (ret.equals("success")) {
								mTipsHandler.sendEmptyMessage(0x01);
							} else {
								mTipsHandler.sendEmptyMessage(0x00);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e(TAG, "upload file get reponse error");
							mTipsHandler.sendEmptyMessage(0x00);
						}
					} else {
						mTipsHandler.sendEmptyMessage(0x00);
					}
				} else {
					Log.e(TAG, "request error");
					mTipsHandler.sendEmptyMessage(0x00);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mTipsHandler.sendEmptyMessage(0x00);
			} catch (IOException e) {
				e.printStackTrace();
				mTipsHandler.sendEmptyMessage(0x00);
			}
		}
	}
}
