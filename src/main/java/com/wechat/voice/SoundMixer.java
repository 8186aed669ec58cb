/*
 * Loads the format fields of a 44-byte WAV header, reads raw byte segments from a separately
 * opened file into a background buffer, and blends that buffer byte by byte into caller-supplied
 * buffers with clipping. The expected order is prepare (resets the read position, stores the
 * sample rate and parses the header), then openNewFile, then readAudioSegment to fill bkData, then
 * mixAudio as often as needed, and closeFile at the end. mixAudio does nothing until the header
 * gave a nonzero audio length. It reads bkData, so a segment must have been read first.
 */
package com.wechat.voice;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundMixer{

	private final String logTag = "SoundMix";

	private String bkPath = "/sdcard/Wechat Voice/bk.wav";
	private String newPath = "/sdcard/Wechat Voice/new.wav";
	final private String mixPath = "/sdcard/Wechat Voice/mix.wav";

	private final int bitDepth = 8;

	private long bkAudioLen = 0;
	private long bkDataLen = 0;
	private int bkChannels = 0;
	private int bkByteRate = 0;
	private long bkSampleRate = 0;
	/**
	 * Fixed-size buffer for the 44-byte WAV header; the parsed bk fields below are taken from
	 * fixed offsets in it.
	 */
	private byte[] bkHeader = new byte[44];
	/**
	 * Background samples filled by readAudioSegment and read cyclically by mixAudio; a later read
	 * replaces the array only when its length is positive.
	 */
	private byte[] bkData = null;
	private byte[] mixBuffer = null; 

	private long newAudioLen = 0;
	private long mixOffset = 0;
	private int newChannels = 0;
	private int newByteRate = 0;
	private long newSampleRate = 0;
	private byte[] newHeader = new byte[44];
	private byte[] newData = null;

	//add all the path
	private final String celloWavPath = "/sdcard/Wechat Voice/cello.wav";
	private final String happyWavPath = "/sdcard/Wechat Voice/happy.wav";
	private final String jubilantWavPath = "/sdcard/Wechat Voice/jubilant.wav";
	private final String luteWavPath = "/sdcard/Wechat Voice/lute.wav";
	private final String pianoWavPath = "/sdcard/Wechat Voice/piano.wav";
	private final String skyWavPath = "/sdcard/Wechat Voice/sky.wav";
	private final String violinWavPath = "/sdcard/Wechat Voice/violin.wav";
	private final String weddingWavPath = "/sdcard/Wechat Voice/wedding.wav";

	//add all the path
	private final String celloMp3Path = "/sdcard/Wechat Voice/cello.mp3";
	private final String happyMp3Path = "/sdcard/Wechat Voice/happy.mp3";
	private final String jubilantMp3Path = "/sdcard/Wechat Voice/jubilant.mp3";
	private final String luteMp3Path = "/sdcard/Wechat Voice/lute.mp3";
	private final String pianoMp3Path = "/sdcard/Wechat Voice/piano.mp3";
	private final String skyMp3Path = "/sdcard/Wechat Voice/sky.mp3";
	private final String violinMp3Path = "/sdcard/Wechat Voice/violin.mp3";
	private final String weddingMp3Path = "/sdcard/Wechat Voice/wedding.mp3";

	private Context context = null;

	public SoundMixer(Context context) {
		this.context = context;
	}	

	/**
	 * Parses the background file's header into the bk fields; a null name only logs an error, and
	 * a missing or unreadable file is logged and leaves the fields unchanged.
	 */
	public void readBkHeader(String bkName) {
		if (bkName == null) {
			try {
				throw new FileNotFoundException();
			} catch (FileNotFoundException e) {
				Log.e("mix", "bk file is null");
			}
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(bkName);
			try {
				// Files of 44 bytes or less are skipped, so the earlier bk values stay in place.
				if(fis.getChannel().size() > bkHeader.length){
					fis.read(bkHeader,0,bkHeader.length);
					// little-endian fields of the 44 byte WAV header
					bkDataLen = (((((((long)bkHeader[7] & 0xff) <<  8) + ((long)bkHeader[6] & 0xff)) <<  8) + ((long)bkHeader[5] & 0xff)) <<  8) + ((long)bkHeader[4] & 0xff);
					// Only the low byte of the two-byte channel field is read.
					bkChannels = bkHeader[22] & 0xff;
					// Offsets 24..27 in the same order: 0x44, 0xAC, 0x00, 0x00 give 0xAC44 =
					// 44100.
					bkSampleRate = (((((((long)bkHeader[27] & 0xff) <<  8) + ((long)bkHeader[26] & 0xff)) <<  8) + ((long)bkHeader[25] & 0xff)) <<  8) + ((long)bkHeader[24] & 0xff);
					// Same little-endian assembly in int arithmetic: each step adds the next lower
					// byte and shifts, ending with byte 28 unshifted.
					bkByteRate = (bkHeader[31] & 0xff) << 8 ;
					bkByteRate = (bkByteRate + (bkHeader[30] & 0xff)) << 8;
					bkByteRate = (bkByteRate + (bkHeader[29] & 0xff)) << 8;
					bkByteRate = bkByteRate + (bkHeader[28] & 0xff);
					// Offsets 40..43 give the data chunk size; mixAudio treats a value below 1 as
					// no usable background.
					bkAudioLen = (((((((long)bkHeader[43] & 0xff) <<  8) + ((long)bkHeader[42] & 0xff)) <<  8) + ((long)bkHeader[41] & 0xff)) <<  8) + ((long)bkHeader[40] & 0xff);
					Log.i("SoundMix", "mTotalAudioLen_bk = " + bkAudioLen);
					Log.i("SoundMix", "mTotalDataLen_bk = " + bkDataLen);
					Log.i("SoundMix", "mChannel_bk = " + bkChannels);
					Log.i("SoundMix", "mLongSampleRate_bk = " + bkSampleRate);
					Log.i("SoundMix", "mByteRate_bk = " + bkByteRate);
			   }
			} finally {
				// Closed in finally so the stream is released even when the size query or read
				// throws.
				fis.close();
			}
		} catch (FileNotFoundException e) {
			Log.e("SoundMix", "bk file is not found");
			e.printStackTrace();
        } catch (IOException e) {
        	Log.e("SoundMix", "bk file is not found");
        	e.printStackTrace();
		}
	}

	private RandomAccessFile wavFile = null;
	/**
	 * Opens the file read-only; if it cannot be opened the exception is swallowed and wavFile
	 * keeps whatever it held before.
	 */
	public void openNewFile(String newName){
		try {
			wavFile = new RandomAccessFile(newName,"r");

		} catch (FileNotFoundException e) {
		}
	}

	public void closeFile(){
		try {
			if(wavFile != null){
				wavFile.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Returns the opened file's byte length, or -1 when the length query throws IOException.
	 */
	public long getFileLength(){
		try {
			return wavFile.length();
		} catch (IOException e) {
		}
		return -1;
	}

	/**
	 * Reads length bytes after the header into bkData, wrapping the offset over the file length.
	 * With length 0 or less bkData keeps its previous array, and any exception is swallowed.
	 */
	public void readAudioSegment(long offset,int length){
		if(wavFile != null){
			if(length > 0){
				bkData = new byte[length];
			}				
			try {
				// skip the 44 byte WAV header
				offset = offset % wavFile.length();
				// Wrapping comes before the header skip: for a 1044-byte file, offset 2000 becomes
				// 956 and then 1000.
				offset +=44;
				wavFile.seek(offset);
				// A short read near the end of the file leaves the tail of the fresh array at
				// zero.
				wavFile.read(bkData,0,length);
				// At 22050 Hz a half-size copy keeps every other byte pair: for length 8, i takes
				// 0 and 2, copying bytes 0,1 and 4,5 into positions 0..3.
				if (sampleRate == 22050) {
					mixBuffer = new byte[length / 2];
					for (int i = 0; i < length / 2; i += 2) {
						mixBuffer[i] = bkData[i * 2];
						mixBuffer[i + 1] = bkData[i * 2 + 1];
					}
				}
			} catch (IOException e) {

			} catch (Exception e){

			}
		}
	}	

	/**
	 * Read position into bkData; it carries over between mixAudio calls so the background
	 * continues, and only prepare resets it.
	 */
	private int samplePos = 0;
	/**
	 * Chooses the branch in readAudioSegment and mixAudio; only 22050 and 44100 have handling
	 * there.
	 */
	private int sampleRate = 22050;
	public void prepare(String filePath,int sampleRate){
		samplePos = 0;
		this.sampleRate = sampleRate;
		this.readBkHeader(filePath);
	}

	/**
	 * Writes mixBufferLength mixed bytes into dstBuffer, with desBuffer as the voice and bkData,
	 * looped through samplePos modulo its length, as background. Both arrays must hold at least
	 * mixBufferLength bytes.
	 */
	public void mixAudio(byte[] desBuffer,byte[] dstBuffer,int mixBufferLength,int mixOffset){
		if(bkAudioLen < 1){
			Log.e(logTag,"the file len is null");
			return;
		}
		
		byte[] tempData = new byte[mixBufferLength];
		// At 22050 Hz each background byte is halved with truncation toward zero (-5 becomes -2);
		// at 44100 Hz it is used as is. Any other rate leaves tempData at zero, and mixSample then
		// returns the voice byte unchanged.
		if(sampleRate == 22050){
			for (int i = 0; i < tempData.length; i++) { 
				tempData[i] = (byte) (bkData[samplePos%bkData.length]/2); 
				samplePos++;
			} 
		} else if(sampleRate == 44100){
			for (int i = 0; i < tempData.length; i++) { 
				tempData[i] = (byte) (bkData[samplePos%bkData.length]/1); 
				samplePos++;
			} 
		}
		for (int i = 0; i < mixBufferLength; i++) { 
			dstBuffer[i] = mixSample(desBuffer[i], tempData[i]); 
		}
	}

	private byte mixSample(byte desValue, byte dstValue){
		int a = desValue, b = dstValue;  // convert to int to prevent overflow
		int m;

		// For byte inputs the product term is 0 for a non-negative product and -1 for a negative
		// one, since the largest product magnitude, 16384, is below 65536: 100 and 50 give 150,
		// clipped to 127; -100 and 50 give -50 - (-1) = -49.
		m = a + b - (a * b >> 16);
		// 変換した値がオーバーフローしていないかチェック
		if (m > 127) m = 127;
		if (m < -128) m = -128;

		return (byte)m;
	}

}
