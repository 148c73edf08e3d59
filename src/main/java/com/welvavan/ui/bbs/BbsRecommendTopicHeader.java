/*
 * Shows recommended topics as a banner carousel that appears endless and advances by itself. The
 * adapter reports 100000 pages and maps each page to a topic by taking position modulo the topic
 * count. The adapter, the page listener and the handler all share the outer topics list and
 * lastPosition. Page selection and scroll-state changes post messages to a handler that keeps at
 * most one pending advance. A drag cancels the pending advance, and the pager going idle schedules
 * the next one.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * setTopics must be called with topics before any scroll callback can pick a topic, because
 * scheduleAutoScroll indexes into the shared list.
 */
public class BbsRecommendTopicHeader extends LinearLayout {

    private final static int DEFAULT_SHOW_TIME = 3000;
    private final static int MSG_SWITCH = 1;
    private final static int MSG_STOP = 2;

    private Context mContext;
    private RelativeLayout viewPagerContainer;
    private ViewPager bannerPager;
    private CirclePageIndicator pageIndicator;
    private BannerPagerAdapter bannerAdapter;

    private int lastPosition = 0;

    /**
     * Shared by the adapter and scheduleAutoScroll; it is filled only through replaceTopics.
     */
    private List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics = new ArrayList<>();

    public BbsRecommendTopicHeader(Context context) {
        super(context);

        mContext = context;
        setOrientation(VERTICAL);
        LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.header_bbs_recommend_topic, this);

        init();
    }

    /**
     * Sizes the banner container to the full screen width and half that height. For example, 1080
     * px wide gives a 540 px tall banner.
     */
    private void init() {
        viewPagerContainer = (RelativeLayout)findViewById(AppResources.IdRes2.rly_view_pager_container);
        bannerPager = (ViewPager) findViewById(AppResources.IdRes2.vp_banner);
        pageIndicator = (CirclePageIndicator) findViewById(AppResources.IdRes2.circle_page_indicator);
        pageIndicator.fV(true);

        // Keeps three pages on each side of the current one alive, which saves re-inflating pages
        // during short swipes.
        bannerPager.setOffscreenPageLimit(3);
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        int height = screenWidth / 2;

        // 高度设为屏幕宽度一半
        ViewGroup.LayoutParams params = viewPagerContainer.getLayoutParams();
        params.width = screenWidth;
        params.height = height;

        RelativeLayout.LayoutParams viewPagerLayoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // Negative 4 dp margins let the pager extend 4 dp beyond the container on each side.
        viewPagerLayoutParams.leftMargin = - DisplayUtils.dipToPx(mContext, 4);
        viewPagerLayoutParams.rightMargin = - DisplayUtils.dipToPx(mContext, 4);

        bannerAdapter = new BannerPagerAdapter(mContext);
        bannerPager.setAdapter(bannerAdapter);
        pageIndicator.setViewPager(bannerPager);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the first selection, while lastPosition is still 0, starts auto-scrolling;
                // after that, rescheduling comes from the idle state below.
                if (lastPosition == 0) {
                    scheduleAutoScroll(position);
                }

                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // scrolling finished
                    scheduleAutoScroll(lastPosition);
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // user interaction
                    Message message = new Message();
                    message.what = MSG_STOP;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Replaces the topics and, when the list is not empty, jumps to a page in the middle of the
     * virtual range that maps to the first topic.
     */
    public void setTopics(List<BbsRecommendTopicInfo.BbsRecommendTopicList> _topics) {
        pageIndicator.xC(CollectionUtils.sizeOf(_topics));

        bannerAdapter.replaceTopics(_topics);
        pageIndicator.notifyDataSetChanged();

        if (!CollectionUtils.isNullOrEmpty(_topics)) {
            int index = lastPosition;
            if (lastPosition == 0) {
                // The start is the largest multiple of the topic count at or below 50000. For
                // example, with 3 topics 50000 % 3 = 2, so index = 49997 and the pager goes to
                // 49998, and 49998 % 3 = 0 is the first topic.
                index = 50000 - 50000 % CollectionUtils.sizeOf(_topics) - 1;
            }
            // On later calls lastPosition is non-zero and the pager moves one page past the last
            // position.
            bannerPager.setCurrentItem(index + 1);
        }
    }

    /**
     * Asks the handler to advance from the given page to the next one. The delay comes from the
     * showTime of the topic currently displayed.
     */
    private void scheduleAutoScroll(int current) {
        BbsRecommendTopicInfo.BbsRecommendTopicList go = topics.get(current % CollectionUtils.sizeOf(topics));

        Message message = new Message();
        message.what = MSG_SWITCH;

        // arg1 is the page to move to, one past the current page.
        message.arg1 = current + 1;
        message.obj = go;
        mHandler.sendMessage(message);
    }

    /**
     * Keeps a single pending advance, so a new switch or a stop always cancels the previous one
     * before anything else happens.
     */
    private Handler mHandler = new Handler() {

        private Runnable pendingRunnable;

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == MSG_SWITCH) {
                final BbsRecommendTopicInfo.BbsRecommendTopicList item = (BbsRecommendTopicInfo.BbsRecommendTopicList) msg.obj;
                final int position = msg.arg1;

                if (pendingRunnable != null) {
                    removeCallbacks(pendingRunnable);
                }

                // A showTime of 0 or less falls back to 3000 ms.
                long showTime = item.showTime > 0 ? item.showTime : DEFAULT_SHOW_TIME;
                pendingRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // The advance is animated. Its arrival fires onPageSelected and then the
                        // idle state, which schedules the next advance.
                        bannerPager.setCurrentItem(position, true);
                    }
                };
                postDelayed(pendingRunnable, showTime);

            } else if (what == MSG_STOP) {
                if (pendingRunnable != null) {
                    removeCallbacks(pendingRunnable);
                }
            }
        }
    };

    /**
     * Each real topic is exposed as many virtual pages, and every page view is built fresh from
     * the shared list.
     */
    private class BannerPagerAdapter extends PagerAdapter {

        private Context mContext;

        public BannerPagerAdapter(Context context) {
            mContext = context;
        }

        /**
         * Clears and refills the outer topics list in place, so scheduleAutoScroll sees the same
         * data as the pager.
         */
        public void replaceTopics(List<BbsRecommendTopicInfo.BbsRecommendTopicList> topicList) {
            topics.clear();
            topics.addAll(topicList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // 100000 virtual pages whenever there is at least one topic, otherwise none.
            return CollectionUtils.sizeOf(topics) > 0 ? 100000 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
            // replaced topics show up immediately.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.item_bbs_recommend_topic, null);
            container.addView(view);

            PaintView cover = (PaintView) view.findViewById(AppResources.IdRes2.pv_cover);
            // Maps the virtual page to a real topic. For example, with 3 topics page 49998 shows
            // topic 0.
            int index = position % topics.size();

            final BbsRecommendTopicInfo.BbsRecommendTopicList item = topics.get(index);
            ActivityLauncher.loadRoundedImage(cover, item.coverUrl, DisplayUtils.dipToPx(mContext, 5));

            cover.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // jumpMode is parsed as the topic id, so it must hold a decimal number.
                    ActivityLauncher.openTopicDetail(mContext, Long.parseLong(item.jumpMode), item.isVideoPost());
                }
            });

            TextView title = (TextView) view.findViewById(AppResources.IdRes2.tv_title);
            title.setText(item.title);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is the page key returned by instantiateItem, which is why isViewFromObject
            // compares by identity.
            container.removeView((View) object);
        }
    }
}
