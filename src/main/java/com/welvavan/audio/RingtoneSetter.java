package com.welvavan.audio;

import android.app.Activity;

/**
 * Sets a downloaded ring file as phone ringtone, notification (sms) sound or alarm, through
 * AudioSettingManager.
 */
public class RingtoneSetter {

    private static final RingtoneSetter INSTANCE = new RingtoneSetter();

    public static RingtoneSetter getInstance() {
        return INSTANCE;
    }

    public void setAsRingtone(Activity activity, String path) {
        AudioSettingManager.getInstance().setPhoneRing(activity, path);
    }

    public void setAsNotification(Activity activity, String path) {
        AudioSettingManager.getInstance().setSmsRing(activity, path);
    }

    public void setAsAlarm(Activity activity, String path) {
        AudioSettingManager.getInstance().setAlarmRing(activity, path);
    }
}
