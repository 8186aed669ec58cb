/*
 * Adds one echo to 16-bit little-endian PCM handed to process() in chunks. Each input sample is
 * stored at half level in a circular delay line and mixed into the output delaySize bytes later;
 * in the last delaySize bytes before the length set by reset(), only the delayed signal is
 * written, and read() drains what is left.
 */
package com.wechat.voice;

import android.util.Log;

public class EchoEffect {
	private String 		tag 			= "Echo";
	private long 		totalIn			= 0;
	private long 		totalOut		= 0;

	private int			frameCount		= 0;
	private int			channelCount	= 0; 
	private long 		elapsedTime		= 0; 
	
	private byte[]		wavHeader			= new byte[44];
	private byte[]		inputBuffer		= null;
	private byte[]		outputBuffer	= null;
	private byte[]		scratchBuffer	= null;
	private byte[]		tempBuffer		= null;
	
	private int inputPos				= 0;
	private short delayLine[]			= null;
	private int effectLength 			= 0;
	private int readPos					= 0;
	/**
	 * Delay in bytes: 22050 bytes fill the 11025 delay slots.
	 */
	private int delaySize				= 22050;
	
	public EchoEffect() {
		
	}
	
	public void reset(int effectLength) {
		this.inputPos = 0;
		this.readPos  = 0;
		this.effectLength = effectLength;
	}
	
	public void process(byte[] inData, byte[] outData, int size) {
		int i=0;
		delaySize=22050;
		if(delayLine == null) {
			delayLine = new short[delaySize/2];
		}
		// A chunk over 11025 bytes is rejected and outData is left unchanged.
		if(size > delayLine.length) {
			Log.e(tag, "input data len is error");
			return;
		}

		for(i=0; i<size; i+=2) {
			if(delaySize > inputPos) {
				outData[i] = inData[i];
				outData[i+1] = inData[i+1];
			} else {
				// With effectLength 100000, positions 22050 to 77949 are mixed and 77950 onward
				// get only the echo.
				if(inputPos < effectLength-delaySize) {
					// & 0xff stops sign extension: bytes 0x34, 0x12 give 0x1234.
					short tempSample = (short) ( ((inData[i+1]&0xff) << 8) | (inData[i]&0xff) );
					
					tempSample = mixSamples(tempSample, delayLine[(inputPos%delaySize)/2]);
					
					outData[i] = (byte) ((tempSample&0xff));
					outData[i+1] = (byte) ((tempSample>>8)&0xff);
				} else {
					outData[i] = (byte) ((delayLine[(inputPos%delaySize)/2]&0xff));
					outData[i+1] = (byte) ((delayLine[(inputPos%delaySize)/2]>>8)&0xff);					
				}
			}
			
			short tempData = (short)( ((inData[i+1]&0xff) << 8) | (inData[i]&0xff) );	
			// This slot was read above, so it can be reused; >>1 halves the level and keeps the
			// sign.
			delayLine[(inputPos%delaySize)/2] = (short)(tempData>>1);
			inputPos+=2;
		}
	}
	/**
	 * Reads the stored tail, oldest sample first. Returns len, or only the bytes left before
	 * delaySize. For example, readPos 22000 with len 100 returns 50.
	 */
	public int read(byte[] bytes, int len) {
		int l;
		if(readPos+len < delaySize) {
			l = len;
			for (int i = 0; i < l; i+=2) {
				bytes[i] = (byte)((delayLine[((inputPos + readPos) % delaySize)/2])&0xff);
				bytes[i+1] = (byte)((delayLine[((inputPos + readPos) % delaySize)/2]>>8)&0xff);
				readPos+=2;
			}				
		} else {
			l = delaySize-readPos;
			for (int i = 0; i < l; i+=2) {
				bytes[i] = (byte)(delayLine[((inputPos + readPos) % delaySize)/2]&0xff);
				bytes[i+1] = (byte)((delayLine[((inputPos + readPos) % delaySize)/2]>>8)&0xff);
				readPos+=2;
			}			
		}

		return l;
	}
	
	private short mixSamples(short sampleA, short sampleB) {
		int outputSamp = 0;
		int maxCompressorScale = 32767;
		int minCompressorScale = -32768;
		
		// 16384 and 16384 give 32768 - 4096 = 28672; -16384 twice gives -36864, clamped to -32768.
		outputSamp = (sampleA + sampleB) - ((sampleA * sampleB) >> 16);
		
		if (outputSamp > maxCompressorScale) {
			outputSamp = maxCompressorScale;
		}
		if (outputSamp < minCompressorScale) {
			outputSamp = minCompressorScale;
		}
		
		return (short)outputSamp;
	}
}
