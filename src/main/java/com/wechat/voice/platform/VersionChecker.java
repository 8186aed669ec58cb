/*
 * Runs the app's update query off the calling thread and delivers exactly one UpdateResult back on
 * that thread. The request is built from the installed versionName and versionCode, and the JSON
 * reply is read and parsed into UpdateResult on a worker thread. A Handler created by the caller
 * receives message 100 and calls the callback. Network and JSON failures set ret to -1, so callers
 * that act only on ret == 0 skip them.
 */
package com.wechat.voice.platform;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wechat.voice.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

// VersionChecker has the functionality of checking the new version of the app. It contacts
// the server via the interface "checkNewVersion".

public class VersionChecker {
	public interface UpdateCallback {
		void onCheckUpdateResult(UpdateResult result);
	}

	public static class UpdateResult {
		public int ret = 0;															// 错误码，或者0表示成功
		public String errmsg = null;											// 错误码对应的描述
		public boolean hasUpdate = false;									// 是否要升级
		public boolean isForce = false;											// 如果要升级，是否强制升级
		public int newVersionCode = -1;											// 如果要升级，新的version code是多少
		public String newVersionName = null;									// 如果要升级，新的version name是多少
		public String versionDesc = null;										// 如果要升级，新的app的描述是多少
		public String downloadUrl = null;										// 如果要升级，新的app下载地址
	}

	private static final String checkUpdateUrl = AppConfig.baseUrl + "cgi-bin/update.py";

	public static void checkNewVersion(final Context context, final String appId, final UpdateCallback callback) {
		// Created on the calling thread with no Looper argument, so that thread must have a
		// Looper; UpdateManager's callback and its startActivity therefore run there, not on the
		// worker.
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
				final String url = getCheckNewUrl(context,appId);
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
						// Buffers the whole body in 1024-byte reads and then decodes it with the
						// platform default charset, so parsing sees the complete reply.
						while ((len = is.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
						String s = new String(baos.toByteArray());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(s);
				            updateResult.ret = jsonObject.getInt("ret");
							if(updateResult.ret == 0){
								// The two flags use different words: has_update must equal "yes"
								// and force_update must equal "true", ignoring case. With
								// has_update "YES" and force_update "yes", hasUpdate is true and
								// isForce is false.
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
							// Marks parse failures, including a missing key, as errors; fields
							// assigned before the failing key keep their values.
							updateResult.ret = -1;
						}
					} else {
						Log.e("update helper", "checkNewVersion url.getContent() == null");
					}
				} catch (IOException e) {
					e.printStackTrace();
					// Covers connection and read errors; ret -1 keeps UpdateManager from acting on
					// the partial result.
					updateResult.ret = -1;
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Always posted, so the callback fires exactly once per check, on success or
				// failure.
				Message msg = handler.obtainMessage(100, updateResult);
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	/**
	 * Returns null if the app's own package cannot be found; appId is appended as given.
	 */
	public static String getCheckNewUrl(Context context, String appId) {
		String ret = null;
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			int currVersonCode = packageInfo.versionCode;
			String currentVersionName = packageInfo.versionName;
			ret = checkUpdateUrl + "?version=" + String.valueOf(currentVersionName) + "&ver_code="
					+ String.valueOf(currVersonCode) + "&appid=" + appId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("update helper", "getChecknewUrl");
		}
		return ret;
	}
}
