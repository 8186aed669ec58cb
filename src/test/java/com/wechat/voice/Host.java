package com.wechat.voice;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.wechat.voice.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run under Robolectric, shared by the launcher and the tests: the stand-in
 * server on this machine, the device's external storage, media info for MediaPlayer, a microphone
 * that hears a sine, and what the app plays through AudioTrack.
 */
public final class Host {
	public static final int RATE = 44100;
	/** Every byte the app wrote to an AudioTrack since start(), in order. */
	public static final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

	private Host() {
	}

	public static void start() throws IOException {
		StubServer.start(80);
		// A device's external storage is /sdcard, whose file system ignores case: the code names the
		// app's folder both "Wechat Voice" and "WeChat Voice".
		Files.createDirectories(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		Path alias = Paths.get("/sdcard/WeChat Voice");
		if (!Files.exists(alias, LinkOption.NOFOLLOW_LINKS)) {
			Files.createSymbolicLink(alias, Paths.get("Wechat Voice"));
		}
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		played.reset();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			synchronized (played) {
				played.write(data, 0, data.length);
			}
		});
		microphone(440);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	/**
	 * The media store of the devices that the app was written for, which keeps the file path (_data)
	 * that the app gives; Robolectric's own one refuses it, as newer devices do.
	 */
	public static class MediaStoreProvider extends ContentProvider {
		private SQLiteDatabase db;

		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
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
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		public String getType(Uri uri) {
			try (Cursor c = query(uri, new String[] { "mime_type" }, null, null, null)) {
				return c.moveToFirst() ? c.getString(0) : null;
			}
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}
	}

	/** From now on the microphone hears a sine of this frequency, 16-bit mono at RATE. */
	public static void microphone(double hz) {
		ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
			private long n;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					data[offset + i] = (short) (12000 * Math.sin(2 * Math.PI * hz * n++ / RATE));
				}
				pace(size, blocking);
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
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
			Thread.sleep(blocking ? samples * 1000L / RATE : 0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The frequency of 16-bit little-endian mono PCM at RATE, from its rising zero crossings. */
	public static double frequency(byte[] pcm, int offset, int length) {
		int crossings = 0, first = -1, last = -1;
		short previous = 0;
		for (int i = offset; i + 1 < offset + length; i += 2) {
			short s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			if (previous < 0 && s >= 0) {
				if (first < 0) {
					first = i;
				} else {
					crossings++;
				}
				last = i;
			}
			previous = s;
		}
		return crossings == 0 ? 0 : crossings * (double) RATE / ((last - first) / 2);
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Creates, starts and resumes the activity that an intent the app started names. */
	public static Activity open(Intent intent) throws Exception {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		opened.add(screen);
		return screen.get();
	}

	/**
	 * Closes every screen that open() opened, as leaving the app does, and waits until their threads
	 * have ended: a recording thread that outlived its test would spin on the next test's microphone.
	 */
	public static void finish() throws InterruptedException {
		for (ActivityController<? extends Activity> screen : opened) {
			screen.close();
		}
		opened.clear();
		Thread test = Thread.currentThread();
		await(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != test
				&& Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.wechat.voice.activity."))));
	}

	/** Runs the main looper, where the app's threads post their results, until done holds (10 s at most). */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			ShadowLooper.idleMainLooper();
		}
	}
}
