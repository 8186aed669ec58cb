// Stand-in of the LAME MP3 encoder's JNI wrapper: hands the encoding on to the pure-Java LAME
// (de.sciss:jump3r), wired as its own lowlevel.LameEncoder does. One encoder at a time, like the native one.
package net.sourceforge.quaretor;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.MPGLib;

public class Lame {
	private static de.sciss.jump3r.mp3.Lame lame;
	private static LameGlobalFlags flags;

	public static synchronized void initializeEncoder(int sampleRate, int channels) {
		lame = new de.sciss.jump3r.mp3.Lame();
		GainAnalysis ga = new GainAnalysis();
		BitStream bs = new BitStream();
		Presets p = new Presets();
		QuantizePVT qupvt = new QuantizePVT();
		Quantize qu = new Quantize();
		VBRTag vbr = new VBRTag();
		Version ver = new Version();
		ID3Tag id3 = new ID3Tag();
		Reservoir rv = new Reservoir();
		Takehiro tak = new Takehiro();
		MPGLib mpg = new MPGLib();
		lame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
		bs.setModules(ga, mpg, ver, vbr);
		id3.setModules(bs, ver);
		p.setModules(lame);
		qu.setModules(bs, rv, qupvt, tak);
		qupvt.setModules(tak, rv, lame.enc.psy);
		rv.setModules(bs);
		tak.setModules(qupvt);
		vbr.setModules(lame, bs, ver);
		flags = lame.lame_init();
		flags.num_channels = channels;
		flags.in_samplerate = sampleRate;
		flags.out_samplerate = sampleRate;
		id3.id3tag_init(flags);
		flags.write_id3tag_automatic = false;
		lame.lame_init_params(flags);
	}

	/** Encodes samples 16-bit samples per channel; returns the MP3 bytes written to mp3, or < 0 on error. */
	public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3, int size) {
		int[] l = new int[samples], r = new int[samples];
		for (int i = 0; i < samples; i++) {
			l[i] = left[i] << 16;
			r[i] = right[i] << 16;
		}
		return lame.lame_encode_buffer_int(flags, l, r, samples, mp3, 0, size);
	}

	public static synchronized int flushEncoder(byte[] mp3, int size) {
		return lame.lame_encode_flush(flags, mp3, 0, size);
	}

	public static synchronized void closeEncoder() {
		if (lame != null) lame.lame_close(flags);
		lame = null;
		flags = null;
	}
}
