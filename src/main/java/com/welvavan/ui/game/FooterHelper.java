package com.welvavan.ui.game;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;

/**
 * Styles the action button of a detail page's footer (the "预约"/download action) to match the
 * page's custom colours.
 */
class FooterHelper {

    private final TextView actionView;

    FooterHelper(View footerLayout) {
        actionView = (TextView) footerLayout.findViewById(R.id.tv_download_action);
    }

    void applyStyle(Drawable background, int textColor) {
        if (actionView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            actionView.setBackground(background);
        } else {
            actionView.setBackgroundDrawable(background);
        }
        actionView.setTextColor(textColor);
    }
}
