/*
 * Stand-in of the crash reporting SDK (com.tencent.feedback), an outside service that can't be had here. It
 * sends nothing: once initialised, uncaught exceptions are logged (when logging is on) and then handed
 * to the handler that was installed before.
 */
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

public class CrashReport {
	private static boolean logAble;

	public static void setLogAble(boolean enabled, boolean verbose) {
		logAble = enabled;
	}

	public static void initCrashReport(Context context) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable error) {
				if (logAble) {
					Log.e("CrashReport", "crash in " + thread.getName(), error);
				}
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}
}
