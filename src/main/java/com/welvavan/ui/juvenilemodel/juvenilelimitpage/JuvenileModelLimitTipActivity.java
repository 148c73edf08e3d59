/*
 * Hosts one full-screen tip page for content blocked in juvenile mode, picking the page from an
 * enum in the launching intent. onCreate hides the header and sets the layout. initPage then reads
 * the enum, binds the title view and swaps the chosen fragment into R.id.content. The back key is
 * swallowed, so the page is left only through the buttons of the fragment it shows.
 */
package com.welvavan.ui.juvenilemodel.juvenilelimitpage;

import android.os.Bundle;
import android.widget.TextView;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * 青少年模式下需要限制访问的页面跳转详情页
 */
public class JuvenileModelLimitTipActivity extends HTBaseActivity {

    public static final String TAG = JuvenileModelLimitTipActivity.class.getSimpleName();

    /**
     * The intent must carry extras holding this key. With no extras, loadPageTipInfo throws. With
     * the key absent, pageTipInfo stays null and the switch in createPageFragment throws
     * NullPointerException.
     */
    public static final String EXTRA_PAGE_TIP_INFO = "ENUM_PAGE_TIP_INFO";

    private TextView titleView;
    private FragmentManager fragmentManager;

    //跳转目标类型
    private PageTipInfo pageTipInfo;

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    private void loadPageTipInfo() {
        pageTipInfo = (PageTipInfo) getIntent().getExtras().getSerializable(EXTRA_PAGE_TIP_INFO);
    }

    public enum PageTipInfo {
        /**
         * 使用时段页面
         */
        REST_TIME_PAGE_FRAGMENT,
        /**
         * 暂未开放页面
         */
        NOT_PROVIDED_PAGE_FRAGMENT,
        /**
         * 使用上限页面
         */
        USE_UPPER_PAGE_FRAGMENT
    }

    private void initPage() {
        loadPageTipInfo();
        bindTitleView();
        showFragment(createPageFragment());
    }

    private void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content, fragment);
        // Committing with state loss allowed avoids an exception if the activity has already saved
        // its state.
        transaction.commitAllowingStateLoss();
    }

    private void bindTitleView() {
        titleView = (TextView) findViewById(R.id.tv_juvenile_model_title);
    }

    public Fragment createPageFragment() {
        // Each case reuses a fragment already registered under that fragment class's TAG,
        // otherwise it creates one; for example REST_TIME_PAGE_FRAGMENT yields
        // JuvenileRestTimeQuantumFragment. The default branch is not reached by the three
        // constants and falls back to the not-provided page.
        switch (pageTipInfo) {
            case REST_TIME_PAGE_FRAGMENT:
                String restTimeTag = JuvenileRestTimeQuantumFragment.TAG;
                Fragment restTimeFragment = getSupportFragmentManager().findFragmentByTag(restTimeTag);
                return (restTimeFragment == null) ? JuvenileRestTimeQuantumFragment.newInstance() : restTimeFragment;

            case USE_UPPER_PAGE_FRAGMENT:
                String limitTag = JuvenileOutTimeLimitFragment.TAG;
                Fragment limitFragment = getSupportFragmentManager().findFragmentByTag(limitTag);
                return (limitFragment == null) ? JuvenileOutTimeLimitFragment.newInstance() : limitFragment;

            case NOT_PROVIDED_PAGE_FRAGMENT:
                String providedTag = JuvenileNotProvideShowFragment.TAG;
                Fragment providedFragment = getSupportFragmentManager().findFragmentByTag(providedTag);
                return (providedFragment == null) ? JuvenileNotProvideShowFragment.newInstance() : providedFragment;

            default:
                return JuvenileNotProvideShowFragment.newInstance();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderVisible(false);
        setContentView(R.layout.activity_juvenile_tip_page);

        //initView And initData
        initPage();
    }
}
