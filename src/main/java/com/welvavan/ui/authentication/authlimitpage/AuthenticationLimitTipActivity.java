/*
 * Shows a full-screen notice when a section requires real-name authentication. It reads the tip
 * type and the limit data from the launching intent, puts the section name in the page title, and
 * places the tips fragment in the content container. onCreate inflates the layout before setupPage
 * runs. setupPage reads the arguments, binds the title view, then picks the fragment, and
 * getContentFragment relies on both earlier steps having run. The back key is ignored, so the page
 * closes only through the fragment's button or its identity event.
 */
package com.welvavan.ui.authentication.authlimitpage;

import android.os.Bundle;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvavan.bbs.R;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.ui.base.HTBaseActivity;

public class AuthenticationLimitTipActivity extends HTBaseActivity{
    /**
     * 统一处理子组件的标题栏, 这里是个Token类型
     */
    public static final String KEY_PAGE_TIP_INFO = "ENUM_PAGE_TIP_INFO";
    /**
     * key data in bundle
     */
    public static final String KEY_LIMIT_DATA = "AUTHENTICATION_LIMIT_DATA";
    public static final String TAG = AuthenticationLimitTipActivity.class.getSimpleName();
    public enum PageTipInfo {
        /**
         * token, 定义当前子组件的提示信息类型
         */
        AUTHENTICATION_LIMIT_TIP_FRAGMENT
    }

    private PageTipInfo pageTipInfo;
    private AuthenticationPlateLimitInfo limitInfo;

    private TextView titleView;

    /**
     * The launching intent must carry extras. If the tip type is absent, pageTipInfo stays null
     * and getContentFragment takes its fallback branch.
     */
    private void readArguments() {
        Bundle extras = getIntent().getExtras();
        pageTipInfo = (PageTipInfo) extras.getSerializable(KEY_PAGE_TIP_INFO);
        limitInfo = extras.getParcelable(KEY_LIMIT_DATA);
    }

    private void setupPage() {
        readArguments();
        bindTitleView();
        showFragment(getContentFragment());
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTx = fragmentManager.beginTransaction();
        fragmentTx.replace(R.id.content, fragment);
        // Commits even after the activity state has been saved, accepting that this transaction
        // may be lost if the activity is restored.
        fragmentTx.commitAllowingStateLoss();
    }

    private void bindTitleView() {
        titleView = (TextView) findViewById(R.id.tv_auth_model_title);
    }

    /**
     * The title is set only for the AUTHENTICATION_LIMIT_TIP_FRAGMENT type, where a fragment
     * already registered under the fragment's TAG is reused. Any other value, including null, gets
     * a new fragment with the title left as in the layout.
     */
    public Fragment getContentFragment() {
        if (pageTipInfo == PageTipInfo.AUTHENTICATION_LIMIT_TIP_FRAGMENT) {
            titleView.setText(limitInfo.cateName);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(AuthenticationLimitTipsFragment.TAG);
            return fragment != null
                    ? fragment
                    : AuthenticationLimitTipsFragment.newInstance(limitInfo);
        }
        return AuthenticationLimitTipsFragment.newInstance(limitInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base header is hidden because the layout supplies its own title view, bound in
        // bindTitleView.
        setHeaderVisible(false);
        setContentView(R.layout.activity_authentication_tip_page);
        setupPage();
    }

    /**
     * Not calling super keeps the activity open; the fragment's back button calls finish instead.
     */
    @Override
    public void onBackPressed() {
        // 禁用back键
    }
}
