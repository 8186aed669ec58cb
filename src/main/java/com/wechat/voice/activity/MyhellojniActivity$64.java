package com.wechat.voice.activity;

import android.app.Dialog;
import android.view.View;

import com.wechat.voice.platform.ReportHelper;

class MyhellojniActivity$64 implements View.OnClickListener {
   final MyhellojniActivity activity;
   final Dialog dialog;

   MyhellojniActivity$64(MyhellojniActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Value 9 goes with ring type 2. ringType is set before updataRingToServer, which is called
      // without arguments.
      this.dialog.dismiss();
      MyhellojniActivity.access$12202(this.activity, 9);
      ReportHelper.ringType = 2;
      ReportHelper.getInstance().updataRingToServer();
      MyhellojniActivity.access$12300(this.activity);
   }
}
