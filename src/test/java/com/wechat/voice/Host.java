package com.wechat.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wechat.voice.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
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
				return size;
			}

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				for (int i = 0; i + 1 < size; i += 2) {
					short s = (short) (12000 * Math.sin(2 * Math.PI * hz * n++ / RATE));
					data[offset + i] = (byte) s;
					data[offset + i + 1] = (byte) (s >> 8);
				}
				return size;
			}
		});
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
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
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
