/*
 * Starts Twitter sharing. startLogin builds a consumer and a provider for Twitter's OAuth
 * endpoints and runs TwitterAuthTask; its callback opens ShareToTwitterActivity once the tokens
 * are saved. openShareActivity reads the token pair from prefs and passes it as extras, along with
 * the voice style and the fromTempPage flag. isLoggedIn reports whether both keys are stored, so a
 * caller can skip the login step.
 */
package com.wechat.voice.twitter2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.wechat.voice.activity.ShareToTwitterActivity;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

public class TwitterShare {

	private SharedPreferences prefs;
	private Context context;
	private int voiceStyle;
	private boolean fromTempPage;

	public TwitterShare(SharedPreferences prefs, Context context,
			int voiceStyle, boolean fromTempPage) {
		this.prefs = prefs;
		this.context = context;
		this.voiceStyle = voiceStyle;
		this.fromTempPage = fromTempPage;
	}

	/**
	 * execute is an AsyncTask call, so call this on the main thread. The task receives true for
	 * its fromTempPage argument, whatever this object holds.
	 */
	public void startLogin() {
		try {
			CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(
					"YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(
					"https://api.twitter.com/oauth/request_token",
					"https://api.twitter.com/oauth/access_token",
					"https://api.twitter.com/oauth/authorize");
			Log.i("TwitterEntrance", "Starting task to retrieve request token.");
			new TwitterAuthTask(context, consumer, provider, prefs,
					voiceStyle, true, new LoginCallback() {
						@Override
						public void onTokenReady() {
							openShareActivity();
						}
					}).execute();
		} catch (Exception e) {
			Log.e("TwitterEntrance", "Error creating consumer / provider", e);
		}

	}

	public boolean isLoggedIn() {
		return TwitterUtils.hasSavedToken(prefs);
	}

	public void openShareActivity() {
		// Falls back to "" when a key is missing; isLoggedIn can be checked first.
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		Intent intent = new Intent(context, ShareToTwitterActivity.class);
		intent.putExtra("com.weibo.android.voicestyle", voiceStyle);
		intent.putExtra("com.weibo.android.isfromtemppage", fromTempPage);
		intent.putExtra("token", token);
		intent.putExtra("secret", secret);
		context.startActivity(intent);
	}

}
