package com.wechat.voice;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * The host's audio effects as a device reports them: Robolectric's Visualizer answers its static
 * capture limits with nothing. Registered for every run in robolectric.properties.
 */
@Implements(Visualizer.class)
public class HostVisualizer extends ShadowVisualizer {
	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
