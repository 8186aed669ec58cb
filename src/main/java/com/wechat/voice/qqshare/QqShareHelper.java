/*
 * Shares a style-specific image to QQ through the Tencent SDK. shareImage maps the style code to a
 * drawable, writes it once as a PNG on external storage, fills a Bundle with the share fields and
 * passes it to shareToQQ together with uiListener, which reports the result as a toast. Every
 * method reads the static activity that getInstance stores, so getInstance must run before
 * anything else. The Tencent object is created once, with the activity present at that first call.
 * release frees the SDK resources.
 */
package com.wechat.voice.qqshare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.wechat.voice.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton that shares a voice-style image to QQ. The activity is static and comes from the latest
 * getInstance call.
 */
public class QqShareHelper {

	/**
	 * Sent as req_type with every share; onCancel skips its failure toast only when this equals 5.
	 */
	private int reqType = 1;
	/**
	 * Sent unchanged as the cflag share parameter.
	 */
	private int cflag = 0;
	private static QqShareHelper instance = null;
	private String appId = "YOUR_QQ_APP_ID";
	private Tencent tencent;
	/**
	 * Static, so the listener, resource lookups and toasts all use whichever activity last called
	 * getInstance.
	 */
	private static Activity activity;
	/**
	 * Kept so showToast can cancel the previous toast before showing a new one.
	 */
	protected Toast toast;

	/**
	 * Runs only from getInstance, after activity is set, because createInstance needs that
	 * activity.
	 */
	private QqShareHelper() {
		if (tencent == null)
			tencent = Tencent.createInstance(appId, activity);
	}

	/**
	 * Every call stores act, so the share and its toasts go to the calling activity. Later calls
	 * return the existing instance.
	 */
	public static QqShareHelper getInstance(Activity act) {
		// Assigned before construction, because the constructor reads it.
		activity = act;
		if (instance == null) {
			instance = new QqShareHelper();
		}
		return instance;
	}

	/**
	 * Writes or reuses the style image first, so imageLocalUrl points at a file on external
	 * storage. targetUrl is the share's target link.
	 */
	public void shareImage(String targetUrl, int style) {
		// The path is returned even when writing the file failed, so the share can point at a file
		// that does not exist.
		String filePath = saveEmoticonImage(style);
		Log.i("ShareShare", filePath + "  " + style);
		Bundle params = new Bundle();
		params.putString("title", "\u266b #WeChat Voice# \u266b");
		params.putString("targetUrl", targetUrl);
		params.putString("summary",
				activity.getResources().getString(R.string.sharetoQQ_content));
		params.putString("imageLocalUrl", filePath);
		params.putString("appName", "WeChat Voice");
		params.putInt("req_type", reqType);
		params.putInt("cflag", cflag);
		sendToQQ(params);
	}

	private void sendToQQ(Bundle params) {
		try {
			tencent.shareToQQ(activity, params, uiListener);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	IUiListener uiListener = new IUiListener() {

		@Override
		public void onError(com.tencent.tauth.UiError e) {
			// Type "e" makes showToast log this at error level; the error's text is appended to
			// the failure message.
			showToast(
					activity,
					activity.getResources().getString(R.string.send_failed)
							+ e.toString(), "e");

		}

		@Override
		public void onComplete(Object response) {
			showToast(activity,
					activity.getResources().getString(R.string.send_sucess),
					null);

		}

		@Override
		public void onCancel() {
			if (reqType != 5) {
				showToast(
						activity,
						activity.getResources()
								.getString(R.string.send_failed), null);
			}
		}
	};

	/**
	 * Maps a voice style code to a drawable and a PNG path named after the style, for example 22
	 * gives t_msg_rap and "/WeChat Voice/Drum_spring_xmas.png". Codes without a case, such as 5,
	 * fall to the normal image. The style word can differ from the drawable name: 24 yields
	 * "spring" with t_msg_xmas. The bitmap is decoded even when the file already exists.
	 */
	private String saveEmoticonImage(int voiceStyle) {
		Bitmap bitmap = null;
		String style = "normal";
		switch (voiceStyle) {
		case 0:
			style = "normal";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_normal);
			break;
		case 1:
			style = "fast";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_fast);
			break;
		case 2:
			style = "slow";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_slow);
			break;
		case 3:
			style = "buffalo";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_cow);
			break;
		case 4:
			style = "cat";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_cat);
			break;
		case 10:
			style = "echo";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_echo);
			break;
		case 17:
			style = "horrible";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_horrible);
			break;
		case 18:
			style = "storm";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_storm);
			break;
		case 21:
			style = "toilet";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_toilet);
			break;
		case 22:
			style = "Drum";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_rap);
			break;
		case 23:
			style = "devil";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_devil);
			break;
		case 24:
			style = "spring";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_xmas);
			break;
		case 25:
			style = "newyear";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_newyear);
			break;
		case 26:
			style = "jack";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_jack);
			break;
		case 27:
			style = "rose";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_rose);
			break;
		default:
			style = "normal";
			bitmap = BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.t_msg_normal);
		}

		// The image is written only once and reused on later shares
		String fileName = Environment.getExternalStorageDirectory().getPath()
				+ "/WeChat Voice/" + style + "_spring_xmas.png";
		FileOutputStream fos;
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				// If the "WeChat Voice" directory is missing, createNewFile throws an IOException;
				// it is caught and the path is still returned.
				file.createNewFile();

				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
				if (fos != null)
					fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * Logs msg under "sdkDemo": "w" logs as a warning, "e" as an error, and any other type, null
	 * included, as debug. The toast itself is posted with runOnUiThread, so this method can be
	 * called from any thread.
	 */
	public final void showToast(final Activity activity, final String msg,
			final String type) {
		if ("w".equals(type)) {
			Log.w("sdkDemo", msg);
		} else if ("e".equals(type)) {
			Log.e("sdkDemo", msg);
		} else {
			Log.d("sdkDemo", msg);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Cancelling the earlier toast shows the newest result at once, instead of
				// queueing it behind the old one.
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
				toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * The singleton and its Tencent object stay in place after this call, and later getInstance
	 * calls return them.
	 */
	public void release() {
		if (tencent != null) {
			tencent.releaseResource();
		}
	}
}
