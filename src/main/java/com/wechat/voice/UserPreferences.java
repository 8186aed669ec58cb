/*
 * Keeps one shared instance that reads and writes settings in the private SharedPreferences file
 * voice.wechat.com. init must run first with a Context: until then each read returns its default
 * (null, 0 or the cached true) and each write is skipped without error. The new-user flag is
 * loaded once in init, and setNewUser stores it without updating the cached field, so isNewUser
 * shows a new value only after the next init. isLoginValid combines the stored token and expiry
 * keys for one share target.
 */
package com.wechat.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class UserPreferences {
	private static UserPreferences instance = null;
	public Context context = null;
	public boolean newUser = true;
	
	/**
	 * Lazily creates the single instance on first call; the context comes only from init.
	 */
	public static UserPreferences getInstance() {
		if (instance == null) {
			instance = new UserPreferences();
		}
		return instance;
	}
	
	public void setNewUser(boolean b) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("bNewUser", b);
			// commit writes synchronously, and its boolean result is ignored here and in the other
			// setters.
			editor.commit();
		}
	}

	public void init(Context context) {
		this.context = context;
		if (null != this.context) {
			SharedPreferences sp = this.context.getSharedPreferences("voice.wechat.com",
					Context.MODE_PRIVATE);
			// A missing key counts as a new user.
			newUser = sp.getBoolean("bNewUser", true);
		}
	}

	public boolean isNewUser() {
		return newUser;
	}
	
	/**
	 * Returns null when there is no context or no entry, or when the entry is not a String; that
	 * last case raises ClassCastException, which is caught and logged.
	 */
	public String getString(String key) {
		String result = null;
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			try {
				result = sp.getString(key, null);
			} catch (ClassCastException e) {
				e.printStackTrace();
				Log.e("userinfo", "get token error");
			}
		}
		return result;
	}
	
	/**
	 * A missing key gives 0, which isLoginValid reads as no expiry; unlike getString, a value of
	 * another type is not caught here.
	 */
	public long getLongValue(String key){
		long result = 0l;
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			result = sp.getLong(key, 0l);
		}
		return result;
	}
	
	public void setString(String key, String value) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, value);
			editor.commit();
		}
	}
	
	public void setLong(String key,long num){
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, num);
			editor.commit();
		}
	}

	/**
	 * Same lookup as getString with the fixed key openid.
	 */
	public String getOpenId() {
		String result = null;
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			try {
				result = sp.getString("openid", null);
			} catch (ClassCastException e) {
				e.printStackTrace();
				Log.e("userinfo", "get token error");
			}
		}
		return result;
	}

	public void clearOpenId() {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("openid");
			editor.commit();
		}
	}
	
	public void removeEntry(String key){
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * Same effect as removeEntry.
	 */
	public void removeStoredEntry(String key) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences(
					"voice.wechat.com", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * Writes to the app's default preferences file, not voice.wechat.com, so none of the readers
	 * in this class see the value.
	 */
	public void setDefaultBoolean(String key, boolean value){
		if(null != context){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
	
	/**
	 * A target is valid when its token is non-empty and its expiry is either 0 (missing or stored
	 * as 0, meaning no expiry) or still in the future: with expires 1000, time 999 passes and time
	 * 1000 fails. Unknown types are invalid.
	 */
	public boolean isLoginValid(int type){
		 boolean valid = true;
		if (Constants.WVRecordShareTargetSinaWeibo == type) {
			if (TextUtils.isEmpty(getString("voice.wechat.com.sinatoken"))
					|| (getLongValue("voice.wechat.com.sinaexpires")!=0
					&& System.currentTimeMillis() >= getLongValue("voice.wechat.com.sinaexpires"))) {
				valid = false;
			}
		} else if (Constants.WVRecordShareTargetTencentWeibo == type) {
			if (TextUtils.isEmpty(getString("voice.wechat.com.txtoken"))
					|| (getLongValue("voice.wechat.com.txexpires")!=0 
					&& System.currentTimeMillis() >= getLongValue("voice.wechat.com.txexpires"))) {
				valid = false;
			}
		} else if (Constants.WVRecordShareTargetFacebook == type) {
			// The parentheses differ from the other branches, but && binds tighter than ||, so the
			// test is the same.
			if (TextUtils.isEmpty(getString("voice.wechat.com.fbtoken"))
					|| (getLongValue("voice.wechat.com.fbexpires")!=0) 
					&& System.currentTimeMillis() >= getLongValue("voice.wechat.com.fbexpires")) {
				valid = false;
			}
		}else{
			valid=false;
		}
		return valid;
	}
}
