/*
 * Signs the user in to Twitter with OAuth and then opens ShareToTwitterActivity with the resulting
 * token and secret. A request token is fetched in the background, and its authorize URL is shown
 * in a TwitterDialog. When the dialog returns, TwitterLoginListener swaps the verifier for an
 * access token on a worker thread. That token is saved to prefs and set back on the consumer. The
 * progress dialog created in onPreExecute is reused across these steps: the worker thread never
 * touches it directly but posts arg1 codes to mHandler, which runs on the thread that constructed
 * the task.
 */
package com.wechat.voice.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.wechat.voice.ShareToTwitterActivity;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;

public class OAuthRequestTokenTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Tags log lines with the runtime class name rather than a fixed string.
	 */
	final String TAG = getClass().getName();
	
	private Context context;
	private OAuthProvider provider;
	private OAuthConsumer consumer;
	private SharedPreferences prefs;
	
	private ProgressDialog progress;
	private String url;
	
	/**
	 * Filled in by the login dialog callback and consumed by the access-token exchange on the
	 * worker thread.
	 */
	private String oauth_verifier;
	/**
	 * mStyle and isFromTempPage are only forwarded unchanged as intent extras to
	 * ShareToTwitterActivity.
	 */
	private int mStyle;
	private boolean isFromTempPage;
	
	public OAuthRequestTokenTask(Context context, OAuthConsumer consumer, OAuthProvider provider, SharedPreferences prefs, int style, boolean isFromTEmpPage){
		this.context=context;
		this.consumer=consumer;
		this.provider=provider;
		this.prefs=prefs;
		
		this.mStyle = style;
		this.isFromTempPage = isFromTEmpPage;
	}
	
	/**
	 * Reads the token and secret fields, which the worker thread sets only after a successful
	 * access-token exchange; it is reached only through the dismiss branch of mHandler.
	 */
	private void startTwitterActivity(){
		Intent in = new Intent(context, ShareToTwitterActivity.class);
		in.putExtra("com.weibo.android.voicestyle", this.mStyle);
		in.putExtra("com.weibo.android.isfromtemppage", this.isFromTempPage);
		in.putExtra("token", token);
		in.putExtra("secret", secret);
		context.startActivity(in);
	}
	
	/**
	 * These values are carried in Message.arg1, not Message.what, so handleMessage compares arg1.
	 */
	private static final int show = 0x1, dismiss = 0x2, failed = 0x3;
	
	// Drives the progress dialog on the UI thread while the access token is fetched.
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == show){
				progress.show();
			}
			else if (msg.arg1 == dismiss){
				// The dismiss code is posted only on success, so the share screen opens only after
				// the token has been stored.
				progress.dismiss();
				startTwitterActivity();
			}
			else if (msg.arg1 == failed){
				progress.dismiss();
				Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		progress = new ProgressDialog(context);
		progress.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		progress.setMessage("Loading...");
		progress.show();
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			Log.i(TAG, "Retrieving request token from twitter servers");
			// Returns the authorize URL for the dialog; if this throws, url stays null and
			// onPostExecute takes the failure branch.
			url = provider.retrieveRequestToken(consumer, "x-oauthflow-twitter://callback");
		} catch (Exception e) {
			Log.e(TAG, "Error during OAUth retrieve request token", e);
		}
		return null;
	}

	String token;
	String secret;
	
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		Log.i(TAG, "New FBDialog.");
		
		if (url != null){
			
			// The spinner is closed before the web dialog appears; onComplete shows it again for
			// the second network step.
			if (null != progress && progress.isShowing()) {
                progress.dismiss();
            }
			
			new TwitterDialog(context, url, new TwitterLoginListener()).show();
		}
		else{
			
			if (null != progress) {
                // The error text stays on the still-visible spinner for 3000 ms before the failed
                // code dismisses it and shows a toast.
                progress.setMessage("Unable to authorize, Please check your network connection.");
                Message mess = new Message();
                mess.arg1 = failed;
                mHandler.sendMessageDelayed(mess, 3000);
            }
		}
	}
	
	private class TwitterLoginListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	Log.i(TAG, "login complete");
        	
        	oauth_verifier = values.getString("oauth_verifier");
        	values.getString("oauth_token");
        	
        	Message mess = new Message();
			mess.arg1 = show;
			mHandler.sendMessage(mess);
			
			// The access-token request is network I/O, so it runs on a new thread and reports back
			// only through mHandler.
			new Thread(){
				
				@Override
			public void run() {
				try {
					provider.retrieveAccessToken(consumer, oauth_verifier);
					Log.i(TAG, "OAuth - Access Token Retrieved");
					
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("oauth_token", consumer.getToken());
					edit.putString("oauth_token_secret", consumer.getTokenSecret());
					edit.commit();
					
					// Reads back the values just committed; the "" defaults apply only if a key
					// were absent.
					token = prefs.getString("oauth_token", "");
					secret = prefs.getString("oauth_token_secret", "");
					
					consumer.setTokenWithSecret(token, secret);
					
					Message mess = new Message();
					mess.arg1 = dismiss;
					mHandler.sendMessage(mess);
				}
				catch (Exception e) {
					Log.e(TAG, "OAuth - Access Token Retrieval Error", e);
					Message mess = new Message();
					mess.arg1 = failed;
					// Uses the same 3000 ms delay as the request-token failure path before the
					// dialog closes and the toast appears.
					mHandler.sendMessageDelayed(mess, 3000);
				}
			}
			}.start();
        }

        /**
         * Nothing is cleaned up here because the spinner was already dismissed before the dialog
         * was shown.
         */
        public void onCancel() {
        	Log.i(TAG, "login canceled");
        }

        public void onError(DialogError e) {
            Log.e(TAG, "dialog error: " + e);
        	Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG).show();
        }

        public void logFacebookError(FacebookError e) {
        	Log.e(TAG, "facebook error: " + e);
       	Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG).show();
        }

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e(TAG, "onFacebookError: " + e);
        	Toast.makeText(context, "Unable to authorize.", Toast.LENGTH_LONG).show();
		}

    }
	
}
