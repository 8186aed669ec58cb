/*
 * Static helpers for Twitter OAuth: they parse query strings and callback URLs into Bundles, post
 * a status through twitter4j, and check prefs for a saved token pair.
 */
package com.wechat.voice.twitter2;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TwitterUtils {
	private static boolean initialized = false;

	/**
	 * Splits on "&" and then "=", and URL-decodes keys and values. For example,
	 * "a=1&b=x%20y&c&d=e=f" yields a="1" and b="x y". "c" and "d=e=f" are dropped because they do
	 * not split into exactly two parts. A null input returns an empty Bundle.
	 */
	public static Bundle parseParams(String params) {
		Bundle bundle = new Bundle();
		if (params != null) {
			String[] pairs = params.split("&");
			for (String pair : pairs) {
				String[] kv = pair.split("=");
				if (kv.length == 2)
					bundle.putString(URLDecoder.decode(kv[0]),
							URLDecoder.decode(kv[1]));
			}
		}
		return bundle;
	}

	public static Bundle parseCallbackUrl(String url) {
		// java.net.URL has no handler for the custom callback scheme, so it is swapped for http
		// before parsing.
		url = url.replace("x-oauthflow-twitter", "http");
		Bundle bundle;
		try {
			URL u = new URL(url);
			bundle = parseParams(u.getQuery());
			// Parameters in the fragment are added after those in the query, so a duplicate key
			// takes the fragment's value. A malformed URL gives an empty Bundle.
			bundle.putAll(parseParams(u.getRef()));
		} catch (MalformedURLException e) {
			bundle = new Bundle();
		}
		return bundle;
	}

	public static void postTweet(String token, String tokenSecret,
			String content) throws Exception {
		// A new Twitter client is built on every call, and any failure from updateStatus goes to
		// the caller.
		AccessToken accToken = new AccessToken(token, tokenSecret);

		// connecting (log in) to twitter.
		TwitterFactory twitterFactory = new TwitterFactory();
		Twitter twitter = twitterFactory.getInstance();
		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY",
				"YOUR_TWITTER_CONSUMER_SECRET");
		twitter.setOAuthAccessToken(accToken);
		// posting
		twitter.updateStatus(content);

	}

	public static boolean hasSavedToken(SharedPreferences prefs) {
		// Returns true only when both keys exist. A stored empty string still counts as present.
		String token = prefs.getString("oauth_token", null);
		String secret = prefs.getString("oauth_token_secret", null);
		AccessToken accToken = null;
		if (token != null && secret != null)
			accToken = new AccessToken(token, secret);

		return accToken != null;
	}
}
