/*
 * A LinearLayout that inflates an icon-and-label layout into itself and keeps both child views'
 * enabled state in step with its own. The constructor builds the children, so they exist before
 * setEnabled reaches them.
 */
package com.tencent.mm.sdk.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.AppResources;

public class MMImageButton extends LinearLayout {

	private ImageView icon;
	private TextView titleText;
	private MMBaseActivity activity;
	
	public MMImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException when inflated from any context that is not an MMBaseActivity.
		activity = (MMBaseActivity) context;
		initViews(activity);
	}

	private void initViews(Context context) {
		// With attachToRoot true, inflate returns this layout itself, so both lookups search the
		// children just added.
		View rootView = LayoutInflater.from(context).inflate(AppResources.LayoutIds.image_button, this, true);
		icon = (ImageView) rootView.findViewById(AppResources.ViewIds.title_btn_iv);
		titleText = (TextView) rootView.findViewById(AppResources.ViewIds.title_btn_tv);
	}
	
	@Override 
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleText.setEnabled(enabled);
		icon.setEnabled(enabled);		
	}
	
}
