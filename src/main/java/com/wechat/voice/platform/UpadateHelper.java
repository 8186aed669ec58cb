/*
 * Checks the server for a newer app build on a background thread and returns the parsed answer
 * through a Handler. checkNewVersion builds the query URL from the installed version via
 * getChecknewUrl, downloads the JSON body and parses it into an UpdateResult. It then posts the
 * result as message 100 to a Handler created on the calling thread, and that Handler calls the
 * callback there. The result object is always delivered, even when the request or the parsing
 * fails.
 */
package com.wechat.voice.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wechat.voice.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpadateHelper {
	/**
	 * Plain holder filled by the worker thread; fields other than ret and hasUpdate are set only
	 * when the server reports an update.
	 */
	public static class UpdateResult {
		public int ret = 0;
		public String errmsg = null;
		public boolean hasUpdate = false;
		public boolean isForce = false;
		public int newVersionCode = -1;
		public String newVersionName = null;
		public String versionDesc = null;
		public String downloadUrl = null;
	}

	public interface UpdateCallback {
		void onCheckUpdateResult(UpdateResult result);
	}

	private static final String CHECKUPDATE_URL = Constants.HOST
			+ "cgi-bin/update.py";

	public static void checkNewVersion(final Context context,
			final String appId, final UpdateCallback callback) {
		// The no-argument Handler binds to the calling thread's Looper, so checkNewVersion must be
		// called from a thread that has one, and the callback runs on that thread rather than on
		// the worker.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 100) {
					UpdateResult result = (UpdateResult) msg.obj;
					callback.onCheckUpdateResult(result);
				}
			}
		};
		Thread thread = new Thread() {

			public void run() {
				final String url = getChecknewUrl(context, appId);
				InputStream is = null;
				UpdateResult updateResult = new UpdateResult();
				try {

					URL downUrl = new URL(url);
					is = (InputStream) downUrl.getContent();
					if (is != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						int buf_size = 1024;
						byte[] buffer = new byte[buf_size];
						int len = 0;
						// Reads the whole body in 1024-byte chunks until end of stream, then
						// decodes it with the platform default charset.
						while ((len = is.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
						String s = new String(baos.toByteArray());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
				            updateResult.ret = jsonObject.getInt("ret");
							if(updateResult.ret == 0){
								// has_update is compared with "yes" but force_update with "true",
								// both ignoring case, so any other value such as "1" counts as
								// false. A missing key throws JSONException and leaves the
								// remaining fields at their defaults.
								updateResult.hasUpdate = jsonObject.getString("has_update").equalsIgnoreCase("yes");
								if(updateResult.hasUpdate){
									updateResult.isForce = jsonObject.getString("force_update").equalsIgnoreCase("true");
									updateResult.newVersionCode = jsonObject.getInt("new_ver_code");
									updateResult.newVersionName = jsonObject.getString("new_ver_name");
									updateResult.versionDesc = jsonObject.getString("desc");
									updateResult.downloadUrl = jsonObject.getString("dl_url");
								}
							}
				            
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Log.e("update helper",
								"checkNewVersion url.getContent() == null");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Posting unconditionally means exactly one callback per call; after a network
				// failure, ret keeps its default of 0 and hasUpdate stays false.
				Message msg = handler.obtainMessage(100, updateResult);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Returns null when the package lookup fails; otherwise the URL carries versionName,
	 * versionCode and appId, with appId appended as given.
	 */
	public static String getChecknewUrl(Context context, String appId) {
		String result = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			int currVersonCode = packageInfo.versionCode;
			String currentVersionName = packageInfo.versionName;
			result = CHECKUPDATE_URL + "?version="
					+ String.valueOf(currentVersionName) + "&ver_code="
					+ String.valueOf(currVersonCode) + "&appid=" + appId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("update helper", "getChecknewUrl");
		}
		return result;
	}
}
