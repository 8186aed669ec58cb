/*
 * Looks up the title bar's two MMImageButtons, its title text and its title container in an
 * MMBaseActivity and keeps them in fields. The activity's content view must be set before
 * construction.
 */
package com.tencent.mm.sdk.uikit;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.AppResources;

class TitleBarHelper {	
	private MMImageButton leftButton = null;
	private MMImageButton rightButton = null;
	private TextView titleView = null;
	private LinearLayout navTitle = null;
	private final MMBaseActivity activity;
	
	public TitleBarHelper(Activity activity) {
		// The activity must be an MMBaseActivity, or this cast throws. A view that is missing from
		// the layout leaves its field null.
		this.activity = (MMBaseActivity) activity;
		leftButton = (MMImageButton) activity.findViewById(AppResources.ViewIds.title_btn1);
		rightButton = (MMImageButton) activity.findViewById(AppResources.ViewIds.title_btn4);
		navTitle = (LinearLayout) activity.findViewById(AppResources.ViewIds.nav_title);
		titleView = (TextView)  activity.findViewById(AppResources.ViewIds.title);
	}
 }
