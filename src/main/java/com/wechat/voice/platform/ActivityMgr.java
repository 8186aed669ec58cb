/*
 * Keeps one lazily created shared stack of activities. Callers push each activity as it starts and
 * remove it by identity when it goes away, while the pop-and-finish methods finish activities from
 * the top of the stack downward.
 */
package com.wechat.voice.platform;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity stack management.
 */
public class ActivityMgr {

	private Stack<Activity> mActivityStack;

	private static ActivityMgr sInstance = null;

	/**
	 * Drops the shared instance, so the next getInstance call builds a fresh, empty stack.
	 */
	public static void deleteInstance() {
		if (sInstance != null) {
			sInstance = null;
		}
	}

	public static ActivityMgr getInstance() {
		if (null == sInstance) {
			sInstance = new ActivityMgr();
		}

		return sInstance;
	}

	private ActivityMgr() {
		mActivityStack = new Stack<Activity>();
	}

	public void pushActivity(Activity activity) {
		mActivityStack.add(activity);
	}

	public void popActivity(Activity activity) {
		if (null != activity) {
			mActivityStack.remove(activity);
		}
	}

	/**
	 * Stack.lastElement throws NoSuchElementException on an empty stack, so callers must check the
	 * size first, as popAndFinishAllActivitys does.
	 */
	public void popAndFinishActivity() {
		Activity activity = mActivityStack.lastElement();
		if (null != activity) {
			activity.finish();
			mActivityStack.pop();
		}
	}

	public void popAndFinishAllActivitys() {
		while (mActivityStack.size() > 0) {
			popAndFinishActivity();
		}
	}

	public Activity currentActivity() {
		return mActivityStack.lastElement();
	}
}
