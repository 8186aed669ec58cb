/*
 * Stand-in of the Facebook SDK's feed dialog under its obfuscated names; reaches no server. It
 * shows the name and link to share; "Share" posts them with the session, "Cancel" or back cancels
 * the dialog. The listener e gets {"post_id": id derived from the token, link and name}, or no
 * values and a com.facebook.d when the session is not valid. Built by
 * new g.d(context, session).a(link).b(name).a().
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.a.c;

import java.util.UUID;

public class g extends AlertDialog {

	public interface e {
		void a(Bundle values, com.facebook.d error);
	}

	private e listener;

	g(Context context, final c session, final String link, final String name) {
		super(context);
		setTitle("Facebook");
		setMessage(name + "\n" + link);
		setButton(BUTTON_POSITIVE, "Share", (dialog, which) -> post(session, link, name));
		setButton(BUTTON_NEGATIVE, "Cancel", (dialog, which) -> cancel());
	}

	public void a(e listener) {
		this.listener = listener;
	}

	private void post(c session, String link, String name) {
		if (listener == null) {
			return;
		}
		if (!session.a()) {
			listener.a(null, new com.facebook.d("no valid session"));
			return;
		}
		Bundle values = new Bundle();
		values.putString("post_id", UUID.nameUUIDFromBytes((session.c() + "\n" + link + "\n" + name).getBytes()).toString());
		listener.a(values, null);
	}

	/** Feed dialog builder: a(link), b(name), a() builds. */
	public static class d {
		private final Context context;
		private final c session;
		private String link;
		private String name;

		public d(Context context, c session) {
			this.context = context;
			this.session = session;
		}

		public d a(String link) {
			this.link = link;
			return this;
		}

		public d b(String name) {
			this.name = name;
			return this;
		}

		public g a() {
			return new g(context, session, link, name);
		}
	}
}
