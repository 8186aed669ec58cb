/*
 * A full-screen about screen without a title bar, whose four buttons all go to one click handler:
 * one opens a web page with a VIEW intent, one starts the feedback screen, one opens the store
 * listing, and one closes the screen. Three of the buttons also get touch listeners that dim their
 * background while pressed and restore it on release, and these listeners do not consume the
 * touch, so clicks still reach the shared handler.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.wechat.voice.R;

public class AboutActivity extends Activity implements OnClickListener {

	/**
	 * These three are fields because the anonymous touch listeners below refer to them; the close
	 * button has no touch listener and stays local.
	 */
	private Button btnLike;
	private Button btnFeedback;
	private Button btnRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A window feature must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(R.style.Transparent);
		setContentView(R.layout.about);
		btnLike = (Button) findViewById(R.id.btn_like);
		btnLike.setOnClickListener(this);
		btnFeedback = (Button) findViewById(R.id.btn_feedback);
		btnFeedback.setOnClickListener(this);
		btnRate = (Button) findViewById(R.id.btn_rate);
		btnRate.setOnClickListener(this);
		Button btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		btnLike.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Alpha 180 out of 255 shows the background at about 70 percent opacity while
					// the finger is down.
					btnLike.getBackground().setAlpha(180);
					btnLike.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					btnLike.getBackground().setAlpha(255);
					btnLike.invalidate();
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own click
				// processing still runs and onClick fires on release.
				return false;
			}

		});

		btnFeedback.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnFeedback.getBackground().setAlpha(180);
					btnFeedback.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					btnFeedback.getBackground().setAlpha(255);
					btnFeedback.invalidate();
					break;
				}
				return false;
			}

		});

		btnRate.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					btnRate.getBackground().setAlpha(180);
					btnRate.invalidate();
					break;
				case MotionEvent.ACTION_UP:
					btnRate.getBackground().setAlpha(255);
					btnRate.invalidate();
					break;
				}
				return false;
			}

		});
	}

	public void onClick(View v) {
		// Each case matches a button id set in onCreate; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.btn_like:
			String like_url = "http://social.example/appfans";
			Intent viewIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(like_url));
			startActivity(viewIntent);
			break;
		case R.id.btn_feedback:
			Intent submitIntent = new Intent(AboutActivity.this,
					FeedbackActivity.class);
			startActivity(submitIntent);
			break;
		case R.id.btn_rate:
			// The market scheme opens the store listing for this package id. If no app handles it,
			// startActivity throws ActivityNotFoundException, and the screen stays as it is.
			String rate_url = "market://details?id=com.wechat.voice";
			Intent rateIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(rate_url));
			try {
				startActivity(rateIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_close:
			// Finishing removes this screen and returns to whatever activity started it.
			finish();
			break;

		}

	}
}
