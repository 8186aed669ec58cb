/*
 * Shows a full-screen tips screen that closes itself when the back button is pressed or when a
 * headset-plug broadcast reports a plugged-in state. The plug receiver is registered in `onCreate`
 * and unregistered in `onDestroy`, tying it to the activity's lifetime.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.wechat.voice.R;

public class HeadsetTipsActivity extends Activity{
	
	private Button backButton;
	private HeadsetPlugReceiver receiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TApplication.initLanguage();
		setContentView(R.layout.headsettips);
		receiver = new HeadsetPlugReceiver();
        // Headset-plug is a sticky system broadcast, so registering can deliver the last state at
        // once. If a headset is already plugged in, the screen closes immediately.
        IntentFilter iFilter = new IntentFilter("android.intent.action.HEADSET_PLUG");
        registerReceiver(receiver, iFilter);
		backButton = (Button) findViewById(R.id.headset_btn_back);
		backButton.setOnClickListener(new Button.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in `onCreate`.
		unregisterReceiver(receiver);
	}
	
    // Closes the tips once a headset is plugged in
    private class HeadsetPlugReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("state")) {
				// The extra is 0 when unplugged and nonzero when plugged; intents lacking it are
				// ignored.
				int state = intent.getIntExtra("state", 0);
				if (state != 0) {
					finish();
				}
			}
		}
    }
    
    private class HeadsetStateReceiver extends BroadcastReceiver
    {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.hasExtra("state")) {
				int state = intent.getIntExtra("state", 0);
				if (state != 0) {
					finish();
				}
			}
		}
    }
}
