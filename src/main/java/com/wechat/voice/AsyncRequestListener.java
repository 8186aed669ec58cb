/*
 * Turns the Facebook runner's string replies into parsed JSON callbacks. It also folds the error
 * callback that carries state into a one-argument abstract one that subclasses implement.
 */
package com.wechat.voice;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.FacebookError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener of a Facebook graph request that takes the reply as JSON. A reply that is no JSON
 * object counts as a Facebook error.
 */
public abstract class AsyncRequestListener implements AsyncFacebookRunner.RequestListener {

	public abstract void onComplete(JSONObject response, Object state);

	public abstract void onFacebookError(FacebookError e);

	@Override
	public void onComplete(String response, Object state) {
		JSONObject json;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			// The parse message becomes the error text and the state is dropped, so
			// onComplete(JSONObject) never runs for this reply.
			onFacebookError(new FacebookError(e.getMessage()));
			return;
		}
		onComplete(json, state);
	}

	@Override
	public void onFacebookError(FacebookError e, Object state) {
		onFacebookError(e);
	}
}
