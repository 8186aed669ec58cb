package com.wechat.voice.activity;

import android.view.View;

import com.wechat.voice.twitter2.TwitterAuthTask;
import com.wechat.voice.twitter2.TwitterUtils;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

/**
 * The Twitter button of the main screen's share popup: opens the Twitter share screen at once when
 * a token is saved, else signs in first and lets MyhellojniActivity$13$1 open it.
 */
class MyhellojniActivity$13 implements View.OnClickListener {
   final MyhellojniActivity this$0;

   MyhellojniActivity$13(MyhellojniActivity activity) {
      this.this$0 = activity;
   }

   @Override
   public void onClick(View view) {
      this$0.shareTo(6);
      if (TwitterUtils.hasSavedToken(this$0.prefs)) {
         MyhellojniActivity.access$2500(this$0);
      } else {
         new TwitterAuthTask(this$0, new CommonsHttpOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET"),
               new CommonsHttpOAuthProvider("https://api.twitter.com/oauth/request_token",
                     "https://api.twitter.com/oauth/access_token", "https://api.twitter.com/oauth/authorize"),
               this$0.prefs, this$0.style, false, new MyhellojniActivity$13$1(this)).execute();
      }
   }
}
