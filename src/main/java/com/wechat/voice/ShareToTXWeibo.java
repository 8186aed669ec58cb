/*
 * Shares a processed voice clip as a weibo post. On create it reads the OAuth token, media id and
 * voice style from the intent and writes a style picture to external storage. Unless it was opened
 * from the temp page, it waits for BufferManager to report that processing is done, then uploads
 * the audio through UploadFile. Upload callbacks arrive as Message.arg1 codes on handleProgress
 * and tipsHandler, which move the progress bar, change the tip text and reveal the account name.
 * Tapping share posts the text plus a play link on a background thread and closes the activity at
 * once, and mHandler shows the result as a toast.
 */
package com.wechat.voice;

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

import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.wechat.voice.platform.ReportHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ShareToTXWeibo extends Activity implements View.OnClickListener {
	private static final String TAG = "ShareToWeiboActivity";
	private Button mBack, mShare;
	private ImageView imageView;

	private TextView mTextNum, mWeiboName;
	private TextView mShareTips;
	private EditText mEdit;
	private Handler mHandler;
	private OAuthV2 oAuth;
	/**
	 * Path of the picture attached to the post; it stays empty if getPicPath fails, and then
	 * onClick posts text only.
	 */
	private String mPicPath = "";

	/**
	 * upLoadFile picks this path when ReportHelper.shareFrom is 3, otherwise NewAudioName.
	 */
	private static final String rapModeNewAudioName = "/sdcard/Wechat Voice/Rap/new.mp3";
	private static final String NewAudioName = "/sdcard/Wechat Voice/new.mp3";
	private ProgressBar progress;
	private Handler handleProgress;
	private Handler tipsHandler;
	private Handler weiboNameHandler;
	private LinearLayout linearLayout;
	/**
	 * When true, no upload is started and the share button is enabled immediately.
	 */
	private boolean isFromTempPage;

	private String mContent = "#WeChat Voice#";
	/**
	 * Public and mutable, so the counter and the enable checks use whatever value it holds at each
	 * call.
	 */
	public static int WEIBO_MAX_LENGTH = 35;
	private String media_id = "";
	
	private int voiceStyle;
	private static final int LENG_UPLOAD_URL = 50;
	private String uploadUrl = "http://voice.app.example/wechatvoice-media/";
	private static final int LENG_MUSIC_ID = 55;
	/**
	 * Set by the upload callback at 100 percent or by the temp-page path; the text watcher enables
	 * share only once it is true.
	 */
	private boolean uploadFinish = false;
	/**
	 * Loop condition of the polling thread, volatile so each check sees the latest write.
	 */
	private volatile boolean isProccessFinish = false;

	/**
	 * Codes for mHandler; preparingFinish shares the value 1, but it is sent to tipsHandler, so
	 * the two never clash.
	 */
	private static final int success = 1;
	private static final int failed = 0;

	private static final int preparingFinish = 1;
	private static final int uploadingFinish = 2;
	private static final int uploadingFailed = 3;
	
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_MEDIA_ID = "com.weibo.android.mediaid";
	public static final String EXTRA_VOICE_STYLE = "com.weibo.android.voicestyle";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share2weibo);

		Intent in = getIntent();
		oAuth = (OAuthV2) in.getExtras().getSerializable("oauth");
		
		media_id = in.getStringExtra(EXTRA_MEDIA_ID);
		voiceStyle = in.getIntExtra(EXTRA_VOICE_STYLE, 0);
		isFromTempPage = in.getBooleanExtra("com.weibo.android.isfromtemppage", false);

		// Share source 3 forces style 22 (the drum picture), matching the rap audio file that
		// upLoadFile chooses for the same source.
		if (ReportHelper.shareFrom == 3) {
			getPicPath(22);
		} else {
			getPicPath(voiceStyle);
		}

		progress = (ProgressBar) findViewById(R.id.progress);
		
		// There is no upload from the temp page, so the bar is hidden; otherwise it starts at 5 of
		// 100.
		if(isFromTempPage){
			progress.setVisibility(View.INVISIBLE);
		}else {
			progress.setMax(100);
			progress.setProgress(5);
		}
			
		mShare = (Button) findViewById(R.id.btn_share_weibo);
		// Stays disabled until the upload finishes and the text fits the length limit.
		mShare.setEnabled(false);
		mShare.setOnClickListener(this);

		mBack = (Button) findViewById(R.id.btn_share_weibo_cancel);
		mBack.setOnClickListener(this);

		mShareTips = (TextView) findViewById(R.id.share_weibo_text_tips);
		mWeiboName = (TextView) findViewById(R.id.weiboname);
		linearLayout = (LinearLayout) findViewById(R.id.weiboLinearLayout);
		mTextNum = (TextView) findViewById(R.id.share_text_num);
		mEdit = (EditText) findViewById(R.id.weibo_content);
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// It reads the EditText rather than s. With a limit of 35, the 14-character
				// default shows "21/35" in gray; 40 characters show "-5/35" in red and disable
				// share.
				String mText = mEdit.getText().toString();
				int len = mText.length();
				int showNum = 0;

				if (len <= WEIBO_MAX_LENGTH) {
					showNum = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(getResources().getColor(
							R.color.text_num_gray));
					if (!mShare.isEnabled()) {
						if (true == uploadFinish) {
							mShare.setEnabled(true);
						}
					}
					mTextNum.setText(new StringBuilder().append(
							String.valueOf(showNum)).append("/").append(
							WEIBO_MAX_LENGTH).toString());
				} else {
					showNum = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if (mShare.isEnabled()) {
						mShare.setEnabled(false);
					}
					mTextNum.setText("-" + String.valueOf(showNum) + "/"
							+ WEIBO_MAX_LENGTH);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// setText fires onTextChanged, which fills in the counter; share stays off because
		// uploadFinish is still false.
		mEdit.setText(mContent);
		mEdit.setSelection(mContent.length());

		ImageView imageView = (ImageView) findViewById(R.id.weibo_Image);

		// The picture is shown only if a path was set and the file is on disk.
		if (TextUtils.isEmpty(mPicPath)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			File file = new File(mPicPath);
			if (file.exists() == true) {
				Bitmap pic = BitmapFactory.decodeFile(mPicPath);
				imageView.setImageBitmap(pic);
			} else
				imageView.setVisibility(View.GONE);
		}
		// Created on the UI thread, so progress updates from the upload thread are applied there.
		// At 100 it also enables share if the text is within the limit.
		handleProgress = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progress.setProgress(msg.arg1);
				if (100 == msg.arg1) {
					if (mEdit != null && mShare != null) {
						if (!mShare.isEnabled())
							if (mEdit.getText().toString().length() <= WEIBO_MAX_LENGTH)
								mShare.setEnabled(true);
					}
				}
			}

		};

		tipsHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.arg1 == preparingFinish) {
					mShareTips.setText("Uploading...");
				} else if (msg.arg1 == uploadingFinish) {
					mShareTips.setText("Upload Completed!");
					// The account name appears one second after the upload completes.
					setWeiboName();
				} else if (msg.arg1 == uploadingFailed) {
					mShareTips.setText("Upload Failed!");
					// Skips the dialog when the activity is already closing.
					if (!isFinishing())
						pupupWindow();
				}
			}
		};

		weiboNameHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mWeiboName.setText("Tencent Weibo");
				linearLayout.setVisibility(View.GONE);
				mWeiboName.setVisibility(View.VISIBLE);
			}
		};

		// tipsHandler and handleProgress must exist before the upload starts, because its
		// callbacks post to them; mHandler is needed only after a share click.
		if(!isFromTempPage){
			if (BufferManager.getInstance().isProgressFinish()) {
				setTips(preparingFinish);
				upLoadFile();
			} else {
				// Poll until the audio processing is done, then start the upload
				new Thread() {
					public void run() {
						// isProccessFinish is set before upLoadFile, so the loop ends after one
						// upload.
						while (isProccessFinish == false) {
							if (BufferManager.getInstance().isProgressFinish()) {
								isProccessFinish = true;
								setTips(preparingFinish);
								upLoadFile();
							}
						}
					}
				}.start();
			}
		}else{
			// Temp-page path: no upload, the name is shown at once and share is usable.
			weiboNameHandler.sendEmptyMessage(0);
			uploadFinish = true;
			mShare.setEnabled(true);
		}
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (success == msg.arg1) {
					Toast.makeText(getApplicationContext(),
							"Successfully sent.", Toast.LENGTH_LONG).show();
				} else if (msg.arg1 == failed) {
					Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
				}
			}
		};
	}

	/**
	 * Routes a status code through tipsHandler so callers on any thread can update the tip text.
	 */
	private void setTips(int tips) {
		Message msg = new Message();
		msg.arg1 = tips;
		tipsHandler.sendMessage(msg);
	}

	private void setWeiboName() {
		weiboNameHandler.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * The dialog's only button closes the activity, ending the share after a failed upload.
	 */
	private void pupupWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ShareToTXWeibo.this);
		builder.setTitle("Connection Failed");
		builder.setMessage("Please check your network.");
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void upLoadFile() {
		final String filePath;
		if (ReportHelper.shareFrom == 3)
			filePath =  rapModeNewAudioName;
		else
			filePath = NewAudioName;
		
		UploadFile upload=new UploadFile(filePath);
		upload.registerUploadFileProgress(new UploadFile.uploadFileProgress() {

			@Override
			public void progressCallback(int progress, String media_id) {
				// -1 means an error and resets the bar to 0. Values of 5 or below are ignored,
				// since the bar already starts at 5. For example, 50 moves the bar to 50.
				if (-1 == progress) {
					Log.e(TAG, "upload audio error");
					setTips(uploadingFailed);
					setUploadProgress(0);
				} else if (progress > 5) {
					if (100 == progress) {
						// uploadFinish is set before the 100 message is sent, so that handler and
						// the text watcher can enable share. The media id stored in Constants is
						// later used for the play link in onClick.
						uploadFinish = true;
						Constants.lastStyle = voiceStyle;
						Constants.media_id = media_id;
						ReportHelper.audioID = media_id;
						setUploadProgress(100);
						setTips(uploadingFinish);
					} else
						setUploadProgress(progress);
				}
			}
		});
		upload.start();
	}
	private void setUploadProgress(int prog) {
		Message msg = new Message();
		msg.arg1 = prog;
		handleProgress.sendMessage(msg);
	}

	/**
	 * Maps a style number to a name and drawable; unknown numbers fall back to normal.
	 */
	private void getPicPath(int voiceStyle) {

		String filename;
		Bitmap bitmapItem;
		String style;

		switch (voiceStyle) {
		case 0:
			style = "normal";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_normal);
			break;
		case 1:
			style = "fast";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_fast);
			break;
		case 2:
			style = "slow";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_slow);
			break;
		case 3:
			style = "buffalo";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_cow);
			break;
		case 4:
			style = "cat";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_cat);
			break;
		case 10:
			style = "echo";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_echo);
			break;

		case 17:
			style = "horrible";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_horrible);
			break;
		case 18:
			style = "storm";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_storm);
			break;
		
		case 21:
			style = "toilet";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_toilet);
			break;
		case 22:
			style = "Drum";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_rap);
			break;
		case 23:
			style = "devil";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_devil);
			break;
		case 24:
			style = "spring";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_spring);
			break;
		case 25:
			style = "newyear";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_newyear);
			break;
		case 26:
			style = "jack";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_jack);
			break;
		case 27:
			style = "rose";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_rose);
			break;
		default:
			style = "normal";
			bitmapItem = BitmapFactory.decodeResource(getResources(),
					R.drawable.t_msg_normal);
			break;
		}
		// For example, style 1 gives "<external storage>/WeChat Voice/fast_spring.png".
		filename = new StringBuilder().append(
				Environment.getExternalStorageDirectory().getPath()).append(
				"/WeChat Voice/").append(style).append("_spring").append(".png")
				.toString();
		FileOutputStream out = null;
		try {
			File file = new File(filename);
			// An existing file is reused as is; otherwise the drawable is written as a PNG at
			// quality 100.
			if (file.exists() == true) {
				mPicPath = filename;
			} else {
				file.createNewFile();
				out = new FileOutputStream(file);
				bitmapItem.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
			// out is null when the file already existed.
			if (out != null)
				out.close();
			mPicPath = filename;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share_weibo_cancel:
			finish();
			break;
		case R.id.btn_share_weibo:
			// For example, "<HOST>play/index.html?audioid=<media id>&type=1&system=android" for
			// style 1.
			final String url = new StringBuilder().append(Constants.HOST)
					.append("play/index.html").append("?audioid=").append(
							Constants.media_id).append("&type=").append(
							voiceStyle).append("&system=android").toString();
			// The posted text is the edited text, a space, then the link.
			mContent = new StringBuilder().append(mEdit.getText().toString())
					.append(" ").append(url).toString();
			new Thread() {
				public void run() {
					boolean flag = false;
					// A new client is made for each post, and its connection is shut down in
					// finally whatever the outcome.
					TAPI tAPI = new TAPI("2.a");
					try {
						String result = null;
						if (!TextUtils.isEmpty(mPicPath)) {
							result = tAPI.addPic(oAuth, "json", mContent,
									"http://voice.app.example/", mPicPath);
						} else {
							result = tAPI.add(oAuth, "json", mContent,
									"http://voice.app.example/");
						}
						JSONObject json = new JSONObject(result);
						// Success needs a JSON reply whose "ret" is 0; any exception, including a
						// null or non-JSON result, reports failure.
						if (json.getInt("ret") == 0) {
							flag = true;
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (flag == true) {
							Message msg = new Message();
							msg.arg1 = success;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.arg1 = failed;
							mHandler.sendMessage(msg);
						}
						tAPI.shutdownConnection();
					}
				}
			}.start();
			// The activity closes without waiting for the post; the toast uses the application
			// context, so the result can still be shown after it is gone.
			finish();
			break;
		}
	}
}
