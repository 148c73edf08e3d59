/*
 * Shows a non-cancelable progress dialog that makes sure the emulator plugin for a tool type is
 * present, downloads and installs it when it is needed, and otherwise launches the matching
 * emulator with the chosen game file. show checks the network before adding the fragment.
 * onCreateView reads the tool type, file name and optional URL, then either enqueues a download
 * order at once or first requests the tool's game detail. Three CallbackHandlers, registered in
 * onCreate and removed in onDestroy, receive detail, progress, finish, cancel and error events.
 * Dismissal cancels any order that is still pending and was built from the same fields.
 */
package com.welvavan.ui.game;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.DownloadController;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.controller.stream.order.Link;
import com.welvavan.controller.stream.order.NotificationConfig;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FormatUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.resource.ResourcePool;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.FileUtils;
import com.welvavan.utils.MiuiUtils;
import com.welvavan.utils.SettingsManager;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.widget.dialog.MessageDialog;

import java.io.File;

public class DownloadDialog extends DialogFragment
{
    /**
     * Bundle key for the download URL, read in onCreateView and written in onSaveInstanceState;
     * when it is absent, the dialog finds the URL through the game detail request.
     */
    public static final String PARAM_URL = "param_url";
    /**
     * Bundle key for the tool type; a missing value is read as -1.
     */
    private static final String TOOL_TYPE = "tool_type";
    /**
     * Bundle key for the game file name that is handed to the emulator at launch.
     */
    private static final String FILE = "file";

    /**
     * Status line that shows the check, preparation, percent with speed, and completion texts; it
     * is bound in onCreateView, so the handlers that write to it rely on the view having been
     * created.
     */
    private TextView tipText;

    /**
     * Stays null or empty until known; an empty value makes onCreateView request the game detail,
     * which then fills it from the detail's local URL. Every URL-filtered handler compares against
     * it, so it must hold the exact URL passed to addLink.
     */
    private String mUrl; // 下载url
    /**
     * Looked up through UtilsEnumBiz for the tool name, tool id and emulator package, and used in
     * onRecvGameDetail to choose the launch branch.
     */
    private int toolType;
    /**
     * Game file handed to the emulator; cases 16 and 17 need it to contain ".zip".
     */
    private String fileName;

    /**
     * Order-level events from the ControllerCodes group; each handler that takes a url compares it
     * with mUrl first, so events for other downloads leave this dialog untouched.
     */
    private CallbackHandler orderCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh()
        {
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderError(String url)
        {
            // The null check comes first because mUrl is still unknown while the game detail
            // request is pending.
            if (mUrl != null && mUrl.equals (url)) {
                dismissAllowingStateLoss ();
                ActivityLauncher.showToastError (getActivity (), "插件下载出错了");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 517)
        public void onOrderCancel(String url)
        {
            if (mUrl != null && mUrl.equals (url)) {
                dismissAllowingStateLoss ();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 514)
        public void onOrderProgress(String url)
        {
            if (mUrl != null && mUrl.equals (url)) {
                // The event carries only the url, so progress is read from the cached
                // DownloadRecord; if no record is cached, the text stays as it is.
                DownloadRecord record = DownloadRecordCache.getInstance ().getRecord (mUrl);
                if (record != null) {
                    // Casting to float before dividing avoids integer truncation; progress 512 of
                    // total 2048 gives 0.25 * 100 = 25, which is shown as "25%".
                    int progress = (int) (((float) record.progress) / record.total * 100);
                    String progressText = String.valueOf (progress) + "%";
                    tipText.setText (String.format ("%s", progressText));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url)
        {
            if (mUrl != null && mUrl.equals (url)) {
                tipText.setText ("下载完成");
                // The dialog closes first, then the APK path is rebuilt from the record's dir and
                // name and passed to installApk; if no record is cached, nothing is installed.
                dismissAllowingStateLoss ();
                DownloadRecord record = DownloadRecordCache.getInstance ().getRecord (mUrl);
                if (record != null) {
                    String mApkPath = new File (record.dir, record.name).getAbsolutePath ();
                    AndroidApkPackage.installApk (getActivity (), mApkPath);
                }
            }
        }

        // Same completion path as onOrderFinish, bound to a different message id.
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String url)
        {
            if (mUrl != null && mUrl.equals (url)) {
                tipText.setText ("下载完成");
                dismissAllowingStateLoss ();
                DownloadRecord record = DownloadRecordCache.getInstance ().getRecord (mUrl);
                if (record != null) {
                    String mApkPath = new File (record.dir, record.name).getAbsolutePath ();
                    AndroidApkPackage.installApk (getActivity (), mApkPath);
                }
            }
        }
    };

    /**
     * Stream-level events from the FrameworkEvents group; these carry a ProgressInfo, so the
     * progress text here also includes the speed.
     */
    private CallbackHandler downloadCallback = new CallbackHandler () {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String path, ProgressInfo progressInfo)
        {
            if (mUrl != null && mUrl.equals (url)) {
                // Same float percentage as onOrderProgress, but it uses progressInfo.length; 300
                // of 1200 gives "25%", followed by the formatted speed with "/s" in parentheses.
                int progress = (int) (((float) progressInfo.progress) / progressInfo.length * 100);
                String progressText = String.valueOf (progress) + "%";

                String speedText = FormatUtils.formatSpeed ((long) progressInfo.speed) + "/s";

                tipText.setText (String.format ("%s(%s)", progressText, speedText));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String path)
        {
            // A cancelled stream only closes the dialog, with no message.
            if (mUrl != null && mUrl.equals (url)) {
                dismissAllowingStateLoss ();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String path, Object extra)
        {
            if (mUrl != null && mUrl.equals (url)) {
                // A stream error closes the dialog and shows an error toast.
                dismissAllowingStateLoss ();
                ActivityLauncher.showToastError (getActivity (), "下载出错了");
            }
        }
    };

    /**
     * Only the tool type and file are stored, so unless the caller adds PARAM_URL to the
     * arguments, the dialog starts by requesting the game detail.
     */
    public static DownloadDialog newInstance(int type, String file)
    {
        DownloadDialog mDialog = new DownloadDialog ();
        Bundle data = new Bundle ();

        data.putInt (TOOL_TYPE, type);
        data.putString (FILE, file);
        mDialog.setArguments (data);
        return mDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        // All three handlers are registered before any view or request exists, so no event from
        // the request started in onCreateView is missed; onDestroy removes the same three.
        EventNotifyCenter.add (FrameworkEvents.class, downloadCallback);
        EventNotifyCenter.add (EventCodes.class, gameDetailCallback);
        EventNotifyCenter.add (ControllerCodes.class, orderCallback);
        // The back key does not close the dialog; it closes through the dismissAllowingStateLoss
        // calls in the handlers and in onCreateView.
        setCancelable (false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // requestFeature must run before the window content is set, which is why it is called
        // here, before the view is returned.
        getDialog ().getWindow ().requestFeature (Window.FEATURE_NO_TITLE);
        getDialog ().getWindow ().setBackgroundDrawableResource (R.color.transparent);
        getDialog ().setCanceledOnTouchOutside (true);

        View v = inflater.inflate (R.layout.download_dialog, null);
        tipText = (TextView) v.findViewById (R.id.tv_tip);

        // On first creation the three values come from the arguments and after recreation from
        // saved state. An mUrl learned from the game detail is saved too, so a recreated dialog
        // goes straight to the download branch.
        if (savedInstanceState == null) {
            mUrl = getArguments ().getString (PARAM_URL);
            toolType = getArguments ().getInt (TOOL_TYPE, -1);
            fileName = getArguments ().getString (FILE);
        } else {
            mUrl = savedInstanceState.getString (PARAM_URL);
            toolType = savedInstanceState.getInt (TOOL_TYPE, -1);
            fileName = savedInstanceState.getString (FILE);
        }

        // An empty tool name means the tool type maps to no tool; the dialog closes with an error
        // toast and makes no request.
        String toolName = UtilsEnumBiz.getGameToolName (toolType);
        if (CollectionUtils.isNullOrEmpty (toolName)) {
            dismissAllowingStateLoss ();
            ActivityLauncher.showToastError (getActivity (), "参数非法，无法下载插件，请稍后重试");
        } else if (CollectionUtils.isNullOrEmpty (mUrl)) {
            tipText.setText ("检查插件...");
            GameDetailManager.getInstance ().requestGameDetail (UtilsEnumBiz.getGameToolId (toolType));
        } else {
            // URLs ending in "rpk" are read with RPK_XOR and all others with NORMAL; for example,
            // ".../plugin.rpk" takes RPK_XOR. onDismiss and onRecvGameDetail apply the same rule.
            Link.ReaderType readerType = mUrl.endsWith ("rpk") ? Link.ReaderType.RPK_XOR : Link.ReaderType.NORMAL;
            // The file is saved under the download dir, named after the tool, and a notification
            // is shown while it downloads.
            Order order = Order.Builder.newBuilder ()
                    .setPath (DownloadController.getInstance ().getDownloadDir ())
                    .setFileName (toolName)
                    .setSuffix (Suffix.APK_OR_RPK)
                    .setFileType (FileType.APK_OR_RPK)
                    .setNotification (NotificationConfig.create ("插件下载中"))
                    .addLink (mUrl, readerType)
                    .build ();
            ResourcePool.getInstance ().downloadOrderFile (order);
            tipText.setText ("准备下载...");
        }

        return v;
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // When offline, only a toast is shown and the fragment is never added, so no lifecycle
        // method or handler registration runs.
        if (!NetworkUtils.isNetworkAvailable (AppContext.getInstance ().getContext ())) {
            ActivityLauncher.showToastError (AppContext.getInstance ().getContext (), "当前没有网络，请稍后重试!");
        } else {
            // commitAllowingStateLoss lets show run after the host has saved its state without
            // throwing, though the addition can be lost if that state is restored.
            FragmentTransaction ft = manager.beginTransaction ();
            ft.add (this, tag);
            ft.commitAllowingStateLoss ();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss (dialog);
        // A null mUrl means no download was ever enqueued, for example while the game detail
        // request is pending, so there is nothing to cancel.
        if (mUrl != null) {
            String toolName = UtilsEnumBiz.getGameToolName (toolType);
            Link.ReaderType readerType = mUrl.endsWith ("rpk") ? Link.ReaderType.RPK_XOR : Link.ReaderType.NORMAL;
            // Rebuilt from the same path, name, suffix, type and link as the download order,
            // without the notification, so that it describes the same download.
            Order order = Order.Builder.newBuilder ()
                    .setPath (DownloadController.getInstance ().getDownloadDir ())
                    .setFileName (toolName)
                    .setSuffix (Suffix.APK_OR_RPK)
                    .setFileType (FileType.APK_OR_RPK)
                    .addLink (mUrl, readerType)
                    .build ();
            // cancelOrder runs only when StreamManager still holds a matching order.
            if (StreamManager.getInstance ().hasOrder (order)) {
                StreamManager.getInstance ().cancelOrder (order, true);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy ();
        // Pairs with the three registrations in onCreate.
        EventNotifyCenter.remove (downloadCallback);
        EventNotifyCenter.remove (gameDetailCallback);
        EventNotifyCenter.remove (orderCallback);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Writes the same three keys that onCreateView reads back after recreation.
        super.onSaveInstanceState (outState);
        outState.putString (PARAM_URL, mUrl);
        outState.putString (FILE, fileName);
        outState.putInt (TOOL_TYPE, toolType);
    }

    /**
     * Listener for the storage-path tip dialog: confirming launches the emulator for its biz, and
     * checking the tip box stores that biz as authorized, so later isEmuAuthorized checks skip the
     * dialog.
     */
    private class PluginDialogListener implements MessageDialog.MessageDialogListener
    {
        private UtilsEnumBiz biz;

        public PluginDialogListener(UtilsEnumBiz biz)
        {
            super ();
            this.biz = biz;
        }

        @Override
        public void onTipChecked()
        {
            // Authorization is stored by biz index, which is the same key isEmuAuthorized is
            // queried with.
            SettingsManager.getInstance ().setEmuAuthorized (biz.getIndex ());
        }

        @Override
        public void onCancel()
        {
        }

        @Override
        public void onOther()
        {
        }

        @Override
        public void onConfirm()
        {
            launchEmulator (biz);
        }
    }

    /**
     * Matches the biz to an emulator package by comparing getIndex values, records a launch
     * statistic, starts that package and marks it as last launched. A null activity or an unlisted
     * biz leads to nothing.
     */
    private void launchEmulator(UtilsEnumBiz mBiz)
    {
        if (getActivity () != null) {
            if (mBiz.getIndex () == UtilsEnumBiz.GBA.getIndex ()) {
                StatisticsManager.getInstance ().recordGbaLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.welvavan.GbaEmu");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.welvavan.GbaEmu");
            } else if (mBiz.getIndex () == UtilsEnumBiz.GBC.getIndex ()) {
                StatisticsManager.getInstance ().recordGbcLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.welvavan.GbcEmu");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.welvavan.GbcEmu");
            } else if (mBiz.getIndex () == UtilsEnumBiz.NDS.getIndex ()) {
                StatisticsManager.getInstance ().recordNdsLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.dsemu.drasticcn");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.dsemu.drasticcn");
            } else if (mBiz.getIndex () == UtilsEnumBiz.NES.getIndex ()) {
                StatisticsManager.getInstance ().recordNesLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.welvavan.NesEmu");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.welvavan.NesEmu");
            } else if (mBiz.getIndex () == UtilsEnumBiz.SFC.getIndex ()) {
                StatisticsManager.getInstance ().recordSnesLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.welvavan.Snes9xPlus");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.welvavan.Snes9xPlus");
            } else if (mBiz.getIndex () == UtilsEnumBiz.SMD.getIndex ()) {
                StatisticsManager.getInstance ().recordMdLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.welvavan.MdEmu");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.welvavan.MdEmu");
            } else if (mBiz.getIndex () == UtilsEnumBiz.N64.getIndex ()) {
                StatisticsManager.getInstance ().recordN64Launch ();
                MiuiUtils.launchApp (getActivity (), "com.androidemu.n64");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.androidemu.n64");
            } else if (mBiz.getIndex () == UtilsEnumBiz.NGP.getIndex ()) {
                StatisticsManager.getInstance ().recordNgpLaunch ();
                MiuiUtils.launchApp (getActivity (), "com.explusalpha.NgpEmu");
                AndroidApkPackage.setLastLaunched (getActivity (), "com.explusalpha.NgpEmu");
            }
        }
    }

    /**
     * Receives the result of the requestGameDetail call made in onCreateView; unlike the other
     * handlers it has no URL filter.
     */
    private CallbackHandler gameDetailCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvGameDetail(boolean success, GameDetail detail)
        {
            // A failed request or a null detail goes to the final else, which closes the dialog
            // with a toast.
            if (success && detail != null) {
                GameInfo game = detail.gameinfo;
                if (game != null) {

                    // A null package means the tool type has no known emulator; see the else
                    // branch further down.
                    String localPkg = UtilsEnumBiz.getEmuName (toolType);

                    if (localPkg != null) {
                        // A download is needed when the package is missing or older than the
                        // versionCode in the detail.
                        boolean installed = AndroidApkPackage.isInstalled (getActivity (), localPkg);
                        boolean needUpdate = AndroidApkPackage.isUpdateNeeded (getActivity (), localPkg,
                                game.versionCode);

                        if (!installed || needUpdate) {
                            // need to download
                            if (game.localurl != null) {
                                tipText.setText ("准备下载...");

                                // Storing the URL in mUrl lets the progress, finish and error
                                // handlers match this download's events and lets onDismiss cancel
                                // it.
                                mUrl = game.localurl.url;
                                String toolName = UtilsEnumBiz.getGameToolName (toolType);
                                Link.ReaderType readerType = mUrl.endsWith ("rpk")
                                        ? Link.ReaderType.RPK_XOR
                                        : Link.ReaderType.NORMAL;
                                // Same order as in onCreateView, except the notification is titled
                                // with the game's app title.
                                Order order = Order.Builder.newBuilder ()
                                        .setPath (DownloadController.getInstance ().getDownloadDir ())
                                        .setFileName (toolName)
                                        .setSuffix (Suffix.APK_OR_RPK)
                                        .setFileType (FileType.APK_OR_RPK)
                                        .setNotification (
                                                NotificationConfig.create (game.getAppTitle ()))
                                        .addLink (mUrl, readerType)
                                        .build ();
                                ResourcePool.getInstance ().downloadOrderFile (order);
                            } else {
                                dismissAllowingStateLoss ();
                                ActivityLauncher.showToastError (getActivity (), "检查插件失败，请稍后重试");
                                Logger.error (this, "emu onRecvGameDetail url NULL, url = " + mUrl);
                            }
                        } else {
                            // launch directly
                            dismissAllowingStateLoss ();

                            String tip;

                            // Case labels are toolType values; 6 and 7 share a branch that copies
                            // the game file before launching.
                            switch (toolType) {

                                case 6:
                                case 7:
                                    FileUtils.copyGameFile (getActivity (), fileName);
                                    StatisticsManager.getInstance ().recordPspLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "org.ppsspp.ppsspp3kqq");
                                    AndroidApkPackage.setLastLaunched (getActivity (), "org.ppsspp.ppsspp3kqq");
                                    break;
                                case 8:
                                    // Records the statistic, starts the emulator package, then
                                    // opens it with the file name; cases 9, 11, 12 and 13 follow
                                    // the same steps.
                                    StatisticsManager.getInstance ().recordGbaLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.GbaEmu");
                                    ActivityLauncher.openGbaEmu (getActivity (), fileName);
                                    break;

                                case 9:
                                    StatisticsManager.getInstance ().recordGbcLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.GbcEmu");
                                    ActivityLauncher.openGbcEmu (getActivity (), fileName);
                                    break;

                                case 10:

                                    // The NDS, N64 and NGP branches pass no fileName. Until that
                                    // emulator is authorized, they show where game files are
                                    // stored (storage path, separator, system folder name); after
                                    // that they call launchEmulator directly.
                                    tip = "NDS游戏文件存储路径为(内置存储卡)"
                                            + DownloadController.getInstance ().getStoragePath () + File.separator
                                            + "NDS";
                                    if (!SettingsManager.getInstance ()
                                            .isEmuAuthorized (UtilsEnumBiz.NDS.getIndex ())) {
                                        MessageDialog dialog = new MessageDialog (getActivity (),
                                                new PluginDialogListener (UtilsEnumBiz.NDS));
                                        dialog.setTitleAndMessage (null, tip);
                                        // Checking this box reaches
                                        // PluginDialogListener.onTipChecked, which stores the
                                        // authorization.
                                        dialog.showTipCheckBox ();
                                        dialog.setButtonTexts ("取消", null, "确定");
                                        dialog.show ();
                                    } else {
                                        launchEmulator (UtilsEnumBiz.NDS);
                                    }
                                    break;

                                case 11:
                                    StatisticsManager.getInstance ().recordNesLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.NesEmu");
                                    ActivityLauncher.openNesEmu (getActivity (), fileName);
                                    break;

                                case 12:
                                    StatisticsManager.getInstance ().recordSnesLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.Snes9xPlus");
                                    ActivityLauncher.openSnes9x (getActivity (), fileName);
                                    break;

                                case 13:
                                    StatisticsManager.getInstance ().recordMdLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.MdEmu");
                                    ActivityLauncher.openMdEmu (getActivity (), fileName);
                                    break;

                                case 14:

                                    tip = "N64游戏文件存储路径为(内置存储卡)"
                                            + DownloadController.getInstance ().getStoragePath () + File.separator
                                            + "N64";
                                    if (!SettingsManager.getInstance ()
                                            .isEmuAuthorized (UtilsEnumBiz.N64.getIndex ())) {
                                        MessageDialog dialog = new MessageDialog (getActivity (),
                                                new PluginDialogListener (UtilsEnumBiz.N64));
                                        dialog.setTitleAndMessage (null, tip);
                                        dialog.showTipCheckBox ();
                                        dialog.setButtonTexts ("取消", null, "确定");
                                        dialog.show ();
                                    } else {
                                        launchEmulator (UtilsEnumBiz.N64);
                                    }
                                    break;

                                case 15:

                                    tip = "NGP游戏文件存储路径为(内置存储卡)"
                                            + DownloadController.getInstance ().getStoragePath () + File.separator
                                            + "NGP";
                                    if (!SettingsManager.getInstance ()
                                            .isEmuAuthorized (UtilsEnumBiz.NGP.getIndex ())) {
                                        MessageDialog dialog = new MessageDialog (getActivity (),
                                                new PluginDialogListener (UtilsEnumBiz.NGP));
                                        dialog.setTitleAndMessage (null, tip);
                                        dialog.showTipCheckBox ();
                                        dialog.setButtonTexts ("取消", null, "确定");
                                        dialog.show ();
                                    } else {
                                        launchEmulator (UtilsEnumBiz.NGP);
                                    }
                                    break;

                                case 16:
                                    StatisticsManager.getInstance ().recordMameLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.mame4all");
                                    // The ".zip" extension is stripped: "kof97.zip" becomes
                                    // "kof97". If fileName lacks ".zip", lastIndexOf returns -1
                                    // and substring throws.
                                    ActivityLauncher.openMame4All (getActivity (), fileName.substring (0,
                                            fileName.lastIndexOf (".zip")));
                                    break;

                                case 17:
                                    // Same statistic and name stripping as case 16, but a
                                    // different package is started.
                                    StatisticsManager.getInstance ().recordMameLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.mame4droid");
                                    ActivityLauncher.openMame4All (getActivity (), fileName.substring (0,
                                            fileName.lastIndexOf (".zip")));
                                    break;

                                case 18:
                                    StatisticsManager.getInstance ().recordMameLaunch ();
                                    MiuiUtils.launchApp (getActivity (), "com.welvavan.afba");
                                    // Unlike the other MAME cases, the full file name is passed.
                                    ActivityLauncher.openAfba (getActivity (), fileName);
                                    break;
                            }

                        }
                    } else {
                        // No emulator package is known for this tool type.
                        dismissAllowingStateLoss ();
                        ActivityLauncher.showToastError (getActivity (), "没有找到相应游戏插件");
                        Logger.error (this, "emu onRecvGameDetail url list is NULL, url = " + mUrl);
                    }
                } else {
                    // The detail arrived without gameinfo.
                    dismissAllowingStateLoss ();
                    ActivityLauncher.showToastError (getActivity (), "检查插件失败，请稍后重试");
                    Logger.error (this, "emu onRecvGameDetail url list is NULL, url = " + mUrl);
                }

            } else {
                dismissAllowingStateLoss ();
                ActivityLauncher.showToastError (getActivity (), "检查插件失败，请稍后重试");
                Logger.error (this, "emu onRecvGameDetail no recv, url = " + mUrl);
            }
        }
    };
}
