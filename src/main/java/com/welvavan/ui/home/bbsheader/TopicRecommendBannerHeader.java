/*
 * Shows recommended topics as an auto-advancing banner in a ViewPager with a circle indicator. The
 * adapter reports 500 virtual pages per topic and maps each page back to a topic by modulo, so the
 * pager can keep moving forward. A Handler keeps at most one delayed page advance waiting. Each
 * selected page schedules a move to the next page after that topic's show time, a drag cancels it,
 * and the end of the drag schedules it again. The owner calls bindView, then setTopics and
 * autoScrollNext to fill the pager and start the cycle.
 */
package com.welvavan.ui.home.bbsheader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.component.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TopicRecommendBannerHeader implements BbsHeader {

    /**
     * 自动滚动图片
     */
    private static final int MSG_SHOW_NEXT = 1;

    /**
     * 当前页有触摸, 暂停轮播
     */
    private static final int MSG_STOP = 2;

    private Context context;

    private ViewGroup container;
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private BannerPagerAdapter adapter;

    private List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics = new ArrayList<>();

    private static final int AUTO_SCROLL_DELAY = 3000;
    private int currentPosition = 0;
    /**
     * Runs on the thread that created this header. pendingShow holds the only delayed advance that
     * can be waiting.
     */
    private Handler handler = new Handler() {
        private Runnable pendingShow;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_NEXT: {
                    BbsRecommendTopicInfo.BbsRecommendTopicList topic = (BbsRecommendTopicInfo.BbsRecommendTopicList) msg.obj;
                    final int position = msg.arg1;

                    // The previous runnable is cancelled first so that only one advance is ever
                    // waiting. Repeated selections therefore do not stack up and skip pages.
                    if (pendingShow != null) {
                        removeCallbacks(pendingShow);
                    }

                    // postDelayed treats showTime as milliseconds. A value of 0 or below falls
                    // back to 3000 ms.
                    long showTime = topic.showTime <= 0 ? AUTO_SCROLL_DELAY : topic.showTime;
                    postDelayed(pendingShow = new Runnable() {
                        @Override
                        public void run() {
                            // Smooth-scrolls to the page carried in arg1. That selection then
                            // schedules the next advance, which keeps the cycle going.
                            viewPager.setCurrentItem(position, true);
                        }
                    }, showTime);
                    break;
                }
                case MSG_STOP: {
                    if (pendingShow != null) {
                        removeCallbacks(pendingShow);
                    }
                    break;
                }

            }
        }
    };

    public TopicRecommendBannerHeader(Context context) {
        this.context = context;
    }

    private void updateLayoutSize() {
        int width = DisplayUtils.getScreenWidth(context);
        int height = width / 2;

        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The pager is the screen width minus 2 dp on each side, and half the screen width tall.
        // If dp2px(2) returns 6 on a 1080 px screen, the pager is 1068 x 540 px.
        params.width = width - DisplayUtils.dp2px(2) * 2;
        params.height = height;
    }

    private void setupViewPager() {
        indicator.setSnap(true);
        // Keeps three pages on each side of the current one alive, with an 8 dp gap between pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DisplayUtils.dp2px(8));
        adapter = new BannerPagerAdapter(context);
        viewPager.setAdapter(adapter);

        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private boolean dragging = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager's dragging state and 0 is its idle state. Only an idle
                // state that follows a drag restarts the timer, so scrolls started by code do not
                // schedule twice.
                if (state == 0 && dragging) {
                    dragging = false;
                    scheduleShow(currentPosition);
                } else if (state == 1) {
                    dragging = true;
                    handler.sendEmptyMessage(MSG_STOP);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Near the end of the virtual range, the stored position is pulled back toward the
                // middle. With 3 topics there are 1500 pages, so selecting page 1499 stores 749
                // instead. The next advance then targets page 750, which maps to topic 0, the same
                // topic the page after 1499 would show.
                if (position >= CollectionUtils.sizeOf(topics) * BannerPagerAdapter.LOOP_FACTOR - 1) {
                    position = CollectionUtils.sizeOf(topics) * (BannerPagerAdapter.LOOP_FACTOR / 2) - 1;
                }
                currentPosition = position;

                scheduleShow(currentPosition);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });
    }

    private void findViews(ViewGroup container) {
        this.container = container;
        viewPager = container.findViewById(R.id.vp_banner);
        indicator = container.findViewById(R.id.circle_page_indicator);
    }

    private void scheduleShow(int position) {
        // Needs a non-empty topic list, because the modulo divides by its size. The delay comes
        // from the topic at the current position, while the target is the next page. With 3 topics
        // and position 749, topic 2's show time decides when page 750 appears.
        BbsRecommendTopicInfo.BbsRecommendTopicList nextInfo = topics.get(position % CollectionUtils.sizeOf(topics));
        Message msg = new Message();
        msg.what = MSG_SHOW_NEXT;
        msg.arg1 = position + 1;
        msg.obj = nextInfo;

        handler.sendMessage(msg);
    }

    @Override
    public void bindView(@NonNull ViewGroup container) {
        findViews(container);
        updateLayoutSize();
        setupViewPager();
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_bbs_recommend_topic;
    }

    @Override
    public void onThemeChanged() {

    }

    public void autoScrollNext() {
        // Pushes the current topic list into the indicator and the adapter before the pager is
        // moved, so the new page count is already in place.
        indicator.setPageCount(CollectionUtils.sizeOf(topics));
        adapter.setItems(topics);
        indicator.notifyDataSetChanged();
        if (!CollectionUtils.isEmptyCollection(topics)) {
            int curIndex = currentPosition;
            // A position of 0 is replaced by a point in the middle of the virtual range. With 4
            // topics this is 4 * 250 - 1 = 999, so the pager moves to page 1000, which maps to
            // topic 0 and leaves room to scroll both ways.
            if (curIndex == 0) {
                curIndex = BannerPagerAdapter.LOOP_FACTOR / 2 * CollectionUtils.sizeOf(topics) - 1;
            }
            viewPager.setCurrentItem(curIndex + 1);
        }
    }

    public void setTopics(@NonNull List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics) {
        // The entries are copied into this header's own list, so later changes to the caller's
        // list do not reach the pager.
        this.topics.clear();
        this.topics.addAll(topics);
    }

    private static class BannerPagerAdapter extends PagerAdapter {

        /**
         * Number of virtual pages per topic. For example, 3 topics give 1500 pages, and each page
         * is mapped back to a topic by modulo the topic count.
         */
        public static final int LOOP_FACTOR = 500;
        private List<BbsRecommendTopicInfo.BbsRecommendTopicList> items = new ArrayList<>();
        private Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        private void openTopic(BbsRecommendTopicInfo.BbsRecommendTopicList topic) {
            StatisticsManager.getInstance().sendEvent("click_bbs_recommend_topic");
            // type selects the destination: 1 opens topic detail, 2 a game resource page, 3 the
            // browser, 4 news detail, 5 a URL, and 6 action detail by id. Types 1, 2, 4 and 6
            // parse jumpMode as a long, and any other type opens nothing.
            switch (topic.type) {
                case 1:
                    Navigator.openTopicDetail(context, Long.parseLong(topic.jumpMode), topic.isVideoPost());
                    break;
                case 2:
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(Long.parseLong(topic.jumpMode))
                            .setTongjiPage("page_bbs")
                            .setDownloadStatisticPage("page_bbs")
                            .setDownloadStatisticPagepath("轮播图推荐");
                    Navigator.openResourceActivity(context, builder.build());
                    break;
                case 3:
                    Navigator.openBrowser(context, topic.jumpMode, null);
                    break;
                case 4:
                    NewsDetailParameter.NewsDetailParameterBuilder newsDetailParameterBuilder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                            .setNewsId(Long.parseLong(topic.jumpMode))
                            .setDownloadStatisticPage("page_news_detail")
                            .setDownloadStatisticPagepath("社区页-轮播图");
                    Navigator.openNewsDetail(context, newsDetailParameterBuilder.build());
                    break;
                case 5:
                    Navigator.openUrl(context, topic.jumpMode);
                    break;
                case 6:
                    Navigator.openActionDetailById(context, Long.parseLong(topic.jumpMode), false);
                    break;
            }
        }

        public void setItems(@NonNull List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics) {
            this.items.clear();
            this.items.addAll(topics);

            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // An empty list gives zero pages instead of a loop over nothing.
            return CollectionUtils.sizeOf(items) > 0 ? CollectionUtils.sizeOf(items) * LOOP_FACTOR : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is added to the container here, and destroyItem removes it again.
            View whole = LayoutInflater.from(context).inflate(R.layout.item_bbs_recommend_topic, null);
            container.addView(whole);

            PaintView coverView = whole.findViewById(R.id.pv_cover);

            // Maps the virtual page back to a topic. With 3 topics, page 751 shows topic 1.
            position = position % items.size();
            final BbsRecommendTopicInfo.BbsRecommendTopicList item = items.get(position);

            coverView.setImageUri(UriUtils.parseUri(item.coverUrl))
                    .setRadius(DisplayUtils.dipToPx(context, 5))
                    .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                    .loadImage();

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTopic(item);
                }
            });

            TextView titleView = whole.findViewById(R.id.tv_title);
            titleView.setText(item.title);

            return whole;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so
            // setItems also refreshes pages already on screen.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is identified by its own view, because instantiateItem returns the
            // inflated view as the key.
            return arg0 == arg1;
        }
    }
}
