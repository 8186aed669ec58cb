/*
 * Attaches an Android Visualizer and Equalizer to an AudioTrack's audio session and draws the
 * captured FFT data as glowing animated sine curves in a given LinearLayout. The constructor reads
 * the screen size and creates the effects; show() positions the container, adds the wave view
 * after 50 ms and enables FFT capture, whose callback feeds updateFft on the view.
 * cancelVisualizer() stops capture and removes the view, release() frees the effects, and removal
 * assumes the wave view is the container's first child. The mode "rap" changes the container
 * offset, colour and animation speed.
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

public class AudioVisualizer {
    private Visualizer visualizer;
    private Equalizer equalizer;
    private Context context = null;
    private FftWaveformView waveView = null;
    private LinearLayout container = null;
    private int audioSessionId;
    private int screenWidth;
    private int screenHeight;
    /**
     * Only the exact string "rap" changes behaviour; any other value, including null, takes the
     * defaults.
     */
    private String mode = null;
    private AudioTrack audioTrack = null;

    /**
     * audioTrack must be non-null, since its session id is read here.
     */
    public AudioVisualizer(AudioTrack audioTrack, LinearLayout container,
                             Context context, String mode) {
        this.context = context;
        this.container = container;
        this.audioSessionId = audioTrack.getAudioSessionId();
        this.mode = mode;
        initAudioEffects();
    }

    /**
     * Acts only while capture is enabled; if disabling throws, the view is still scheduled for
     * removal.
     */
    public void cancelVisualizer() {
        try {
            if (visualizer != null && visualizer.getEnabled()) {
                visualizer.setEnabled(false);
                if (equalizer != null) {
                    equalizer.setEnabled(false);
                }
                removeWave();
            }
        } catch (Exception ex) {
            removeWave();
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing if the Visualizer was never created, in which case the Equalizer is not
     * released either.
     */
    public void release() {
        try {
            if (visualizer != null ) {
                removeWave();
                waveView = null;
                visualizer.release();

                if (equalizer != null) {
                    equalizer.release();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Posts to the container's thread so it can be called off the UI thread; by the time it runs
     * the container may be empty, which the child count check covers.
     */
    public void removeWave() {
         container.post(new Runnable() {
             @Override
             public void run() {
                 if(container.getChildCount() != 0) {
                     container.removeViewAt(0);
                 }
             }
         });
    }

    public void show() {
        // The container's layout params must be MarginLayoutParams or this cast throws. Example
        // with screenHeight 1920: "rap" gives a top margin of 1280, otherwise 21120 / 18 = 1173.
        LinearLayout.MarginLayoutParams lp = (LinearLayout.MarginLayoutParams) container
                .getLayoutParams();
        if ("rap".equals(mode))
            lp.topMargin = screenHeight * 2 / 3;
        else
            lp.topMargin = screenHeight * 11 / 18;
        container.setLayoutParams(lp);

        if (waveView == null) {
            waveView = new FftWaveformView(context);
            // 50 dp is truncated to int and then doubled; at density 3.0 the height is 300 px.
            waveView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (50 * context.getResources()
                    .getDisplayMetrics().density) * 2));
        }

        // removeAllViews runs first, so re-adding the same view on a second show() does not fail
        // because it already has a parent.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    container.removeAllViews();
                    container.addView(waveView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 50);

        // The capture rate is in millihertz; the listener asks for half the maximum, with waveform
        // capture off and FFT capture on, so only onFftDataCapture receives data.
        int maxCR = Visualizer.getMaxCaptureRate();
        if (visualizer != null) {
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        }
        if (visualizer != null) {
            visualizer
                    .setDataCaptureListener(
                            new Visualizer.OnDataCaptureListener() {

                                @Override
                                public void onWaveFormDataCapture(
                                        Visualizer visualizer, byte[] bytes,
                                        int samplingRate) {
                                }

                                @Override
                                public void onFftDataCapture(
                                        Visualizer visualizer, byte[] bytes,
                                        int samplingRate) {
                                    // release() sets waveView to null, so frames arriving after it
                                    // are skipped.
                                    if (waveView != null) {
                                        waveView.updateFft(bytes);
                                    }
                                }
                            }, maxCR / 2, false, true);
        }
        try {
            if (visualizer != null) {
                visualizer.setEnabled(true);
            }

            if (equalizer != null) {
                equalizer.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * If the Visualizer constructor throws, the Equalizer is not created either and both stay
     * null, which every later method checks. On a device judged rooted, no Equalizer is made.
     */
    @SuppressLint("NewApi")
    private void initAudioEffects() {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();

        try {
            visualizer = new Visualizer(audioSessionId);

            if(!isRooted())
                equalizer = new Equalizer(0, audioSessionId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when the su process starts and exposes an output stream; an exec failure leaves
     * the result false.
     */
    private boolean isRooted() {

        boolean root = false;
        try {
            // su starts only on a rooted device; elsewhere exec throws.
            Process su = Runtime.getRuntime().exec("su");
            if (su.getOutputStream() != null) {
                Log.e("isROOT", "已经ROOT");
                root = true;
            } else {
                Log.e("isROOT", "没有ROOT");
                root = false;
            }
            // Kills the su process so it does not keep running after the check.
            su.destroy();
        } catch (Exception e) {
            Log.e("isROOT", "没有ROOT");
        }

        return root;
    }

    /**
     * Redraws only when updateFft calls invalidate, so the curves move once per FFT frame.
     */
    class FftWaveformView extends View {

        private float centerX, centerY;// 中心
        private Path path;
        private float lastX, lastY;

        /**
         * phase advances by phaseSpeed on every draw; "rap" mode slows it to -0.3 per frame.
         */
        private float phase = -.5f, phaseSpeed = -.5f;

        private float frequency = 0.1875f;
        private Paint primaryPaint;
        private Paint secondaryPaint;
        private int level = 0;
        private int lineCount = 5;
        private int lineStep = 2;
        private int color = Color.WHITE;
        private float maxAmplitude = 35.f;
        private float primaryStrokeWidth = 7.f;
        private float secondaryStrokeWidth = 3.5f;

        public FftWaveformView(Context context) {
            super(context);
            initPaints();
        }

        private void initPaints() {
            if ("rap".equals(AudioVisualizer.this.mode)) {
                color = Color.rgb(42, 234, 241);
                phaseSpeed = -0.3f;
            }

            /* primary waveform paint */
            primaryPaint = new Paint();
            primaryPaint.setStrokeWidth(primaryStrokeWidth);
            primaryPaint.setAntiAlias(true);
            primaryPaint.setStyle(Paint.Style.STROKE);
            primaryPaint.setShadowLayer(10, 0, 0, color);
            primaryPaint.setColor(color);

            secondaryPaint = new Paint();
            secondaryPaint.setStrokeWidth(secondaryStrokeWidth);
            secondaryPaint.setAntiAlias(true);
            secondaryPaint.setStyle(Paint.Style.STROKE);
            secondaryPaint.setShadowLayer(10, 0, 0, color);
            secondaryPaint.setColor(color);

            path = new Path();
        }

        /**
         * Averages the magnitude of each (real, imaginary) byte pair, times 5, and stores it in
         * level. The loop stops at length - 1 so model[i + 1] stays in range, and the sum is
         * divided by the byte count, not the pair count. Example: a 1024-byte frame whose pairs
         * all have magnitude 10 gives 512 * 50 / 1023 = 25.
         */
        public void updateFft(byte[] model) {
            int sum = 0;
            int length = model.length - 1;
            for (int i = 0; i < length; i += 2) {
                byte rfk = model[i];
                byte ifk = model[i + 1];
                sum += ((int) Math.hypot(rfk, ifk) & 0xff) * 5;
            }
            level = sum / length;
            invalidate();
        }

        /**
         * Caches the centre that onDraw uses for tapering and vertical placement.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            int width = getWidth();
            centerY = getHeight() / 2f;
            centerX = width / 2f;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            for (int k = 0; k < lineCount; k++) {
                float progress = 1.f - 1.0f * k / lineCount;
                float normedAmplitude = (1.5f * progress - 0.5f) * level * 4
                        / 5.0f;
                float multiplier = (float) Math.min(1.0, (progress / 3.0f * 2.0f) + (1.0f / 3.0f));
                if (k != 0) {
                    secondaryPaint.setAlpha((int) (multiplier * 255));
                }
                path.reset();
                // x steps across the screen width rather than the view width; the + lineStep bound
                // lets the last point reach the right edge.
                for (int x = 0; x < screenWidth + lineStep; x += lineStep) {
                    // scaling runs from -1 at the left edge through 0 at the centre to 1 at twice
                    // centerX, so 1 - scaling² tapers the curve to zero at both ends when the view
                    // spans the screen.
                    float scaling = 1 / centerX * (x - centerX);
                    int y = (int) ((1 - (float) Math.pow(scaling, 2))
                            * 8
                            * normedAmplitude
                            * (float) Math.sin(180 * x * frequency / (Math.PI * screenWidth) + phase) + centerY);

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

            phase += phaseSpeed;
        }
    }
}
