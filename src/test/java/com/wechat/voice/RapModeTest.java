/*
 * Drives rap mode from the launcher through its entrance and record screen. The tests check
 * backing track playback, the recorded take, its voice effects, and what saving it or setting it
 * as a tone leaves on disk. Every MediaPlayer the screens create is collected, so a test can pick
 * out a preview by its order or the backing track as the one that loops. Takes are started through
 * Host.record and ended through stopAndPlay, which returns only once the audio queue reports
 * new.mp3 written. The take's PCM lands in temp.raw and record.wav under Host.RAP, and whatever
 * the app plays is captured in Host.played.
 */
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
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.wechat.voice.activity.RapModeRecordActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rap mode from the launcher: the entrance, the take over a backing track, its effects, saving it.
 * The screens' own clock (System.currentTimeMillis) is the looper's, so a test can let 60 s pass;
 * it moves the clock rather than idling through that time, in which Robolectric's looping media
 * player would double its pending events at each turn of the backing track.
 */
@RunWith(VoiceTestRunner.class)
@Config(instrumentedPackages = "com.wechat.voice.activity")
public class RapModeTest {
	/**
	 * Copy-on-write because the screens can add players while the test is reading the list during
	 * its waits.
	 */
	private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

	@Rule
	public final Host.Run run = new Host.Run();

	@Before
	public void setUp() throws Exception {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Saved copies from earlier tests are removed so that the save test can count exactly one.
		for (File copy : Host.copies(Host.RAP)) {
			copy.delete();
		}
		// Without this file the cat effect plays the voice alone, and the mixing test relies on
		// that for its first reading.
		new File(Host.APP + "rap_01.wav").delete();
	}

	@Test
	public void entrancePlaysTheBackingTracksInTurnAndOpensTheRecordScreen() throws Exception {
		Activity entrance = Host.rapMode();
		ImageView bubble = entrance.findViewById(R.id.rapmode_img_bubble_playing_rap);
		ShadowMediaPlayer previous = null;
		// Each press of the music button moves on to the next track in this order and stops the
		// one before.
		for (int track : new int[] {R.raw.rap1, R.raw.rap2, R.raw.rap3}) {
			entrance.findViewById(R.id.rapmode_btn_bgmusic).performClick();
			ShadowMediaPlayer playing = shadowOf(players.get(players.size() - 1));
			assertEquals(track, playing.getSourceResId());
			assertTrue(playing.isReallyPlaying());
			// The first pass has no previous player. After that, the player of the earlier track
			// must be in END.
			assertTrue(previous == null || previous.getState() == ShadowMediaPlayer.State.END);
			assertEquals(View.VISIBLE, bubble.getVisibility());
			assertTrue(((AnimationDrawable) bubble.getBackground()).isRunning());
			assertNotNull(entrance.findViewById(R.id.rapmode_linear_wave).getAnimation());
			previous = playing;
		}
		// A preview lasts five seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After the five seconds the last preview player is released and the bubble is hidden.
		assertEquals(ShadowMediaPlayer.State.END, previous.getState());
		assertEquals(View.GONE, bubble.getVisibility());

		// A 0 ms take still opens the record screen, and its backing track is the last one
		// previewed, rap3.
		Host.record(entrance, 0);
		assertEquals(R.raw.rap3, backingTrack().getSourceResId());
		// The back-to-voice button closes the entrance.
		entrance.findViewById(R.id.rapmode_backtovoice).performClick();
		assertTrue(entrance.isFinishing());
	}

	@Test
	public void recordsAtOnceOverTheBackingTrackUntilStopped() throws Exception {
		// Recording starts as soon as the screen opens, with the backing track looping underneath.
		RapModeRecordActivity rec = record(500);
		ShadowMediaPlayer beat = backingTrack();
		assertEquals(R.raw.rap1, beat.getSourceResId());
		assertTrue(beat.isReallyPlaying());
		TextView time = rec.findViewById(R.id.rapmode_record_time);
		// Moving the clock by two seconds updates the timer without running the looping player's
		// events, which idling would do.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		// The timer shows minutes and zero-padded seconds, so two seconds reads 0:02.
		Host.await(() -> time.getText().toString().equals("Recording 0:02"));
		// The level wave draws the microphone's level, which it takes 50 ms after each reading.
		View wave = ((ViewGroup) rec.findViewById(R.id.rapmode_record_audiowaveview)).getChildAt(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The view's private level field is read by reflection, and a value above zero shows a
		// reading arrived.
		assertTrue((int) ReflectionHelpers.getField(wave, "level") > 0);

		stopAndPlay(rec);
		assertEquals(ShadowMediaPlayer.State.END, beat.getState());
		byte[] wav = read("record.wav");
		assertEquals("RIFF", new String(wav, 0, 4));
		// The WAV is the raw take with the canonical 44-byte RIFF header in front. For example,
		// 88200 raw bytes give an 88244-byte file.
		assertEquals(read("temp.raw").length + 44, wav.length);
		// Host.frequency measures only the data after the header, and the recorded tone must come
		// out at 440 Hz within 5 Hz.
		assertEquals(440, Host.frequency(wav, 44, wav.length - 44), 5);
		assertEquals(View.GONE, time.getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rapmode_record_bottom).getVisibility());
	}

	@Test
	public void sixtySecondsEndTheTakeWithTheTimeoutDialog() throws Exception {
		RapModeRecordActivity rec = record(300);
		// Sixty seconds on the clock is the limit of a take.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rec.getString(R.string.record_timeout_tital), shadowOf(timeout).getTitle().toString());
		// The backing track is stopped when the timeout ends the take.
		assertEquals(ShadowMediaPlayer.State.END, backingTrack().getState());

		timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Host.await(() -> AudioQueue.getInstance().isFinished());
		// Confirming the dialog plays the take as normal voice, so the bytes played equal the
		// length of temp.raw.
		assertEquals(new File(Host.RAP + "temp.raw").length(), Host.played.size());
	}

	@Test
	public void playsTheTakeAsNormalCatAndCowAndStopsOnASecondPress() throws Exception {
		RapModeRecordActivity rec = record(1000);
		stopAndPlay(rec);
		// temp.raw holds the take's PCM, so its length is the byte count that a normal playback
		// must produce.
		int take = (int) new File(Host.RAP + "temp.raw").length();
		assertEquals(take, Host.played.size());
		assertEquals(440, frequencyPlayed(), 5);
		assertMp3Of(take);

		int[] buttons = {R.id.rapmode_record_btncat, R.id.rapmode_record_btncow};
		// Cat raises the pitch by 1.8 and cow lowers it by 0.7, giving 792 Hz and 308 Hz. Each may
		// be off by 2%, which is about 15.8 Hz and 6.2 Hz.
		double[] heard = {440 * 1.8, 440 * 0.7};
		for (int i = 0; i < buttons.length; i++) {
			// The capture is cleared before each effect so that it holds only that playback.
			Host.played.reset();
			rec.findViewById(buttons[i]).performClick();
			Host.await(() -> AudioQueue.getInstance().isFinished());
			assertEquals(heard[i], frequencyPlayed(), heard[i] * 0.02);
			// new.mp3 is rewritten for each effect and must match that playback's length, not the
			// take's.
			assertMp3Of(Host.played.size());
		}

		View normal = rec.findViewById(R.id.rapmode_record_btnnormal);
		normal.performClick();
		// After one press, the button shows the play drawable and the playing picture is visible.
		idle();
		assertEquals(R.drawable.btn_play, shadowOf(normal.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.rapmode_record_img_playing_rap).getVisibility());
		Host.played.reset();
		// After a second press, the whole take has been played once more, so the capture again
		// holds exactly the take's bytes.
		normal.performClick();
		Host.await(() -> AudioQueue.getInstance().isFinished());
		assertEquals(take, Host.played.size());
	}

	@Test
	public void catVoiceIsMixedWithTheBackgroundTrack() throws Exception {
		RapModeRecordActivity rec = record(500);
		stopAndPlay(rec);
		View cat = rec.findViewById(R.id.rapmode_record_btncat);
		Host.played.reset();
		cat.performClick();
		Host.await(() -> AudioQueue.getInstance().isFinished());
		// The voice is captured first, while no background file exists.
		short[] voice = Host.samples(Host.played.toByteArray(), 0, Host.played.size());

		// A rising background, longer than the take: each sample of the voice is mixed as 16-bit
		// sound with the background's sample in step with it, from the one after the first block's.
		short[] level = new short[5 * Host.RATE];
		// Samples rise from 0 to 3999 and then wrap, so every position has a known value.
		for (int i = 0; i < level.length; i++) {
			level[i] = (short) (i % 4000);
		}
		// The file is written under Host.APP, where the cat effect looks for its background.
		Host.wav(Host.APP + "rap_01.wav", level);
		Host.played.reset();
		cat.performClick();
		Host.await(() -> AudioQueue.getInstance().isFinished());
		for (int i = 0; i < voice.length; i++) {
			// The background is read 1024 samples ahead of the voice.
			int background = level[1024 + i];
			// Each pair is combined as a + b - (a*b >> 16) and cast back to 16 bits. For example,
			// voice 1000 and background 2000 give a product of 2000000, which shifts down to 30,
			// so the result is 2970.
			voice[i] = (short) (voice[i] + background - (voice[i] * background >> 16));
		}
		assertArrayEquals(voice, Host.samples(Host.played.toByteArray(), 0, Host.played.size()));
	}

	@Test
	public void savesTheMp3ToTheSdCardAndSaysSo() throws Exception {
		RapModeRecordActivity rec = record(500);
		stopAndPlay(rec);
		// Choosing save closes the share popup at once.
		assertFalse(Host.share(rec, R.id.save2sd).isShowing());
		idle();
		// The save progress is the latest dialog once the main looper has run.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		String saved = rec.getString(R.string.save_audio_finish);
		Host.await(() -> saved.equals(String.valueOf(shadowOf(progress).getMessage())));
		File[] copies = Host.copies(Host.RAP);
		assertEquals(1, copies.length);
		// The single copy in Rap has the same bytes as new.mp3.
		assertArrayEquals(read("new.mp3"), Files.readAllBytes(copies[0].toPath()));
		// The progress dialog closes 1.5 s after saving has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertFalse(progress.isShowing());
	}

	@Test
	public void setsTheTakeAsPhoneMessageAndAlarmTone() throws Exception {
		RapModeRecordActivity rec = record(500);
		stopAndPlay(rec);
		ContentValues row = Host.ringtones(rec);
		String copy = row.getAsString(MediaStore.MediaColumns.DATA);
		// The copy is kept in the Rap folder, under a name that starts with four digits and a dash
		// and ends in .mp3.
		assertTrue(copy.matches(".*/Rap/\\d{4}-.*\\.mp3"));
		assertArrayEquals(read("new.mp3"), Files.readAllBytes(Paths.get(copy)));
		// An IS_RINGTONE value of 1 marks the row as a ringtone.
		assertEquals(1, (int) row.getAsInteger(MediaStore.Audio.Media.IS_RINGTONE));
	}

	@Test
	public void setsTheRingtoneChosenWhileTheTakeIsStillConverting() throws Exception {
		RapModeRecordActivity rec = record(1000);
		// A second press of record stops the take, and conversion then runs while the test picks
		// the ringtone.
		rec.findViewById(R.id.rapmode_record_btn_record).performClick();
		// This check runs right away to make sure the ringtone is chosen before encoding ends.
		assertFalse(AudioQueue.getInstance().isFinished());
		Uri tone = Host.ringtone(rec, RingtoneManager.TYPE_RINGTONE);
		try (Cursor row = rec.getContentResolver().query(tone, null, null, null, null)) {
			assertTrue(row.moveToFirst());
			// The row's file equals the finished new.mp3, so the ringtone is the whole converted
			// take rather than part of it.
			assertArrayEquals(read("new.mp3"), Files.readAllBytes(Paths.get(row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)))));
		}
	}

	@Test
	public void backAsksToLeaveUntilToldNotToAskAgain() throws Exception {
		RapModeRecordActivity rec = record(300);
		stopAndPlay(rec);
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rec.getString(R.string.showbackAlertDialog_message), shadowOf(ask).getMessage().toString());
		// The negative button keeps the screen open.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(rec.isFinishing());
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		// The neutral button leaves the screen and, as the rest of the test shows, stops the
		// question from being asked again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(rec.isFinishing());

		// Host.finish ends the current screens, and the dialog record is cleared so that a later
		// dialog cannot be confused with this one.
		Host.finish();
		ShadowAlertDialog.reset();
		rec = record(300);
		stopAndPlay(rec);
		rec.findViewById(R.id.rapmode_record_btnback).performClick();
		// The choice outlives the screen, so back now leaves without any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(rec.isFinishing());
	}

	@Test
	public void quitMenuEndsTheApp() throws Exception {
		RapModeRecordActivity rec = record(300);
		// The options menu's item with id 1 is titled quit.
		assertEquals("quit", shadowOf(rec).getOptionsMenu().findItem(1).getTitle().toString());
		shadowOf(rec).clickMenuItem(1);
		assertTrue(rec.isFinishing());
		// Quitting also kills the app's own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Opens the record screen from the launcher through rap mode's entrance; it records at once, here for ms. */
	private static RapModeRecordActivity record(int ms) throws Exception {
		return Host.record(Host.rapMode(), ms);
	}

	/** Stop ends the take and plays it as normal voice; waits until new.mp3 is written. */
	private static void stopAndPlay(RapModeRecordActivity rec) throws Exception {
		rec.findViewById(R.id.rapmode_record_btn_record).performClick();
		Host.await(() -> AudioQueue.getInstance().isFinished());
	}

	private ShadowMediaPlayer backingTrack() {
		// The backing track is the player that loops, while previews are found by order instead.
		// get() fails the test if no player loops.
		return shadowOf(players.stream().filter(MediaPlayer::isLooping).findFirst().get());
	}

	private static double frequencyPlayed() {
		byte[] pcm = Host.played.toByteArray();
		return Host.frequency(pcm, 0, pcm.length);
	}

	/** new.mp3 is an unbroken chain of MPEG-1 Layer III frames at 44.1 kHz as long as the take. */
	private static void assertMp3Of(int pcmBytes) throws Exception {
		// Bytes halve to samples, and one Layer III frame holds 1152 samples. For example, 88200
		// bytes give about 38.3 frames, and the count may differ by up to 3.
		assertEquals(pcmBytes / 2 / 1152.0, Host.mp3Frames(read("new.mp3")), 3);
	}

	private static byte[] read(String name) throws Exception {
		return Files.readAllBytes(Paths.get(Host.RAP + name));
	}

	private static void idle() {
		// Runs whatever is queued on the main looper now, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
