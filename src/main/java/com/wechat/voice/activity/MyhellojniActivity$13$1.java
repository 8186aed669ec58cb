package com.wechat.voice.activity;

import com.wechat.voice.twitter.TwitterListener;

class MyhellojniActivity$13$1 extends TwitterListener {
   final MyhellojniActivity$13 parent;

   MyhellojniActivity$13$1(MyhellojniActivity$13 outer) {
      this.parent = outer;
   }

   /**
    * Each Twitter result runs access$2500 on the enclosing activity.
    */
   @Override
   public void onResult() {
      MyhellojniActivity.access$2500(this.parent.this$0);
   }
}
