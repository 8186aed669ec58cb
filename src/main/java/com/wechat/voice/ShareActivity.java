/*
 * Runs a share screen for a voice clip that has been converted to an MP3, offering WeChat, Weibo,
 * Facebook, e-mail and a saved copy on the SD card. Each button records its target in shareType
 * and shows the progress panel. If BufferManager reports the conversion already finished, the
 * action runs at once; otherwise the registered progress callback runs it when the converted byte
 * count reaches the total. Most UI changes go through setTips, setProgress, showProgress and
 * dismissProgress, which post Messages to handlers built in onCreate, so upload and copy threads
 * can call them. A successful WeChat upload caches the style and media id in Constants, so a later
 * WeChat tap with the same style shares again without uploading.
 */
package com.wechat.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.wechat.voice.platform.ReportHelper;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享窗口
 *
 */
public class ShareActivity extends Activity
{
	// 微信下载页面地址
	private String weChatURL = "market://details?id=com.tencent.mm";

	// 转音频文件临时存放位置
	private static final String AudioName = "/sdcard/Wechat Voice/love.raw";
	// 转音频文件存放位置
	private static final String NewAudioName = "/sdcard/Wechat Voice/new.mp3";
	// 转视频文件存放位置
	private static final String VideoName = "/sdcard/Wechat Voice/video.raw";
	// 临时文件存放位置
	String strTempFilePath = "/sdcard/WeChat Voice/temp/";

	// 是否编码完成
	private boolean videoEncodeFinish = true;

	private ProgressDialog mProgress;

	/**
	 * Set to true only by the close button, just before finish.
	 */
	private boolean mClose = false;

	/**
	 * WeChat SDK entry point, created and registered in onCreate; checkWeChat queries it and every
	 * WeChat send passes it to WXAPIHelper.
	 */
	private IWXAPI api;
	/**
	 * Helper singleton that performs the actual sendMessage and sendResponse calls.
	 */
	private WXAPIHelper apiHelper;
	/**
	 * Extras of the launching intent; getTransaction rebuilds WeChat's request from them so a
	 * reply carries the same transaction id.
	 */
	private Bundle input;

	private TextView txShareTips;
	private ProgressBar proBar;
	private LinearLayout progressLayout;
	/**
	 * handleShow swaps this button row and progressLayout: while one is visible the other is gone.
	 */
	private LinearLayout shareBtnLayout;
	// 检查是否安装了微信 微信是否支持Api
	private static boolean checkResult = true;
	// 是否由微信唤起
	private static boolean bFrowWX = false;

	/**
	 * Reacts to arg1 8, which restores the buttons and finishes, and to DISMISS, which shows the
	 * progress panel.
	 */
	private Handler handleShow;
	/**
	 * Keyed by the String in msg.obj: "encode" sets the bar from arg1 alone, and the other types
	 * take the max from arg1 and the progress from arg2.
	 */
	private Handler handleProgress;
	/**
	 * Maps tip codes to text; the SAVE_AUDIO code also starts the copy thread.
	 */
	private Handler handleTips;
	/**
	 * Any message it receives starts shareToFb on the handler's thread.
	 */
	private Handler handleShareToFb;

	private final int SHOW = 1;
	/**
	 * DISMISS is the value showProgress sends to reveal the progress panel; the close uses the
	 * literal 8 instead.
	 */
	private final int DISMISS = 0;
	// 转换视频
	private final int CONVERT_VIDEO = 0;
	// 上传视频中...
	private final int UPLOADING_VIDEO = 1;
	// 上传视频失败
	private final int UPLOAD_VIDEO_FAILED = 2;
	// 上传视频成功
	private final int UPLOAD_VIDEO_SUCCEED = 3;

	// 转换音频
	private final int CONVERT_AUDIO = 4;
	// 转换音频完成
	private final int CONVERT_AUDIO_FINISH = 5;
	// 保存完成
	private final int SAVE_FINISH = 6;
	// 上传音频
	private final int UPLOADING_AUDIO = 7;
	// 上传音频成功
	private final int UPLOAD_AUDIO_SUCCEED = 8;
	// 上传音频失败
	private final int UPLOAD_AUDIO_FAILED = 9;
	// 保存到本地
	private final int SAVE_AUDIO = 10;

	/**
	 * Registered with BufferManager in onCreate and unregistered in onDestroy; null once
	 * unregistered.
	 */
	private BufferManager.ProcessProgressEvent mp3EncodeProgress = null;

	/**
	 * Share target codes kept in shareType, with -1 meaning no button has chosen a target yet.
	 * These values overlap the tip codes, but the two sets are only compared within their own set.
	 */
	private final int WECHAT = 0;
	private final int FACEBOOK = 1;
	private final int SMS = 2;
	private final int MAIL = 3;
	private final int LOCAL = 4;
	private final int SinaWeibo = 5;
	private int shareType = -1;
	// Facebook
	private static String[] PERMISSIONS = { "offline_access", "read_stream",
			"publish_stream" };
	/**
	 * Created in onCreate with FB_APP_ID; shareToFb loads the stored token and expiry into it.
	 */
	private Facebook fb = null;
	/**
	 * Application id passed to the Facebook client in onCreate.
	 */
	private String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	private String TAG = "share";

	/**
	 * Filled lazily by decodeVideoRawData with three bytes per pixel; videoWidth and videoHeith
	 * hold the size of the bitmap it came from.
	 */
	private byte[] videoData = null;
	private int videoWidth = 0;
	private int videoHeith = 0;

	private Button btnWechat;
	private Button btnFacebook;
	private Button btnMail;
	private Button btnLocal;
	private Button btnWeibo;

	/**
	 * Voice effect style from the intent extra "style" (default 0). It picks the WeChat title,
	 * text and thumbnail, and it is cached as Constants.lastStyle after an upload.
	 */
	private int mStyle;
	
	/**
	 * Share page that ShareMusicToWX extends with the audioid, type and system query parameters.
	 */
	private String shareURL = Constants.HOST + "play/index.html";
	
	/**
	 * Weibo singleton; AuthDialogListener stores the access token on it.
	 */
	private Weibo weibo; 
	/**
	 * Redirect address handed to weibo before each authorize.
	 */
	private static final String URL_ACTIVITY_CALLBACK = "http://open.weibo.com/";

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Sets the window flags and layout, reads the launch extras, creates the WeChat, Facebook
		// and Weibo clients and wires the buttons, then builds the handlers and registers the
		// conversion callback. The handlers are created here on the main thread, so their
		// handleMessage runs there whichever thread posts to them.
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are applied before setContentView, since Android
		// rejects requestWindowFeature once content is set.
		this.getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(R.style.Transparent);
		setContentView(R.layout.send_to);

		input = getIntent().getExtras();
		// 设置是否被微信唤起
		bFrowWX = getIntent().getBooleanExtra("FromWX", false);

		// Missing extra gives style 0, the normal set in the WeChat style tables.
		mStyle = getIntent().getIntExtra("style", 0);

		// Create the api access point
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Registers the app id with WeChat before any message can be sent through api.
		api.registerApp("YOUR_WECHAT_APP_ID");

		apiHelper = WXAPIHelper.getInstance();

		// Facebook
		fb = new Facebook(FB_APP_ID);
		
		weibo = Weibo.getInstance();
		btnWeibo = (Button) this.findViewById(R.id.btn_weibo);

		btnWeibo.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Weibo needs no conversion here: it only authorizes, and on success
				// AuthDialogListener shares Constants.media_id, which this class sets only after a
				// successful upload in upLoadFile.
				shareType = SinaWeibo;
				
				weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
		        weibo.setRedirectUrl(URL_ACTIVITY_CALLBACK);
		        weibo.authorize(ShareActivity.this, new AuthDialogListener());
			}
		});

		btnWechat = (Button) this.findViewById(R.id.btn_wechat);
		btnWechat.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Counted before the install check, so taps that end in the missing-WeChat dialog
				// are counted too.
				ReportHelper.wechatTimes++;
				if (!checkWeChat())
				{
					return;
				}

				// Same style as the last successful upload, so the file already on the server is
				// reused: the share goes out with the cached media id and the screen closes
				// without converting or uploading.
				if (Constants.lastStyle == mStyle)
				{
					ReportHelper.WVRecordShareTarget = 0;
					ReportHelper.audioID = Constants.media_id;
					ShareMusicToWX(Constants.media_id);
					finish();
				}
				else
				{
					showProgress();
					shareType = WECHAT;
					setTips(CONVERT_AUDIO);
					// Conversion already done, so the upload starts now; otherwise
					// mp3EncodeProgress starts it when the byte counts meet, because shareType is
					// already WECHAT.
					if (BufferManager.getInstance().isProgressFinish())
					{
						setTips(CONVERT_AUDIO_FINISH);
						Log.i(TAG, "send 1");
						upLoadFile();
					}
				}
			}
		});

		btnWechat.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dims the button to alpha 180 of 255 while pressed and restores it on release;
				// returning false leaves the event to the normal click handling, so onClick still
				// fires.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnWechat.getBackground().setAlpha(180);
					btnWechat.invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btnWechat.getBackground().setAlpha(255);
					btnWechat.invalidate();
				}
				return false;
			}
		});

		btnLocal = (Button) this.findViewById(R.id.btn_local);
		btnLocal.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				ReportHelper.saveFileClickTimes++;
				// Save flow: the SAVE_AUDIO tip handler starts the saveLocal copy thread, either
				// here or from the conversion callback.
				shareType = LOCAL;
				showProgress();
				setTips(CONVERT_AUDIO);
				if (BufferManager.getInstance().isProgressFinish())
				{
					setTips(CONVERT_AUDIO_FINISH);
					setTips(SAVE_AUDIO);
				}
			}
		});

		btnLocal.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnLocal.getBackground().setAlpha(180);
					btnLocal.invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btnLocal.getBackground().setAlpha(255);
					btnLocal.invalidate();
				}
				return false;
			}
		});

		btnMail = (Button) this.findViewById(R.id.btn_mail);
		btnMail.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Old temp copies are cleared in the background while the new one is made; copies
				// made today carry today's date in their names and so survive the sweep.
				new deteleTempFileThread().start();//删除临时文件
				ReportHelper.mailTimes++;
				shareType = MAIL;
				showProgress();
				setTips(CONVERT_AUDIO);
				if (BufferManager.getInstance().isProgressFinish())
				{
					setTips(CONVERT_AUDIO_FINISH);
					// The close this schedules runs 1.5 s later at the earliest, and only after
					// this click returns, because SendEmail below copies the file and starts the
					// send intent on this same thread.
					dismissProgress();
					SendEmail(NewAudioName);
				}
			}
		});

		btnMail.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnMail.getBackground().setAlpha(180);
					btnMail.invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btnMail.getBackground().setAlpha(255);
					btnMail.invalidate();
				}
				return false;
			}
		});

		btnFacebook = (Button) this.findViewById(R.id.btn_facebook);
		btnFacebook.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Marks the report target as 1 for Facebook; once conversion is done, only the
				// converting-video tip is shown.
				ReportHelper.WVRecordShareTarget = 1;
				showProgress();
				setTips(CONVERT_AUDIO);
				if (BufferManager.getInstance().isProgressFinish())
				{
					setTips(CONVERT_AUDIO_FINISH);
					setTips(CONVERT_VIDEO);
				}
				shareType = FACEBOOK;
			}
		});

		btnFacebook.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					btnFacebook.getBackground().setAlpha(180);
					btnFacebook.invalidate();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					btnFacebook.getBackground().setAlpha(255);
					btnFacebook.invalidate();
				}
				return false;
			}
		});

		Button btnClose = (Button) this.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Closes without waiting for any conversion, copy or upload that is still running.
				mClose = true;
				videoEncodeFinish = true;
				finish();
			}
		});

		txShareTips = (TextView) this.findViewById(R.id.tx_share_tips);
		proBar = (ProgressBar) this.findViewById(R.id.progress);
		shareBtnLayout = (LinearLayout) this
				.findViewById(R.id.share_button_layout);
		progressLayout = (LinearLayout) this.findViewById(R.id.lay_progress);

		this.handleProgress = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// msg.obj must be one of the type strings posted by setProgress or shareToFb; a
				// null obj would throw here.
				if (msg.obj.equals("encode"))
				{
					Log.i(TAG, "arg1=" + msg.arg1);
					if (msg.arg1 >= 0)
					{
						proBar.setProgress(msg.arg1);
					}
				}
				else if (msg.obj.equals("facebook"))
				{
					// Totals of zero or less are ignored, so setMax never gets 0 and a negative
					// count never reaches the bar.
					if (msg.arg1 > 0 && msg.arg2 >= 0)
					{
						proBar.setMax(msg.arg1);
						proBar.setProgress(msg.arg2);
					}
				}
				else if (msg.obj.equals("upload_audio"))
				{
					if (msg.arg1 > 0 && msg.arg2 >= 0)
					{
						proBar.setMax(msg.arg1);
						proBar.setProgress(msg.arg2);
					}
				}
				else if (msg.obj.equals("local"))
				{
					if (msg.arg1 > 0 && msg.arg2 >= 0)
					{
						proBar.setMax(msg.arg1);
						proBar.setProgress(msg.arg2);
					}
				}
			}
		};

		this.handleShow = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// 8 is the value dismissProgress sends: restore the button row, hide the progress
				// panel and close the activity.
				if (msg.arg1 == 8)
				{
					shareBtnLayout.setVisibility(View.VISIBLE);
					progressLayout.setVisibility(View.GONE);
					finish();
				}
				else if (msg.arg1 == DISMISS)
				{
					// DISMISS (0) comes from showProgress: hide the buttons and show the progress
					// panel.
					shareBtnLayout.setVisibility(View.GONE);
					progressLayout.setVisibility(View.VISIBLE);
				}
			}
		};

		this.handleTips = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				// Each tip code picks one string resource; unknown codes change nothing.
				if (msg.arg1 == CONVERT_VIDEO)
				{
					txShareTips.setText(getResources().getString(
							R.string.converting_video));
				}
				else if (msg.arg1 == UPLOADING_VIDEO)
				{
					txShareTips.setText(getResources().getString(
							R.string.upload_video));
				}
				else if (msg.arg1 == UPLOAD_VIDEO_FAILED)
				{
					txShareTips.setText(getResources().getString(
							R.string.share_to_fb_fail));
				}
				else if (msg.arg1 == UPLOAD_VIDEO_SUCCEED)
				{
					txShareTips.setText(getResources().getString(
							R.string.share_to_fb_finish));
				}
				else if (msg.arg1 == CONVERT_AUDIO)
				{
					txShareTips.setText(getResources().getString(
							R.string.converting_audio));
				}
				else if (msg.arg1 == CONVERT_AUDIO_FINISH)
				{
					txShareTips.setText(getResources().getString(
							R.string.converting_audio_finish));
				}
				else if (msg.arg1 == SAVE_AUDIO)
				{
					txShareTips.setText(getResources().getString(
							R.string.save_audio));
					// Each SAVE_AUDIO message resets the bar and launches one saveLocal thread.
					proBar.setProgress(0);
					new saveLocal().start();
				}
				else if (msg.arg1 == SAVE_FINISH)
				{
					txShareTips.setText(getResources().getString(
							R.string.save_audio_finish));
				}
				else if (msg.arg1 == UPLOADING_AUDIO)
				{
					txShareTips.setText(getResources().getString(
							R.string.upload_audio));
				}
				else if (msg.arg1 == UPLOAD_AUDIO_FAILED)
				{
					txShareTips.setText(getResources().getString(
							R.string.upload_audio_fail));
				}
				else if (msg.arg1 == UPLOAD_AUDIO_SUCCEED)
				{
					txShareTips.setText(getResources().getString(
							R.string.upload_audio_finish));
				}
			}
		};

		mProgress = new ProgressDialog(this);
		mProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgress.setMessage("Processing...");
		mProgress.setCancelable(false);

		// Called by BufferManager with the total and converted byte counts, and the bar max is
		// reset to the total on each call. When both counts are equal, the finishing step for the
		// current shareType runs: upload for WeChat, save for local, mail for MAIL, or the video
		// tip for Facebook. With shareType still -1, only the tip and the bar change.
		mp3EncodeProgress = new BufferManager.ProcessProgressEvent()
		{
			@Override
			public void ProgressCallback(long nTotalBytes, long nCrtBytes)
			{
				if (nTotalBytes > 0 && nCrtBytes >= 0)
				{
					proBar.setMax((int) nTotalBytes);
					if (nTotalBytes == nCrtBytes)
					{
						setTips(CONVERT_AUDIO_FINISH);
						if (shareType == WECHAT)
						{
							upLoadFile();
						}
						else if (shareType == LOCAL)
						{
							setTips(SAVE_AUDIO);
							// Posted after the SAVE_AUDIO tip, so the bar shows 0 of 1024 until
							// the copy thread's own messages arrive.
							setProgress(1024, 0, "local");
						}
						else if (shareType == MAIL)
						{
							SendEmail(NewAudioName);
							dismissProgress();
						}
						else if (shareType == FACEBOOK)
						{
							setTips(CONVERT_VIDEO);
						}
						// Fills the bar at completion; for example, total 4096 and current 4096
						// sets progress 4096 of max 4096.
						proBar.setProgress((int) nTotalBytes);
					}
					else
					{
						proBar.setProgress((int) nCrtBytes);
					}
				}
			}
		};

		// 注册进度回调
		BufferManager.getInstance().registerProgressEvent(mp3EncodeProgress);

		handleShareToFb = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				shareToFb();
			}
		};
	}

	/**
	 * Unregisters the conversion callback so BufferManager stops calling into this finished
	 * screen, and clears the field so a second call does nothing.
	 */
	@Override
	protected void onDestroy()
	{
		// 反注册进度回调
		if (mp3EncodeProgress != null)
		{
			BufferManager.getInstance().unRegisterProgressEvent(
					mp3EncodeProgress);
			mp3EncodeProgress = null;
		}
		super.onDestroy();
	}

	/**
	 * Copies inputPath to outputPath in 2048-byte chunks, posting a "local" progress message after
	 * each write with the running byte count against available() taken at the start. For a
	 * 5000-byte file, the reports are 2048, 4096 and 5000. Returns true only if opening, reading,
	 * writing and closing all succeed; a missing or unwritable path logs and returns false, and a
	 * partial output file may remain.
	 */
	private boolean CopyFile(String inputPath, String outputPath)
	{
		boolean bResult = false;

		try
		{
			FileInputStream inputfile = new FileInputStream(inputPath);
			FileOutputStream outputfile = null;
			try
			{
				outputfile = new FileOutputStream(outputPath);

				// Read before any data is consumed, so it stands for the whole file size in the
				// progress messages.
				int inputLen = inputfile.available();
				int tempLen = 2048;
				byte[] temp = new byte[tempLen];
				int len = inputfile.read(temp, 0, tempLen);
				int readLen = len;
				while (len != -1)
				{
					outputfile.write(temp, 0, len);
					setProgress(inputLen, readLen, "local");
					len = inputfile.read(temp);
					// After the final read returns -1 this subtracts one, but the loop exits
					// before that value is reported.
					readLen += len;
				}
			}
			finally
			{
				// Both streams are closed even when a read or write throws; the exception then
				// reaches the catch blocks below and bResult stays false.
				inputfile.close();
				if (outputfile != null)
					outputfile.close();
			}
			bResult = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Log.e(TAG, "file is not found");
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.e(TAG, "write local file error");
		}

		return bResult;
	}

	/**
	 * 保存到本地
	 * 
	 * @return 保存的文件路径
	 */
	private String saveToLocal()
	{
		// 拷贝文件
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		// The destination name follows the pattern yyyy-MM-dd-HH-mm-ss, so saves in different
		// seconds get different files, while a second save within the same second overwrites the
		// first. The path is returned whether or not the copy succeeded.
		Date curDate = new Date(System.currentTimeMillis());

		String strOutputFileName = "/sdcard/WeChat Voice/"
				+ formatter.format(curDate) + ".mp3";

		CopyFile(NewAudioName, strOutputFileName);
		return strOutputFileName;
	}

	/**
	 * Runs the copy off the UI thread once the SAVE_AUDIO tip is handled, then posts the finished
	 * tip and schedules the close.
	 */
	class saveLocal extends Thread
	{
		public void run()
		{
			saveToLocal();
			setTips(SAVE_FINISH);
			dismissProgress();
		}
	}

	/**
	 * 上传文件
	 */
	private void upLoadFile()
	{
		// Uploads the converted MP3 with an UploadFile worker, whose callback gets a percent: -1
		// means failure, 100 means done with a media id, and anything else is forwarded as
		// progress out of 100. Success caches the style and id in Constants and sends the WeChat
		// share; both success and failure schedule the close.
		setTips(UPLOADING_AUDIO);
		proBar.setVisibility(View.VISIBLE);
		proBar.setMax(100);
		UploadFile upload = new UploadFile(NewAudioName);
		upload.registerUploadFileProgress(new UploadFile.uploadFileProgress()
		{
			@Override
			public void progressCallback(int percent, String media_id)
			{
				if (percent == -1)
				{
					Log.e(TAG, "upload audio error");
					setTips(UPLOAD_AUDIO_FAILED);
					dismissProgress();
				}
				else if (percent == 100)
				{
					// Cache read by the WeChat button: a later tap with the same style reuses this
					// media id.
					Constants.lastStyle = mStyle;
					Constants.media_id = media_id;
					ReportHelper.WVRecordShareTarget = 0;
					ReportHelper.audioID = media_id;
					setProgress(100, percent, "upload_audio");
					setTips(UPLOAD_AUDIO_SUCCEED);
					ShareMusicToWX(media_id);
					dismissProgress();
				}
				else
				{
					setProgress(100, percent, "upload_audio");
				}
			}
		});
		upload.start();
	}

	/**
	 * Opens the stock MMS composer with the file at dirPath attached as audio/mp3, trying three
	 * composer activity names in turn. Each ActivityNotFoundException moves on to the next name,
	 * and after the third only a log line remains.
	 */
	private void sendMMS(String dirPath)
	{
		Intent sendMSGIntent = new Intent(Intent.ACTION_SEND);
		sendMSGIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendMSGIntent.putExtra("compose_mode", false);
		sendMSGIntent.putExtra("exit_on_sent", true);
		sendMSGIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(dirPath)));
		sendMSGIntent.setClassName("com.android.mms",
				"com.android.mms.ui.ComposeMessageActivity");
		sendMSGIntent.setType("audio/mp3");

		try
		{
			startActivity(sendMSGIntent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
			Log.e(TAG, "mms class is not found1");
			sendMSGIntent.setClassName("com.android.mms",
					"com.android.mms.ui.ComposeMessageRouterActivity");
			try
			{
				startActivity(sendMSGIntent);
			}
			catch (ActivityNotFoundException e1)
			{
				e.printStackTrace();
				Log.e(TAG, "mms class is not found");
				sendMSGIntent.setClassName("com.android.mms",
						"com.android.mms.ui.ConversationComposer");
				try
				{
					startActivity(sendMSGIntent);
				}
				catch (ActivityNotFoundException e2)
				{
					e.printStackTrace();
					Log.e(TAG, "mms class is not found");
				}
			}
		}
	}

	/**
	 * 发送邮件
	 * 
	 * @param dirPath
	 *            拷贝文件目录
	 */
	private void SendEmail(String dirPath)
	{
		// Copies the file at dirPath into the temp folder under a time-stamped name and offers it
		// to any app that handles ACTION_SEND with an audio/mp3 stream; if the copy fails, no
		// intent starts. The date at the start of the name is what deteleTempFileThread matches to
		// keep today's copies.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());
		String outputPath = strTempFilePath + formatter.format(curDate)
				+ ".mp3";

		// mkdir creates only the last folder, so the parent folder has to exist already; a folder
		// that already exists is left as it is.
		new File(strTempFilePath).mkdir();
		// 拷贝文件
		if (CopyFile(dirPath, outputPath))
		{
			Intent data = new Intent(Intent.ACTION_SEND);
			data.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Uri uri = Uri.fromFile(new File(outputPath));
			// 附件的内容格式
			data.putExtra(Intent.EXTRA_STREAM, uri);
			data.setType("audio/mp3");
			startActivity(data);
		}
	}

	/**
	 * 检查是否安装了微信 微信是否支持Api
	 * 
	 * @return true 有微信
	 */
	private boolean checkWeChat()
	{
		// Reset to true on every call; a dialog asking for WeChat sets it to false.
		checkResult = true;
		// Two cases fail, WeChat not installed or too old for the API, and each shows a dialog
		// offering the market page or cancel and makes the method return false. show() does not
		// wait for the user, so the result is decided before any dialog button is pressed; the
		// button handlers only set the static flag again.
		if (!api.isWXAppInstalled())
		{
			checkResult = false;
			Builder b = new AlertDialog.Builder(this).setTitle(
					R.string.wechat_uninstall_tital).setMessage(
					R.string.wechat_uninstall_msg);
			b.setPositiveButton(R.string.wechat_uninstall_ok,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							dialog.cancel();
							// Opens the market details page in weChatURL so the user can install
							// or update WeChat.
							Intent viewIntent = new Intent("android.intent.action.VIEW",
									Uri.parse(weChatURL));
							checkResult = false;
							startActivity(viewIntent);
						}
					}).setNeutralButton(R.string.wechat_uninstall_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();
					checkResult = false;
				}
			}).show();
		}
		else if (!api.isWXAppSupportAPI())
		{
			checkResult = false;
			Builder b = new AlertDialog.Builder(this).setTitle(
					R.string.wechat_unsuport_tital).setMessage(
					R.string.wechat_unsuport_msg);
			b.setPositiveButton(R.string.wechat_unsuport_ok,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							dialog.cancel();
							Intent viewIntent = new Intent("android.intent.action.VIEW",
									Uri.parse(weChatURL));
							checkResult = false;
							startActivity(viewIntent);
						}
					}).setNeutralButton(R.string.wechat_unsuport_cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dialog.cancel();
					checkResult = false;
				}
			}).show();
		}

		return checkResult;
	}

	/**
	 * 微信分享音乐
	 */
	private void ShareMusicToWX(String media_id)
	{
		// Shares the uploaded clip to WeChat as a music message. mStyle picks the title text,
		// description and thumbnail, and unknown styles use the normal set. When launched normally
		// it sends a new message; when launched from WeChat it answers WeChat's request with that
		// request's transaction id, sets Constants.EXIT and closes.
		String strTital = "Voice to You";
		String strInfo;
		String strDescription;
		Bitmap bitmap;

		switch (mStyle)
		{
		case 0:
			strInfo = getResources().getString(R.string.tital_normal);
			strDescription = getResources().getString(
					R.string.description_normal);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_normal);
			break;
		case 1:
			strInfo = getResources().getString(R.string.tital_fast);
			strDescription = getResources()
					.getString(R.string.description_fast);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_fast);
			break;
		case 2:
			strInfo = getResources().getString(R.string.tital_slow);
			strDescription = getResources()
					.getString(R.string.description_slow);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_slow);
			break;
		case 3:
			strInfo = getResources().getString(R.string.tital_buffalo);
			strDescription = getResources().getString(
					R.string.description_buffalo);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_cow);
			break;
		case 4:
			strInfo = getResources().getString(R.string.tital_cat);
			strDescription = getResources().getString(R.string.description_cat);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_cat);
			break;
		case 21:
			strInfo = getResources().getString(R.string.tital_toilet);
			strDescription = getResources().getString(
					R.string.description_toilet);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_toilet);
			break;
		case 17:
			strInfo = getResources().getString(R.string.tital_horrible);
			strDescription = getResources().getString(
					R.string.description_horrible);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_horrible);
			break;
		case 18:
			strInfo = getResources().getString(R.string.tital_storm);
			strDescription = getResources()
					.getString(R.string.description_storm);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_storm);
			break;
		case 10:
			strInfo = getResources().getString(R.string.tital_echo);
			strDescription = "\\(￣< ￣)> ～～～";
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_echo);
			break;
		case 22:
			strInfo = getResources().getString(R.string.tital_rap);
			strDescription = getResources().getString(R.string.description_rap);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_rap);
			break;
		case 23:
			strInfo = getResources().getString(R.string.tital_devil);
			strDescription = getResources()
					.getString(R.string.description_devil);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_devil);
			break;
		case 24:
			strInfo = getResources().getString(R.string.tital_spring);
			strDescription = getResources().getString(
					R.string.description_spring);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_spring);
			break;
		case 25:
			strInfo = getResources().getString(R.string.tital_newyear);
			strDescription = getResources().getString(
					R.string.description_newyear);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_newyear);
			break;
		case 26:
			strInfo = getResources().getString(R.string.tital_jack);
			strDescription = getResources().getString(
					R.string.description_jack);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_jack);
			break;
		case 27:
			strInfo = getResources().getString(R.string.tital_rose);
			strDescription = getResources()
					.getString(R.string.description_rose);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_rose);
			break;
		default:
			strInfo = getResources().getString(R.string.tital_normal);
			strDescription = getResources().getString(
					R.string.description_normal);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_normal);
			break;
		}

		if (!bFrowWX)
		{
			WXMusicObject music = new WXMusicObject();
			// 分享页面
			String voiceUrl = shareURL + "?audioid=" + media_id + "&type="
					+ strInfo + "&system=android";			
			// Direct MP3 address for the media id; for example, id abc gives HOST followed by
			// wechatvoice-media/abc.mp3.
			String voiceSourceUrl = Constants.HOST + "wechatvoice-media/" + media_id + ".mp3";
			
			// If building the JSON fails, the plain share page URL is hex-encoded instead.
			String jsonUrl = voiceUrl;
			
			try
			{
				JSONObject json = new JSONObject();
				json.put("song_WapLiveURL", voiceSourceUrl);
				json.put("song_WifiURL", voiceSourceUrl);
				jsonUrl = json.toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e(TAG, "JSON URL HAS SOMETHING WRONG");
			}
			Log.e(TAG, jsonUrl);
			String jsonUrlEncode = BCDEncode(jsonUrl);
			// For media id abc the result is the share page URL with ?audioid=abc&type=, the style
			// title and &system=android, then #wechat_music_url= and the hex form of the JSON that
			// points both song_WapLiveURL and song_WifiURL at the MP3.
			music.musicUrl = voiceUrl + "#wechat_music_url=" + jsonUrlEncode;
			Log.e(TAG, music.musicUrl);
			
			WXMediaMessage msg = new WXMediaMessage();
			msg.title = strTital;
			msg.description = strDescription;
			msg.mediaObject = music;
			msg.setThumbImage(bitmap);

			// Uses a fresh transaction of "appdata" plus milliseconds, with a toast callback for
			// the send result.
			apiHelper.sendMessage(api, msg,
					buildTransaction("appdata"), buildCallback());
		}
		else
		{
			WXMusicObject music = new WXMusicObject();

			// 分享页面
			String voiceUrl = shareURL + "?audioid=" + media_id + "&type="
					+ strInfo + "&system=android";			
			String voiceSourceUrl = Constants.HOST + "wechatvoice-media/" + media_id + ".mp3";
			
			String jsonUrl = voiceUrl;
			
			try
			{
				JSONObject json = new JSONObject();
				json.put("song_WapLiveURL", voiceSourceUrl);
				json.put("song_WifiURL", voiceSourceUrl);
				jsonUrl = json.toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Log.e(TAG, "JSON URL HAS SOMETHING WRONG");
			}
			Log.e(TAG, jsonUrl);
			String jsonUrlEncode = BCDEncode(jsonUrl);
			music.musicUrl = voiceUrl + "#wechat_music_url=" + jsonUrlEncode;
			Log.e(TAG, music.musicUrl);

			WXMediaMessage msg = new WXMediaMessage();
			msg.title = strTital;
			msg.description = strDescription;
			msg.mediaObject = music;
			msg.setThumbImage(bitmap);

			// Replies inside WeChat's pending request instead of starting a new message, then
			// flags exit and closes this screen.
			apiHelper.sendResponse(api, msg, getTransaction());
			
			Constants.EXIT = true;
			this.finish();
		}
		
	}
	
	/**
	 * Turns the UTF-8 bytes of the string into uppercase hex, two characters per byte with the
	 * high nibble first; for example, "{}" (0x7B 0x7D) becomes "7B7D". UTF-8 support is required
	 * of every Java platform, so the catch is not reached in practice.
	 */
	private String BCDEncode(String string)
	{
		char[] hex = "0123456789ABCDEF".toCharArray();
		byte[] bytes = null;
		try
		{
			bytes = string.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			int bit = (bytes[i] >> 4);
			sb.append(hex[bit]);
			bit = (bytes[i] & 0x0F);
			sb.append(hex[bit]);
		}
		return sb.toString();
	}

	/**
	 * 发送文件给微信
	 */
	private void SendFileToWX()
	{
		// Sends the converted MP3 itself to WeChat inside a WXAppExtendObject, with the style
		// title as extInfo, instead of a link. A similar style table chooses the texts and
		// thumbnail, and the same split between normal and from-WeChat launches decides between
		// sending a message and answering a request.
		String strTital = "Voice to You";
		String strInfo;
		String strDescription;
		Bitmap bitmap;

		switch (mStyle)
		{
		case 0:
			strInfo = getResources().getString(R.string.tital_normal);
			strDescription = getResources().getString(
					R.string.description_normal);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_normal);
			break;
		case 1:
			strInfo = getResources().getString(R.string.tital_fast);
			strDescription = getResources()
					.getString(R.string.description_fast);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_fast);
			break;
		case 2:
			strInfo = getResources().getString(R.string.tital_slow);
			strDescription = getResources()
					.getString(R.string.description_slow);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_slow);
			break;
		case 3:
			strInfo = getResources().getString(R.string.tital_buffalo);
			strDescription = getResources().getString(
					R.string.description_buffalo);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_cow);
			break;
		case 4:
			strInfo = getResources().getString(R.string.tital_cat);
			strDescription = getResources().getString(R.string.description_cat);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_cat);
			break;
		case 17:
			strInfo = getResources().getString(R.string.tital_horrible);
			strDescription = getResources().getString(
					R.string.description_horrible);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_horrible);
			break;
		case 18:
			strInfo = getResources().getString(R.string.tital_storm);
			strDescription = getResources()
					.getString(R.string.description_storm);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_storm);
			break;
		case 10:
			strInfo = getResources().getString(R.string.tital_echo);
			strDescription = "\\(￣< ￣)> ～～～";
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_echo);
			break;
		case 22:
			strInfo = getResources().getString(R.string.tital_rap);
			strDescription = getResources().getString(R.string.description_rap);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_rap);
			break;
		case 23:
			strInfo = getResources().getString(R.string.tital_devil);
			strDescription = getResources()
					.getString(R.string.description_devil);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_devil);
			break;
		case 24:
			strInfo = getResources().getString(R.string.tital_spring);
			strDescription = getResources().getString(
					R.string.description_spring);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_spring);
			break;
		case 25:
			strInfo = getResources().getString(R.string.tital_newyear);
			strDescription = getResources().getString(
					R.string.description_newyear);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_newyear);
			break;
		case 26:
			strInfo = getResources().getString(R.string.tital_jack);
			strDescription = getResources().getString(
					R.string.description_jack);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_jack);
			break;
		case 27:
			strInfo = getResources().getString(R.string.tital_rose);
			strDescription = getResources()
					.getString(R.string.description_rose);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_rose);
			break;
		default:
			strInfo = getResources().getString(R.string.tital_normal);
			strDescription = getResources().getString(
					R.string.description_normal);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.msg_normal);
			break;
		}

		if (!bFrowWX)
		{
			WXAppExtendObject appdata = new WXAppExtendObject();
			appdata.extInfo = strInfo;
			try
			{
				FileInputStream inputfile = new FileInputStream(NewAudioName);
				// The whole file is read into memory in one call sized by available(); if opening
				// or reading fails, the message is built without file data.
				int filelen = inputfile.available();
				byte[] data = new byte[filelen];
				inputfile.read(data, 0, filelen);
				appdata.fileData = data;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Log.e(TAG, "read share file error");
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "read share file error");
			}

			WXMediaMessage msg = new WXMediaMessage();
			msg.title = strTital;
			msg.description = strDescription;
			msg.mediaObject = appdata;
			msg.setThumbImage(bitmap);

			apiHelper.sendMessage(api, msg,
					buildTransaction("appdata"), buildCallback());
		}
		else
		{
			WXAppExtendObject appdata = new WXAppExtendObject();
			appdata.extInfo = strInfo;
			try
			{
				FileInputStream inputfile = new FileInputStream(NewAudioName);
				int filelen = inputfile.available();
				byte[] data = new byte[filelen];
				inputfile.read(data, 0, filelen);
				appdata.fileData = data;
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				Log.e(TAG, "read share file error");
			}
			catch (IOException e)
			{
				e.printStackTrace();
				Log.e(TAG, "read share file error");
			}

			WXMediaMessage msg = new WXMediaMessage();
			msg.title = strTital;
			msg.description = strDescription;
			msg.mediaObject = appdata;
			msg.setThumbImage(bitmap);

			apiHelper.sendResponse(api, msg, getTransaction());
			
			Constants.EXIT = true;
			this.finish();
		}
	}

	/**
	 * Passes login results back to the Facebook SDK so an authorize started in shareToFb can
	 * complete and reach AppLoginListener.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		fb.authorizeCallback(requestCode, resultCode, data);
	}

	/**
	 * Rebuilds WeChat's incoming request from the launch extras and returns its transaction, so
	 * sendResponse is matched to that request.
	 */
	private String getTransaction()
	{
		final GetMessageFromWX.Req req = new GetMessageFromWX.Req(input);
		return req.transaction;
	}

	// 根据type生成唯一的字符串
	private String buildTransaction(final String type)
	{
		// Example: type "appdata" gives "appdata" followed by the current millisecond count, and
		// null gives the digits alone; two calls in the same millisecond give the same string.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Handed to WXAPIHelper.sendMessage with each new WeChat message.
	 */
	private WXAPIHelper.SendResultCallback buildCallback()
	{
		return new WXAPIHelper.SendResultCallback()
		{
			public void onResult(final int errCode)
			{
				// Shows WeChat's result code for every send started with sendMessage.
				Toast.makeText(ShareActivity.this,
						"onSendEnd, errCode = " + errCode, Toast.LENGTH_LONG)
						.show();
			}
		};
	}

	/**
	 * Defers to the default key handling, so Back behaves as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	// ///////////////////////////////// fb share /////////////////////////////////////

	/**
	 * app login facebook listener
	 */
	private class AppLoginListener implements Facebook.DialogListener
	{
		/**
		 * Receives the result of fb.authorize. On success it stores the new token and expiry in
		 * UserInfo so the next shareToFb can skip login, then starts the upload; each failure path
		 * schedules the close and shows the failed tip.
		 */
		private Facebook fb = null;

		public AppLoginListener(Facebook fb)
		{
			this.fb = fb;
		}

		public void onCancel()
		{
			Log.i(TAG, "login canceled");
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}

		public void onComplete(Bundle values)
		{
			Log.i(TAG, "login complete");

			// 记录登录后的 token 和过期时间
			UserInfo.getInstance().setToken("voice.wechat.com.fbtoken",
					fb.getAccessToken());
			UserInfo.getInstance().setAccessExpires(
					"voice.wechat.com.fbexpires", fb.getAccessExpires());
			// Upload continues straight away once the token is saved.
			request();
		}

		public void onError(DialogError e)
		{
			Log.e(TAG, "dialog error: " + e);
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}

		public void handleFacebookError(FacebookError e)
		{
			Log.e(TAG, "facebook error: " + e);
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}

		public void onFacebookError(FacebookError e)
		{
			Log.e(TAG, "facebook error: " + e);
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}
	}

	/**
	 * Starts the Facebook video upload: it shows the uploading tip, resets the bar, and loads the
	 * stored token and expiry from UserInfo into the client. It then uploads at once if the
	 * session is valid, or asks the user to log in with PERMISSIONS first.
	 */
	private void shareToFb()
	{
		setTips(UPLOADING_VIDEO);
		
		// Starts the bar at 0 through the "encode" branch, which needs no total.
		Message msg = new Message();
		msg.arg1 = 0;
		msg.obj = "encode";
		handleProgress.sendMessage(msg);

		UserInfo.getInstance().Init(this);
		String strToken = UserInfo.getInstance().getToken(
				"voice.wechat.com.fbtoken");
		if (strToken != null)
		{
			fb.setAccessToken(strToken);
		}
		long expires = UserInfo.getInstance().getAccessExpires(
				"voice.wechat.com.fbexpires");
		// An expiry of 0 is not passed on, which leaves the client's own value in place.
		if (expires != 0L)
		{
			fb.setAccessExpires(expires);
		}

		if (fb.isSessionValid())
		{
			Log.i(TAG, "session is valid");
			request();
		}
		else
		{
			Log.i(TAG, "session is invalid");
			fb.authorize(this, PERMISSIONS, new AppLoginListener(fb));
		}
	}

	/**
	 * Reads the video file at a fixed path fully into memory and posts it, with a message and file
	 * name, to the Graph path me/videos through AsyncFacebookRunner. Upload progress goes out as
	 * "facebook" progress messages; completion, a Facebook error, or a missing or unreadable file
	 * each end with the close scheduled and the matching tip.
	 */
	private void request()
	{
		/**
		 * dataPath: upload video path, dataMsg: video description
		 */
		String dataPath = "/mnt/sdcard/Wechat Voice/temp.mpg";
		String dataMsg = "Your video description here.";

		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(fb);
		fb.registerUploadDataProgress(new Util.UploadDataProgress()
				{
					@Override
					public void progress(int totalLen, int bytesRead)
					{
						setProgress(totalLen, bytesRead, "facebook");
					}
				});

		try
		{
			// 从路径中读取data
			InputStream is = new FileInputStream(dataPath);
			int len = is.available();
			byte[] data = new byte[len];
			is.read(data, 0, len);

			// 设置参数
			Bundle param = new Bundle();
			param.putString("message", dataMsg);
			param.putString("filename", "temp.mpg");
			param.putByteArray("video", data);
			// The listener's callbacks touch the UI only through dismissProgress and setTips,
			// which post to the main-thread handlers.
			mAsyncRunner.request("me/videos", param, "POST",
					new AsyncRequestListener()
					{
						public void onComplete(JSONObject obj, Object state)
						{
							Log.e(TAG, "share complete");
							dismissProgress();
							setTips(UPLOAD_VIDEO_SUCCEED);
						}

						public void onFacebookError(FacebookError e)
						{
							dismissProgress();
							setTips(UPLOAD_VIDEO_FAILED);
						}
					}, null);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			dismissProgress();
			setTips(UPLOAD_VIDEO_FAILED);
		}
	}

	/**
	 * Converts the flashscreen drawable once into videoData, three bytes per pixel with the rows
	 * in reverse order; later calls do nothing while videoData is set. It assumes four bytes per
	 * pixel with no row padding, so size is height times width times 4 and the output is three
	 * quarters of it: a 2 by 2 image gives 16 source bytes and 12 output bytes.
	 */
	public void decodeVideoRawData()
	{
		if (videoData == null)
		{
			Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.flashscreen);
			int size = bmp.getHeight() * bmp.getRowBytes();
			ByteBuffer buffer = ByteBuffer.allocate(size);
			videoWidth = bmp.getWidth();
			videoHeith = bmp.getHeight();

			bmp.copyPixelsToBuffer(buffer);

			videoData = new byte[size * 3 / 4];
			byte[] temp = buffer.array();

			for (int i = 0; i < videoHeith; i++)
			{
				for (int j = 0; j < videoWidth; j++)
				{
					// Output row i comes from source row height-1-i, and each pixel takes source
					// bytes 2, 1 and 0 in that order, dropping byte 3. For i=0, j=1 in a 2 by 2
					// image, output index 3 reads source index 1*2*4+4+2 = 14.
					videoData[videoWidth * i * 3 + j * 3] = temp[(videoHeith - i - 1)
					                                             * videoWidth * 4 + j * 4 + 2];
					videoData[videoWidth * i * 3 + j * 3 + 1] = temp[(videoHeith - i - 1)
					                                                 * videoWidth * 4 + j * 4 + 1];
					videoData[videoWidth * i * 3 + j * 3 + 2] = temp[(videoHeith - i - 1)
					                                                 * videoWidth * 4 + j * 4];
				}
			}
		}
	}

	// /////////////////////utils////////////////////////////////////

	private void setProgress(int totalBytes, int transferedBytes, String strType)
	{
		// Packs a progress report into a Message for handleProgress: obj names the source, arg1
		// the total and arg2 the amount done; the handler ignores reports whose total is not
		// positive.
		Message msg = new Message();
		msg.obj = strType;
		msg.arg1 = totalBytes;
		msg.arg2 = transferedBytes;
		handleProgress.sendMessage(msg);
	}

	/**
	 * Ends the screen: after 1500 ms handleShow restores the buttons and finishes the activity, so
	 * the last tip stays visible for that time.
	 */
	private void dismissProgress()
	{
		Message msg = new Message();
		msg.arg1 = 8;
		handleShow.sendMessageDelayed(msg, 1500);
	}

	/**
	 * Posts DISMISS to handleShow at once, which hides the share buttons and shows the progress
	 * panel.
	 */
	private void showProgress()
	{
		Message msg = new Message();
		msg.arg1 = DISMISS;
		handleShow.sendMessage(msg);
	}

	/**
	 * Posts a tip code to handleTips; the text changes on the main thread when the message is
	 * handled, not during this call.
	 */
	private void setTips(int type)
	{
		Message msg = new Message();
		msg.arg1 = type;
		handleTips.sendMessage(msg);
	}
	
	/**
	 * Receives the Weibo login result. On success it builds an AccessToken from the returned token
	 * and the app secret, sets its lifetime, stores it on the Weibo singleton and opens the Weibo
	 * share screen; a WeiboException there is only printed. Errors and cancel show a toast.
	 */
	class AuthDialogListener implements WeiboDialogListener
	{
		@Override
		public void onComplete(Bundle values)
		{
			// The Weibo dialog returns the token under "access_token" and the lifetime under
			// "expires_in".
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("ShareActivity", "expire_in = " + expires_in);
			AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			try
			{
				// Constants.media_id is set in this class only by a successful upload, so this
				// shares the most recently uploaded clip.
				share2weibo("#WeChat Voice#", Constants.media_id);
			}
			catch (WeiboException e1)
			{
				e1.printStackTrace();
			}
		}

		@Override
		public void onWeiboException(WeiboException e)
		{
			Toast.makeText(getApplicationContext(),
					"Auth Exception:" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onError(com.weibo.net.DialogError e)
		{
			Toast.makeText(getApplicationContext(),
					"Auth error:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel()
		{
			Toast.makeText(getApplicationContext(), "Auth canncle",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reads the token and secret stored on the Weibo singleton and throws if the token is empty;
	 * otherwise it starts ShareToWeiboActivity with the token, secret, text, media id and current
	 * style as extras.
	 */
	private void share2weibo(String content,String media_id) throws WeiboException
	{
		Weibo weibo = Weibo.getInstance();
		String token = weibo.getAccessToken().getToken();
		String token_secret = weibo.getAccessToken().getSecret();
		if (TextUtils.isEmpty(token))
		{
			throw new WeiboException("token can not be null!");
		}

		Intent intent = new Intent(ShareActivity.this, ShareToWeiboActivity.class);
		intent.putExtra("com.weibo.android.accesstoken", token);
		intent.putExtra("com.weibo.android.token.secret", token_secret);
		intent.putExtra("com.weibo.android.content", content);
		intent.putExtra("com.weibo.android.mediaid", media_id);
		intent.putExtra("com.weibo.android.voicestyle", mStyle);
		this.startActivity(intent);
	}
	
	/**
	 * Deletes every entry of the temp folder whose path lacks today's date as yyyy-MM-dd; a
	 * missing or empty folder returns at once. Names written by SendEmail begin with that date, so
	 * today's copies stay.
	 */
	class deteleTempFileThread extends Thread
	{
		public void run()
		{
			File f = new File(strTempFilePath);
	        File[] file = f.listFiles();
	        if ((file == null) || (file.length <= 0)) 
	        {
	            return;
	        }
	        
	        // 删除非当天的临时文件
	        for (File ff : file)
	        {
	        	if (!ff.getPath().contains(getDate()))
	        	{
	        		ff.delete();
				}
			}
		}
		
		/**
		 * Gives the current date as yyyy-MM-dd, the same prefix format SendEmail puts at the start
		 * of its file names.
		 */
		private String getDate()
		{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			
			return formatter.format(curDate);
		}
	}
}
