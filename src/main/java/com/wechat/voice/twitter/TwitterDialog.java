/*
 * Adapts LoginDialog's c.a callback to a Facebook.DialogListener. The overloads of a are told
 * apart by argument type: none goes to onCancel, a Bundle to onComplete, b to onError and d to
 * onFacebookError.
 */
package com.wechat.voice.twitter;

import android.content.Context;
import android.os.Bundle;

import com.facebook.a.b;
import com.facebook.a.c;
import com.facebook.a.d;
import com.facebook.android.Facebook;
import com.wechat.voice.twitter2.LoginDialog;

/**
 * The Twitter login dialog under its older name: twitter2.LoginDialog, reporting to an older
 * Facebook.DialogListener.
 */
public class TwitterDialog extends LoginDialog {

	public TwitterDialog(Context context, String url, final Facebook.DialogListener listener) {
		// LoginDialog calls the no-argument a both on cancel and on a callback without a verifier,
		// so both cases reach onCancel.
		super(context, url, new c.a() {
			@Override
			public void a() {
				listener.onCancel();
			}

			@Override
			public void a(Bundle values) {
				listener.onComplete(values);
			}

			@Override
			public void a(b error) {
				listener.onError(error);
			}

			@Override
			public void a(d error) {
				listener.onFacebookError(error);
			}
		});
	}
}
