/*
 * Records a voice take from the microphone over a looping beat, replays it in a chosen voice style
 * while encoding the styled audio to MP3, and lets the user share it, save it or set it as a
 * ringtone. onCreate starts recording at once. RecordTask writes PCM to temp.raw and wraps it as
 * record.wav. PlaybackProcessThread waits for that thread, then reads record.wav, applies the
 * style, plays each block and pushes it into AudioQueue, from which LiveEncodeThread writes
 * new.mp3. The flags processFinished, encodeFinished, processPending and encodePending are shared
 * by these threads and encodeHandler, and they decide when a new pass may start. Worker threads
 * mostly reach the UI by posting to the Handlers built in onCreate, and share paths upload new.mp3
 * only when the style differs from the last upload.
 */
package com.wechat.voice.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.widget.g;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.uikit.MMBaseActivity;
import com.wechat.voice.AppConfig;
import com.wechat.voice.AudioQueue;
import com.wechat.voice.AudioVisualizer;
import com.wechat.voice.BufferManager;
import com.wechat.voice.Constants;
import com.wechat.voice.Echo;
import com.wechat.voice.FacebookHolder;
import com.wechat.voice.R;
import com.wechat.voice.SoundMix;
import com.wechat.voice.SoundTouch;
import com.wechat.voice.UploadThread;
import com.wechat.voice.UserInfo;
import com.wechat.voice.UserPreferences;
import com.wechat.voice.VoiceWaveView;
import com.wechat.voice.WXAPIHelper;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.platform.UpdateManager;
import com.wechat.voice.qqshare.QqShareHelper;
import com.wechat.voice.tencentweibo.TXWeiboNavigator;
import com.wechat.voice.twitter2.LoginCallback;
import com.wechat.voice.twitter2.TwitterAuthTask;
import com.wechat.voice.twitter2.TwitterUtils;
import com.weibo.net.AccessToken;
import com.weibo.net.Oauth2AccessTokenHeader;
import com.weibo.net.Utility;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.sourceforge.quaretor.Lame;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MMBaseActivity; getLayoutId below returns the same layout that onCreate sets as content.
 */
public class RapModeRecordActivity extends MMBaseActivity {

	// Layout
	private FrameLayout recordingFrame;
	private FrameLayout playingFrame;
	private RelativeLayout topBar;
	private RelativeLayout recordingBottom;
	private LinearLayout waveLayout;
	private LinearLayout bottomBar;
	private LinearLayout audioWaveView;

	// images
	private ImageView playingRapImage;
	private ImageView playingBubbleImage;
	private ImageView newUserImage;

	// Audio properties
	private MediaPlayer bgMusicPlayer;
	private AudioManager audioManager;
	/**
	 * Beat index from 0 to 2. onCreate shifts the launch extra back by one modulo BG_MUSIC_COUNT.
	 * playBgMusic, updateBgMusicButton and updateWaveBackgrounds each pick their resource from
	 * this index and fall back to the first beat for any other value.
	 */
	private int bgMusicIndex;
	/**
	 * Mono 16-bit PCM at 44100 Hz is used for recording, playback, the WAV header and the LAME
	 * encoder. FRAME_BYTES is the byte size of one mono sample, so a 2048-byte block holds 1024
	 * samples. CHANNEL_MODE is the channel count passed to SoundTouch, LAME and the WAV header.
	 */
	private static int SAMPLE_RATE = 44100;
	private static int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	private static int FRAME_BYTES = 2;
	private static int CHANNEL_MODE = 1;

	// Platform Sharing
	private IWXAPI wxApi;
	/**
	 * Result of checkWechatReady. It is reset to true on each check and cleared by either dialog
	 * button when WeChat is missing or too old.
	 */
	private static boolean wechatAvailable = true;
	/**
	 * Read from the FromWX launch extra in onCreate. When true, shareToWechat answers the pending
	 * WeChat request instead of sending a new message, and then closes the screen.
	 */
	private static boolean fromWechat = false;
	private WXAPIHelper wxHelper;

	// Share popup buttons
	private Button saveToSdButton;
	private Button facebookButton;
	private Button sinaButton;
	private Button txwbButton;
	private Button twitterButton;
	private Button setRingButton;
	private Button lineButton;
	private Button whatsappButton;

	// SINA
	private Weibo weibo;

	// Facebook
	private com.facebook.a.c facebookSession = null;

	// Progress dialog
	private ProgressDialog progressDialog;

	/**
	 * Each Handler is built in onCreate on the main thread, so messages posted from upload,
	 * encoding and processing threads do their UI work there. progressHandler moves the bar,
	 * progressVisibilityHandler shows or hides the dialog, progressMessageHandler sets its stage
	 * text, facebookHandler starts the Facebook share, ringtoneToastHandler names the ringtone
	 * type, and playbackHandler switches the play button state.
	 */
	private Handler progressHandler;
	private Handler progressVisibilityHandler;
	private Handler progressMessageHandler;
	private Handler facebookHandler;
	private Handler ringtoneToastHandler;
	private Handler playbackHandler;

	// Display metrics
	private DisplayMetrics displayMetrics;
	/**
	 * Extras of the launching intent. getWechatTransaction rebuilds the WeChat request from them
	 * to reply to it.
	 */
	private Bundle launchExtras;

	// Audio track
	private AudioTrack playTrack;
	private int trackBufferSize;

	/**
	 * The current processing and encoding pair. stopPlayback clears their running flags and joins
	 * them; startPlayback and encodeHandler replace them with new instances for each pass.
	 */
	private PlaybackProcessThread playbackThread;
	private LiveEncodeThread encodeThread;

	// Timer
	private Handler timerHandler;
	private TextView timeText;

	/**
	 * Shows or hides the new-user hint image. arg1 values 1, 2 and 3 pick a hint picture, -1 hides
	 * it, and any other value changes nothing.
	 */
	private Handler iconHandler;

	private OAuthConsumer twitterConsumer;

	private OAuthProvider twitterProvider;

	/**
	 * Reads and mixes the background track at bgMusicPath for the mixing styles in the processing
	 * threads.
	 */
	private SoundMix bgMusicReader;

	private String bgMusicPath;

	/**
	 * Echo effect for voice style 10. It is sized to the raw recording length at the start of each
	 * pass.
	 */
	private Echo voiceEffect;

	/**
	 * Set by onRecordTimeout so that timer ticks still queued do not open the timeout dialog
	 * again. The dialog's OK button clears it.
	 */
	boolean timeoutShown;

	private SharedPreferences prefs;

	/**
	 * Set when the save button is pressed, so the back button then leaves without asking.
	 * Cancelling the progress dialog and choosing any voice style set it back to false.
	 */
	private boolean hasUnsavedChanges;

	/**
	 * recordWave shows the microphone level while recording; playWave follows playTrack while the
	 * styled audio plays.
	 */
	private VoiceWaveView recordWave;

	private AudioVisualizer playWave;

	AlertDialog timeoutDialog;

	private Context context;

	// Buttons
	private Button btnBack;
	private Button btnWechat;
	private Button btnShare;
	private Button btnBgMusic;
	private Button btnRecord;
	private Button btnNormal;
	private Button btnCat;
	private Button btnCow;

	// Wave images
	private ImageView waveImage0;
	private ImageView waveImage1;
	private ImageView waveImage2;
	private ImageView waveImage3;
	private ImageView waveImage4;
	private ImageView imgNormal;
	private ImageView imgCat;
	private ImageView imgCow;

	private TranslateAnimation scrollAnim;
	private TranslateAnimation waveAnim;
	private AnimationDrawable bubbleAnim;

	private AnimationDrawable recordAnim;

	// Recording state
	private long totalSamples = 0L;
	/**
	 * 1 is MediaRecorder.AudioSource.MIC, the microphone.
	 */
	private int audioSource = 1;
	private int recordBufferSize = 0;
	private AudioRecord audioRecord = null;
	/**
	 * Volatile because releaseAudioRecord clears it on the main thread while recordLoop polls it
	 * on the recording thread.
	 */
	private volatile boolean isRecording = false;
	/**
	 * The recording thread of this screen. It writes record.wav after its loop ends, so playback
	 * waits for it.
	 */
	private Thread recordThread;

	// Playback state
	private boolean isPlaying = false;
	private final String mixWavPath = "/sdcard/Wechat Voice/Rap/mix.wav";
	private final String mixMp3Path = "/sdcard/Wechat Voice/Rap/mix.mp3";
	private String marketUrl = "market://details?id=com.tencent.mm";
	/**
	 * Share page address. shareToWechat and buildShareUrl append the audio id, the tital_rap text
	 * as type, and system=android.
	 */
	private String shareBaseUrl = AppConfig.baseUrl + "play/index.html";

	String strTempFilePath = "/sdcard/WeChat Voice/temp/";

	/**
	 * Listener registered on AudioQueue while a share or save waits for conversion. It removes
	 * itself when the conversion reports completion, so each registration acts once.
	 */
	private AudioQueue.ProgressListener progressListener = null;

	/**
	 * Target codes stored in pendingShareTarget. CODE_0 means WeChat and CODE_4 saving to the
	 * card; the conversion listener and applyRingtone branch on these values, and the three ring
	 * codes are the only ones above 7.
	 */
	private final int CODE_0 = 0;
	private final int SHARE_FACEBOOK = 1;
	private final int CODE_2 = 2;
	private final int CODE_3 = 3;
	private final int CODE_4 = 4;
	private final int SHARE_SINA = 5;
	private final int SHARE_TXWB = 6;
	private final int SHARE_TWITTER = 7;
	private final int RING_PHONE = 8;
	private final int RING_MESSAGE = 9;
	final int RING_ALARM = 10;
	/**
	 * What to do once conversion ends. Each share, save and ringtone action sets it, and the
	 * conversion listener and applyRingtone read it; -1 means no action has been chosen yet.
	 */
	int pendingShareTarget = -1;

	private final int MODE_0 = 0;
	/**
	 * what codes for playbackHandler. PLAYBACK_STOPPED shows the play button and idle icon;
	 * PLAYBACK_PLAYING shows the pause button and the bubble animation.
	 */
	private final int PLAYBACK_STOPPED = 1;
	private final int PLAYBACK_PLAYING = 2;
	private final int MODE_3 = 3;
	private final int MODE_4 = 4;
	private final int MODE_5 = 5;
	private final int MODE_6 = 6;
	private final int MODE_7 = 7;
	private final int MODE_8 = 8;
	private final int MODE_9 = 9;
	private final int MODE_10 = 10;

	/**
	 * Request code onActivityResult uses to tell a Tencent Weibo return from any other; all other
	 * codes go to the Facebook session.
	 */
	private final int TXWB_REQUEST = 1;
	private final int FLAG_TWO = 2;

	/**
	 * Permissions asked for when shareToFacebook starts a login.
	 */
	private static String[] facebookPermissions = { "offline_access", "read_stream", "publish_stream" };

	private PopupWindow sharePopup = null;

	private View popupView = null;

	private LayoutInflater inflater = null;

	/**
	 * Shared pitch shifter. initSoundTouch resets it and the cat and cow buttons then set its
	 * pitch; the processing threads feed and drain it and clear it when they end.
	 */
	private SoundTouch soundTouch = null;

	/**
	 * Holds the byte length of temp.raw as measured by the processing thread. It sizes AudioQueue
	 * and the echo effect, and a value under 10240 bytes counts as a very short take.
	 */
	private long lastRecordTime = 0;

	/**
	 * Effect applied on playback: 0 plain, 3 and 4 pitch-shifted with the beat mixed in, as set by
	 * the three style buttons. The processing threads also branch on 10, 17, 18 and 21 to 25.
	 */
	private int voiceStyle = 0;

	int spareCounter = 0;

	// 背景音乐数量
	private final int BG_MUSIC_COUNT = 3;

	// ==== 文件路径定义 ====
	// inputFile
	private final String horribleFilePath = "/sdcard/Wechat Voice/horrible_01.wav";
	private final String horribleWavFilePath = "/sdcard/Wechat Voice/horrible_wav_01.wav";
	private final String stormFilePath = "/sdcard/Wechat Voice/storm_01.wav";
	private final String toiletFilePath = "/sdcard/Wechat Voice/toilet_01.wav";
	private final String rapFilePath = "/sdcard/Wechat Voice/rap_01.wav";
	private final String xmasFilePath = "/sdcard/Wechat Voice/xmas_01.wav";
	private final String newYearFilePath = "/sdcard/Wechat Voice/newyear_01.wav";
	private final String devilFilePath = "/sdcard/Wechat Voice/devil_01.wav";

	// 各种音轨文件名
	private final String rapTrackPath = "/sdcard/Wechat Voice/Rap/rap.wav";
	private final String rap2TrackPath = "/sdcard/Wechat Voice/Rap/rap2.wav";
	private final String rap3TrackPath = "/sdcard/Wechat Voice/Rap/rap3.wav";

	private final String horribleMp3Path = "/sdcard/Wechat Voice/horrible.mp3";
	private final String stormMp3Path = "/sdcard/Wechat Voice/storm.mp3";
	private final String toiletMp3Path = "/sdcard/Wechat Voice/toilet.mp3";

	private String lastSavedPath = null;

	/**
	 * Working directory for recordings and encoded files. onCreate creates it and then its temp
	 * child if missing.
	 */
	private final String rapDirPath = "/sdcard/Wechat Voice/Rap";
	private final String rapTempDirPath = rapDirPath + "/temp";

	private final String firstLoginTag = "first login";
	private final String normalTag = "normal";
	private final String waitingTag = "waitting";
	private final String playingTag = "playing";
	private final String recordingTag = "recording";

	/**
	 * Hints show only when UserPreferences reports a new user on API level 11 or later.
	 * stepCounter counts record and style presses and finished playbacks; the hint switches to its
	 * second picture at step 3 and its third at step 5.
	 */
	private boolean isNewUser = false;
	private int stepCounter = 0;

	/**
	 * processFinished and encodeFinished are true while no processing or encoding pass runs. The
	 * workers set them false as they start and true when they end, and startPlayback sets both
	 * true to make running workers leave their loops.
	 */
	private boolean processFinished = true;

	private boolean encodeFinished = true;

	/**
	 * Set by encodeFile around its conversion; true stops its read loop.
	 */
	private boolean encodeFileFinished = false;

	private boolean initialFlag = true;

	/**
	 * Restarts playback once the workers that startPlayback stopped have ended; see the pending
	 * flags below.
	 */
	private Handler encodeHandler = null;

	/**
	 * Set by startPlayback when it has to stop running workers. Each ending worker posts to
	 * encodeHandler if its flag is set, and the handler starts a fresh pass once both flags are
	 * clear.
	 */
	private boolean processPending = false;
	private boolean encodePending = false;

	/**
	 * Time recording began, set by recordLoop. timerHandler subtracts it to show the elapsed time.
	 */
	private long recordStartTime = 0;

	/**
	 * Sample position at which the current pass ends on playTrack. It is 0 until a processing
	 * thread has written its last block, and onMarkerReached compares it with the head position
	 * and with that thread's own count.
	 */
	private int markerPosition = 0;

	/**
	 * Posting here opens the Facebook dialog on the main thread once an upload for Facebook has
	 * finished.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showFacebookDialog();
		}
	};

	/**
	 * Set by the progress dialog's Cancel button and cleared each time the dialog is shown. While
	 * set, it stops the WeChat and Facebook shares that would otherwise follow an upload or
	 * conversion.
	 */
	private boolean uploadCancelled = false;

	// === lifecycle ===
	@Override
	protected void onResume() {
		super.onResume();

		// shareToWechat sets exitOnResume after replying to a WeChat request. After that, resuming or
		// restarting this screen ends the process instead of showing it again.
		if (AppConfig.exitOnResume) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}

		try {
			TApplication.initLanguage();
			// Refreshes the share buttons on every resume, so LINE and WhatsApp follow the
			// packages installed now and the account buttons follow the current locale.
			updateShareVisibility("forwhatsAline");
			updateShareVisibility("formPop");
			Log.i("RapModeRecordActivity", "onResume()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Leaving the screen stops playback, recording and the beat and switches to the playback
	 * layout, so returning shows the replay controls rather than a live recording.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (isPlaying) {
			stopPlayback();
			sendPlaybackMessage(PLAYBACK_STOPPED);
		}
		enableBgMusicButton();
		showRecordingLayout();
		stopAll();
	}

	@Override
	protected void onRestart() {
		// Same exitOnResume check as onResume, made before the activity restarts.
		if (AppConfig.exitOnResume) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		super.onRestart();
	}

	/**
	 * Sets state up in dependency order. The views come before the wave view that draws into
	 * audioWaveView, the recorder and track come before startRecording, and every Handler exists
	 * before the last line starts recording, whose threads post to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TApplication.initLanguage();
		setContentView(R.layout.rap_mode_record);

		Log.e("RapModeRecordActivity", "onCreate");

		context = this;
		launchExtras = getIntent().getExtras();
		// Static field, so the value from the latest launch also governs later shares until the
		// next onCreate.
		fromWechat = getIntent().getBooleanExtra("FromWX", false);

		// get bg Music
		bgMusicIndex = getIntent().getIntExtra("bgMusic", 0);
		// Shifts the extra back by one modulo 3: extra 0 gives index 2, 1 gives 0 and 2 gives 1.
		bgMusicIndex = (bgMusicIndex + BG_MUSIC_COUNT - 1) % BG_MUSIC_COUNT;
		initSharePopup();

		// make working directories
		createDirectory(rapDirPath);
		createDirectory(rapTempDirPath);

		facebookSession = FacebookHolder.getClient();

		weibo = Weibo.getInstance();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		UserPreferences.getInstance().init(this);
		// Read only after UserPreferences has been initialised with this context on the line
		// above.
		isNewUser = UserPreferences.getInstance().isNewUser();

		// no new-user hints on older devices
		if (Build.VERSION.SDK_INT < 11)
			isNewUser = false;

		bgMusicReader = new SoundMix(getApplicationContext());
		initViews();

		ReportHelper2.getInstance().setContext(getApplicationContext());
		UpdateManager.getInstance().init(getApplicationContext(), "{android.wechat.voice}");

		initSoundTouch();
		recordWave = new VoiceWaveView(audioWaveView, context, "rap");
		initAudioRecord();
		initAudioTrack();
		voiceEffect = new Echo();
		if (null == encodeHandler) {
			// Runs on the main thread when a worker that startPlayback stopped has ended, and
			// msg.obj names which one. A message whose obj is neither encode nor process clears no
			// flag. Once both flags are clear, a new pass starts just as in startPlayback: marker
			// reset, old pass stopped, queue cleared, track started, then both threads.
			encodeHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.obj.equals("encode")) {
						encodePending = false;
					} else if (msg.obj.equals("process")) {
						processPending = false;
					}
					if (false == processPending && false == encodePending) {
						markerPosition = 0;
						stopPlayback();

						AudioQueue.getInstance().clear();

						if (null != playTrack) {
							playWave.show();
							playTrack.play();
							isPlaying = true;
						}

						// Set before either thread starts, so the encoder does not treat the empty
						// queue of a pass that has not begun as its end.
						processFinished = false;
						playbackThread = new PlaybackProcessThread();
						playbackThread.start();

						encodeThread = new LiveEncodeThread();
						encodeThread.start();
					}
				}
			};
		}

		timerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// stop recording once it runs for 60 seconds
				long now = System.currentTimeMillis();
				now = (now - recordStartTime) / 1000;
				String str = "";

				// Seconds below 10 get a leading zero: 5 s shows 0:05 and 75 s shows 1:15.
				if ((now % 60) < 10) {
					str = getResources().getString(R.string.recording_wording) + " " + now / 60 + ":0" + now % 60;
				} else {
					str = getResources().getString(R.string.recording_wording) + " " + now / 60 + ":" + now % 60;
				}
				timeText.setText(str);
				// timeoutShown keeps ticks still queued after the timeout from opening a second
				// dialog.
				if (now >= 60 && !timeoutShown) {
					onRecordTimeout();
				}
			}
		};

		iconHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 == 1) {
					newUserImage.setVisibility(View.VISIBLE);
					newUserImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_new1));
				} else if (msg.arg1 == 2) {
					newUserImage.setVisibility(View.VISIBLE);
					newUserImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_new2));
				} else if (msg.arg1 == 3) {
					newUserImage.setVisibility(View.VISIBLE);
					newUserImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_new3));
				} else if (msg.arg1 == -1) {
					newUserImage.setVisibility(View.GONE);
				}
			}
		};

		// One horizontal progress dialog serves conversion, upload and save. It is not cancelable,
		// so it closes only through its Cancel button or a dismiss message.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getResources().getString(R.string.preparing));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.settingAlertDialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (null != progressDialog) {
					progressDialog.dismiss();
					uploadCancelled = true;
					hasUnsavedChanges = false;
				}
			}
		});
		// msg.obj names the source. encode sets only the position; every other source sets both
		// max and position, and only when max is positive and position is not negative, so other
		// reports are dropped.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null != progressDialog) {
					if (msg.obj.equals("encode")) {
						Log.i("RapModeRecordActivity", "arg1=" + msg.arg1);
						if (msg.arg1 >= 0) {
							progressDialog.setProgress(msg.arg1);
						}
					} else if (msg.obj.equals("encodeVideo")) {
						if (msg.arg1 > 0 && msg.arg2 >= 0) {
							progressDialog.setMax(msg.arg1);
							progressDialog.setProgress(msg.arg2);
						}
					} else if (msg.obj.equals("mp3encode")) {
						if (msg.arg1 > 0 && msg.arg2 >= 0) {
							progressDialog.setMax(msg.arg1);
							progressDialog.setProgress(msg.arg2);
						}
					} else if (msg.obj.equals("facebook")) {
						if (msg.arg1 > 0 && msg.arg2 >= 0) {
							progressDialog.setMax(msg.arg1);
							progressDialog.setProgress(msg.arg2);
						}
					} else if (msg.obj.equals("upload_audio")) {
						if (msg.arg1 > 0 && msg.arg2 >= 0) {
							progressDialog.setMax(msg.arg1);
							progressDialog.setProgress(msg.arg2);
						}
					} else if (msg.obj.equals("local")) {
						// copyFile reports bytes copied against the file size. Once the two are
						// equal the bar is forced to a full 100 of 100.
						if (msg.arg1 > 0 && msg.arg2 >= 0) {
							if (msg.arg1 == msg.arg2) {
								msg.arg1 = 100;
								msg.arg2 = 100;
							}
							progressDialog.setMax(msg.arg1);
							progressDialog.setProgress(msg.arg2);
						}
					}
				}
			}
		};
		// arg1 8 hides the dialog. arg1 0 shows it with max 100 at position 0 and clears
		// uploadCancelled for the new operation. Exceptions from show or dismiss are ignored.
		progressVisibilityHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null != progressDialog) {
					if (msg.arg1 == 8) {
						try {
							if (null != progressDialog && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {

						}
					} else if (msg.arg1 == 0) {
						try {
							if (null != progressDialog && !progressDialog.isShowing()) {
								progressDialog.setMax(100);
								progressDialog.show();
								progressDialog.setProgress(0);
								uploadCancelled = false;
							}
						} catch (Exception e) {

						}
					}
				}
			}
		};

		// Stage codes map to dialog text: 0 and 4 preparing, 1 and 7 uploading, 2 and 3 Facebook
		// failure and finish, 5 conversion done, 6 saved, 8 upload finished, 9 upload failed.
		// Stage 10 also resets the bar and starts SaveFileThread, so posting 10 is how a save
		// begins.
		progressMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (null != progressDialog) {
					if (msg.arg1 == 0) {
						progressDialog.setMessage(getResources().getString(R.string.preparing));
					} else if (msg.arg1 == 1) {
						progressDialog.setMessage(getResources().getString(R.string.uploading));
					} else if (msg.arg1 == 2) {
						progressDialog.setMessage(getResources().getString(R.string.share_to_fb_fail));
					} else if (msg.arg1 == 3) {
						progressDialog.setMessage(getResources().getString(R.string.share_to_fb_finish));
					} else if (msg.arg1 == 4) {
						progressDialog.setMessage(getResources().getString(R.string.preparing));
					} else if (msg.arg1 == 5) {
						progressDialog.setMessage(getResources().getString(R.string.converting_audio_finish));
					} else if (msg.arg1 == 10) {
						progressDialog.setMessage(getResources().getString(R.string.save_audio));
						progressDialog.setProgress(0);
						new SaveFileThread().start();
					} else if (msg.arg1 == 6) {
						progressDialog.setMessage(getResources().getString(R.string.save_audio_finish));
					} else if (msg.arg1 == 7) {
						progressDialog.setMessage(getResources().getString(R.string.uploading));
					} else if (msg.arg1 == 9) {
						progressDialog.setMessage(getResources().getString(R.string.upload_audio_fail));
					} else if (msg.arg1 == 8) {
						progressDialog.setMessage(getResources().getString(R.string.upload_audio_finish));
					}
				}
			}
		};

		facebookHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				shareToFacebook();
			}
		};

		// Names which default sound was set. arg1 values other than the three ring codes show no
		// toast.
		ringtoneToastHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String str = null;
				if (RING_PHONE == msg.arg1) {
					str = getResources().getString(R.string.Ring_phone_call_music);
				} else if (RING_MESSAGE == msg.arg1) {
					str = getResources().getString(R.string.Ring_msg_music);
				} else if (RING_ALARM == msg.arg1) {
					str = getResources().getString(R.string.Ring_alarm_music);
				}

				if (str != null)
					Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
			}
		};

		// Only the button and animations change here; the audio itself is started and stopped by
		// startPlayback and stopPlayback.
		playbackHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case PLAYBACK_STOPPED:
					btnNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));
					startScroll();
					showPlayingIcon();
					break;
				case PLAYBACK_PLAYING:
					btnNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause));
					stopScroll();
					startBubbleAnimation();
					break;
				default:
					break;
				}
			}
		};

		// Start directly
		startRecording();
	}

	/**
	 * mkdir creates one level only, so the parent must already exist; this is why rapDirPath is
	 * created before rapTempDirPath.
	 */
	private void createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	// === Menu handling ===
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Item id 1 is the quit entry added in onCreateOptionsMenu.
		if (item.getItemId() == 1) {
			quitApp();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 1, "quit");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Writes the collected statistics and releases the QQ share helper that initSharePopup
	 * created.
	 */
	@Override
	public void onDestroy() {
		ReportHelper2.getInstance().saveXmlToFile();
		QqShareHelper.getInstance(this).release();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.rap_mode_record;
	}

	/**
	 * Starts a processing and encoding pass for the listed styles and ignores any other
	 * voiceStyle. It returns at once while a restart is already pending. With both workers idle it
	 * starts now; otherwise it stops the running workers and leaves the restart to encodeHandler.
	 * For example, with processing done and encoding still running only encodePending is set, so
	 * the encoder's encode message alone restarts playback.
	 */
	private void startPlayback() {
		Log.i("RapModeRecordActivity", "play");
		if (encodePending || processPending) {
			return;
		}
		switch (voiceStyle) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 10:
		case 17:
		case 18:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			// Only a processor that is still running will post process when it ends, so only then
			// is processPending set.
			if (false == processFinished) {
				processPending = true;
			}
			encodePending = true;

			markerPosition = 0;

			if (processFinished && encodeFinished) {
				processPending = false;
				encodePending = false;

				AudioQueue.getInstance().clear();

				stopPlayback();

				if (null != playTrack) {
					playWave.show();
					playTrack.play();
					isPlaying = true;
				}

				// Set before either thread starts, so the encoder does not take the empty queue of a pass
				// that has not begun for its end.
				processFinished = false;
				playbackThread = new PlaybackProcessThread();
				playbackThread.start();

				encodeThread = new LiveEncodeThread();
				encodeThread.start();
			} else {
				// Making both flags true ends the loops of the running workers. Each then posts
				// its pending message, and encodeHandler starts the new pass.
				processFinished = true;
				encodeFinished = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing unless the track exists and isPlaying is set. It stops the track and
	 * visualizer, then asks both workers to stop and joins them on the calling thread, so it
	 * returns only after they have ended. An interrupted join is ignored.
	 */
	private void stopPlayback() {
		Log.i("RapModeRecordActivity", "stop");
		if (null == playTrack) {
			return;
		}
		if (isPlaying) {
			playTrack.stop();
			playWave.cancelVisualizer();
			isPlaying = false;
			if (playbackThread != null && playbackThread.running) {
				playbackThread.running = false;
				try {
					playbackThread.join();
				} catch (InterruptedException e) {
				}
			}
			if (encodeThread != null && encodeThread.running) {
				encodeThread.running = false;
				try {
					encodeThread.join();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Resets the shifter to neutral pitch, rate and tempo for the current format, applies the
	 * numbered settings as given, and drops buffered samples. Callers change the pitch afterwards,
	 * so this must run first.
	 */
	public void initSoundTouch() {
		if (null == soundTouch) {
			soundTouch = new SoundTouch();
		}
		soundTouch.setSampleRate(SAMPLE_RATE);
		soundTouch.setChannels(CHANNEL_MODE);
		soundTouch.setPitch(1.0f);
		soundTouch.setRate(1.0f);
		soundTouch.setTempo(1.0f);
		soundTouch.setTempoChange(0.0f);
		soundTouch.setRateChange(0.0f);
		soundTouch.setSetting(3, 40);
		soundTouch.setSetting(4, 15);
		soundTouch.setSetting(5, 8);
		soundTouch.setSetting(2, 0);
		soundTouch.setSetting(0, 1);
		soundTouch.clear();
	}

	/**
	 * Initialize the audio track
	 */
	private void initAudioTrack() {
		// A negative minimum size means the format is not supported or the query failed; the user
		// is told and the screen is closed.
		trackBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);

		switch (trackBufferSize) {
		case AudioRecord.ERROR_BAD_VALUE:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_not_support), Toast.LENGTH_LONG).show();
			finish();
			break;
		case AudioRecord.ERROR:
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_error), Toast.LENGTH_LONG).show();
			finish();
			break;
		}
		playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, trackBufferSize, AudioTrack.MODE_STREAM);

		playWave = new AudioVisualizer(playTrack, audioWaveView, context, "rap");
	}

	/**
	 * Joins two little-endian bytes into a signed 16-bit sample: low 0x34 and high 0x12 give
	 * 0x1234, while 0xFF and 0xFF give -1.
	 */
	private static short bytesToShort(byte low, byte high) {
		return (short) ((high & 0xff) << 8 | (low & 0xff));
	}

	/**
	 * Converts length mono samples from little-endian bytes to shorts and returns that count.
	 * buffer must hold 2 × length bytes and out length entries; 2048 bytes with length 1024 fill
	 * 1024 shorts.
	 */
	public int getData(byte[] buffer, short[] out, int length) {
		int totalBytes = length * FRAME_BYTES;
		int outIdx = 0;
		for (int idx = 0; idx < totalBytes; idx += 2) {
			out[outIdx] = bytesToShort(buffer[idx], buffer[idx + 1]);
			outIdx++;
		}
		return outIdx;
	}

	// Splits interleaved 16-bit stereo PCM into left and right samples
	private void splitStereoSamples(byte[] input, short[] left, short[] right, int frameCount) {
		// Each stereo frame takes 4 bytes: left low, left high, right low, right high. 8192 bytes
		// therefore give 2048 frames per side.
		int outputIdx = 0;
		for (int i = 0; i < frameCount * 4; i += 4) {
			left[outputIdx] = bytesToShort(input[i], input[i + 1]);
			right[outputIdx] = bytesToShort(input[i + 2], input[i + 3]);
			outputIdx++;
		}
	}

	/**
	 * Back ends the whole process through quitApp rather than only closing this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quitApp();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Marks both workers finished so their loops end, releases the recorder, track and visualizer,
	 * stops the beat, saves statistics and kills the process.
	 */
	private void quitApp() {
		// Stop everything
		processFinished = true;
		encodeFinished = true;
		releaseAudioRecord();
		if (null != playTrack) {
			playTrack.release();
			playTrack = null;
			isPlaying = false;
		}
		if (playWave != null) {
			playWave.release();
		}
		stopBgMusic();
		// playTrack is already null here, so stopPlayback returns at once; the workers end through
		// the flags set above rather than by join.
		stopPlayback();
		releaseAudioRecord();
		finish();
		ReportHelper2.getInstance().saveXmlToFile();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Posts a hint state to iconHandler, so worker threads can change the hint image.
	 */
	private void sendIconState(int state) {
		Message message = new Message();
		message.arg1 = state;
		iconHandler.sendMessage(message);
	}

	/**
	 * Ends the take: releaseAudioRecord clears isRecording, so recordLoop stops and RecordTask
	 * writes record.wav. The second release finds audioRecord null and does nothing.
	 */
	private void onRecordTimeout() {
		releaseAudioRecord();
		stopBgMusic();
		showRecordingLayout();
		sendPlaybackMessage(PLAYBACK_STOPPED);
		Log.e("RapModeRecordActivity", "stop record");
		releaseAudioRecord();
		timeoutShown = true;
		showTimeoutDialog();
	}

	/**
	 * Built as not cancelable, so only OK closes it. OK replays the take in the current style and
	 * re-enables the back button.
	 */
	private void showTimeoutDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle(R.string.record_timeout_tital).setMessage(R.string.record_timeout_tips);
		build.setCancelable(false);
		build.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				timeoutShown = false;
				dialog.cancel();
				clickRecordButtonByStyle();
				btnBack.setEnabled(true);
			}
		});
		timeoutDialog = build.create();
		if (!timeoutDialog.isShowing()) {
			timeoutDialog.show();
		}
	}

	/**
	 * 1. check wechat's validation
	 */
	private boolean checkWechatReady() {
		wechatAvailable = true;
		// Both dialogs offer the store page for WeChat or just close. While either shows, the
		// check fails: the dialogs return at once, so the result also asks isWXAppSupportAPI.
		if (!wxApi.isWXAppInstalled()) {
			new AlertDialog.Builder(this).setTitle(R.string.wechat_uninstall_tital).setMessage(R.string.wechat_uninstall_msg).setPositiveButton(R.string.wechat_uninstall_ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
					wechatAvailable = false;
					startActivity(it);
				}
			}).setNeutralButton(R.string.wechat_uninstall_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					wechatAvailable = false;
				}
			}).show();
		} else if (!wxApi.isWXAppSupportAPI()) {
			new AlertDialog.Builder(this).setTitle(R.string.wechat_unsuport_tital).setMessage(R.string.wechat_unsuport_msg).setPositiveButton(R.string.wechat_unsuport_ok, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
					wechatAvailable = false;
					startActivity(it);
				}
			}).setNeutralButton(R.string.wechat_unsuport_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					wechatAvailable = false;
				}
			}).show();
		}
		return wechatAvailable && wxApi.isWXAppSupportAPI();
	}

	/**
	 * share to wechat
	 * 
	 * @param id
	 */
	private void shareToWechat(String id) {
		String url;
		String desc = getResources().getString(R.string.share2weixin_wording);
		String title = getResources().getString(R.string.tital_rap);
		String body = getResources().getString(R.string.description_rap);
		Bitmap ReImage = BitmapFactory.decodeResource(getResources(), R.drawable.msg_rap);
		WXMediaMessage msg;
		// Both branches build the same music object; they differ only in how it reaches WeChat and
		// whether the screen closes afterwards.
		if (!fromWechat) {
			WXMusicObject music = new WXMusicObject();
			String jsonUrl;
			// With id abc the page link is shareBaseUrl + ?audioid=abc&type= + the tital_rap text
			// + &system=android, and the MP3 link is AppConfig.baseUrl +
			// wechatvoice-media/abc.mp3.
			url = shareBaseUrl + "?audioid=" + id + "&type=" + title + "&system=android";
			jsonUrl = AppConfig.baseUrl + "wechatvoice-media/" + id + ".mp3";
			music.musicUrl = url;
			try {
				JSONObject json = new JSONObject();
				json.put("song_WapLiveURL", jsonUrl);
				json.put("song_WifiURL", jsonUrl);
				// The JSON text replaces url, so it is what gets hex-encoded after the marker. If
				// building the JSON fails, the page link is encoded instead.
				url = json.toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
				Log.e("RapModeRecordActivity", "JSON URL HAS SOMETHING WRONG");
			}
			Log.e("RapModeRecordActivity", url);
			String tag = "#wechat_music_url=";
			music.musicUrl = music.musicUrl + tag + toHex(url);
			Log.e("RapModeRecordActivity", music.musicUrl);
			msg = new WXMediaMessage();
			msg.title = desc;
			msg.description = body;
			msg.mediaObject = music;
			msg.setThumbImage(ReImage);
			// A new message goes out with a tag of appdata plus the current milliseconds; the
			// callback toasts WeChat's error code.
			wxHelper.sendMessage(wxApi, msg, makeUniqueTag("appdata"), createSendCallback());
			ReImage.recycle();
		} else {
			WXMusicObject music = new WXMusicObject();

			String jsonUrl;
			url = shareBaseUrl + "?audioid=" + id + "&type=" + title + "&system=android";
			jsonUrl = AppConfig.baseUrl + "wechatvoice-media/" + id + ".mp3";
			music.musicUrl = url;
			try {
				JSONObject json = new JSONObject();
				json.put("song_WapLiveURL", jsonUrl);
				json.put("song_WifiURL", jsonUrl);
				url = json.toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
				Log.e("RapModeRecordActivity", "JSON URL HAS SOMETHING WRONG");
			}
			Log.e("RapModeRecordActivity", url);
			String tag = "#wechat_music_url=";
			music.musicUrl = music.musicUrl + tag + toHex(url);
			Log.e("RapModeRecordActivity", music.musicUrl);
			msg = new WXMediaMessage();
			msg.title = desc;
			msg.description = body;
			msg.mediaObject = music;
			msg.setThumbImage(ReImage);
			// Replies to the request WeChat launched this screen with, matched by its transaction.
			wxHelper.sendResponse(wxApi, msg, getWechatTransaction());
			ReImage.recycle();
			// Setting exitOnResume makes a later onResume or onRestart of this activity kill the
			// process, since the reply has already gone back to WeChat.
			AppConfig.exitOnResume = true;
			finish();
		}
	}

	// Convert URL string to hex bytes, this is used for the WXMusicObject
	static String toHex(String arg) {
		// Writes each UTF-8 byte as two uppercase hex digits, high half first: A (0x41) gives 41
		// and a colon (0x3A) gives 3A, so A: becomes 413A.
		String hexStr = "0123456789ABCDEF";
		char[] hexs = hexStr.toCharArray();
		byte[] bytes = null;
		try {
			bytes = arg.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(hexs[bytes[i] >> 4]);
			sb.append(hexs[bytes[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * Copies inName to outName in 2048-byte chunks and reports progress to the dialog after each
	 * write, with the size taken from available() before the first read. It returns true only when
	 * the copy and both closes succeed; any exception gives false.
	 */
	private boolean copyFile(String inName, String outName) {
		boolean result = false;
		FileInputStream finStart = null;
		FileOutputStream foutEnd = null;

		try {
			finStart = new FileInputStream(inName);
			foutEnd = new FileOutputStream(outName);
			int fileSize = finStart.available();
			int count = 2048;
			byte[] buffer = new byte[count];
			int totalRead = finStart.read(buffer, 0, count);
			int iRead = totalRead;
			while (iRead != -1) {
				foutEnd.write(buffer, 0, iRead);
				// The local source makes progressHandler force 100 of 100 once the reported count
				// equals the size.
				sendProgressMessage(fileSize, totalRead, "local");
				iRead = finStart.read(buffer);
				totalRead = totalRead + iRead;
			}
			finStart.close();
			foutEnd.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("RapModeRecordActivity", "file is not found");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("RapModeRecordActivity", "write local file error");
		}
		return result;
	}

	/**
	 * Copies the latest new.mp3 to a file named from the current time with the pattern
	 * yyyy-MM-dd-HH-mm-ss, so each save gets its own name down to the second. On success the style
	 * and path are remembered, so applyRingtoneChoice can reuse this copy.
	 */
	private String saveRecordingCopy() {
		String fileName = "/sdcard/WeChat Voice/Rap/" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(System.currentTimeMillis())) + ".mp3";
		// A failed copy is neither stored nor set as a ringtone, and gives null.
		if (!copyFile("/sdcard/Wechat Voice/Rap/new.mp3", fileName)) {
			return null;
		}
		AppConfig.lastSaveStyle = voiceStyle;
		lastSavedPath = fileName;
		applyRingtone(fileName);
		return fileName;
	}

	/**
	 * Any request code other than TXWB_REQUEST is passed to the Facebook session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (TXWB_REQUEST == requestCode) {
			TXWeiboNavigator.goToPublish(this, voiceStyle);
		} else {
			facebookSession.a(requestCode, resultCode, data);
		}
	}

	// ==================== Weixin Share =============
	private String getWechatTransaction() {
		// Meaningful only when WeChat launched this screen, since the request is rebuilt from the
		// launch extras.
		final GetMessageFromWX.Req request = new GetMessageFromWX.Req(launchExtras);
		return request.transaction;
	}

	/**
	 * Appends the current milliseconds to tag, or uses them alone for null, so sends in different
	 * milliseconds get different tags.
	 */
	private String makeUniqueTag(String tag) {
		return tag == null ? String.valueOf(System.currentTimeMillis()) : tag + System.currentTimeMillis();
	}

	// Callback for weixin share
	private WXAPIHelper.SendResultCallback createSendCallback() {
		// Toasts the error code WeChat returns for a sent message.
		return new WXAPIHelper.SendResultCallback() {
			@Override
			public void onResult(int errCode) {
				Toast.makeText(context.getApplicationContext(), "onSendEnd, errCode = " + errCode, Toast.LENGTH_LONG).show();
			}
		};
	}

	// === Facebook Share ===
	private void shareToFacebook() {
		// Loads the saved token and expiry into the session, then logs in, shares the last upload,
		// or uploads first. After a login the listener saves the new token and uploads; an upload
		// for Facebook ends in showFacebookDialog through shareHandler. An expiry of 0 is not
		// applied.
		UserPreferences.getInstance().init(this);
		String token = UserPreferences.getInstance().getString("voice.wechat.com.fbtoken");

		if (token != null) {
			facebookSession.a(token);
		}

		long expires = UserPreferences.getInstance().getLongValue("voice.wechat.com.fbexpires");
		if (expires != 0) {
			facebookSession.a(expires);
		}

		// The login branch is taken when facebookSession.a() returns false or no token is stored.
		if (false == facebookSession.a() || token == null) {
			// token missing or expired: log in first
			Log.i("RapModeRecordActivity", "session is invalid");
			facebookSession.a(this, facebookPermissions, new FacebookLoginListener(facebookSession));
		} else {
			Log.i("RapModeRecordActivity", "session is valid");
			// already uploaded with this style: share directly
			if (AppConfig.lastStyle == voiceStyle) {
				ReportHelper2.audioId = AppConfig.mediaId;
				ReportHelper2.getInstance().reportShare(0);
				showFacebookDialog();
			} else {
				uploadAndShare("facebook");
			}
		}

	}

	/**
	 * Builds the dialog from facebookSession.b(), the share link and the text Voice | Share.
	 * Cancelling toasts failure; the result callback toasts failure only when values is null and
	 * error is set, and success in every other case.
	 */
	protected void showFacebookDialog() {
		// The link comes from AppConfig.mediaId, so it points at the last finished upload.
		String weixin_url = buildShareUrl();
		g dialog = new g.d(context, facebookSession.b()).a(weixin_url).b("Voice | Share").a();

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				Toast.makeText(context, context.getResources().getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
			}
		});

		dialog.a(new g.e() {
			@Override
			public void a(Bundle values, com.facebook.d error) {
				try {
					if (values == null && error != null) {
						Toast.makeText(context, context.getResources().getString(R.string.send_failed), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, context.getResources().getString(R.string.send_sucess), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * total goes in arg1 and status in arg2, and flag picks the branch in progressHandler.
	 */
	private void sendProgressMessage(int total, int status, String flag) {
		Message message = new Message();
		message.obj = flag;
		message.arg1 = total;
		message.arg2 = status;
		progressHandler.sendMessage(message);
	}

	/**
	 * Hides the dialog 1.5 s later, so the final stage text stays readable first.
	 */
	private void sendDelayedDismiss() {
		Message message = new Message();
		message.arg1 = 8;
		progressVisibilityHandler.sendMessageDelayed(message, 1500);
	}

	/**
	 * Shows the dialog and clears uploadCancelled, through progressVisibilityHandler.
	 */
	private void sendShowProgress() {
		Message message = new Message();
		message.arg1 = 0;
		progressVisibilityHandler.sendMessage(message);
	}

	/**
	 * The stage codes are listed at progressMessageHandler.
	 */
	private void sendStageMessage(int msg) {
		Message message = new Message();
		message.arg1 = msg;
		progressMessageHandler.sendMessage(message);
	}

	/**
	 * AudioQueue reports total and current. Each report below completion moves the bar to current
	 * × 100 / total, so 1250 of 5000 gives 25; reports with a non-positive total or negative
	 * current are ignored.
	 */
	private void registerConvertListener() {
		progressListener = new AudioQueue.ProgressListener() {
			@Override
			public void onProgress(long total, long current) {
				if (total <= 0 || current < 0) {
					return;
				}
				if (progressDialog != null) {
					// Conversion is complete. The listener removes itself, so it runs this branch
					// at most once, then continues by pendingShareTarget. 0 uploads to WeChat
					// unless cancelled. 4 and the ringtone codes 8 to 10 start the save through
					// stage 10. 1 shares to Facebook through facebookHandler unless cancelled. 3
					// does nothing.
					if (total == current) {
						sendStageMessage(5);
						unregisterConvertListener();
						if (pendingShareTarget == 0) {
							if (!uploadCancelled) {
								uploadAndShareWechat();
							}
						} else if (pendingShareTarget == 4 || pendingShareTarget >= RING_PHONE) {
							sendStageMessage(10);
							sendProgressMessage(1024, 0, "local");
						} else if (pendingShareTarget == 3) {

						} else if (pendingShareTarget == SHARE_FACEBOOK) {
							if (!uploadCancelled) {
								Message message = new Message();
								facebookHandler.sendMessage(message);
							}
						}
						// After the completion branch the bar is set to the finished percentage,
						// 100.
						sendProgressMessage(100, (int) (current * 100 / total), "mp3encode");
					} else {
						sendProgressMessage(100, (int) (current * 100 / total), "mp3encode");
					}
				}
			}
		};
		AudioQueue.getInstance().setListener(progressListener);
	}

	private void unregisterConvertListener() {
		if (progressListener != null) {
			AudioQueue.getInstance().removeListener(progressListener);
			progressListener = null;
		}
	}

	/**
	 * Opens the Weibo share screen with the current access token.
	 * 
	 * @param content
	 * @param url
	 * @throws WeiboException
	 */
	private void shareToWeibo(String content, String url) throws WeiboException {
		// Reads the token from the Weibo singleton, which callers set first. An empty token throws
		// before the share screen opens; url is passed on as the media id.
		Weibo weibo = Weibo.getInstance();
		String access_token = weibo.getAccessToken().getToken();
		String access_token_secret = weibo.getAccessToken().getSecret();
		if (TextUtils.isEmpty(access_token)) {
			throw new WeiboException("token can not be null!");
		}
		Intent intent = new Intent(RapModeRecordActivity.this, ShareToWeiboActivity.class);
		intent.putExtra("com.weibo.android.accesstoken", access_token);
		intent.putExtra("com.weibo.android.token.secret", access_token_secret);
		intent.putExtra("com.weibo.android.content", content);
		intent.putExtra("com.weibo.android.mediaid", url);
		intent.putExtra("com.weibo.android.voicestyle", voiceStyle);
		startActivity(intent);
	}

	/**
	 * True only when there is an active network and it is connected.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Informational only; OK just closes it.
	 */
	private void showNetworkDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getResources().getString(R.string.showAlertDialog_title));
		builder.setMessage(getResources().getString(R.string.showAlertDialog_message));
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Registers path with the media store and makes it the default ringtone, notification or alarm
	 * sound. A row whose DATA equals the absolute path is reused by its _ID, so saving the same
	 * file twice adds no second row; otherwise the values are inserted. Each flag that is true
	 * sets its default and posts a toast.
	 */
	private void saveRingtone(String path, boolean isRingtone, boolean isNotification, boolean isAlarm) {
		File k = new File(path);
		ContentValues v = new ContentValues();
		v.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		v.put(MediaStore.MediaColumns.TITLE, "Wechat Voice");
		v.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		v.put(MediaStore.Audio.Media.IS_RINGTONE, isRingtone);
		v.put(MediaStore.Audio.Media.IS_NOTIFICATION, isNotification);
		v.put(MediaStore.Audio.Media.IS_ALARM, isAlarm);
		v.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri u = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
		final Cursor c = getContentResolver().query(u, null, MediaStore.MediaColumns.DATA + "=?", new String[] { k.getAbsolutePath() }, null);
		Uri newUri = null;
		if (c.moveToFirst() && c.getCount() > 0) {
			newUri = Uri.withAppendedPath(u, c.getString(c.getColumnIndex(MediaStore.Audio.Media._ID)));
		} else {
			newUri = getContentResolver().insert(u, v);
		}
		c.close();
		Log.d("RapModeRecordActivity", "set riginton " + newUri);
		if (isRingtone) {
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
			sendRingtoneMessage(RING_PHONE);
		}
		if (isNotification) {

			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
			sendRingtoneMessage(RING_MESSAGE);
		}
		if (isAlarm) {

			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
			sendRingtoneMessage(RING_ALARM);
		}
	}

	private void sendRingtoneMessage(int msg) {
		Message message = new Message();
		message.arg1 = msg;
		ringtoneToastHandler.sendMessage(message);
	}

	/**
	 * Offers phone, message and alarm. The phone and message rows close the dialog, store their
	 * ring code in pendingShareTarget and apply it; the alarm row uses
	 * RapModeRecordAlarmRingtoneListener with this activity and the dialog.
	 */
	private void showRingtoneDialog() {
		final Dialog dialog = new Dialog(this, R.style.ringdialog);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.ringtone, null);
		layout.findViewById(R.id.layout_phone).setOnClickListener(
		    new View.OnClickListener() {
			    public void onClick(View v) {
				    dialog.dismiss();
				    pendingShareTarget = RING_PHONE;
				    applyRingtoneChoice();
			    }
		    });
		layout.findViewById(R.id.layout_msg).setOnClickListener(
		    new View.OnClickListener() {
			    public void onClick(View v) {
				    dialog.dismiss();
				    pendingShareTarget = RING_MESSAGE;
				    applyRingtoneChoice();
			    }
		    });
		layout.findViewById(R.id.layout_alarm).setOnClickListener(
		    new RapModeRecordAlarmRingtoneListener(this, dialog));
		// Three quarters of the screen width: 1080 px gives 810.
		layout.setMinimumWidth((displayMetrics.widthPixels * 3) / 4);
		WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
		// With CENTER gravity, x and y shift the window from the centre by 7 and 16 px.
		attributes.x = 7;
		attributes.y = 16;
		attributes.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(attributes);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
	}

	void applyRingtoneChoice() {
		// AppConfig.lastSaveStyle and lastSavedPath are set together by saveRecordingCopy. A copy
		// saved with the current style is reused. Otherwise the path goes through stages 5 and 10,
		// which run SaveFileThread, and its saveRecordingCopy call applies the ringtone.
		if (voiceStyle == AppConfig.lastSaveStyle && lastSavedPath != null) {
			applyRingtone(lastSavedPath);
		} else {
			if (AudioQueue.getInstance().isFinished()) {
				sendStageMessage(5);
				sendStageMessage(10);
			} else {
				registerConvertListener();
			}
		}
	}

	/**
	 * Only the three ring codes set a default sound. Any other pendingShareTarget, such as the
	 * save code 4, leaves path as a plain saved file.
	 */
	private void applyRingtone(String path) {
		switch (pendingShareTarget) {
		case RING_PHONE:
			saveRingtone(path, true, false, false);
			break;
		case RING_MESSAGE:
			saveRingtone(path, false, true, false);
			break;
		case RING_ALARM:
			saveRingtone(path, false, false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on each WeChat button press before checkWechatReady, which needs wxApi; wxHelper then
	 * sends the message or the reply.
	 */
	private void initWechatApi() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxHelper = WXAPIHelper.getInstance();
	}

	/**
	 * Login callbacks for the Facebook class. Cancel and both errors hide the dialog after 1.5 s
	 * with the failure text; completion stores the token and expiry through UserInfo and uploads
	 * for Facebook.
	 */
	private class AppLoginListener implements Facebook.DialogListener {
		private Facebook facebook;

		public AppLoginListener(Facebook fcb) {
			facebook = fcb;
		}

		@Override
		public void onCancel() {
			Log.i("RapModeRecordActivity", "login canceled");
			sendDelayedDismiss();
			sendStageMessage(2);
		}

		@Override
		public void onComplete(Bundle values) {
			Log.i("RapModeRecordActivity", "login complete");
			UserInfo.getInstance().setToken("voice.wechat.com.fbtoken", facebook.getAccessToken());
			UserInfo.getInstance().setAccessExpires("voice.wechat.com.fbexpires", facebook.getAccessExpires());
			UserInfo.getInstance().setDefaultValue(getResources().getString(R.string.key_facebook), true);
			uploadAndShare("facebook");
		}

		@Override
		public void onError(DialogError error) {
			Log.e("RapModeRecordActivity", "dialog error: " + error);
			sendDelayedDismiss();
			sendStageMessage(2);
		}

		@Override
		public void onFacebookError(FacebookError error) {
			Log.e("RapModeRecordActivity", "facebook error: " + error);
			sendDelayedDismiss();
			sendStageMessage(2);
		}

		public void reportFacebookError(FacebookError error) {
			Log.e("RapModeRecordActivity", "facebook error: " + error);
			sendDelayedDismiss();
			sendStageMessage(2);
		}

	}

	/**
	 * Callbacks passed to the session login in shareToFacebook. The Bundle method stores
	 * session.c() and session.d() under the keys shareToFacebook reads, sets the key_facebook
	 * preference to true and uploads; the no-argument and error methods hide the dialog with the
	 * failure text.
	 */
	private class FacebookLoginListener implements com.facebook.a.c.a {
		private com.facebook.a.c session;

		public FacebookLoginListener(com.facebook.a.c session) {
			this.session = session;
		}

		@Override
		public void a() {
			Log.i("RapModeRecordActivity", "login canceled");
			sendDelayedDismiss();
			sendStageMessage(2);
		}

		@Override
		public void a(Bundle values) {
			Log.i("RapModeRecordActivity", "login complete");
			UserPreferences.getInstance().setString("voice.wechat.com.fbtoken", session.c());
			UserPreferences.getInstance().setLong("voice.wechat.com.fbexpires", session.d());
			UserPreferences.getInstance().setDefaultBoolean(getResources().getString(R.string.key_facebook), true);
			uploadAndShare("facebook");
		}

		@Override
		public void a(com.facebook.a.b error) {
			Log.e("RapModeRecordActivity", "dialog error: " + error);
			sendDelayedDismiss();
			sendStageMessage(2);
		}

		@Override
		public void a(com.facebook.a.d error) {
			Log.e("RapModeRecordActivity", "facebook error: " + error);
			sendDelayedDismiss();
			sendStageMessage(2);
		}
	}

	/**
	 * Uploads new.mp3 and on success shares it to line, facebook or txwb as named by shareTarget;
	 * any other name only stores the id. status -1 is failure, 100 is success with info holding
	 * the media id, and other values are progress percentages.
	 */
	private void uploadAndShare(final String shareTarget) {
		sendStageMessage(7);
		sendShowProgress();
		UploadThread uploadThread = new UploadThread("/sdcard/Wechat Voice/Rap/new.mp3");
		uploadThread.setListener(new UploadThread.UploadListener() {
			@Override
			public void onProgress(int status, String info) {
				if (status == -1) {
					Log.e("RapModeRecordActivity", "upload audio error");
					sendStageMessage(9);
					sendDelayedDismiss();
				} else if (status == 100) {
					// Remembers which style was uploaded and its id. The Facebook, Tencent Weibo
					// and LINE paths compare AppConfig.lastStyle with voiceStyle and reuse
					// mediaId instead of uploading again.
					AppConfig.lastStyle = voiceStyle;
					AppConfig.mediaId = info;
					ReportHelper2.audioId = info;
					sendProgressMessage(100, status, "upload_audio");
					sendStageMessage(8);
					if ("line".equals(shareTarget)) {
						shareToChannel("line");
					} else if ("facebook".equals(shareTarget)) {
						Message message = new Message();
						shareHandler.sendMessage(message);
					} else if ("txwb".equals(shareTarget)) {
						shareToChannel("txwb");
					}
					// The dialog closes 1.5 s after the share has been started.
					sendDelayedDismiss();
				} else {
					sendProgressMessage(100, status, "upload_audio");
				}
			}
		});
		uploadThread.start();
	}

	/**
	 * Uploads the recording, then shares it to WeChat.
	 */
	private void uploadAndShareWechat() {
		// Same upload as uploadAndShare, followed by shareToWechat with the new id unless the
		// dialog was cancelled meanwhile.
		sendStageMessage(7);
		sendShowProgress();
		UploadThread uploadThread = new UploadThread("/sdcard/Wechat Voice/Rap/new.mp3");
		uploadThread.setListener(new UploadThread.UploadListener() {
			@Override
			public void onProgress(int status, String info) {
				if (status == -1) {
					Log.e("RapModeRecordActivity", "upload audio error");
					sendStageMessage(9);
					sendDelayedDismiss();
				} else if (status == 100) {
					// Remembers the style and id of this upload, as uploadAndShare does, for later
					// reuse.
					AppConfig.lastStyle = voiceStyle;
					AppConfig.mediaId = info;
					ReportHelper2.audioId = info;
					sendProgressMessage(100, status, "upload_audio");
					sendStageMessage(8);
					if (!uploadCancelled) {
						shareToWechat(info);
					}
					sendDelayedDismiss();
				} else {
					sendProgressMessage(100, status, "upload_audio");
				}
			}
		});
		uploadThread.start();
	}

	/**
	 * Removing queued states of both kinds first means only this latest state reaches the button.
	 */
	private void sendPlaybackMessage(int state) {
		playbackHandler.removeMessages(PLAYBACK_STOPPED);
		playbackHandler.removeMessages(PLAYBACK_PLAYING);
		playbackHandler.sendEmptyMessage(state);
	}

	/**
	 * Built once. Every network share checks connectivity first and shows an alert instead when
	 * offline; saving and ringtones skip that check.
	 */
	private void initSharePopup() {
		if (null == sharePopup) {
			inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
			popupView = inflater.inflate(R.layout.dropdown, null);
			sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			try {
				QqShareHelper.getInstance(this);
			} catch (Exception e) {
				e.printStackTrace();
			}

			sinaButton = (Button) popupView.findViewById(R.id.share2sina);
			sinaButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						pendingShareTarget = SHARE_SINA;
						// shareFrom 3 and each button's shareTarget code go to the statistics:
						// Sina 4, Tencent Weibo 5, Twitter 6, Facebook 1.
						ReportHelper2.shareFrom = 3;
						ReportHelper2.shareTarget = 4;
						// With a stored Sina login, the share uses the current
						// AppConfig.mediaId directly. Without one, authorization runs first
						// and SinaAuthListener shares on success.
						if (UserPreferences.getInstance().isLoginValid(CODE_4)) {
							try {
								String access_token = UserPreferences.getInstance().getString("voice.wechat.com.sinatoken");
								long expires_in = UserPreferences.getInstance().getLongValue("voice.wechat.com.sinaexpires");
								Utility.setAuthorization(new Oauth2AccessTokenHeader());
								AccessToken token = new AccessToken(access_token, Weibo.getAppSecret());
								weibo.setAccessToken(token);
								shareToWeibo("#WeChat Voice#", AppConfig.mediaId);
							} catch (WeiboException e) {
								e.printStackTrace();
							}

						} else {
							// Without a valid login, authorizes with the app key and secret;
							// SinaAuthListener then stores the token and shares.
							weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
							weibo.setRedirectUrl("http://open.weibo.com/");
							weibo.authorize(RapModeRecordActivity.this, new SinaAuthListener());
						}
					}
				}
			});

			twitterButton = (Button) popupView.findViewById(R.id.share2tw);
			twitterButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}

					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						pendingShareTarget = SHARE_TWITTER;
						ReportHelper2.shareFrom = 3;
						ReportHelper2.shareTarget = 6;
						// A saved Twitter token skips the OAuth flow and opens the share screen
						// directly.
						if (TwitterUtils.hasSavedToken(prefs)) {
							startTwitterShare();
						} else {
							try {
								// Otherwise a consumer and a provider for the request, access and
								// authorize endpoints are built, and TwitterAuthTask runs the
								// OAuth flow with the preferences, the style and a login listener.
								twitterConsumer = new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
								twitterProvider = new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token", "https://api.twitter.com/oauth/access_token",
								    "https://api.twitter.com/oauth/authorize");
							} catch (Exception e) {
								Log.e("RapModeRecordActivity", "Error creating consumer / provider", e);
							}
							Log.i("RapModeRecordActivity", "Starting task to retrieve request token.");

							TwitterAuthTask authTask = new TwitterAuthTask(RapModeRecordActivity.this, twitterConsumer, twitterProvider, prefs, voiceStyle, false,
							    new RapModeRecordTwitterLoginListener(RapModeRecordActivity.this));
							authTask.execute();
						}
					}

				}
			});

			txwbButton = (Button) popupView.findViewById(R.id.share2txwb);
			txwbButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						pendingShareTarget = SHARE_TXWB;

						ReportHelper2.shareFrom = 3;
						ReportHelper2.shareTarget = 5;

						// Reuses the last upload only when it was made with the current style;
						// otherwise it uploads first and shares from the upload callback.
						if (AppConfig.lastStyle == voiceStyle) {
							ReportHelper2.audioId = AppConfig.mediaId;
							ReportHelper2.getInstance().reportShare(0);
							shareToChannel("txwb");
						} else {
							uploadAndShare("txwb");
						}
					}
				}
			});

			facebookButton = (Button) popupView.findViewById(R.id.share2fb);
			facebookButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						pendingShareTarget = SHARE_FACEBOOK;

						ReportHelper2.shareFrom = 3;
						ReportHelper2.shareTarget = 1;

						// If conversion is done, new.mp3 is complete and sharing starts now.
						// Otherwise the dialog shows preparing and the conversion listener posts
						// to facebookHandler when it ends.
						if (AudioQueue.getInstance().isFinished()) {
							shareToFacebook();
						} else {
							sendShowProgress();
							sendStageMessage(4);
							registerConvertListener();
						}
					}
				}
			});

			whatsappButton = (Button) popupView.findViewById(R.id.share2whatsapp);
			whatsappButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						shareToApp("com.whatsapp");
					}
				}
			});

			lineButton = (Button) popupView.findViewById(R.id.share2line);
			lineButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					if (!isNetworkAvailable(context)) {
						showNetworkDialog(context);
					} else {
						shareToApp("jp.naver.line.android");
					}
				}
			});

			saveToSdButton = (Button) popupView.findViewById(R.id.save2sd);
			saveToSdButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					ReportHelper2.saveFileClicks++;
					// Save code 4: stages 5 and 10 start SaveFileThread, either right away when
					// conversion is done or from the conversion listener.
					pendingShareTarget = CODE_4;
					sendShowProgress();
					sendStageMessage(4);

					if (AudioQueue.getInstance().isFinished()) {
						sendStageMessage(5);
						sendStageMessage(10);
					} else {
						registerConvertListener();
					}
					hasUnsavedChanges = true;
				}
			});
			setRingButton = (Button) popupView.findViewById(R.id.set2ring);
			setRingButton.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					if (null != sharePopup && sharePopup.isShowing()) {
						sharePopup.dismiss();
					}
					// The chosen row starts the save itself; see applyRingtoneChoice.
					showRingtoneDialog();
				}
			});
		}

	}

	/**
	 * Passes the stored OAuth token and secret, empty strings when missing, together with the
	 * style to ShareToTwitterActivity.
	 */
	void startTwitterShare() {
		String token = prefs.getString("oauth_token", "");
		String secret = prefs.getString("oauth_token_secret", "");
		// switch to status screen
		Intent intent = new Intent(this, ShareToTwitterActivity.class);
		intent.putExtra("com.weibo.android.voicestyle", voiceStyle);
		intent.putExtra("token", token);
		intent.putExtra("secret", secret);
		startActivity(intent);
	}

	/**
	 * formPop sets the four account buttons by locale, and forwhatsAline sets the LINE and
	 * WhatsApp buttons by installed packages. Locale.equals compares language and country, so only
	 * exact zh_CN, en and zh_TW match; any other locale, such as en_US, leaves the four buttons as
	 * they were.
	 */
	public void updateShareVisibility(String type) {
		Configuration config = context.getResources().getConfiguration();
		if ("formPop".equals(type)) {
			Log.i("langauge", config.locale + "  " + Locale.SIMPLIFIED_CHINESE + "  " + Locale.ENGLISH);
			if (config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
				sinaButton.setVisibility(View.VISIBLE);
				txwbButton.setVisibility(View.VISIBLE);
				facebookButton.setVisibility(View.GONE);
				twitterButton.setVisibility(View.GONE);
			} else if (config.locale.equals(Locale.ENGLISH) || config.locale.equals(Locale.TRADITIONAL_CHINESE)) {
				sinaButton.setVisibility(View.VISIBLE);
				txwbButton.setVisibility(View.VISIBLE);
				facebookButton.setVisibility(View.VISIBLE);
				twitterButton.setVisibility(View.VISIBLE);
			}

		}
		if ("forwhatsAline".equals(type)) {
			// LINE and WhatsApp show only when their package is installed and the locale is not
			// Simplified Chinese.
			List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
			List<String> name = new ArrayList<String>();
			if (packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					PackageInfo packageInfo = packages.get(i);
					name.add(packageInfo.packageName);
				}
			}
			if (name.contains("jp.naver.line.android")) {
				if (!config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
					lineButton.setVisibility(View.VISIBLE);
				} else {
					lineButton.setVisibility(View.GONE);
				}

			} else {
				lineButton.setVisibility(View.GONE);
			}
			if (name.contains("com.whatsapp")) {
				if (!config.locale.equals(Locale.SIMPLIFIED_CHINESE)) {
					whatsappButton.setVisibility(View.VISIBLE);
				} else {
					whatsappButton.setVisibility(View.GONE);
				}

			} else {
				whatsappButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * WhatsApp gets the MP3 file itself. LINE gets a link, with an upload first when the last
	 * upload used another style.
	 */
	private void shareToApp(String packageName) {
		if ("com.whatsapp".equals(packageName)) {
			Intent share = new Intent(Intent.ACTION_SEND);

			share.setType("audio/*");

			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
			Log.i("tag", resInfo + "   " + resInfo.size());
			if (!resInfo.isEmpty()) {
				boolean flag = false;
				for (Iterator<ResolveInfo> iterator = resInfo.iterator(); iterator.hasNext();) {
					ResolveInfo info = iterator.next();
					// The first ACTION_SEND handler for audio whose package or activity name
					// contains the package string is chosen; if none matches, nothing happens.
					if (info.activityInfo.packageName.toLowerCase().contains(packageName) || info.activityInfo.name.toLowerCase().contains(packageName)) {
						share.putExtra(Intent.EXTRA_SUBJECT, "subject");
						share.putExtra(Intent.EXTRA_TEXT, "your text");
						File file = new File("/sdcard/Wechat Voice/Rap/new.mp3");
						Log.i("tag", file.exists() + "");
						// The file is attached only when new.mp3 exists; otherwise only the text
						// extras go.
						if (file.exists()) {
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
						}
						share.setPackage(info.activityInfo.packageName);
						flag = true;
						break;
					}
				}
				if (!flag) {
					return;
				}
				startActivity(Intent.createChooser(share, "Select"));
			}

		}
		if ("jp.naver.line.android".equals(packageName)) {
			if (AppConfig.lastStyle == voiceStyle) {
				ReportHelper2.audioId = AppConfig.mediaId;
				ReportHelper2.getInstance().reportShare(0);
				shareToChannel("line");
			} else {
				uploadAndShare("line");
			}
		}
	}

	/**
	 * For line the share link goes as text to the first LINE handler found; for any other value,
	 * such as txwb, the link goes to QqShareHelper. The test is "line".endsWith(viatype), which
	 * holds for line and for any ending of it.
	 */
	private void shareToChannel(String viatype) {
		if ("line".endsWith(viatype)) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			final List<ResolveInfo> activityList = getPackageManager().queryIntentActivities(shareIntent, 0);
			if (!activityList.isEmpty()) {
				boolean flag = false;
				for (Iterator<ResolveInfo> iterator = activityList.iterator(); iterator.hasNext();) {
					ResolveInfo app = iterator.next();
					if (app.activityInfo.packageName.toLowerCase().contains("jp.naver.line.android") || app.activityInfo.name.toLowerCase().contains("jp.naver.line.android")) {
						shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareUrl());
						shareIntent.setPackage(app.activityInfo.packageName);
						flag = true;
						break;
					}
				}
				if (!flag) {
					return;
				}
				startActivity(Intent.createChooser(shareIntent, "Select"));
			}
		} else {
			String weixin_url = buildShareUrl();
			QqShareHelper.getInstance(this).shareImage(weixin_url, 22);
		}
	}

	private String buildShareUrl() {
		String desc = getResources().getString(R.string.share2weixin_wording);
		String title = getResources().getString(R.string.tital_rap);
		String body = getResources().getString(R.string.description_rap);
		Bitmap ReImage = BitmapFactory.decodeResource(getResources(), R.drawable.msg_rap);
		// The link uses AppConfig.mediaId, so it refers to the last finished upload. Id
		// "123" gives shareBaseUrl + "?audioid=123&type=" + the tital_rap text +
		// "&system=android".
		return shareBaseUrl + "?audioid=" + AppConfig.mediaId + "&type=" + title + "&system=android";

	}

	/**
	 * Dismisses the share popup on any touch
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (null != sharePopup && sharePopup.isShowing()) {
			sharePopup.dismiss();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Finds every view and wires the buttons. The display metrics read first later size the
	 * ringtone dialog.
	 */
	private void initViews() {
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		waveImage0 = (ImageView) findViewById(R.id.rapmode_record_wave_0);
		waveImage1 = (ImageView) findViewById(R.id.rapmode_record_wave_1);
		waveImage2 = (ImageView) findViewById(R.id.rapmode_record_wave_2);
		waveImage3 = (ImageView) findViewById(R.id.rapmode_record_wave_3);
		waveImage4 = (ImageView) findViewById(R.id.rapmode_record_wave_4);

		playingRapImage = (ImageView) findViewById(R.id.rapmode_record_img_playing_rap);
		playingBubbleImage = (ImageView) findViewById(R.id.rapmode_record_img_bubble_playing_rap);
		recordingFrame = (FrameLayout) findViewById(R.id.rapmode_frame_recoding);
		playingFrame = (FrameLayout) findViewById(R.id.rapmode_record_frame_playing_rap);
		topBar = (RelativeLayout) findViewById(R.id.rapmode_record_top);
		bottomBar = (LinearLayout) findViewById(R.id.rapmode_record_bottom);
		// center view
		audioWaveView = (LinearLayout) findViewById(R.id.rapmode_record_audiowaveview);

		// bottom bar
		recordingBottom = (RelativeLayout) findViewById(R.id.rapmode_recording_bottom);
		waveLayout = (LinearLayout) findViewById(R.id.rapmode_record_linear_wave);
		imgNormal = (ImageView) findViewById(R.id.rapmode_record_imgnormal);
		imgCat = (ImageView) findViewById(R.id.rapmode_record_imgcat);
		imgCow = (ImageView) findViewById(R.id.rapmode_record_imgcow);
		btnBack = (Button) findViewById(R.id.rapmode_record_btnback);
		btnBack.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Leaves without asking when the user turned the dialog off or after a save;
				// otherwise showSaveDialog asks first.
				Log.i("save", shouldShowBackDialog(context) + "" + "00" + !hasUnsavedChanges);
				if ((!shouldShowBackDialog(context)) || (hasUnsavedChanges)) {
					stopBgMusic();
					stopPlayback();
					releaseAudioRecord();
					finish();
				} else {
					showSaveDialog(context);
				}
			}
		});
		btnWechat = (Button) findViewById(R.id.rapmode_record_btnwechat);
		btnWechat.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (null != sharePopup && sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
				if (!isNetworkAvailable(context)) {
					showNetworkDialog(context);
				} else {
					// Needs a network and a WeChat that supports the API. pendingShareTarget 0
					// makes the conversion listener upload once new.mp3 is complete, unless the
					// dialog was cancelled; with conversion already done, the upload starts here.
					initWechatApi();
					ReportHelper2.wechatClicks++;

					ReportHelper2.shareFrom = 3;
					ReportHelper2.shareTarget = 0;

					if (checkWechatReady()) {
						sendShowProgress();
						pendingShareTarget = CODE_0;
						sendStageMessage(4);
						if (AudioQueue.getInstance().isFinished()) {
							sendDelayedDismiss();
							Log.i("RapModeRecordActivity", "send 1");
							uploadAndShareWechat();
						} else {
							registerConvertListener();
						}
					}
				}
			}
		});

		btnShare = (Button) findViewById(R.id.rapmode_record_btnshare);
		btnShare.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (null != sharePopup) {
					if (!sharePopup.isShowing()) {
						// Toggles the share popup, dropping it below the pressed button.
						sharePopup.showAsDropDown(v);
					} else {
						sharePopup.dismiss();
					}

				}
			}
		});

		btnBgMusic = (Button) findViewById(R.id.rapmode_record_btn_bgmusic);
		btnBgMusic.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

			}
		});

		btnRecord = (Button) findViewById(R.id.rapmode_record_btn_record);
		btnRecord.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Stops recording and the beat, switches to the playback layout and replays the
				// take in the current style; stepCounter moves the new-user hints on.
				stepCounter++;
				enableBgMusicButton();
				showRecordingLayout();
				stopAll();
				clickRecordButtonByStyle();
			}
		});

		btnNormal = (Button) findViewById(R.id.rapmode_record_btnnormal);
		btnNormal.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Toggles: a press while playing stops playback; otherwise style 0 plays the take
				// unchanged.
				if (isPlaying) {
					stopPlayback();
					sendPlaybackMessage(PLAYBACK_STOPPED);
				} else {
					voiceStyle = 0;
					btnNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_pause));
					sendPlaybackMessage(PLAYBACK_PLAYING);
					startPlayback();
					ReportHelper2.normalButtonClicks++;
					ReportHelper2.rapEffectType = 1;
				}
				hasUnsavedChanges = false;
			}
		});

		btnCat = (Button) findViewById(R.id.rapmode_record_btncat);
		btnCat.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Stops any pass, marks the cat image, resets the shifter and raises the pitch to
				// 1.8 before style 4 plays; style 4 also mixes in the beat.
				stopPlayback();
				imgNormal.setVisibility(View.INVISIBLE);
				imgCat.setVisibility(View.VISIBLE);
				imgCow.setVisibility(View.INVISIBLE);
				sendPlaybackMessage(PLAYBACK_PLAYING);
				stepCounter++;

				initSoundTouch();
				soundTouch.setPitch(1.8f);
				voiceStyle = 4;
				startPlayback();
				ReportHelper2.catButtonClicks++;
				ReportHelper2.rapEffectType = 2;
				hasUnsavedChanges = false;

			}
		});

		btnCow = (Button) findViewById(R.id.rapmode_record_btncow);
		btnCow.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Same as the cat button with pitch 0.7 and style 3, which also mixes in the beat.
				stopPlayback();
				imgNormal.setVisibility(View.INVISIBLE);
				imgCat.setVisibility(View.INVISIBLE);
				imgCow.setVisibility(View.VISIBLE);
				sendPlaybackMessage(PLAYBACK_PLAYING);
				stepCounter++;

				initSoundTouch();
				soundTouch.setPitch(0.7f);
				voiceStyle = 3;
				startPlayback();
				ReportHelper2.cowButtonClicks++;
				ReportHelper2.rapEffectType = 3;
				hasUnsavedChanges = false;

			}
		});

		newUserImage = (ImageView) findViewById(R.id.img_new_user);
		if (isNewUser) {
			// The first hint image shows from the start for a new user; startRecording hides it
			// again through iconHandler.
			newUserImage.setVisibility(View.VISIBLE);
		}

		timeText = (TextView) findViewById(R.id.rapmode_record_time);
	}

	/**
	 * OK leaves, Cancel stays, and the middle button leaves and stores is_dialog_show_again as
	 * false in rap_mode_back, so back never asks again.
	 */
	private void showSaveDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getResources().getString(R.string.showbackAlertDialog_message));
		builder.setPositiveButton(getResources().getString(R.string.showbackAlertDialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				stopBgMusic();
				stopPlayback();
				releaseAudioRecord();
				finish();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.showbackAlertDialog_Cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNeutralButton(getResources().getString(R.string.showbackAlertDialog_midd), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (context != null) {
					SharedPreferences preferences;
					preferences = context.getSharedPreferences("rap_mode_back", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("is_dialog_show_again", false);
					editor.commit();
				}
				stopBgMusic();
				stopPlayback();
				releaseAudioRecord();
				finish();
			}
		});
		builder.create().show();
	}

	/**
	 * True until the user chose not to see the dialog again; a missing value counts as true.
	 */
	private boolean shouldShowBackDialog(Context context) {
		SharedPreferences preferences;
		preferences = context.getSharedPreferences("rap_mode_back", Context.MODE_PRIVATE);
		return preferences.getBoolean("is_dialog_show_again", true);
	}

	/* 按钮置灰 */
	private void disableBgMusicButton() {
		// Alpha 150 of 255 dims the button to about 59 percent while recording;
		// enableBgMusicButton restores 255.
		if (btnBgMusic.isEnabled()) {
			btnBgMusic.setEnabled(false);
		}
		btnBgMusic.getBackground().setAlpha(150);
		btnBgMusic.invalidate();
	}

	/**
	 * Stopping before starting restarts the frame animation from its first frame.
	 */
	private void startRecordAnimation() {
		btnRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_recording_animation));
		recordAnim = (AnimationDrawable) btnRecord.getBackground();
		if (null != recordAnim) {
			recordAnim.stop();
			recordAnim.start();
		}
	}

	private void enableBgMusicButton() {
		if (!btnBgMusic.isEnabled()) {
			btnBgMusic.setEnabled(true);
		}
		btnBgMusic.getBackground().setAlpha(255);
		btnBgMusic.invalidate();
	}

	/**
	 * Hides the recording views and shows the playback views
	 */
	private void showRecordingLayout() {
		recordingFrame.setVisibility(View.GONE);
		recordingBottom.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		playingFrame.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves the playing picture vertically from -distance to +distance over 1 s and back,
	 * reversing without end, where distance is 10 dp converted by dpToPx.
	 */
	private void createScrollAnimation() {
		int distance = MyhellojniActivity.dpToPx(context, 10.0f);
		scrollAnim = new TranslateAnimation(0, 0, -1 * distance, distance);
		scrollAnim.setDuration(1000);
		scrollAnim.setRepeatCount(-1);
		scrollAnim.setRepeatMode(Animation.REVERSE);
	}

	/**
	 * Created on first use and reused afterwards.
	 */
	private void startScroll() {
		if (null == scrollAnim) {
			createScrollAnimation();
		}
		playingFrame.startAnimation(scrollAnim);
	}

	private void stopScroll() {
		playingFrame.clearAnimation();
	}

	/**
	 * start Bubble feed animation
	 */
	private void startBubbleAnimation() {
		// Swaps the still image for the bubble image and restarts its frame animation.
		playingRapImage.setVisibility(View.GONE);
		playingBubbleImage.setVisibility(View.VISIBLE);
		playingBubbleImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.bk_playing_rap));
		bubbleAnim = (AnimationDrawable) playingBubbleImage.getBackground();
		bubbleAnim.stop();
		bubbleAnim.start();
	}

	/**
	 * show playing icon
	 */
	private void showPlayingIcon() {
		playingRapImage.setVisibility(View.VISIBLE);
		playingBubbleImage.setVisibility(View.GONE);
	}

	private void createWaveAnimation() {

		int space = AppConfig.waveWidth;
		// default: half the wave image width plus 20
		space = space == 0 ? this.getResources().getDrawable(R.drawable.rapmode_wave_1).getMinimumWidth() / 2 + 20 : space;
		// waveWidth 0 means the default: half the wave image width plus 20, so a 200 px image
		// gives 120 px. The strip scrolls that far left every 2 s at constant speed and then jumps
		// back.
		waveAnim = new TranslateAnimation(0, -space, 0, 0);

		waveAnim.setDuration(2000);
		waveAnim.setRepeatCount(TranslateAnimation.INFINITE);
		waveAnim.setInterpolator(new LinearInterpolator());
		waveAnim.setFillBefore(false);

	}

	/**
	 * Sets the wave pictures for the current beat before the strip starts scrolling.
	 */
	private void startWaveAnimation() {
		if (null == waveAnim) {
			createWaveAnimation();
		}
		updateWaveBackgrounds();
		waveLayout.startAnimation(waveAnim);
	}

	/**
	 * Update wave background images based on current bgMusicIndex
	 */
	private void updateWaveBackgrounds() {
		// All five strip images get the current beat's picture; an index outside 0 to 2 uses the
		// first beat's picture.
		switch (bgMusicIndex) {
		case 0:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			break;
		case 1:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			break;
		case 2:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			break;
		default:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			break;
		}
	}

	private void updateBgMusicButton() {
		switch (bgMusicIndex) {
		case 0:
			btnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_1));
			break;
		case 1:
			btnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_2));
			break;
		case 2:
			btnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_3));
			break;
		default:
			btnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_1));
			break;
		}
	}

	/**
	 * Play bg Music
	 */
	private void playBgMusic() {
		// Plays the beat looped at 0.05 of full volume on each side while recording. Every case
		// sets bgMusicPath to rapFilePath, so the processing threads mix rap_01.wav whichever beat
		// played.
		switch (bgMusicIndex) {
		case 0:
			bgMusicPlayer = MediaPlayer.create(context, R.raw.rap1);
			ReportHelper2.rapRhythm = 1;
			setBgMusicPath(rapFilePath);
			break;
		case 1:
			bgMusicPlayer = MediaPlayer.create(context, R.raw.rap2);
			ReportHelper2.rapRhythm = 2;
			setBgMusicPath(rapFilePath);
			break;
		case 2:
			bgMusicPlayer = MediaPlayer.create(context, R.raw.rap3);
			ReportHelper2.rapRhythm = 3;
			setBgMusicPath(rapFilePath);
			break;
		default:
			bgMusicPlayer = MediaPlayer.create(context, R.raw.rap1);
			ReportHelper2.rapRhythm = 1;
			setBgMusicPath(rapFilePath);
			break;
		}
		bgMusicPlayer.setVolume(0.05f, 0.05f);
		bgMusicPlayer.setLooping(true);
		bgMusicPlayer.start();
	}

	private void setBgMusicPath(String path) {
		bgMusicPath = path;
	}

	/**
	 * Nulls the player, so later calls do nothing.
	 */
	private void stopBgMusic() {
		if (bgMusicPlayer != null) {
			bgMusicPlayer.stop();
			bgMusicPlayer.release();
			bgMusicPlayer = null;
		}
	}

	/**
	 * Turns the speakerphone off for MODE_IN_CALL and on for MODE_NORMAL before applying the mode.
	 */
	private void setAudioMode(int mode) {
		if (audioManager == null) {
			audioManager = (AudioManager) (context.getSystemService(Context.AUDIO_SERVICE));
		}

		if (mode == AudioManager.MODE_IN_CALL) {
			audioManager.setSpeakerphoneOn(false);
		}

		if (mode == AudioManager.MODE_NORMAL) {
			audioManager.setSpeakerphoneOn(true);
		}

		audioManager.setMode(mode);
	}

	/**
	 * Uses the smallest buffer the device allows for the format; recordLoop reads blocks of this
	 * size.
	 */
	private void initAudioRecord() {
		recordBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
		if (AudioRecord.ERROR_BAD_VALUE == recordBufferSize) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_not_support), Toast.LENGTH_LONG).show();
			finish();
		} else if (AudioRecord.ERROR == recordBufferSize) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.record_error), Toast.LENGTH_LONG).show();
			finish();
		}
		audioRecord = new AudioRecord(audioSource, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, recordBufferSize);
	}

	/**
	 * Starts the visual cues and the beat, then the recorder, recreating it if an earlier release
	 * nulled it.
	 */
	private void startRecording() {
		if (isNewUser) {
			sendIconState(-1);
		}
		startWaveAnimation();

		updateBgMusicButton();
		disableBgMusicButton();

		startRecordAnimation();
		playBgMusic();
		if (null == audioRecord) {
			Log.e("RapModeRecordActivity", "audiarecord is null");
			initAudioRecord();
		}

		try {
			audioRecord.startRecording();
			recordWave.show();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		isRecording = true;

		AudioManager localAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		int mStreamMaxVolume = localAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

		// Raises the voice-call volume to its maximum when it is lower, showing the volume UI.
		if (mStreamMaxVolume > localAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)) {
			localAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mStreamMaxVolume, AudioManager.FLAG_SHOW_UI);
		}

		Thread recordThreadObj = new Thread(new RecordTask());
		recordThreadObj.setPriority(Thread.MAX_PRIORITY);
		recordThreadObj.start();
		// Stored so PlaybackProcessThread can wait for this thread to finish writing record.wav.
		recordThread = recordThreadObj;
	}

	/**
	 * Stop bgMusic and record
	 */
	private void stopAll() {
		// Ends recording, which lets RecordTask finish record.wav, stops the beat, resets the play
		// button, and returns to normal audio with the speaker on.
		releaseAudioRecord();
		stopBgMusic();
		sendPlaybackMessage(PLAYBACK_STOPPED);
		setAudioMode(AudioManager.MODE_NORMAL);
	}

	/**
	 * Replays the take by pressing the current style's button; only 0, 3 and 4 have buttons, so
	 * other styles do nothing. The style 0 button toggles, so it stops playback instead when a
	 * pass is playing.
	 */
	private void clickRecordButtonByStyle() {
		switch (voiceStyle) {
		case CODE_0:
			btnNormal.performClick();
			break;
		case CODE_3:
			btnCow.performClick();
			break;
		case CODE_4:
			btnCat.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears isRecording before stopping, so recordLoop leaves its loop. Exceptions from stop or
	 * release are logged and ignored, and once audioRecord is null later calls do nothing.
	 */
	private void releaseAudioRecord() {
		try {
			if (null != audioRecord) {
				isRecording = false;
				audioRecord.stop();
				recordWave.hide();
				audioRecord.release();
				audioRecord = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as RecordTask, except the duration is stored in ReportHelper rather than
	 * ReportHelper2.
	 */
	class AudioRecordThread implements Runnable {

		@Override
		public void run() {
			recordLoop();

			rawToWav("/sdcard/Wechat Voice/Rap/temp.raw", "/sdcard/Wechat Voice/Rap/record.wav");
			MediaPlayer mp;
			try {
				mp = new MediaPlayer();
				mp.setDataSource("mnt//sdcard/Wechat Voice/Rap/record.wav");
				mp.prepare();
				ReportHelper.duration = mp.getDuration();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the recording loop until isRecording clears, wraps temp.raw as record.wav, and reads
	 * the file's duration in milliseconds into the statistics through a MediaPlayer.
	 */
	class RecordTask implements Runnable {

		@Override
		public void run() {
			recordLoop();

			rawToWav("/sdcard/Wechat Voice/Rap/temp.raw", "/sdcard/Wechat Voice/Rap/record.wav");
			MediaPlayer mp;
			try {
				mp = new MediaPlayer();
				mp.setDataSource("mnt//sdcard/Wechat Voice/Rap/record.wav");
				mp.prepare();
				ReportHelper2.duration = mp.getDuration();
				mp.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sent once per block read, so the timer text follows the recording.
	 */
	private void sendRecordTick() {
		Message message = new Message();
		message.arg1 = 0;
		timerHandler.sendMessage(message);
	}

	/**
	 * Writes microphone data to temp.raw while recording, updating the level
	 * meter and the timer, then records the duration statistics.
	 */
	private void recordLoop() {
		byte[] tempBuffer = new byte[recordBufferSize];
		FileOutputStream fos;
		try {
			File file = new File("/sdcard/Wechat Voice/Rap/temp.raw");
			// Deleting first makes each take start from an empty temp.raw.
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
			if (null == fos) {
				Log.e("RapModeRecordActivity", "record file is null");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("RapModeRecordActivity", "FileOutputStream  is null");
			return;
		}

		recordStartTime = System.currentTimeMillis();

		// The loop keeps its own reference, as releaseAudioRecord nulls the field: a released
		// recorder's read fails, and the loop then sees isRecording cleared.
		AudioRecord recorder = audioRecord;
		while (isRecording) {
			int recordTempSize = recorder.read(tempBuffer, 0, recordBufferSize);
			// Empty or failed reads are skipped without writing; the loop ends only when
			// isRecording clears.
			if (recordTempSize <= 0 || AudioRecord.ERROR_INVALID_OPERATION == recordTempSize) {
				continue;
			}
			double volume = 0;

			try {
				// The level sums |tempBuffer[i+1] << 8 | tempBuffer[i]| for even i below half the
				// bytes read, then scales it by 100 over the byte count. With 4096 bytes read, i
				// runs 0, 2, up to 2046, which is 1024 terms.
				int cnt = recordTempSize / 2;
				for (int i = 0; i < cnt; i = i + 2) {
					volume += Math.abs(tempBuffer[i + 1] << 8 | tempBuffer[i]);
				}

				fos.write(tempBuffer, 0, recordTempSize);
				recordWave.postLevel(volume * 100 / recordTempSize);
				sendRecordTick();

			} catch (IOException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "writeDateTOFile error!");
			}
		}
		// The duration in milliseconds goes into the total and, when it is a new extreme, into the
		// maximum or minimum.
		long duration = System.currentTimeMillis() - recordStartTime;
		if (duration > 0) {
			ReportHelper2.totalRecordTime = (int) (ReportHelper2.totalRecordTime + duration);
			if (duration > ReportHelper2.maxRecordTime) {
				ReportHelper2.maxRecordTime = (int) duration;
			}
			if (duration < ReportHelper2.minRecordTime) {
				ReportHelper2.minRecordTime = (int) duration;
			}
		}

		try {
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("RapModeRecordActivity", "writeDateTOFile error!");
		}
	}

	/**
	 * Writes a 44-byte header for mono 16-bit 44100 Hz PCM, then copies the PCM in 512-byte
	 * chunks. One second, 88200 bytes, gives a data size of 88200, a RIFF size of 88236 and a byte
	 * rate of 44100 × 16 × 1 / 8 = 88200. A missing input or a write error is logged.
	 */
	static void rawToWav(String pcmPath, String wavPath) {
		FileInputStream in;
		FileOutputStream out;

		long totalAudioLen = 0;
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = SAMPLE_RATE;
		int channels = CHANNEL_MODE;
		long byteRate = SAMPLE_RATE * 16 * channels / 8;

		byte[] data = new byte[512];
		try {

			in = new FileInputStream(pcmPath);
			out = new FileOutputStream(wavPath);

			// write header
			totalAudioLen = in.getChannel().size();
			totalDataLen = totalAudioLen + 36;
			writeWavHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
			int read;
			while ((read = in.read(data, 0, 512)) > -1) {
				out.write(data, 0, read);
			}

			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void writeWavHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
		// Every multi-byte field is little-endian: the rate 44100 (0xAC44) is stored as 0x44,
		// 0xAC, 0, 0.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// FMT Chunk
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // format = 1 (PCM)
		header[21] = 0;
		// 通道数
		header[22] = (byte) channels;
		header[23] = 0;
		// 采样率，每个通道的播放速度
		header[24] = (byte) (longSampleRate & 0xff);
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		// 音频数据传送速率,采样率*通道数*采样深度/8
		header[28] = (byte) (byteRate & 0xff);
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// One channel × 16 bits / 8 gives 2 bytes per frame.
		header[32] = (byte) (channels * 16 / 8); // block align
		header[33] = 0;
		// 每个样本的数据位数
		header[34] = 16; // bits per sample
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		out.write(header, 0, 44);
	}

	/**
	 * Applies the selected voice style to the recording, plays it and queues
	 * it for mp3 encoding
	 */
	class PlaybackProcessThread extends Thread {

		/**
		 * Starts at the track's head position and adds every sample written; the total becomes the
		 * end marker.
		 */
		int totalSampleCount = 0;
		/**
		 * Cleared by stopPlayback to end the loop early.
		 */
		public volatile boolean running = false;

		@Override
		public void run() {
			Log.i("RapModeRecordActivity", "run start");
			processFinished = false;
			running = true;
			// The take is read from record.wav, which is complete once the recording thread ends.
			try {
				recordThread.join();
			} catch (InterruptedException e) {
			}
			if (playTrack != null) {
				// Keeps the marker in the units of getPlaybackHeadPosition, which onMarkerReached
				// compares against.
				totalSampleCount = playTrack.getPlaybackHeadPosition();
			}
			FileOutputStream os = null;
			try {
				os = new FileOutputStream("/sdcard/Wechat Voice/Rap/love.raw");
			} catch (Exception e) {
			}
			try {
				FileInputStream voiceFile = new FileInputStream("/sdcard/Wechat Voice/Rap/record.wav");
				FileInputStream recordRaw = new FileInputStream("/sdcard/Wechat Voice/Rap/temp.raw");

				// Byte length of the raw take at 2 bytes per sample, so 88200 bytes give
				// totalSamples 44100.
				lastRecordTime = recordRaw.available();
				totalSamples = lastRecordTime / FRAME_BYTES;
				if (lastRecordTime < 1) {
					Log.e("RapModeRecordActivity", "record file len is inavailable");
				}
				Log.i("RapModeRecordActivity", "mTotalAudioLen" + lastRecordTime);
				byte[] voiceData = new byte[2048];
				byte[] commonVoice = new byte[8192];
				voiceFile.skip(44);// skip wav header
				int srcLen = voiceFile.read(voiceData, 0, 2048);
				// An empty recording marks processing done, so the loop below never runs.
				if (srcLen <= 0) {
					processFinished = true;
					Log.e("RapModeRecordActivity", "len <= 0");
				}
				if (playTrack != null) {
					playTrack.play();
					isPlaying = true;
				}
				long destLen;
				long start;
				// Styles 3, 4, 17, 18 and 21 to 25 mix in background audio from bgMusicPath. The
				// first voice block's worth of background is read here. destLen is the background
				// length and start is the next background byte to read. Style 10 sizes the echo
				// effect to the recording length, and all other styles need no background at
				// start.
				if ((voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 23 || voiceStyle == 4 || voiceStyle == 3
				    || voiceStyle == 24 || voiceStyle == 25) && srcLen > 0) {
					bgMusicReader.init(bgMusicPath, SAMPLE_RATE);
					bgMusicReader.openBkFile(bgMusicPath);
					bgMusicReader.getBkData(0L, srcLen);
					destLen = bgMusicReader.getLenOfBk();
					start = srcLen;
				} else if (voiceStyle == 10) {
					voiceEffect.init((int) lastRecordTime);
					destLen = 0;
					start = 0;
				} else {
					destLen = 0;
					start = 0;
				}

				int offset = 0;
				AudioQueue.getInstance().clear();
				// The queue is cleared and started with the raw length in bytes before any block
				// is enqueued.
				AudioQueue.getInstance().start(lastRecordTime);
				int len = srcLen;

				while (running && processFinished == false) {
					// Style 24 goes on after the voice ends until the beat is used up. With no
					// voice left it mixes a silent 2048-byte block, with no beat left it passes
					// the voice unchanged, and with neither left it ends.
					if (24 == voiceStyle) {
						if (len <= 0 && start < destLen) {
							for (int i = 0; i < 2048; i++) {
								voiceData[i] = 0;
							}
							bgMusicReader.process(voiceData, commonVoice, 2048, voiceStyle);
							offset = 2048 / FRAME_BYTES;
							len = 2048;
						} else if (len <= 0 && start >= destLen) {
							processFinished = true;
						} else if (len > 0 && start < destLen) {
							bgMusicReader.process(voiceData, commonVoice, len, voiceStyle);
							offset = len / FRAME_BYTES;
						} else if (len > 0 && start >= destLen) {
							System.arraycopy(voiceData, 0, commonVoice, 0, len);
							offset = len / FRAME_BYTES;
						}

						if (!processFinished) {
							// A fresh copy goes into the queue, because commonVoice is overwritten
							// by the next block.
							byte[] resultBuffer = new byte[FRAME_BYTES * offset];
							totalSampleCount += offset;
							System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
							AudioQueue.getInstance().enqueue(resultBuffer);
							if (playTrack != null && isPlaying) {
								playTrack.write(commonVoice, 0, FRAME_BYTES * offset);
							}

							len = voiceFile.read(voiceData, 0, 2048);
							if (len <= 0) {
								if (start > destLen) {
									processFinished = true;
								} else {
									len = 2048;
									bgMusicReader.getBkData(start, 2048);
									start += 2048;
								}
							} else {
								bgMusicReader.getBkData(start, len);
								start += len;
							}

							try {
								sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						continue;
					}
					// 17, 18, 21, 22 and 25 mix voice and beat; 10 adds echo; 0 copies the voice;
					// 3, 4 and 23 pitch-shift and then mix; all others only pitch-shift. offset
					// counts samples, so a 2048-byte block gives 1024.
					if (voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 25) {
						bgMusicReader.process(voiceData, commonVoice, len, voiceStyle);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle == 10) {
						voiceEffect.Process(voiceData, commonVoice, len);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle == 0) {
						System.arraycopy(voiceData, 0, commonVoice, 0, len);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle != 23 && voiceStyle != 4 && voiceStyle != 3) {
						soundTouch.putSamples(voiceData, len / FRAME_BYTES);
						// SoundTouch may hand back a different number of samples than it received,
						// so offset comes from receiveSamples rather than from len.
						offset = soundTouch.receiveSamples(commonVoice, len);
					} else {
						soundTouch.putSamples(voiceData, len / FRAME_BYTES);
						offset = soundTouch.receiveSamples(commonVoice, len);

						byte[] resultBuffer = new byte[FRAME_BYTES * offset];
						System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
						// Beat data of the shifted output's byte length is read and mixed, and
						// start moves by the same amount.
						bgMusicReader.getBkData(start, FRAME_BYTES * offset);
						start += FRAME_BYTES * offset;
						bgMusicReader.process(resultBuffer, commonVoice, FRAME_BYTES * offset, voiceStyle);
					}

					// The block is queued for encoding and, while playback runs, written to the
					// track.
					byte[] resultBuffer = new byte[FRAME_BYTES * offset];
					totalSampleCount += offset;
					System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
					AudioQueue.getInstance().enqueue(resultBuffer);
					if (playTrack != null && isPlaying) {
						playTrack.write(commonVoice, 0, FRAME_BYTES * offset);
					}
					len = voiceFile.read(voiceData, 0, 2048);
					// The mixing styles read the next beat block with the same length as the voice
					// block.
					if ((voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 25) && len > 0) {
						bgMusicReader.getBkData(start, len);
						start += len;
					}
					// Running out of voice ends the loop; style 10 first asks the echo for its
					// remaining data.
					if (len <= 0) {
						if (voiceStyle == 10) {
							offset = voiceEffect.getLastData(commonVoice, 2048);
							processFinished = true;
						} else {
							processFinished = true;
						}
					}
					srcLen += len;

					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The beat file is closed only for the styles that opened it.
				if (voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 23 || voiceStyle == 4 || voiceStyle == 3
				    || voiceStyle == 24 || voiceStyle == 25) {
					bgMusicReader.closeBkFile();
				}
				voiceFile.close();
				recordRaw.close();

				os.close();
				processFinished = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "file not found");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "proecss IOException");
			}
			if (playTrack != null) {
				// Sets the marker at the last written sample, so the listener learns when the head
				// reaches the end of the pass.
				playTrack.setPositionNotificationPeriod(totalSampleCount);
				playTrack.setNotificationMarkerPosition(totalSampleCount);

				markerPosition = totalSampleCount;
				playTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

					@Override
					public void onPeriodicNotification(AudioTrack track) {
						Log.e("RapModeRecordActivity", "complete");

					}

					@Override
					public void onMarkerReached(AudioTrack track) {
						int head = playTrack.getPlaybackHeadPosition();
						// markerPosition is reset to 0 when a new pass starts, so a marker from an
						// earlier pass no longer matches this thread's count and is ignored.
						if (head >= markerPosition && PlaybackProcessThread.this.totalSampleCount == markerPosition) {
							sendPlaybackMessage(PLAYBACK_STOPPED);
							isPlaying = false;
							if (isNewUser) {
								if (stepCounter == 3) {
									sendIconState(2);
								} else if (stepCounter == 5) {
									sendIconState(3);
								}
							}
							stepCounter++;

						}
					}

				});
			}

			// 10240 bytes is about 0.12 s at 88200 bytes per second; such a short take still
			// advances the new-user hints here.
			if (lastRecordTime < 1024 * 10) {
				Log.i("RapModeRecordActivity", "mTotalAudioLen < 1024*10");
				if (isNewUser) {
					if (stepCounter == 3) {
						sendIconState(2);
					} else if (stepCounter == 5) {
						sendIconState(3);
					}
					stepCounter++;
				}
			}
			soundTouch.clear();

			// Tells encodeHandler that this processor has ended, if startPlayback is waiting for
			// it.
			if (processPending) {
				Message message = new Message();
				message.obj = "process";
				encodeHandler.sendMessage(message);
			}
			try {
				if (playWave != null) {
					playWave.cancelVisualizer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (bubbleAnim != null) {
					bubbleAnim.stop();
					// The play icon is set on the main thread through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							btnNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("RapModeRecordActivity", "run end");
		}

	}

	/**
	 * Encodes the processed audio from the queue into new.mp3
	 */
	class LiveEncodeThread extends Thread {

		/**
		 * running is cleared by stopPlayback; outStream buffers the MP3 output 8192 bytes at a
		 * time.
		 */
		public volatile boolean running = false;
		private BufferedOutputStream outStream;

		/**
		 * Deletes the previous file, so new.mp3 holds only this pass, then starts LAME for mono at
		 * 44100 Hz.
		 */
		private void initEncoder(String file) {
			File fileHandle = new File(file);
			if (fileHandle.exists()) {
				fileHandle.delete();
				Log.i("RapModeRecordActivity", "delete file");
			}
			try {
				outStream = new BufferedOutputStream(new FileOutputStream(file), 8192);
			} catch (FileNotFoundException e) {
			}
			Lame.initializeEncoder(SAMPLE_RATE, CHANNEL_MODE);
		}

		@Override
		public void run() {
			Log.i("RapModeRecordActivity", "encode thread run in");

			running = true;

			initEncoder("/sdcard/Wechat Voice/Rap/new.mp3");
			FileOutputStream rawOs;
			try {
				rawOs = new FileOutputStream("/sdcard/Wechat Voice/Rap/love.raw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Log.e("RapModeRecordActivity", "raw data open file error");
				rawOs = null;
			}

			short[] leftBuffer = new short[8192];
			byte[] encodeBuffer = new byte[8192];
			byte[] recordBuffer = new byte[8192];
			encodeFinished = false;
			Log.i("RapModeRecordActivity", "start encode");
			int littleCount = 0;

			// An empty queue ends encoding only after processing has finished, unless running or
			// encodeFinished stops it first.
			while (!encodeFinished && running) {
				int read = AudioQueue.getInstance().read(recordBuffer);

				if (read < 0 && processFinished) {
					break;
				}
				if (read > 0) {
					littleCount += 2048;
					try {
						// The styled PCM is also kept in love.raw.
						rawOs.write(recordBuffer, 0, read);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("RapModeRecordActivity", "raw file write error");
					}
					int sampleCount = read / FRAME_BYTES;
					getData(recordBuffer, leftBuffer, sampleCount);

					// Mono audio: the same samples go in as left and right, so 2048 bytes read
					// give 1024 samples to encode.
					int encoded = Lame.encode(leftBuffer, leftBuffer, sampleCount, encodeBuffer, 8192);
					if (encoded > 0) {
						try {
							outStream.write(encodeBuffer, 0, encoded);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("RapModeRecordActivity", "out buffer write error");
						}
					}
				}

				try {
					sleep(1);

				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("RapModeRecordActivity", "sleep error");
				}
			}

			// Flushing writes LAME's remaining frames before the file is closed.
			int count = Lame.flushEncoder(encodeBuffer, encodeBuffer.length);
			try {
				if (count > 0 && outStream != null) {
					outStream.write(encodeBuffer, 0, count);
				}
				if (outStream != null) {
					outStream.flush();
					outStream.close();
					outStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "out buffer write error");
			}
			encodeFinished = true;

			if (rawOs != null) {
				try {
					rawOs.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("RapModeRecordActivity", "close raw file error");
				}
			}

			Lame.closeEncoder();
			// finish marks the queue done; the share and save buttons check AudioQueue's
			// isFinished before using new.mp3.
			AudioQueue.getInstance().finish();

			// Tells encodeHandler that this encoder has ended, if startPlayback is waiting for it.
			if (encodePending) {
				Message message = new Message();
				message.obj = "encode";
				encodeHandler.sendMessage(message);
				Log.i("RapModeRecordActivity", "encode msg");
			}
			Log.i("RapModeRecordActivity", "encode thread run out");
		}

	}

	/**
	 * Same processing as PlaybackProcessThread, except that it does not wait for a recording
	 * thread and writes each block to BufferManager instead of AudioQueue.
	 */
	class ProcessThread extends Thread {
		int nTotalSample = 0;
		public volatile boolean isRunning = false;

		@Override
		public void run() {
			Log.i("RapModeRecordActivity", "run start");
			processFinished = false;
			isRunning = true;
			if (null != playTrack) {
				nTotalSample = playTrack.getPlaybackHeadPosition();
			}
			FileOutputStream os = null;
			try {
				os = new FileOutputStream("/sdcard/Wechat Voice/Rap/love.raw");
			} catch (Exception e) {
			}
			try {
				FileInputStream voiceFile = new FileInputStream("/sdcard/Wechat Voice/Rap/record.wav");
				FileInputStream recordRaw = new FileInputStream("/sdcard/Wechat Voice/Rap/temp.raw");
				lastRecordTime = recordRaw.available();
				totalSamples = lastRecordTime / FRAME_BYTES;
				if (lastRecordTime < 1) {
					Log.e("RapModeRecordActivity", "record file len is inavailable");
				}
				Log.i("RapModeRecordActivity", "mTotalAudioLen" + lastRecordTime);
				byte[] voiceData = new byte[2048];
				byte[] commonVoice = new byte[8192];
				voiceFile.skip(44);// skip wav header
				int srcLen = voiceFile.read(voiceData, 0, 2048);
				if (srcLen <= 0) {
					processFinished = true;
					Log.e("RapModeRecordActivity", "len <= 0");
				}
				if (null != playTrack) {
					playTrack.play();
					isPlaying = true;
				}
				long destLen;
				long start;
				if ((voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 23 || voiceStyle == 4 || voiceStyle == 3
				    || voiceStyle == 24 || voiceStyle == 25) && srcLen > 0) {
					bgMusicReader.init(bgMusicPath, SAMPLE_RATE);
					bgMusicReader.openBkFile(bgMusicPath);
					bgMusicReader.getBkData(0L, srcLen);
					destLen = bgMusicReader.getLenOfBk();
					start = srcLen;
				} else if (voiceStyle == 10) {
					voiceEffect.init((int) lastRecordTime);
					destLen = 0;
					start = 0;
				} else {
					destLen = 0;
					start = 0;
				}

				int offset = 0;
				BufferManager.getInstance().clear();
				BufferManager.getInstance().init(lastRecordTime);
				int len = srcLen;
				while (isRunning && processFinished == false) {
					if (24 == voiceStyle) {
						if (len <= 0 && start < destLen) {
							for (int i = 0; i < 2048; i++) {
								voiceData[i] = 0;
							}
							bgMusicReader.process(voiceData, commonVoice, 2048, voiceStyle);
							offset = 2048 / FRAME_BYTES;
							len = 2048;
						} else if (len <= 0 && start >= destLen) {
							processFinished = true;
						} else if (len > 0 && start < destLen) {
							bgMusicReader.process(voiceData, commonVoice, len, voiceStyle);
							offset = len / FRAME_BYTES;
						} else if (len > 0 && start >= destLen) {
							System.arraycopy(voiceData, 0, commonVoice, 0, len);
							offset = len / FRAME_BYTES;
						}

						if (!processFinished) {
							byte[] resultBuffer = new byte[FRAME_BYTES * offset];
							nTotalSample += offset;
							System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
							BufferManager.getInstance().setBuffer(resultBuffer);
							if (playTrack != null && isPlaying) {
								playTrack.write(commonVoice, 0, FRAME_BYTES * offset);
							}
							len = voiceFile.read(voiceData, 0, 2048);
							if (len <= 0) {
								if (start > destLen) {
									processFinished = true;
								} else {
									len = 2048;
									bgMusicReader.getBkData(start, 2048);
									start += 2048;
								}
							} else {
								bgMusicReader.getBkData(start, len);
								start += len;
							}
							try {
								sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						continue;
					}
					if (voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 25) {
						bgMusicReader.process(voiceData, commonVoice, len, voiceStyle);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle == 10) {
						voiceEffect.Process(voiceData, commonVoice, len);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle == 0) {
						System.arraycopy(voiceData, 0, commonVoice, 0, len);
						offset = len / FRAME_BYTES;
					} else if (voiceStyle != 23 && voiceStyle != 4 && voiceStyle != 3) {
						soundTouch.putSamples(voiceData, len / FRAME_BYTES);
						offset = soundTouch.receiveSamples(commonVoice, len);
					} else {
						soundTouch.putSamples(voiceData, len / FRAME_BYTES);
						offset = soundTouch.receiveSamples(commonVoice, len);

						byte[] resultBuffer = new byte[FRAME_BYTES * offset];
						System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
						bgMusicReader.getBkData(start, FRAME_BYTES * offset);
						start += FRAME_BYTES * offset;
						bgMusicReader.process(resultBuffer, commonVoice, FRAME_BYTES * offset, voiceStyle);
					}

					byte[] resultBuffer = new byte[FRAME_BYTES * offset];
					nTotalSample += offset;
					System.arraycopy(commonVoice, 0, resultBuffer, 0, FRAME_BYTES * offset);
					BufferManager.getInstance().setBuffer(resultBuffer);
					if (playTrack != null && isPlaying) {
						playTrack.write(commonVoice, 0, FRAME_BYTES * offset);
					}
					len = voiceFile.read(voiceData, 0, 2048);
					if ((voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 25) && len > 0) {
						bgMusicReader.getBkData(start, len);
						start += len;
					}
					if (len <= 0) {
						if (voiceStyle == 10) {
							offset = voiceEffect.getLastData(commonVoice, 2048);
							processFinished = true;
						} else {
							processFinished = true;
						}
					}
					srcLen += len;

					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (voiceStyle == 18 || voiceStyle == 17 || voiceStyle == 21 || voiceStyle == 22 || voiceStyle == 23 || voiceStyle == 4 || voiceStyle == 3
				    || voiceStyle == 24 || voiceStyle == 25) {
					bgMusicReader.closeBkFile();
				}
				voiceFile.close();
				recordRaw.close();

				os.close();
				processFinished = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "file not found");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "proecss IOException");
			}
			if (null != playTrack) {
				playTrack.setPositionNotificationPeriod(nTotalSample);
				playTrack.setNotificationMarkerPosition(nTotalSample);

				markerPosition = nTotalSample;
				playTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

					@Override
					public void onPeriodicNotification(AudioTrack track) {
						Log.e("RapModeRecordActivity", "complete");

					}

					@Override
					public void onMarkerReached(AudioTrack track) {
						int head = playTrack.getPlaybackHeadPosition();
						if (head >= markerPosition && ProcessThread.this.nTotalSample == markerPosition) {
							sendPlaybackMessage(PLAYBACK_STOPPED);
							isPlaying = false;
							if (isNewUser) {
								if (stepCounter == 3) {
									sendIconState(2);
								} else if (stepCounter == 5) {
									sendIconState(3);
								}
							}
							stepCounter++;

						}
					}

				});
			}

			if (lastRecordTime < 1024 * 10) {
				Log.i("RapModeRecordActivity", "mTotalAudioLen < 1024*10");
				if (isNewUser) {
					if (stepCounter == 3) {
						sendIconState(2);
					} else if (stepCounter == 5) {
						sendIconState(3);
					}
					stepCounter++;
				}
			}
			soundTouch.clear();

			if (processPending) {
				Message message = new Message();
				message.obj = "process";
				encodeHandler.sendMessage(message);
			}
			try {
				if (playWave != null) {
					playWave.cancelVisualizer();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (bubbleAnim != null) {
					bubbleAnim.stop();
					btnNormal.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("RapModeRecordActivity", "run end");
		}

	}

	/**
	 * Counterpart of LiveEncodeThread that reads blocks from BufferManager and ends by calling its
	 * setProgressFinish.
	 */
	class MyEncoder extends Thread {
		private BufferedOutputStream outbuffer;
		public volatile boolean isRunning = false;

		private void EncodeInit(String outfilename) {
			File filehandle = new File(outfilename);
			if (filehandle.exists()) {
				filehandle.delete();
				Log.i("RapModeRecordActivity", "delete file");
			}
			try {
				outbuffer = new BufferedOutputStream(new FileOutputStream(outfilename), 8192);
			} catch (FileNotFoundException e) {

			}
			Lame.initializeEncoder(SAMPLE_RATE, CHANNEL_MODE);
		}

		@Override
		public void run() {
			Log.i("RapModeRecordActivity", "encode thread run in");
			isRunning = true;
			EncodeInit("/sdcard/Wechat Voice/Rap/new.mp3");
			FileOutputStream os;
			try {
				os = new FileOutputStream("/sdcard/Wechat Voice/Rap/love.raw");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				Log.e("RapModeRecordActivity", "raw data open file error");
				os = null;
			}
			short[] Cbuffer_left = new short[8192];
			byte[] mp3buffer = new byte[8192];
			byte[] buffer = new byte[8192];
			encodeFinished = false;
			Log.i("RapModeRecordActivity", "start encode");
			int littleCount = 0;
			while (!encodeFinished && isRunning) {
				int read = BufferManager.getInstance().getBuffer(buffer);
				if (read < 0 && processFinished) {
					break;
				}
				if (read > 0) {
					littleCount += 2048;
					try {
						os.write(buffer, 0, read);
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("RapModeRecordActivity", "raw file write error");
					}
					int Csamples = read / FRAME_BYTES;
					getData(buffer, Cbuffer_left, Csamples);
					int encode = Lame.encode(Cbuffer_left, Cbuffer_left, Csamples, mp3buffer, 8192);
					if (encode > 0) {
						try {
							outbuffer.write(mp3buffer, 0, encode);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("RapModeRecordActivity", "out buffer write error");
						}
					}
				}
				try {
					sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.e("RapModeRecordActivity", "sleep error");
				}
			}
			int outbytes = Lame.flushEncoder(mp3buffer, mp3buffer.length);
			try {
				if (outbytes > 0 && outbuffer != null) {
					outbuffer.write(mp3buffer, 0, outbytes);
				}
				if (outbuffer != null) {
					outbuffer.flush();
					outbuffer.close();
					outbuffer = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "out buffer write error");
			}
			encodeFinished = true;
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("RapModeRecordActivity", "close raw file error");
				}
			}
			Lame.closeEncoder();
			BufferManager.getInstance().setProgressFinish();
			if (encodePending) {
				Message message = new Message();
				message.obj = "encode";
				encodeHandler.sendMessage(message);
				Log.i("RapModeRecordActivity", "encode msg");
			}
			Log.i("RapModeRecordActivity", "encode thread run out");
		}

	}

	/**
	 * Encodes a stereo 16-bit PCM file to MP3, 8192 bytes or 2048 frames at a time, splitting each
	 * read into left and right. encodeFileFinished stops it early, and with processPending set it
	 * posts encode file to encodeHandler when done.
	 */
	class encodeFile extends Thread {
		private BufferedOutputStream out;
		String mInputName;
		String moutputName;

		public encodeFile(String inputName, String outputName) {
			mInputName = inputName;
			moutputName = outputName;
		}

		private void Init(String outfilename) {
			try {
				out = new BufferedOutputStream(new FileOutputStream(outfilename), 8192);
			} catch (FileNotFoundException e) {

			}
			Lame.initializeEncoder(SAMPLE_RATE, CHANNEL_MODE);
		}

		@Override
		public void run() {

			Init(moutputName);
			short[] Cbuffer_left = new short[8192];
			short[] Cbuffer_right = new short[8192];
			byte[] mp3buffer = new byte[8192];
			byte[] buffer = new byte[8192];
			encodeFileFinished = false;

			FileInputStream in = null;
			try {
				in = new FileInputStream(mInputName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Log.e("RapModeRecordActivity", "mix.wav file is not found");
			}
			try {
				int read = in.read(buffer, 0, 8192);
				while (read > 0 && !encodeFileFinished) {
					int Csamples = read / 4;
					splitStereoSamples(buffer, Cbuffer_left, Cbuffer_right, Csamples);
					int encode = Lame.encode(Cbuffer_left, Cbuffer_right, Csamples, mp3buffer, 8192);
					if (encode > 0) {
						try {
							out.write(mp3buffer, 0, encode);
						} catch (IOException e) {
							e.printStackTrace();
							Log.e("RapModeRecordActivity", "out buffer write error");
						}
					}
					read = in.read(buffer, 0, 8192);
					try {
						sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				in.close();
				int outbytes = Lame.flushEncoder(mp3buffer, mp3buffer.length);
				try {
					if (outbytes > 0) {
						out.write(mp3buffer, 0, outbytes);
					}
					out.flush();
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("RapModeRecordActivity", "out buffer write error");
				}
				// Marks the conversion done, which also stops any later loop of another instance
				// until it resets the flag.
				encodeFileFinished = true;
				if (processPending) {
					Message message = new Message();
					message.obj = "encode file";
					encodeHandler.sendMessage(message);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Saves a copy and shows the saved stage even when the copy failed, then hides the dialog
	 * after 1.5 s.
	 */
	class saveLocal extends Thread {

		@Override
		public void run() {
			saveRecordingCopy();
			sendStageMessage(6);
			sendDelayedDismiss();
		}
	}

	class SaveFileThread extends Thread {

		@Override
		public void run() {
			// Copies new.mp3 to a timestamped file, applies any pending ringtone, shows the saved
			// stage once the copy is made, and closes the dialog 1.5 s later.
			if (saveRecordingCopy() != null) {
				sendStageMessage(6);
			}
			sendDelayedDismiss();
		}
	}

	/**
	 * Copies the raw resources rapmode_rap and rapmode_rap2 to rap.wav and rap2.wav in the Rap
	 * folder, skipping any file that already exists.
	 */
	private class Mp3ToWav extends Thread {
		@Override
		public void run() {
			String[] mp3SavePath = { rapTrackPath, rap2TrackPath };
			int[] mp3Id = { R.raw.rapmode_rap, R.raw.rapmode_rap2 };
			for (int index = 0; index < mp3SavePath.length; index++) {
				if (!IsFileExit(mp3SavePath[index])) {
					FileOutputStream fout;
					try {
						fout = new FileOutputStream(mp3SavePath[index]);
						InputStream fin = getResources().openRawResource(mp3Id[index]);
						int count = 2048;
						byte[] buffer = new byte[count];
						while (fin.read(buffer) != -1) {
							fout.write(buffer);
						}
						fin.close();
						fout.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		private boolean IsFileExit(String p) {
			File f = new File(p);
			return f.exists();
		}
	}

	/**
	 * Deletes every file in the temp folder whose path lacks today's date in the form yyyy-MM-dd,
	 * so only today's files remain.
	 */
	class deteleTempFileThread extends Thread {

		@Override
		public void run() {
			File f = new File(strTempFilePath);
			File[] fl = f.listFiles();
			if (fl != null && fl.length > 0) {
				for (File tf : fl) {
					String path = tf.getPath();
					// Matching is by substring, so a path that contains today's date anywhere is
					// kept.
					if (!tf.getPath().contains(getDate())) {
						tf.delete();
					}
				}
			}
		}

		private String getDate() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			return formatter.format(new Date(System.currentTimeMillis()));
		}
	}

	public class HeadsetStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Sina Weibo authorization callbacks; errors and cancel only show a toast.
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// The expiry key is "expires_in". Unlike SinaAuthListener, this stores the token
			// through UserInfo and shares Constants.media_id.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("ShareActivity", "expire_in = " + expires_in);
			AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			UserInfo.getInstance().setToken("voice.wechat.com.sinatoken", accessToken.getToken());
			UserInfo.getInstance().setAccessExpires("voice.wechat.com.sinaexpires", accessToken.getExpiresIn());
			UserInfo.getInstance().setDefaultValue(getResources().getString(R.string.key_sina_weibo), true);
			try {
				shareToWeibo("#WeChat Voice#", Constants.media_id);
			} catch (WeiboException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth Exception:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(com.weibo.net.DialogError e) {
			Toast.makeText(getApplicationContext(), "Auth error:" + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth canncle", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Listener the Sina button passes to authorize; errors and cancel only show a toast.
	 */
	class SinaAuthListener implements WeiboDialogListener {

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth canncle", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onComplete(Bundle values) {
			// Stores the token under the keys the Sina button reads, then shares the current
			// AppConfig.mediaId.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			Log.e("ShareActivity", "expire_in = " + expires_in);
			AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
			UserPreferences.getInstance().setString("voice.wechat.com.sinatoken", accessToken.getToken());
			UserPreferences.getInstance().setLong("voice.wechat.com.sinaexpires", accessToken.getExpiresIn());
			UserPreferences.getInstance().setDefaultBoolean(getResources().getString(R.string.key_sina_weibo), true);
			try {
				shareToWeibo("#WeChat Voice#", AppConfig.mediaId);
			} catch (WeiboException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onError(com.weibo.net.DialogError e) {
			Toast.makeText(getApplicationContext(), "Auth error:" + e.getMessage(), Toast.LENGTH_LONG).show();

		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(), "Auth Exception:" + e.getMessage(), Toast.LENGTH_LONG).show();

		}

	}
}
