package com.wechat.voice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.io.File;

import com.wechat.voice.R;

/**
 * The launcher and main screen.
 */
public class MyhellojniActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The app's folder; the screens below it create their own subfolders in it.
		new File("/sdcard/Wechat Voice").mkdir();
		findViewById(R.id.rap_mode).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rap_mode:
			startActivity(new Intent(this, RapModeActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		}
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
