/*
 * Hosts an OAuth authorize page in a full-size, untitled dialog with JavaScript on, and turns the
 * page's navigation into calls on the c.a listener it was built with. The constructor wires
 * cancellation, while onCreate builds the WebView and starts loading. The WebViewClient decides
 * each outcome and dismisses the dialog before it reports.
 */
package com.wechat.voice.twitter2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the Twitter authorize page in a WebView. When the page goes to the callback URL, the
 * values it carries (oauth_token, oauth_verifier) go to the listener; a callback without a
 * verifier (access denied) or closing the dialog cancels, and a page that fails to load is a
 * dialog error.
 */
public class LoginDialog extends Dialog {
	/**
	 * URLs with this prefix are never loaded; they only carry the result.
	 */
	private static final String CALLBACK_URL = "x-oauthflow-twitter://callback";
	private String url;
	private com.facebook.a.c.a listener;

	public LoginDialog(Context context, String url, final com.facebook.a.c.a listener) {
		super(context);
		this.url = url;
		this.listener = listener;
		// Fires on cancel, such as the back key, and reports through the same no-argument a used
		// for a denied callback.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.a();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every other URL, the authorize page and its links, loads in the WebView as
				// usual; returning true below keeps the WebView from loading the callback.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				Bundle values = TwitterUtils.parseCallbackUrl(url);
				// dismiss, unlike cancel, does not fire the cancel listener set in the
				// constructor, so each outcome reaches the listener once.
				dismiss();
				if (values.containsKey("oauth_verifier")) {
					listener.a(values);
				} else {
					listener.a();
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				dismiss();
				// The message joins description, code and URL; description "net error", code -2
				// and URL u give "net error (-2): u".
				listener.a(new com.facebook.a.b(description + " (" + errorCode + "): " + failingUrl));
			}
		});
		setContentView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		webView.loadUrl(url);
	}
}
