/*
 * Shows an animated waveform whose amplitude follows a recording volume reported from any thread.
 * postLevel turns a percentage into a float and sends it through a main-looper Handler, which
 * schedules setLevel on the current view 50 ms later; setLevel smooths the value, maps it to a
 * level from 0 to 12 and triggers a redraw. show() touches views directly, so it must run on the
 * UI thread, and levels arriving while no view is shown are dropped.
 */
package com.wechat.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class VoiceWaveView {
    private VolumeWaveformView waveView = null;
    private LinearLayout container = null;
    private Context context = null;
    private String mode = null;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread called
     * postLevel.
     */
    private Handler handler = null;

    public VoiceWaveView(LinearLayout container, Context context, String mode) {
        this.container = container;
        this.context = context;
        this.mode = mode;
        initHandler();
    }

    public void initHandler() {
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // msg.obj is unboxed as a Float, which postLevel always supplies.
                updateLevel((float) msg.obj);
            }
        };
    }

    public void show() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();

        LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) container
                .getLayoutParams();
        if ("rap".equals(mode)) {
            // Example with screenHeight 1800: "rap" gives 1300, otherwise 1200.
            lp.topMargin = screenHeight * 13 /18;
        }
        else {
            lp.topMargin = screenHeight * 2 / 3;
        }
        container.setLayoutParams(lp);
        // Each show() builds a fresh view, so smoothing and phase restart from their initial
        // values.
        container.removeAllViews();
        waveView = new VolumeWaveformView(context);
        waveView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * context.getResources()
                        .getDisplayMetrics().density) * 2));
        container.addView(waveView);
    }

    /**
     * The runnable reads waveView when it runs, so a hide() in the meantime drops the level and a
     * newer show() receives it.
     */
    protected void updateLevel(final float level) {
        if (this.waveView != null) {
            waveView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(waveView != null) {
                            waveView.setLevel(level);
                        }
                    } catch(Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * Example: 50 percent becomes 0.3 * 50 / 100 = 0.15.
     */
    public void postLevel(double percentage) {
        Message msg = handler.obtainMessage();
        msg.obj = (float)(0.3f * percentage / 100.0f);
        handler.sendMessage(msg);
    }

    /**
     * Hides and clears the view at once, then removes it on the next UI pass, so a show() before
     * that pass keeps its new view. If no view is shown, the NullPointerException is caught and
     * logged.
     */
    public void hide() {
        try {
            waveView.setVisibility(View.GONE);
            final VolumeWaveformView hidden = waveView;
            waveView = null;
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.removeView(hidden);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the same layered curves as the FFT view, but across its own width and driven by
     * setLevel.
     */
    class VolumeWaveformView extends View {
        private float lastX, lastY;
        private float phase = -0.3f, phaseSpeed = -.3f;
        private float frequency = 0.1875f;
        private Paint primaryPaint;
        private Paint secondaryPaint;
        private int level = 0;
        private int lineCount = 5;
        private int lineStep = 2;
        private int color = Color.WHITE;
        /**
         * The average that each incoming level is compared with; it starts at 35 and adapts
         * slowly.
         */
        private float smoothedLevel = 35.f;// 平滑处理
        private float primaryStrokeWidth = 7.f;
        private float secondaryStrokeWidth = 3.5f;

        private Path path;

        public VolumeWaveformView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {
            if ("rap".equals(VoiceWaveView.this.mode))
                color = Color.rgb(42, 234, 241);

            /* primary waveform paint */
            primaryPaint = new Paint();
            primaryPaint.setStrokeWidth(primaryStrokeWidth);
            primaryPaint.setAntiAlias(true);
            primaryPaint.setStyle(Paint.Style.STROKE);
            primaryPaint.setShadowLayer(5, 0, 0, color);
            primaryPaint.setColor(color);

            secondaryPaint = new Paint();
            secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
            secondaryPaint.setAntiAlias(true);
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setShadowLayer(5, 0, 0, color);
            secondaryPaint.setColor(color);
            path = new Path();
        }

        /*
         * Render a new audio level: the level is smoothed slowly and mapped
         * to a wave amplitude.
         */
        public void setLevel(float db) {
            float tmpDb;

            // rise slowly towards higher values, decay faster towards lower ones
            if (smoothedLevel < db) {
                smoothedLevel = smoothedLevel * 0.999f + db * .001f;
            } else
                smoothedLevel = smoothedLevel * 0.95f + db * .005f;

            // The upward weights sum to 1 and the downward ones to 0.955, so a steady input below
            // the average pulls it toward one tenth of db. Example: average 35 and db 0.15 gives
            // 33.25, ratio 0.0045, 10 * log10 ≈ -23.5, clamped to -2 and mapped to 0.
            if (smoothedLevel > 0 && db / smoothedLevel > 0.000001)
                tmpDb = (float) Math.log10(db / smoothedLevel) * 10; // 10log(i/max)
            else
                tmpDb = -120;

            tmpDb = Math.min(Math.max(tmpDb, -2), 10);// limit to span [-2 ; 10]
            tmpDb += 2;// add value to get positive dBs
            tmpDb *= 100;
            tmpDb /= 12;

            if ((tmpDb >= 0 && tmpDb <= 100) || (tmpDb == -1)) {
                // Maps 0..100 into 0..12; for example 50 gives 6.
                level = (int) tmpDb / 8;
            }

            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {

            int width = getWidth();
            float centerY = getHeight() / 2f;
            float centerX = width / 2f;
            for (int k = 0; k < lineCount; k++) {
                float progress = 1.f - 1.0f * k / lineCount;
                float normedAmplitude = (1.5f * progress - 0.5f) * level * 4
                        / 5.0f;
                float multiplier = (float) Math.min(1.0, (progress / 3.0f * 2.0f) + (1.0f / 3.0f));
                if (k != 0) {
                    secondaryPaint.setAlpha((int) (multiplier * 255));
                }
                path.reset();
                // Uses the view's own width, so the taper reaches zero exactly at both edges.
                for (int x = 0; x < width  + lineStep; x += lineStep) {
                    float scaling = 1 / centerX * (x - centerX);
                    int y = (int) ((1 - (float) Math.pow(scaling, 2))
                            * 10
                            * normedAmplitude
                            * (float) Math.sin(180 * x * frequency / (Math.PI * width) + phase) + centerY);
                    if (x == 0)
                        path.moveTo(x, y);
                    else {
                        path.lineTo(x, y);
                    }
                    lastX = x;
                    lastY = y;
                }

                if (k == 0)

                    canvas.drawPath(path, primaryPaint);
                else
                    canvas.drawPath(path, secondaryPaint);
            }

            // Advances once per redraw, so the wave moves as often as setLevel invalidates.
            phase += phaseSpeed;
        }
    }

}
