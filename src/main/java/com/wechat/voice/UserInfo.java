/*
 * Reads and writes login state and per-service tokens in the private SharedPreferences file
 * "voice.wechat.com", with two methods writing to the default preferences instead. Init must be
 * called on the singleton first: until m_context is set, getters return null, 0 or the cached
 * flag, and setters do nothing. isSessionValid combines stored token and expiry pairs to decide
 * whether a share target is logged in. Every write uses commit(), which writes to disk
 * synchronously on the calling thread.
 */
package com.wechat.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

public class UserInfo {
	private static UserInfo instance = null;
	/**
	 * Set only by Init; SaveUserInfo writes storage but leaves this field unchanged, so IsNewUser
	 * reports the value read at Init.
	 */
	public boolean m_bNewUser = true;
	public Context m_context = null;

	public static UserInfo getInstance() {
		if(instance == null) {
			instance = new UserInfo();
		}
		return instance;
	}

	public void SaveUserInfo(boolean flag) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				m_context.getSharedPreferences("voice.wechat.com",
						Context.MODE_PRIVATE).edit();
		editor.putBoolean("bNewUser", flag);
		editor.commit();
	}

	/**
	 * Passing null keeps the cached flag and leaves every other method inert.
	 */
	public void Init(Context ctx) {
		this.m_context = ctx;
		if(m_context != null) {
			SharedPreferences settings =
					m_context.getSharedPreferences("voice.wechat.com",
							Context.MODE_PRIVATE);
			m_bNewUser = settings.getBoolean("bNewUser", true);
		}
	}

	public boolean IsNewUser() {
		return m_bNewUser;
	}

	/**
	 * Returns null when there is no context or no value, or when the key holds a non-string value,
	 * in which case the ClassCastException is logged.
	 */
	public String getToken() {
		String token = null;
		if(m_context != null) {
			SharedPreferences settings =
					m_context.getSharedPreferences("voice.wechat.com",
							Context.MODE_PRIVATE);
			try {
				token = settings.getString("TOKEN", null);
			} catch(ClassCastException e) {
				e.printStackTrace();
				Log.e("userinfo", "get token error");
			}
		}

		return token;
	}

    /**
     * Works for any key; isSessionValid calls it with the per-service token keys.
     */
    public String getToken(String key) {
        String value = null;
        if(m_context != null) {
            SharedPreferences settings =
                    m_context.getSharedPreferences("voice.wechat.com",
                            Context.MODE_PRIVATE);
            try {
                value = settings.getString(key, null);
            } catch(ClassCastException e) {
                e.printStackTrace();
                Log.e("userinfo", "get token error");
            }
        }

        return value;
    }

    /**
     * Returns 0 when unset, which isSessionValid treats as no expiry; unlike the token getters, a
     * non-long value's ClassCastException is not caught here.
     */
    public long getAccessExpires() {
		long expires = 0L;
		if(m_context != null) {
			SharedPreferences settings =
					m_context.getSharedPreferences("voice.wechat.com",
							Context.MODE_PRIVATE);
			expires = settings.getLong("EXPIRES", 0L);
		}

		return expires;
	}

    public long getAccessExpires(String key) {
        long expires = 0L;
        if(m_context != null) {
            SharedPreferences settings =
                    m_context.getSharedPreferences("voice.wechat.com",
                            Context.MODE_PRIVATE);
            expires = settings.getLong(key, 0L);
        }

        return expires;
    }

	/**
	 * Putting a null string through SharedPreferences.Editor removes the key.
	 */
	public void setToken(String token) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				m_context.getSharedPreferences("voice.wechat.com",
						Context.MODE_PRIVATE).edit();
		editor.putString("TOKEN", token);
		editor.commit();
	}

    public void setToken(String key, String value) {
        if(m_context == null) return;

        SharedPreferences.Editor editor =
                m_context.getSharedPreferences("voice.wechat.com",
                        Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

	public void setAccessExpires(long tm) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				m_context.getSharedPreferences("voice.wechat.com",
						Context.MODE_PRIVATE).edit();
		editor.putLong("EXPIRES", tm);
		editor.commit();
	}

    /**
     * The value is compared with System.currentTimeMillis(), so it must be an absolute epoch time
     * in milliseconds, not a duration; 0 means it never expires.
     */
    public void setAccessExpires(String key, long value) {
        if(m_context == null) return;

        SharedPreferences.Editor editor =
                m_context.getSharedPreferences("voice.wechat.com",
                        Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String getOpenid() {
        String token = null;
        if(m_context != null) {
            SharedPreferences settings =
                    m_context.getSharedPreferences("voice.wechat.com",
                            Context.MODE_PRIVATE);
            try {
                token = settings.getString("openid", null);
            } catch(ClassCastException e) {
                e.printStackTrace();
                Log.e("userinfo", "get token error");
            }
        }

        return token;
    }

    public void setOpenid(String openid) {
        if(m_context == null) return;
        SharedPreferences.Editor editor =
                m_context.getSharedPreferences("voice.wechat.com",
                        Context.MODE_PRIVATE).edit();
        editor.putString("openid", openid);
        editor.commit();
    }

    public void removeOpenid() {
        if(m_context == null) return;

        SharedPreferences.Editor editor =
                m_context.getSharedPreferences("voice.wechat.com",
                        Context.MODE_PRIVATE).edit();
        editor.remove("openid");
        editor.commit();
    }

	/**
	 * Removes any key from the "voice.wechat.com" file, the same as removeAccessExpires.
	 */
	public void removeToken(String key) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				m_context.getSharedPreferences("voice.wechat.com",
						Context.MODE_PRIVATE).edit();
        editor.remove(key);
		editor.commit();
	}

	public void removeAccessExpires(String key) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				m_context.getSharedPreferences("voice.wechat.com",
						Context.MODE_PRIVATE).edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Writes to the default preferences, which no getter in this class reads.
	 */
	public void setDefaultValue(String key, boolean value) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(
						m_context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void removeDefaultValue(String key) {
		if(m_context == null) return;

		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(
						m_context).edit();
		editor.remove(key);
		editor.commit();
	}

	// A session is valid when its token is set and its expiry is either unset (0) or still in the future.
	public boolean isSessionValid(int selIndex) {
		boolean bvalid = false;

		// A selIndex matching none of the three constants returns false. Example: a token with
		// expiry 0 is valid, and one whose expiry is one millisecond in the past is not.
		if(Constants.WVRecordShareTargetSinaWeibo == selIndex) {
			bvalid = !TextUtils.isEmpty(getToken("voice.wechat.com.sinatoken")) &&
					(0L == getAccessExpires("voice.wechat.com.sinaexpires")
					|| System.currentTimeMillis() < getAccessExpires("voice.wechat.com.sinaexpires"));
		} else if(Constants.WVRecordShareTargetTencentWeibo == selIndex) {
			bvalid = !TextUtils.isEmpty(getToken("voice.wechat.com.txtoken")) &&
					(0L == getAccessExpires("voice.wechat.com.txexpires")
							|| System.currentTimeMillis() < getAccessExpires("voice.wechat.com.txexpires"));

		} else if(Constants.WVRecordShareTargetFacebook == selIndex) {
			bvalid = !TextUtils.isEmpty(getToken("voice.wechat.com.fbtoken")) &&
					(0L == getAccessExpires("voice.wechat.com.fbexpires")
							|| System.currentTimeMillis() < getAccessExpires("voice.wechat.com.fbexpires"));

		}

		return bvalid;
	}

}
