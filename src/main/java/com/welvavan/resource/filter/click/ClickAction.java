/*
 * Arguments for the click filters, giving them UI actions to trigger when they block a click.
 */
package com.welvavan.resource.filter.click;

import com.welvavan.resource.filter.FilterArgs;

public interface ClickAction  extends FilterArgs {

    /**
     * 展示实名弹窗
     */
    void showRealNameDialog();
    /**
     * 展示登录界面
     */
    void showLoginPage();
}
