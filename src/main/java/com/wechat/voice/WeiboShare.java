/*
 * Links the app to Weibo through the shared Weibo instance and passes posting to
 * ShareToWeiboActivity. restoreToken() reloads the token AuthListener saved, and authorize() opens
 * the login dialog whose onComplete stores a new token and shares at once. shareToWeibo() reads
 * the token back from the same instance and starts the activity with it, the text, media ID,
 * fromTempPage and AppConfig.voiceStyle as extras. All WeiboShare objects share that instance's
 * token.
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

public class WeiboShare {

	private Activity activity;
	private Context context;
	private boolean fromTempPage;
	
	private Weibo weibo;
	
	public WeiboShare(Activity activity, Context context, boolean isFromTemp) {
		this.activity = activity;
		this.context = context;
		fromTempPage = isFromTemp;
		
		weibo = Weibo.getInstance();
	}
	
	public void restoreToken() {
		// 获取保存的AccessToken
		String accessToken = UserPreferences.getInstance().getString("voice.wechat.com.sinatoken");
		// The header type is set before the token; a token saved by onComplete comes back here
		// with the app secret as second argument.
		Utility.setAuthorization(new Oauth2AccessTokenHeader());
		AccessToken token = new AccessToken(accessToken, Weibo.getAppSecret());
		weibo.setAccessToken(token);
	}
	
	public void authorize() {
		// Key, secret and redirect page are set on the shared instance first, then the dialog
		// reports to AuthListener.
		weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
		weibo.setRedirectUrl("http://open.weibo.com/"); // 回调页
		
		weibo.authorize(activity, new AuthListener());
	}
	
	/**
	 * 分享到新浪微博
	 * @param content	微博内容
	 * @param mediaId	媒体ID
	 * @throws WeiboException access token为空时抛出
	 */
	public void shareToWeibo(String content, String mediaId) throws WeiboException {
		// Reads the shared instance rather than the weibo field; both come from
		// Weibo.getInstance().
		Weibo instance = Weibo.getInstance();
		String access = instance.getAccessToken().getToken();
		String secret = instance.getAccessToken().getSecret();
		// 判断access token是否为空
		if (TextUtils.isEmpty(access)) {
			// TextUtils.isEmpty is true for null or "", so either one throws before any activity
			// starts.
			throw new WeiboException("token can not be null!");
		}
		Intent intent = new Intent(context, ShareToWeiboActivity.class);
		intent.putExtra("com.weibo.android.accesstoken", access);
		intent.putExtra("com.weibo.android.token.secret", secret);
		intent.putExtra("com.weibo.android.content", content);
		intent.putExtra("com.weibo.android.mediaid", mediaId);
		intent.putExtra("com.weibo.android.isfromtemppage", fromTempPage);
		intent.putExtra("com.weibo.android.voicestyle", AppConfig.voiceStyle);
		context.startActivity(intent);
	}
	
	// 授权结果回调
		class AuthListener implements WeiboDialogListener {

			@Override
			public void onComplete(Bundle values) {
				// The token and expiry are saved under sinatoken and sinaexpires, and
				// restoreToken() reads the token back. Sharing then starts at once with fixed text
				// and AppConfig.mediaId.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");

				Log.e("ShareActivity", "expire_in = " + expires_in);
				AccessToken accessToken = new AccessToken(token, Weibo
						.getAppSecret());
				accessToken.setExpiresIn(expires_in);
				Weibo.getInstance().setAccessToken(accessToken);

				// 保存Token
				UserPreferences.getInstance().setString("voice.wechat.com.sinatoken", accessToken.getToken());
				UserPreferences.getInstance().setLong("voice.wechat.com.sinaexpires", accessToken.getExpiresIn());
				// Turns the key_sina_weibo setting on, as FacebookShare does for its own key.
				UserPreferences.getInstance().setDefaultBoolean(context.getResources().getString(R.string.key_sina_weibo), true);
				
				// 分享到新浪微博
				try {
					// A WeiboException from an empty token is only printed, with no toast.
					shareToWeibo("#WeChat Voice#", AppConfig.mediaId);//分享到微博
				} catch (WeiboException e) {
					e.printStackTrace();
				}
			}

			/**
			 * These three callbacks only show a toast; no token is saved and nothing is shared.
			 */
			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(context,
						"Auth Exception:" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(DialogError e) {
				Toast.makeText(context,
						"Auth error:" + e.getMessage(),
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "Auth canncle", Toast.LENGTH_LONG)
						.show();
			}
		}

}
