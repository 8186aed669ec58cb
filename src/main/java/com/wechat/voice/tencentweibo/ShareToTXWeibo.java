/*
 * Runs a screen that shares a voice clip to Tencent Weibo. onCreate saves a style picture to
 * external storage, then starts uploading the audio, either right away or from a polling thread
 * that waits for AudioQueue to finish. The upload listener reports only through Handler messages,
 * and these move the progress bar, tip text and name row. Sharing needs two things: the upload
 * must have completed (the uploaded flag), and the text must fit in maxLength. onClick adds a play
 * link built from AppConfig.mediaId and posts through WeiboAPI with this activity as the callback,
 * and onResult toasts the outcome.
 */
package com.wechat.voice.tencentweibo;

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

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wechat.voice.AppConfig;
import com.wechat.voice.AudioQueue;
import com.wechat.voice.R;
import com.wechat.voice.UploadThread;
import com.wechat.voice.activity.TApplication;
import com.wechat.voice.platform.ReportHelper2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

public class ShareToTXWeibo extends Activity implements View.OnClickListener, HttpCallback {
	private static final String TAG = "ShareToWeiboActivity";
	
	/**
	 * imagePath stays empty unless saveStyleImage writes or finds the picture; onCreate and
	 * onClick both branch on it being empty.
	 */
	private String imagePath = "", content = "#WeChat Voice#";
	private EditText contentEdit;
	private ProgressBar progressBar;
	private Button shareButton, cancelButton;
	private Bitmap bitmap;
	private String mediaId = "", baseUrl = "http://media.example/voice-media/";
	private int voiceStyle;
	/**
	 * uploaded becomes true when the upload reaches 100 or when coming from the temp page; the
	 * text watcher only re-enables sharing once it is true.
	 */
	private boolean uploaded = false, fromTempPage;
	private Handler progressHandler, resultHandler, uploadStateHandler, nameHandler;
	/**
	 * Written by the polling thread and read by its loop condition, so it must stay volatile for
	 * the loop to see the change.
	 */
	private volatile boolean audioReady = false;
	//显示微博名称
	private TextView nameText;
	//显示提示信息
	private TextView tipsText;
	//显示剩余字数
	private TextView textNumCounter;
	//微博API接口操作类
    WeiboAPI weiboApi;

    private LinearLayout loginLayout;
    /**
     * Shared limit for the counter, the text watcher and progressHandler; all three compare the
     * current text length against it.
     */
    public static int maxLength = 35;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
	    TApplication.initLanguage();
	    setContentView(R.layout.share2weibo);
 
	    Intent intent = getIntent();
	    mediaId = intent.getStringExtra("com.weibo.android.mediaid");
	    voiceStyle = intent.getIntExtra("com.weibo.android.voicestyle", 0);
	    fromTempPage = intent.getBooleanExtra("com.weibo.android.isfromtemppage",false);
	    // When shareFrom is 3, the style 22 picture is used whatever voiceStyle says, and
	    // startUpload switches to the Rap audio path. Keep both checks in step.
	    if(ReportHelper2.shareFrom == 3){
	    	// saveStyleImage must run before the image view below reads imagePath.
	    	saveStyleImage(22);
	    }else{
			saveStyleImage(voiceStyle);
	    }
		
		progressBar = (ProgressBar) findViewById(R.id.progress);
		// The temp page skips the upload entirely, so no progress is shown.
		if(fromTempPage) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setMax(100);
			progressBar.setProgress(5);
		}
		
		
		shareButton = (Button) findViewById(R.id.btn_share_weibo);
		// Starts disabled; it is enabled later by the text watcher, by progressHandler at 100, or
		// by the temp-page branch.
		shareButton.setEnabled(false);
		shareButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btn_share_weibo_cancel);
		cancelButton.setOnClickListener(this);
		
		tipsText = (TextView) findViewById(R.id.share_weibo_text_tips);
		nameText = (TextView) findViewById(R.id.weiboname);
		loginLayout = (LinearLayout) findViewById(R.id.weiboLinearLayout);
		textNumCounter = (TextView)findViewById(R.id.share_text_num);
		contentEdit = (EditText) findViewById(R.id.weibo_content);

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { 
				// Example: with 30 characters the counter shows "5/35" in gray; with 40 it shows
				// "-5/35" in red and sharing is disabled.
				int mLength = contentEdit.getText().toString().length();
				if (maxLength >= mLength) {
					int showNum = maxLength - mLength;
					textNumCounter.setTextColor(getResources().getColor(R.color.text_num_gray));
					// Checking uploaded keeps a text edit made mid-upload from enabling sharing
					// too early.
					if (!shareButton.isEnabled() && uploaded) {
						shareButton.setEnabled(true);
					}
					textNumCounter.setText(String.valueOf(showNum) + "/" + maxLength);
				} else {
					int showNum = mLength - maxLength;
					textNumCounter.setTextColor(Color.RED);
					
					if (shareButton.isEnabled()) {
						shareButton.setEnabled(false);
					}
					textNumCounter.setText("-" + String.valueOf(showNum) + "/" + maxLength);
				}
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});
		
		content = getResources().getString(R.string.send_content);
		// setText fires the watcher, which fills in the counter for the default text; the cursor
		// then moves to the end.
		contentEdit.setText(content);
		contentEdit.setSelection(content.length());

		ImageView contentImage = (ImageView) findViewById(R.id.weibo_Image);
		if (TextUtils.isEmpty(imagePath)) {
			contentImage.setVisibility(View.GONE);
		} else {
			contentImage.setVisibility(View.VISIBLE);
			File savedFile = new File(imagePath);
			// The path can be set but the file gone from disk, so the picture is hidden in that
			// case too.
			if (!savedFile.exists()) {
				contentImage.setVisibility(View.GONE);
			} else {
				contentImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			}
		}
		
		progressHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				progressBar.setProgress(msg.arg1);
				// Mirrors the watcher: sharing is enabled at 100% only if the text is within
				// maxLength, otherwise the watcher enables it once the text is shortened.
				if(100 == msg.arg1
						&& null != contentEdit 
						&& shareButton != null
						&& !shareButton.isEnabled() 
						&& (contentEdit.getText().toString().length()<=maxLength))
				{
					shareButton.setEnabled(true);
				}
			}
		};
		
		uploadStateHandler = new Handler() {
			  public void handleMessage(android.os.Message msg) {
				  super.handleMessage(msg);
				  // States: 1 uploading, 2 completed (the name row appears a second later), 3
				  // failed (an error dialog, unless the activity is already finishing).
				  if(msg.arg1 == 1){
					  tipsText.setText(getResources().getString(R.string.progress_uploading));
				  } else if (msg.arg1 == 2){
					  tipsText.setText(getResources().getString(R.string.progress_uploading_completed));
					  showNameDelayed();
				  } else if (msg.arg1 == 3){
					  tipsText.setText(getResources().getString(R.string.progress_uploading_failed));
					  if (!isFinishing())
						  showConnectionError();
				  }
			  };
		};
		
		nameHandler = new Handler() {
			  public void handleMessage(android.os.Message msg) {
				  // Ignores the message contents; any message hides the login row and shows the
				  // fixed account label.
				  nameText.setText("腾讯微博     ");
				  loginLayout.setVisibility(View.GONE);
				  nameText.setVisibility(View.VISIBLE);
			  };
		};
		
		if(!fromTempPage) {
			// If audio processing is already done, upload now; otherwise a background thread polls
			// until it is.
			if(AudioQueue.getInstance().isFinished()) {
				sendStateMessage(1);
				startUpload();
			} else {
				// 轮询等待录音处理完成后再上传
				new Thread() {
					@Override
					public void run() {
						while (!audioReady) {
							if (AudioQueue.getInstance().isFinished()) {
								// audioReady is volatile, so this write ends the loop. It is set
								// before startUpload, so the upload starts only once.
								audioReady = true;
								sendStateMessage(1);
								startUpload();
							}
						}
					}
				}.start();
			}
		} else {
			// Treated as already uploaded: the name shows at once and sharing is enabled without a
			// progress step.
			nameHandler.sendEmptyMessage(0);
			uploaded = true;
			shareButton.setEnabled(true);
		}
		
		resultHandler = new Handler() {
			@Override
		    public void handleMessage(android.os.Message msg) {
		        // arg1 1 means a successful post and 0 a failed one; the toast uses the
		        // application context so it still shows after the activity finishes.
		        if (1 == msg.arg1){
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_sucess), Toast.LENGTH_LONG).show();
		        } else if(msg.arg1==0){
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_failed), Toast.LENGTH_LONG).show();
		        }
		       
		    }
		};
	};
	
	private void sendStateMessage(int state) {
		// A fresh Message each time, since a sent Message must not be reused; arg1 carries the
		// state.
		android.os.Message msg = new android.os.Message();
		msg.arg1 = state;
		uploadStateHandler.sendMessage(msg);
	}
	
	private void showNameDelayed() {
		// Shows the name row 1000 ms after the upload-complete tip.
		nameHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private void showConnectionError() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Connection Failed");
		b.setMessage("Please check your network.");
		// Dismissing the error closes the whole screen.
		b.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		b.create().show();
	}
	
	private void startUpload() {
		// Chosen by the same shareFrom rule as the picture in onCreate.
		String audioPath = ReportHelper2.shareFrom == 3 ? "/sdcard/Wechat Voice/Rap/new.mp3" : "/sdcard/Wechat Voice/new.mp3";
		// The listener only posts Handler messages, so it never touches views directly, whatever
		// thread it is called on.
		UploadThread uploadThread = new UploadThread(audioPath);
		uploadThread.setListener(new UploadThread.UploadListener() {
			@Override
			public void onProgress(int progress, String id) {
				// -1 marks failure: state 3 and the bar reset to 0. Values 0 to 5 are dropped
				// because the bar already starts at 5, for example 3 changes nothing while 60
				// moves the bar to 60.
				if(progress == -1) {
					Log.e(TAG, "upload audio error");
					sendStateMessage(3);
					sendProgressMessage(0);
				} else if(progress > 5) {
					if(progress == 100) {
						// The returned id becomes AppConfig.mediaId, which onClick puts into
						// the share link as audioid.
						uploaded = true;
						// Recorded globally so the share link in onClick can use the uploaded id.
						AppConfig.lastStyle = voiceStyle;
						AppConfig.mediaId = id;
						ReportHelper2.audioId =id ;
						sendProgressMessage(100);
						sendStateMessage(2);
					} else {
						sendProgressMessage(progress);
					}
				}
				
			}
		});
		uploadThread.start();
	}
	
	private void sendProgressMessage(int progress) {
		android.os.Message msg = new android.os.Message();
		msg.arg1 = progress;
		progressHandler.sendMessage(msg);
	}
	
	/**
	 * Maps a style number to a drawable and a file-name stem; unknown styles fall back to
	 * "normal". For example style 3 gives "buffalo_spring_xmas.png" in the "WeChat Voice" folder
	 * of external storage. The PNG is written once and reused on later calls. If writing throws an
	 * IOException, imagePath stays empty, so the picture is hidden and onClick posts text only.
	 */
	private void saveStyleImage(int style) {
		Bitmap bitMap;
		String drawableName = null;
		switch (style) {
		case 0:
			drawableName = "normal";
		    bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_normal);
			break;
		case 1:
			drawableName = "fast";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_fast);
			break;
		case 2:
			drawableName = "slow";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_slow);
			break;
		case 3:
			drawableName = "buffalo";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_cow);
			break;
		case 4:
			drawableName = "cat";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_cat);
			break;
		case 10:
			drawableName = "echo";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_echo);
			break;
		case 17:
			drawableName = "horrible";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_horrible);
			break;
		case 18:
			drawableName = "storm";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_storm);
			break;
		case 21:
			drawableName = "toilet";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_toilet);
			break;
		case 22:
			drawableName = "Drum";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_rap);
			break;
		case 23:
			drawableName = "devil";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_devil);
			break;
		case 24:
			drawableName = "spring";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_xmas);
			break;
		case 25:
			drawableName = "newyear";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_newyear);
			break;
		case 26:
			drawableName = "jack";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_jack);
			break;
		case 27:
			drawableName = "rose";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_rose);
			break;
		default:
			drawableName = "normal";
			bitMap = BitmapFactory.decodeResource(getResources(), R.drawable.t_msg_normal);
			break;
		}
		
		String sdcardPath = Environment.getExternalStorageDirectory().getPath()
				+ "/WeChat Voice/" + drawableName + "_spring_xmas.png";
		try {
			FileOutputStream outputStream = null;
			File savedFile = new File(sdcardPath);
			// An existing file is reused as is and is not rewritten.
			if (savedFile.exists()) {
				imagePath = sdcardPath;
				return;
			}
			savedFile.createNewFile();
			outputStream = new FileOutputStream(savedFile);
			bitMap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			outputStream.flush();
			if(outputStream != null) {
				outputStream.close();
			}
			imagePath = sdcardPath;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Cancel just closes the screen, without posting.
		if (viewId == R.id.btn_share_weibo_cancel) {
			finish();
		} else if (viewId == R.id.btn_share_weibo) {
			Log.i(TAG, "onClick viewId == R.id.btn_share_weibo");
			
			// With mediaId "abc" and voiceStyle 3 this gives AppConfig.baseUrl +
			// "play/index.html?audioid=abc&type=3&system=android".
			String shortUrl = AppConfig.baseUrl + "play/index.html" + "?audioid=" + AppConfig.mediaId + "&type=" + voiceStyle + "&system=android" ;
			// The post is the edited text, a space, then the link, so the link can push the final
			// length past maxLength.
			content = contentEdit.getText().toString() + " " + shortUrl;
			
			// The token is the one the Weibo SDK stored under ACCESS_TOKEN after authorization.
			String strToken = Util.getSharePersistent(this, "ACCESS_TOKEN");
			
			AccountModel account = new AccountModel(strToken);
			if(null==weiboApi){
				weiboApi = new  WeiboAPI(account);
			}
			weiboApi = new WeiboAPI(account);
			try{
                //如果需要上传图片
                if (!TextUtils.isEmpty(imagePath)) {
                	 Log.i(TAG, "mContent = " + content);
                	 // Only the picture branch URL-encodes the content, using the platform default
                	 // charset; the text-only branch passes it unencoded.
                	 content = URLEncoder.encode(content);
                	 Log.i(TAG, "mContent = " + content);
                	 //根据图片路径加载Bitmap图片
                	 Bitmap mPicBitmap = BitmapFactory.decodeFile(imagePath, null);
                	 
                	 //上传文字和图片到微博
         			weiboApi.addPic(
         					getApplicationContext(), 
         					content, 
         					"json", //返回的数据格式
         					0.0,
         					0.0,
         					mPicBitmap,
         					0,
         					0,
         					ShareToTXWeibo.this, 
         					null, 
         					4);
                }else {
		        	//上传文字到微博
					weiboApi.addWeibo(
							getApplicationContext(),
							content, 
							"json", //返回的数据格式
							0.0,
							0.0,
							0,
							0,
							ShareToTXWeibo.this, 
							null, 
							4);
                }
			}catch(Exception e){
				e.printStackTrace();
			}
			// Finishes right after issuing the request, without waiting for onResult.
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	@Override
	public void onResult(Object object) {
		Log.i(TAG, "onResult");
		if (null != object) {
			if (((ModelResult) object).isExpires()) {
				Toast.makeText(this, ((ModelResult) object).getError_message(),  Toast.LENGTH_SHORT).show();
			} else {
				if (((ModelResult) object).isSuccess()) {
			        Message msg = new Message();
			        msg.arg1 = 1;
			        resultHandler.sendMessage(msg);
			        
				} else {
					Log.e(TAG, ((ModelResult) object).getError_message());
					Message msg = new Message();
		        	msg.arg1 = 0;
		        	resultHandler.sendMessage(msg);
				}
			}
		}
		// Finishes in every case.
		finish();
	}
}
