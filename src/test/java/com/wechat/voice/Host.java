package com.wechat.voice;

import com.wechat.voice.stubserver.StubServer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The host's part of a run under Robolectric, shared by the launcher and the tests: the stand-in
 * server on this machine, the device's external storage, media info for MediaPlayer, a microphone
 * that hears a sine, what the app plays through AudioTrack, and the device's media store.
 */
public final class Host {
	public static final int RATE = 44100;
	/** Every byte the app wrote to an AudioTrack since start(), in order. */
	public static final ByteArrayOutputStream played = new ByteArrayOutputStream();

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

	/** The device's media store: the files' rows, by path, with the columns the app writes. */
	public static class MediaStoreProvider extends ContentProvider {
		private static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			if (db != null) {
				db.close();
			}
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
					+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			boolean row = uri.getPathSegments().size() > 3;
			return db.query("files", columns, row ? "_id=?" : where, row ? new String[] {uri.getLastPathSegment()} : args,
					null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert("files", null, values));
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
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
				return pace(size, size);
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					short s = (short) (12000 * Math.sin(2 * Math.PI * hz * n++ / RATE));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				return pace(size / 2, size);
			}
		});
	}

	/** A microphone hands over its samples in real time: the reader waits as long as they last. */
	private static int pace(int samples, int result) {
		try {
			Thread.sleep(samples * 1000L / RATE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return result;
	}

	/** A device's visualizer reports its capture sizes and rate, which Robolectric's leaves out. */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			return new int[] {128, 1024};
		}

		@Implementation
		protected static int getMaxCaptureRate() {
			return 20000;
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
}
