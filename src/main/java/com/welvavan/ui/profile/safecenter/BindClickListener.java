/*
 * Forwards clicks on the unbinding screen's confirm button to the activity's onConfirmClick, which
 * starts the QQ or WeChat flow.
 */
package com.welvavan.ui.profile.safecenter;

import android.view.View;

class BindClickListener implements View.OnClickListener {

    final UnbindingQQWechatActivity activity;

    BindClickListener(UnbindingQQWechatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onConfirmClick();
    }
}
