/*
 * Shows four message-reminder check boxes (notification, sound, vibration and anti-annoy) and
 * sends each change through AccountModule.setMsgNotification with type id 0, 2, 3 or 1. On a fresh
 * start the boxes come from the user's cached NotifySettings in SettingsManager, and after
 * recreation they come from the saved bundle. Events come back through callbackHandler, which is
 * registered on EventNotifyCenter in onCreate and removed in onDestroy. One event rewrites all
 * four boxes, and the other either reverts a failed change or caches the current states. The sound
 * and vibration rows are visible only while notification is on.
 */
package com.welvavan.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.NotifySettings;
import com.welvavan.data.UserSessionManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.module.account.AccountModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.SettingsManager;
import com.simple.colorful.setter.GroupThemeSetter;

public class MsgSettingsActivity extends HTBaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the four check states, read back by
     * onCreate when savedInstanceState is not null.
     */
    private static final String KEY_NOTIFICATION = "EXTRA_NOTIFICATION";
    private static final String KEY_SOUND = "EXTRA_SOUND";
    private static final String KEY_VIBRATION = "EXTRA_VIBRATION";
    private static final String KEY_ANTIANOY = "EXTRA_ANTIANOY";

    private View soundLayout;
    private View vibrationLayout;
    private CheckBox notificationCheckBox;
    private CheckBox antiAnnoyCheckBox;
    private CheckBox soundCheckBox;
    private CheckBox vibrationCheckBox;
    /**
     * Holds this instance so the anonymous callbackHandler and the handle methods can pass the
     * activity to ActivityLauncher.
     */
    private MsgSettingsActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_message_settings);
        activity = this;

        dmLayout.setVisibility(View.GONE);
        msgTipView.setVisibility(View.GONE);

        setBackTitle("消息设置");

        // Pairs with the remove in onDestroy, so the handler stops getting events, and stops
        // touching these views, once the activity is destroyed.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);

        soundLayout = findViewById(AppResources.IdRes2.ly_sound);
        vibrationLayout = findViewById(AppResources.IdRes2.ly_vibration);

        notificationCheckBox = (CheckBox) findViewById(AppResources.IdRes2.msg_notification);
        soundCheckBox = (CheckBox) findViewById(AppResources.IdRes2.msg_sound);
        vibrationCheckBox = (CheckBox) findViewById(AppResources.IdRes2.vibration);
        antiAnnoyCheckBox = (CheckBox) findViewById(AppResources.IdRes2.antianoy);
        // A fresh start reads the cached NotifySettings only for a logged-in user; if the user is
        // logged out or nothing is cached, the boxes keep their layout defaults. A recreated
        // activity instead restores the states saved by onSaveInstanceState.
        if (savedInstanceState == null) {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                NotifySettings msgRemind = SettingsManager.getInstance()
                        .getMsgRemind(UserSessionManager.getInstance().getUserid());
                if (msgRemind != null) {
                    notificationCheckBox.setChecked(msgRemind.isNotification());
                    soundCheckBox.setChecked(msgRemind.isSound());
                    vibrationCheckBox.setChecked(msgRemind.isVibration());
                    antiAnnoyCheckBox.setChecked(msgRemind.isAntinory());
                }
            }
        } else {
            notificationCheckBox.setChecked(savedInstanceState.getBoolean(KEY_NOTIFICATION));
            soundCheckBox.setChecked(savedInstanceState.getBoolean(KEY_SOUND));
            vibrationCheckBox.setChecked(savedInstanceState.getBoolean(KEY_VIBRATION));
            antiAnnoyCheckBox.setChecked(savedInstanceState.getBoolean(KEY_ANTIANOY));
        }

        // Sets the initial visibility of the sound and vibration rows; after this, only the event
        // handlers change it, and handleNotificationChecked does not.
        if (notificationCheckBox.isChecked()) {
            soundLayout.setVisibility(View.VISIBLE);
            vibrationLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
            vibrationLayout.setVisibility(View.GONE);
        }

        // Listeners are attached only after the initial setChecked calls, so restoring state does
        // not fire onCheckedChanged, which would send requests or open the login screen.
        notificationCheckBox.setOnCheckedChangeListener(this);
        soundCheckBox.setOnCheckedChangeListener(this);
        vibrationCheckBox.setOnCheckedChangeListener(this);
        antiAnnoyCheckBox.setOnCheckedChangeListener(this);

        // For a logged-in user this asks AccountModule for the current settings; a success event
        // carrying info then overwrites all four boxes, including any restored from the bundle.
        if (UserSessionManager.getInstance().isLoggedIn()) {
            AccountModule.getInstance().checkMsgNotification();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_NOTIFICATION, notificationCheckBox.isChecked());
        outState.putBoolean(KEY_SOUND, soundCheckBox.isChecked());
        outState.putBoolean(KEY_VIBRATION, vibrationCheckBox.isChecked());
        outState.putBoolean(KEY_ANTIANOY, antiAnnoyCheckBox.isChecked());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Dispatches by view id to the matching handler and then logs a statistics event; the
        // event is logged even when the handler reverts the box for a logged-out user.
        int id = buttonView.getId();
        if (id == AppResources.IdRes2.msg_notification) {
            handleNotificationChecked(isChecked);
            StatisticsManager.getInstance().logEvent("click_message_notify");
        } else if (id == AppResources.IdRes2.msg_sound) {
            handleSoundChecked(isChecked);
            StatisticsManager.getInstance().logEvent("click_message_voice");
        } else if (id == AppResources.IdRes2.vibration) {
            handleVibrationChecked(isChecked);
            StatisticsManager.getInstance().logEvent("click_message_vibration");
        } else if (id == AppResources.IdRes2.antianoy) {
            handleAntiAnnoyChecked(isChecked);
            StatisticsManager.getInstance().logEvent("click_message_night_forbidden_mode");
        }
    }

    /**
     * Type id 0 marks the notification switch, both in the request and in the failure handler.
     * When logged out, the box has already toggled, so it is flipped back with its listener
     * detached. Otherwise setChecked would re-enter this method and keep toggling. The login
     * screen then opens and nothing is sent.
     */
    private void handleNotificationChecked(boolean isChecked) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            if (notificationCheckBox != null) {
                notificationCheckBox.setOnCheckedChangeListener(null);
                notificationCheckBox.setChecked(!isChecked);
                notificationCheckBox.setOnCheckedChangeListener(this);
            }
            ActivityLauncher.openLogin(activity);
            return;
        }
        AccountModule.getInstance().setMsgNotification(isChecked, 0);
    }

    /**
     * Same pattern with type id 1, which the failure handler maps back to antiAnnoyCheckBox.
     */
    private void handleAntiAnnoyChecked(boolean isChecked) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            if (antiAnnoyCheckBox != null) {
                antiAnnoyCheckBox.setOnCheckedChangeListener(null);
                antiAnnoyCheckBox.setChecked(!isChecked);
                antiAnnoyCheckBox.setOnCheckedChangeListener(this);
            }
            ActivityLauncher.openLogin(activity);
            return;
        }
        AccountModule.getInstance().setMsgNotification(isChecked, 1);
    }

    /**
     * Same pattern with type id 2, which the failure handler maps back to soundCheckBox.
     */
    private void handleSoundChecked(boolean isChecked) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            if (soundCheckBox != null) {
                soundCheckBox.setOnCheckedChangeListener(null);
                soundCheckBox.setChecked(!isChecked);
                soundCheckBox.setOnCheckedChangeListener(this);
            }
            ActivityLauncher.openLogin(activity);
            return;
        }
        AccountModule.getInstance().setMsgNotification(isChecked, 2);
    }

    /**
     * Same pattern with type id 3, which the failure handler maps back to vibrationCheckBox.
     */
    private void handleVibrationChecked(boolean isChecked) {
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            if (vibrationCheckBox != null) {
                vibrationCheckBox.setOnCheckedChangeListener(null);
                vibrationCheckBox.setChecked(!isChecked);
                vibrationCheckBox.setOnCheckedChangeListener(this);
            }
            ActivityLauncher.openLogin(activity);
            return;
        }
        AccountModule.getInstance().setMsgNotification(isChecked, 3);
    }

    /**
     * Methods receive events by their MessageHandler message number together with the event's
     * arguments. Each setChecked here runs with that box's listener removed, so syncing the UI
     * does not send new requests.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 641)
        public void onCheckMsgNotification(boolean succ, AccountModule.CheckMsgNotificationInfo info) {
            // Ignores failed events and missing info, so the boxes stay as they are. For example,
            // info.isNotify() false hides the sound and vibration rows even if their boxes are
            // checked.
            if (succ && info != null) {
                notificationCheckBox.setOnCheckedChangeListener(null);
                notificationCheckBox.setChecked(info.isNotify());
                notificationCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);

                antiAnnoyCheckBox.setOnCheckedChangeListener(null);
                antiAnnoyCheckBox.setChecked(info.isHarry());
                antiAnnoyCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);

                soundCheckBox.setOnCheckedChangeListener(null);
                soundCheckBox.setChecked(info.isSound());
                soundCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);

                vibrationCheckBox.setOnCheckedChangeListener(null);
                vibrationCheckBox.setChecked(info.isVibration());
                vibrationCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);

                if (info.isNotify()) {
                    soundLayout.setVisibility(View.VISIBLE);
                    vibrationLayout.setVisibility(View.VISIBLE);
                } else {
                    soundLayout.setVisibility(View.GONE);
                    vibrationLayout.setVisibility(View.GONE);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 642)
        public void onSetMsgNotication(boolean succ, boolean isNotification, int type_id) {
            // On failure, type_id picks the box to set to the opposite of isNotification. Ids 1, 2
            // and 3 map to anti-annoy, sound and vibration, and any other id, including 0, reverts
            // notification. For example, a failed type 2 event with isNotification true unchecks
            // soundCheckBox.
            if (!succ) {
                ActivityLauncher.showToastInfo(activity, "设置失败, 网络问题");
                if (type_id == 1) {
                    antiAnnoyCheckBox.setOnCheckedChangeListener(null);
                    antiAnnoyCheckBox.setChecked(isNotification ? false : true);// !isNotification
                    antiAnnoyCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);
                } else if(type_id == 2){
                    soundCheckBox.setOnCheckedChangeListener(null);
                    soundCheckBox.setChecked(isNotification ? false : true);// !isNotification
                    soundCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);
                } else if(type_id == 3){
                    vibrationCheckBox.setOnCheckedChangeListener(null);
                    vibrationCheckBox.setChecked(isNotification ? false : true);// !isNotification
                    vibrationCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);
                }else {
                    notificationCheckBox.setOnCheckedChangeListener(null);
                    notificationCheckBox.setChecked(isNotification ? false : true);// !isNotification
                    notificationCheckBox.setOnCheckedChangeListener(MsgSettingsActivity.this);
                }
            } else {
                // Only a successful type 0 event shows or hides the sound and vibration rows, so
                // toggling notification leaves them unchanged until this event arrives.
                if (type_id==0) {
                    if (isNotification) {
                        soundLayout.setVisibility(View.VISIBLE);
                        vibrationLayout.setVisibility(View.VISIBLE);
                    } else {
                        soundLayout.setVisibility(View.GONE);
                        vibrationLayout.setVisibility(View.GONE);
                    }
                }
                // Caches all four current box states, not just the changed one, as the user's
                // NotifySettings; onCreate reads this copy on the next fresh start.
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    com.welvavan.data.NotifySettings msgRemind = new com.welvavan.data.NotifySettings();
                    msgRemind.setNotification(notificationCheckBox.isChecked());
                    msgRemind.setSound(soundCheckBox.isChecked());
                    msgRemind.setVibration(vibrationCheckBox.isChecked());
                    msgRemind.setAntinory(antiAnnoyCheckBox.isChecked());
                    SettingsManager.getInstance().saveMsgRemind(UserSessionManager.getInstance().getUserid(), msgRemind);
                }
            }
        }
    };

    /**
     * GroupThemeSetter applies background colors to divider children found by id under the content
     * root. The builder then adds backgrounds, text colors and check-box brightness for this
     * screen's named views.
     */
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        GroupThemeSetter listSetter = new GroupThemeSetter(
            (ViewGroup) findViewById(android.R.id.content));
        listSetter
            .childBackgroundColor(AppResources.IdRes2.split, AppResources.ColorRes.splitColor)
            .childBackgroundColor(AppResources.IdRes2.split_block, AppResources.ColorRes.splitColorDim)
            .childBackgroundColor(AppResources.IdRes2.block_split_top, AppResources.ColorRes.splitColor)
            .childBackgroundColor(AppResources.IdRes2.block_split_bottom, AppResources.ColorRes.splitColor)
            .childBackgroundColor(AppResources.IdRes2.view_divider, AppResources.ColorRes.splitColorDim);

        builder
            .addSetter(listSetter)
            .backgroundColor(AppResources.IdRes2.root_view, AppResources.ColorRes.normalBackgroundTertiary)
            .backgroundColor(AppResources.IdRes2.ly_child, AppResources.ColorRes.normalBackgroundNew)
            .backgroundColor(AppResources.IdRes2.tv_message, AppResources.ColorRes.splitColorDim)
            .textColor(AppResources.IdRes2.tv_message, AppResources.ColorRes.textColorGreen)
            .textColor(AppResources.IdRes2.tv_notification, AppResources.ColorRes.textColorPrimaryNew)
            .brightness(AppResources.IdRes2.msg_notification, AppResources.ColorRes.drawableCheckBoxSetting)
            .textColor(AppResources.IdRes2.tv_sound, AppResources.ColorRes.textColorPrimaryNew)
            .brightness(AppResources.IdRes2.msg_sound, AppResources.ColorRes.drawableCheckBoxSetting)
            .textColor(AppResources.IdRes2.tv_vibration, AppResources.ColorRes.textColorPrimaryNew)
            .brightness(AppResources.IdRes2.vibration, AppResources.ColorRes.drawableCheckBoxSetting)
            .textColor(AppResources.IdRes2.tv_antianoy, AppResources.ColorRes.textColorPrimaryNew)
            .brightness(AppResources.IdRes2.antianoy, AppResources.ColorRes.drawableCheckBoxSetting);
    }

    @Override
    protected void onThemeStyleChanged(int curThemeId) {
        super.onThemeStyleChanged(curThemeId);
    }
}
