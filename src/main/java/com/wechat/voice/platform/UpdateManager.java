/*
 * Keeps one app-wide update check. The first init stores the context and appId and starts
 * VersionChecker. The callback saves the result where UpdateResultView later reads it, and
 * launches that activity only when an update with a download URL is available.
 */
package com.wechat.voice.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

// 把版本升级的结果以对话框的形式呈现在一个view中
public class UpdateManager {
	private static UpdateManager instance = null;

	private Context context = null;
	private String appId = null;
	private VersionChecker.UpdateResult updateResult = null;

	private UpdateManager() {
	}

	public static UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/**
	 * The check on a null context means only the first call starts a check; later calls are
	 * ignored, even with a different appId.
	 */
	public void init(Context context, String appId) {
		if (this.context == null) {
			this.context = context;
			this.appId = appId;
			checkUpdate();
		}
	}

	public VersionChecker.UpdateResult getUpdateResult() {
		return updateResult;
	}

	private void checkUpdate() {
		VersionChecker.checkNewVersion(context, appId,
				new VersionChecker.UpdateCallback() {

					@Override
					public void onCheckUpdateResult(
							VersionChecker.UpdateResult result) {
						// Saved before any checks, so getUpdateResult reflects the last answer,
						// failures included, and the launched activity can find it.
						updateResult = result;
						if (result != null) {
							if (result.ret == 0) {
								if (result.hasUpdate
										&& result.downloadUrl != null
										&& result.downloadUrl.length() > 0) {
									Intent intent = new Intent(context,
											UpdateResultView.class);
									// NEW_TASK lets startActivity work when the stored context is
									// not an Activity.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);	
								} else {
									Log.e("platformhelper",
											"onCheckUpdateResult error");
								}
							}
						}

					}

				});
	}
}
