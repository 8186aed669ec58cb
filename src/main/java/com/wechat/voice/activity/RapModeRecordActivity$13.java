package com.wechat.voice.activity;

/**
 * The Twitter share button's side of the login callback: holds the record activity on which
 * RapModeRecordActivity$13$1 starts the share once the token is saved.
 */
class RapModeRecordActivity$13
{
  final RapModeRecordActivity activity;

  RapModeRecordActivity$13(RapModeRecordActivity activity)
  {
    this.activity = activity;
  }
}
