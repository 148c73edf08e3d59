/*
 * Turns the outcome of a filtered game download into what the user sees next: dialogs, toasts,
 * settings screens, browser pages, installers or an emulator launch. GameDownloadCallback is the
 * main piece. ResourcePool.downloadGameFiltered reports each outcome to one of its callbacks, and
 * several dialogs start that download again with a new callback, so the same prompts can come
 * back. openDownloadedFile picks what to do with a finished file from its extension and the game's
 * businessType. The instance part ties one Activity to downloads started through it and to a
 * reusable progress dialog.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import android.support.v4.app.FragmentActivity;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.controller.SdCardController;
import com.welvavan.data.game.HintVirus;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.logger.HTLog;
import com.welvavan.manager.AuthManager;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.UpgradeDbInfo;
import com.welvavan.module.game.SmartDownloadHandler;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.pref.ConfigPref;
import com.welvavan.resource.AppInstallHelper;
import com.welvavan.resource.ResourceContext;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.filter.game.GameFilterCallback;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.StatisticsReporter;
import com.welvavan.ui.home.HomeActivityHolder;
import com.welvavan.ui.multiapkinstall.MultiApkInstallActivity;
import com.welvavan.ui.settings.LabFeatures;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DensityUtils;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.EmulatorLauncher;
import com.welvavan.utils.PermissionUtils;
import com.welvavan.utils.ShareHelper;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.dialog.GlobalDialog;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.simple.colorful.ThemeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Mixes static helpers, which need the caller's Activity on every call, with an instance part
 * whose activity field comes from the constructor and may stay null.
 */
public class ResourceHelper
{
    private static final String TAG = "ResourceHelper";

    /**
     * 下载/更新等操作回调信息
     */
    private static class GameDownloadCallback implements com.welvavan.resource.filter.game.GameResourceFilter
    {
        /**
         * activity hosts every dialog, toast and launch the callback makes. gameInfo is the game
         * the download was started for, and the retry paths reuse it when they restart the
         * download.
         */
        private final Activity activity;
        private final GameInfo gameInfo;

        private GameDownloadCallback(Activity activity, GameInfo gameInfo) {
            this.activity = activity;
            this.gameInfo = gameInfo;
        }

        /**
         * Asks the user to confirm a download the filter flagged as possibly incompatible. Cancel
         * only closes the dialog. Confirm starts the same game again.
         */
        @Override
        public void onCloudListAmbiguous(GameInfo info) {
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            dialog.setTitleText("温馨提示");
            dialog.setMessageText(activity.getResources().getString(R.string.download_incompatibility_tip));
            dialog.setLeftText("取消");
            dialog.setRightText("确定");
            dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                    // Retry context: not updatable, no forced update, and fromCache false, so this
                    // attempt does not reuse cached data. The instance download path sets
                    // fromCache to true instead.
                    ResourceContext resourceContext = ResourceContext.Builder.obtain()
                            .setGameInfo(gameInfo)
                            .setUpdatable(false)
                            .setForceUpdate(false)
                            .setFromCache(false)
                            .build();

                    // A new callback from createDownloadCallback handles this second attempt, so
                    // any outcome it reaches shows its own dialog again.
                    ResourcePool.getInstance().downloadGameFiltered(resourceContext, createDownloadCallback(activity, gameInfo));
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        }

        @Override
        public void onCloudListAmbiguous2(GameInfo gameInfo) {
            // Instead of a confirm dialog, this variant lets the user pick one of the game's cloud
            // download links from a menu.
            openCloudResourceMenu(activity, gameInfo);
        }

        /**
         * Shows a guide dialog for a download that carries a virus hint. One button opens the hint
         * page and the other forces the download on.
         */
        @Override
        public void onVirusHint(GameInfo info, HintVirus virus) {
            StatisticsManager.getInstance().sendEvent("show_antivirus_guide_dialog");
            // The day-mode check picks the hint page: dayurl in day mode, nighturl otherwise. The
            // chosen URL is captured by the first button's listener.
            boolean dayNightSsitch = ThemeUtils.isDayMode();
            String jumpUrl;
            if (dayNightSsitch) {
                jumpUrl = virus.dayurl;
            } else {
                jumpUrl = virus.nighturl;
            }
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // from any container. The dialog is built from this view without a cancel-on-outside
            // option.
            View v = LayoutInflater.from(activity).inflate(R.layout.dialog_hint_virus, null);
            final Dialog dialog = Dialogs.createViewDialog(v, false, false);
            v.findViewById(R.id.tv_hint_virus_cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons store the same preference flag before acting, so the tip counts
                    // as seen whichever one is tapped.
                    DraftPrefs.getInstance().putBoolean("show_hint_virus_tip", true);
                    StatisticsManager.getInstance().sendEvent("click_antivirus_guide_dialog_learn_about");
                    dialog.dismiss();
                    // Despite its view id, this button sends the learn-about statistic and opens
                    // the chosen hint page in the in-app browser.
                    Navigator.openBrowserWithOptions(activity, jumpUrl, "返回", true, true, true);
                }
            });
            v.findViewById(R.id.tv_hint_virus_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DraftPrefs.getInstance().putBoolean("show_hint_virus_tip", true);
                    StatisticsManager.getInstance().sendEvent("click_antivirus_guide_dialog_known_already");
                    dialog.dismiss();
                    // Same context as the incompatibility retry except forceUpdate is true. This
                    // is the only retry in this class that forces the download.
                    ResourceContext resourceContext = ResourceContext.Builder.obtain()
                            .setGameInfo(gameInfo)
                            .setUpdatable(false)
                            .setForceUpdate(true)
                            .setFromCache(false)
                            .build();

                    ResourcePool.getInstance().downloadGameFiltered(
                            resourceContext,
                            createDownloadCallback(activity, gameInfo)
                    );
                }
            });
        }

        /**
         * For a game served from its local URL, this records a download statistic, reports
         * download start with that URL, bumps the server's download count for the appid, and then
         * opens the URL. The tips argument is not used.
         */
        @Override
        public void onLocalUrlOpen(GameInfo info, String tips) {
            StatisticsManager.getInstance().sendLocalUrlDownload(String.valueOf(info.appid));
            StatisticsReporter.getInstance().reportDownloadBegin(info.localurl.url, info);
            com.welvavan.module.home.HomeResourceModule.getInstance().requestDownCount(info.appid);
            Navigator.openUrl(activity, info.localurl.url);
        }

        @Override
        public void onUpgradeChoice(GameInfo gameInfo, List<UpgradeDbInfo> hintInfo) {
        }

        @Override
        public void onPrepared(GameInfo gameInfo) {
            ToastUtil.showShortWithContext(activity, "该资源已经下架");
        }

        /**
         * Reuses the shared unknown-sources dialog, so this outcome and direct callers behave the
         * same.
         */
        @Override
        public void onInstallerPermissionDenied(GameInfo gameInfo) {
            ResourceHelper.showUnknownSourcesDialog(activity, gameInfo);
        }

        @Override
        public void onResourceUnavailable(GameInfo gameInfo) {
            ToastUtil.showShortWithContext(activity, "该资源已经下架");
        }

        /**
         * Shown when files cannot be unpacked to internal storage. The message suggests granting
         * the install-unknown-apps permission and restarting the app. The right button opens that
         * permission's settings page for this package.
         */
        @Override
        public void onInternalStorageNotWritable(GameInfo gameInfo) {
            final Activity activity = this.activity;
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            String appName = HTApplication.getAppName();
            dialog.setMessageText("检测到无法解压文件，可参照以下方案：" + "\n1、“安装未知应用”的权限未开启，请开启权限后重启" + appName
                    + "\n2、如已开启请重启" + appName + "后重试");
            dialog.setLeftText("确认");
            dialog.setRightText("开启授权");
            dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
            dialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    SafeDialogUtils.dismissSafely(activity, dialog);
                }

                @Override
                public void onRightChoice() {
                    // The package: URI limits the settings page to this app. The result comes back
                    // to this activity's onActivityResult under request code 2. Unlike
                    // showUnknownSourcesDialog, this path does not set the stored permission flag.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 2);
                    SafeDialogUtils.dismissSafely(activity, dialog);
                }

                @Override
                public void onCenterChoice() {
                }
            });
            SafeDialogUtils.showSafely(activity, dialog);
        }

        /**
         * Hands the download to an external link. The first entry of onlinelurllist wins, and the
         * single onlineurl is the fallback; see openDownloadUrl.
         */
        @Override
        public void onDownloadStarted(GameInfo gameInfo) {
            Context context = activity;
            List<GameDownloadUrl> onlineurllist = gameInfo.onlineurllist;
            GameDownloadUrl first_onlineurl = gameInfo.onlineurl;
            ResourceHelper.openDownloadUrl(context, onlineurllist, first_onlineurl != null ? first_onlineurl.url : null);
        }

        /**
         * @return true表示没有年龄限制
         */
        @Override
        public boolean shouldProceed() {
            // The statistic is sent on every call, even when no dialog follows. The method returns
            // false only for an unverified user (isIdentify 0) or a verified minor (isIdentify 1,
            // isAdult 0). A null identity or any other value combination returns true.
            StatisticsManager.getInstance().sendEvent("click_nonage_user_real_name");
            IdentityInfo identityInfo = AuthManager.getInstance().getIdentityInfo();
            // With no identity info loaded, the age check is skipped entirely and the method
            // returns true.
            if (identityInfo != null) {
                int isIdentify = identityInfo.isIdentify;
                //   0实名未认证 1已认证
                if (isIdentify == 0) {
                    final TitleMessageDialog titleDialog = new TitleMessageDialog(activity);
                    titleDialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                    titleDialog.showSafely();
                    titleDialog.setMessage("为响应国家出版的\n【防止未成年人沉迷网络游戏通知】\n你需要进行实名认证方可正常使用");
                    titleDialog.setConfirmText("实名认证");
                    titleDialog.showSafely();
                    titleDialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The identity is captured by the listener. If a phone is bound
                            // (isBind 1), the user goes straight to real-name authentication.
                            // Otherwise the phone-binding screen opens first.
                            if (identityInfo.isBind == 1) {
                                Navigator.openAuthentication(activity, false);
                            } else {
                                Navigator.openBindingPhone(activity, 6);
                            }
                            titleDialog.cancel();
                        }
                    });
                    return false;
                } else if (isIdentify == 1 && identityInfo.isAdult == 0) {
                    final ThreeChoiceDialog choiceDialog = new ThreeChoiceDialog(activity);
                    choiceDialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                    choiceDialog.setMessageText("根据相关政策要求、为保护未成年身心健康成长，该游戏不提供下载服务");
                    choiceDialog.showTitle();
                    choiceDialog.setLeftText(activity.getString(R.string.cancel));
                    choiceDialog.setLeftTextColor(Color.parseColor("#969696"));
                    choiceDialog.setRightText("查看");
                    choiceDialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                        @Override
                        public void onRightChoice() {
                            Navigator.openAuthentication(activity, true);
                            choiceDialog.cancel();
                        }

                        @Override
                        public void onLeftChoice() {
                            choiceDialog.dismiss();
                        }

                        @Override
                        public void onCenterChoice() {
                        }
                    });
                    choiceDialog.showSafely();
                    return false;
                }
            }
            return true;
        }

        @Override
        public void onEmulatorStorageDenied(GameInfo gameInfo) {
            // Asks for storage permission with request code 1. The tip string explains that the
            // download cannot read or write storage.
            PermissionUtils.requestStoragePermission(activity, activity.getString(R.string.download_not_rw_permission_tip), 1);
        }

        /**
         * Opens the cloud download page for this URL. The origin statistics and the
         * download-source report are sent only when originSta is set and the file type is not a
         * movie.
         */
        @Override
        public void onCloudDownloadUrl(GameInfo gameInfo, String url) {
            openCloudResource(activity, gameInfo, url);
            if (gameInfo.originSta != null && !DownFileType.isMovie(gameInfo.downFileType)) {
                StatisticsManager.getInstance().sendOriginSta(gameInfo.originSta);
                StatisticsManager.getInstance().sendOriginStaApp(gameInfo.originSta, gameInfo.appid);
                SmartDownloadHandler.getInstance().reportDownloadSource("wifi");
            }
        }

        @Override
        public void onObbNotWritable(GameInfo gameInfo) {
            // Delegates to the shared Android/obb folder-permission dialog.
            ResourceHelper.showObbDirPermissionDialog(activity, gameInfo);
        }

        /**
         * Despite its name, this callback is used here only as the not-enough-space outcome. It
         * logs the download path plus the needed and available byte counts, then shows a
         * clear-space toast.
         */
        @Override
        public void onProgress(GameInfo gameInfo, long needSpace, long availableSpace) {
            HTLog.info(TAG, "downloads path " +  SdCardController.getInstance().getDownloadPath());
            HTLog.warn(TAG, "手机空间不足，无法下载  need space: "
                    + needSpace + "  availableSpace  :" + availableSpace);
            ToastUtil.showShortWithContext(activity, "空间不足了，请清理空间再下载");
        }

        @Override
        public void onDocumentTreeDenied(GameInfo gameInfo) {
            // Delegates to the shared Android/data folder-permission dialog, which also offers to
            // download without the grant.
            ResourceHelper.showDataDirPermissionDialog(activity, gameInfo);
        }

        @Override
        public void onAppDownloadBlocked(GameInfo gameInfo) {
            // A blocked app download sends the user to login. The download is not retried here.
            Navigator.requireLogin(activity);
        }

        @Override
        public void onFileReady(GameInfo gameInfo, File file) {
            // Once the file exists, the same opening logic as any finished download runs; see
            // openDownloadedFile.
            ResourceHelper.openDownloadedFile(activity, file, gameInfo);
        }

        @Override
        public void onCancelled(GameInfo gameInfo) {
            // The download requires a share first. Only the dialog's confirm action does anything,
            // through ShareDialogListener.
            GlobalDialog dialog = new GlobalDialog(activity, new ShareDialogListener(activity, gameInfo));
            dialog.setTitleAndMessage(null, "该资源需要分享后才能下载。开始分享?");
            dialog.setButtons("取消", null, "确定");
            dialog.showIfAlive();
        }

        /**
         * Youth mode blocks app downloads. The right button opens the youth-mode screen with the
         * flag true, and the left one just closes the dialog.
         */
        @Override
        public void onCategoryBlocked() {
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
            dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
            dialog.setMessageText("当前处于青少年模式，暂不提供应用下载");
            dialog.showTitle();
            dialog.setLeftText(activity.getString(R.string.confirm));
            dialog.setLeftTextColor(Color.parseColor("#969696"));
            dialog.setRightText("关闭青少年模式");
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onRightChoice() {
                    Navigator.openJuvenileModel(activity, true);
                    dialog.cancel();
                }

                @Override
                public void onLeftChoice() {
                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {
                }
            });
            dialog.showSafely();
        }

        @Override
        public void onRedirectToStoragePath(GameInfo gameInfo, final String oldPath, final String newPath) {
            // The message names newPath. Confirming dismisses the dialog and stores the oldPath
            // argument as the download path via SdCardController. Cancel leaves the path
            // unchanged.
            final ThreeChoiceDialog choiceDialog = new ThreeChoiceDialog(activity);
            choiceDialog.setTitleText("温馨提示");
            choiceDialog.setMessageText("下载该游戏需要存放在外部路径下，需将路径改为" + newPath
                    + "(加载游戏去该目录找)，您也可以在设置页修改下载路径！");
            choiceDialog.setLeftText("取消");
            choiceDialog.setRightText("确定");
            choiceDialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
            choiceDialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
            choiceDialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    choiceDialog.dismiss();
                }

                @Override
                public void onRightChoice() {
                    choiceDialog.dismiss();
                    SdCardController.getInstance().setDownloadPath(oldPath);
                }

                @Override
                public void onCenterChoice() {
                }
            });
            choiceDialog.showSafely();
        }

        @Override
        public void onSdCardNotAccessible(GameInfo gameInfo) {
            ToastUtil.showShortWithContext(activity, "当前没有网络，请稍后重试!");
        }
    }

    /**
     * 分享下载对话框回调
     */
    private static class ShareDialogListener implements GlobalDialog.GlobalDialogListener
    {
        /**
         * Holds the activity and game strongly for the dialog's lifetime. Only onConfirm2 uses
         * them.
         */
        private Activity activity;
        private GameInfo gameInfo;

        private ShareDialogListener(Activity activity, GameInfo gameInfo) {
            this.activity = activity;
            this.gameInfo = gameInfo;
        }

        @Override
        public void onCancel() {

        }

        /**
         * Opens the simple share dialog with the game's id, description, logo, title and share
         * URL. The download itself is not restarted here.
         */
        @Override
        public void onConfirm2() {
            ShareHelper.getInstance().showSimpleShareDialog(activity, gameInfo.appid, gameInfo.appdesc, gameInfo.applogo,
                    gameInfo.getAppTitle(), gameInfo.shareurl, true);
        }

        @Override
        public void onTipChecked() {
        }

        @Override
        public void onOther() {
        }
    }

    /**
     * 模拟器游戏文件存储路径提示对话框回调
     */
    private static class DownloadPathDialogListener implements GlobalDialog.GlobalDialogListener
    {
        /**
         * A WeakReference, so the pending path-tip dialog listener does not keep the activity
         * alive. biz selects which emulator onConfirm2 launches and which tip flag onTipChecked
         * stores.
         */
        private WeakReference<Activity> activityRef;
        private UtilsEnumBiz biz;

        private DownloadPathDialogListener(Activity activity, UtilsEnumBiz biz) {
            activityRef = new WeakReference<Activity>(activity);
            this.biz = biz;
        }

        @Override
        public void onCancel() {

        }

        /**
         * This is the deferred launch for the NDS, N64 and NGP branches of openDownloadedFile,
         * which show the path tip instead of launching at once.
         */
        @Override
        public void onConfirm2() {
            // The reference is always set in the constructor, so this guard never fires. The
            // referent itself may already be cleared.
            if (activityRef == null) {
                return;
            }
            Activity act = activityRef.get();
            // Each branch sends its emulator's open statistic, marks the package as launched, then
            // starts it. Any other biz does nothing.
            if (biz.equals(UtilsEnumBiz.NDS)) {
                StatisticsManager.getInstance().sendOpenNds();
                DensityUtils.markLaunched(act, "com.dsemu.drasticcn");
                AndroidApkPackage.launch(act, "com.dsemu.drasticcn");
            } else if (biz.equals(UtilsEnumBiz.N64)) {
                StatisticsManager.getInstance().sendOpenN64();
                DensityUtils.markLaunched(act, "com.androidemu.n64");
                AndroidApkPackage.launch(act, "com.androidemu.n64");
            } else if (biz.equals(UtilsEnumBiz.NGP)) {
                StatisticsManager.getInstance().sendOpenNgp();
                DensityUtils.markLaunched(act, "com.explusalpha.NgpEmu");
                AndroidApkPackage.launch(act, "com.explusalpha.NgpEmu");
            }
        }

        @Override
        public void onTipChecked() {
            // Stores the ignore flag by the business index, so the next openDownloadedFile for
            // this emulator type skips the dialog and launches directly.
            AppSettings.getInstance().setPathTipIgnored(biz.getIndex());
        }

        @Override
        public void onOther() {

        }
    }

    /**
     * 创建下载回调信息
     */
    public static GameFilterCallback createDownloadCallback(Activity activity, @NonNull GameInfo gameInfo) {
        // Fails fast on a null game, before a callback exists that would dereference it inside
        // later dialogs.
        Preconditions.checkNotNull(gameInfo);
        return new GameDownloadCallback(activity, gameInfo);
    }

    /**
     * 打开已下载完成文件
     */
    public static void openDownloadedFile(Activity activity, File file, GameInfo gameInfo) {
        // The checks run in this order, and the first match wins. An .apk extension comes first.
        // Then the game's XAPK flag, which does not depend on the file name. Then .hpk, which is
        // skipped. Then video extensions, compared case-insensitively. Then .iso or .cso, compared
        // case-sensitively. Everything else is sent by businessType to an emulator or a generic
        // viewer.
        if (file.getName().endsWith(".apk")) {
            // When the package is not installed, the apk is installed directly. Signature and
            // version checks only matter against an existing install.
            if (AndroidApkPackage.isInstalled(activity, gameInfo.packname)) {
                int installedVersionCode = AndroidApkPackage.getVersionCode(activity, gameInfo.packname);
                String installedSignature = AndroidApkPackage.getSignature(activity, gameInfo.packname);
                ResDbInfo resInfo = ResDbManager.getInstance().queryByAppId(gameInfo.appid);
                // A signature conflict needs all three: a non-empty installed signature, a stored
                // ResDbInfo record for the appid, and a different signature in that record. If no
                // record exists, the install is not blocked here.
                if (!CollectionUtils.isEmptyString(installedSignature) && (resInfo != null && !installedSignature.equals(resInfo.signature))) {
                    showUninstallDialog(activity, gameInfo,
                            String.format(activity.getResources().getString(R.string.notif_uninstall_signature_diff),
                                    gameInfo.getAppTitle()));
                } else if (gameInfo.isHistoryVersionFlag() && installedVersionCode > gameInfo.versionCode) {
                    // A history (older) version cannot install over a newer one. Example:
                    // installed versionCode 12 and package versionCode 10 gives 12 > 10, so the
                    // user is asked to uninstall first. Equal codes fall through to install.
                    showUninstallDialog(activity, gameInfo,
                            String.format(activity.getResources().getString(R.string.notif_uninstall_app_to_reinstall),
                                    gameInfo.getAppTitle()));
                } else {
                    // Reached when signatures match or cannot be compared and this is not a
                    // downgrade of a history version.
                    AppInstallHelper.getInstance().installApk(activity, file.getAbsolutePath());
                }
            } else {
                AppInstallHelper.getInstance().installApk(activity, file.getAbsolutePath());
            }
        } else if (gameInfo.isXapkType()) {
            // Multi-apk packages go to the dedicated installer activity with the file path.
            MultiApkInstallActivity.startInstall(activity, file.getAbsolutePath());
        } else if (file.getName().endsWith(".hpk")) {
            // hpk 文件不在此处打开
        } else if (file.getName().toLowerCase().endsWith(".rmvb") || file.getName().toLowerCase().endsWith(".mp4")) {
            // NEW_TASK lets the viewer start in its own task. The file is exposed through a URI
            // from UriUtils rather than a raw path.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = UriUtils.getUriForFile(activity, file);
            // The read grant is added only when DeviceUtils says the device needs it, so the
            // viewer can open the content URI.
            if (DeviceUtils.needGrantUriPermission()) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "video/*");
            // Checking first that some activity can resolve the intent avoids starting one with no
            // handler. Otherwise a toast says no app can open the file.
            if (DensityUtils.canResolve(activity, intent)) {
                activity.startActivity(intent);
            } else {
                Navigator.showToastInfo(activity, "没有应用可以打开该文件");
            }
        } else if (file.getName().endsWith(".iso") || file.getName().endsWith(".cso")) {
            // With the PSP emulator package installed, the game is prepared with the file path,
            // then a statistic is sent and the emulator is marked launched and started. Without
            // it, the DownloadDialog offers the emulator.
            if (AndroidApkPackage.isInstalled(activity, "org.ppsspp.ppsspp3kqq")) {
                //判断是psp游戏 就用PPSSPP打开
                EmulatorLauncher.preparePspGame(activity, file.getAbsolutePath());
                StatisticsManager.getInstance().sendOpenPsp();
                DensityUtils.markLaunched(activity, "org.ppsspp.ppsspp3kqq");
                AndroidApkPackage.launch(activity, "org.ppsspp.ppsspp3kqq");
            } else {
                // The cast assumes the activity is a support FragmentActivity. The DownloadDialog
                // gets the business type and the file path.
                DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                        .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
            }
        } else {
            // Every emulator branch below follows one pattern. If the emulator's package is
            // installed, it sends a statistic, marks the package as launched and opens the file.
            // If not, it shows a DownloadDialog for that businessType.
            if (gameInfo.businessType == UtilsEnumBiz.GBA.getIndex()) {
                HTLog.verbose("", "this is gba file");
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.GbaEmu")) {
                    StatisticsManager.getInstance().sendOpenGba();
                    DensityUtils.markLaunched(activity, "com.welvavan.GbaEmu");
                    Navigator.launchGbaEmulator(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.GBC.getIndex()) {
                HTLog.verbose("", "this is gbc file");
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.GbcEmu")) {
                    StatisticsManager.getInstance().sendOpenGbc();
                    DensityUtils.markLaunched(activity, "com.welvavan.GbcEmu");
                    Navigator.launchGbcEmulator(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.NDS.getIndex()) {
                HTLog.verbose("", "this is nds file");
                if (AndroidApkPackage.isInstalled(activity, "com.dsemu.drasticcn")) {
                    // NDS, N64 and NGP first show a storage-path tip with a do-not-show-again
                    // checkbox. The actual launch then happens in
                    // DownloadPathDialogListener.onConfirm2. Once the tip is ignored, the launch
                    // happens here right away.
                    if(!AppSettings.getInstance().isPathTipIgnored(UtilsEnumBiz.NDS.getIndex())) {
                        final String msg = "NDS游戏文件存储路径为(内置存储卡)" + SdCardController.getInstance().getDownloadPath();
                        // GlobalDialog gets the listener bound to NDS. Checking the box calls
                        // onTipChecked, and confirming launches the emulator.
                        GlobalDialog dialog = new GlobalDialog(activity, new DownloadPathDialogListener(activity, UtilsEnumBiz.NDS));
                        dialog.setTitleAndMessage(null, msg);
                        dialog.showTipCheckbox();
                        dialog.setButtons("取消", null, "确定");
                        dialog.showIfAlive();
                    }
                    else {
                        StatisticsManager.getInstance().sendOpenNds();
                        DensityUtils.markLaunched(activity, "com.dsemu.drasticcn");
                        AndroidApkPackage.launch(activity, "com.dsemu.drasticcn");
                    }
                } else {
                    // For NDS, N64 and NGP, the DownloadDialog gets an empty path instead of the
                    // file path.
                    DownloadDialog.newInstance(gameInfo.businessType, "")
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.NES.getIndex()) {
                HTLog.verbose("", "this is nes file");
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.NesEmu")) {
                    StatisticsManager.getInstance().sendOpenNes();
                    DensityUtils.markLaunched(activity, "com.welvavan.NesEmu");
                    Navigator.launchNesEmulator(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.SFC.getIndex()) {
                HTLog.verbose("", "this is sfc file");
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.Snes9xPlus")) {
                    StatisticsManager.getInstance().sendOpenSfc();
                    DensityUtils.markLaunched(activity, "com.welvavan.Snes9xPlus");
                    Navigator.launchSfcEmu(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.SMD.getIndex()) {
                HTLog.verbose("", "this is smd file");
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.MdEmu")) {
                    StatisticsManager.getInstance().sendOpenSmd();
                    DensityUtils.markLaunched(activity, "com.welvavan.MdEmu");
                    Navigator.launchMdEmu(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.N64.getIndex()) {
                HTLog.verbose("", "this is n64 file");
                if (AndroidApkPackage.isInstalled(activity, "com.androidemu.n64")) {
                    final String msg = "N64游戏文件存储路径为(内置存储卡)" + SdCardController.getInstance().getDownloadPath();
                    if(!AppSettings.getInstance().isPathTipIgnored(UtilsEnumBiz.N64.getIndex())) {
                        GlobalDialog dialog = new GlobalDialog(activity, new DownloadPathDialogListener(activity, UtilsEnumBiz.N64));
                        dialog.setTitleAndMessage(null, msg);
                        dialog.showTipCheckbox();
                        dialog.setButtons("取消", null, "确定");
                        dialog.showIfAlive();
                    }
                    else {
                        StatisticsManager.getInstance().sendOpenN64();
                        DensityUtils.markLaunched(activity, "com.androidemu.n64");
                        AndroidApkPackage.launch(activity, "com.androidemu.n64");
                    }
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, "")
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.NGP.getIndex()) {
                HTLog.verbose("", "this is ngp file");
                if (AndroidApkPackage.isInstalled(activity, "com.explusalpha.NgpEmu")) {
                    // The NGP tip points at an NGP folder under the storage root path, not at the
                    // download path used in the NDS and N64 tips.
                    final String msg = "NGP游戏文件存储路径为(内置存储卡)" + SdCardController.getInstance().getRootPath() + File.separator + "NGP";
                    if(!AppSettings.getInstance().isPathTipIgnored(UtilsEnumBiz.NGP.getIndex())) {
                        GlobalDialog dialog = new GlobalDialog(activity, new DownloadPathDialogListener(activity, UtilsEnumBiz.NGP));
                        dialog.setTitleAndMessage(null, msg);
                        dialog.showTipCheckbox();
                        dialog.setButtons("取消", null, "确定");
                        dialog.showIfAlive();
                    }
                    else {
                        StatisticsManager.getInstance().sendOpenNgp();
                        DensityUtils.markLaunched(activity, "com.explusalpha.NgpEmu");
                        AndroidApkPackage.launch(activity, "com.explusalpha.NgpEmu");
                    }
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, "")
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.MAME.getIndex()) {
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.mame4all")) {
                    StatisticsManager.getInstance().sendOpenArcade();
                    DensityUtils.markLaunched(activity, "com.welvavan.mame4all");
                    // The path must contain ".zip". Everything from its last occurrence is
                    // removed. Example: /sdcard/roms/sf2.zip becomes /sdcard/roms/sf2, which is
                    // passed to the emulator.
                    Navigator.launchMame4All(activity, file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".zip")));
                } else {
                    // The two MAME branches give the DownloadDialog the game's file name rather
                    // than the downloaded file's path.
                    DownloadDialog.newInstance(gameInfo.businessType, gameInfo.filename)
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.MAME4DROID.getIndex()) {
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.mame4droid")) {
                    StatisticsManager.getInstance().sendOpenArcade();
                    DensityUtils.markLaunched(activity, "com.welvavan.mame4droid");
                    Navigator.launchMame4droid(activity, file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf(".zip")));
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, gameInfo.filename)
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else if (gameInfo.businessType == UtilsEnumBiz.ARCADE.getIndex()) {
                if (AndroidApkPackage.isInstalled(activity, "com.welvavan.afba")) {
                    StatisticsManager.getInstance().sendOpenArcade();
                    DensityUtils.markLaunched(activity, "com.welvavan.afba");
                    Navigator.launchAfbaExport(activity, file.getAbsolutePath());
                } else {
                    DownloadDialog.newInstance(gameInfo.businessType, file.getAbsolutePath())
                            .show(((FragmentActivity) activity).getSupportFragmentManager(), null);
                }
            } else {
                // Unknown business types fall back to a generic view intent with a wildcard MIME
                // type. Grants and the resolve check match the video branch.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = UriUtils.getUriForFile(activity, file);
                if (DeviceUtils.needGrantUriPermission()) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(uri, "*/*");
                if (DensityUtils.canResolve(activity, intent)) {
                    activity.startActivity(intent);
                } else {
                    Navigator.showToastInfo(activity, "没有应用可以打开该文件");
                }
            }
        }
    }

    /**
     * Explains that downloads need the install-unknown-apps permission and offers to open its
     * settings page for this package.
     */
    public static void showUnknownSourcesDialog(final Activity activity, final GameInfo gameInfo) {
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
        // Touching outside does not close the dialog, so the user has to choose a button.
        dialog.setOutsideCancelable(false);
        dialog.setMessageText("下载应用需要授权“安装未知应用”的权限");
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
        dialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
            }

            @Override
            public void onRightChoice() {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, 2);
                SafeDialogUtils.dismissSafely(activity, dialog);
                // The flag is stored after the settings page is launched, so it records that the
                // user was sent there, not that the permission was granted.
                ConfigPref.getInstance().putBoolean("INSTALLER_PERMISSION_OVER_ANDROID_R", true);
            }

            @Override
            public void onCenterChoice() {
            }
        });
        SafeDialogUtils.showSafely(activity, dialog);
    }

    /**
     * Asks for access to the Android/data folder before installing. The middle button downloads
     * without it, and the message warns this may leave the game without save data.
     */
    public static void showDataDirPermissionDialog(final Activity activity, final GameInfo gameInfo){
        String msg1 = "安装\"" + gameInfo.getAppTitle() + "\"前需要您授予读写\"Android/data\"目录的权限\n (直接下载可能导致游戏没有存档数据)";
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
        dialog.setOutsideCancelable(false);
        dialog.setMessageText(msg1);
        dialog.setLeftText("取消");
        dialog.setMiddleText("直接下载");
        dialog.setRightText("确定");
        dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
        dialog.setMiddleColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        dialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        // Unlike the other permission dialogs, this one turns on the middle button, so all three
        // choices act.
        dialog.showMiddleButton();
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
            }

            @Override
            public void onCenterChoice() {
                // The install-finished tip is shown only the first time any game takes the
                // direct-download path. The flag is set before the dialog, so it is never shown
                // twice.
                if(!DraftPrefs.getInstance().getBoolean("download_data_dir_permission_ignore_tip", false)) {
                    DraftPrefs.getInstance().putBoolean("download_data_dir_permission_ignore_tip", true);
                    MessageConfirmDialog confirmDialog = new MessageConfirmDialog(activity);
                    confirmDialog.setMessage("安装完成后请点击\"完成\"返回" + HTApplication.getAppName());
                    confirmDialog.setConfirmText("确定");
                    SafeDialogUtils.showSafely(activity, confirmDialog);
                }
                // Same as the incompatibility retry plus showNotify true. A new callback handles
                // the outcome.
                ResourceContext resourceContext = ResourceContext.Builder.obtain()
                        .setGameInfo(gameInfo)
                        .setUpdatable(false)
                        .setForceUpdate(false)
                        .setFromCache(false)
                        .setShowNotify(true)
                        .build();

                ResourcePool.getInstance().downloadGameFiltered(resourceContext, createDownloadCallback(activity, gameInfo));
                SafeDialogUtils.dismissSafely(activity, dialog);
            }

            @Override
            public void onRightChoice() {
                try {
                    // Opens the system folder picker at the hard-coded tree URI and asks for read,
                    // write, persistable and prefix grants. A persisted grant then covers the
                    // whole subtree.
                    Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
                    DocumentFile fromTreeUri = DocumentFile.fromTreeUri(AppContext.getInstance().getContext(), treeUri);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.setFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, fromTreeUri.getUri());
                    // The home screen's current activity is preferred for starting the picker. The
                    // result therefore goes to that activity's onActivityResult with request code
                    // 31, not necessarily to the caller.
                    Activity startActivitly = HomeActivityHolder.getCurrentActivity() != null ? HomeActivityHolder.getCurrentActivity() : activity;
                    startActivitly.startActivityForResult(intent, 31);
                    ToastUtil.showShortWithContext(activity, "点击\"使用此文件夹\"");
                } catch (Exception e) {
                    HTLog.error(TAG, "dataDirPermissionHasAndroidR err " + e);
                    ToastUtil.showShortWithContext(activity, "授权失败，待解决");
                } finally {
                    // Any exception from building or starting the picker intent is logged and
                    // reported with a toast. In every case, finally still dismisses the dialog.
                    SafeDialogUtils.dismissSafely(activity, dialog);
                }
            }
        });
        SafeDialogUtils.showSafely(activity, dialog);
    }

    /**
     * Like showDataDirPermissionDialog but for Android/obb and without the direct-download choice.
     * The message suggests restarting the app if the grant fails.
     */
    public static void showObbDirPermissionDialog(final Activity activity, final GameInfo gameInfo){
        String pkgName = HTApplication.getAppName();
        String msg1 = "安装\"" + gameInfo.getAppTitle() + "\"前需要您授予读写\"Android/obb\"目录的权限\n(如果无法授权，请重启" + pkgName + "后再试)";
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(activity);
        dialog.setOutsideCancelable(false);
        dialog.setMessageText(msg1);
        dialog.setLeftText("取消");
        dialog.setRightText("确定");
        dialog.setLeftTextColor(ThemeUtils.getColor(activity, R.attr.textColorTertiaryNew));
        dialog.setRightTextColor(ThemeUtils.getColor(activity, R.attr.textColorDialogTitle));
        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onLeftChoice() {
                SafeDialogUtils.dismissSafely(activity, dialog);
            }

            @Override
            public void onCenterChoice() {
            }

            @Override
            public void onRightChoice() {
                try {
                    // Same picker flow as the data-folder dialog, but with this tree URI and
                    // request code 30.
                    Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fobb");
                    DocumentFile fromTreeUri = DocumentFile.fromTreeUri(AppContext.getInstance().getContext(), treeUri);
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.setFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, fromTreeUri.getUri());
                    // The result goes to the home activity if one is current, otherwise to the
                    // caller.
                    Activity startActivitly = HomeActivityHolder.getCurrentActivity() != null ? HomeActivityHolder.getCurrentActivity() : activity;
                    startActivitly.startActivityForResult(intent, 30);
                    ToastUtil.showShortWithContext(activity, "点击\"使用此文件夹\"");
                } catch (Exception e) {
                    HTLog.error(TAG, "obbDirPermissionHasAndroidR err " + e);
                    ToastUtil.showShortWithContext(activity, "授权失败，待解决");
                } finally {
                    SafeDialogUtils.dismissSafely(activity, dialog);
                }
            }
        });
        SafeDialogUtils.showSafely(activity, dialog);
    }

    /**
     * 打开外链下载
     */
    private static void openDownloadUrl(Context context, List<GameDownloadUrl> downloadList, String firstUrl) {
        // Prefers the first entry of downloadList. firstUrl is used only when the list is null or
        // empty. With neither, nothing opens.
        if (downloadList != null && !downloadList.isEmpty()) {
            GameDownloadUrl url = downloadList.get(0);
            Navigator.openUrl(context, url.url);
        } else if (firstUrl != null) {
            Navigator.openUrl(context, firstUrl);
        }
    }

    /**
     * 显示第三方下载菜单
     */
    private static void openCloudResourceMenu(final Context context, final GameInfo gameInfo) {
        // The menu and this listener share gameInfo.clouddownlist, so the selected index maps
        // straight to a list entry.
        MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
            @Override
            public void onItemSelected(int index) {
                GameDownloadUrl url = gameInfo.clouddownlist.get(index);
                String link = url.url;
                // An entry without a URL only logs an error. No page opens.
                if (CollectionUtils.isEmptyString(link)) {
                    HTLog.errorOf(this, "download click but url is NULL");
                } else {
                    // An entry named for online viewing opens its link directly. That skips
                    // openCloudResource and the origin statistics.
                    if (url.name != null && url.name.equals("在线观看")) {
                        Navigator.openUrl(context, link);
                    } else {
                        openCloudResource(context, gameInfo, link);
                        if (gameInfo.originSta != null && !DownFileType.isMovie(gameInfo.downFileType)) {
                            StatisticsManager.getInstance().sendOriginSta(gameInfo.originSta);
                            StatisticsManager.getInstance().sendOriginStaApp(gameInfo.originSta, gameInfo.appid);
                            SmartDownloadHandler.getInstance().reportDownloadSource("wifi");
                        }
                    }
                }
            }
        };

        // The menu is built from the same clouddownlist the listener indexes into.
        UtilsMenu.createCloudDownloadMenu(context, gameInfo.clouddownlist, listener).show(null);
    }

    /**
     * 显示第三方下载界面
     */
    public static void openCloudResource(Context context, GameInfo gameInfo, String url) {
        // The button text comes from the clouddownlist entry whose url equals the given one. If
        // several match, the last one wins. With no match, the text stays empty.
        String btnText = "";
        // clouddownlist must be non-null, and url must be non-null because equals is called on it.
        for (GameDownloadUrl _url : gameInfo.clouddownlist) {
            if (url.equals(_url.url)) {
                btnText = _url.name;
            }
        }
        // Everything from the high-speed marker on is replaced with the net-disk suffix. Example:
        // text "A" followed by the marker and "Z" becomes "A" plus the suffix.
        if (btnText.contains("高速下载")) {
            int index = btnText.indexOf("高速下载");
            btnText = btnText.substring(0, index) + "网盘";
        }
        Navigator.openDownloadLink(context, gameInfo, url, btnText, false);
        // If the game came from a search, the search key is also broadcast as event 1795 on
        // StatusCodes.
        if (!CollectionUtils.isEmptyString(gameInfo.searchGameKey)) {
            EventNotifyCenter.notifyEvent(StatusCodes.class, 1795, gameInfo.searchGameKey);
        }
    }

    /**
     * 卸载提示对话框
     */
    private static void showUninstallDialog(final Context context, final GameInfo gameInfo, final String msg) {
        // A plain themed Dialog built from the alert layout, with the confirm button relabelled
        // for uninstall. It is shown before the listeners are set, which is fine because both run
        // on the same thread.
        final Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        TextView alertMsg = (TextView) layout.findViewById(R.id.alert_msg);
        TextView confirm = (TextView) layout.findViewById(R.id.tv_confirm);
        confirm.setText("卸载");
        alertMsg.setText(msg);
        dialog.setContentView(layout);
        dialog.show();
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the uninstall request, so it does not stay over
                // the system uninstall screen.
                dialog.dismiss();
                AndroidApkPackage.uninstall(context, gameInfo.packname);
            }
        });
    }

    /**
     * activity is fixed per helper and null when the no-argument constructor is used. waitDialog
     * is created on first show and reused after that.
     */
    private Activity activity;
    private android.app.ProgressDialog waitDialog;

    public ResourceHelper() {
    }

    /**
     * A helper bound to a screen: its downloads report to that screen, and its wait dialog shows
     * there.
     */
    public ResourceHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts a download whose outcomes are handled by a GameDownloadCallback on this helper's
     * activity. It goes through download, so the LabFeatures gate applies.
     */
    public void startDownload(GameInfo gameInfo) {
        download(gameInfo, createDownloadCallback(activity, gameInfo));
    }

    /**
     * Opens one of the game's cloud-disk links.
     */
    public void startNetPanDownload(GameInfo gameInfo, String url) {
        // Delegates to openCloudResource with the bound activity. The cloud-link lookup and the
        // search-key event apply.
        openCloudResource(activity, gameInfo, url);
    }

    /**
     * Same as showWaitDialog.
     */
    public void showLoadingDialog(boolean show) {
        showWaitDialog(show);
    }

    public void showWaitDialog(boolean show) {
        // Hiding works even when no activity is bound. It dismisses only a dialog that exists and
        // is showing, so repeated hide calls do nothing.
        if (!show) {
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            return;
        }
        // Showing is skipped without an activity or while it finishes, since a dialog cannot be
        // attached to it then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Built once and not cancelable, so it stays up until showWaitDialog(false) is called.
        if (waitDialog == null) {
            waitDialog = new android.app.ProgressDialog(activity);
            waitDialog.setMessage("请稍候...");
            waitDialog.setCancelable(false);
        }
        waitDialog.show();
    }

    /**
     * Shorthand for downloadChecked with checkWifi true.
     */
    public void download(GameInfo gameInfo, GameFilterCallback callback) {
        downloadChecked(gameInfo, true, callback);
    }

    public void downloadChecked(GameInfo gameInfo, boolean checkWifi, GameFilterCallback callback) {
        // When LabFeatures is not supported, nothing is started and the callback is never called.
        if (LabFeatures.isSupported()) {
            // checkWifi is passed on as the forceUpdate flag. fromCache is true here, unlike the
            // retry paths in GameDownloadCallback.
            ResourceContext resourceContext = ResourceContext.Builder.obtain()
                    .setGameInfo(gameInfo)
                    .setUpdatable(false)
                    .setForceUpdate(checkWifi)
                    .setFromCache(true)
                    .build();

            ResourcePool.getInstance().downloadGameFiltered(resourceContext, callback);
        }
    }
}
