/*
 * Plays a voice clip that WeChat hands to the app, opening with a two-second splash image while
 * VoiceDownloader fetches the clip in the background, then animating a bubble that matches the
 * voice style named in the launching URI. Downloader callbacks never touch views; they post to
 * Handlers that onCreate builds on the main thread, so every handler must exist before
 * startDownload runs. Playback begins when both the splash timer has fired and the player is set
 * up, whichever comes last. A share popup sends the clip to social services, saves it, or
 * registers it as a phone, message or alarm sound through MediaStore and RingtoneManager. The
 * nested receiver turns a WeChat show-message request into an intent that starts this screen.
 */
package com.wechat.voice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.uikit.MMBaseActivity;
import com.wechat.voice.AppConfig;
import com.wechat.voice.VoiceDownloader;
import com.wechat.voice.FacebookShare;
import com.wechat.voice.R;
import com.wechat.voice.WeiboShare;
import com.wechat.voice.UserPreferences;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.tencentweibo.TXWeiboNavigator;
import com.wechat.voice.twitter2.TwitterShare;
import com.weibo.net.WeiboException;

import java.io.File;
import java.io.IOException;

public class ShowFromWXActivity extends MMBaseActivity {

	/**
	 * These are the what codes that buttonIconHandler switches on: 1 (msgPause) sets the btn_pause
	 * drawable and 2 (msgPlay) sets btn_play.
	 */
	private static int msgPause = 1;
	private static int msgPlay = 2;
	
	private RelativeLayout titleLayout;
	private Button gotoVoiceButton; 
	private Button recordButton; 
	private Button backToWechatButton;
	private Button shareButton;
	private ImageView flashImage;
	
	private DisplayMetrics displayMetrics;
	
	private Handler flashHandler;
	
	private Context context;
	
	private AnimationDrawable bubbleAnimation;
	private MediaPlayer mediaPlayer;
	private Handler resetHandler;
	private Handler loadingHandler;
	private Handler playHandler;
	private boolean isLoadingDone;
	/**
	 * Set by preparePlayer once a player exists; the splash handler reads it to choose between
	 * starting playback at once and showing the loading dialog.
	 */
	private boolean isPrepared;
	/**
	 * Stays true until the splash message is handled. preparePlayer starts playback itself only
	 * when this is false, so whichever of splash end and player setup happens second is the one
	 * that starts the clip.
	 */
	private boolean isFlashShowing=true;
	/**
	 * Set by loadingHandler on what 2, so the end of the splash does not open a loading dialog
	 * that nothing would close.
	 */
	private boolean downloadFailed;
	/**
	 * Set in onDestroy and checked by playHandler, so a download that completes after the screen
	 * is gone does not build a player.
	 */
	private boolean destroyed;
		
	private ProgressDialog loadingDialog = null;
	
	private ImageView imgCat, imgCow,imgRap,imgDevil;
	private ImageView imgFast,imgSlow,imgEcho;

	private FrameLayout framePlayingCat, framePlayingCow,framePlayingRap,framePlayingDevil;
	private FrameLayout framePlayingFast,framePlayingSlow,framePlayingEcho;
	private FrameLayout framePlayingNormal;
	private ImageView bubblePlayingCat, bubblePlayingCow,bubblePlayingRap,bubblePlayingDevil;
	private ImageView bubblePlayingFast,bubblePlayingSlow,bubblePlayingEcho;
	private ImageView bubblePlayingNormal;
	private ImageView normalBkPlaying;
	private ImageView normalBkStop;
	private ImageView bubbleNormalStop;
	
	private Handler progressHandler;
	private Handler dismissHandler;
	private Handler buttonIconHandler;
	private Handler downloadStatusHandler;
	
	private PopupWindow sharePopup = null;
	private Button share2sinaButton;
	private Button share2twButton;
	private Button share2facebookButton;
	private Button share2txwbButton;
	private Button save2sdButton;
	private Button set2ringButton;
	
	/**
	 * Passed to TXWeiboNavigator.goToPublish when request code 1 returns; nothing in this class
	 * assigns it after its initial 0.
	 */
	private int shareResultCode = 0;
	
	private ProgressDialog downloadDialog = null;
	
	private VoiceDownloader downloader = null;
	
	private SharedPreferences prefs;
	
	/**
	 * phoneRingCode, msgRingCode and alarmRingCode are the choices (8, 9 and 10) that the ringtone
	 * dialog stores and that setRingtoneFromChoice switches on.
	 */
	private final int ringTypeCall=1,ringTypeNotify=2;
	private final int phoneRingCode=8;
	private final int msgRingCode=9;
	private final int alarmRingCode=10;
	/**
	 * -1 means no ringtone is pending. downloadStatusHandler calls setRingtoneFromChoice after
	 * every finished download, so this value decides whether that download also becomes a
	 * ringtone.
	 */
	private int ringtoneChoice=-1;
	/**
	 * Set together with downloadedAudioPath once a copy of the audio is on disk, so a later ringtone
	 * pick can skip the download.
	 */
	private boolean audioDownloaded=false;//this is for ringtone set
	private String downloadedAudioPath;
	/**
	 * Path of the clip fetched at startup and used as the player's data source; it is separate
	 * from downloadedAudioPath, which the save and ringtone downloads fill.
	 */
	private String localAudioPath;
	/**
	 * True between startPlayback and either stopPlayback or the completion callback; the record
	 * button uses it to toggle.
	 */
	private boolean isPlaying=false;
	
	/**
	 * Voice style taken from the URI's type parameter. showPlayingType and resetPlayButtons
	 * compare it with string resources, so it only selects a styled bubble if it equals one of
	 * those texts; otherwise the normal bubble is used.
	 */
	private String playType = "cat";
	private String audioId = "201207030938406779910370";
	/**
	 * Base address built from AppConfig.baseUrl; playThread appends the audio id and ".mp3" to it.
	 */
	private String mediaBaseUrl = AppConfig.baseUrl + "wechatvoice-media/";
	private String mediaFilePath = mediaBaseUrl+audioId+".mp3";
	
	/**
	 * Static, so it is shared by every instance; Shower.onReceive overwrites it with each
	 * broadcast it receives.
	 */
	private static Intent receivedIntent;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Full-screen flags are set before setContentView so the layout is inflated into a window
		// without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	              WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TApplication.initLanguage();
		setContentView(R.layout.show_from_wx);
		context = this;
		UserPreferences.getInstance().init(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		initPlaceholder();
		
		//get parameters from intent
		// If the intent has no data URI, the exception is caught and playType and audioId keep
		// their field defaults; a URI without a type keeps the default type.
		Uri uri = getIntent().getData();
		try {
			if (uri.getQueryParameter("type") != null)
				playType = uri.getQueryParameter("type"); 
			// getQueryParameter returns null when the parameter is absent, so a URI without
			// audioid leaves audioId null rather than keeping its default.
			audioId = uri.getQueryParameter("audioid"); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The Sina share reads AppConfig.mediaId later, so it is set here from the URI before any
		// share button can be pressed.
		AppConfig.mediaId = audioId;
		
		bindViews();
		
		// The completion listener posts here so that resetPlayButtons, which changes views, runs
		// on the main thread.
		resetHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				resetPlayButtons();
			}
		};
		
		// Handles two kinds of message: obj "flash" ends the splash, and any other obj is a voice
		// type string posted by startPlayback to show its bubble. Every message sent here must
		// carry a non-null obj, since equals is called on it.
		flashHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.obj.equals("flash"))
				{
					flashImage.setVisibility(android.view.View.GONE);
					isFlashShowing=false;
					titleLayout.setVisibility(android.view.View.VISIBLE);
					recordButton.setVisibility(android.view.View.VISIBLE);
					gotoVoiceButton.setVisibility(android.view.View.VISIBLE);
					// If the player is ready the clip starts at once; otherwise the loading dialog
					// stays up until preparePlayer sends what 0, unless the download has already
					// failed.
					if(isPrepared)
						startPlayback();
					else if(!downloadFailed){
						framePlayingFast.setVisibility(android.view.View.VISIBLE);
						loadingDialog.show();
					}
				}else{
					showPlayingType((String)msg.obj);
				}
				
			}
		};
		
		//set delay for flash
		Message flashMsg = new Message();
		flashMsg.obj = "flash";
		// The splash lasts 2000 ms; onDestroy and the back key remove this message so the splash
		// end cannot run on a closed screen.
		flashHandler.sendMessageDelayed(flashMsg, 2000);
		

		// Used through dismissDownloadDelayed, so the dialog closes two seconds after its final
		// message is set and that message can be read first.
		dismissHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(downloadDialog != null && downloadDialog.isShowing()){
					downloadDialog.dismiss();
			    }
		   }
		};
		
		// arg1 1 means failure and 2 means success. On success the pending ringtone choice is
		// applied, which relies on downloadAudio having stored downloadedAudioPath before it sent
		// this status.
		downloadStatusHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(downloadDialog != null){
					if(1==msg.arg1){
						downloadDialog.setMessage("Download failed.");
						dismissDownloadDelayed();
						
					}
					if(2==msg.arg1){
						downloadDialog.setMessage("Download finished.");
						dismissDownloadDelayed();
						setRingtoneFromChoice();
					}
				}
			}
		};
		
		progressHandler = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if(downloadDialog != null){
					int progress = msg.arg1;
					// Negative values are ignored, so the bar keeps its last position; the max is
					// reset to 100 so arg1 reads as a percentage, e.g. 40 fills 40 of 100.
					if(progress>=0){
						downloadDialog.setMax(100);
						downloadDialog.setProgress(progress);
					}
				}
				
			}
		};
		
		
		// Reached through updateButtonIcon, so the record button's drawable only ever changes on
		// the main thread.
		buttonIconHandler  = new Handler(){
			public void handleMessage(Message msg){
				super.handleMessage(msg);
				if (msgPause == msg.what) {
					recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause));
				}
				else if (msgPlay == msg.what) {
					recordButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));

				}
			}
				
		};
		
		// what 1 shows the loading dialog and what 0 hides it; what 2 says that the clip could not
		// be loaded, so nothing will play and the splash shows no loading dialog either.
		loadingHandler = new Handler(){
			public void handleMessage(Message msg){
				
				super.handleMessage(msg);
				if(msg.what==1)
				{
					loadingDialog.show();
				}else if(msg.what==0)
				{
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
				}else if(msg.what==2)
				{
					downloadFailed=true;
					if(loadingDialog.isShowing())
						loadingDialog.dismiss();
					showToast("Download failed.");
				}
				
			}
				
		};
		
		// preparePlayer is reached through this handler, so it runs on the thread that created it
		// rather than inside the download callback; a download that ends after the screen has
		// closed plays nothing.
		playHandler = new Handler(){
			public void handleMessage(Message msg){
				
				super.handleMessage(msg);
				if(!isFinishing() && !destroyed)
					preparePlayer();
			}
		};
		
		startDownload();  //start async download, once the handlers it posts to exist
	}
	
	/**
	 * The downloader here is a local variable, not the downloader field, so the download dialog's
	 * Cancel button, which cancels the field, does not reach this startup download.
	 */
	private void startDownload()
	{
		VoiceDownloader downloader = new VoiceDownloader();
		
		
		downloader.setListener(new VoiceDownloader.ProgressListener() {	
		@Override
		public void onProgress(int percent,final String filepath) {
			Log.e("ShowFromWXActivity", "percent="+percent);
			// Only a complete download (100) sets the local path and sets up the player; a failed
			// one (-1) is said.
			if(percent != -1 && percent == 100){
				// Stored before the message is posted, because preparePlayer reads localAudioPath
				// when playHandler runs it.
				localAudioPath=filepath;
				playHandler.sendEmptyMessage(0);
			}else if(percent == -1){
				loadingHandler.sendEmptyMessage(2);
			}
		}
		});
		downloader.start();
	}

	/**
	 * Releases any earlier player and creates a new one on localAudioPath without preparing it;
	 * startPlayback prepares it every time it plays. If the data source cannot be set, the player
	 * is cleared and loadingHandler is told the clip failed, so the record button does nothing
	 * afterwards.
	 */
	private void preparePlayer()
	{
		releasePlayer();
		mediaPlayer=new MediaPlayer();
		try {
			mediaPlayer.setDataSource(localAudioPath);	
		} catch (Exception e) {
			e.printStackTrace();
			releasePlayer();
			// releasePlayer does not clear the field, so it is nulled here; the record button and
			// startPlayback both test for null.
			mediaPlayer = null;
			loadingHandler.sendEmptyMessage(2);
			return;
		}
		 
		// On completion the buttons are reset through resetHandler and the player is stopped; a
		// stopped player can be prepared again, which is why startPlayback calls prepare on each
		// play.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Message msg = new Message();
				msg.obj = "show";
				resetHandler.sendMessage(msg);
				isPlaying=false;
				mediaPlayer.stop();
			}
		});
		isPrepared=true;
		// Tells loadingHandler to close the loading dialog, if it is showing, now that the player
		// exists.
		loadingHandler.sendEmptyMessage(0);
		if(!isFlashShowing)
		{
			startPlayback();
		}
		
	}
	
	//bind views
	private void bindViews(){
		// The screen width measured here sets the ringtone dialog's minimum width.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
	
		//init frames and bubbles
		framePlayingCat = (FrameLayout)findViewById(R.id.frame_playing_cat);
		framePlayingCow = (FrameLayout)findViewById(R.id.frame_playing_cow);
		framePlayingFast = (FrameLayout)findViewById(R.id.frame_playing_fast);
		framePlayingSlow = (FrameLayout)findViewById(R.id.frame_playing_slow);
		framePlayingEcho = (FrameLayout)findViewById(R.id.frame_playing_echo);
		framePlayingNormal = (FrameLayout)findViewById(R.id.frame_playing_normal);
		framePlayingRap = (FrameLayout)findViewById(R.id.frame_playing_rap);
		framePlayingDevil = (FrameLayout)findViewById(R.id.frame_playing_devil);
		
		bubblePlayingCat = (ImageView)findViewById(R.id.img_bubble_playing_cat);
		bubblePlayingCow = (ImageView)findViewById(R.id.img_bubble_playing_cow);
		bubblePlayingFast = (ImageView)findViewById(R.id.img_bubble_playing_fast);
		bubblePlayingSlow = (ImageView)findViewById(R.id.img_bubble_playing_slow);
		bubblePlayingEcho = (ImageView)findViewById(R.id.img_bubble_playing_echo);
		bubblePlayingNormal = (ImageView)findViewById(R.id.img_bubble_playing_normal);
		normalBkPlaying = (ImageView)findViewById(R.id.tempage_normal_bk_playing);
		normalBkStop = (ImageView)findViewById(R.id.tempage_normal_bk_stop);
		bubbleNormalStop = (ImageView)findViewById(R.id.img_bubble_normal_stop);
		
		bubblePlayingRap = (ImageView)findViewById(R.id.img_bubble_playing_rap);
		bubblePlayingDevil = (ImageView)findViewById(R.id.img_bubble_playing_devil);
		
		imgCat = (ImageView)findViewById(R.id.img_cat);
		imgCow = (ImageView)findViewById(R.id.img_cow);
		imgRap = (ImageView)findViewById(R.id.img_rap);
		imgDevil = (ImageView)findViewById(R.id.img_devil);
		imgFast = (ImageView)findViewById(R.id.img_fast);
		imgSlow = (ImageView)findViewById(R.id.img_slow);
		imgEcho = (ImageView)findViewById(R.id.img_echo);
		//init title and buttons
		titleLayout = (RelativeLayout) findViewById(R.id.temppage_title);
		
		recordButton = (Button) findViewById(R.id.temppage_record);
		// Before preparePlayer has succeeded the player is null and taps are ignored.
		recordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mediaPlayer != null) {
					
					if(isPlaying)
					{
						stopPlayback();
					}
					else
					{
						startPlayback();
					}
					
				}
			}
		});
		

		gotoVoiceButton = (Button) findViewById(R.id.temppage_gotovoice);
		gotoVoiceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Playback is stopped and the player released before leaving; openVoiceActivity
				// then releases it again and finishes this screen.
				stopPlayback();
				releasePlayer();
				openVoiceActivity();
			}
		});

		backToWechatButton = (Button) findViewById(R.id.temppage_backtowechat);
		backToWechatButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopPlayback();
				releasePlayer();
				// WeChat is opened only if registration returns true; the screen finishes in
				// either case.
				IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
				if (api.registerApp("YOUR_WECHAT_APP_ID")) {
					api.openWXApp();
				}
				finish();
			}
		});

		shareButton = (Button) findViewById(R.id.temppage_share);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// pop up menu
				initSharePopup();
				if (sharePopup != null) {
					if (!sharePopup.isShowing())
						sharePopup.showAsDropDown(v); // show below the button
					else
						sharePopup.dismiss();
				}
			}
		});

		flashImage = (ImageView) findViewById(R.id.img_flash);

		// The loading dialog is created here, and bindViews runs before any handler that shows it
		// is created or any message can reach one.
		loadingDialog=new ProgressDialog(this);
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setMessage("Loading...");
		
	}
	
	/**
	 * Returns the same layout that onCreate passes to setContentView.
	 */
	@Override
	protected int getLayoutId() {
		
		return R.layout.show_from_wx;
	}
	
	private  void initPlaceholder(){
	}
	
	@Override
	protected void onDestroy() {
		// However the screen is destroyed, its splash ends and its player is released.
		flashHandler.removeCallbacksAndMessages(null);
		releasePlayer();
		destroyed = true;
		super.onDestroy();
	}
	
	/**
	 * Releases the player but leaves the field set; preparePlayer replaces or nulls it itself. A
	 * release error is logged and not rethrown.
	 */
	private void releasePlayer() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("ShowFromWXActivity", "kill mediaplayer error");
			}
		}
	}
	
	private void playAudio(String path) {
	}
	
	/**
	 * Shows the bubble for playType through flashHandler, creates a player on localAudioPath if
	 * none exists, prepares it synchronously and starts it. Preparing on every call is what lets a
	 * clip that was stopped or has finished play again.
	 */
	private void startPlayback() {
		// The bubble change is posted rather than made directly, so it is applied on the main
		// thread in flashHandler's non-"flash" branch.
		Message msg = new Message();
		msg.obj = playType;
		flashHandler.sendMessage(msg);
		
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();

			try {
				mediaPlayer.setDataSource(localAudioPath);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e("ShowFromWXActivity", "play error");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("ShowFromWXActivity", "play error");
			}
			
		}
	      
		try {
			mediaPlayer.prepare();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		mediaPlayer.start();
		isPlaying = true;
		// The icon change is posted as well, so it is applied after the current message finishes.
		updateButtonIcon(msgPlay);
		
	}

	private void stopPlayback() {
		// the player does not exist until the download has finished
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
		isPlaying = false;
		resetPlayButtons();
		
	}
	
	/**
	 * Posts the icon code to buttonIconHandler, so callers on any thread can use it.
	 */
	private void updateButtonIcon(int msg) {
		buttonIconHandler.sendEmptyMessage(msg);

	}
	

	/**
	 * Clears every bubble frame and the previous animation, then shows the one for this type. It
	 * also stores a per-type number in AppConfig.voiceStyle, which the Twitter and Tencent Weibo
	 * shares later read. An unmatched type falls through to the normal bubble.
	 */
	private void showPlayingType(String type) {
		
    	hideAllBubbles();
		
		if(bubbleAnimation!=null)
			bubbleAnimation.stop();
	
		Log.i("ShowFromWXActivity", "BTN_PLAYING");
		
		// Each branch stores its own number in AppConfig.voiceStyle, hides that style's idle image
		// and animates its bubble. For example, a type equal to the tital_rap string sets
		// voiceStyle to 22 and shows the rap frame.
		if(type.equals(getString(R.string.tital_fast))){
			AppConfig.voiceStyle=1;
			imgFast.setVisibility(android.view.View.GONE);
			bubblePlayingFast.setVisibility(android.view.View.VISIBLE);
			bubblePlayingFast.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_fast));
			bubbleAnimation = (AnimationDrawable) bubblePlayingFast.getBackground();
			framePlayingFast.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_slow))){
			AppConfig.voiceStyle=2;
			imgSlow.setVisibility(android.view.View.GONE);
			bubblePlayingSlow.setVisibility(android.view.View.VISIBLE);
			bubblePlayingSlow.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_slow));
			bubbleAnimation = (AnimationDrawable) bubblePlayingSlow.getBackground();
			framePlayingSlow.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_buffalo))){
			AppConfig.voiceStyle=3;
			imgCow.setVisibility(android.view.View.GONE);
			bubblePlayingCow.setVisibility(android.view.View.VISIBLE);
			bubblePlayingCow.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_cow));
			bubbleAnimation = (AnimationDrawable) bubblePlayingCow.getBackground();
			framePlayingCow.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_cat))){
			AppConfig.voiceStyle=4;
			imgCat.setVisibility(android.view.View.GONE);
			bubblePlayingCat.setVisibility(android.view.View.VISIBLE);
			bubblePlayingCat.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_cat));
			bubbleAnimation = (AnimationDrawable) bubblePlayingCat.getBackground();
			framePlayingCat.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_echo))){
			AppConfig.voiceStyle=10;
			imgEcho.setVisibility(android.view.View.GONE);
			bubblePlayingEcho.setVisibility(android.view.View.VISIBLE);
			bubblePlayingEcho.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_echo));
			bubbleAnimation = (AnimationDrawable) bubblePlayingEcho.getBackground();
			framePlayingEcho.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_rap))){
			AppConfig.voiceStyle=22;
			imgRap.setVisibility(android.view.View.GONE);
			bubblePlayingRap.setVisibility(android.view.View.VISIBLE);
			bubblePlayingRap.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_rap));
			bubbleAnimation = (AnimationDrawable) bubblePlayingRap.getBackground();
			framePlayingRap.setVisibility(android.view.View.VISIBLE);
		}else if(type.equals(getString(R.string.tital_devil))){
			AppConfig.voiceStyle=23;
			imgDevil.setVisibility(android.view.View.GONE);
			bubblePlayingDevil.setVisibility(android.view.View.VISIBLE);
			bubblePlayingDevil.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_devil));
			bubbleAnimation = (AnimationDrawable) bubblePlayingDevil.getBackground();
			framePlayingDevil.setVisibility(android.view.View.VISIBLE);
		}else{
			AppConfig.voiceStyle=0;
			
			normalBkStop.setVisibility(android.view.View.GONE);
			bubbleNormalStop.setVisibility(android.view.View.GONE);
			normalBkPlaying.setVisibility(android.view.View.VISIBLE);
			
			bubblePlayingNormal.setVisibility(android.view.View.VISIBLE);
			bubblePlayingNormal.setBackgroundDrawable(getResourceDrawable(R.drawable.bk_playing_normal));
			bubbleAnimation = (AnimationDrawable) bubblePlayingNormal.getBackground();
			framePlayingNormal.setVisibility(android.view.View.VISIBLE);
		}
		
		// The cast above needs each bk_playing_* drawable to be an AnimationDrawable; the
		// animation runs until resetPlayButtons or the next showPlayingType stops it.
		bubbleAnimation.start();
	
	}
	
	/**
	 * Hides only the eight frames; the per-type idle images and bubbles that showPlayingType
	 * changes are put back by resetPlayButtons.
	 */
	private void hideAllBubbles(){
		framePlayingCat.clearAnimation();
		framePlayingCat.setVisibility(android.view.View.GONE);
		framePlayingCow.clearAnimation();
		framePlayingCow.setVisibility(android.view.View.GONE);
		framePlayingEcho.clearAnimation();
		framePlayingEcho.setVisibility(android.view.View.GONE);
		framePlayingFast.clearAnimation();
		framePlayingFast.setVisibility(android.view.View.GONE);
		framePlayingNormal.clearAnimation();
		framePlayingNormal.setVisibility(android.view.View.GONE);
		framePlayingSlow.clearAnimation();
		framePlayingSlow.setVisibility(android.view.View.GONE);
		framePlayingRap.clearAnimation();
		framePlayingRap.setVisibility(android.view.View.GONE);
		framePlayingDevil.clearAnimation();
		framePlayingDevil.setVisibility(android.view.View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The player is released before finishing, and a pending splash end is dropped. The key is
		// still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// close the activity
			flashHandler.removeCallbacksAndMessages(null);
			releasePlayer();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The launching intent's extras are copied into the intent for MyhellojniActivity, so the next
	 * screen receives what WeChat sent here.
	 */
	private void openVoiceActivity() {
		releasePlayer();
		this.finish();
		Intent intent = new Intent(ShowFromWXActivity.this, MyhellojniActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
	}
	
	/**
	 * WeChat broadcasts arrive here; handleIntent parses them and calls back onReq or onResp on
	 * this object, which keeps the receiving context for onReq to start the activity.
	 */
	public static class Shower extends BroadcastReceiver implements IWXAPIEventHandler{
		
		private Context context;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			this.context = context;
			// The API object is created with a null app id; it is only used here to parse the
			// incoming intent.
			IWXAPI api = WXAPIFactory.createWXAPI(context, null);
			receivedIntent = intent;
			api.handleIntent(intent, this);
		}
		
		public void onReq(BaseReq req) {
			// 4: show-message request sent from WeChat
			if (req.getType() == 4){
				WXMediaMessage wxMsg = ((ShowMessageFromWX.Req) req).message;
				WXAppExtendObject appObj = (WXAppExtendObject) wxMsg.mediaObject;
				Log.i("ShowFromWXActivity", "file path : "+appObj.filePath);
				try {
					Intent i = new Intent(this.context, ShowFromWXActivity.class);
					i.putExtra("title", appObj.extInfo);
					// String.valueOf turns a null filePath into the text "null" rather than
					// leaving the extra null.
					i.putExtra("message", String.valueOf(appObj.filePath));
					i.putExtra("thumb_data", wxMsg.thumbData);
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void onResp(BaseResp resp) {
		}
		
	}
	
	/**
	 * Inflates the dropdown once and wires six buttons; each one dismisses the popup before
	 * acting, and the four share targets record shareFrom and shareTarget in ReportHelper2 first.
	 */
	private void initSharePopup(){
		if(sharePopup == null){
			LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
			View popView = layoutInflater.inflate(R.layout.dropdown, null);
			sharePopup = new PopupWindow(popView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			share2sinaButton= (Button)popView.findViewById(R.id.share2sina);
			
			share2sinaButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}
					WeiboShare weiboShare = new WeiboShare(ShowFromWXActivity.this,context,true);
					// Each destination sets shareFrom to 2 and a shareTarget of its own (Sina 4,
					// Twitter 6, Tencent Weibo 5, Facebook 1) before sharing.
					ReportHelper2.shareFrom=2;
					ReportHelper2.shareTarget=4;
					// With a valid stored login for 4 the clip is shared with the restored token;
					// otherwise authorization starts, and nothing is shared from this click.
					if(UserPreferences.getInstance().isLoginValid(4)){
						try {
							weiboShare.restoreToken();
							weiboShare.shareToWeibo("#WeChat Voice#" , AppConfig.mediaId);
						} catch (WeiboException e) {
							e.printStackTrace();
						}
					}else{
						weiboShare.authorize();
					}
				}
			});
			
			share2twButton= (Button)popView.findViewById(R.id.share2tw);
			share2twButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}

					ReportHelper2.shareFrom=2;
					ReportHelper2.shareTarget=6;

					// AppConfig.voiceStyle holds the value set by the last showPlayingType call,
					// so the style sent to Twitter follows the bubble last shown.
					TwitterShare ts = new TwitterShare(prefs,context, AppConfig.voiceStyle,true);
					if (ts.isLoggedIn()) {
						ts.openShareActivity();
					} 
					else {
						ts.startLogin();
					}
				}
			});

			share2txwbButton= (Button)popView.findViewById(R.id.share2txwb);
			share2txwbButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}

					//report share source and target
					ReportHelper2.shareFrom=2;
					ReportHelper2.shareTarget=5;
					
					// Tencent Weibo receives the same voiceStyle; request code 1 returning to
					// onActivityResult leads on to goToPublish.
					TXWeiboNavigator.goToShare(ShowFromWXActivity.this, AppConfig.voiceStyle);
				}
			});
			
			share2facebookButton= (Button)popView.findViewById(R.id.share2fb);
			share2facebookButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}
					
					ReportHelper2.shareFrom=2;
					ReportHelper2.shareTarget=1;
				
					FacebookShare facebook = new FacebookShare(context,ShowFromWXActivity.this);

					// With a valid session the audio is uploaded at once; otherwise only a login
					// starts.
					if(facebook.isSessionValid()){
						facebook.uploadAudio();
					}else{
						facebook.login();
					}
				}
			});
			
			save2sdButton= (Button)popView.findViewById(R.id.save2sd);
			save2sdButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}

					// The progress dialog must exist before the download starts, because the
					// progress and status handlers skip their work when downloadDialog is null.
					// A save sets no ringtone that was picked before it.
					ringtoneChoice = -1;
					showDownloadDialog();
					downloadAudio();
				}
			});
			
			set2ringButton= (Button)popView.findViewById(R.id.set2ring);
			set2ringButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//close popup
					if(sharePopup != null && sharePopup.isShowing()){
						sharePopup.dismiss();
					}
					// The ringtone dialog sets ringtoneChoice, which the save button clears, so
					// each path sets the choice it needs before a download finishes.
					showRingtoneDialog();
				}
			});
		}
    }

	
	/**
	 * Each of the three rows closes the dialog, records its choice code (8, 9 or 10) and calls
	 * applyRingtoneChoice; tapping outside cancels without a choice.
	 */
	private void showRingtoneDialog()
	{
		final Dialog ringDialog = new Dialog(ShowFromWXActivity.this, R.style.ringdialog);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout=(LinearLayout) inflater.inflate(R.layout.ringtone,null);

		LinearLayout phoneLayout=(LinearLayout)layout.findViewById(R.id.layout_phone);
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ringDialog.dismiss();
				ringtoneChoice = phoneRingCode;
				applyRingtoneChoice();
				
			}
		});
		
		LinearLayout messageLayout=(LinearLayout)layout.findViewById(R.id.layout_msg);
		messageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ringDialog.dismiss();
				ringtoneChoice = msgRingCode;
				applyRingtoneChoice();
			}
		});
		
		LinearLayout alarmLayout=(LinearLayout)layout.findViewById(R.id.layout_alarm);
		alarmLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ringDialog.dismiss();
				ringtoneChoice = alarmRingCode;
				applyRingtoneChoice();
			}
		});
		

		// Three quarters of the screen width; for example a 1080-pixel-wide display gives 1080 * 3
		// / 4 = 810 pixels.
		layout.setMinimumWidth(displayMetrics.widthPixels * 3 / 4);

		android.view.WindowManager.LayoutParams params = ringDialog.getWindow()
				.getAttributes();
		params.x = 7;
		params.y = 16;
		params.gravity = Gravity.CENTER;
		// The changed attributes are applied before the content is set and the dialog is shown.
		ringDialog.onWindowAttributesChanged(params);
		ringDialog.setCanceledOnTouchOutside(true);
		ringDialog.setContentView(layout);
		ringDialog.show();
	}
	
	/**
	 * Without a saved copy the clip is downloaded first and downloadStatusHandler applies the
	 * choice when it finishes; with one, the choice is applied at once.
	 */
	private void applyRingtoneChoice()
	{
		if(!audioDownloaded || downloadedAudioPath==null)
		{ showDownloadDialog(); downloadAudio(); }
		else{
			setRingtoneFromChoice();
		}
	}
	
	/**
	 * Maps the stored choice to the one MediaStore flag saveAsRingtone should set; -1, which a
	 * save leaves, sets nothing.
	 */
	private void setRingtoneFromChoice()
	{
		switch (ringtoneChoice) {
		case phoneRingCode:
			saveAsRingtone(this,downloadedAudioPath,true,false,false);
			break;
		case msgRingCode:
			saveAsRingtone(this,downloadedAudioPath,false,true,false);
			break;
		case alarmRingCode:
			saveAsRingtone(this,downloadedAudioPath,false,false,true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Describes the file as an audio row with exactly one of the ringtone, notification or alarm
	 * flags the caller passed, reuses an existing row with the same path or inserts one, then
	 * makes the resulting URI the system default for each flag that is true and shows a toast for
	 * it.
	 */
	static void saveAsRingtone(Context context,String path,boolean isRingtone,boolean isNotification,boolean isAlarm){
		File fileToBeUsedAsRingtone=new File(path);
		ContentValues values = new ContentValues();
		  values.put(MediaStore.MediaColumns.DATA, fileToBeUsedAsRingtone.getAbsolutePath());
		  values.put(MediaStore.MediaColumns.TITLE, "Wechat Voice");
		  values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		  values.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		  values.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		  values.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		  values.put(MediaStore.Audio.Media.IS_MUSIC,false); 

		  // getContentUriForPath picks the internal or external audio table from the file's path,
		  // so the query and insert below use the table that matches where the file lives.
		  Uri uri = MediaStore.Audio.Media.getContentUriForPath(fileToBeUsedAsRingtone.getAbsolutePath());
		  // reuse the existing media entry, or insert a new one
		  Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.MediaColumns.DATA + "=?", new String[]{fileToBeUsedAsRingtone.getAbsolutePath()}, null);
		  Uri newUri = null;
		  // A match reuses that row's _ID, so saving the same path twice does not add a second
		  // MediaStore entry; the values are then used only on insert.
		  if(cursor.moveToFirst() && cursor.getCount()>0) {
		      newUri = Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
		  } else {
		      newUri = context.getContentResolver().insert(uri, values);
		  }
		  cursor.close();

		  Log.d("ShowFromWXActivity", "set riginton "+newUri);

		  if(isRingtone)
		  {
			  RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			  Toast.makeText(context,R.string.Ring_phone_call_music,Toast.LENGTH_LONG).show();
		  }
		  if(isNotification)
		  {
			  RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			  Toast.makeText(context,R.string.Ring_msg_music,Toast.LENGTH_LONG).show();
		  }
		  if(isAlarm)
		  {
			  RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			  Toast.makeText(context,R.string.Ring_alarm_music,Toast.LENGTH_LONG).show();
		  }
	}
	
	private void showToast(String msg)
	{
		Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Stores the new downloader in the field so the download dialog's Cancel button can reach it;
	 * each call starts a fresh download.
	 */
	private void downloadAudio(){
		downloader = new VoiceDownloader();
		downloader.setListener(new VoiceDownloader.ProgressListener() {	
		@Override
		public void onProgress(int percent, String filepath) {
			Log.e("ShowFromWXActivity", "percent="+percent);
			if(percent==-1){
				Log.e("ShowFromWXActivity", "upload audio error");
				sendDownloadStatus(1);
			}else if(percent == 100){
				
				// Progress 100 is sent before the finished status, so the bar is full when the
				// message changes; the path is stored first, as the finished status may use it.
				downloadedAudioPath=filepath;
				audioDownloaded=true;
				sendProgress(100);
				sendDownloadStatus(2);
					
			}else{
				sendProgress(percent);
			}
		}
		});
		downloader.start();
	}
	

	/**
	 * Request code 1 continues the Tencent Weibo share by calling goToPublish with
	 * shareResultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if(1 == requestCode){
			TXWeiboNavigator.goToPublish(this, shareResultCode);
		}
	}

	/**
	 * Creates a new dialog each call and replaces the field, so the handlers update the latest
	 * one. Back cannot close it; only its Cancel button can, which also cancels the downloader
	 * held in the field.
	 */
	private void showDownloadDialog(){
		downloadDialog = new ProgressDialog(ShowFromWXActivity.this);
		downloadDialog.setCancelable(false);
		downloadDialog.setMessage("Downloading...");
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setButton(Dialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(downloadDialog != null && downloadDialog.isShowing()){
					downloadDialog.dismiss();
				}
				if(downloader != null){
					downloader.cancel();
				}
			}
		});
				
		downloadDialog.setMax(100);
		downloadDialog.setProgress(0);
		downloadDialog.show();
	}
	
	/**
	 * Status codes go in arg1 (1 failed, 2 finished) and are handled on the main thread by
	 * downloadStatusHandler.
	 */
	private void sendDownloadStatus(int status){
		Message msgStatus = new Message();
		msgStatus.arg1 = status;
		downloadStatusHandler.sendMessage(msgStatus);
	}
	
	/**
	 * Percentages go in arg1; progressHandler ignores negative values.
	 */
	private void sendProgress(int percent){
		Message msgProgress = new Message();
		msgProgress.arg1 = percent;
		progressHandler.sendMessage(msgProgress);
	}
	
	/**
	 * Two seconds matches the time the final status text stays visible before the dialog closes.
	 */
	private void dismissDownloadDelayed(){
		dismissHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * Reverses showPlayingType for the current playType: stops the animation, sets the pause icon
	 * and brings back the idle image, or for the normal style the stop background and bubble.
	 */
	private void resetPlayButtons() {
		if(bubbleAnimation!=null)
		{
			bubbleAnimation.stop();

		}
		updateButtonIcon(msgPause);
		Log.i("ShowFromWXActivity", "BTN_PLAYING");
		if(playType.equals(getString(R.string.tital_fast))){
			imgFast.setVisibility(android.view.View.VISIBLE);
			bubblePlayingFast.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_slow))){
			imgSlow.setVisibility(android.view.View.VISIBLE);
			bubblePlayingSlow.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_buffalo))){
			imgCow.setVisibility(android.view.View.VISIBLE);
			bubblePlayingCow.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_cat))){
			imgCat.setVisibility(android.view.View.VISIBLE);
			bubblePlayingCat.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_echo))){
			imgEcho.setVisibility(android.view.View.VISIBLE);
			bubblePlayingEcho.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_rap))){
			imgRap.setVisibility(android.view.View.VISIBLE);
			bubblePlayingRap.setVisibility(android.view.View.GONE);
		}else if(playType.equals(getString(R.string.tital_devil))){
			imgDevil.setVisibility(android.view.View.VISIBLE);
			bubblePlayingDevil.setVisibility(android.view.View.GONE);
		}else{
			normalBkStop.setVisibility(android.view.View.VISIBLE);
			bubbleNormalStop.setVisibility(android.view.View.VISIBLE);
			normalBkPlaying.setVisibility(android.view.View.GONE);
			bubblePlayingNormal.setVisibility(android.view.View.GONE);
		}
	}
	
	/**
	 * Touches that reach the activity, outside any view that consumes them, close an open share
	 * popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(sharePopup != null && sharePopup.isShowing()){
			sharePopup.dismiss();
		}
		return super.onTouchEvent(event);
	}

	
	class playThread extends Thread {

		@Override
		public void run() {
			if (audioId != null) {
				String audioUrl = mediaBaseUrl+audioId+".mp3";
				playAudio(audioUrl);
			}
		}
	}


}
