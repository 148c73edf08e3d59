package com.bytedance.android.openliveplugin.stub.activity;

import com.byazt.vdd.ErrorLogger;
import com.bytedance.android.live.base.api.IOuterLiveRoomService;
import com.bytedance.android.live.base.api.JavaCallsUtils;
import com.bytedance.android.openliveplugin.LivePluginHelper;

class ReportFocusChangeTask implements Runnable {
   final StubActivity.SuperActivity superActivity;

   ReportFocusChangeTask(StubActivity.SuperActivity superActivity) {
      this.superActivity = superActivity;
   }

   // Reports the window focus change of the hosted activity to the live room service.
   public void run() {
      IOuterLiveRoomService roomService = LivePluginHelper.getLiveRoomService();
      // Nothing is reported when no room service is available or no target activity is hosted yet.
      if (roomService != null && this.superActivity.mTargetActivity != null) {
         try {
            // mToken is read by field name through JavaCallsUtils rather than accessed directly.
            roomService.callExpandMethod("report_window_focus_change", JavaCallsUtils.getField(this.superActivity, "mToken"), this.superActivity.mTargetActivity.getClass().getCanonicalName());
         } catch (Throwable e) {
            // Any failure, reflective or from the service, goes to ErrorLogger.log and is not rethrown.
            ErrorLogger.log(e);
         }

      }
   }
}
