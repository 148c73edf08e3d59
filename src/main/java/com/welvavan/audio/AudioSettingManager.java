/*
 * Sets the device's default ringtone, notification and alarm sounds and per-contact ringtones, and
 * lists the system's sounds. File-based setters go through setSystemRingtone. It checks the
 * write-settings permission, then storage permission, then looks up the file's MediaStore row by
 * path, inserting one if absent, and hands the resulting content URI to RingtoneManager. URI-based
 * setters skip the MediaStore step and check only the write-settings permission. When that
 * permission is missing, a dialog offers to open the system screen that grants it. loadRingInfos
 * builds the list of system sounds and caches it in the singleton.
 */
package com.welvavan.audio;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppConfig;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioSettingManager {
    private static final String TAG = "AudioSetting";

    /**
     * Internal audio type codes passed to setSystemRingtone, which maps them to RingtoneManager
     * type constants rather than using them directly.
     */
    private static final int TYPE_RINGTONE = 1;
    private static final int TYPE_NOTIFICATION = 2;
    private static final int TYPE_ALARM = 3;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static AudioSettingManager INSTANCE;
    /**
     * Cache filled by loadRingInfos; once it holds any entry it is returned as is, so later
     * changes to the device's sounds are not picked up.
     */
    private List<RingInfo> ringInfos;

    private AudioSettingManager() {
        ringInfos = new ArrayList<>();
    }

    public static AudioSettingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AudioSettingManager();
        }
        return INSTANCE;
    }

    public List<RingInfo> loadRingInfos() throws Exception{
        // An empty cache counts as not loaded, so a query that found no sounds is simply run again
        // on the next call.
        if (!CollectionUtils.isEmptyCollection(ringInfos)) {
            return ringInfos;
        }
        List<RingInfo> infos = new ArrayList<>();
        Map<Uri, String> tmpMap = queryRingtones(RingtoneManager.TYPE_ALL);
        int k = 0;
        // Ids follow the HashMap's key order, not cursor order, so three sounds get ids 1 to 3 in
        // hash order whatever their titles; the URI string is stored as the download URL so it can
        // be passed back to the URI-based setters.
        for (Uri i: tmpMap.keySet()) {
            RingInfo tmpInfo = new RingInfo();
            tmpInfo.setName(tmpMap.get(i));
            k++;
            tmpInfo.setId(k);
            tmpInfo.setIntro("系统铃声");
            tmpInfo.setDownUrl(i.toString());
            tmpInfo.setPlaying(false);
            tmpInfo.setEverClick(false);
            infos.add(tmpInfo);
        }
        ringInfos = infos;
        return infos;
    }

    /**
     * Maps each sound URI to its title for the given RingtoneManager type (TYPE_ALL when called
     * from loadRingInfos). Column 1 of the RingtoneManager cursor is its title column, and blank
     * titles get a placeholder. Because keys are URIs, entries sharing a URI collapse into one.
     */
    public Map<Uri, String> queryRingtones(int type) {
        Map<Uri, String> ringMap = new HashMap<Uri, String>();
        RingtoneManager mgrRingtones = new RingtoneManager(AppConfig.getInstance().getAppContext());
        mgrRingtones.setType(type);

        Cursor cur = mgrRingtones.getCursor();

        int cnt = cur.getCount();
        cur.moveToFirst();
        String title;

        // Walks by index so that getRingtoneUri(i) matches the row the cursor is on; moveToNext
        // must stay in step with i.
        for (int i = 0; i < cnt; i++) {
            title = cur.getString(1);
            if(CollectionUtils.isEmptyString(title)) {
                title = "未知名字";
            }
            ringMap.put(mgrRingtones.getRingtoneUri(i), title);
            cur.moveToNext();
        }
        cur.close();
        return ringMap;
    }

    /**
     * Checks run in order: write-settings permission first, then storage permission with request
     * code 1. Only when both hold does it reuse or register the file in MediaStore and set it as
     * the default. A failing check only prompts and returns, so the caller must call again once
     * access is granted.
     */
    private void setSystemRingtone(@NonNull Activity host, @NonNull String filePath,
                                   int audioType,
                                   @NonNull String permissionTip,
                                   @NonNull String tipOnSuccess) {
        if (needWriteSettingsPermission(host)) {
            showWriteSettingsDialog(host);
        } else if (!PermissionUtils.hasStoragePermission(host)) {
            PermissionUtils.requestStoragePermission(host, permissionTip, 1);
        } else {
            File file = new File(filePath);
            int rt = audioType;
            ContentValues values = new ContentValues();
            // All four IS_* flags start false so that only the flag chosen by the switch below
            // ends up true.
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, false);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            // Maps the internal code to the RingtoneManager type; for example TYPE_ALARM (3) sets
            // IS_ALARM and becomes RingtoneManager.TYPE_ALARM.
            switch (rt) {
                case TYPE_RINGTONE:
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    rt = RingtoneManager.TYPE_RINGTONE;
                    break;
                case TYPE_NOTIFICATION:
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    rt = RingtoneManager.TYPE_NOTIFICATION;
                    break;
                case TYPE_ALARM:
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    rt = RingtoneManager.TYPE_ALARM;
                    break;
                default:
                    new UnsupportedOperationException("unsupported audio type " + rt);
                    rt = 0;
            }

            // Picks the internal or external audio table from the path, then looks for a row whose
            // DATA equals the absolute path, so an existing entry is reused rather than inserted
            // again.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Uri newUri = null;
            Cursor cursor = host.getContentResolver().query(uri, null,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                newUri = ContentUris.withAppendedId(uri, cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                cursor.close();
            } else {
                if (null != cursor) {
                    cursor.close();
                }
            }

            // Inserts only when no row matched; if the insert yields null the method returns with
            // no toast and no default changed.
            if (null == newUri) {
                newUri = host.getContentResolver().insert(uri, values);
                if (null == newUri) {
                    return;
                }
            }
            // Writes the system default for the mapped type; this is the call that needs the
            // write-settings permission checked above.
            RingtoneManager.setActualDefaultRingtoneUri(host, rt, newUri);

            ToastUtil.showShortWithContext(host, tipOnSuccess);
        }
    }

    public void setAlarmRing(Activity host, String filePath) {
        setSystemRingtone(host, filePath,
                TYPE_ALARM,
                host.getString(R.string.set_alarm_ring_rw_permission_tip),
                "闹钟铃声设置成功！");
    }

    /**
     * Sets an already resolved URI as the alarm default, with no MediaStore lookup or storage
     * check; without write-settings access it only shows the dialog.
     */
    public void setAlarmRingtone(Context context, Uri uri) {
        if (needWriteSettingsPermission(context)) {
            showWriteSettingsDialog(context);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
            ToastUtil.showShortWithContext(context, "闹钟铃声设置成功！");
        }
    }

    /**
     * Resolves the file to a MediaStore URI as setSystemRingtone does, but with no permission
     * checks, then stores that URI in the contact's CUSTOM_RINGTONE column. Returns false only
     * when no URI could be found or inserted; the update's row count is not checked, so true does
     * not confirm that a contact changed.
     */
    public boolean setContactRing(Activity host, String filePath, long contactId) {
        File file = new File(filePath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        String suffix = "";
        // The suffix comes from the last dot, and only when a dot appears after the first
        // character, so a name like ".tone" gets none. Names of 20 or more characters are cut to
        // their first 20 before the suffix is appended.
        if(file.getName().indexOf(".") > 0) {
            suffix = file.getName().substring(file.getName().lastIndexOf("."));
        }
        if(file.getName().length() < 20) {
            values.put(MediaStore.MediaColumns.TITLE, file.getName() + suffix);
        } else {
            values.put(MediaStore.MediaColumns.TITLE, file.getName().substring(0, 20) + suffix);
        }
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        Uri newUri = null;
        // Unlike setSystemRingtone, this reads every row of the table and compares DATA with the
        // absolute path in Java, stopping at the first match or after the last row.
        Cursor cursor = host.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int _id;
                String filePath2;
                while (true) {
                    _id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    filePath2 = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (file.getAbsolutePath().equals(filePath2)) {
                        newUri = ContentUris.withAppendedId(uri, _id);
                        Logger.log(TAG, "setContactRing cursor uri %s, data %s ", newUri, filePath2);
                        break;
                    }
                    if (cursor.moveToNext() == false) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        // Inserts only when no row matched the path; the values mark the new row as a notification
        // sound.
        if (newUri == null) {
            newUri = host.getContentResolver().insert(uri, values);
        }

        if(newUri == null) {
            return false;
        }
        //set the ringtone of the contact
        ContentValues values2 = new ContentValues();
        // Stores the URI as text; the target row is chosen by the contact id built into the
        // selection string.
        values2.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newUri.toString());
        host.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values2,
                "_id = " + String.valueOf(contactId), null);
        return true;
    }

    /**
     * Sets the file as the incoming-call default through setSystemRingtone with TYPE_RINGTONE and
     * its own permission tip.
     */
    public void setPhoneRing(Activity host, String filePath) {
        setSystemRingtone(host, filePath,
                TYPE_RINGTONE,
                host.getString(R.string.set_tone_ring_rw_permission_tip),
                "来电铃声设置成功！");
    }

    /**
     * URI counterpart of setPhoneRing: only the write-settings check runs before the default is
     * written.
     */
    public void setPhoneRingtone(Context context, Uri uri) {
        if (needWriteSettingsPermission(context)) {
            showWriteSettingsDialog(context);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
            ToastUtil.showShortWithContext(context, "来电铃声设置成功！");
        }
    }

    /**
     * Sets the file as the notification default through setSystemRingtone with TYPE_NOTIFICATION.
     */
    public void setSmsRing(Activity host, String filePath) {
        setSystemRingtone(host, filePath,
                TYPE_NOTIFICATION,
                host.getString(R.string.set_sms_ring_rw_permission_tip),
                "短信铃声设置成功！");
    }

    /**
     * URI counterpart of setSmsRing, writing the notification default after the write-settings
     * check.
     */
    public void setSmsRingtone(Context context, Uri uri) {
        if (needWriteSettingsPermission(context)) {
            showWriteSettingsDialog(context);
        } else {
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
            ToastUtil.showShortWithContext(context, "短信铃声设置成功！");
        }
    }

    /**
     * True only when DeviceUtils.isMarshmallowOrLater holds and Settings.System.canWrite reports
     * no access; otherwise every setter goes straight on.
     */
    public boolean needWriteSettingsPermission(Context context) {
        return DeviceUtils.isMarshmallowOrLater() && !Settings.System.canWrite(context);
    }

    /**
     * Shows a two-button dialog: confirm opens the system write-settings screen for this package
     * through ACTION_MANAGE_WRITE_SETTINGS with a "package:" URI, and cancel only dismisses it.
     * Nothing is shown when the version check fails, the same case in which
     * needWriteSettingsPermission returns false.
     */
    public void showWriteSettingsDialog(Context context) {
        if (DeviceUtils.isMarshmallowOrLater()) {
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
            dialog.setTitleVisible(false);
            dialog.setMessageText("需要开启系统权限，才能设置铃声");
            dialog.setLeftText(context.getString(R.string.cancel));
            dialog.setRightText(context.getString(R.string.confirm));
            dialog.setLeftTextColor(ThemeUtils.getColor(context, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getColor(context, R.attr.textColorDialogTitle));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {

                }
            });
            dialog.showSafely();
        }
    }
}
