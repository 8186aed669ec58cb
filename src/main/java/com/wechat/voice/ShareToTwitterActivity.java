/*
 * Uploads a finished audio file and then posts a tweet made of the user's edited text plus a
 * playback link. onCreate reads the token, secret and flags from the intent and wires a character
 * counter on the text box. It then either starts the upload, or skips it when coming from the temp
 * page and enables sharing at once. Upload callbacks reach the screen only through Handler
 * messages: handleProgress moves the bar, tipsHandler sets the status text and weiboNameHandler
 * swaps the header. Share stays disabled until uploadFinish is set and the text fits
 * WEIBO_MAX_LENGTH; onClick then posts on a new thread and closes the screen.
 */
package com.wechat.voice;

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

import com.tencent.weibo.oauthv2.OAuthV2;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.twitter2.TwitterUtils;

public class ShareToTwitterActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "ShareToWeiboActivity";
	
	/**
	 * Status codes carried in arg1 to tipsHandler through setTips.
	 */
	private static final int preparingFinish = 1;
	private static final int uploadingFinish = 2;
	private static final int uploadingFailed = 3;
	/**
	 * Result codes carried in arg1 to mHandler; success equals preparingFinish, but they go to
	 * different handlers, so they never clash.
	 */
	private static final int success = 1;
	private static final int failed = 0;
	
	/**
	 * upLoadFile picks this path or the rap-mode path below from ReportHelper.shareFrom.
	 */
	private static final String NewAudioName = "/sdcard/Wechat Voice/new.mp3";
	private static final String rapModeNewAudioName = "/sdcard/Wechat Voice/Rap/new.mp3";
	
	private static final int LENG_UPLOAD_URL = 50;
	private static final int LENG_MUSIC_ID = 55;
	
	private ImageView imageView;
	private Button	 mBack;
	private Button   mShare;
	private TextView mWeiboName;
	private EditText mEdit;
	private TextView mTextNum;
	private TextView  mShareTips;
	/**
	 * Text limit checked by the text watcher and by handleProgress before Share is enabled.
	 */
	public static int WEIBO_MAX_LENGTH = 35;
	
	public static final String EXTRA_MEDIA_ID="com.weibo.android.mediaid";
	public static final String EXTRA_PIC_URI = "com.weibo.android.pic.uri";
	public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
	public static final String EXTRA_TOKEN_SECRET = "com.weibo.android.token.secret";
	public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
	public static final String EXTRA_VOICE_STYLE="com.weibo.android.voicestyle";
	private int voiceStyle;
	private String  mPicPath="";
	private String mContent="#WeChatVoice ";
	private String media_id ="";
	private String uploadUrl = "http://upload.example/media/";
	/**
	 * Set by the upload callback at 100 percent, or at once on the temp-page path; the text
	 * watcher re-enables Share only when it is true.
	 */
	private boolean uploadFinish=false;
	private ProgressBar progress;
	private Handler handleProgress;
	private Handler tipsHandler;
	private Handler weiboNameHandler;
	private OAuthV2 oAuth;
	private Handler mHandler;
	/**
	 * Ends the polling thread's loop, so the upload starts only once.
	 */
	private volatile boolean isProccessFinish = false;
	private String token;
	private String secret;
	private boolean isFromTempPage;
	private LinearLayout linearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share2weibo);
		Intent in = getIntent();
		voiceStyle =in.getIntExtra(EXTRA_VOICE_STYLE, 0);
		token = in.getStringExtra("token");
		secret = in.getStringExtra("secret");
		isFromTempPage = in.getBooleanExtra("com.weibo.android.isfromtemppage", false);
		progress = (ProgressBar)findViewById(R.id.progress);
		
		// No upload happens on the temp-page path, so the bar is hidden.
		if (isFromTempPage)
		{
			progress.setVisibility(View.INVISIBLE);
		}
		else
		{
			progress.setMax(100);
			progress.setProgress(5);
		}
		
		mShare = (Button)findViewById(R.id.btn_share_weibo);
		// Disabled until the upload finishes; both the text watcher and handleProgress can turn it
		// back on.
		mShare.setEnabled(false);
		mShare.setOnClickListener(this);
		mBack = (Button)findViewById(R.id.btn_share_weibo_cancel);
		mBack.setOnClickListener(this);
		mShareTips = (TextView)findViewById(R.id.share_weibo_text_tips);
		mWeiboName = (TextView)findViewById(R.id.weiboname);
		linearLayout = (LinearLayout)findViewById(R.id.weiboLinearLayout);
		mTextNum = (TextView)findViewById(R.id.share_text_num);
		mEdit = (EditText)findViewById(R.id.weibo_content);
		mEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				int len;
				String mText = mEdit.getText().toString();
				len = mText.length();
				// Example: the 13-character default text shows "22/35" in gray, while 40
				// characters show "-5/35" in red and disable Share.
				if (len <= WEIBO_MAX_LENGTH)
				{
					len = WEIBO_MAX_LENGTH - len;
					mTextNum.setTextColor(getResources().getColor(R.color.text_num_gray));
					if (!mShare.isEnabled())
					{
						if (uploadFinish)
						{
							mShare.setEnabled(true);
						}
					}
					mTextNum.setText(new StringBuilder(String.valueOf(len))
					.append("/").append(WEIBO_MAX_LENGTH).toString());
				}
				else
				{
					len = len - WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
					if (mShare.isEnabled())
					{
						mShare.setEnabled(false);
					}
					mTextNum.setText("-" + String.valueOf(len) + "/" + WEIBO_MAX_LENGTH);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The watcher is registered first, so setting the default text fills the counter right
		// away; Share stays off because uploadFinish is still false.
		mEdit.setText(mContent);
		mEdit.setSelection(mContent.length());
		imageView = (ImageView)findViewById(R.id.weibo_Image);
		imageView.setVisibility(View.GONE);

		handleProgress = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				progress.setProgress(msg.arg1);
				// Only a full upload enables Share, and only if the current text is within the
				// limit.
				if(100 == msg.arg1){
					if (mEdit!=null && mShare != null)
					{
						if (!mShare.isEnabled() && mEdit.getText().toString().length()<=WEIBO_MAX_LENGTH) {
							mShare.setEnabled(true);
						}		
					}
				}
			}
		};
		
		tipsHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == preparingFinish)
				{
					mShareTips.setText("Uploading...");
				}
				else if (msg.arg1 == uploadingFinish)
				{
					mShareTips.setText("Upload Completed!");
					// Swaps the header one second after the success text appears.
					setWeiboName();
				}
				else if (msg.arg1 == uploadingFailed)
				{
					mShareTips.setText("Upload Failed!");
					// Skips the dialog when the activity is already closing.
					if (!isFinishing())
						pupupWindow();
				}
			}
		};
		
		weiboNameHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				mWeiboName.setText(" Twitter       ");
				linearLayout.setVisibility(View.GONE);
				mWeiboName.setVisibility(View.VISIBLE);
			}		
		};
		
		if (!isFromTempPage)
		{
			// If processing is already done, the upload starts now; otherwise a thread polls
			// BufferManager until it reports done and then starts it.
			if(BufferManager.getInstance().isProgressFinish())
			{				
				setTips(preparingFinish);
				upLoadFile();
			}
			else
			{
				new Thread()
				{
					@Override
					public void run() 
					{
						// The loop spins without sleeping until the flag is set.
						while (!isProccessFinish)
						{
							if(BufferManager.getInstance().isProgressFinish())
							{
								isProccessFinish = true;
								setTips(preparingFinish);
								upLoadFile();
							}
						}
					}
				}.start();	
			}
		}
		else
		{
			// No upload runs here, so onClick builds its link from whatever Constants.media_id
			// already holds.
			weiboNameHandler.sendEmptyMessage(0);
			uploadFinish = true;
			mShare.setEnabled(true);
		}
		
		// Receives the tweet result from the posting thread. The toast uses the application
		// context because onClick finishes the activity right after starting the post.
		mHandler = new Handler()
		{
			public void handleMessage(Message msg) {
				if (success == msg.arg1) {
					Toast.makeText(getApplicationContext(), "Successfully sent.", Toast.LENGTH_LONG).show();
				} else if (msg.arg1 == failed) {
					Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_LONG).show();
				}
			};
		};
	}
	
	/**
	 * Lets upload callbacks from other threads change the status text through tipsHandler.
	 */
	private void setTips(int tips)
	{
		Message msg = new Message();
		msg.arg1 = tips;
		tipsHandler.sendMessage(msg);
	}
	
	private void setWeiboName()
	{
		weiboNameHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private void pupupWindow()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(ShareToTwitterActivity.this);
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
	
	private void upLoadFile()
	{
		String filePath;
		// Share source 3 reads the rap-mode file; every other value reads the normal file.
		if(ReportHelper.shareFrom ==3)
		{
			filePath = rapModeNewAudioName;
			
		}
		else
		{
			filePath = NewAudioName;
		}
		UploadFile upload = new UploadFile(filePath);
		
		upload.registerUploadFileProgress(new UploadFile.uploadFileProgress() {
			
			@Override
			public void progressCallback(int percent, String media_id) {
				// A percent of -1 marks failure: the status shows the failure dialog and the bar
				// is reset to 0.
				if (percent == -1 )
				{
					Log.e(TAG, "upload audio error");
					setTips(uploadingFailed);
					setUploadProgress(0);
				}
				
				else if (percent > 5)
				{
					// Values up to 5 are ignored because the bar already starts at 5. At 100 the
					// media id is stored globally for the share link and the status switches to
					// completed.
					if (percent == 100 )
					{
						uploadFinish = true;
						
						Constants.lastStyle= voiceStyle;
						Constants.media_id = media_id;
						ReportHelper.audioID=media_id;
						setUploadProgress(percent);
						setTips(uploadingFinish);
					}
					else 
					{
						setUploadProgress(percent);
					}
				}
			}
		});
		
		upload.start();
	}
	
	/**
	 * Sends the percent to handleProgress, which sets the bar.
	 */
	private void setUploadProgress(int percent)
	{
		Message msg = new Message();
		msg.arg1 = percent;
		handleProgress.sendMessage(msg);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		if (id == R.id.btn_share_weibo_cancel)
		{
			finish();
		}
		else if (id == R.id.btn_share_weibo)
		{
			// Example: media id "abc" and style 2 give HOST +
			// "play/index.html?audioid=abc&type=2&system=android".
			String url=Constants.HOST+"play/index.html"+
					"?audioid="+Constants.media_id+
					"&type="+voiceStyle+
					"&system=android";
			mContent=mEdit.getText().toString()+" "+url;

			// The tweet is posted on a separate thread and its result comes back to mHandler as
			// success or failed.
			new Thread()
			{	@SuppressWarnings("deprecation")
				public void run()
				{
					try
					{
						TwitterUtils.postTweet(token, secret, mContent);
						Message msg = new Message();
						msg.arg1 = success;
						mHandler.sendMessage(msg);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						Message msg = new Message();
						msg.arg1 = failed;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
			// Closes the screen without waiting for the post; the outcome appears only as a toast.
			finish();
		}
	}
}
