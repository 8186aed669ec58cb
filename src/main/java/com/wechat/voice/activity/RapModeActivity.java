/*
 * Shows the rap mode entry screen, where one button cycles through three bundled backing tracks
 * and another opens the recording screen. Each tap on the music button stops any current track,
 * plays the one at bgMusicIndex, swaps the idle bobbing frame for an animated bubble and a
 * scrolling wave, then advances the index. A handler message scheduled five seconds later stops
 * the track and restores the idle state, and a new tap cancels the pending message first.
 * mediaPlayer is the one shared player, and stopMusic releases it on back, stop and destroy,
 * before a new track and before opening the recorder.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wechat.voice.AppConfig;
import com.wechat.voice.R;

public class RapModeActivity extends Activity {

	private AudioRecord audioRecord = null;
	private AudioTrack audioTrack = null;
	private MediaPlayer mediaPlayer = null;

	private ImageView playingImage;
	private ImageView bubbleImage;
	private AnimationDrawable bubbleAnimation;

	private LinearLayout waveLayout;
	private FrameLayout playingFrame;
	private TranslateAnimation frameAnimation;
	private TranslateAnimation waveAnimation;

	private Context context;
	private Button recordButton;
	private Button bgMusicButton;
	private Button backButton;

	private ImageView waveImage0;
	private ImageView waveImage1;
	private ImageView waveImage2;
	private ImageView waveImage3;
	private ImageView waveImage4;

	/**
	 * Track slot 0, 1 or 2. The modulo after each play and the fixed value in openRecord keep it
	 * in that range, so the default branches of the switches are not reached from this code.
	 */
	private int bgMusicIndex = 0;

	/**
	 * The what code of the single reset message, which cancelLoop also removes by.
	 */
	private final int loopMessage = 0;

	private Handler loopHandler;

	/**
	 * Set once any track has been played; openRecord uses it to pick slot 1 when the user never
	 * chose music.
	 */
	private boolean musicSelected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		TApplication.initLanguage();
		setContentView(R.layout.rap_mode_entrance);

		context = this;

		initViews();

		initHandler();

		// Needs initViews to have run first, since it animates playingFrame.
		startFrameAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving view stops the track and resets the visuals to idle, while bgMusicIndex keeps
		// its position.
		stopMusic();

		stopWaveAnimation();
		hideBubble();
	}

	private void initViews() {
		playingFrame = (FrameLayout) findViewById(R.id.rapmode_frame_playing_rap);
		playingImage = (ImageView) findViewById(R.id.rapmode_img_playing_rap);
		bubbleImage = (ImageView) findViewById(R.id.rapmode_img_bubble_playing_rap);

		waveLayout = (LinearLayout) findViewById(R.id.rapmode_linear_wave);

		waveImage0 = (ImageView) findViewById(R.id.rapmode_wave_0);
		waveImage1 = (ImageView) findViewById(R.id.rapmode_wave_1);
		waveImage2 = (ImageView) findViewById(R.id.rapmode_wave_2);
		waveImage3 = (ImageView) findViewById(R.id.rapmode_wave_3);
		waveImage4 = (ImageView) findViewById(R.id.rapmode_wave_4);

		backButton = (Button) findViewById(R.id.rapmode_backtovoice);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToVoice();
			}
		});

		// 切换伴奏背景音乐
		bgMusicButton = (Button) findViewById(R.id.rapmode_btn_bgmusic);
		bgMusicButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads bgMusicIndex before it is advanced below, so the button, track and wave
				// image all match one slot. For example, index 0 shows button 1, plays rap1 and
				// uses wave 1, then moves to 1.
				setBgMusicButtonBackground();

				stopFrameAnimation();
				startBubbleAnimation();
				startWaveAnimation();

				// Releases a track still playing from a previous tap before playBgMusic overwrites
				// the field, so only one plays at a time.
				stopMusic();

				playBgMusic();

				// The timer restarts on each tap, so each track is cut off and the screen returns
				// to idle five seconds after the latest tap.
				scheduleLoop(5000);

				musicSelected = true;

				bgMusicIndex++;
				bgMusicIndex = bgMusicIndex % 3;
			}
		});

		// 录制按钮
		recordButton = (Button) findViewById(R.id.rapmode_btn_record);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRecord();
			}
		});
	}

	private void initHandler() {
		// Handles the five-second reset on the thread that created it, the UI thread in onCreate.
		// It ends playback and returns the screen to the idle bobbing frame.
		loopHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				Log.i("RapModeActivity", "bgMusic = " + bgMusicIndex);

				if (null != mediaPlayer) {
					stopMusic();
				}

				startFrameAnimation();
				hideBubble();
				stopWaveAnimation();
			}
		};
	}

	private void backToVoice() {
		stopMusic();
		finish();
	}

	/* 按下返回按钮的处理 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops and releases the track and finishes, and the event is still passed to super
		// afterwards.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopMusic();
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps slot 0, 1 and 2 to rap1, rap2 and rap3 and starts playback at once. Callers stop any
	 * earlier player first because this overwrites the field.
	 */
	private void playBgMusic() {
		switch (bgMusicIndex) {
		case 0:
			mediaPlayer = MediaPlayer.create(context, R.raw.rap1);
			break;
		case 1:
			mediaPlayer = MediaPlayer.create(context, R.raw.rap2);
			break;
		case 2:
			mediaPlayer = MediaPlayer.create(context, R.raw.rap3);
			break;
		default:
			mediaPlayer = MediaPlayer.create(context, R.raw.rap1);
			break;
		}
		mediaPlayer.start();
	}

	private void openRecord() {
		stopMusic();

		// With no tap on the music button the recorder gets slot 1. After taps it gets the already
		// advanced index, for example 2 after rap2 was played.
		if (!musicSelected) {
			bgMusicIndex = 1;
		}

		// putExtras copies every extra this screen was started with, then bgMusic is added on top.
		Intent startRecord = new Intent(this, RapModeRecordActivity.class).putExtras(getIntent());
		startRecord.putExtra("bgMusic", bgMusicIndex);
		startActivity(startRecord);
	}

	private void initFrameAnimation() {
		// Bobs the frame by 10 dp: from -10 dp to +10 dp in one second, then back, repeated
		// forever.
		int height = MyhellojniActivity.dpToPx(context, 10.0F);
		frameAnimation = new TranslateAnimation(0.0F, 0.0F, -height, height);
		frameAnimation.setDuration(1000);
		frameAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		frameAnimation.setRepeatMode(TranslateAnimation.REVERSE);
	}

	private void startFrameAnimation() {
		if (null == frameAnimation) {
			initFrameAnimation();
		}
		playingFrame.startAnimation(frameAnimation);
	}

	private void stopFrameAnimation() {
		playingFrame.clearAnimation();
	}

	private void startBubbleAnimation() {
		playingImage.setVisibility(View.GONE);
		bubbleImage.setVisibility(View.VISIBLE);
		bubbleImage.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bk_playing_rap));
		// The bk_playing_rap drawable must be an AnimationDrawable, since the background is cast
		// to one and started.
		bubbleAnimation = (AnimationDrawable) bubbleImage.getBackground();
		bubbleAnimation.start();
	}

	private void hideBubble() {
		// Only visibility changes here; bubbleAnimation itself is not stopped.
		playingImage.setVisibility(View.VISIBLE);
		bubbleImage.setVisibility(View.GONE);
	}

	private void initWaveAnimation() {
		// Measured on the first start, which only happens after a tap, once the layout has a
		// width. The animation is built once, so this value is read a single time.
		AppConfig.waveWidth = waveImage1.getWidth();
		// Slides the strip left by one wave image width in two seconds at linear speed and
		// restarts. With identical images the loop looks continuous.
		waveAnimation = new TranslateAnimation(0.0F, -AppConfig.waveWidth,
				0.0F, 0.0F);
		waveAnimation.setDuration(2000);
		waveAnimation.setRepeatCount(TranslateAnimation.INFINITE);
		waveAnimation.setInterpolator(new LinearInterpolator());
		waveAnimation.setFillBefore(false);
	}

	private void startWaveAnimation() {
		if (null == waveAnimation) {
			initWaveAnimation();
		}
		// Sets the images before starting so the wave matches the slot that is about to play.
		setWaveBackground();
		waveLayout.startAnimation(waveAnimation);
	}

	private void stopWaveAnimation() {
		waveLayout.clearAnimation();
	}

	private void setWaveBackground() {
		// All five images get the same drawable for the slot: 0 uses wave_1, 1 uses wave_2 and 2
		// uses wave_3.
		switch (bgMusicIndex) {
		case 0:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			break;
		case 1:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_2));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_2));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_2));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_2));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_2));
			break;
		case 2:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_3));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_3));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_3));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_3));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_3));
			break;
		default:
			waveImage0.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage3.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			waveImage4.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_wave_1));
			break;
		}
	}

	private void setBgMusicButtonBackground() {
		// Slot 0, 1 and 2 select button image 1, 2 and 3.
		switch (bgMusicIndex) {
		case 0:
			bgMusicButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_btnbgmusic_1));
			break;
		case 1:
			bgMusicButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_btnbgmusic_2));
			break;
		case 2:
			bgMusicButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_btnbgmusic_3));
			break;
		default:
			bgMusicButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.rapmode_btnbgmusic_1));
			break;
		}
	}

	/**
	 * Nulling the field after release makes later calls no-ops, so the many callers can run this
	 * in any order.
	 */
	private void stopMusic() {
		if (null != mediaPlayer) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void scheduleLoop(int delay) {
		// Removing any pending message first keeps at most one reset queued. A delay of 0 posts it
		// without waiting.
		cancelLoop();
		if (delay != 0) {
			loopHandler.sendEmptyMessageDelayed(loopMessage, delay);
		} else {
			loopHandler.sendEmptyMessage(loopMessage);
		}
	}

	private void cancelLoop() {
		loopHandler.removeMessages(loopMessage);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Repeating stopMusic after onStop does nothing extra because it checks for null.
		stopMusic();
	}
}
