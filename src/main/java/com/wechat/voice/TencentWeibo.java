/*
 * Stores a context and a style and hands both to TXWeiboUtil.goToPublish when sharing starts;
 * startRigister has no body.
 */
package com.wechat.voice;

import android.content.Context;

import com.wechat.voice.tencentweibo.TXWeiboUtil;

public class TencentWeibo {

	public static final String TAG = "TencentWeibo";
	
	private int mStyle;
	private Context context;
	
	public TencentWeibo(Context context, int style){
		this.context = context;
		this.mStyle = style;
	}
	
	public void startRigister() {
	}
	
	public void startShareActivity() {
		
		TXWeiboUtil.goToPublish(context, mStyle);
	}
	
}
