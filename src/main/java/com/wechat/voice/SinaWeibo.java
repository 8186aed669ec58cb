/*
 * Authorizes the user with Sina Weibo and hands posting a clip to ShareToWeiboActivity.
 * restoreToken puts a stored token back on the shared Weibo singleton. rigisterToWeibo runs the
 * OAuth dialog, and its listener installs and stores the new token, then calls share2weibo
 * straight away. share2weibo needs a token already set on the singleton by one of these two paths,
 * and it passes that token, the text and the media id to the activity as intent extras.
 */
package com.wechat.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.wechat.voice.activity.ShareToWeiboActivity;
import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

public class SinaWeibo {
	public static final String TAG = "SinaWibo";
	private Activity activity;
	private Context context;

	private boolean isFromTempPage;
	
	private Weibo weibo;
	
	public SinaWeibo(Activity activity, Context context,boolean isFromTempPage) {
		this.activity = activity;
		this.context = context;
		this.isFromTempPage = isFromTempPage;
		weibo = Weibo.getInstance();
	}
	
	/**
	 * Switches Utility to OAuth2 authorization headers and pairs the stored token with the app
	 * secret. If the stored token is null or empty, a later share2weibo call throws.
	 */
	public void restoreToken(){		
		String access_token = UserInfo.getInstance().getToken("voice.wechat.com.sinatoken");
		
		Utility.setAuthorization(new Oauth2AccessTokenHeader());  
		
        AccessToken token = new AccessToken(access_token, Weibo.getAppSecret());
        weibo.setAccessToken(token);
	}
	
	public void rigisterToWeibo() {		
		weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
		// Authorization opens a dialog over the activity, and its result reaches
		// AuthDialogListener.
		weibo.setRedirectUrl("http://open.weibo.com/");
		weibo.authorize(activity, new AuthDialogListener());
	}
	
	/**
	 * Reads the token from the singleton, the same object the constructor took. It throws
	 * WeiboException when the token is null or empty. Otherwise the activity gets everything it
	 * needs through extras, including isFromTempPage and the current voice style.
	 */
	public void share2weibo(final String content, final String mediaId) throws WeiboException {
		Weibo weibo = Weibo.getInstance();
		String token = weibo.getAccessToken().getToken();
		String secret = weibo.getAccessToken().getSecret();
		
		if(TextUtils.isEmpty(token)) {
			throw new WeiboException("token can not be null!");
		}
		
		final Intent intent = new Intent(context, ShareToWeiboActivity.class);
		intent.putExtra("com.weibo.android.accesstoken", token);
		intent.putExtra("com.weibo.android.token.secret", secret);
		intent.putExtra("com.weibo.android.content", content);
		intent.putExtra("com.weibo.android.mediaid", mediaId);
		intent.putExtra("com.weibo.android.isfromtemppage", isFromTempPage);
		intent.putExtra("com.weibo.android.voicestyle", Constants.mStyle);
		context.startActivity(intent);
	}
	
	class AuthDialogListener implements WeiboDialogListener {
		
		@Override
		public void onComplete(Bundle values) {
			// Builds the token from the dialog's access_token and expires_in values and installs
			// it on the singleton so share2weibo can read it. It also stores the token and expiry
			// for restoreToken and switches the Weibo preference on.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("ShareActivity", "token = " + token + ";expire_in = " + expires_in);
			AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			UserInfo.getInstance().setToken("voice.wechat.com.sinatoken", accessToken.getToken());
			UserInfo.getInstance().setAccessExpires("voice.wechat.com.sinaexpires", accessToken.getExpiresIn());
			UserInfo.getInstance().setDefaultValue(context.getResources().getString(R.string.key_sina_weibo), true);
			// 授权完成后直接分享到微博
			try {
				share2weibo("#WeChat Voice#", Constants.media_id);
			} catch (WeiboException e) {
				// A failed share after login is only printed, and the user sees nothing.
				e.printStackTrace();
			}
		}
		
		@Override
		public void onError(DialogError e) {
			// Failures only show a toast, and nothing is stored, so the singleton keeps any
			// earlier token.
			Toast.makeText(context, "Auth error:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onCancel() {
			Toast.makeText(context, "Auth canncle", Toast.LENGTH_LONG).show();
		}
		
		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(context, "Auth Exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
