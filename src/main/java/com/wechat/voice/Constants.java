/*
 * Holds the app's shared constants and a few mutable static fields used as process-wide state.
 * Most entries are int codes for effects, modes, share targets and ring types, string keys for
 * stored preferences, and the audio capture format. Other classes read them directly: DownloadFile
 * builds its request from HOST and media_id, and Echo sizes its delay from sampleRateInHz. The URL
 * constants are computed once from HOST when the class initializes. HOST, media_id, the style
 * fields, waveImgWidth, EXIT and PERMISSIONS are non-final and any caller can change them at run
 * time.
 */
package com.wechat.voice;

public class Constants {

	/**
	 * HOST is not final, but PRIVACY_URL and TERMS_URL copy its value during class initialization,
	 * so reassigning HOST later changes only URLs built afterwards, such as the one each new
	 * DownloadFile forms.
	 */
	public  static String HOST = "http://app.example/";
	public static final String PRIVACY_URL = HOST + "policy.html?contentOnly=1";
	public static final String TERMS_URL = HOST + "service.html?contentOnly=1";
	/**
	 * Negative error codes, each value distinct from the others.
	 */
	public final static int LAME_ERROR_ENCODE_IO = -5;
	public final static int LAME_ERROR_FILE_TYPE = -4;
	public final static int LAME_ERROR_FILE_CREATE = -3;

	public final static int LAME_ERROR_DECODE_IO = -6;
	public final static int LAME_ERROR_INIT_DECODER = -7;
	
	public final static int LAME_CONFIG_STEREO  = 2;
	/**
	 * Effect ids numbered 0 to 28. The WVEffectType series below uses its own numbering from 1,
	 * and equal names do not share values (CAT is 4 here, WVEffectTypeCat is 2), so ids from one
	 * set cannot be used in place of the other.
	 */
	public final static int NORMAL = 0;
	public final static int FAST = 1;
	public final static int SLOW = 2;
	public final static int BUFFALO = 3;
	public final static int CAT = 4;
	public final static int PIANO = 5;
	public final static int LUTE = 6;
	public final static int VIOLIN = 7;
	public final static int CELLO = 8;
	public final static int PPPP = 9;
	public final static int ECHO = 10;
	public final static int JUBILANT = 11;
	public final static int HAPPY = 12;
	public final static int WEDDING = 13;
	public final static int SKY = 14;
	public final static int REVERSION = 15;
	public final static int CUSTOM = 16;
	public final static int HORRIBLE = 17;
	public final static int STORM = 18;
	public final static int ALIAN = 19;
	public final static int ROBOT = 20;
	public final static int TOILET = 21;
	public final static int DRUM = 22;
	public final static int DEVIL = 23;
	public final static int REINDEER = 24;
	public final static int NEWYEAR = 25;
	public final static int JACK = 26;
	public final static int ROSE = 27;
	public final static int SPRING = 28;
	
	public final static int WVEffectTypeNormal = 1; //正常
	public final static int WVEffectTypeCat = 2; //猫
	public final static int WVEffectTypeCow = 3; //牛
	public final static int WVEffectTypeDevil = 4; //恶魔
	public final static int WVEffectTypeDrum = 5; //电音
	public final static int WVEffectTypeToilet = 6; //隧道
	public final static int WVEffectTypeRobot = 7; //机器人
	public final static int WVEffectTypeAlian = 8; //外星人
	public final static int WVEffectTypeEcho = 9; //回声
	public final static int WVEffectTypeFast = 10; //快
	public final static int WVEffectTypeHorrible = 11; //可怕的
	public final static int WVEffectTypeStorm = 12; //暴风雨
	public final static int WVEffectTypeSlow = 13; //教堂
	public final static int WVEffectTypeScream = 14; //尖叫
	public final static int WVEffectTypeWolf = 15; //狼
	public final static int WVEffectTypeTrick = 16; //Trick
	public final static int WVEffectTypeReindeer =17;
	public final static int WVEffectTypeNewYear =18; //nianshou
	public final static int WVEffectTypeRadio =19;
	public final static int WVEffectTypeJack =20;
	public final static int WVEffectTypeRose =21;
	public final static int WVEffectTypeSpring =22;
	
	/**
	 * Preference file name, followed by keys for stored tokens and their expiry values, one key
	 * pair per service, each key prefixed with the file name.
	 */
	public static final String PREFS_NAME = "voice.wechat.com";
	public static final String FBTOKEN = "voice.wechat.com.fbtoken";
	public static final String FBEXPIRES = "voice.wechat.com.fbexpires";
	public static final String SINATOKEN = "voice.wechat.com.sinatoken";
	public static final String SINAEXPIRES = "voice.wechat.com.sinaexpires";
	public static final String TXTOKEN = "voice.wechat.com.txtoken";
	public static final String TXEXPIRES = "voice.wechat.com.txexpires";
	
	public static final String TWTOKEN = "voice.wechat.com.twtoken";
	public static final String TWEXPIRES = "voice.wechat.com.twexpires";
	
	/**
	 * Both start at -1, a value that no effect id above uses, and any class can reassign them.
	 */
	public static int lastStyle = -1;
	public static int lastSaveStyle = -1;


	public final static String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public final static String APP_ID = "YOUR_WECHAT_APP_ID";
	public final static String SINA_URL_ACTIVITY_CALLBACK = "http://open.weibo.com/";
	

	/**
	 * DownloadFile reads this when an instance is constructed, so it must be set before that;
	 * while it is null the request path ends in null.mp3.
	 */
	public static String media_id = null;

	public static int mStyle = 0;

	public static int waveImgWidth = 0;
	
	public static final int REQUEST_CODE_OPEN_FILE 		= 0x31E0;
	public static final int REQUEST_CODE_SAVE_FILE 		= 0x31E1;
	
	
	public static final int WVRecordModeNormal = 0; //录音模式(普通)
	public static final int WVRecordModeRap = 1; //录音模式(RAP)
	
	public static final int WVRapEffectNormal = 1; //音效
	public static final int WVRapEffectCat = 2; //音效
	public static final int WVRapEffectCow = 3; //音效
	
	public static final int WVRaprhythm1 = 1; //节奏
	public static final int WVRaprhythm2 = 2; //节奏
	public static final int WVRaprhythm3 = 3; //节奏
	
	public static final int WVEasterEggSpringFestival = 1; //彩蛋
	
	public static final int WVRecordShareTargetWechat = 0; //朋友圈
	public static final int WVRecordShareTargetFacebook = 1; //facebook
	public static final int WVRecordShareTargetEmail = 2; //email
	public static final int WVRecordShareTargetPhotos = 3; //Photos
	public static final int WVRecordShareTargetSinaWeibo = 4; //weibo
	public static final int WVRecordShareTargetTencentWeibo = 5; //腾讯微博
	public static final int WVRecordShareTargetTwitter = 6; //Twitter
	
	public static final int WVRingTypeCall = 1; //来电动画
	public static final int WVRingTypeEMS = 2; //短信/邮件/信息提醒
	public static final int WVRingTypeClock= 3; //Clock
	
	public static final int WVShareFromNormalMode = 1; //从正常模式录音分享跳转
	public static final int WVShareFromPlayView = 2; //从播放界面分享跳转
	public static final int WVShareFromRapMode = 3; //从rap模式录音分享跳转
	
	/**
	 * Mono 16-bit PCM at 22050 Hz is 44100 bytes per second. Echo reuses this number as a delay of
	 * 22050 bytes, which is half a second in this format.
	 */
	public static final int sampleRateInHz = 22050;
	// mono channel configuration
	public static final int channelConfig = android.media.AudioFormat.CHANNEL_CONFIGURATION_MONO; 
	public static final int audioFormat = android.media.AudioFormat.ENCODING_PCM_16BIT;
	public static final int audioSource = android.media.MediaRecorder.AudioSource.MIC;

	public static  boolean EXIT = false;

	//FACEBOOK
	public  static String[] PERMISSIONS =
	{ "offline_access", "read_stream", "publish_stream" };
	
	
}
