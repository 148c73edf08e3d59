/*
 * Hosts three pager tabs (recommended, ring library and local fragments) for picking a ring of the
 * type given in the intent. onCreate copies the intent's "ringType" into DownloadController so
 * that the list adapters and onOrderFinish read the same value, and it passes "ringTag" to each
 * fragment. callbackHandler is registered with EventNotifyCenter in onCreate and removed in
 * onDestroy, which also stops AudioPlayer. When a download finishes, the handler either applies
 * the file as the chosen ring setting or removes its cache entry, record and file.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.DownloadController;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.AudioSettingHelper;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.ResourceState;
import com.welvavan.resource.ResourcePool;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.io.File;

/**
 * 铃声中心
 */
public class RingSelectionActivity extends HTBaseActivity {

    /**
     * Assigned late in onCreate, so the theme hooks check it for null before use.
     */
    private PagerSlidingTabStrip tabStrip;
    private ViewPager mPager;
    private Activity activity;
    private String ringTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_center);
        EventNotifyCenter.add(ControllerCodes.class, callbackHandler);

        activity = this;

        // Stored before the pager is built so that any adapter reading "ringType" sees it. The
        // same string is used as the back title.
        String ringType = getIntent().getStringExtra("ringType");
        DownloadController.getInstance().putString("ringType", ringType);

        ringTag = getIntent().getStringExtra("ringTag");

        setBackTitle(ringType);

        mPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps only the pages next to the current one alive off screen.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager()) {
            @Override
            public PagerFragment getItem(int position) {
                BaseThemeFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = RingSettingRcmFragment.newInstance(ringTag);
                        break;
                    case 1:
                        fragment = RingDownFragment.newInstance(ringTag);
                        break;
                    case 2:
                        fragment = RingLocalFragment.newInstance(ringTag, String.valueOf(System.currentTimeMillis()));
                        break;
                }

                return fragment;
            }

            @Override
            public int getCount() {
                // Must match the positions handled in getItem and getPageTitle.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions outside 0 to 2 fall back to the superclass title.
                CharSequence title;
                switch (position) {
                    case 0:
                        title = "推荐";
                        break;
                    case 1:
                        title = "铃声库";
                        break;
                    case 2:
                        title = "本地";
                        break;
                    default:
                        title = super.getPageTitle(position);
                        break;
                }

                return title;
            }
        });

        mPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        tabStrip.setTextColor(ThemeUtils.getColor(activity, R.attr.textColorSecondaryNew));
        tabStrip.setSelectedTextColorResource(R.color.color_text_green);
        tabStrip.setDividerColor(ThemeUtils.getAttrColor(this, R.attr.splitColorDimNew));
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setAllCaps(true);
        tabStrip.setTextBold(true);
        tabStrip.setBackgroundResource(R.color.transparent);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        // The corner radius is half the indicator height, which gives the indicator rounded ends.
        int tabStripHeight = DisplayUtils.dipToPx(activity, 3);
        tabStrip.setIndicatorHeight(tabStripHeight);
        tabStrip.setIndicatorCornerRadius(tabStripHeight / 2);
        tabStrip.setUnderlineHeight(1);
        tabStrip.setViewPager(mPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops callbacks reaching a destroyed activity, and stopping the
        // player ends any preview started from the lists.
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        if (tabStrip != null) {
            builder.addThemeView(tabStrip);
        }
        builder.setBackgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    protected void onThemeStyleChanged(int themeId) {
        super.onThemeStyleChanged(themeId);
        if (tabStrip != null) {
            tabStrip.refreshTheme();
        }
    }

    /**
     * EventNotifyCenter dispatches to each annotated method by its message code, once onCreate has
     * registered this handler.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh() {

        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderError(String url) {
            // Shows the failure toast only when a cached record exists for the URL and its downUrl
            // equals it exactly.
            RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            if (ringDbInfo != null) {
                if (ringDbInfo.downUrl.equals(url)) {
                    ActivityLauncher.showToastError(activity, "铃声下载失败!");
                }
            }
        }

        // 处理订单
        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url) {
            // Rebuilds a RingInfo from the cached record to query ResourcePool. It treats the
            // download as good only when the state is SUCCESS and the completed file exists.
            RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            if (ringDbInfo != null) {
                if (ringDbInfo.downUrl.equals(url)) {
                    RingInfo info = RingDbInfo.getRingInfo(ringDbInfo);
                    ResourceState state = ResourcePool.getInstance().getRingState(info);
                    File file = state.getCompletedFile();
                    if (state.getState() == ResourceState.State.SUCCESS && file != null && file.exists()) {
                        if (info.flag == 0) {
                            ActivityLauncher.showToastInfo(activity, "铃声下载完成！");
                        }

                        // Applies the file to the same three ring settings that the adapter's
                        // select button uses. Any other ring type leaves the settings unchanged.
                        String ringType = DownloadController.getInstance().getString("ringType");
                        if (ringType.equals("来电铃声")) {
                            AudioSettingHelper.getInstance().setRingtone(activity, file.getAbsolutePath());
                        } else if (ringType.equals("短信铃声")) {
                            AudioSettingHelper.getInstance().setSmsRing(activity, file.getAbsolutePath());
                        } else if (ringType.equals("闹钟铃声")) {
                            AudioSettingHelper.getInstance().setAlarm(activity, file.getAbsolutePath());
                        }
                    } else {
                        // On failure it drops the memory-cache entry, the download record and the
                        // partial file. isRingDownloaded then finds no record, so the next select
                        // tap downloads again.
                        Logger.error(this, "download ring error!");
                        ActivityLauncher.showToastInfo(activity, "下载失败,请重试！");
                        ResInfoMemCache.getInstance().removeById(info.id);
                        DownloadRecordCache.getInstance().removeRecord(url);
                        FileUtils.deleteFile(state.getCompletedFile());
                    }
                }
            }
        }
    };
}
