/*
 * Shows the pending update stored in UpdateManager as a dialog-style screen, where the user can
 * open the download link or dismiss it. It registers itself with ActivityMgr in onCreate and
 * removes itself in onDestroy.
 */
package com.wechat.voice.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.wechat.voice.R;

public class UpdateResultView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_dialog);
		showUpdateInfo();

		ActivityMgr.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ActivityMgr.getInstance().popActivity(this);
	}

	private void showUpdateInfo() {
		VersionChecker.UpdateResult result = UpdateManager.getInstance().getUpdateResult();
		// These are the same conditions UpdateManager checks before launching this screen; if they
		// fail, the layout shows no update text and neither button gets a listener.
		if (result != null && result.ret == 0 && result.hasUpdate) {
			if (result.downloadUrl != null && result.downloadUrl.length() > 0) {
				final String downUrl = result.downloadUrl;

				// The message is the first fixed string with the version name, the second string
				// and a blank line, then the third string and the server's description.
				String strMessage = getString(R.string.update_hasupdate_text1)
						+ result.newVersionName + ".\n";
				strMessage += getString(R.string.update_hasupdate_text2)
						+ "\n\n";
				strMessage += getString(R.string.update_hasupdate_text3) + "\n";
				strMessage += result.versionDesc + "\n";
				TextView lbHasUpdate = (TextView) findViewById(R.id.update_hasupdate);
				lbHasUpdate.setText(strMessage);

				Button btnUpdate = (Button) findViewById(R.id.update_btn_update);
				Button btnNo = (Button) findViewById(R.id.update_btn_no);

				btnUpdate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Passes the download URL to whatever app handles VIEW for it, then closes
						// this screen.
						Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(downUrl));
						startActivity(viewIntent);
						UpdateResultView.this.finish();
					}
				});

				btnNo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UpdateResultView.this.finish();
					}
				});

			}
		}

	}

}
