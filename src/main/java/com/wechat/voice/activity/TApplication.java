/*
 * Application subclass that keeps a context for static use, creates the app folder, applies a
 * saved interface language and starts crash reporting. initLanguage reads the language key from
 * the private language preferences and, if one is set, switches the locale of the application
 * resources. saveLanguage writes that key through the editor that initLanguage creates, so
 * initLanguage must run first, and both depend on onCreate having set appContext.
 */
package com.wechat.voice.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.feedback.eup.CrashReport;

import java.io.File;
import java.util.Locale;

/**
 * 保存和切换界面语言的设置
 *
 */
public class TApplication extends Application{
	private static Resources resources;
	private static Configuration configuration;
	private static DisplayMetrics displayMetrics;
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	public static boolean initialized;
    private static Context appContext;
	@Override
	public void onCreate() {
		super.onCreate();
        appContext = this;
        // The app's folder; the screens create their own subfolders in it.
        new File("/sdcard/Wechat Voice").mkdir();
        //根据上次保存的语言来自动选择语言
		initLanguage();
        initCrashReport();
    }

    private void initCrashReport() {
        // 初始化崩溃上报
        CrashReport.setLogAble(true, false);
        CrashReport.initCrashReport(this);
    }

	/**根据保存的语言切换界面语言
	 * */
	public static void initLanguage(){
        Log.i("panduan",appContext.getResources().getConfiguration().locale+" 1");
		//取出保存的语言
		prefs = appContext.getSharedPreferences("language", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// Null means no choice was saved, and the system locale is left as it is.
		String language = TApplication.prefs.getString("language", null);
		//根据取出的语言来切换界面语言
		if (language != null) {
			resources = appContext.getResources();
			configuration = resources.getConfiguration();
			displayMetrics = resources.getDisplayMetrics();
			// An unrecognised stored value still reaches updateConfiguration, with the locale
			// unchanged.
			if ("chinese".equals(language))
				configuration.locale = Locale.SIMPLIFIED_CHINESE;
			else if ("english".equals(language))
				configuration.locale = Locale.ENGLISH;
			else if ("tradition".equals(language))
				configuration.locale = Locale.TRADITIONAL_CHINESE;
            //简体中文是CHINA,繁體中文是TAIWAN
			resources.updateConfiguration(configuration, displayMetrics);
            Log.i("panduan",appContext.getResources().getConfiguration().locale+" 2");
		}
	}
	public static void saveLanguage(String language) {
		prefsEditor.putString("language", language);
		// commit writes synchronously. The new locale is applied by the next initLanguage call,
		// not here.
		prefsEditor.commit();
	}
	
}
