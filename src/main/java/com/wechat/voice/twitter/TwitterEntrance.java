/*
 * Starts Twitter sharing in one of two ways: it opens ShareToTwitterActivity directly with the
 * token and secret saved in prefs, or it launches OAuthRequestTokenTask to obtain and save them
 * first. hasAccessToken can be used to choose between the two paths.
 */
package com.wechat.voice.twitter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.wechat.voice.ShareToTwitterActivity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class TwitterEntrance {
	
	public static final String TAG = "TwitterEntrance";
	private SharedPreferences prefs;
	private Context context;
	private int mStyle;
	private boolean isFromTempPage;
	
	public TwitterEntrance(SharedPreferences sp, Context context, int style, boolean isFromTempPage){
		prefs = sp;
		this.context = context;
		this.mStyle = style;
		this.isFromTempPage = isFromTempPage;
	}
	
	public void startTwitterActivity(){
		// Missing keys give empty strings, which are still passed as extras.
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		Intent in = new Intent(context,ShareToTwitterActivity.class);
		in.putExtra("com.weibo.android.voicestyle", this.mStyle);
		in.putExtra("com.weibo.android.isfromtemppage", this.isFromTempPage);
		in.putExtra("token", token);
		in.putExtra("secret", secret);
		context.startActivity(in);
	}
	
	public void startRigister(){
		OAuthConsumer consumer;
		OAuthProvider provider;
		try{
			// The consumer holds the app credentials, and the provider holds the request, access
			// and authorize endpoints the task uses in that order.
			consumer = new CommonsHttpOAuthConsumer(
					"YOUR_TWITTER_CONSUMER_KEY",
					"YOUR_TWITTER_CONSUMER_SECRET");
			provider = new CommonsHttpOAuthProvider("http://api.twitter.com/oauth/request_token", 
					"http://api.twitter.com/oauth/access_token", 
					"http://api.twitter.com/oauth/authorize");
			Log.i(TAG, "Starting task to retrieve request token.");
			// Returns at once, and the result arrives later through the task's dialog;
			// AsyncTask.execute must be called on the UI thread.
			new OAuthRequestTokenTask(context, consumer, provider, prefs, this.mStyle, this.isFromTempPage).execute();
		}
		catch (Exception e) {
			// A construction failure is only logged, so no task starts and the caller is not told.
			Log.e(TAG, "Error creating consumer / provider",e);
		}
	}
	public boolean hasAccessToken(){
		// Whether a token counts as saved is decided by TwitterUtils.hasSavedToken, not here.
		return com.wechat.voice.twitter2.TwitterUtils.hasSavedToken(prefs);
	}
}
