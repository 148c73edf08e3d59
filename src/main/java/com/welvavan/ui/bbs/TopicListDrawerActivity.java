/*
 * Shows the topic list of one category with a right-side overlay drawer holding its sub-category
 * menu, or, in juvenile mode for a restricted category, only a notice page. The drawer path reuses
 * fragments found by tag after recreation and otherwise creates them for the category id. The list
 * fragment reports tags and search level through TopicListHost, which the activity passes to the
 * menu, and menu selections go back to the list. On the notice path no drawer is built, so
 * menuDrawer stays null and back and stop skip drawer handling.
 */
package com.welvavan.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Trace;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.juvenilemodel.bean.JuvenilePlateImposeInfo;
import com.welvavan.ui.juvenilemodel.juvenilelimitpage.JuvenileNotProvideShowFragment;
import com.welvavan.ui.juvenilemodel.timeoutmanager.UseDurationManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.widget.StatusBarUtils;
import com.welvavan.widget.menudrawer.MenuDrawer;
import com.welvavan.widget.menudrawer.Position;
import com.simple.colorful.theme.ThemeBuilder;

import java.util.List;

public class TopicListDrawerActivity extends HTBaseThemeActivity implements
    TopicListFragment.TopicListHost,
    TopicListMenuFragment.OnCategorySelectedListener {

    public static final String EXTRA_CAT_ID = "EXTRA_CAT_ID";

    public static final String TAG_LIST = "topic-list";
    public static final String TAG_MENU = "topic-menu";

    private long catId;

    private MenuDrawer menuDrawer;

    private TopicListFragment contentFragment;
    private TopicListMenuFragment menuFragment;

    private void initDrawer() {
        menuDrawer = MenuDrawer.attach(TopicListDrawerActivity.this, MenuDrawer.Type.OVERLAY, Position.RIGHT);
        menuDrawer.setMenuView(R.layout.layout_place_holder);
        // Menu width is integer math on the screen width: 1080 × 6 / 11 gives 589 pixels.
        menuDrawer.setMenuSize(DisplayUtils.getScreenWidth(this) * 6/11);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contentFragment = (TopicListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LIST);
        // A fragment not yet added is created and placed, an added but detached one is attached
        // again, and an attached one is left as is.
        if (contentFragment == null || !contentFragment.isAdded()) {
            contentFragment = TopicListFragment.newInstance(catId);
            transaction.replace(menuDrawer.getContentContainer().getId(), contentFragment, TAG_LIST);
        } else if (contentFragment.isDetached()) {
            transaction.attach(contentFragment);
        }

        menuFragment = (TopicListMenuFragment) getSupportFragmentManager().findFragmentByTag(TAG_MENU);
        if (menuFragment == null || !menuFragment.isAdded()) {
            menuFragment = TopicListMenuFragment.newInstance(catId);
            transaction.replace(R.id.holder_container, menuFragment, TAG_MENU);
        } else if (menuFragment.isDetached()) {
            transaction.attach(menuFragment);
        }

        // Both fragment changes go in one transaction, committed even if state was already saved.
        transaction.commitAllowingStateLoss();
        menuDrawer.setDropShadowEnabled(false);

        // The drawer's touch mode depends on whether the device restricts touch.
        if (DeviceUtils.isTouchRestricted()) {
            menuDrawer.setTouchMode(0);
        } else {
            menuDrawer.setTouchMode(1);
        }

        StatusBarUtils.applyStatusBar(this);
    }


    private void showJuvenileNotice(){
        // 展示没有对应板块内容
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Reuses a fragment under this tag if one exists, else creates one, and places it in the
        // content view.
        Fragment fragmentByTag = getSupportFragmentManager().findFragmentByTag("JuvenileNotProvideShowFragment");
        Fragment fragment = fragmentByTag==null?JuvenileNotProvideShowFragment.newInstance():fragmentByTag;
        transaction.replace(R.id.content, fragment);
        transaction.commitAllowingStateLoss();
    }


    private void showJuvenileTipPage(){
        showJuvenileNotice();
    }

    @Override
    public void onCategorySelected(long catId) {
        // Toggling closes the open drawer before the list switches to the chosen sub-category.
        menuDrawer.toggleMenu();
        contentFragment.setSubCategory(catId);
    }

    @Override
    public void onRefreshRequested() {
        menuDrawer.toggleMenu();
    }

    @Override
    public void setSearchLevel(int level) {
        // Search level and tag data from the list fragment are passed straight to the menu
        // fragment.
        menuFragment.setSearchLevel(level);
    }

    @Override
    public void setTags(List<Long> tagsId, List<String> tagsName) {
        menuFragment.setMenuData(tagsId, tagsName);
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the list fragment after the base handling.
        contentFragment.onActivityResultHandled(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // no drawer when the juvenile tip page is shown
        if (menuDrawer == null) {
            finish();
            return;
        }
        // An open or opening drawer is closed on back instead of leaving the page.
        final int drawerState = menuDrawer.getDrawerState();
        // 8: open, 4: opening
        if (drawerState == 8 || drawerState == 4) {
            menuDrawer.closeMenu();
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trace sections are used only in debug mode on supporting devices; the finally block ends
        // the section under the same condition, even if setup throws.
        if (AppContext.getInstance().isDebugMode() && DeviceUtils.isTraceSupported()) {
            Trace.beginSection("TopicListDrawerActivity-onCreate");
        }
       try {
        // First launch reads the category from the intent, and recreation reads it from the saved
        // bundle; both default to 0.
        if (savedInstanceState == null) {
            catId = getIntent().getLongExtra(EXTRA_CAT_ID, 0);
        } else {
            catId = savedInstanceState.getLong(EXTRA_CAT_ID, 0);
        }

        JuvenilePlateImposeInfo imposeInfo = UseDurationManager.getInstance().getImposeInfo();
        boolean juvenileOrNot = AppSettings.getInstance().isJuvenileMode();
        // The tip page is needed only in juvenile mode, and only when the category is in the
        // teenager config list.
        boolean needJuvenileTip = juvenileOrNot && imposeInfo.teenagerConfigList.contains(catId);

        // 需要展示少年帖子提示
        if (needJuvenileTip){
            setContentView(R.layout.activity_juvenile_tip_page);
            showJuvenileTipPage();
        }else {
            initDrawer();
        }

    } finally {
           if (AppContext.getInstance().isDebugMode() && DeviceUtils.isTraceSupported()) {
               Trace.endSection();
           }

       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so onCreate picks the same category after recreation.
        outState.putLong(EXTRA_CAT_ID, catId);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (menuDrawer == null) {
            return;
        }
        // A drawer that is open or opening when the activity stops gets closed.
        final int drawerState = menuDrawer.getDrawerState();
        // 8: open, 4: opening
        if (drawerState == 8 || drawerState == 4) {
            menuDrawer.closeMenu();
        }
    }

}
