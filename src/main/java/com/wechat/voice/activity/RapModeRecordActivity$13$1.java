package com.wechat.voice.activity;

import com.wechat.voice.twitter.TwitterListener;

/**
 * Twitter callback that starts the share on the owning record activity once a result arrives.
 */
class RapModeRecordActivity$13$1 extends TwitterListener
{
  final RapModeRecordActivity$13 parent;

  RapModeRecordActivity$13$1(RapModeRecordActivity$13 parent)
  {
    this.parent = parent;
  }

  @Override
  public void onResult()
  {
    parent.activity.startTwitterShare();
  }
}
