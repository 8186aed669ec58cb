/*
 * Posts a short text plus a playback link for the user's processed audio, after uploading the
 * audio file. onCreate ties a 35-character counter to the text box. Unless the screen came from
 * the temp page, it waits for AudioQueue to finish and then starts an UploadThread. Progress and
 * status come from worker threads and reach the views through progressHandler and statusHandler,
 * and share is enabled only when the upload is done and the text fits. Tapping share appends a
 * link built from AppConfig.mediaId and voiceStyle, posts on a new thread, reports through a toast
 * and closes the screen.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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

import com.wechat.voice.AppConfig;
import com.wechat.voice.AudioQueue;
import com.wechat.voice.R;
import com.wechat.voice.UploadThread;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.twitter2.TwitterUtils;

public class ShareToTwitterActivity extends Activity implements
		View.OnClickListener {

	private static final String TAG = "ShareToWeiboActivity";
	/**
	 * Public, static and not final, so the limit can be changed elsewhere; the counter and both
	 * enable checks read it each time they run.
	 */
	public static int maxTextLength = 35;

	/**
	 * Read from the launching intent and sent as the type parameter of the link; also saved as
	 * AppConfig.lastStyle after upload.
	 */
	private int voiceStyle;
	/**
	 * With tokenSecret, passed unchanged to TwitterUtils.postTweet.
	 */
	private String accessToken;
	private String tokenSecret;
	private boolean fromTempPage;

	private Handler progressHandler;
	private Handler statusHandler;
	private Handler nameHandler;
	private Handler toastHandler;

	private EditText contentEdit;
	private LinearLayout contentLayout;
	private Button shareButton;
	private Button cancelButton;
	private ProgressBar progressBar;

	private TextView statusText;
	private TextView userNameText;
	private TextView countText;

	private String extraText = "";
	private String content = "#WeChatVoice ";
	private String emptyText = "";
	private String baseUrl = "http://media.example/share-media/";
	/**
	 * True once the upload reports 100, or at once for temp-page entry; the text watcher enables
	 * share only when this is set.
	 */
	private boolean uploaded = false;

	/**
	 * Ends the polling loop started in onCreate once AudioQueue reports finished.
	 */
	private volatile boolean ready = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.initLanguage();
		setContentView(R.layout.share2weibo);

		Intent intent = getIntent();
		voiceStyle = intent.getIntExtra("com.weibo.android.voicestyle", 0);
		accessToken = intent.getStringExtra("token");
		tokenSecret = intent.getStringExtra("secret");
		fromTempPage = intent.getBooleanExtra(
				"com.weibo.android.isfromtemppage", false);

		progressBar = (ProgressBar) findViewById(R.id.progress);

		// Temp-page entry skips the upload, so the bar is hidden. Otherwise it starts at 5 of 100,
		// which is why upload progress of 5 or less is ignored.
		if (fromTempPage) {
			progressBar.setVisibility(android.view.View.INVISIBLE);
		} else {
			progressBar.setMax(100);
			progressBar.setProgress(5);
		}

		shareButton = (Button) findViewById(R.id.btn_share_weibo);
		// Stays disabled until an upload completes or temp-page entry enables it.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_share_weibo_cancel);
		cancelButton.setOnClickListener(this);

		statusText = (TextView) findViewById(R.id.share_weibo_text_tips);
		userNameText = (TextView) findViewById(R.id.weiboname);

		contentLayout = (LinearLayout) findViewById(R.id.weiboLinearLayout);

		countText = (TextView) findViewById(R.id.share_text_num);

		contentEdit = (EditText) findViewById(R.id.weibo_content);
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts only the typed text. For example, 30 characters shows 5/35 in gray, and
				// 40 characters shows -5/35 in red and disables share.
				int num = 0;
				String comment = contentEdit.getText().toString();
				if (comment.length() <= maxTextLength) {
					num = maxTextLength - comment.length();
					countText.setTextColor(getResources().getColor(
							R.color.text_num_gray));

					if (!shareButton.isEnabled() && uploaded == true) {
						shareButton.setEnabled(true);
					}

					String countString = String.valueOf(num) + "/"
							+ maxTextLength;
					countText.setText(countString);
				} else {
					num = comment.length() - maxTextLength;
					countText.setTextColor(Color.RED);

					if (shareButton.isEnabled()) {
						shareButton.setEnabled(false);
					}

					String countString = "-" + String.valueOf(num) + "/"
							+ maxTextLength;
					countText.setText(countString);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

		content = getResources().getString(R.string.send_content);
		// The watcher is already attached, so setting the localized default text fills the counter
		// before any typing.
		contentEdit.setText(content);
		contentEdit.setSelection(content.length());

		ImageView imgV = (ImageView) findViewById(R.id.weibo_Image);
		imgV.setVisibility(ImageView.GONE);

		progressHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progressBar.setProgress(msg.arg1);

				if (100 == msg.arg1) {
					// At 100 % progress, sharing is enabled only if the text fits
					// maxTextLength.
					if (contentEdit != null
							&& shareButton != null
							&& shareButton.isEnabled() == false
							&& contentEdit.getText().toString().length() <= maxTextLength) {
						shareButton.setEnabled(true);
					}
				}
			}
		};

		statusHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Status codes: 1 means uploading, 2 means done and shows the name label one
				// second later, 3 means failed and opens the error dialog unless the activity is
				// finishing.
				if (msg.arg1 == 1) {
					statusText.setText(getResources().getString(
							R.string.progress_uploading));
				} else if (msg.arg1 == 2) {
					statusText.setText(getResources().getString(
							R.string.progress_uploading_completed));
					showDoneDelayed();
				} else if (msg.arg1 == 3) {
					statusText.setText(getResources().getString(
							R.string.progress_uploading_failed));
					if (!isFinishing())
						showErrorDialog();
				}
			}
		};

		nameHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Hides the text layout and shows a fixed label in the name field. It runs one
				// second after status 2, or at once for temp-page entry.
				userNameText.setText(" Twitter       ");
				contentLayout.setVisibility(android.view.View.GONE);
				userNameText.setVisibility(android.view.View.VISIBLE);
			}
		};

		if (fromTempPage == false) {
			// The upload starts right away when the audio is ready; otherwise a background thread
			// checks AudioQueue repeatedly until it is.
			if (AudioQueue.getInstance().isFinished()) {
				sendStatus(1);
				uploadAudio();
			} else { // 当前没有所需的变声后声音文件
				new Thread() {

					public void run() {
						while (ready == false) {
							if (AudioQueue.getInstance().isFinished()) {
								// Setting ready inside this branch ends the loop, so the upload
								// starts only once.
								ready = true;
								sendStatus(1);
								uploadAudio();
							}
						}
					}

				}.start();
			}
		} else {
			// Temp-page entry treats the audio as already uploaded and enables share immediately.
			nameHandler.sendEmptyMessage(0);
			uploaded = true;
			shareButton.setEnabled(true);
		}

		toastHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// arg1 1 means posted and 0 means failed. The application context keeps the toast
				// independent of this activity, which finishes right after starting the post.
				if (1 == msg.arg1) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.send_sucess),
							Toast.LENGTH_LONG).show();
				} else if (msg.arg1 == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.send_failed),
							Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	private void sendStatus(int status) {
		// Sending through the handler makes the views change on the thread that created it, even
		// when this is called from the upload thread.
		Message msg = new Message();
		msg.arg1 = status;
		statusHandler.sendMessage(msg);
	}

	private void showDoneDelayed() {
		nameHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void showErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(
				R.string.showAlertDialog_title));
		builder.setMessage(getResources().getString(
				R.string.showAlertDialog_message));
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK on the dialog closes the screen.
						finish();
					}
				});

		AlertDialog ad = builder.create();
		ad.show();
	}

	private void uploadAudio() {
		String filePath = "/sdcard/Wechat Voice/new.mp3";
		// A shareFrom of exactly 3 (rap) selects the rap recording instead of the default file.
		if (ReportHelper2.shareFrom == 3) {
			filePath = "/sdcard/Wechat Voice/Rap/new.mp3";
		}
		UploadThread uploadThread = new UploadThread(filePath);
		uploadThread.setListener(new UploadThread.UploadListener() {

			@Override
			public void onProgress(int progress, String mediaId) {
				// -1 means failure, and values up to 5 are ignored because the bar already starts
				// at 5. At 100 the clip's media id used by the share link is stored.
				if (progress == -1) {
					Log.e(TAG, "upload audio error");
					sendStatus(3);
					sendProgress(0);
				} else if (progress > 5) {
					if (progress == 100) {
						uploaded = true;
						AppConfig.lastStyle = voiceStyle;
						// onClick reads AppConfig.mediaId to build the share link.
						AppConfig.mediaId = mediaId;
						ReportHelper2.audioId = mediaId;
						sendProgress(100);
						sendStatus(2);
					} else {
						sendProgress(progress);
					}
				}
			}
		});
		uploadThread.start();
	}

	private void sendProgress(int progress) {
		Message msg = new Message();
		msg.arg1 = progress;
		progressHandler.sendMessage(msg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_weibo_cancel:
			this.finish();
			break;
		case R.id.btn_share_weibo: {
			// Built from AppConfig.baseUrl, not this class's baseUrl field. It gives baseUrl +
			// play/index.html?audioid=<mediaId>&type=<voiceStyle>&system=android, appended after a
			// space.
			String act = "play/index.html";
			String system = "android";
			String para = AppConfig.mediaId;
			String shareUrl = AppConfig.baseUrl + act + "?" + "audioid=" + para
					+ "&" + "type=" + voiceStyle + "&" + "system=" + system;
			content = contentEdit.getText().toString();
			// The link is added after the length check, so the posted text can be longer than
			// maxTextLength.
			content = content + " " + shareUrl;
			// The network call runs off the UI thread, and the result comes back through
			// toastHandler.
			new Thread() {
				@Override
				public void run() {
					try {
						TwitterUtils
								.postTweet(accessToken, tokenSecret, content);
						Message msg = new Message();
						msg.arg1 = 1;
						toastHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = 0;
						toastHandler.sendMessage(msg);
					}
				}
			}.start();
		}
			// The share case reaches this too, since its block has no break. The screen closes as
			// soon as the post thread starts, without waiting for the result.
			finish();
		}
	}
}
