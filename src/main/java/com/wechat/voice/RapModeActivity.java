/*
 * Drives a rap-practice screen. At start an idle bobbing animation plays, and each press of the
 * music button swaps in a talking-bubble animation, a scrolling wave strip and one of three
 * bundled tracks. A delayed handler message undoes all of this after five seconds. The bgMusic
 * index is shared state: it picks the button art, the wave art and the track, then advances modulo
 * 3 so the next press plays the next track. Pressing record stops playback and passes the index to
 * a recording screen, using index 1 if the music button was never pressed.
 */
package com.wechat.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wechat.voice.activity.HeadsetTipsActivity;
import com.wechat.voice.activity.MyhellojniActivity;
import com.wechat.voice.activity.RapModeRecordActivity;

public class RapModeActivity extends Activity {
	public static final String TAG = "RapModeActivity";
	
	private Context mContext;
	
	private FrameLayout rapFrameLayout;
	private ImageView rapImg;//默认图片
	private ImageView rapImgBubble;//播放音乐的时候，图片变成播放的样子
	
	private LinearLayout rapLinearBottom;
	
	private ImageView waveImag_0;
	private ImageView waveImag_1;
	private ImageView waveImag_2;
	private ImageView waveImag_3;
	private ImageView waveImag_4;
	
	private Button rapBtnBackToVoice;
	private Button rapBtnBgMusic;
	private Button rapBtnRecord;
	
	private AudioRecord audioRecord = null;
	private AudioTrack  audioTrack = null;
	/**
	 * Created fresh on each press by playBgMusic, then stopped, released and nulled by
	 * closeBgMusicMediaPlayer; null means no player is held.
	 */
	private MediaPlayer bgMusicMediaPlayer = null;
	/**
	 * Because it advances after each play, after a press it holds the index of the next track, not
	 * the one sounding; that next index is what recordMusic passes on.
	 */
	private int bgMusic = 0;//当前背景音乐序号，取值0~2
	/**
	 * Set by the first music-button press and never cleared; recordMusic uses it to decide whether
	 * to keep bgMusic or force it to 1.
	 */
	private boolean isRapBtnBgMusicPressed = false;
	
	
	/**
	 * Intent extra key under which recordMusic hands the bgMusic index to the recording screen.
	 */
	public static final String BGMUSIC = "bgMusic";
	
	//播放rap动画
	private TranslateAnimation rapTranslateAnimation;
	private AnimationDrawable rapBubbleAnimation;
	
	//播放下面sin波浪
	private TranslateAnimation waveTranslateAnimation;
	
	//停止播放背景音乐的Handler
	private Handler stopBgMusicHandler;
	/**
	 * The only message code the handler uses, so removing messages with it cancels every pending
	 * stop.
	 */
	private final int bgMsgWhat = 0;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		//设置全屏无状态栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	setContentView(R.layout.rap_mode_entrance);
    	
    	mContext = this;
    	
    	// initView must run before startRapAnimation, which needs rapFrameLayout. initHandler must
    	// run before any music press, since the click handler schedules on stopBgMusicHandler.
    	initView();
    	initHandler();
    	
    	startRapAnimation();
    }
    
    /** 
     * 初始化界面
     */
	private void initView(){
		rapFrameLayout = (FrameLayout) findViewById(R.id.rapmode_frame_playing_rap);
		rapImg = (ImageView) findViewById(R.id.rapmode_img_playing_rap);
		rapImgBubble = (ImageView) findViewById(R.id.rapmode_img_bubble_playing_rap);
		
		rapLinearBottom = (LinearLayout) findViewById(R.id.rapmode_linear_wave);
		
		waveImag_0 = (ImageView) findViewById(R.id.rapmode_wave_0);
		waveImag_1 = (ImageView) findViewById(R.id.rapmode_wave_1);
		waveImag_2 = (ImageView) findViewById(R.id.rapmode_wave_2);
		waveImag_3 = (ImageView) findViewById(R.id.rapmode_wave_3);
		waveImag_4 = (ImageView) findViewById(R.id.rapmode_wave_4);
		
		rapBtnBackToVoice = (Button) findViewById(R.id.rapmode_backtovoice);
		rapBtnBackToVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backToVoice();
			}
		});
		
		rapBtnBgMusic = (Button) findViewById(R.id.rapmode_btn_bgmusic);
		rapBtnBgMusic.setOnClickListener(new View.OnClickListener() {
			
			// Order matters here. The button and wave art read bgMusic before it advances. The old
			// player is released before a new one overwrites the field. Scheduling the stop also
			// cancels a stop left from an earlier press, so a quick second press still gets its
			// full five seconds.
			@Override
			public void onClick(View v) {
				//按当前音乐设置按钮背景
				setRapBtnBgMusicBg();
				//停止默认的rap动画
				stopRapAnimation();
				//显示播放rap图
				startRapBubbleAnimation();
				//显示波浪形状的背景音乐
				startPlayingWave();
				//播放rap音乐之前先关闭正在播放的rap音乐
				closeBgMusicMediaPlayer();
				//播放rap音乐
				playBgMusic();
				//首次播放5秒
				stopBgMusicMediaPlayer(5000);
				//点击了rap陪练
				isRapBtnBgMusicPressed = true;
				//循环播放3个rap歌曲
				bgMusic = bgMusic + 1;
				// Wraps the index 0, 1, 2, 0: after playing index 2, bgMusic becomes 3 % 3 = 0, so
				// the next press plays the first track again.
				bgMusic = bgMusic % 3;
			}
		});
		
		rapBtnRecord = (Button) findViewById(R.id.rapmode_btn_record);
		rapBtnRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				recordMusic();
			}
		});
	}
	
	/** 
	 * 初始化handler
	 */
	private void initHandler(){
		// Created on the UI thread, so handleMessage runs there and may touch views. It reverses a
		// music press: it releases the player, restarts the idle bob, hides the bubble and stops
		// the wave.
		stopBgMusicHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.i(TAG, "bgMusic = " + bgMusic);
				//如果播放器正在播放的话，就先停止播放
				if (bgMusicMediaPlayer != null) {
					closeBgMusicMediaPlayer();
				}
				//默认动画显示
				startRapAnimation();
				//播放rap动画隐藏
				stopRapBubbleAnimation();
				//停止波浪效果
				stopPlayingWave();
			}
		};
	}
	
	/**
	 * 判断耳机是否插入
	 * @return true 插入耳机; false 没有插入耳机
	 */
	private boolean isHeadsetPlugin(){
		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		 if(am.isWiredHeadsetOn())
		 {
			 return true;
		 }else{
			 return false; 
		 }
	}
	
	/**
	 * 弹出耳机提示页面
	 */
	private void popUpHeadsetTips(){
		Intent intent = new Intent(this, HeadsetTipsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Same cleanup as the back key: release the player first, then close the screen.
	 */
	private void backToVoice(){
		closeBgMusicMediaPlayer();
		RapModeActivity.this.finish();
	}
	
	/**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back releases the player and finishes here, then still hands the event to the default
    	// handling.
    	switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeBgMusicMediaPlayer();
			this.finish();
			break;
		default:
			break;
		}
    	
        return super.onKeyDown(keyCode, event);
    }
    
    /** 
     * 播放背景音乐
     */
    private void playBgMusic(){
    	// Builds a new player for the current index from a bundled raw track; any index outside 0
    	// to 2 falls back to the first track. Callers release the previous player first, since
    	// this overwrites the field.
    	switch (bgMusic) {
		case 0:
			bgMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.rap1);
			break;
		case 1:
			bgMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.rap2);
			break;
		case 2:
			bgMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.rap3);
			break;
		default:
			bgMusicMediaPlayer = MediaPlayer.create(mContext, R.raw.rap1);
			break;
		}
    	bgMusicMediaPlayer.start();
    }
    
    /** 
     * 录音
     */
    private void recordMusic(){
    	// Stops the track before opening the recorder so it does not keep sounding behind the new
    	// screen.
    	closeBgMusicMediaPlayer();
    	// With no earlier music press the index is forced to 1, the second track. Otherwise the
    	// current index, already advanced past the last-played track, is sent.
    	if (!isRapBtnBgMusicPressed) {
    		bgMusic = 1;
		}
    	Intent intent = new Intent(this, RapModeRecordActivity.class);
    	intent.putExtra(BGMUSIC, bgMusic);
    	startActivity(intent);
    }
    
    //------------------------rap 小新动画效果------------------------------------------
    /** 
     * 初始化rap动画
     */
    private void initRapAnimation() {
		// Bob amplitude: the frame moves from 10 dp above its place to 10 dp below, converted to
		// pixels by dpToPx.
		int pix = MyhellojniActivity.dpToPx(mContext, 10.0F);
		rapTranslateAnimation = new TranslateAnimation(
										Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
										Animation.ABSOLUTE, -pix, Animation.ABSOLUTE, pix);
		// One second per sweep, repeated forever in reverse, so a full up-and-down cycle takes two
		// seconds.
		rapTranslateAnimation.setDuration(1000L);
		rapTranslateAnimation.setRepeatCount(Animation.INFINITE);
		rapTranslateAnimation.setRepeatMode(Animation.REVERSE);
	}
	
    /** 
     * 开始rap动画
     */
	private void startRapAnimation() {
		// Built once and reused, so every restart after clearAnimation runs the same object.
		if (rapTranslateAnimation == null) {
			initRapAnimation();
		}
		rapFrameLayout.startAnimation(rapTranslateAnimation);
	}
	
	/** 
     * 停止rap动画
     */
	private void stopRapAnimation() {
		// Clearing drops the running animation, so the frame returns to its resting place.
		rapFrameLayout.clearAnimation();
	}
	
	/** 
     * 显示rap动画
     */
	private void startRapBubbleAnimation() {
		rapImg.setVisibility(View.GONE);
		rapImgBubble.setVisibility(View.VISIBLE);
		
		// The bubble drawable is reloaded on every show and its background is cast to
		// AnimationDrawable, which holds only while that resource is an animation list.
		rapImgBubble.setBackgroundDrawable(getResources().getDrawable(R.drawable.bk_playing_rap));
		rapBubbleAnimation = (AnimationDrawable) rapImgBubble.getBackground();
		rapBubbleAnimation.start();
	}
	
	/** 
     * 隐藏rap动画
     */
	private void stopRapBubbleAnimation() {
		// Only swaps visibility back; the next startRapBubbleAnimation reloads and restarts the
		// frame animation.
		rapImg.setVisibility(View.VISIBLE);
		rapImgBubble.setVisibility(View.GONE);
	}
	
	//-------------------------播放下面sin波浪形---------------------------------------
	/** 
     * 波浪移动的动画效果
     */
	private void initWaveAnimation() {
		// The tile width is read here, on the first play from a click after layout, and stored in
		// a shared Constants field. The strip slides left by exactly one tile width per two-second
		// cycle.
		Constants.waveImgWidth = waveImag_1.getWidth();
		waveTranslateAnimation = new TranslateAnimation(
										Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -Constants.waveImgWidth,
										Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);
		waveTranslateAnimation.setDuration(2000L);
		waveTranslateAnimation.setRepeatCount(Animation.INFINITE);
		waveTranslateAnimation.setInterpolator(new LinearInterpolator());// 不停顿
		waveTranslateAnimation.setFillBefore(false);// 当前组件不停在移动之前的位置上
	}
	
	/** 
     * 开始播放波浪背景音
     */
	private void startPlayingWave() {
		// Built once, so the tile width captured on the first play is reused for every later play.
		if (waveTranslateAnimation == null) {
			initWaveAnimation();
		}
		// The tiles are repainted with the current track's wave art on every play, before the
		// strip starts moving.
		setWaveImgBg();
		rapLinearBottom.startAnimation(waveTranslateAnimation);
	}
	
	/** 
     * 停止播放波浪背景音
     */
	private void stopPlayingWave() {
		rapLinearBottom.clearAnimation();
	}
	
	/** 
     * 设置播放动画背景
     */
	private void setWaveImgBg(){
		// All five tiles get the same drawable for the index; any index outside 0 to 2 uses the
		// first track's art, matching playBgMusic.
		switch (bgMusic) {
		case 0://rap1
			waveImag_0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			break;
		case 1://rap2
			waveImag_0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImag_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImag_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImag_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			waveImag_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_2));
			break;
		case 2://rap3
			waveImag_0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImag_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImag_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImag_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			waveImag_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_3));
			break;
		default://rap1
			waveImag_0.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			waveImag_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_wave_1));
			break;
		}
	}
	
	/** 
     * 设置播放背景音按钮
     */
	private void setRapBtnBgMusicBg(){
		// Shows the art of the track about to play, since the click handler calls this before
		// bgMusic advances.
		switch (bgMusic) {
		case 0://rap1
			rapBtnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_1));
			break;
		case 1://rap2
			rapBtnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_2));
			break;
		case 2://rap3
			rapBtnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_3));
			break;
		default://rap1
			rapBtnBgMusic.setBackgroundDrawable(getResources().getDrawable(R.drawable.rapmode_btnbgmusic_1));
			break;
		}
	}
    
    /** 
     * 创建音频播放类
     */
    @SuppressWarnings("deprecation")
	private void createAudiaTrack(){
    	//获得缓冲区字节大小
		int bufferSize = AudioTrack.getMinBufferSize(22050,   
    			AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		
		//如果手机不支持该频率，则該方法会返回-2。如果无法查询到硬件信息，则返回-1。
		if (AudioTrack.ERROR_BAD_VALUE == bufferSize) {
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.record_not_support), Toast.LENGTH_LONG).show();
			finish();
		} else if(AudioTrack.ERROR == bufferSize){
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.record_error), Toast.LENGTH_LONG).show();
			finish();
		}
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,   
    			22050,AudioFormat.CHANNEL_CONFIGURATION_MONO,
    			AudioFormat.ENCODING_PCM_16BIT,bufferSize,AudioTrack.MODE_STREAM);
    }
    
    /** 
     * 创建音频采集类
     */
    @SuppressWarnings("deprecation")
    private void creatAudioRecord(){
    	//获得缓冲区字节大小
		int bufferSize = AudioRecord.getMinBufferSize(22050,   
                AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		
		//如果手机不支持该频率，则該方法会返回-2。如果无法查询到硬件信息，则返回-1。
		if (AudioRecord.ERROR_BAD_VALUE == bufferSize) {
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.record_not_support), Toast.LENGTH_LONG).show();
			finish();
		} else if(AudioRecord.ERROR == bufferSize){
			Toast.makeText(getApplicationContext(), 
					getResources().getString(R.string.record_error), Toast.LENGTH_LONG).show();
			finish();
		}
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,   
			    22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,   
			    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }
    
    /** 
     * 关闭音频采集类
     */
    private void closeAudioRecord(){
    	if (audioRecord != null) {
    		audioRecord.stop();
    		audioRecord.release();
    		audioRecord = null;
		}
    }
    
    /** 
     * 关闭播放rap音乐
     */
    private void closeBgMusicMediaPlayer(){
    	// Null-guarded, and the field is nulled after release, so repeated calls from back, click,
    	// handler and onDestroy do nothing after the first.
    	if (bgMusicMediaPlayer != null) {
			bgMusicMediaPlayer.stop();
			bgMusicMediaPlayer.release();
			bgMusicMediaPlayer = null;
		}
    }
    
    /** 
     * 执行stopBgMusicHandler Message - 停止播放rap音乐
     */
    private void stopBgMusicMediaPlayer(int delayTime){
    	// Cancels any earlier stop first so only the newest request stands; a delay of 0 sends the
    	// stop for immediate handling instead of scheduling it.
    	removeStopBgMusicMsg();
    	if (delayTime != 0) {
    		stopBgMusicHandler.sendEmptyMessageDelayed(bgMsgWhat, delayTime);
		}else {
			stopBgMusicHandler.sendEmptyMessage(bgMsgWhat);
		}
    }
    
    /** 
     * 删除stopBgMusicHandler Message
     */
    private void removeStopBgMusicMsg(){
    	stopBgMusicHandler.removeMessages(bgMsgWhat);
    }
    
    @Override
    protected void onDestroy() {
    	// Releases the player on any teardown, including exits that do not pass through
    	// backToVoice or the back key.
    	super.onDestroy();
    	//释放播放rap资源
    	closeBgMusicMediaPlayer();
    }
}
