package com.wechat.voice.activity;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button handler that closes the dialog, then sets the record limit to 10 and applies it.
 */
class RapModeRecordActivity$46
  implements View.OnClickListener
{
  final RapModeRecordActivity activity;
  final Dialog dialog;

  RapModeRecordActivity$46(RapModeRecordActivity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View paramView)
  {
    this.dialog.dismiss();
    // The limit is set before applyRecordLimit so that call sees the new value.
    activity.recordLimit = 10;
    activity.applyRecordLimit();
  }
}
