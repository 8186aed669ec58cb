/*
 * Turns amplitude values, sent from any thread, into an animated set of sine curves inside a given
 * LinearLayout. show() must run first: it moves the container down the screen and adds the wave
 * view. sendAmplitude() scales each value and passes it through a Handler on the main looper. That
 * Handler schedules updateLevel() on the view 50 ms later, and updateLevel() turns the value into
 * a small integer level and redraws. hide() detaches the view, so updates arriving after it are
 * dropped.
 */
package com.wechat.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class AmplitudeController {

	private Context context;
	private LinearLayout container;
	private AmplitudeWaveView waveView;
	private String mode;
	private Handler handler;

	public AmplitudeController(LinearLayout container, Context context,String mode) {
		this.container = container;
		this.context = context;
		this.mode = mode;
		setupHandler();
	}

	public void setupHandler() {
		// Bound to the main looper, so handleMessage and the view calls in updateAmplitude run on
		// the UI thread whichever thread calls sendAmplitude.
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				updateAmplitude((Float) msg.obj);
			}
		};
	}
	public void show() {
		WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHeight = wm.getDefaultDisplay().getHeight();
		// Assumes the container's parent gives it margin layout params; otherwise the cast throws.
		ViewGroup.MarginLayoutParams lm = (ViewGroup.MarginLayoutParams)this.container.getLayoutParams();
		if("rap".equals( this.mode )){
			// A "rap" container sits lower: on an 1800 px tall screen the margin is 1300 px,
			// against 1200 px otherwise.
			lm.topMargin = screenHeight*13/18;
		}else{
			lm.topMargin = screenHeight*2/3;
		}
		this.container.setLayoutParams(lm);
		this.waveView = new AmplitudeWaveView(this.context);
		// Full width and twice 50 dp tall; the dp value is truncated before doubling, so density
		// 2.0 gives 200 px.
		this.waveView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				(int) (50 * this.context.getResources().getDisplayMetrics().density) * 2));
		this.container.addView(this.waveView);
	}
	
	//延迟50ms刷新振幅
	protected void updateAmplitude(final float level) {
		// Null before show() and after hide(), in which case the value is discarded.
		if (waveView != null) {
			waveView.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						waveView.updateLevel(level);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}, 50L); 
		}
	}
	
	public void sendAmplitude(double amplitude) {
		
		Message msg = handler.obtainMessage();
		//放缩
		// For example, an amplitude of 1000 becomes 3.0.
		msg.obj = (float) (amplitude * 0.3F / 100);
		Log.i("fa", ((Float)msg.obj).floatValue() + " ");
		handler.sendMessage(msg);
	}
	
	public void hide() {
		try{
			// The field is cleared at once so further updateAmplitude calls schedule nothing,
			// while the removal itself is posted to run later on the container's thread.
			waveView.setVisibility(View.GONE);
			final AmplitudeWaveView hidden = waveView;
			waveView = null;
			container.post(new Runnable() {
				@Override
				public void run() {
					container.removeView(hidden);
				}
				
			});
		} catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Draws five stacked sine curves whose height follows level; each updateLevel call redraws and
	 * advances the phase.
	 */
	class AmplitudeWaveView extends View{
		private Paint primaryPaint;
		private Paint secondaryPaint;
		private float smoothedLevel = 35.0F;
		private float primaryStrokeWidth = 7;
		private float secondaryStrokeWidth = 3.5F;
		private int level = 0;
		private int waveColor = Color.WHITE;
		private int pointSpacing = 2;
		private int waveCount = 5;
		private float phase = -0.3F;
		private float phaseSpeed = -0.3F;
		private float frequency = (float) (3.0/16);
		private Path wavePath;
		private float lastX;
		private float lastY;
		public AmplitudeWaveView(Context context) {
			super(context);
			initPaints();
		}
		private void initPaints() {
			if("rap".equals( AmplitudeController.this.mode )){
				waveColor = Color.rgb(42, 234, 241);
			}
			primaryPaint = new Paint();
			primaryPaint.setStrokeWidth(primaryStrokeWidth);
			primaryPaint.setAntiAlias(true);
			primaryPaint.setStyle(Paint.Style.STROKE);
			primaryPaint.setShadowLayer(5, 0, 0, waveColor);
			primaryPaint.setColor(waveColor);
			secondaryPaint = new Paint();
			secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
			secondaryPaint.setAntiAlias(true);
			secondaryPaint.setStyle(Paint.Style.STROKE);
			secondaryPaint.setShadowLayer(5, 0, 0, waveColor);
			secondaryPaint.setColor(waveColor);
            wavePath = new Path();
		}

		public void updateLevel(float level) {
			// smoothedLevel is a slow reference: it rises by 0.1% of the gap when the input is
			// higher, and falls by roughly 5% per call when it is lower, because 0.95 + 0.005 is
			// under one.
			if (smoothedLevel < level) {
				smoothedLevel = 0.999F * smoothedLevel + 0.001F * level;
			} else {
				smoothedLevel = 0.95F * smoothedLevel + 0.005F * level;
			}
			
            // The input in decibels relative to the reference; a non-positive reference or a ratio
            // at or below 1e-6 gives -120. Example: reference 35 and input 350 first move the
            // reference to 35.315, then give 10*log10(350/35.315) ≈ 9.96.
            float max = smoothedLevel > 0.0 && level / smoothedLevel > 1e-06 ? (float) Math.log10(level / smoothedLevel) * 10.0F : -120.0F;

            if (max > 10) {
                max = 10;
            } else if (max < -2) {
                max = -2;
            }

            // Maps the clamped range -2..10 onto 0..100, so the check below always passes and
            // level ends in 0..12. For 9.96, tempVal is 99 and level is 12; any result clamped to
            // -2 gives 0.
            final int tempVal = (int) ((max + 2) * 100 / 12);
            if ((tempVal >= 0 && tempVal <= 100) || tempVal == -1) {
                this.level = tempVal / 8;
                Log.i("amplitude2", this.level+"");
            }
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
				// Curve i=0 is full height and uses the primary paint; at i=4 progress is 0.2, the
				// factor is -0.2, and that curve is small and flipped.
				float progress = 1.0F - i * 1.0F / waveCount;
				float normedAmplitude = (1.5F * progress - 0.5F) * level * 4/5; // 在 (-0.5, 1] 之间变化
				// Opacity falls from 221 for i=1 to 119 for the last curve (0.2*2/3+1/3 ≈ 0.47).
				float multiplier = (float)Math.min( 1.0, progress/ 3.0F * 2.0F + 1.0F/ 3.0F);
				if(i != 0){
					secondaryPaint.setAlpha((int) (multiplier * 255));
				}
				
				wavePath.reset();
				// Runs one step past width so the path reaches the right edge.
				for (int x = 0; x < width + pointSpacing; x+=pointSpacing) {
					int y;
					// scaling runs from -1 at the left edge to 1 at the right, so 1 - scaling²
					// pins both ends to the centre line and peaks mid-view.
					float scaling = 1.0F / centerX * (x - centerX);
                    // Across the full width the angle grows by 180*(3/16)/π ≈ 10.7 radians, about
                    // 1.7 periods, whatever the width.
                    final double w = x * 180 * frequency / (width * 3.141592653589793) + phase;

                    final float ff = (float) Math.sin(w);

                    y = (int) (centerY + 10.0F * (1 - scaling * scaling) * normedAmplitude * ff) ;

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
			// The phase moves only when the view redraws, so the wave drifts with each level
			// update.
			phase += phaseSpeed;

		}

	}

}
