/*
 * Shows a popup asking the user to allow app installs, with a title chosen by phone brand, at most
 * three times in all. shouldShow reads a showing count and a closed flag kept in ConfigPref. show
 * replaces any current popup, places it above an anchor view, records one showing, and wires the
 * close icon to suppress it permanently and the body to open a link. Each manager holds at most
 * one popup at a time.
 */
package com.welvavan;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.pref.ConfigPref;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.PhoneBrandUtils;

public class InstallGuideManager {

    private static final String TAG = "InstallGuideManager";

    /**
     * The count is stored as a decimal string; a stored value that is not an integer makes
     * Integer.parseInt throw.
     */
    private static final String KEY_SHOWN_COUNT = "install_guide_shown";
    private static final String KEY_CLOSED = "install_guide_closed";

    private PopupWindow popupWindow;

    /**
     * 是否应该显示弹窗
     *
     * @return true-应显示
     */
    public boolean shouldShow() {
        // The closed flag wins over the count.
        if (ConfigPref.getInstance().getBoolean(KEY_CLOSED, false)) {
            return false;
        }
        // For example, a stored "2" gives true and "3" gives false.
        int count = Integer.parseInt(ConfigPref.getInstance().getString(KEY_SHOWN_COUNT, "0"));
        return count < 3;
    }

    /**
     * 显示安装引导弹窗
     *
     * @param activity       宿主Activity
     * @param anchorViewId   弹窗定位所用锚点View的ID
     * @param articleMobileUrl 点击弹窗后打开的链接
     */
    public void show(Activity activity, int anchorViewId, String articleMobileUrl) {
        // Drops any popup already shown so only one is held.
        dismiss();
        View bubbleView = View.inflate(activity, R.layout.popup_install_guide_tip, null);
        TextView tvPopupTitle = bubbleView.findViewById(R.id.tv_popup_title);
        ImageView ivClose = bubbleView.findViewById(R.id.iv_close);

        bindVendorTitle(tvPopupTitle);

        // The showing is recorded even when the anchor view is not found and nothing appears.
        showPopup(bubbleView, activity, anchorViewId);

        ivClose.setOnClickListener(v -> onCloseClicked(v));

        bubbleView.setOnClickListener(v -> onBodyClicked(activity, articleMobileUrl, v));
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void showPopup(View bubbleView, Activity activity, int anchorViewId) {
        // The last argument makes the window not focusable.
        popupWindow = new PopupWindow(bubbleView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                false);
        // The window gets a transparent background, and the rounded fill is drawn on the bubble
        // view itself.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        bubbleView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(activity, Color.parseColor("#FFF9F3"), 26));
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        // Width is the screen width less 16 dp on each side; for example, 1080 px at density 3
        // gives 1080 − 96 = 984 px.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int horizontalMargin = DisplayUtils.dipToPx(activity, 16);
        popupWindow.setWidth(screenWidth - horizontalMargin * 2);

        int[] anchorLocation = new int[2];
        View anchorView = activity.findViewById(anchorViewId);
        if (anchorView != null) {
            anchorView.getLocationInWindow(anchorLocation);
            // Centred horizontally, with its top 200 px above the anchor's window y; an anchor at
            // y 600 puts the popup at y 400.
            popupWindow.showAtLocation(anchorView,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                    0, anchorLocation[1] - 200);
            Logger.verbose(TAG, "popup anchored at: x=" + anchorLocation[0] + ", y=" + anchorLocation[1]);
        }

        recordShown();
    }

    private void bindVendorTitle(TextView tvPopupTitle) {
        String brand = PhoneBrandUtils.getBrand();
        String title;
        // Unknown brand codes fall back to a generic title.
        switch (brand) {
            case "HW":
                title = "华为手机请先开启「允许安装」权限 >";
                break;
            case "MI":
                title = "小米手机请先开启「允许安装」权限 >";
                break;
            case "OP":
                title = "OPPO手机请先开启「允许安装」权限 >";
                break;
            case "VO":
                title = "vivo手机请先开启「允许安装」权限 >";
                break;
            default:
                title = "安装提示 >";
                break;
        }
        tvPopupTitle.setText(title);
        tvPopupTitle.setTextColor(Color.parseColor("#DBA964"));
    }

    /**
     * Going from "2" to "3" also sets the closed flag, so shouldShow returns false even if the
     * user never taps close.
     */
    private void recordShown() {
        int count = Integer.parseInt(ConfigPref.getInstance().getString(KEY_SHOWN_COUNT, "0"));
        ConfigPref.getInstance().putString(KEY_SHOWN_COUNT, String.valueOf(count + 1));
        if (count + 1 >= 3) {
            markClosed();
        }
    }

    private void markClosed() {
        ConfigPref.getInstance().putBoolean(KEY_CLOSED, true);
    }

    /**
     * Closing suppresses all future showings, unlike a body tap, which leaves the count rules in
     * force.
     */
    private void onCloseClicked(View view) {
        markClosed();
        dismiss();
    }

    private void onBodyClicked(Activity activity, String articleMobileUrl, View view) {
        Navigator.openSimpleBrowser(activity, articleMobileUrl);
        dismiss();
    }
}
