/*
 * Declares an activity with no behaviour beyond Activity's defaults.
 */
package com.wechat.voice.activity;

import android.app.Activity;

public class RapModePlayRecordActivity extends Activity {
}
