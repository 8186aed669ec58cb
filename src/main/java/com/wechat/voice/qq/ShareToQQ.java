/*
 * Shares a link to QQ through the Tencent SDK, using a picture that depends on the voice type.
 * getInstance stores the calling activity in a static field and returns the single shared
 * instance. SetShareBundle gets a local PNG path from getPicPath, fills a Bundle and passes it to
 * doShareToQQ, which hands it to the SDK together with qqShareListener. The listener reports the
 * result through toastMessage, using whichever activity getInstance stored last. destsry releases
 * the SDK's resources.
 */
package com.wechat.voice.qq;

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

public class ShareToQQ {
	
	private static ShareToQQ mShare = null;
	private Tencent mTencent;
	private static Activity mContext;
	
	private String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Sent as req_type and also checked in onCancel. Nothing here changes it from 1, so onCancel's
	 * test against 5 passes and the failure toast is shown on cancel.
	 */
	private int shareType = 1;
	private int mExtarFlag = 0x00;
	protected Toast mToast;
	
	private ShareToQQ() {
		if (null == mTencent) {
			// The SDK instance is bound to the first caller's activity. Later getInstance calls
			// only replace mContext and do not recreate mTencent.
			mTencent = Tencent.createInstance(APP_ID, mContext);
		}
	}
	
	/**
	 * Every call keeps its caller's activity, and later calls return the same instance. mContext
	 * has to be assigned before the constructor runs because createInstance reads it.
	 */
	public static ShareToQQ getInstance(Activity context) {
		mContext = context;
		if (mShare == null) {
			mShare = new ShareToQQ();
		}
		return mShare;
	}
	
	public void SetShareBundle(String targetURL, int type) {
		// A path is returned even when writing the picture failed, because getPicPath catches the
		// IOException and still returns the path.
		String mImgUrl = getPicPath(type);
		Log.i("ShareShare", mImgUrl+"  "+type);
		Bundle params = new Bundle();

		params.putString("title", "\u266b #WeChat Voice# \u266b");
		params.putString("targetUrl", targetURL);
		// The summary text is read from the resources of the most recently stored activity.
		params.putString("summary", mContext.getResources().getString(R.string.sharetoQQ_content));
		params.putString("imageLocalUrl", mImgUrl);
		params.putString("appName", "WeChat Voice");
		params.putInt("req_type", shareType);
		params.putInt("cflag", mExtarFlag);

		doShareToQQ(params);
	}
	
	/**
	 * Exceptions from shareToQQ are printed and swallowed, so the caller gets no signal and no
	 * toast appears.
	 */
	private void doShareToQQ(final Bundle params) {
		try {
			mTencent.shareToQQ(mContext, params, qqShareListener);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				toastMessage(mContext, mContext.getResources().getString(R.string.send_failed), null);
			}
		}
		@Override
		public void onComplete(Object response) {
			toastMessage(mContext, mContext.getResources().getString(R.string.send_sucess), null);
		}
		@Override
		public void onError(UiError e) {
			// Appends the SDK's error text to the failure message and logs it at error level.
			toastMessage(mContext, mContext.getResources().getString(R.string.send_failed) + e.toString(), "e");
		}
	};
	
	/**
	 * Writes the picture for the given voice type to external storage (once) and returns its path.
	 */
	private String getPicPath(int type) {
		String key = null;
		Bitmap bmp = null;
		// Unlisted types fall to the default branch; for example, type 5 gives the key "normal"
		// and the normal picture.
		switch (type) {
		case 0:
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_normal);
			key = "normal";
			break;
		case 1:
			key = "fast";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_fast);
			break;
		case 2:
			key = "slow";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_slow);
			break;
		case 3:
			key = "buffalo";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_cow);
			break;
		case 4:
			key = "cat";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_cat);
			break;
		case 10:
			key = "echo";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_echo);
			break;
		case 17:
			key = "horrible";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_horrible);
			break;
		case 18:
			key = "storm";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_storm);
			break;
		case 21:
			key = "toilet";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_toilet);
			break;
		case 22:
			key = "Drum";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_rap);
			break;
		case 23:
			key = "devil";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_devil);
			break;
		case 24:
			key = "spring";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_xmas);
			break;
		case 25:
			key = "newyear";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_newyear);
			break;
		case 26:
			key = "jack";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_jack);
			break;
		case 27:
			key = "rose";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_rose);
			break;
		default:
			key = "normal";
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.t_msg_normal);
			break;
		}
		
		// For example, type 3 gives ".../WeChat Voice/buffalo_spring_xmas.png" under external
		// storage. Each key has its own file name, so a type maps to the same file on every call.
		String targetFile = Environment.getExternalStorageDirectory().getPath()+"/WeChat Voice/"+key+"_spring_xmas.png";
		try {
			File file = new File(targetFile);
			// An existing file is kept unchanged, so the decoded bitmap is written to disk only
			// the first time a key is used.
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				// PNG is lossless, so the quality argument of 100 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				if (out != null) {
					out.close();
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return targetFile;
	}
	
	public final void toastMessage(final Activity activity, final String msg, String level) {
		// "w" logs a warning and "e" logs an error. Anything else, including null, logs at debug
		// level. Calling equals on the literal means a null level does not throw.
		if ("w".equals(level)) {
			Log.w("sdkDemo", msg);
		} else if ("e".equals(level)) {
			Log.e("sdkDemo", msg);
		} else {
			Log.d("sdkDemo", msg);
		}
		// The toast is posted to the activity's UI thread, so this method can be called from any
		// thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous toast is cancelled, so a new message replaces it instead of waiting
				// behind it.
				if (mToast != null) {
					mToast.cancel();
					mToast = null;
				}
				mToast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
				mToast.show();
			}
		});
	}

	public void destsry() {
		// Resources are released only if the SDK instance was created.
		if (null != mTencent) {
			mTencent.releaseResource();
		}
	}
}
