/*
 * Declares native audio effect calls backed by the SoundTouch library, which the static block
 * loads when the class is initialized. Callers set channels, sample rate, pitch, tempo and rate,
 * feed audio with putSamples and collect processed samples with receiveSamples.
 */
package com.wechat.voice;

import java.util.ArrayList;

public class SoundTouch {
	interface FinishCallback{
		public void Finish();
	}
	private ArrayList<FinishCallback> finishCallbacks = new ArrayList<FinishCallback>();
	//JNI特效处理
	//设置通道信息，单声道或立体声
	public native void setChannels(int channels);
	
	//设置音频采样率
	public native void setSampleRate(int sampleRate); 
	
	//设置音调
	public native void setPitch(float pitch);

	//设置节拍
	public native void setTempo(float tempo);
	
	//设置变速百分比
	public native void setTempoChange(float tempo); 				
	
	//设置播放速度
	public native void setRate(float rate); 	
	
	//设置播放百分比
	public native void setRateChange(float rate); 			
	
	//清除音频缓冲区
	public native void clear(); 
	
	//设置参数
	public native boolean setSetting(int settingId, int value);

	//往内存中放采样数据
	public native void putSamples(byte[] sampleBuffer, int samples);

	//从内存中取变调过的采样数据
	public native int receiveSamples(byte[] output, int maxSamples);
	
	// Load the native library
	static {
        // Throws UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("SoundTouch");
    }
}
