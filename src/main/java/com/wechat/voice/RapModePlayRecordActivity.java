/*
 * An empty activity that adds nothing to the platform Activity.
 */
package com.wechat.voice;

import android.app.Activity;

public class RapModePlayRecordActivity extends Activity{
}
