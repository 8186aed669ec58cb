/*
 * Mixes 16-bit little-endian PCM recordings with background music read from a WAV file. init and
 * ReadBkFile parse the background file's 44-byte header into the _bk fields. openBkFile keeps the
 * file open for random access, getBkData loads one chunk of its samples into mData_bk, and process
 * blends a recording buffer with that chunk into an output buffer through MixShort. Calls go init,
 * openBkFile, then getBkData for each block before process, and closeBkFile at the end. mMixLen is
 * the shared read position in the loaded chunk; init and getBkData reset it and process advances
 * it.
 */
package com.wechat.voice;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SoundMix { 
	private final String TAG = "SoundMix";
	private final String strMixFilePath = "/sdcard/Wechat Voice/mix.wav";
	private String strBkFilePath = "/sdcard/Wechat Voice/bk.wav"; //原始背景音
	private String strRecordFilePath = "/sdcard/Wechat Voice/new.wav"; //录音文件
	
	/**
	 * Header values parsed by ReadBkFile; of these, process checks only mTotalAudioLen_bk, which
	 * must be above 0 for any mixing.
	 */
	private long mTotalAudioLen_bk = 0;
	private long mTotalDataLen_bk = 0;
	private int mChannel_bk = 0;
	private int mByteRate_bk = 0;
	private long mLongSampleRate_bk = 0;
	private final static int MAX_SIZE = 2900000;
	private byte[] mHeader_bk = new byte[44];
	private byte[] mData_bk = null;		//原始背景音
	/**
	 * Filled only at 22050 by getBkData, with every other 16-bit sample of mData_bk.
	 */
	private byte[] mData_bk_low = null;		//1/2 sample rate背景音
	
	private long mTotalAudioLen_re = 0;
	private long mTotalDataLen_re = 0;
	private int mChannel_re = 0;
	private int mByteRate_re = 0;
	private long mLongSampleRate_re = 0;
	private byte[] mHeader_re = new byte[44];
	private byte[] mData_re = null;		//录音数据
	
	private final int MAX_FILE_NUM = 8;
	
	private final String CELLO_WAV_FILE_NAME = "/sdcard/Wechat Voice/cello.wav";
	private final String HAPPY_WAV_FILE_NAME = "/sdcard/Wechat Voice/happy.wav";
	private final String JUBILANT_WAV_FILE_NAME = "/sdcard/Wechat Voice/jubilant.wav";
	private final String LUTE_WAV_FILE_NAME = "/sdcard/Wechat Voice/lute.wav";
	private final String PIANO_WAV_FILE_NAME = "/sdcard/Wechat Voice/piano.wav";
	private final String SKY_WAV_FILE_NAME = "/sdcard/Wechat Voice/sky.wav";
	private final String VIOLIN_WAV_FILE_NAME = "/sdcard/Wechat Voice/violin.wav";
	private final String WEDDING_WAV_FILE_NAME = "/sdcard/Wechat Voice/wedding.wav";
	
	private final String CELLO_MP3_FILE_NAME = "/sdcard/Wechat Voice/cello.mp3";
	private final String HAPPY_MP3_FILE_NAME = "/sdcard/Wechat Voice/happy.mp3";
	private final String JUBILANT_MP3_FILE_NAME = "/sdcard/Wechat Voice/jubilant.mp3";
	private final String LUTE_MP3_FILE_NAME = "/sdcard/Wechat Voice/lute.mp3";
	private final String PIANO_MP3_FILE_NAME = "/sdcard/Wechat Voice/piano.mp3";
	private final String SKY_MP3_FILE_NAME = "/sdcard/Wechat Voice/sky.mp3";
	private final String VIOLIN_MP3_FILE_NAME = "/sdcard/Wechat Voice/violin.mp3";
	private final String WEDDING_MP3_FILE_NAME = "/sdcard/Wechat Voice/wedding.mp3";
	
	private Context mContext = null;
	/**
	 * Byte offset into mData_bk of the next background sample; process takes it modulo
	 * mData_bk.length, so it may grow past the chunk.
	 */
	private int mMixLen = 0;
	/**
	 * Chooses how process and getBkData treat the background; set by init.
	 */
	private int mSampleRate = 22050;
	
	/**
	 * Opened by openBkFile and read by getLenOfBk and getBkData; null until a file opens.
	 */
	private  RandomAccessFile soundBkIn = null;

	
	public SoundMix(Context context) {
		mContext = context;
	}
		
	/*
	 * 读取背景音文件
	 */
	public void ReadBkFile(String path) {
		try {
			if(null == path){
				Log.e("mix", "bk file is null");
			}
			else{
				FileInputStream in = new FileInputStream(path);
				try {
			        long fSize = in.getChannel().size();  
			        // Files of 44 bytes or fewer leave every header field at its previous value.
			        if(fSize > 44){
			        	// Fields are read at fixed offsets of a canonical 44-byte WAV header,
			        	// little-endian, by shifting in bytes from the highest down; for example
			        	// bytes 24 to 27 of 0x22 0x56 0x00 0x00 give a sample rate of 22050.
			        	in.read(mHeader_bk, 0, 44);
			        	mTotalDataLen_bk = mHeader_bk[7] & 0xFF;
			        	mTotalDataLen_bk = (mTotalDataLen_bk << 8) + (mHeader_bk[6] & 0xFF);
			        	mTotalDataLen_bk = (mTotalDataLen_bk << 8) + (mHeader_bk[5] & 0xFF);
			        	mTotalDataLen_bk = (mTotalDataLen_bk << 8) + (mHeader_bk[4] & 0xFF);
			    		// Only the low byte of the two-byte channel count is kept.
			    		mChannel_bk = mHeader_bk[22] & 0xFF;
			    		mLongSampleRate_bk = mHeader_bk[27] & 0xFF;
			    		mLongSampleRate_bk = (mLongSampleRate_bk << 8) + (mHeader_bk[26] & 0xFF);
			    		mLongSampleRate_bk = (mLongSampleRate_bk << 8) + (mHeader_bk[25] & 0xFF);
			    		mLongSampleRate_bk = (mLongSampleRate_bk << 8) + (mHeader_bk[24] & 0xFF);
		    		
			    		mByteRate_bk = mHeader_bk[31] & 0xFF;;
			    		mByteRate_bk = (mByteRate_bk << 8) + (mHeader_bk[30] & 0xFF);
			    		mByteRate_bk = (mByteRate_bk << 8) + (mHeader_bk[29] & 0xFF);
			    		mByteRate_bk = (mByteRate_bk << 8) + (mHeader_bk[28] & 0xFF);
		    		
			    		// Bytes 40 to 43 hold the size of the sample data, which process requires
			    		// to be positive.
			    		mTotalAudioLen_bk = mHeader_bk[43] & 0xFF;;
			    		mTotalAudioLen_bk = (mTotalAudioLen_bk << 8) + (mHeader_bk[42] & 0xFF);
			    		mTotalAudioLen_bk = (mTotalAudioLen_bk << 8) + (mHeader_bk[41] & 0xFF);
			    		mTotalAudioLen_bk = (mTotalAudioLen_bk << 8) + (mHeader_bk[40] & 0xFF);
		    		
			    		Log.i("SoundMix", "mTotalAudioLen_bk = " + mTotalAudioLen_bk);
			    		Log.i("SoundMix", "mTotalDataLen_bk = " + mTotalDataLen_bk);
			    		Log.i("SoundMix", "mChannel_bk = " + mChannel_bk);
			    		Log.i("SoundMix", "mLongSampleRate_bk = " + mLongSampleRate_bk);
			    		Log.i("SoundMix", "mByteRate_bk = " + mByteRate_bk);
			        }
				} finally {
					in.close();
				}
	        }
		} catch (FileNotFoundException e) {
			Log.e("SoundMix", "bk file is not found");
            e.printStackTrace();  
        } catch (IOException e) {
        	Log.e("SoundMix", "bk file is not found");
            e.printStackTrace();  
        }  
	}

	public void openBkFile(String path){
		try {
			// A missing file is logged, and soundBkIn keeps its previous value, which may be null.
			soundBkIn = new RandomAccessFile(path,  "r");
		} catch (FileNotFoundException e) {
			Log.e("SoundMix", "bk file is not found");
			e.printStackTrace();
		}
	}
	
	public void closeBkFile(){
		try {
			if(null != soundBkIn){
				soundBkIn.close();
			}
		} catch (IOException e) {
		}
	}
	
	public long getLenOfBk(){
		// Stays -1 when no file is open or length() throws. The length includes the 44-byte header.
		long len = -1;
		try {
			if(null != soundBkIn){
				len = soundBkIn.length();
			}
		} catch (IOException e) {}
		
		return len;
	}
	
	public void getBkData(long position, int len){
		if(null != soundBkIn){
			// A non-positive len keeps the previous mData_bk; a new chunk is mixed from its first
			// byte, as the caller loads the background that goes with each block.
			if(len > 0){
				mData_bk = new byte[len];
				mMixLen = 0;
			}

			try {
				// The offset wraps at the file length and then skips the header; for a file of
				// 1,000,044 bytes, position 1,000,050 becomes 6 and then 50.
				position %= soundBkIn.length();
				position += 44;
				soundBkIn.seek(position);
				soundBkIn.read(mData_bk, 0, len);
				if(mSampleRate == 22050){
					mData_bk_low = new byte[len/2];
					// Copies bytes 0-1, 4-5, 8-9 and so on, dropping every second 16-bit sample.
					for(int i = 0; i < len/2; i += 2){
						mData_bk_low[i] = mData_bk[2*i];
						mData_bk_low[i + 1] = mData_bk[2*i+1];
					}
				}
			} catch (IOException e) {	
			} catch (Exception e) {}
		}
	}
	/*
	 * 读取背景音数据
	 */
	public int readBkData(byte[] buffer) {
		// buffer must hold at least mData_bk.length bytes, and mData_bk must already be loaded by
		// getBkData.
		System.arraycopy(mData_bk, 0, buffer, 0, mData_bk.length);
		return mData_bk.length;
	}
	
	public long getTotalDataLen(){
		return mTotalDataLen_bk;
	}
		
	/*
	 * 获取背景音平均值
	 */
	public int getBkAvg(){
		int nAvg = 0;
		long nSum = 0;
		// Returns 0 when no whole sample is loaded or the header length is 0. The average is over
		// the samples that getBkData loaded.
		if(null != mData_bk && mData_bk.length > 1 && mTotalAudioLen_bk > 0){
			for(int i = 0; i + 1 < mData_bk.length; i += 2){
				int low = (mData_bk[i] & 0xFF);
				int high = (mData_bk[i+1] & 0xFF); 
				// Rebuilds the signed sample from its two bytes; absolute values are summed, so
				// samples 100 and -300 give an average of 200.
				short tmp = (short) (high << 8 | low);
				int sum = 0;
				if(tmp > 0){
					sum = tmp;
				}
				else{
					sum = -tmp;
				}
				nSum += sum;
			}
			// Divides by the number of whole samples; an odd trailing byte is not counted.
			nAvg = (int) (nSum / (mData_bk.length / 2));
		}
		Log.i("mix", "nAvg = " + nAvg);
		return nAvg;
	}
	
	/**
	 * Must run before process, which mixes nothing until the header gives a positive data length.
	 */
	public void init(String BkFilePath, int sampleRate){
		mMixLen = 0;
		mSampleRate = sampleRate;
		ReadBkFile(BkFilePath);
	}
	
	/**
	 * orig and fx must hold at least length bytes. mMixLen carries over between calls on the same
	 * loaded chunk, so the background continues and wraps at mData_bk.length.
	 */
	public void process(byte[] orig, byte[] fx, int length, int orig_read_size){
		if(mTotalAudioLen_bk < 1){
			Log.e("SoundMix", "the file len is null");
		}
		else{
			byte[] tmp = new byte[length];
			// At 22050 background samples are halved, rounding toward zero (-5 becomes -2); at 44100
			// they are used as is. Any other rate leaves tmp all zero, and MixShort(a, 0) returns
			// a, so the recording passes through unchanged.
			if(mSampleRate == 22050){
				for(int i = 0; i + 1 < length; i += 2){
					// Builds a little-endian sample from the byte pair at mMixLen, wrapping both
					// indexes at the chunk length.
					short ss = (short) (((mData_bk[(mMixLen + 1) % mData_bk.length] & 0xFF) << 8) | (mData_bk[mMixLen % mData_bk.length] & 0xFF));
					tmp[i] = (byte) ((ss / 2) & 0xFF);
					tmp[i + 1] = (byte) (((ss / 2) >> 8) & 0xFF);
					mMixLen += 2;
				}
			}
			else if(mSampleRate == 44100){
				for(int i = 0; i < length; i++){
					// At 44100 bytes are copied one by one; dividing by 1 leaves each value
					// unchanged.
					tmp[i] = (byte) (mData_bk[mMixLen % mData_bk.length] / 1);
					mMixLen++;
				}
			}
			
			// Both are 16-bit little-endian samples, mixed whole.
			for(int i= 0; i + 1 < length; i += 2){
				short value = MixShort((short) (((orig[i + 1] & 0xFF) << 8) | (orig[i] & 0xFF)), (short) (((tmp[i + 1] & 0xFF) << 8) | (tmp[i] & 0xFF)));
				fx[i] = (byte) (value & 0xFF);
				fx[i + 1] = (byte) ((value >> 8) & 0xFF);
			}
		}
	}
		
	/*
	 * 16位音频混合
	 */
	private short MixShort(short a, short b){
		int c = a + b - (a*b >> 16);
		c = (c > Short.MAX_VALUE) ? Short.MAX_VALUE : c;
		c = (c >= Short.MIN_VALUE) ? c : Short.MIN_VALUE;
		return (short) c;
	}
	
	/*
	 * 8位音频混合
	 */
	private byte MixByte(byte a, byte b){
		int c = a + b - (a * b >> 16);
		c = (c > Byte.MAX_VALUE) ? Byte.MAX_VALUE : c;
		c = (c >= Byte.MIN_VALUE) ? (byte)c : Byte.MIN_VALUE;
		return (byte) c;
	}
}
