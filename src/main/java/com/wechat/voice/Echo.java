/*
 * Adds a half-volume echo, delayed by nOffset bytes, to 16-bit little-endian PCM. init sets the
 * expected total length, Process is then called on consecutive chunks in order, and getLastData
 * drains the final delayed samples, so the output is nOffset bytes longer than the input. The
 * short ring mOffsetData, shared by all three methods, stores each input sample halved and is
 * reused without clearing across init calls.
 */
package com.wechat.voice;

import android.util.Log;

public class Echo {

	private String TAG="Echo";
	private long mTotalAudioLen_re = 0;
	private long mTotalDataLen_re = 0;
	private int mChannel_re = 0;
	private int mByteRate_re = 0;
	private long mLongSampleRate_re = 0;
	private byte[] mHeader_re = new byte[44];
	private byte[] mData_re = null;
	private byte[] mData_re1 = null;
	private byte[] mData_re2 = null;

	private byte[] mResult = null;
	private int mProcessLen = 0;
	private short[] mOffsetData = null;
	private int mProcessTotalLen  = 0;
	private int latsDataProcessLen  = 0;
	private int nOffset = Constants.sampleRateInHz;
	
	public void init(int mtotalDataLen){
		mProcessLen = 0;
		latsDataProcessLen = 0;
		mProcessTotalLen = mtotalDataLen;
	}
	
	public void Process(byte[] inData,byte[]echoData,int len){

		nOffset = Constants.sampleRateInHz;
		if(mOffsetData == null){
			mOffsetData = new short[nOffset/2];
		}
		// Chunks over 11025 bytes, the ring's length in samples, are rejected with nothing
		// written.
		if(len>mOffsetData.length){
			Log.e(TAG, "input data len is error");
			return;
		}
		// len is a byte count of 16-bit little-endian samples
		for(int i=0; i< len; i+=2)
		{								
			if(nOffset > mProcessLen){
				echoData[i+0] = inData[i+0];
				echoData[i+1] = inData[i+1];
			}else if(mProcessLen < mProcessTotalLen - nOffset){
				// In the middle region the input is mixed with the stored sample from nOffset
				// bytes earlier.
				short ss = (short)(( (inData[i+1] & 0xFF) << 8) | (inData[i +0] & 0xFF));
				// The slot is read before it is overwritten below, so it still holds the sample
				// taken exactly nOffset bytes ago.
				short value = MixShort(ss,mOffsetData[(mProcessLen % (nOffset ))/2]);
				echoData[i+0] = (byte) (value & 0xFF);
				echoData[i+1] = (byte) ((value>>8) & 0xFF);
			}else{
				// In the final nOffset bytes the input is not output, only the delayed sample is;
				// the input still goes into the ring for getLastData.
				echoData[i+0] = (byte) (mOffsetData[(mProcessLen % (nOffset ))/2] & 0xFF);
				echoData[i+1] = (byte) ((mOffsetData[(mProcessLen % (nOffset ))/2] >>8) & 0xFF);
			}
			short ss = (short)(( (inData[i+1] & 0xFF) << 8) | (inData[i +0] & 0xFF));
			ss = (short) (ss >> 1);
			mOffsetData[(mProcessLen % (nOffset))/2] = ss;
			mProcessLen += 2;
		}
	}
	
	/**
	 * Drains the ring once Process is done, oldest sample first. It returns the number of bytes
	 * written, which falls below len once nOffset bytes in total have been emitted and is 0 after
	 * that.
	 */
	public int getLastData(byte[] lastData,int len){

		if(latsDataProcessLen+len<nOffset){
			for(int i=0;i<len;i+=2){
				lastData[i+0] = (byte) (mOffsetData[((mProcessLen + latsDataProcessLen) % nOffset)/2] & 0xFF);
				lastData[i+1] = (byte) ((mOffsetData[((mProcessLen + latsDataProcessLen) % nOffset)/2] >>8) & 0xFF);
				latsDataProcessLen += 2 ;
			}
		}else{
			len = nOffset-latsDataProcessLen ;
			for(int i=0;i<len;i+=2){

				lastData[i+0] = (byte) (mOffsetData[((mProcessLen + latsDataProcessLen) % nOffset)/2] & 0xFF);
				lastData[i+1] = (byte) ((mOffsetData[((mProcessLen + latsDataProcessLen) % nOffset)/2] >>8) & 0xFF);
				latsDataProcessLen += 2 ;

			}
		}
		return len;
	}
	
	private byte MixByte(byte A, byte B)
	{
		int v = A + B - ((A * B) >> 16);
		if (v > 127)
			v = 127;
		if (v < -128)
			v = -128;
		return (byte)v;
	}

	private short MixShort(short A, short B) 
	{
		// Clamped sum minus a product term. For example, 16384 and 16384 give 32768 - (268435456
		// >> 16) = 28672.
		int v = A + B - ((A * B) >> 16);
		if (v > 32767) 
			v = 32767;
		if (v < -32768)
			v = -32768;
		return (short)v;
	}
}
