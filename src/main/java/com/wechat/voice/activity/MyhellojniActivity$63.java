package com.wechat.voice.activity;

import android.app.Dialog;
import android.view.View;

import com.wechat.voice.platform.ReportHelper;

class MyhellojniActivity$63 implements View.OnClickListener {
   final MyhellojniActivity activity;
   final Dialog dialog;

   MyhellojniActivity$63(MyhellojniActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Value 8 goes with ring type 1. ringType is set before updataRingToServer, which is called
      // without arguments.
      this.dialog.dismiss();
      MyhellojniActivity.access$12202(this.activity, 8);
      ReportHelper.ringType = 1;
      ReportHelper.getInstance().updataRingToServer();
      MyhellojniActivity.access$12300(this.activity);
   }
}
