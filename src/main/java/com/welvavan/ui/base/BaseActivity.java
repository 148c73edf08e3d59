/*
 * Serves as the common base for the app's activities. Each lifecycle callback also calls the
 * LinkedME instance and updates static counters and a set of activity hash codes, which tell the
 * app whether any activity is alive, resumed or started. Start and stop add and remove this
 * activity's hash code. When the set goes from empty to non-empty the app is treated as entering
 * the foreground; when it empties the app is treated as exiting, which records the leave time and
 * flags the account for reload on the next start. Creation registers three broadcast receivers and
 * an event callback, and destruction removes them; the receivers keep an optional message-count
 * badge up to date.
 */
package com.welvavan.ui.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.AppInitializer;
import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DateUtils;
import com.welvavan.framework.base.utils.RestartInfo;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.account.AccountModule;
import com.welvavan.service.GaodeLocationHelper;
import com.welvavan.service.QqShareService;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.Statistics;
import com.welvavan.ui.account.LoginActivity;
import com.welvavan.ui.account.LoginMiActivity;
import com.welvavan.ui.account.RegisterByMiActivity;
import com.welvavan.ui.download.DownloadCenterActivity;
import com.welvavan.ui.home.HomeActivity;
import com.welvavan.ui.profile.MessageHistoryActivity;
import com.welvavan.widget.swipebacklayout.SwipeBackActivity;
import com.microquation.linkedme.android.LinkedME;
import com.simple.colorful.ThemeUtils;
import com.system.util.NotificationHelper;
import com.system.util.ShareHelper;
import com.tencent.tauth.Tencent;

import java.util.LinkedHashSet;
import java.util.Set;

public class BaseActivity extends SwipeBackActivity {

    private static final String TAG = "BaseActivity";

    /**
     * Count of BaseActivity instances between onResume and onPause, shared by every instance;
     * hasResumedActivity only tests that it is positive.
     */
    private static int resumedCount = 0;
    /**
     * Incremented in onCreate before the restart check and decremented in onDestroy, so
     * noActivityAlive reports true only once every created instance has been destroyed.
     */
    private static int aliveCount = 0;
    /**
     * Hash codes of activities that are started but not yet stopped. Being a set, a second add of
     * the same code does not grow it, so the size moving from 0 or to 0 marks foreground entry and
     * exit.
     */
    private static final Set<Integer> activeActivityHashes = new LinkedHashSet<Integer>();
    /**
     * Wall-clock milliseconds of the last exit; it stays 0 until the first exit, which lets
     * registerActivity skip the interval check on the very first start.
     */
    private static long leaveTime;
    private boolean resumed = false;
    private boolean destroyed = false;

    /**
     * Set by onAppExit and read then cleared by onStart, so only the first activity started after
     * an exit acts on it.
     */
    public static boolean needReloadAccount = false;


    /**
     * The last activity to resume; onPause does not clear it, which is why isCurrentForeground
     * also checks the resumed flag.
     */
    public static Activity foregroundActivity;
    public static String lastDestroyedName;
    private BroadcastReceiver refreshReceiver;
    private BroadcastReceiver hideReceiver;
    private BroadcastReceiver emptyReceiver;

    /**
     * When true, the badge receivers also show or hide msgTipView in addition to the count badge.
     */
    private boolean showMsgTip;

    /**
     * Assigned by subclasses; while it is null, refreshMsgBadge and hideMsgBadge do nothing.
     */
    protected TextView msgCountView;
    protected View msgTipView;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest intent instead of
        // the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.getInstance().init(this);
        LinkedME.aqa().aj(this);
        super.onCreate(savedInstanceState);
        // Registered before the restart check, so even an instance that finishes straight away has
        // its callback removed in onDestroy.
        EventNotifyCenter.add(EventCodes.class, messageCallback);
        Intent intentRestartFlag = getIntent();
        // Counted before any early return, matching the unconditional decrement in onDestroy.
        ++aliveCount;
        if (null != intentRestartFlag) {
            boolean isRestart = intentRestartFlag.getBooleanExtra("key_restart_flag", false);
            if (isRestart) {
                // A restart intent carries the restart count, which is copied into RestartInfo for
                // the rest of the app.
                RestartInfo.restartCount = intentRestartFlag.getIntExtra("key_restart_count", 0);
                String strCrash = intentRestartFlag.getStringExtra("key_crash");
                // In debug builds with crash text, the activity stays open to show the text in a
                // scrolling dialog and returns before the stack push and receiver registration;
                // onDestroy's null checks then skip the unregistering.
                if (AppContext.getInstance().isDebug() && StringUtils.isNotEmpty(strCrash)) {
                    strCrash = "请务必注意你刚才发生的崩溃，不然就坑爹了\n" + strCrash;
                    LoadingDialog dialogManager = new LoadingDialog(this);
                    View dialogCrash = LayoutInflater.from(this).
                            inflate(R.layout.dialog_scrollview, null);
                    TextView tv_msg = (TextView) dialogCrash.findViewById(R.id.tv_msg);
                    tv_msg.setText(strCrash);
                    dialogManager.showCustomDialog(dialogCrash);
                    return;
                }

                Logger.i(TAG, "restart activity count " + RestartInfo.restartCount);
                // Any other restart intent closes this activity at once without registering it.
                finish();
                return;
            }
        }

        // Paired with removeActivity in onDestroy.
        ActivityStack.getInstance().push(this);

        refreshReceiver = new RefreshBadgeReceiver();
        hideReceiver = new HideBadgeReceiver();
        emptyReceiver = new EmptyReceiver();
        // Each receiver is unregistered and its field cleared in onDestroy; a field that is still
        // null there is skipped.
        ServiceHelper.registerMsgCountReceiver(refreshReceiver);
        ServiceHelper.registerMsgClearReceiver(hideReceiver);
        ServiceHelper.registerNoopReceiver(emptyReceiver);

        // Draws the initial badge, but does nothing unless msgCountView was already assigned at
        // this point.
        refreshMsgBadge();

    }

    /**
     * This and the next two overloads only delegate to the superclass.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

    }

    @Override
    protected void onDestroy() {
        LinkedME.aqa().ao(this);
        super.onDestroy();
        Logger.d(TAG, this.getClass().getSimpleName() + " onDestroy");
        // Fallback flag that isDestroyed returns on SDKs older than 17.
        destroyed = true;
        --aliveCount;
        ActivityStack.getInstance().removeActivity(this);
        EventNotifyCenter.remove(messageCallback);

        if (refreshReceiver != null) {
            ServiceHelper.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }

        if (hideReceiver != null) {
            ServiceHelper.unregisterReceiver(hideReceiver);
            hideReceiver = null;
        }

        if (emptyReceiver != null) {
            ServiceHelper.unregisterReceiver(emptyReceiver);
            emptyReceiver = null;
        }

        if (getClass() != null) {
            lastDestroyedName = getClass().getSimpleName();
        }
    }

    @Override
    @TargetApi(17)
    public boolean isDestroyed() {
        // For sdk <= 16, get the destroy flag from {#onDestroy}
        // For sdk >= 17, call the super method.
        return VersionUtils.isSdkAtLeast17() ? super.isDestroyed() : destroyed;
    }

    @Override
    protected void onResume() {
        LinkedME.aqa().al(this);
        super.onResume();
        resumed = true;
        // Pairs with the decrement in onPause.
        ++resumedCount;
        Statistics.getInstance().onResume(this);
        LinkedME.aqa().fk(true);

        // Makes this activity the one isCurrentForeground and the download event handler compare
        // against.
        foregroundActivity = this;
    }

    @Override
    protected void onPause() {
        LinkedME.aqa().am(this);
        super.onPause();
        resumed = false;
        --resumedCount;
        Statistics.getInstance().onPause(this);
    }

    @Override
    protected void onStart() {
        LinkedME.aqa().ak(this);
        super.onStart();

        // Registering happens in onStart and unregistering in onStop. When one activity opens
        // another, the new one starts before the old one stops, so the set never empties during
        // the switch and no false exit is seen.
        registerActivity();

        // After an exit, the home screen reloads the account only when getNextIntent is null, the
        // message history, login and register screens skip the reload, and every other activity
        // reloads it.
        if (needReloadAccount) {

            if(this instanceof HomeActivity){
                HomeActivity activity = (HomeActivity)this;
                if(activity.getNextIntent()==null) {
                    AccountModule.getInstance().reloadAccount();
                }
            }else if( this instanceof MessageHistoryActivity
                    || this instanceof LoginActivity
                    || this instanceof LoginMiActivity
                    || this instanceof RegisterByMiActivity){
                // do nothing
            }else {
                AccountModule.getInstance().reloadAccount();
            }


        }
        needReloadAccount = false;
        // Runs on every start, not only on foreground entry as in onAppEnterForeground.
        NotificationHelper.getInstance().cancelTransferNotification(ShareHelper.getInstance().getApplicationContext());

    }

    @Override
    protected void onStop() {
        LinkedME.aqa().an(this);
        // Removed before the superclass stop so the exit check runs while this activity is still
        // stopping.
        unregisterActivity();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calls onStateNotSaved straight after the superclass has saved the state, so the
        // saved-state flag that the superclass call set does not stay set.
        onStateNotSaved();
    }

    public static boolean noActivityAlive() {
        return 0 == aliveCount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these two request codes go to Tencent.onActivityResultData with
        // QqShareService's share listener; all results then reach the superclass.
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QqShareService.shareListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerActivity() {
        int activityHash = this.hashCode();
        // The size is read before the add, so 0 means this is the first started activity. Example:
        // a leave time ten seconds before 6 minutes ago gives afterMilli of about 370000, which is
        // at least 300000 (5 minutes), so the location helper starts again; a gap of 3 minutes
        // gives 180000, and nothing restarts.
        int alreadyHasActiveActivity = activeActivityHashes.size();
        activeActivityHashes.add(activityHash);

        if (0 == alreadyHasActiveActivity) {
            onAppEnterForeground();
            // 进入应用程序的时候判断距离上次退出时间的间隔
            if (0 != leaveTime) {
                long afterMilli = System.currentTimeMillis() - leaveTime;
                Logger.i(TAG, "after time " + afterMilli + " restart use this app");
                if (afterMilli >= 5 * 60 * 1000) {
                    // 如果时间够长 那么就重新获取位置信息
                    GaodeLocationHelper.getInstance().start();
                }
            }
        }
    }

    private void unregisterActivity() {
        int activityHash = this.hashCode();
        activeActivityHashes.remove(activityHash);
        // Checked after the remove, so an empty set means the last started activity has just
        // stopped.
        if (0 == activeActivityHashes.size()) {
            onAppExit();
            leaveTime = System.currentTimeMillis();
            Logger.i(TAG, "left activity time " + DateUtils.formatTime(leaveTime));
        }
    }

    /**
     * Hook for foreground entry; the base version clears the transfer notification.
     */
    protected void onAppEnterForeground() {
        NotificationHelper.getInstance().cancelTransferNotification(ShareHelper.getInstance().getApplicationContext());
    }

    /**
     * Subclasses that override this without calling super lose the account reload flag and the
     * running notification.
     */
    protected void onAppExit() {
        needReloadAccount = true;
        ShareHelper.getInstance().showRunningNotification(this);
        Logger.i(TAG, "******app exit flush log******");
    }

    /**
     * True for at most one activity at a time, since only one instance can equal
     * foregroundActivity.
     */
    public boolean isCurrentForeground() {
        return resumed && foregroundActivity == this;
    }

    public static boolean hasResumedActivity() {
        return resumedCount > 0;
    }


    public void setShowMsgTip(boolean bShowMsgTipTemp){
        showMsgTip = bShowMsgTipTemp;
    }

    /**
     * Builds the alert from the download-center template formatted with the app title; confirming
     * dismisses it and opens DownloadCenterActivity, and a finishing activity shows nothing.
     */
    private void showDownloadDialog(Activity context, ResDbInfo info) {
        if (context.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.alert_msg);
        String tip = context.getResources().getString(R.string.notif_head_to_download_center);
        tv_msg.setText(String.format(tip, info.apptitle));
        dialog.setContentView(view);
        dialog.show();

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                context.startActivity(new Intent(context, DownloadCenterActivity.class));
            }
        });
    }

    /**
     * Every live BaseActivity registers this handler for event 2048, but only the current
     * foreground activity reacts, so at most one dialog appears. If that activity is the download
     * center, the uninstall dialog is shown instead of the download prompt.
     */
    private CallbackHandler messageCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 2048)
        public void onHeadToDownloadCenter(ResDbInfo info) {

            if (isCurrentForeground()) {
                if (!foregroundActivity.getClass().getSimpleName().equals(
                        DownloadCenterActivity.class.getSimpleName())) {
                    showDownloadDialog(BaseActivity.this, info);

                } else {
                    showUninstallDialog(BaseActivity.this, info);
                }
            }
        }
    };

    /**
     * The confirm label is replaced and its click uninstalls info.packname. An activity context
     * that is finishing skips show, while a non-activity context always shows.
     */
    protected void showUninstallDialog(Context context, ResDbInfo info) {
        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.alert_msg);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        tv_confirm.setText("卸载");
        String tip = context.getResources().getString(R.string.notif_uninstall_signature_diff);
        tv_msg.setText(String.format(tip, info.apptitle));
        dialog.setContentView(view);
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        } else {
            dialog.show();
        }

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                AndroidApkPackage.uninstallApk(context, info.packname);
            }
        });
    }

    /**
     * Each broadcast redraws the badge from HTApplication's counts and, with showMsgTip set, makes
     * the tip view visible.
     */
    private class RefreshBadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshMsgBadge();
            if(showMsgTip && msgTipView != null){
                msgTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each broadcast hides the count badge and, with showMsgTip set, makes the tip view invisible
     * while keeping its space.
     */
    private class HideBadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideMsgBadge();
            if(showMsgTip && msgTipView != null){
                msgTipView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Receives broadcasts without doing anything; it is registered and unregistered together with
     * the other two receivers.
     */
    private class EmptyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    protected void hideMsgBadge() {
        if (msgCountView != null) {
            msgCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A null count object counts as 0. For example, 0 hides the badge, 42 shows "42", and 150
     * shows "99+".
     */
    protected void refreshMsgBadge() {
        if (msgCountView != null) {
            MsgCounts msgCounts = HTApplication.getMsgCounts();
            long uMsgCount = msgCounts == null ? 0 : msgCounts.getAll();
            if (uMsgCount > 0) {
                msgCountView.setVisibility(View.VISIBLE);
                if (uMsgCount > 99) {
                    msgCountView.setText("99+");
                } else {
                    msgCountView.setText(String.valueOf(msgCounts.getAll()));
                }
            } else {
                msgCountView.setVisibility(View.GONE);
            }
        }
    }
}
