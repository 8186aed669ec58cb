/*
 * Connects TwitterListener's result callback to the record activity's startTwitterShare, so every
 * login result opens its share screen.
 */
package com.wechat.voice.activity;

import com.wechat.voice.twitter.TwitterListener;

/**
 * Twitter callback that starts the share on the owning record activity once a result arrives: the
 * Twitter share button's side of the login, which holds the record activity.
 */
class RapModeRecordTwitterLoginListener extends TwitterListener
{
  final RapModeRecordActivity activity;

  RapModeRecordTwitterLoginListener(RapModeRecordActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onResult()
  {
    activity.startTwitterShare();
  }
}
