/*
 * Shows a sine-wave animation driven by the live spectrum of an AudioTrack's output session.
 * show() positions the container, adds a WaveformView, attaches a Visualizer and an Equalizer to
 * the session, then enables both. The Visualizer's FFT callback feeds each capture to the view,
 * which reduces it to one amplitude and redraws. stop() disables capture and removes the view;
 * release() also frees both effects. The view reference is shared between the capture callback and
 * the posted removal, which sets it to null.
 */
package com.wechat.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class VisualizerController {

	private Context context;
	private boolean running = false;
	private boolean released = false;
	private Visualizer visualizer;
	private Equalizer equalizer;
	private LinearLayout container;
	private int audioSessionId;
	private AudioTrack audioTrack = null;
	private WaveformView waveformView;
	private String mode;

	public VisualizerController(AudioTrack track, LinearLayout container,Context context, String mode) {
		this.context = context;
		this.container = container;
		// Only the session id is kept, so the effects follow that track's audio.
		this.audioSessionId = track.getAudioSessionId();
		this.mode = mode;
	}
	public void stop() {
		// Acts only while capture is on; the equalizer is expected to exist whenever the
		// visualizer does, because setupVisualizer creates both.
		if (this.visualizer != null && this.visualizer.getEnabled()) {
			this.visualizer.setEnabled(false);
			this.equalizer.setEnabled(false);
			clearWaveform();
		}
	}
	public void release(){
		try{
			if (this.visualizer != null && this.equalizer != null) {
				clearWaveform();
				visualizer.release();
				equalizer.release();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public void clearWaveform(){
		// Removal is posted to the container's thread. It removes the first child, which is the
		// view that show() added when the container holds nothing else.
		container.post(new Runnable() {
			public void run() {
				if (VisualizerController.this.container.getChildCount() != 0) {
					VisualizerController.this.container.removeViewAt(0);
					VisualizerController.this.waveformView = null;
				}
			}
		});
	}
	public void show() {
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		ViewGroup.MarginLayoutParams lm = (ViewGroup.MarginLayoutParams)this.container.getLayoutParams();
		if("rap".equals( this.mode )){
			// On an 1800 px tall screen this gives 1200 px for "rap" and 1100 px otherwise.
			lm.topMargin = screenHeight*2/3;
		}else{
			lm.topMargin = screenHeight*11/18;
		}
		
		this.container.setLayoutParams(lm);
		// Must run before the setEnabled calls, because it creates both effects. Without a
		// visualizer for the session there are none.
		setupVisualizer();
		if (this.visualizer != null) {
			this.equalizer.setEnabled(true);
			this.visualizer.setEnabled(true);
		}
	}
	@SuppressLint("NewApi")
	private void setupVisualizer() {
		// The view is added before the effect is tried, so it appears even when no Visualizer can
		// be created.
		waveformView = new WaveformView(context);
		waveformView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				(int)(50 * context.getResources().getDisplayMetrics().density) * 2));
		container.addView(waveformView);
		
		// The Android API gives this rate in milliHertz; half of it is passed as the callback rate
		// below.
		int captureRate = android.media.audiofx.Visualizer.getMaxCaptureRate();
		// The effects of an earlier show are released before the session gets new ones.
		if (visualizer != null && equalizer != null) {
			visualizer.release();
			equalizer.release();
		}
		visualizer = null;
		try {
			visualizer = new android.media.audiofx.Visualizer(audioSessionId);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// A failed constructor leaves the field null, and the method stops here without creating
		// an equalizer.
		if (visualizer == null) {
			return;
		}
		// Index 1 of the range is the largest capture size, giving the most FFT bytes per
		// callback.
		visualizer.setCaptureSize(android.media.audiofx.Visualizer.getCaptureSizeRange()[1]);
		equalizer = new Equalizer(0,audioSessionId);
		// Requests FFT data only (waveform false, FFT true), so the waveform callback stays empty.
		visualizer.setDataCaptureListener(new android.media.audiofx.Visualizer.OnDataCaptureListener() {
			public void onWaveFormDataCapture(android.media.audiofx.Visualizer visualizer, byte[] bytes,int samplingRate) {
			}
			public void onFftDataCapture(android.media.audiofx.Visualizer visualizer, byte[] bytes,int samplingRate) {
				// clearWaveform's posted runnable sets waveformView to null, so captures after
				// stop or release are ignored.
				if(waveformView != null){
					waveformView.setData(bytes);
				}

			}
		}, captureRate / 2, false, true);
		
	}

	//音频波形显示控件
	class WaveformView extends View{
		private Paint primaryPaint;
		private Paint secondaryPaint;
		private float maxBarHeight = 35.0F;
		private float primaryStrokeWidth = 7;
		private float secondaryStrokeWidth = 3.5F;
		private int amplitude = 0;
		private int waveColor = Color.WHITE;
		private int pointSpacing = 2;
		private int waveCount = 5;
		private float phase = -0.5F;
		private float phaseSpeed = -0.5F;
		private float frequency = (float) (3.0/16);
		private Path wavePath;
		private float lastX;
		private float lastY;
		public WaveformView(Context context) {
			super(context);
			initPaints();
		}
		private void initPaints() {
			if("rap".equals( VisualizerController.this.mode )){
				waveColor = Color.rgb(42, 234, 241);
				// The rap variant also drifts more slowly, 0.3 instead of 0.5 radians per redraw.
				this.phaseSpeed = -0.3F;
			}
			primaryPaint = new Paint();
			primaryPaint.setStrokeWidth(primaryStrokeWidth);
			primaryPaint.setAntiAlias(true);
			primaryPaint.setStyle(Paint.Style.STROKE);
			primaryPaint.setShadowLayer(10, 0, 0, waveColor);
			primaryPaint.setColor(waveColor);
			secondaryPaint = new Paint();
			secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
			secondaryPaint.setAntiAlias(true);
			secondaryPaint.setStyle(Paint.Style.STROKE);
			secondaryPaint.setShadowLayer(10, 0, 0, waveColor);
			secondaryPaint.setColor(waveColor);
            wavePath = new Path();
		}
		public void setData(byte[] bytes){
			int newamplitude = 0;
			// Treats consecutive bytes as a real/imaginary pair and adds five times their
			// magnitude. A pair's magnitude is at most hypot(-128,-128) ≈ 181, so the 0xFF mask
			// leaves it unchanged. Example: the pair (3, 4) adds 25.
			for (int i = 0; i < bytes.length - 1; i += 2) {
                   int k=(int) Math.hypot(bytes[i],bytes[i+1]);
                   k &= 0xFF;
                   k *= 5;
				newamplitude += k;
            }
			// The sum is divided by the byte count minus one rather than by the pair count, so the
			// result is about half the per-pair mean: all pairs at 181 give roughly 452.
			amplitude = newamplitude/(bytes.length-1);
			Log.i("audiodata", newamplitude + "");
			invalidate();
		}
		@Override
		protected void onDraw(Canvas canvas) {
			final int width = getWidth();
			final int height = getHeight();
			final float centerY = height / 2.0F;
			float centerX = width / 2.0F;
			// We draw multiple sinewaves, with decreasing opacity
			for (int i = 0; i < waveCount; i++) {
				float progress = 1.0F - i * 1.0F / waveCount;
				// The same five-curve fan as in AmplitudeController's view, but the amplitude can
				// reach hundreds and the factor below is 8: amplitude 10 already lets the front
				// curve swing 64 px.
				float normedAmplitude = (1.5F * progress - 0.5F) * amplitude* 4/5; // 在 (-0.5, 1] 之间变化
				float multiplier = (float)Math.min( 1.0, progress/ 3.0F * 2.0F + 1.0F/ 3.0F);
				if(i != 0){
					secondaryPaint.setAlpha((int) (multiplier * 255));
				}
				
				wavePath.reset();
				for (int x = 0; x < width + pointSpacing; x+=pointSpacing) {
					int y;
					float scaling = 1.0F / centerX * (x - centerX);
                    final double w = x * 180 * frequency / (width * 3.141592653589793) + phase;

                    final float ff = (float) Math.sin(w);

                    y = (int) (centerY + 8.0F * (1 - scaling * scaling) * normedAmplitude * ff) ;

					if (x == 0) {
						wavePath.moveTo(x, y);
					} else {
						wavePath.lineTo(x, y);
					}
					lastX = x;
					lastY = y;
				}
				if( i == 0){
					canvas.drawPath(wavePath, primaryPaint);
				}else{
					canvas.drawPath(wavePath, secondaryPaint);
				}
			}
			// Advances once per redraw, which setData triggers on every capture.
			phase += phaseSpeed;

		}

	}
}
