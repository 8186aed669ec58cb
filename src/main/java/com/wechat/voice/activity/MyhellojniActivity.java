/*
 * Records microphone audio to a raw file on a background thread and wraps it as WAV. Each effect
 * tab then replays the take through one of four effects while a second thread encodes the same
 * processed PCM into an MP3 through AudioQueue. Saving, the ringtone and the shares all wait for
 * that MP3 through whenEncoded; uploads go through afterUpload, which stores the media id in
 * AppConfig before the share runs. stopPlaying must end any running pass before a new pass or take
 * begins, because both threads share the one track, queue and effect objects.
 */
package com.wechat.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.wechat.voice.AppConfig;
import com.wechat.voice.AudioQueue;
import com.wechat.voice.AudioVisualizer;
import com.wechat.voice.EchoEffect;
import com.wechat.voice.FacebookShare;
import com.wechat.voice.R;
import com.wechat.voice.SoundTouch;
import com.wechat.voice.UploadThread;
import com.wechat.voice.UserPreferences;
import com.wechat.voice.VoiceWaveView;
import com.wechat.voice.WXAPIHelper;
import com.wechat.voice.WeiboShare;
import com.wechat.voice.platform.ReportHelper;
import com.wechat.voice.platform.ReportHelper2;
import com.wechat.voice.tencentweibo.TXWeiboNavigator;
import com.wechat.voice.twitter.TwitterListener;
import com.wechat.voice.twitter2.TwitterAuthTask;
import com.wechat.voice.twitter2.TwitterShare;
import com.wechat.voice.twitter2.TwitterUtils;
import com.weibo.net.WeiboException;

import net.sourceforge.quaretor.Lame;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * The launcher and main screen. The record button records the microphone into a WAV in the app's
 * folder; an effect tab plays the take as normal, cat, cow or echo and encodes what it plays into
 * new.mp3, the clip that WeChat and the share popup send.
 */
public class MyhellojniActivity extends Activity implements View.OnClickListener {
	/**
	 * All working files live in one fixed folder on external storage; the raw take, the WAV and
	 * the MP3 are overwritten on every take or pass, while saved copies get timestamped names.
	 */
	private static final String DIR = "/sdcard/Wechat Voice/";
	private static final String RAW = DIR + "temp.raw";
	private static final String WAV = DIR + "record.wav";
	private static final String MP3 = DIR + "new.mp3";
	/**
	 * One rate for recording, playback, SoundTouch and LAME, always mono 16-bit PCM, so one second
	 * of audio is 88200 bytes.
	 */
	private static final int RATE = 44100;
	/** Per effect tab (normal, cat, cow, echo): its mark, voice style, pitch and share texts. */
	private static final int[] TABS = { R.id.frame_normal, R.id.frame_pitch_high, R.id.frame_pitch_low, R.id.frame_echo };
	private static final int[] MARKS = { R.id.img_normal, R.id.img_pitch_high, R.id.img_pitch_low, R.id.img_echo };
	private static final int[] STYLES = { 0, 4, 3, 10 };
	/**
	 * Index-aligned with TABS: the cat tab raises pitch to 1.8 and the cow tab lowers it to 0.7,
	 * while tabs 0 and 3 keep 1.0 and never pass through SoundTouch.
	 */
	private static final float[] PITCHES = { 1.0f, 1.8f, 0.7f, 1.0f };
	private static final int[] TITLES = { R.string.tital_normal, R.string.tital_cat, R.string.tital_buffalo, R.string.tital_echo };
	private static final int[] DESCRIPTIONS = { R.string.description_normal, R.string.description_cat,
			R.string.description_buffalo, R.string.description_echo };
	private static final int[] PICTURES = { R.drawable.msg_normal, R.drawable.msg_cat, R.drawable.msg_cow, R.drawable.msg_echo };

	/**
	 * Default shared preferences, also where the Twitter code looks for a saved token.
	 */
	SharedPreferences prefs;
	/** The chosen tab and its voice style, which the shares carry. */
	private int effect = 0;
	int style = 0;
	/** The ringtone dialog's choice: 8 phone, 9 message, 10 alarm. */
	private int ringChoice = -1;
	private PopupWindow sharePopup;
	private Button recordButton;
	private TextView timeText;
	private VoiceWaveView recordWave;
	private AudioVisualizer playWave;
	/**
	 * One streaming AudioTrack serves every pass: play starts it, stopPlaying pauses and flushes
	 * it, onDestroy releases it.
	 */
	private AudioTrack track;
	/**
	 * Created on the first pass and cleared before each one, so samples left from the last pass
	 * don't reach the next.
	 */
	private SoundTouch soundTouch;
	private EchoEffect echo;
	private AudioRecord recorder;
	/**
	 * Set when a take starts; read by tick for the timer and by the recording thread for the total
	 * recorded time.
	 */
	private long recordStart;
	/**
	 * True between onStart and onStop; the recording thread auto-plays a finished take only while
	 * this is true.
	 */
	private boolean shown;
	/** recording ends the take; running ends a pass; processed: the pass has queued all its audio. */
	private volatile boolean recording, running, processed;
	/**
	 * Both threads of the current pass, which stopPlaying joins; they stay null until the first
	 * pass, and whenEncoded uses that to tell whether any clip has played.
	 */
	private Thread processThread, encodeThread;
	/** Whether new.mp3 holds the last pass, and what waits for it (main thread only). */
	private boolean encoded;
	/**
	 * Holds at most one action, so a later request replaces an earlier one that has not run yet.
	 */
	private Runnable whenEncoded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TApplication.initLanguage();
		setContentView(R.layout.main);
		findViewById(R.id.rap_mode).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		// The record button, WeChat share, send button and all four tabs share this class's
		// onClick, which switches on the view id.
		for (int id : new int[] { R.id.btn_record, R.id.share2wechat, R.id.send, TABS[0], TABS[1], TABS[2], TABS[3] }) {
			findViewById(id).setOnClickListener(this);
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		UserPreferences.getInstance().init(this);
		ReportHelper2.getInstance().setContext(getApplicationContext());
		recordButton = (Button) findViewById(R.id.btn_record);
		timeText = (TextView) findViewById(R.id.record_time);
		LinearLayout wave = (LinearLayout) findViewById(R.id.audio_wave);
		recordWave = new VoiceWaveView(wave, this, "main");
		// The buffer is the platform minimum for 44.1 kHz mono 16-bit; in stream mode write blocks
		// until there is room, which paces the processing thread at playback speed.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), AudioTrack.MODE_STREAM);
		// The play visualizer is bound to the track and draws into the same layout as the
		// recording wave.
		playWave = new AudioVisualizer(track, wave, this, "main");
		View popup = getLayoutInflater().inflate(R.layout.dropdown, null);
		// The popup is built once and reused; onClick dismisses it on every click.
		sharePopup = new PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int id : new int[] { R.id.share2sina, R.id.share2txwb, R.id.share2fb, R.id.save2sd, R.id.set2ring }) {
			popup.findViewById(id).setOnClickListener(this);
		}
		// Twitter has its own listener, because it may need to sign in before sharing.
		popup.findViewById(R.id.share2tw).setOnClickListener(new TwitterButtonListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		shown = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		shown = false;
		// Leaving the screen ends any take, since the recording thread sees the flag and finishes
		// its file. Playback also stops, which blocks until both pass threads have ended.
		recording = false;
		stopPlaying();
	}

	@Override
	protected void onDestroy() {
		// The track and visualizer are freed here, so no pass may run afterwards; the usage report
		// is written out before the activity goes.
		track.release();
		playWave.release();
		ReportHelper2.getInstance().saveXmlToFile();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The popup's state is read before dismissing it, so a second press on send closes the
		// popup instead of reopening it.
		boolean popupShown = sharePopup.isShowing();
		sharePopup.dismiss();
		switch (v.getId()) {
		case R.id.rap_mode:
			startActivity(new Intent(this, RapModeActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.btn_record:
			if (recording) {
				// During a take this only clears the flag; the recording thread then closes the
				// file, converts it and restores the button.
				recording = false;
			} else {
				startRecording();
			}
			break;
		case R.id.send:
			if (!popupShown) {
				sharePopup.showAsDropDown(v);
			}
			break;
		case R.id.share2wechat:
			ReportHelper2.wechatClicks++;
			// shareTo records the target before the share itself; WeChat is target 0.
			shareTo(0);
			shareToWechat();
			break;
		case R.id.share2sina:
			shareTo(4);
			WeiboShare weibo = new WeiboShare(this, this, false);
			// With a valid saved login the stored token is restored and the post goes out at once
			// with AppConfig.mediaId; otherwise authorize starts the sign-in. A WeiboException is
			// only logged.
			try {
				if (UserPreferences.getInstance().isLoginValid(4)) {
					weibo.restoreToken();
					weibo.shareToWeibo("#WeChat Voice#", AppConfig.mediaId);
				} else {
					weibo.authorize();
				}
			} catch (WeiboException e) {
				e.printStackTrace();
			}
			break;
		case R.id.share2txwb:
			shareTo(5);
			TXWeiboNavigator.goToShare(this, style);
			break;
		case R.id.share2fb:
			shareTo(1);
			final FacebookShare facebook = new FacebookShare(this, this);
			// The Facebook post names an uploaded clip, so the clip is uploaded first.
			afterUpload(new Runnable() {
				public void run() {
					if (facebook.isSessionValid()) {
						facebook.uploadAudio();
					} else {
						facebook.login();
					}
				}
			});
			break;
		case R.id.save2sd:
			ReportHelper2.saveFileClicks++;
			// Saving waits for the encoder and does nothing if no clip has played yet.
			whenEncoded(new Runnable() {
				public void run() {
					saveCopy();
					Toast.makeText(MyhellojniActivity.this, R.string.save_audio_finish, Toast.LENGTH_LONG).show();
				}
			});
			break;
		case R.id.set2ring:
			showRingtoneDialog();
			break;
		default:
			// Any other id is one of the four tabs, which plays with that tab's index.
			for (int i = 0; i < TABS.length; i++) {
				if (TABS[i] == v.getId()) {
					play(i);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Tencent Weibo's sign-in answers with request code 1; the share goes on from there.
		if (1 == requestCode) {
			TXWeiboNavigator.goToPublish(this, style);
		}
	}

	public static int dpToPx(Context context, float dp) {
		// Rounds to the nearest pixel by adding 0.5 before truncating; for example 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void startRecording() {
		final int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize returns a negative error code when the device can't record this format,
		// so the take is refused with a toast.
		if (size <= 0) {
			Toast.makeText(this, R.string.record_not_support, Toast.LENGTH_LONG).show();
			return;
		}
		// A running pass is stopped first, so playback can't overlap the take and the pass threads
		// are gone before the files change.
		stopPlaying();
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		recorder.startRecording();
		recordWave.show();
		// recording and recordStart are set before the thread starts, so its loop runs and its
		// first tick reads a valid start time.
		recording = true;
		recordStart = SystemClock.elapsedRealtime();
		recordButton.setText(R.string.stop);
		timeText.setVisibility(View.VISIBLE);
		ReportHelper2.recordButtonClicks++;
		new Thread() {
			@Override
			public void run() {
				byte[] buffer = new byte[size];
				try {
					// Each take overwrites temp.raw with headerless PCM.
					FileOutputStream out = new FileOutputStream(RAW);
					while (recording) {
						int n = recorder.read(buffer, 0, size);
						// A read of zero or an error code writes nothing, and the loop keeps
						// polling until recording is cleared.
						if (n <= 0) {
							continue;
						}
						out.write(buffer, 0, n);
						long volume = 0;
						// Sums the absolute values of the little-endian 16-bit samples; for
						// example bytes 0x10, 0xFF form 0xFF10 = -240, which adds 240.
						for (int i = 0; i + 1 < n; i += 2) {
							volume += Math.abs((short) ((buffer[i + 1] << 8) | (buffer[i] & 0xff)));
						}
						// The level is the sum times 100 over the byte count, that is 50 times the
						// mean absolute sample; the tick then updates the timer on the main
						// thread.
						recordWave.postLevel(volume * 100.0 / n);
						runOnUiThread(tick);
					}
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached even after an IOException, so the recorder is always stopped and
				// released once the loop has ended.
				recorder.stop();
				recorder.release();
				ReportHelper2.totalRecordTime += (int) (SystemClock.elapsedRealtime() - recordStart);
				// Turns the raw take into record.wav, which play requires and whose 44-byte header
				// it skips.
				RapModeRecordActivity.rawToWav(RAW, WAV);
				runOnUiThread(new Runnable() {
					public void run() {
						recordWave.hide();
						recordButton.setText(R.string.record);
						timeText.setVisibility(View.INVISIBLE);
						// The take plays at once with the chosen effect, which also makes it the clip to share.
						if (shown) {
							play(effect);
						}
					}
				});
			}
		}.start();
	}

	/** Shows the take's time as m:ss and ends the take at 60 seconds. */
	private final Runnable tick = new Runnable() {
		public void run() {
			// Whole seconds since the take started, shown as m:ss; 75 s gives 1:15 and 65 s gives
			// 1:05.
			long s = (SystemClock.elapsedRealtime() - recordStart) / 1000;
			timeText.setText(getString(R.string.recording_wording) + " " + s / 60 + (s % 60 < 10 ? ":0" : ":") + s % 60);
			// The limit is checked on each posted tick, so the take stops at the first buffer
			// after 60 s; the recording check makes the dialog appear only once.
			if (s >= 60 && recording) {
				recording = false;
				new AlertDialog.Builder(MyhellojniActivity.this).setTitle(R.string.record_timeout_tital)
						.setMessage(R.string.record_timeout_tips).setPositiveButton(android.R.string.ok, null).show();
			}
		}
	};

	/**
	 * Plays the take through the chosen effect: one thread processes it and writes it to the track
	 * and to AudioQueue, the other encodes the queue into new.mp3.
	 */
	private void play(final int chosen) {
		// Nothing plays during a take or before the first take has produced record.wav.
		if (recording || !new File(WAV).exists()) {
			return;
		}
		// The previous pass must end before the shared track, queue and effect objects are reset
		// below.
		stopPlaying();
		effect = chosen;
		// The style is also copied into AppConfig.voiceStyle for code outside this screen.
		style = AppConfig.voiceStyle = STYLES[chosen];
		for (int i = 0; i < MARKS.length; i++) {
			findViewById(MARKS[i]).setVisibility(i == chosen ? View.VISIBLE : View.INVISIBLE);
		}
		if (chosen == 0) {
			ReportHelper2.normalButtonClicks++;
		} else if (chosen == 1) {
			ReportHelper2.catButtonClicks++;
		} else if (chosen == 2) {
			ReportHelper2.cowButtonClicks++;
		} else {
			ReportHelper2.echoButtonClicks++;
		}
		if (soundTouch == null) {
			soundTouch = new SoundTouch();
		}
		soundTouch.setSampleRate(RATE);
		soundTouch.setChannels(1);
		soundTouch.setPitch(PITCHES[chosen]);
		soundTouch.clear();
		echo = new EchoEffect();
		// The queue is emptied and both flags are reset before either thread starts, so the
		// encoder can't see the last pass's data or its end.
		AudioQueue.getInstance().clear();
		encoded = processed = false;
		running = true;
		// The share buttons become usable once any clip has played.
		findViewById(R.id.share2wechat).setEnabled(true);
		findViewById(R.id.send).setEnabled(true);
		track.play();
		playWave.show();
		processThread = new Thread() {
			@Override
			public void run() {
				byte[] block = new byte[2048];
				// Each block is 2048 bytes, or 1024 samples; out holds up to 4096 samples, the cap
				// passed to receiveSamples.
				byte[] out = new byte[8192];
				try {
					FileInputStream in = new FileInputStream(WAV);
					// Skips the 44-byte WAV header so that only PCM data follows.
					in.skip(44);
					// After the skip, available() is the remaining PCM byte count, which goes to
					// the queue and the echo as the expected length; a 2-second take gives 176400.
					AudioQueue.getInstance().start(in.available());
					echo.reset(in.available());
					// The loop stops at end of file or when stopPlaying clears running.
					for (int n; running && (n = in.read(block)) > 0;) {
						if (chosen == 0) {
							System.arraycopy(block, 0, out, 0, n);
						} else if (chosen == 3) {
							echo.process(block, out, n);
						} else {
							// SoundTouch counts samples, not bytes, so n/2 goes in and the
							// returned count is doubled back into bytes; it may return fewer
							// samples than it took while it fills its own buffer.
							soundTouch.putSamples(block, n / 2);
							n = soundTouch.receiveSamples(out, out.length / 2) * 2;
						}
						// The queue gets a copy because out is overwritten by the next block.
						AudioQueue.getInstance().enqueue(Arrays.copyOf(out, n));
						track.write(out, 0, n);
					}
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Set even after an early stop or an I/O failure, so the encoder's end-of-queue
				// check can end its loop.
				processed = true;
				playWave.cancelVisualizer();
			}
		};
		encodeThread = new Thread() {
			@Override
			public void run() {
				// An 8192-byte read yields at most 4096 samples, which fits samples; mp3 is the
				// output buffer for every LAME call.
				byte[] pcm = new byte[8192];
				short[] samples = new short[4096];
				byte[] mp3 = new byte[16384];
				Lame.initializeEncoder(RATE, 1);
				try {
					OutputStream out = new FileOutputStream(MP3);
					while (running) {
						int n = AudioQueue.getInstance().read(pcm);
						if (n > 0) {
							// Reads n/2 little-endian 16-bit samples out of the chunk; the same
							// array is then passed to LAME as both left and right.
							ByteBuffer.wrap(pcm, 0, n).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, n / 2);
							out.write(mp3, 0, Lame.encode(samples, samples, n / 2, mp3, mp3.length));
						} else if (n < 0 && processed) {
							break;
						} else {
							sleep(1);
						}
					}
					// The flush writes LAME's last buffered frames; it also runs when stopPlaying
					// ended the loop.
					out.write(mp3, 0, Lame.flushEncoder(mp3, mp3.length));
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Lame.closeEncoder();
				// Only a pass that stopPlaying did not stop marks the queue finished and the MP3
				// ready; a stopped pass leaves encoded false and any waiting action pending for
				// the next pass.
				if (running) {
					AudioQueue.getInstance().finish();
					runOnUiThread(new Runnable() {
						public void run() {
							encoded = true;
							// The waiting action is taken and cleared before it runs, so it runs
							// once.
							Runnable waiting = whenEncoded;
							whenEncoded = null;
							if (waiting != null) {
								waiting.run();
							}
						}
					});
				}
			}
		};
		processThread.start();
		encodeThread.start();
	}

	private void stopPlaying() {
		// Both loops test running, so clearing it first lets them exit.
		running = false;
		// Cuts what the track still holds, so a blocked write returns and the threads end.
		track.pause();
		track.flush();
		// join blocks the main thread until both threads of the last pass have ended; the two
		// threads are always assigned together, so one null check covers both.
		try {
			if (processThread != null) {
				processThread.join();
				encodeThread.join();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		playWave.cancelVisualizer();
	}

	/** Runs the action once new.mp3 holds the clip that last played; nothing before a clip has played. */
	private void whenEncoded(Runnable action) {
		if (encoded) {
			action.run();
		} else if (encodeThread != null) {
			// Runs on the main thread once the current pass's MP3 is done.
			whenEncoded = action;
		}
	}

	/** The popup's shares report where the clip goes; 1 marks this screen's clip for the share screens. */
	void shareTo(int target) {
		sharePopup.dismiss();
		ReportHelper2.shareFrom = 1;
		ReportHelper2.shareTarget = target;
	}

	/** Uploads new.mp3 once it is encoded, then runs the share with the clip's id in AppConfig.mediaId. */
	private void afterUpload(final Runnable share) {
		whenEncoded(new Runnable() {
			public void run() {
				// The dialog stays until the upload reports 100 or -1; every other status is
				// ignored.
				final ProgressDialog progress = ProgressDialog.show(MyhellojniActivity.this, null, getString(R.string.uploading));
				UploadThread upload = new UploadThread(MP3);
				upload.setListener(new UploadThread.UploadListener() {
					public void onProgress(final int status, final String id) {
						// Only the final statuses act, on the main thread: -1 shows a failure
						// toast, and 100 records the id and style, then runs the share.
						if (status == 100 || status == -1) {
							runOnUiThread(new Runnable() {
								public void run() {
									progress.dismiss();
									if (status == -1) {
										Toast.makeText(MyhellojniActivity.this, R.string.upload_audio_fail, Toast.LENGTH_LONG).show();
										return;
									}
									// These are set before share.run, which reads the id from
									// AppConfig.
									AppConfig.lastStyle = style;
									AppConfig.mediaId = id;
									ReportHelper2.audioId = id;
									share.run();
								}
							});
						}
					}
				});
				upload.start();
			}
		});
	}

	private void shareToWechat() {
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// A missing or unsupported WeChat is caught before any upload starts.
		if (!api.isWXAppInstalled()) {
			offerWechat(R.string.wechat_uninstall_tital, R.string.wechat_uninstall_msg, R.string.wechat_uninstall_ok,
					R.string.wechat_uninstall_cancel);
			return;
		}
		if (!api.isWXAppSupportAPI()) {
			offerWechat(R.string.wechat_unsuport_tital, R.string.wechat_unsuport_msg, R.string.wechat_unsuport_ok,
					R.string.wechat_unsuport_cancel);
			return;
		}
		afterUpload(new Runnable() {
			public void run() {
				// WeChat plays the clip from the play page's URL; the hex JSON after it names the mp3.
				String id = AppConfig.mediaId;
				// For id abc this is baseUrl followed by wechatvoice-media/abc.mp3.
				String media = AppConfig.baseUrl + "wechatvoice-media/" + id + ".mp3";
				WXMusicObject music = new WXMusicObject();
				music.musicUrl = AppConfig.baseUrl + "play/index.html?audioid=" + id + "&type=" + getString(TITLES[effect])
						+ "&system=android#wechat_music_url="
						+ RapModeRecordActivity.toHex("{\"song_WapLiveURL\":\"" + media + "\",\"song_WifiURL\":\"" + media + "\"}");
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = getString(R.string.share2weixin_wording);
				msg.description = getString(DESCRIPTIONS[effect]);
				msg.mediaObject = music;
				msg.setThumbImage(BitmapFactory.decodeResource(getResources(), PICTURES[effect]));
				// The transaction name carries the current time, so each send gets a distinct one.
				WXAPIHelper.getInstance().sendMessage(api, msg, "appdata" + System.currentTimeMillis(), null);
			}
		});
	}

	/** WeChat is missing or too old: offers its store page. */
	private void offerWechat(int title, int message, int ok, int cancel) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNeutralButton(cancel, null)
				.setPositiveButton(ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tencent.mm")));
					}
				}).show();
	}

	/** Copies new.mp3 to a file named for the time, as the popup's save keeps it, and returns its path. */
	private String saveCopy() {
		// Names have one-second resolution, so two saves in the same second write the same file.
		String path = DIR + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".mp3";
		try {
			FileInputStream in = new FileInputStream(MP3);
			OutputStream out = new FileOutputStream(path);
			byte[] buffer = new byte[2048];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	private void showRingtoneDialog() {
		// Each row's listener gets the dialog so it can dismiss it before acting.
		Dialog dialog = new Dialog(this, R.style.ringdialog);
		View layout = getLayoutInflater().inflate(R.layout.ringtone, null);
		layout.findViewById(R.id.layout_phone).setOnClickListener(new PhoneRingtoneListener(dialog));
		layout.findViewById(R.id.layout_msg).setOnClickListener(new MessageRingtoneListener(dialog));
		layout.findViewById(R.id.layout_alarm).setOnClickListener(new AlarmRingtoneListener(dialog));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
	}

	/** Opens the Twitter share screen with this screen's style (TwitterLoginListener, once signed in). */
	private void startTwitterShare() {
		new TwitterShare(prefs, this, style, false).openShareActivity();
	}

	/** Sets a saved copy of new.mp3 as the chosen ringtone: phone, message or alarm. */
	private void applyRingtoneChoice() {
		whenEncoded(new Runnable() {
			public void run() {
				// saveCopy makes a new timestamped copy, so the ringtone doesn't depend on
				// new.mp3, which the next pass overwrites; ringChoice selects phone, message or
				// alarm.
				ShowFromWXActivity.saveAsRingtone(MyhellojniActivity.this, saveCopy(), ringChoice == 8, ringChoice == 9, ringChoice == 10);
			}
		});
	}

	/**
	 * The Twitter button of the share popup: opens the Twitter share screen at once when a token is
	 * saved, else signs in first and lets TwitterLoginListener open it.
	 */
	private class TwitterButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Target 6 is recorded for Twitter before either path runs.
			shareTo(6);
			if (TwitterUtils.hasSavedToken(prefs)) {
				startTwitterShare();
			} else {
				new TwitterAuthTask(MyhellojniActivity.this, new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"),
						new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token",
								"https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize"),
						prefs, style, false, new TwitterLoginListener()).execute();
			}
		}
	}

	private class TwitterLoginListener extends TwitterListener {
		/**
		 * Each Twitter result opens the Twitter share screen.
		 */
		@Override
		public void onResult() {
			startTwitterShare();
		}
	}

	/** The ringtone dialog's phone button. */
	private class PhoneRingtoneListener implements View.OnClickListener {
		private final Dialog dialog;

		PhoneRingtoneListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// Value 8 goes with ring type 1. ringType is set before updataRingToServer, which is called
			// without arguments.
			dialog.dismiss();
			ringChoice = 8;
			ReportHelper.ringType = 1;
			ReportHelper.getInstance().updataRingToServer();
			// applyRingtoneChoice reads ringChoice, so it has to run after the assignment above.
			applyRingtoneChoice();
		}
	}

	/** The ringtone dialog's message button. */
	private class MessageRingtoneListener implements View.OnClickListener {
		private final Dialog dialog;

		MessageRingtoneListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// Value 9 goes with ring type 2. ringType is set before updataRingToServer, which is called
			// without arguments.
			dialog.dismiss();
			ringChoice = 9;
			ReportHelper.ringType = 2;
			ReportHelper.getInstance().updataRingToServer();
			applyRingtoneChoice();
		}
	}

	/** The ringtone dialog's alarm button. */
	private class AlarmRingtoneListener implements View.OnClickListener {
		private final Dialog dialog;

		AlarmRingtoneListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View view) {
			// Value 10 goes with ring type 3. ringType is assigned before updataRingToServer, which is
			// called without any arguments.
			dialog.dismiss();
			ringChoice = 10;
			ReportHelper.ringType = 3;
			ReportHelper.getInstance().updataRingToServer();
			applyRingtoneChoice();
		}
	}
}
