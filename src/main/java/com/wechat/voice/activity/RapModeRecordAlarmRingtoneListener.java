/*
 * Handles the alarm row of the record screen's ringtone dialog by storing RING_ALARM in the
 * activity's pendingShareTarget and then asking the activity to apply it.
 */
package com.wechat.voice.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Alarm button of the ringtone dialog: closes the dialog, then sets the ringtone choice to 10
 * (alarm) and applies it.
 */
class RapModeRecordAlarmRingtoneListener
  implements View.OnClickListener
{
  /**
   * Kept so the click can write the activity's package-private field and call its method.
   */
  final RapModeRecordActivity activity;
  final Dialog dialog;

  RapModeRecordAlarmRingtoneListener(RapModeRecordActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    this.dialog.dismiss();
    // The choice is set before applyRingtoneChoice so that call sees the new value.
    activity.pendingShareTarget = activity.RING_ALARM;
    activity.applyRingtoneChoice();
  }
}
