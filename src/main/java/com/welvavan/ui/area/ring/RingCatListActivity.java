/*
 * Hosts three tabbed ring lists in a ViewPager under a sliding tab strip, opening on the tab index
 * passed as the "typeId" intent extra. While the screen lives it listens for download-order
 * events. A failed order for a cached ring shows an error toast. For a finished order it checks
 * the downloaded file and then, depending on the ring's flag, shows a toast, sets the file as
 * ringtone, SMS sound or alarm, or opens the contact ring screen. When the file is not usable, the
 * order is cancelled and the ring dropped from the in-memory cache. onDestroy removes the listener
 * and stops the shared audio player.
 */
package com.welvavan.ui.area.ring;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.ActivityLauncher;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.AudioSettingHelper;
import com.welvavan.bbs.R;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.io.File;

public class RingCatListActivity extends HTBaseActivity
{
    private ViewPager mPager;
    /**
     * Kept so the anonymous event handler can pass this activity as the context for toasts and
     * setting helpers.
     */
    private Activity activity;
    private PagerSlidingTabStrip tabStrip;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_center);
        EventNotifyCenter.add(ControllerCodes.class, orderCallback);
        activity = this;
        // A missing extra gives 0, the first tab; the value is used directly as a page index.
        final int typeId = getIntent().getIntExtra("typeId", 0);

        setBackTitle("精彩铃声");
        // Both views come from the base activity and are hidden on this screen.
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        mPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 2 keeps all three pages created, since no page is more than two positions
        // from another.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new PagerSelectedAdapter(getSupportFragmentManager())
        {
            @Override
            public PagerFragment getItem(int position)
            {
                // Positions 0 to 2 map to the three fragments; any other position returns null,
                // and a count of 3 keeps the pager from asking for one.
                PagerFragment frag = null;
                switch (position)
                {
                    case 0:
                        frag = RingRecommendFragment.newInstance();
                        break;
                    case 1:
                        frag = RingHottestFragment.newInstance();
                        break;
                    case 2:
                        frag = RingNewestFragment.newInstance();
                        break;
                }
                return frag;
            }

            @Override
            public int getCount()
            {
                // Must match the cases handled in getItem and getPageTitle.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                CharSequence title = null;
                switch (position)
                {
                    case 0:
                        title = "推荐"; break;
                    case 1:
                        title = "最热"; break;
                    case 2:
                        title = "最新"; break;
                    default:
                        // Positions without their own title fall back to the base adapter's title.
                        title = super.getPageTitle(position);
                }
                return title;
            }
        });

        // Called after the adapter is set, so the requested page exists when it is selected.
        mPager.setCurrentItem(typeId);

        mPager = (ViewPager) findViewById(R.id.view_pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        // The 15 dp size is converted to pixels for the current display.
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorFitText(true);
        tabStrip.setSelectedBold(true);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setDividerColor(ThemeUtils.getAttrColor(this, R.attr.splitColorDimNew));
        // The indicator is 3 dp, and the underline gets half of it by integer division: at density
        // 2 that is 6 px and 3 px.
        int indicatorHeight = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(indicatorHeight);
        tabStrip.setUnderlineHeight(indicatorHeight / 2);
        tabStrip.setDividerWidth(1);
        // Attaching last lets the strip build its tabs from the pager's adapter configured above.
        tabStrip.setViewPager(mPager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(orderCallback);
        // Stops any ring preview still playing when the screen goes away.
        AudioPlayer.getInstance().stop();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
        // The null check covers calls made before onCreate has found the tab strip.
        if (tabStrip != null) builder.addThemeView(tabStrip);
        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    protected void onThemeStyleChanged(int themeId)
    {
        super.onThemeStyleChanged(themeId);
        if (tabStrip != null) tabStrip.applyTheme();
    }

    private CallbackHandler orderCallback = new CallbackHandler()
    {
        // The refresh event is accepted here without any action.
        @MessageHandler(message = 3858)
        public void onRefresh()
        {
        }

        @MessageHandler(message = 515)
        public void onOrderError(String url)
        {
            RingDbInfo tempInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            // The cache lookup is by URL, and the extra check on downUrl lets through only events
            // for that exact download; URLs not in the cache are ignored.
            if (tempInfo != null && tempInfo.downUrl.equals(url))
            {
                ActivityLauncher.showToastError(activity, "铃声下载失败!");

            }
        }

        @MessageHandler(message = 518)
        public void onOrderFinish(String url)
        {
            RingDbInfo tempInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            if (tempInfo != null && tempInfo.downUrl.equals(url))
            {
                RingInfo ringInfo = RingDbInfo.getRingInfo(tempInfo);
                // The resource pool's state decides success, not the event: the ring must be
                // reported complete and its file must also exist on disk.
                ResourceState resourceState = ResourcePool.getInstance().getRingState(ringInfo);
                File file = resourceState.getCompletedFile();

                if (resourceState.getState() == ResourceState.State.SUCCESS && file != null && file.exists())
                {
                    String path = file.getAbsolutePath();
                    // Each flag value selects one action for the finished file; a flag matching
                    // none of these values leads to no action.
                    if (ringInfo.flag == 0)
                    {
                        ActivityLauncher.showToastInfo(activity, "铃声下载完成！");
                    }
                    else if (ringInfo.flag == 0x0001)
                    {
                        AudioSettingHelper.getInstance().setRingtone(activity, path);
                    }
                    else if (ringInfo.flag == 0x0010)
                    {
                        AudioSettingHelper.getInstance().setSmsRing(activity, path);
                    }
                    else if (ringInfo.flag == 0x0100)
                    {
                        AudioSettingHelper.getInstance().setAlarm(activity, path);
                    }
                    else if (ringInfo.flag == 0x01000)
                    {
                        ActivityLauncher.openRingContacts(activity, path, ringInfo);
                    }
                }
                else
                {
                    // On failure a retry toast is shown, the order is cancelled through the stream
                    // manager and the ring is removed from the memory cache by its id.
                    Logger.error(this, "download ring error!");
                    ActivityLauncher.showToastError(activity, "设置失败,请重试！");

                    Order order = OrderFactory.createRingOrder(ringInfo);
                    StreamManager.getInstance().cancelOrder(order, true);
                    ResInfoMemCache.getInstance().removeById(ringInfo.id);
                }
            }
        }
    };
}
