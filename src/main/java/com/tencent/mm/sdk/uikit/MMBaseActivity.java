/*
 * Gives screens an abstract layout id to report and a helper that loads a drawable straight from
 * the app's resources.
 */
package com.tencent.mm.sdk.uikit;

import android.app.Activity;
import android.graphics.drawable.Drawable;

/**
 * Base of the app's WeChat-style screens. Subclasses set their content view themselves and name
 * that layout in getLayoutId().
 */
public abstract class MMBaseActivity extends Activity {

	protected abstract int getLayoutId();

	/** The resource's own drawable, so an animation-list comes back as an AnimationDrawable. */
	public Drawable getResourceDrawable(int resId) {
		return getResources().getDrawable(resId);
	}
}
