package com.welvavan.ui.game;

import android.app.Activity;
import android.app.ProgressDialog;

import com.welvavan.module.GameInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.widget.dialog.ConfirmDialog;

/**
 * The download actions of the older resource detail page, on top of ResourceHelper: start a
 * download (checked or from the local address), open a cloud link, report a dead link, and show
 * a progress dialog while a download, delete or link check is under way.
 */
public class DownloadHelper extends ResourceHelper {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public DownloadHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void download(GameInfo info, String fileName, boolean checkWifi) {
        downloadChecked(info, checkWifi, createDownloadCallback(activity, info));
    }

    public void downloadLocal(GameInfo info, String url) {
        download(info, createDownloadCallback(activity, info));
    }

    public void downloadCloud(Activity host, GameInfo info, String url) {
        openCloudResource(host, info, url);
    }

    public void verifyCloudUrl(GameInfo info, String url) {
        openCloudResource(activity, info, url);
    }

    /**
     * A game whose download is already running or waiting needs no new download.
     */
    public boolean interceptDownload(GameInfo info) {
        ResourceState.State state = ResourcePool.getInstance().getGameState(info).getState();
        return state == ResourceState.State.WAITING || state == ResourceState.State.PREPARE
                || state == ResourceState.State.DOWNLOAD_START || state == ResourceState.State.READING;
    }

    public String getLocalUrl(GameInfo info) {
        return info.localurl == null ? null : info.localurl.url;
    }

    public void markUrlInvalid(long appId, String url) {
        ResourceRequester.getInstance().reportWrongUrl(appId, url);
    }

    public void showDownloadLoading(boolean show) {
        showProgress(show, "正在准备下载...");
    }

    public void showDeleteLoading(boolean show) {
        showProgress(show, "正在删除...");
    }

    public void showVerifyLoading(boolean show) {
        showProgress(show, "正在获取下载地址...");
    }

    private void showProgress(boolean show, String message) {
        if (!show) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Confirming the "share before download" prompt shares the game's page.
     */
    public static class ShareDialogCallback implements ConfirmDialog.ConfirmCallback {
        private final Activity activity;
        private final GameInfo gameInfo;

        public ShareDialogCallback(Activity activity, GameInfo gameInfo) {
            this.activity = activity;
            this.gameInfo = gameInfo;
        }

        @Override
        public void onConfirm() {
            com.welvavan.utils.ShareHelper.getInstance().showSimpleShareDialog(activity, gameInfo.appid, gameInfo.appdesc,
                    gameInfo.applogo, gameInfo.getAppTitle(), gameInfo.shareurl, true);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onOther() {
        }

        @Override
        public void onTipClicked() {
        }
    }
}
