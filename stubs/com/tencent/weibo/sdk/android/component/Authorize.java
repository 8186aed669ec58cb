// Stand-in of the TX Weibo SDK's sign-in screen (a sign-in service): it signs in at once with a
// token it makes itself, saves ACCESS_TOKEN, EXPIRES_IN (when it ends, in ms, as its callers read it) and OPEN_ID through Util,
// returns RESULT_OK with them to the caller and closes; it never reaches a real host.
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.api.util.Util;

import java.util.UUID;

public class Authorize extends Activity {
	static final long TOKEN_LIFETIME = 7L * 24 * 3600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("ACCESS_TOKEN", UUID.randomUUID().toString().replace("-", ""));
		result.putExtra("EXPIRES_IN", String.valueOf(System.currentTimeMillis() + TOKEN_LIFETIME * 1000));
		result.putExtra("OPEN_ID", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		for (String key : result.getExtras().keySet()) {
			Util.saveSharePersistent(this, key, result.getStringExtra(key));
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
