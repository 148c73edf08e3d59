/*
 * Handles a tap on a row's delete control by opening a confirmation dialog whose
 * delete-local-files checkbox starts ticked. The user's choice goes to DeleteDialogCallback, which
 * reads the adapter, record and game held here.
 */
package com.welvavan.ui.download;

import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.module.GameInfo;
import com.welvavan.module.ResDbInfo;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeUtils;

class DeleteClickListener implements View.OnClickListener {

    final ResDbInfo info;

    final GameInfo gameInfo;

    final DownloadOrderAdapter adapter;

    DeleteClickListener(DownloadOrderAdapter adapter, ResDbInfo info, GameInfo info2) {
        this.adapter = adapter;
        this.info = info;
        this.gameInfo = info2;
    }

    @Override
    public void onClick(View v) {
        // The title and the confirm button share one theme color, while the cancel button uses a
        // tertiary theme color.
        int textColor = ThemeUtils.getThemeColor(adapter.activity, R.attr.textColorDialogTitle);
        final ThreeChoiceDialog dialog = new ThreeChoiceDialog(adapter.activity);
        dialog.setTitle("温馨提示");
        dialog.setTitleColor(textColor);
        dialog.setMessageText(adapter.activity.getResources().getString(R.string.remove_download_task_tip));
        dialog.setLeftText("取消");
        dialog.setLeftTextColor(ThemeUtils.getThemeColor(adapter.activity, R.attr.textColorTertiaryNew));
        dialog.setRightText("确定");
        dialog.setRightTextColor(textColor);
        dialog.showAdditionalChoice();
        dialog.setAdditionalChecked(true);
        dialog.setAdditionalText("同时删除本地文件");
        dialog.setListener(new DeleteDialogCallback(this, dialog));
        dialog.showSafely();
        // The delete statistic is reported as soon as the dialog opens, whether or not the user
        // confirms.
        adapter.reportDelete();
    }
}
