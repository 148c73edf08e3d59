/*
 * Hosts one forum category, chosen by an id taken from the intent or, on recreation, from saved
 * state and written back in onSaveInstanceState. When juvenile mode is on and the id is in the
 * restricted list from UseDurationManager, it shows a tip fragment. Otherwise it adds or reuses a
 * SoftwareCategoryFragment under a fixed tag. In debug builds on devices with trace support,
 * onCreate runs inside a Trace section.
 */
package com.welvavan.ui.bbs;

import android.os.Bundle;
import android.os.Trace;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.bbs.softwarecate.SoftwareCategoryFragment;
import com.welvavan.ui.juvenilemodel.bean.JuvenilePlateImposeInfo;
import com.welvavan.ui.juvenilemodel.juvenilelimitpage.JuvenileNotProvideShowFragment;
import com.welvavan.ui.juvenilemodel.timeoutmanager.UseDurationManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.widget.StatusBarUtils;
import com.simple.colorful.ThemeSetterHost;

import java.util.HashMap;
import java.util.Map;

public class SoftwareCategoryActivity extends HTBaseThemeActivity {
    /**
     * The tag lets showCategoryFragment find a fragment that the FragmentManager restored after
     * recreation, instead of adding a second one.
     */
    public static final String SOFTWARE_TOPIC_LIST_TAG = "software-topic-list";

    public static final String EXTRA_CATEGORY_ID_KEY = "EXTRA_CATEGORY_ID";


    private SoftwareCategoryFragment categoryFragment;
    private long categoryId;

    /**
     * Public map of topics keyed by id, shared with other code; this class itself never reads or
     * writes it.
     */
    public Map<Long, BbsTopic> topicMap = new HashMap<Long, BbsTopic>();

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppContext.getInstance().isDebugBuild() && DeviceUtils.supportsTrace()) {
            Trace.beginSection("SoftwareCategoryActivity-onCreate");
        }
        // try/finally ensures endSection runs even if setup throws, matching beginSection under
        // the same condition.
        try {
            long newCategoryId;
            if (savedInstanceState == null) {
                // A missing extra gives id 0, which is then used for the restriction check and the
                // fragment.
                newCategoryId = getIntent().getLongExtra(EXTRA_CATEGORY_ID_KEY, 0L);
            } else {
                newCategoryId = savedInstanceState.getLong(EXTRA_CATEGORY_ID_KEY, 0L);
            }
            categoryId = newCategoryId;
            JuvenilePlateImposeInfo imposeInfo = UseDurationManager.getInstance().getImposeInfo();
            // Categories restricted in juvenile mode show a tip page instead of the list
            if (AppSettings.getInstance().isJuvenileModeEnabled() && imposeInfo.teenagerConfigList.contains(
                    categoryId)) {
                setContentView(R.layout.activity_juvenile_tip_page);
                showJuvenileTip();
            } else {
                // This layout supplies holder_container, the target of the fragment transaction.
                setContentView(R.layout.layout_place_holder);
                showCategoryFragment();
            }
        } finally {
            if (AppContext.getInstance().isDebugBuild() && DeviceUtils.supportsTrace()) {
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
        outState.putLong(EXTRA_CATEGORY_ID_KEY, categoryId);
    }

    private void showCategoryFragment() {
        // The category entry is recorded on every call, including after recreation.
        StatisticsManager.getInstance().onCategoryEnter(String.valueOf(categoryId));

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        categoryFragment = (SoftwareCategoryFragment) fm.findFragmentByTag(SOFTWARE_TOPIC_LIST_TAG);
        // A fragment that is missing or not added is replaced with a new one, and a detached one
        // is reattached. When it is already attached, the transaction is empty but is still
        // committed.
        if (categoryFragment == null || !categoryFragment.isAdded()) {
            categoryFragment = SoftwareCategoryFragment.newInstance(categoryId);
            transaction.replace(R.id.holder_container, categoryFragment, SOFTWARE_TOPIC_LIST_TAG);
        } else if (categoryFragment.isDetached()) {
            transaction.attach(categoryFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the risk of losing it on restore.
        transaction.commitAllowingStateLoss();
        StatusBarUtils.applyImmersive(this);
    }

    private void showJuvenileTip() {
        replaceWithJuvenileFragment();
    }

    private void replaceWithJuvenileFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment juvenileFragment = getSupportFragmentManager().findFragmentByTag("JuvenileNotProvideShowFragment");
        if (juvenileFragment == null) {
            juvenileFragment = JuvenileNotProvideShowFragment.newInstance();
        }
        // The tip fragment goes into R.id.content of the juvenile tip layout, reusing a fragment
        // found by tag when there is one.
        transaction.replace(R.id.content, juvenileFragment);
        transaction.commitAllowingStateLoss();
    }
}
