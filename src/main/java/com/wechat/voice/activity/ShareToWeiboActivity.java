/*
 * Lets the user edit a short caption and post it to Weibo with a picture for the chosen voice
 * style and a play link for the newly generated audio. onCreate reads the caption, token pair,
 * style and temp-page flag from the intent, and setVoiceImage writes the style picture to storage.
 * Unless the screen came from the temp page, uploadAudio starts once AudioQueue reports finished.
 * Upload progress and status reach the views through progressHandler and uploadHandler, and the
 * share button opens only after uploadDone is set and the caption fits maxTextLength. onClick
 * posts asynchronously, and this class receives the outcome as the RequestListener.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wechat.voice.R;
import com.wechat.voice.AudioQueue;
import com.wechat.voice.AppConfig;
import com.wechat.voice.UploadThread;
import com.wechat.voice.platform.ReportHelper2;
import com.weibo.net.AccessToken;
import com.weibo.net.AsyncWeiboRunner;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class ShareToWeiboActivity extends Activity implements View.OnClickListener,
		AsyncWeiboRunner.RequestListener {
	private static final String TAG = "ShareToWeiboActivity";

	/**
	 * Caption limit in characters. It is public and static, so progressHandler reads it through
	 * the class name, and a change applies to every instance.
	 */
	public static int maxTextLength = 35;
	/**
	 * Set by setVoiceImage to the PNG it wrote or found. If it is empty, the post goes out as text
	 * only and the preview is hidden.
	 */
	private String imagePath = "";
	private String content = "";
	private String accessToken = "";
	private String tokenSecret = "";
	private String mediaId = "";
	private String mediaBaseUrl = "http://voice.wechatapp.com/wechatvoice-media/";

	private EditText contentEditText;
	private TextView countText;
	private TextView tipsText;
	private TextView weiboNameText;
	private Button shareButton;
	private Button cancelButton;
	private ProgressBar progressBar;
	private LinearLayout weiboLayout;
	private int voiceStyle;
	private Handler progressHandler;
	private Handler nameHandler;
	private Handler uploadHandler;
	/**
	 * Set when the upload reports 100, or at once for a temp-page share. The text watcher will not
	 * re-enable the share button before this is true.
	 */
	private boolean uploadDone = false;
	private boolean isFromTempPage;
	/**
	 * Written by the polling thread and read by that thread's loop.
	 */
	private volatile boolean audioReady = false;

	/**
	 * 分享微博页面的初始化
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reapplies the saved language before the layout inflates, so its strings resolve in that
		// locale.
		TApplication.initLanguage();
		setContentView(R.layout.share2weibo);
		Intent intent = getIntent();

		content = intent
				.getStringExtra("com.weibo.android.content");
		Log.i(TAG, content);
		accessToken = intent
				.getStringExtra("com.weibo.android.accesstoken");
		tokenSecret = intent
				.getStringExtra("com.weibo.android.token.secret");
		mediaId = intent
				.getStringExtra("com.weibo.android.mediaid");
		voiceStyle = intent.getIntExtra("com.weibo.android.voicestyle", 0);
		isFromTempPage = intent.getBooleanExtra("com.weibo.android.isfromtemppage",
				false);

		// This shareFrom check is repeated in uploadAudio to pick the Rap file. Keep the two in
		// step so the image matches the uploaded audio.
		if (ReportHelper2.shareFrom == 3) {
			setVoiceImage(22);
		} else {
			setVoiceImage(voiceStyle);
		}

		progressBar = (ProgressBar) findViewById(R.id.progress);
		// A temp-page share uploads nothing, so the bar is hidden. Otherwise the bar starts at 5,
		// and uploadAudio ignores reports of 5 or less.
		if (isFromTempPage) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setMax(100);
			progressBar.setProgress(5);
		}

		AccessToken accessToken = new AccessToken(this.accessToken,
				this.tokenSecret);

		// The token pair from the intent goes into the shared Weibo instance, and onClick reads it
		// back from there before posting.
		Weibo weibo = Weibo.getInstance();
		weibo.setAccessToken(accessToken);

		shareButton = (Button) findViewById(R.id.btn_share_weibo);
		// Stays disabled until both the upload and the caption length allow sharing; see the
		// watcher and progressHandler.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_share_weibo_cancel);
		cancelButton.setOnClickListener(this);

		tipsText = (TextView) findViewById(R.id.share_weibo_text_tips);
		weiboNameText = (TextView) findViewById(R.id.weiboname);
		weiboLayout = (LinearLayout) findViewById(R.id.weiboLinearLayout);

		countText = (TextView) findViewById(R.id.share_text_num);
		contentEditText = (EditText) findViewById(R.id.weibo_content);
		contentEditText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recounts the whole text on every change. With a limit of 35, 30 characters show
				// 5/35 in gray, while 40 characters show -5/35 in red and disable sharing.
				String temp = contentEditText.getText().toString();
				int surplus = 0;
				if (temp.length() <= maxTextLength) {
					surplus = maxTextLength - temp.length();
					countText.setTextColor(getResources().getColor(
							R.color.text_num_gray));

					// Gated on uploadDone, so shortening the text cannot open sharing before the
					// audio is on the server.
					if (!shareButton.isEnabled() && uploadDone) {
						shareButton.setEnabled(true);
					}

					countText.setText(String.valueOf(surplus) + "/"
							+ maxTextLength);
				} else {
					surplus = temp.length() - maxTextLength;

					countText.setTextColor(Color.RED);

					if (shareButton.isEnabled()) {
						shareButton.setEnabled(false);
					}

					countText.setText("-" + String.valueOf(surplus) + "/"
							+ maxTextLength);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		
		// Setting the text fires the watcher once, so the counter is filled before any typing. The
		// content.length() call below needs the content extra to be present.
		contentEditText.setText(content);

		contentEditText.setSelection(content.length());

		ImageView imageView = (ImageView) findViewById(R.id.weibo_Image);
		// imagePath was filled by setVoiceImage above. The preview stays hidden if the path is
		// empty or the file is gone.
		if (TextUtils.isEmpty(imagePath)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			File file = new File(imagePath);
			if (file.exists()) {
				Bitmap bm = BitmapFactory.decodeFile(imagePath);
				imageView.setImageBitmap(bm);
			} else {
				imageView.setVisibility(View.GONE);
			}
		}

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Only a report of exactly 100 enables sharing here, and only if the caption is
				// within the limit. The listener sets uploadDone before it sends 100.
				progressBar.setProgress(msg.arg1);
				if (100 == msg.arg1 && contentEditText != null
						&& shareButton != null && !shareButton.isEnabled()
						&& contentEditText.getText().toString().length() <= ShareToWeiboActivity.maxTextLength) {
					shareButton.setEnabled(true);
				}
			}
		};

		uploadHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// arg1 is a code from sendUploadStatus: 1 means started, 2 finished and 3 failed.
				if (msg.arg1 == 1) {
					tipsText.setText(getResources().getString(
							R.string.progress_uploading));
				} else if (msg.arg1 == 2) {
					tipsText.setText(getResources().getString(
							R.string.progress_uploading_completed));

					// The account name replaces the weibo layout one second later, through
					// nameHandler.
					showWeiboNameDelayed();
				} else if (msg.arg1 == 3) {
					tipsText.setText(getResources().getString(
							R.string.progress_uploading_failed));

					// No dialog is shown once the activity is closing, since a dialog needs a live
					// window.
					if (!isFinishing())
						showErrorDialog();
				}
			}
		};

		nameHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				weiboNameText.setText(getResources().getString(
						R.string.weiboname_sina)
						+ "        ");
				weiboLayout.setVisibility(View.GONE);
				weiboNameText.setVisibility(View.VISIBLE);
			}
		};

		if (!isFromTempPage) {
			// If the audio is already complete, the upload starts now. Otherwise a background
			// thread polls AudioQueue and starts the upload when the queue finishes.
			if (AudioQueue.getInstance().isFinished()) {
				sendUploadStatus(1);
				uploadAudio();
			} else {
				new Thread() {
					public void run() {
						// Polls without sleeping. audioReady is set just before the break, so the
						// upload is started once.
						while (!audioReady) {
							if (AudioQueue.getInstance().isFinished()) {
								audioReady = true;

								sendUploadStatus(1);
								uploadAudio();
								break;
							}
						}
					}
				}.start();
			}
		} else {
			// From the temp page there is nothing to upload, so the name shows at once and sharing
			// is allowed immediately.
			nameHandler.sendEmptyMessage(0);
			uploadDone = true;

			shareButton.setEnabled(true);
		}
	}

	/**
	 * Posts the code to uploadHandler, so callers on the upload or polling thread never touch
	 * views directly.
	 */
	private void sendUploadStatus(int statusCode) {
		Message msg = new Message();
		msg.arg1 = statusCode;

		uploadHandler.sendMessage(msg);
	}

	private void showWeiboNameDelayed() {
		nameHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * 上传过程中发生错误时弹出提示框
	 * */
	private void showErrorDialog() {
		// Pressing OK closes the whole screen, because without an uploaded mediaId the play link
		// cannot be built.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources()
				.getString(R.string.showAlertDialog_title));
		builder.setMessage(getResources().getString(
				R.string.showAlertDialog_message));

		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShareToWeiboActivity.this.finish();
					}
				});

		AlertDialog b = builder.create();
		b.show();
	}

	/**
	 * 上传刚生成的语音
	 * */
	private void uploadAudio() {
		String audioPath;

		// Same shareFrom test as in onCreate; 3 selects the Rap output file.
		if (ReportHelper2.shareFrom == 3) {
			audioPath = "/sdcard/Wechat Voice/Rap/new.mp3";
		} else {
			audioPath = "/sdcard/Wechat Voice/new.mp3";
		}

		// The listener never touches views. It relays results through sendProgress and
		// sendUploadStatus to the handlers.
		UploadThread ut = new UploadThread(audioPath);
		ut.setListener(new UploadThread.UploadListener() {
			@Override
			public void onProgress(int progress, String mediaId) {
				// -1 signals failure: the bar drops to 0, and status 3 brings up the error dialog.
				if (progress == -1) {
					Log.e(TAG, "upload audio error");
					sendProgress(0);
					sendUploadStatus(3);
				} else {
					// Reports of 5 or less are skipped, to match the bar's starting value of 5.
					if (progress > 5) {
						if (progress == 100) {
							// Set before progress 100 and status 2 are sent, so the watcher may
							// re-enable sharing from then on.
							uploadDone = true;

							AppConfig.lastStyle = voiceStyle;
							// onClick builds the play link from mediaId.
							AppConfig.mediaId = mediaId;
							ReportHelper2.audioId = mediaId;

							sendProgress(100);
							sendUploadStatus(2);
						} else {
							sendProgress(progress);
						}
					}
				}
			}
		});

		ut.start();
	}

	/**
	 * 发送当前进度
	 * */
	private void sendProgress(int progress) {
		Message msg = new Message();
		msg.arg1 = progress;

		progressHandler.sendMessage(msg);
	}

	private void setVoiceImage(int style) {
		Bitmap bitmap;
		String voiceType;

		// Maps a style code to a drawable and a name used in the cached file name, and unlisted
		// codes fall back to the normal picture. For example, style 22 gives the Rap picture,
		// saved as Drum_spring_xmal.png.
		switch (style) {
		case 0:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_normal);
			voiceType = "normal";
			break;

		case 1:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_fast);
			voiceType = "fast";
			break;

		case 2:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_slow);
			voiceType = "slow";
			break;

		case 3:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_cow);
			voiceType = "buffalo";
			break;

		case 4:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_cat);
			voiceType = "cat";
			break;

		case 10:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_echo);
			voiceType = "echo";
			break;

		case 17:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_horrible);
			voiceType = "horrible";
			break;

		case 18:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_storm);
			voiceType = "storm";
			break;

		case 21:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_toilet);
			voiceType = "toilet";
			break;

		case 22:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_rap);
			voiceType = "Drum";
			break;

		case 23:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_devil);
			voiceType = "devil";

			break;

		case 24:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_xmas);
			voiceType = "spring";

			break;

		case 25:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_newyear);
			voiceType = "newyear";

			break;

		case 26:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_jack);
			voiceType = "jack";

			break;

		case 27:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_rose);
			voiceType = "rose";

			break;

		default:
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_normal);
			voiceType = "normal";
			break;
		}

		// One file per style name under the external storage root, so each picture is written once
		// and then reused.
		String filePath = Environment.getExternalStorageDirectory().getPath()
				+ "/WeChat Voice/" + voiceType + "_spring_xmal.png";

		try {
			File file = new File(filePath);
			FileOutputStream fos = null;
			// An existing file is reused as it is and is not rewritten from the drawable.
			if (file.exists()) {
				imagePath = filePath;
			} else {
				file.createNewFile();

				fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
			}

			if (fos != null) {
				fos.close();
			}
			// Reached only without an IOException. On failure imagePath keeps its previous value,
			// which starts out empty, and the share then goes out as text.
			imagePath = filePath;

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_weibo_cancel:
			finish();
			break;

		case R.id.btn_share_weibo:
			Weibo weibo = Weibo.getInstance();

			// Both coordinates are empty, so the send helpers omit lon and lat.
			String lon = "";
			String lat = "";
			try {
				// An empty token shows the login toast instead of posting. The break inside the if
				// skips that toast after a post.
				if (!TextUtils.isEmpty(weibo.getAccessToken().getToken())) {
					// The link combines the mediaId stored by the upload listener with the style
					// code, giving a query like audioid=<id>&type=1&system=android. It is appended
					// to the caption after a space.
					String audioURL = AppConfig.baseUrl + "play/index.html?"
							+ "audioid" + "=" + AppConfig.mediaId
							+ "&" + "type" + "=" + voiceStyle + "&"
							+ "system" + "=" + "android";
					
					content = contentEditText.getText().toString() + " " + audioURL;
					
					if (!TextUtils.isEmpty(imagePath)) {
						sendWeiboWithImage(weibo, Weibo.getAppKey(), imagePath,
								content, lon, lat);
					} else {
						sendWeiboText(weibo, Weibo.getAppKey(), content, lon,
								lat);
					}

					break;
				}

				Toast.makeText(this, getString(R.string.please_login), Toast.LENGTH_LONG).show();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送图片微博
	 * 
	 * @param weibo
	 * @param source
	 * @param imgPath
	 * @param status
	 * @param lon
	 * @param lat
	 * @throws WeiboException
	 */
	private String sendWeiboWithImage(Weibo weibo, String source,
			String imgPath, String status, String lon, String lat)
			throws WeiboException {
		// The pic entry holds the local file path, not file data. Sending it as an upload is left
		// to AsyncWeiboRunner.
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("pic", imgPath);
		bundle.add("status", status);

		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}

		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}

		String url = Weibo.SERVER + "statuses/upload.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		// The request runs asynchronously. This method returns an empty string at once, and the
		// outcome arrives in onComplete, onIOException or onError.
		weiboRunner.request(this, url, bundle, "POST", this);
		return "";
	}

	/**
	 * 发送文字微博
	 * 
	 * @param weibo
	 * @param source
	 * @param status
	 * @param lon
	 * @param lat
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws WeiboException
	 */
	private String sendWeiboText(Weibo weibo, String source, String status,
			String lon, String lat) throws MalformedURLException, IOException,
			WeiboException {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source", source);
		bundle.add("status", status);

		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}

		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}

		// Same parameters as the image post, without pic, sent to the update endpoint.
		String url = Weibo.SERVER + "statuses/update.json";
		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(this, url, bundle, "POST", this);
		return "";
	}

	/**
	 * 微博回调
	 * */
	public void onComplete(String response) {
		// The toast is posted with runOnUiThread, so it works whichever thread delivers the
		// callback. After a success, the screen closes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareToWeiboActivity.this, R.string.send_sucess,
						Toast.LENGTH_LONG).show();
			}
		});

		finish();
	}

	/**
	 * A failure only shows a toast and keeps the screen open, so the share button can be pressed
	 * again.
	 */
	public void onIOException(IOException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareToWeiboActivity.this, R.string.send_failed,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onError(WeiboException e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ShareToWeiboActivity.this, R.string.send_failed,
						Toast.LENGTH_LONG).show();
			}
		});
	}
}
