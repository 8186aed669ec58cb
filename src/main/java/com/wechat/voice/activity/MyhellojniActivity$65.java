package com.wechat.voice.activity;

import android.app.Dialog;
import android.view.View;

import com.wechat.voice.platform.ReportHelper;

class MyhellojniActivity$65 implements View.OnClickListener {
   final MyhellojniActivity activity;
   final Dialog dialog;

   MyhellojniActivity$65(MyhellojniActivity activity, Dialog dialog) {
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      // Value 10 goes with ring type 3. ringType is assigned before updataRingToServer, which is
      // called without any arguments.
      this.dialog.dismiss();
      MyhellojniActivity.access$12202(this.activity, 10);
      ReportHelper.ringType = 3;
      ReportHelper.getInstance().updataRingToServer();
      MyhellojniActivity.access$12300(this.activity);
   }
}
