/*
 * Feeds a rising ramp of 16-bit little-endian samples through both echo classes in 1000-byte
 * blocks and compares the bytes each returns once input has ended, then loads a four-sample WAV
 * into SoundMix and checks the average level it reports. Both echo tests share assertTailInOrder,
 * which takes each echo's process and tail-read methods as Block and Tail method references, so
 * the two echoes are driven the same way after being sized with the clip length.
 */
package com.wechat.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The sound classes on plain 16-bit mono PCM where no screen reaches their part: the echoes' tails
 * (Echo for the rap record screen, EchoEffect for the main screen) and the background's level
 * (SoundMix, which the rap record screen mixes through).
 */
@RunWith(VoiceTestRunner.class)
public class SoundEffectsTest {
	/** The echoes' delay in bytes, and a clip 1000 bytes longer. */
	private static final int DELAY = 22050, LENGTH = DELAY + 1000;

	/**
	 * Matches the (in, out, length) shape of both echoes' block methods, so Echo::Process and
	 * EchoEffect::process both fit it.
	 */
	interface Block {
		void process(byte[] in, byte[] out, int length);
	}

	/**
	 * Returns the count of bytes written into out; a result of 0 or less ends the read loop in
	 * assertTailInOrder.
	 */
	interface Tail {
		int read(byte[] out, int length);
	}

	/**
	 * Runs samples 0, 1, 2 ... through the echo in blocks of 1000 bytes and reads its tail: the
	 * clip's last delay of samples at half level, oldest first.
	 */
	private static void assertTailInOrder(Block echo, Tail tail) {
		// Each sample's value is its index, so the 23050-byte clip holds samples 0 to 11524; the
		// short counter never reaches its wrap at 32767.
		ByteBuffer clip = ByteBuffer.allocate(LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		for (short s = 0; clip.hasRemaining(); s++) {
			clip.putShort(s);
		}
		byte[] out = new byte[2048];
		// 23050 bytes are 23 full blocks plus 50, so the last call gets a 50-byte slice, which is
		// why both the slice end and the length are clamped.
		for (int at = 0; at < LENGTH; at += 1000) {
			echo.process(Arrays.copyOfRange(clip.array(), at, Math.min(at + 1000, LENGTH)), out, Math.min(1000, LENGTH - at));
		}
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		for (int n; (n = tail.read(out, 2048)) > 0;) {
			read.write(out, 0, n);
		}
		// The tail should be the clip's last DELAY bytes, which start at byte 1000, so samples 500
		// to 11524, each halved by the shift (sample 501 gives 250).
		short[] expected = Host.samples(clip.array(), LENGTH - DELAY, DELAY);
		for (int i = 0; i < expected.length; i++) {
			expected[i] >>= 1;
		}
		// Whole arrays are compared, so a tail that is reordered, short or too long fails.
		assertArrayEquals(expected, Host.samples(read.toByteArray(), 0, read.size()));
	}

	@Test
	public void echoTailComesInOrder() {
		Echo echo = new Echo();
		echo.init(LENGTH);
		assertTailInOrder(echo::Process, echo::getLastData);
	}

	@Test
	public void echoEffectTailComesInOrder() {
		EchoEffect echo = new EchoEffect();
		echo.reset(LENGTH);
		assertTailInOrder(echo::process, echo::read);
	}

	@Test
	public void backgroundAverageIsThatOfTheLoadedSamples() throws Exception {
		File background = File.createTempFile("background", ".wav");
		background.deleteOnExit();
		Host.wav(background.getPath(), (short) 1000, (short) -3000, (short) 5000, (short) -7000);
		SoundMix mix = new SoundMix(null);
		mix.init(background.getPath(), Host.RATE);
		mix.openBkFile(background.getPath());
		// The average is read only after init, openBkFile and getBkData have run in that order.
		mix.getBkData(0, 4);
		assertEquals(2000, mix.getBkAvg());
		mix.closeBkFile();
	}
}
