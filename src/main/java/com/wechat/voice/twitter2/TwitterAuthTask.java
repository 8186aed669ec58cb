/*
 * Runs a Twitter OAuth sign-in. onPreExecute shows a progress dialog, doInBackground fetches a
 * request token and its authorization URL, and onPostExecute opens a LoginDialog on that URL. When
 * the dialog returns a verifier, a separate thread swaps it for an access token, saves the token
 * pair to prefs and posts an arg1 code to handler. The handler then dismisses the dialog and
 * either calls the callback or shows a failure toast. The progressDialog created in onPreExecute
 * is shared by all of these steps.
 */
package com.wechat.voice.twitter2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class TwitterAuthTask extends AsyncTask<Void, Void, Void> {

	final String logTag = getClass().getName();
	private OAuthProvider provider;
	private OAuthConsumer consumer;
	private String authUrl;
	private String verifier;
	String token;
	String tokenSecret;
	private ProgressDialog progressDialog;
	private Context context;
	private SharedPreferences prefs;
	private int voiceStyle;
	private boolean fromTempPage;
	private LoginCallback callback;

	public TwitterAuthTask(Context context, OAuthConsumer consumer,
			OAuthProvider provider, SharedPreferences prefs, int voiceStyle,
			boolean fromTempPage, LoginCallback callback) {
		this.context = context;
		this.consumer = consumer;
		this.provider = provider;
		this.prefs = prefs;
		this.voiceStyle = voiceStyle;
		this.fromTempPage = fromTempPage;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		// Window features must be requested before show().
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Log.i(logTag, "Retrieving request token from twitter servers");
			// The callback scheme must match the one parseCallbackUrl rewrites. On failure
			// authUrl stays null.
			authUrl = provider.retrieveRequestToken(consumer,
					"x-oauthflow-twitter://callback");
		} catch (Exception e) {
			Log.e(logTag, "Error during OAUth retrieve request token", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		Log.i(logTag, "New FBDialog.");
		// A null URL means retrieval failed: the dialog shows why for 3000 ms, then closes, and
		// the callback is never called.
		if (authUrl != null) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			new LoginDialog(context, authUrl, new LoginListener()).show();
		} else {
			if (progressDialog != null) {
				progressDialog
						.setMessage("Unable to authorize, Please check your network connection.");
				Message msg = new Message();
				msg.arg1 = 3;
				handler.sendMessageDelayed(msg, 3000);
			}
		}
	}

	/**
	 * Passed to LoginDialog. Its Bundle overload starts the access-token exchange; the other
	 * overloads only log or show a toast.
	 */
	private class LoginListener implements com.facebook.a.c.a {

		public LoginListener() {
		}

		@Override
		public void a() {
			Log.i(logTag, "login canceled");
		}

		@Override
		public void a(Bundle values) {
			Log.i(logTag, "login complete");

			// Stored in the field so the worker thread below can read it.
			verifier = values.getString("oauth_verifier");
			values.getString("oauth_token");
			Message msg1 = new Message();
			msg1.arg1 = 1;
			// Shows again the progress dialog that onPostExecute dismissed, while the token
			// exchange runs.
			handler.sendMessage(msg1);
			// retrieveAccessToken makes a network call, so it runs off the main thread; results
			// reach the UI only through handler.
			new Thread() {
				@Override
				public void run() {
					try {
						provider.retrieveAccessToken(consumer, verifier);
						Log.i(logTag, "OAuth - Access Token Retrieved");
						// commit writes synchronously, so the pair is already in prefs before
						// message 2 runs the callback. The callback
						// (TwitterShare.openShareActivity) reads the pair back from prefs.
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("oauth_token", consumer.getToken());
						edit.putString("oauth_token_secret",
								consumer.getTokenSecret());
						edit.commit();
						// Read back from prefs and set on the consumer, so the consumer holds the
						// saved pair; "" is the default if a key is missing.
						token = prefs.getString("oauth_token", "");
						tokenSecret = prefs.getString("oauth_token_secret", "");
						consumer.setTokenWithSecret(token, tokenSecret);
						Message msg1 = new Message();
						msg1.arg1 = 2;
						handler.sendMessage(msg1);

					} catch (Exception e) {
						Log.e(logTag, "OAuth - Access Token Retrieval Error", e);
						Message msg1 = new Message();
						msg1.arg1 = 3;
						// The same 3000 ms delay as a failed request token.
						handler.sendMessageDelayed(msg1, 3000);
					}
				}
			}.start();
		}

		@Override
		public void a(com.facebook.a.b e) {
			Log.e(logTag, "dialog error: " + e);
			Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void a(com.facebook.a.d e) {
			Log.e(logTag, "onFacebookError: " + e);
			Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG)
					.show();
		}
	}

	// arg1: 1 = show progress, 2 = access token saved, 3 = retrieval failed
	private Handler handler = new Handler() {
		// Handler() binds to the looper of the thread that constructs the task. The calls on
		// progressDialog here run on that thread, and any arg1 value other than 1 to 3 is ignored.
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				progressDialog.show();
			} else if (msg.arg1 == 2) {
				progressDialog.dismiss();
				callback.onTokenReady();
			} else if (msg.arg1 == 3) {
				progressDialog.dismiss();
				Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG).show();
			}
		}
	};
}
