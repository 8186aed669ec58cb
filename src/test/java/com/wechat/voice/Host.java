/*
 * Sets up the host's side of every Robolectric run and drives the app as a user and WeChat would.
 * start() resets the local server, the app's static settings and encoder queue, storage, media
 * info, the sine microphone and the capture of AudioTrack output. open() keeps every activity
 * controller it builds in opened, and finish() closes them and waits for the app's threads, so the
 * two bracket each test as Run does. The helpers in between click through screens and then poll
 * with await(), which pumps the main looper until the app's threads have posted their results.
 */
package com.wechat.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.wechat.voice.activity.RapModeActivity;
import com.wechat.voice.activity.RapModeRecordActivity;
import com.wechat.voice.activity.ShowFromWXActivity;
import com.wechat.voice.stubserver.StubServer;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.MultipleFailureException;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * The host's part of a run under Robolectric, shared by the launcher and the tests: the stand-in
 * server on this machine, the device's external storage, media info for MediaPlayer, a microphone
 * that hears a sine, and what the app plays through AudioTrack; then the user's and WeChat's part
 * that several tests take: opening the app's screens as the app starts them, and closing them.
 */
public final class Host {
	/**
	 * Shared by the microphone, frequency(), wav() and take(); all PCM here is 16-bit mono, so one
	 * second is 2 * RATE = 88200 bytes.
	 */
	public static final int RATE = 44100;
	/** The app's folder, and rap mode's in it. */
	public static final String APP = "/sdcard/Wechat Voice/", RAP = APP + "Rap/";
	/** Every byte the app wrote to an AudioTrack since start(), in order. */
	public static final ByteArrayOutputStream played = new ByteArrayOutputStream();
	/**
	 * Every controller that open() built since the last finish(), which closes and empties it.
	 */
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	private Host() {
	}

	/**
	 * Each test a new start of the app (start()), whose screens are closed after it and whose
	 * threads have then ended (finish()): {@code @Rule public final Host.Run run = new Host.Run();}
	 */
	public static final class Run implements TestRule {
		@Override
		public Statement apply(Statement test, Description description) {
			return new Statement() {
				@Override
				public void evaluate() throws Throwable {
					// start() runs before the body and finish() runs even when the body failed, so
					// the next test never inherits open screens or live recording threads.
					start();
					List<Throwable> failures = new ArrayList<>();
					try {
						test.evaluate();
					} catch (Throwable failure) {
						failures.add(failure);
					}
					try {
						finish();
					} catch (Throwable failure) {
						failures.add(failure);
					}
					// Throws nothing when both steps passed, the single failure when one failed,
					// or both together, so a failing finish() cannot hide the test's own failure.
					MultipleFailureException.assertEmpty(failures);
				}
			};
		}
	}

	/** A new start of the app: a server that holds nothing yet, and the process's settings and encoder queue as they start. */
	public static void start() throws IOException {
		StubServer.start(80);
		StubServer.requests.clear();
		StubServer.clips.clear();
		// Static state is set back by hand here, as a fresh process would have it.
		AppConfig.lastStyle = -1;
		AppConfig.exitOnResume = false;
		AudioQueue.getInstance().clear();
		// A device's external storage is /sdcard, whose file system ignores case: the code names the
		// app's folder both "Wechat Voice" and "WeChat Voice".
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		Path alias = Paths.get("/sdcard/WeChat Voice");
		// NOFOLLOW_LINKS makes an existing link count as present even before its target folder
		// exists, so a later start does not try to create it again.
		if (!Files.exists(alias, LinkOption.NOFOLLOW_LINKS)) {
			// The relative target resolves against /sdcard, the link's own folder, so both
			// spellings reach one directory.
			Files.createSymbolicLink(alias, Paths.get("Wechat Voice"));
		}
		// Every data source given to MediaPlayer reports 1000 ms long with no preparation delay,
		// so playback completes without real decoding.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Emptied before the listener is added; the listener writes under played's lock because
		// audio arrives on the app's playback threads while tests read the buffer.
		played.reset();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
		// 440 Hz is the default that the frequency assertions in the tests expect.
		microphone(440);
		// Registered under MediaStore's authority, so the app's resolver calls for media reach
		// MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The media store of the devices that the app was written for, which keeps the file path (_data)
	 * that the app gives; Robolectric's own one refuses it, as newer devices do.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			// A null path gives an in-memory database, so each provider starts with an empty
			// table.
			db = SQLiteDatabase.create(null);
			// One table serves every media URI, holding the path, title, type and ringtone flags.
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
					+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			boolean row = uri.getPathSegments().size() > 3;
			return db.query("files", columns, row ? "_id=?" : where, row ? new String[] { uri.getLastPathSegment() } : args,
					null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			// db.insert gives the new row id, -1 on failure, which is appended to the caller's URI
			// to form the row's URI.
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		public String getType(Uri uri) {
			try (Cursor c = query(uri, new String[] { "mime_type" }, null, null, null)) {
				// Null when no row matches.
				return c.moveToFirst() ? c.getString(0) : null;
			}
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			// Updates and deletes change nothing and report zero rows.
			return 0;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * The host's audio effects as a device reports them: Robolectric's Visualizer answers its static
	 * capture limits with nothing. Registered for every run in robolectric.properties.
	 */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			// Capture sizes from 128 to 1024 and a maximum rate of 20000 mHz, so the app's
			// Visualizer setup gets usable limits.
			return new int[] { 128, 1024 };
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			return 20000;
		}
	}

	/** From now on the microphone hears a sine of this frequency, 16-bit mono at RATE. */
	public static void microphone(double hz) {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			// The sample counter lives across reads, so consecutive reads continue the sine
			// without a phase jump.
			private long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					// Sample n is 12000 * sin(2π * hz * n / RATE), well inside the 16-bit range of
					// ±32767.
					data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * n++ / RATE));
				}
				pace(size, blocking);
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each sample fills two bytes, low byte first; an odd size leaves its last byte
				// unwritten, yet the full size is reported as read.
				for (int i = 0; i + 1 < size; i += 2) {
					short s = (short) (12000 * Math.sin(2 * Math.PI * hz * n++ / RATE));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				pace(size / 2, blocking);
				return size;
			}
		});
	}

	/** A microphone's blocking read returns when it has heard the samples, so a take lasts as long as the run lets it. */
	private static void pace(int samples, boolean blocking) {
		try {
			// Sleeps as long as the samples last in real time: 4410 samples at 44100 Hz is 100 ms.
			// Non-blocking reads return at once.
			Thread.sleep(blocking ? samples * 1000L / RATE : 0);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the reading thread can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** The frequency of 16-bit little-endian mono PCM at RATE, from its rising zero crossings. */
	public static double frequency(byte[] pcm, int offset, int length) {
		int crossings = 0, first = -1, last = -1;
		short previous = 0;
		// Steps two bytes at a time; a trailing odd byte is ignored.
		for (int i = offset; i + 1 < offset + length; i += 2) {
			// The low byte is masked to 0-255 and the high byte keeps its sign, giving the signed
			// little-endian sample.
			short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			if (previous < 0 && s >= 0) {
				// The first rising crossing only opens the span; each later one closes one period.
				if (first < 0) {
					first = i;
				} else {
					crossings++;
				}
				last = i;
			}
			previous = s;
		}
		// Periods over the span: 10 crossings across 2004 bytes (1002 samples) give 10 * 44100 /
		// 1002 ≈ 440 Hz. Fewer than two crossings give 0, and last - first is always even because
		// i steps by two.
		return crossings == 0 ? 0 : crossings * (double) RATE / ((last - first) / 2);
	}

	/** 16-bit little-endian PCM as its samples. */
	public static short[] samples(byte[] pcm, int offset, int length) {
		short[] samples = new short[length / 2];
		// The wrapped buffer starts at offset, and the short view reads from there in
		// little-endian order; an odd length drops its last byte.
		ByteBuffer.wrap(pcm, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		return samples;
	}

	/** Writes a WAV file of these 16-bit mono samples at RATE. */
	public static void wav(String path, short... samples) throws IOException {
		// The 44-byte canonical header is followed by two bytes per sample.
		ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples.length).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size is the file length less 8. The 16-byte fmt chunk holds PCM (1), one
		// channel, RATE, a byte rate of 2 * RATE, a block align of 2 and 16 bits. The data chunk
		// size follows.
		wav.put("RIFF".getBytes()).putInt(36 + 2 * samples.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(RATE).putInt(2 * RATE).putShort((short) 2).putShort((short) 16).put("data".getBytes())
				.putInt(2 * samples.length).asShortBuffer().put(samples);
		Files.write(Paths.get(path), wav.array());
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER activity.
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that an intent the app started names. */
	public static Activity open(Intent intent) throws Exception {
		// setup() takes the activity through create, start, post-create and resume and makes it
		// visible; the intent must name a component.
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Kept so that finish() closes it.
		opened.add(screen);
		return screen.get();
	}

	/** Opens the screen that the app last started of this class. */
	public static <T extends Activity> T open(Class<T> screen) throws Exception {
		return screen.cast(open(started(screen)));
	}

	/** The intent with which the app last started this screen, once it has. */
	public static Intent started(Class<? extends Activity> screen) throws InterruptedException {
		// Matches by class name, so intents without a component never match.
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()));
	}

	/**
	 * The last intent that the app started an activity with and that is wanted, once there is one;
	 * the starts after it (an update check's dialog, for one) are passed over.
	 */
	public static Intent started(Predicate<Intent> wanted) throws InterruptedException {
		Intent[] found = new Intent[1];
		await(() -> {
			// Pops started intents until one is wanted: unwanted ones popped on the way are
			// dropped, and the loop stops at the first match, so later starts stay queued. found
			// lives across polls, so a match ends the wait.
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				found[0] = wanted.test(i) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Rap mode's entrance, from the launcher's main screen. */
	public static Activity rapMode() throws Exception {
		Activity main = launch();
		main.findViewById(R.id.rap_mode).performClick();
		return open(started(RapModeActivity.class));
	}

	/** Opens the record screen from rap mode's entrance; it records at once: returns once ms of the take are written. */
	public static RapModeRecordActivity record(Activity entrance, int ms) throws Exception {
		// Deleted first so take() measures this take's file and not a leftover of the same name.
		new File(RAP + "temp.raw").delete();
		entrance.findViewById(R.id.rapmode_btn_record).performClick();
		RapModeRecordActivity screen = open(RapModeRecordActivity.class);
		take(RAP + "temp.raw", ms);
		// Runs what the recording thread posted in the meantime.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** Waits until the app has written ms of what the microphone hears to this file (16-bit mono). */
	public static void take(String raw, int ms) throws InterruptedException {
		File file = new File(raw);
		// ms of 16-bit mono at RATE, in bytes: 1500 ms needs 1500 * 44100 * 2 / 1000 = 132300.
		// RATE is widened to long before multiplying.
		await(() -> file.length() >= ms * (long) RATE * 2 / 1000);
	}

	/**
	 * The screen that a clip sent through WeChat opens on: its play link, as WeChat hands it over.
	 */
	public static ShowFromWXActivity clip(String audioId) throws Exception {
		// setClass pins the component so open() can resolve it, while the data URI carries the
		// play link.
		return (ShowFromWXActivity) open(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.baseUrl + "play/index.html?audioid="
				+ audioId + "&type=Cat&system=android")).setClass(RuntimeEnvironment.getApplication(), ShowFromWXActivity.class));
	}

	/** Opens the screen's share popup and taps this button of it (none for 0); gives the popup. */
	public static PopupWindow share(Activity screen, int button) {
		// The share button depends on the screen: the WeChat clip screen, the record screen, or
		// any other screen's send button.
		screen.findViewById(screen instanceof ShowFromWXActivity ? R.id.temppage_share
				: screen instanceof RapModeRecordActivity ? R.id.rapmode_record_btnshare : R.id.send).performClick();
		// The application's most recent popup, taken as the one this click opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (button != 0) {
			popup.getContentView().findViewById(button).performClick();
		}
		return popup;
	}

	/**
	 * Sets the screen's clip as the ringtone of this type (RingtoneManager's phone, message or alarm)
	 * from its share popup; gives the default of that type once the app has said it is set.
	 */
	public static Uri ringtone(Activity screen, int type) throws InterruptedException {
		share(screen, R.id.set2ring);
		// Counted before the click, so the wait below is for a new toast and not an earlier one.
		int toasts = ShadowToast.shownToastCount();
		// Picks the dialog row for the type; any type other than ringtone or notification taps the
		// alarm row.
		ShadowDialog.getLatestDialog().findViewById(type == RingtoneManager.TYPE_RINGTONE ? R.id.layout_phone
				: type == RingtoneManager.TYPE_NOTIFICATION ? R.id.layout_msg : R.id.layout_alarm).performClick();
		await(() -> ShadowToast.shownToastCount() > toasts);
		return RingtoneManager.getActualDefaultRingtoneUri(screen, type);
	}

	/**
	 * Sets the screen's clip as the phone, message and alarm sound from its share popup; each says
	 * so, and all three defaults are one media store row: gives that row.
	 */
	public static ContentValues ringtones(Activity screen) throws InterruptedException {
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
		int[] says = { R.string.Ring_phone_call_music, R.string.Ring_msg_music, R.string.Ring_alarm_music };
		Uri[] set = new Uri[types.length];
		for (int i = 0; i < types.length; i++) {
			set[i] = ringtone(screen, types[i]);
			// Checked right after each set because the next set replaces the latest toast.
			assertEquals(screen.getString(says[i]), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(set[0], set[1]);
		assertEquals(set[0], set[2]);
		ContentValues row = new ContentValues();
		// Resolved through MediaStoreProvider, which finds the row by the URI's trailing id.
		try (Cursor found = screen.getContentResolver().query(set[0], null, null, null, null)) {
			assertTrue(found.moveToFirst());
			DatabaseUtils.cursorRowToContentValues(found, row);
		}
		return row;
	}

	/** The app saved copies of clips in this folder, named for the time of the save. */
	public static File[] copies(String dir) {
		// Four digits and then five dash-separated two-digit fields, ending in .mp3. listFiles
		// gives null for a missing folder, which is turned into an empty array.
		File[] copies = new File(dir).listFiles((folder, name) -> name.matches("\\d{4}(-\\d\\d){5}\\.mp3"));
		return copies == null ? new File[0] : copies;
	}

	/** The number of MPEG-1 Layer III frames at 44.1 kHz that the file is made of end to end; 0 if it is no such chain. */
	public static int mp3Frames(byte[] mp3) {
		int[] kbps = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
		int frames = 0, at = 0;
		// Each header needs 0xFF, then 0xFA or 0xFB (MPEG-1 Layer III, either CRC flag), a
		// sampling index of 0 (44.1 kHz), and a bitrate index that is neither free nor invalid.
		for (int rate; at + 2 < mp3.length && (mp3[at] & 0xff) == 0xff && (mp3[at + 1] & 0xfe) == 0xfa
				&& (mp3[at + 2] & 0x0c) == 0 && (rate = kbps[(mp3[at + 2] & 0xf0) >> 4]) > 0; frames++) {
			// Frame length is 144 * bitrate / 44100 bytes plus the padding bit: 128 kbps gives 417
			// bytes, or 418 when padded.
			at += 144000 * rate / 44100 + ((mp3[at + 2] >> 1) & 1);
		}
		// The chain must end exactly at the file's end; a tag, stray bytes or a cut frame anywhere
		// makes the count 0.
		return at == mp3.length ? frames : 0;
	}

	/** WeChat's package at this version, with the launcher activity that opening WeChat starts. */
	public static void installWeChat(int versionCode) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = IWXAPI.WECHAT_PACKAGE;
		wechat.versionCode = versionCode;
		// Installed at versionCode, so the app's version checks see this WeChat.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
		ComponentName launcher = new ComponentName(IWXAPI.WECHAT_PACKAGE, "com.tencent.mm.ui.LauncherUI");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		// The MAIN/LAUNCHER filter lets a launch intent for WeChat's package resolve.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
	}

	/** What the app last broadcast to WeChat with this action, or null. */
	public static Intent sentToWeChat(String action) {
		Intent last = null;
		// Broadcasts are scanned oldest first and each match replaces the previous, so the newest
		// one wins.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction()) && IWXAPI.WECHAT_PACKAGE.equals(i.getPackage())) {
				last = i;
			}
		}
		return last;
	}

	/**
	 * Closes every screen that open() opened, as leaving the app does, and waits until their threads
	 * have ended: a recording thread that outlived its test would spin on the next test's microphone.
	 */
	public static void finish() throws InterruptedException {
		for (ActivityController<? extends Activity> screen : opened) {
			// close() takes each screen through pause, stop and destroy.
			screen.close();
		}
		opened.clear();
		Thread test = Thread.currentThread();
		// Waits until no thread other than the test's has a frame in the app's activity package;
		// one still running there after 10 s fails the wait.
		await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != test
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.wechat.voice.activity."))));
	}

	/** The text of the latest toast, once there is one. */
	public static String toast() throws InterruptedException {
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper, where the app's threads post their results, until done holds (10 s at most). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each pump, so one that already holds returns without
		// running the looper; the 5 ms sleep lets background threads move on between checks.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
		}
	}
}
