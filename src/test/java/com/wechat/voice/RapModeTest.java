package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.RapModeRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Rap mode from the launcher: the entrance, the take over a backing track, its effects, saving it.
 * The screens' own clock (System.currentTimeMillis) is the looper's, so a test can let 60 s pass;
 * it moves the clock rather than idling through that time, in which Robolectric's looping media
 * player would double its pending events at each turn of the backing track.
 */
@RunWith(VoiceTestRunner.class)
@Config(instrumentedPackages = "com.wechat.voice.activity")
public class RapModeTest {
	private static final String RAP = "/sdcard/Wechat Voice/Rap/";
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
	private ActivityController<RapModeRecordActivity> screen;

	@Before
	public void setUp() throws Exception {
		Host.start();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (File copy : copies()) {
			copy.delete();
		}
	}

	@After
	public void leave() throws Exception {
		if (screen != null) {
			screen.pause().stop().destroy();
			screen = null;
		}
		// The screen's threads end on their own once it stops recording and playing.
		await(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(RapModeRecordActivity.class.getName()))));
	}

	@Test
	public void entrancePlaysTheBackingTracksInTurnAndOpensTheRecordScreen() throws Exception {
		RapModeActivity entrance = entrance();
		ImageView bubble = entrance.findViewById(R.id.rapmode_img_bubble_playing_rap);
		ShadowMediaPlayer previous = null;
		for (int track : new int[] {R.raw.rap1, R.raw.rap2, R.raw.rap3}) {
			entrance.findViewById(R.id.rapmode_btn_bgmusic).performClick();
			ShadowMediaPlayer playing = shadowOf(players.get(players.size() - 1));
			assertEquals(track, playing.getSourceResId());
			assertTrue(playing.isReallyPlaying());
			assertTrue(previous == null || previous.getState() == ShadowMediaPlayer.State.END);
			assertEquals(View.VISIBLE, bubble.getVisibility());
			assertTrue(((AnimationDrawable) bubble.getBackground()).isRunning());
			assertNotNull(entrance.findViewById(R.id.rapmode_linear_wave).getAnimation());
			previous = playing;
		}
		// A preview lasts five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(ShadowMediaPlayer.State.END, previous.getState());
		assertEquals(View.GONE, bubble.getVisibility());

		entrance.findViewById(R.id.rapmode_btn_record).performClick();
		screen = Robolectric.buildActivity(RapModeRecordActivity.class, shadowOf(entrance).getNextStartedActivity()).setup();
		assertEquals(R.raw.rap3, backingTrack().getSourceResId());
		entrance.findViewById(R.id.rapmode_backtovoice).performClick();
		assertTrue(entrance.isFinishing());
	}

	@Test
	public void recordsAtOnceOverTheBackingTrackUntilStopped() throws Exception {
		RapModeRecordActivity rec = record(500);
		ShadowMediaPlayer beat = backingTrack();
		assertEquals(R.raw.rap1, beat.getSourceResId());
		assertTrue(beat.isReallyPlaying());
		TextView time = rec.findViewById(R.id.rapmode_record_time);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		await(() -> time.getText().toString().equals("Recording 0:02"));
		// The level wave draws the microphone's level, which it takes 50 ms after each reading.
		View wave = ((ViewGroup) rec.findViewById(R.id.rapmode_record_audiowaveview)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertTrue((int) ReflectionHelpers.getField(wave, "level") > 0);

		stopAndPlay(rec);
		assertEquals(ShadowMediaPlayer.State.END, beat.getState());
		byte[] wav = read("record.wav");
		assertEquals("RIFF", new String(wav, 0, 4));
		assertEquals(read("temp.raw").length + 44, wav.length);
		assertEquals(440, Host.frequency(wav, 44, wav.length - 44), 5);
		assertEquals(View.GONE, time.getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rapmode_record_bottom).getVisibility());
	}

	@Test
	public void sixtySecondsEndTheTakeWithTheTimeoutDialog() throws Exception {
		RapModeRecordActivity rec = record(300);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rec.getString(R.string.record_timeout_tital), shadowOf(timeout).getTitle().toString());
		assertEquals(ShadowMediaPlayer.State.END, backingTrack().getState());

		timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		await(() -> AudioQueue.getInstance().isFinished());
		assertEquals(new File(RAP + "temp.raw").length(), Host.played.size());
	}

	@Test
	public void playsTheTakeAsNormalCatAndCowAndStopsOnASecondPress() throws Exception {
		RapModeRecordActivity rec = record(1000);
		stopAndPlay(rec);
		int take = (int) new File(RAP + "temp.raw").length();
		assertEquals(take, Host.played.size());
		assertEquals(440, frequencyPlayed(), 5);
		assertMp3Of(take);

		int[] buttons = {R.id.rapmode_record_btncat, R.id.rapmode_record_btncow};
		double[] heard = {440 * 1.8, 440 * 0.7};
		for (int i = 0; i < buttons.length; i++) {
			Host.played.reset();
			rec.findViewById(buttons[i]).performClick();
			await(() -> AudioQueue.getInstance().isFinished());
			assertEquals(heard[i], frequencyPlayed(), heard[i] * 0.02);
			assertMp3Of(Host.played.size());
		}

		View normal = rec.findViewById(R.id.rapmode_record_btnnormal);
		normal.performClick();
		idle();
		assertEquals(R.drawable.btn_play, shadowOf(normal.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rapmode_record_img_playing_rap).getVisibility());
		Host.played.reset();
		normal.performClick();
		await(() -> AudioQueue.getInstance().isFinished());
		assertEquals(take, Host.played.size());
	}

	@Test
	public void savesTheMp3ToTheSdCardAndSaysSo() throws Exception {
		RapModeRecordActivity rec = record(500);
		stopAndPlay(rec);
		share(rec, R.id.save2sd);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		String saved = rec.getString(R.string.save_audio_finish);
		await(() -> saved.equals(String.valueOf(shadowOf(progress).getMessage())));
		File[] copies = copies();
		assertEquals(1, copies.length);
		assertArrayEquals(read("new.mp3"), Files.readAllBytes(copies[0].toPath()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(progress.isShowing());
	}

	@Test
	public void setsTheTakeAsPhoneMessageAndAlarmTone() throws Exception {
		RapModeRecordActivity rec = record(500);
		stopAndPlay(rec);
		Uri phone = ringtone(rec, R.id.layout_phone, RingtoneManager.TYPE_RINGTONE, R.string.Ring_phone_call_music);
		try (Cursor row = rec.getContentResolver().query(phone, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			String copy = row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA));
			assertTrue(copy.matches(".*/Rap/\\d{4}-.*\\.mp3"));
			assertArrayEquals(read("new.mp3"), Files.readAllBytes(Paths.get(copy)));
			assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
		}
		// The other types reuse the copy saved for this take and its media store row.
		assertEquals(phone, ringtone(rec, R.id.layout_msg, RingtoneManager.TYPE_NOTIFICATION, R.string.Ring_msg_music));
		assertEquals(phone, ringtone(rec, R.id.layout_alarm, RingtoneManager.TYPE_ALARM, R.string.Ring_alarm_music));
	}

	@Test
	public void backAsksToLeaveUntilToldNotToAskAgain() throws Exception {
		RapModeRecordActivity rec = record(300);
		stopAndPlay(rec);
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rec.getString(R.string.showbackAlertDialog_message), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(rec.isFinishing());
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(rec.isFinishing());

		leave();
		ShadowAlertDialog.reset();
		rec = record(300);
		stopAndPlay(rec);
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(rec.isFinishing());
	}

	@Test
	public void quitMenuEndsTheApp() throws Exception {
		RapModeRecordActivity rec = record(300);
		assertEquals("quit", shadowOf(rec).getOptionsMenu().findItem(1).getTitle().toString());
		shadowOf(rec).clickMenuItem(1);
		assertTrue(rec.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** The rap entrance, reached from the launcher's main screen. */
	private RapModeActivity entrance() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity main = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		main.findViewById(R.id.rap_mode).performClick();
		return Robolectric.buildActivity(RapModeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the record screen from the entrance; it records at once, here for about ms. */
	private RapModeRecordActivity record(long ms) throws Exception {
		RapModeActivity entrance = entrance();
		entrance.findViewById(R.id.rapmode_btn_record).performClick();
		screen = Robolectric.buildActivity(RapModeRecordActivity.class, shadowOf(entrance).getNextStartedActivity()).setup();
		Thread.sleep(ms);
		idle();
		return screen.get();
	}

	/** Stop ends the take and plays it as normal voice; waits until new.mp3 is written. */
	private static void stopAndPlay(RapModeRecordActivity rec) throws Exception {
		rec.findViewById(R.id.rapmode_record_btn_record).performClick();
		await(() -> AudioQueue.getInstance().isFinished());
	}

	private ShadowMediaPlayer backingTrack() {
		return shadowOf(players.stream().filter(MediaPlayer::isLooping).findFirst().get());
	}

	/** Picks a button of the share menu. */
	private static void share(RapModeRecordActivity rec, int button) {
		rec.findViewById(R.id.rapmode_record_btnshare).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(button).performClick();
		assertFalse(menu.isShowing());
		idle();
	}

	/** Picks a ringtone type; returns the media store row that became the default of that type. */
	private static Uri ringtone(RapModeRecordActivity rec, int choice, int type, int says) throws Exception {
		share(rec, R.id.set2ring);
		Dialog dialog = ShadowDialog.getLatestDialog();
		int toasts = ShadowToast.shownToastCount();
		dialog.findViewById(choice).performClick();
		assertFalse(dialog.isShowing());
		await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(rec.getString(says), ShadowToast.getTextOfLatestToast());
		return RingtoneManager.getActualDefaultRingtoneUri(rec, type);
	}

	private static double frequencyPlayed() {
		byte[] pcm = Host.played.toByteArray();
		return Host.frequency(pcm, 0, pcm.length);
	}

	/** new.mp3 is an unbroken chain of MPEG-1 Layer III frames at 44.1 kHz as long as the take. */
	private static void assertMp3Of(int pcmBytes) throws Exception {
		byte[] mp3 = read("new.mp3");
		int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
		int frames = 0;
		int at = 0;
		for (; at < mp3.length; frames++) {
			assertEquals(0xFF, mp3[at] & 0xFF);
			assertEquals(0xFA, mp3[at + 1] & 0xFE);
			assertEquals(0, mp3[at + 2] & 0x0C);
			int rate = kbps[(mp3[at + 2] & 0xF0) >> 4];
			assertTrue(rate > 0);
			at += 144000 * rate / 44100 + ((mp3[at + 2] >> 1) & 1);
		}
		assertEquals(mp3.length, at);
		assertEquals(pcmBytes / 2 / 1152.0, frames, 3);
	}

	/** The copies that saving makes, named by the time of the save. */
	private static File[] copies() {
		File[] copies = new File(RAP).listFiles((dir, name) -> name.matches("\\d{4}-.*\\.mp3"));
		return copies == null ? new File[0] : copies;
	}

	private static byte[] read(String name) throws Exception {
		return Files.readAllBytes(Paths.get(RAP + name));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private static void await(BooleanSupplier condition) throws Exception {
		for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.nanoTime() < end);
			idle();
		}
	}
}
