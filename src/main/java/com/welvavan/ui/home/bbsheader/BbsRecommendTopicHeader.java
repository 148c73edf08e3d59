/*
 * Shows recommended topics as a banner carousel in a ViewPager that seems endless and moves on by
 * itself after each slide's own display time. setTopics copies the list, and advanceBanner hands
 * it to the adapter and the indicator and then moves the pager. From then on, each page selection
 * sends a schedule message to the handler, which posts a delayed setCurrentItem to the next
 * position. A user drag sends a stop message, and the end of the drag schedules again from the
 * last selected position. initView must run before advanceBanner, and release clears any pending
 * switch.
 */
package com.welvavan.ui.home.bbsheader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.topic.BbsRecommendTopicInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.ScreenUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.statistics.Statistics;
import com.welvavan.ui.component.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区页轮播图头部
 */
public class BbsRecommendTopicHeader implements BbsHeaderComponent {

  /**
   * Message codes for the scroll handler. MSG_SCHEDULE_SWITCH is the "schedule next page"
   * code, so both values must stay distinct.
   */
  private static final int MSG_STOP_SWITCH = 2;
  private static final int MSG_SCHEDULE_SWITCH = 1;
  private static final int SWITCH_DELAY_MS = 3000;

  private ViewGroup bannerContainer;
  private ViewPager viewPager;
  private CirclePageIndicator pageIndicator;

  private Context context;
  private BannerPagerAdapter bannerAdapter;

  private List<BbsRecommendTopicInfo.BbsRecommendTopicList> topicList = new ArrayList<>();

  private int currentPosition = 0;

  /**
   * Keeps at most one pending scroll runnable, because each schedule or stop message removes the
   * previous one first. All scrolling happens on the thread that owns this handler's looper.
   */
  private Handler autoScrollHandler = new Handler() {
    private Runnable pendingScroll;

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_STOP_SWITCH:
          if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
          }
          break;
        case MSG_SCHEDULE_SWITCH:
          final BbsRecommendTopicInfo.BbsRecommendTopicList topicModel = (BbsRecommendTopicInfo.BbsRecommendTopicList) msg.obj;
          final int position = msg.arg1;
          if (pendingScroll != null) {
            removeCallbacks(pendingScroll);
          }

          // A showTime of zero or less falls back to 3000 ms. Any other value is used directly as
          // the postDelayed delay in milliseconds.
          long delay = topicModel.showTime <= 0 ? SWITCH_DELAY_MS : topicModel.showTime;
          pendingScroll = new Runnable() {
            @Override
            public void run() {
              viewPager.setCurrentItem(position, true);
            }
          };
          postDelayed(pendingScroll, delay);
          break;
      }
    }
  };

  public BbsRecommendTopicHeader(Context context) {
    this.context = context;
  }

  @Override
  public int getLayoutId() {
    return R.layout.header_bbs_recommend_topic;
  }

  @Override
  public void initView(@NonNull ViewGroup layout) {
    bindViews(layout);
    resizeBanner();
    setupViewPager();
  }

  @Override
  public void release() {
    // Drops every queued message and runnable, so no delayed setCurrentItem fires after the header
    // is released.
    autoScrollHandler.removeCallbacksAndMessages(null);
  }

  private void resizeBanner() {

    int screenWidth = ScreenUtils.getScreenWidth(context);
    // The banner is half as tall as the screen is wide, for example 540 px for a 1080 px screen.
    // The width loses 2 dp on each side.
    int height = screenWidth / 2;

    ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
    lp.width = screenWidth - ScreenUtils.dipToPx(2) * 2;
    lp.height = height;
  }

  private void setupViewPager() {
    pageIndicator.setSnap(true);
    // Keeps three pages on each side of the current one alive, which lets the page margin show the
    // neighbouring banners.
    viewPager.setOffscreenPageLimit(3);
    viewPager.setPageMargin(ScreenUtils.dipToPx(8));
    bannerAdapter = new BannerPagerAdapter(context);
    viewPager.setAdapter(bannerAdapter);
    pageIndicator.setViewPager(viewPager);
    pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      boolean dragging = false;

      @Override
      public void onPageScrollStateChanged(int state) {

        // Only a drag sets dragging, so the settle that follows a programmatic setCurrentItem does
        // not schedule a second time. onPageSelected already handles that case.
        if (state == ViewPager.SCROLL_STATE_IDLE && dragging) {//拖动页面结束后启动自动轮播
          dragging = false;
          scheduleAutoScroll(currentPosition);

        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {//拖动页面
          dragging = true;
          autoScrollHandler.sendEmptyMessage(BbsRecommendTopicHeader.MSG_STOP_SWITCH);
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {

        // Near the end of the looped range, only the stored position and the scheduled target are
        // pulled back to the middle. With 3 topics the threshold is 1499, the position becomes
        // 749, and the next switch targets 750, which maps to topic 0.
        if (position >= BannerPagerAdapter.LOOP_MULTIPLIER * CollectionUtils.size(topicList) - 1) {
          //滑到了最后一个
          position = CollectionUtils.size(topicList) * (BannerPagerAdapter.LOOP_MULTIPLIER / 2) - 1;
        }
        currentPosition = position;
        scheduleAutoScroll(position);
      }
    });
  }

  private void bindViews(ViewGroup layout) {
    bannerContainer = layout;
    viewPager = (ViewPager) layout.findViewById(R.id.vp_banner);
    pageIndicator = (CirclePageIndicator) layout.findViewById(R.id.circle_page_indicator);
  }

  private void scheduleAutoScroll(int position) {
    // The modulo maps a looped position to its topic, so the list must not be empty. arg1 carries
    // the position to move to next.
    BbsRecommendTopicInfo.BbsRecommendTopicList topicModel = topicList.get(position % CollectionUtils.size(topicList));
    Message msg = new Message();
    msg.what = MSG_SCHEDULE_SWITCH;
    msg.arg1 = position + 1;
    msg.obj = topicModel;
    autoScrollHandler.sendMessage(msg);
  }

  /**
   * On the first call currentPosition is 0, so the pager starts at size*250, which maps to topic
   * 0. For example, 4 topics start at item 1000. Later calls move one page past the current one.
   * An empty list only clears the adapter and the indicator.
   */
  public void advanceBanner() {
    pageIndicator.setPageCount(CollectionUtils.size(topicList));
    bannerAdapter.setTopics(topicList);
    pageIndicator.notifyDataSetChanged();
    if (!CollectionUtils.isEmpty(topicList)) {
      int position = currentPosition;
      if (currentPosition == 0) {
        position = CollectionUtils.size(topicList) * (BannerPagerAdapter.LOOP_MULTIPLIER / 2) - 1;
      }
      viewPager.setCurrentItem(position + 1);
    }
  }

  /**
   * Copies the elements into this header's own list. Nothing on screen changes until advanceBanner
   * runs.
   */
  public void setTopics(@NonNull List<BbsRecommendTopicInfo.BbsRecommendTopicList> topicList) {
    this.topicList.clear();
    this.topicList.addAll(topicList);
  }

  private static class BannerPagerAdapter extends PagerAdapter {

    /**
     * The topics are repeated this many times, so a user needs very many swipes to reach either
     * end.
     */
    public static final int LOOP_MULTIPLIER = 500;

    private Context context;
    private List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
      this.context = context;
    }

    public void setTopics(@NonNull List<BbsRecommendTopicInfo.BbsRecommendTopicList> topics) {
      this.topics.clear();
      this.topics.addAll(topics);
      notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView( (View)object);
    }

    @Override
    public int getCount() {

      // Reports 500 pages per topic, or none when the list is empty, so instantiateItem never runs
      // on an empty list.
      return CollectionUtils.size(topics) > 0 ? LOOP_MULTIPLIER * CollectionUtils.size(topics) : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

      // Inflates with no parent and adds the view by hand, so the same view object is what
      // destroyItem removes and isViewFromObject compares.
      View itemView = LayoutInflater.from(context).inflate(R.layout.item_bbs_recommend_topic, null);

      container.addView(itemView);

      PaintView paintView = (PaintView) itemView.findViewById(R.id.pv_cover);

      // Maps the looped page back to its topic. For example, with 3 topics, page 751 shows topic
      // 1.
      final int location = position % topics.size();
      final BbsRecommendTopicInfo.BbsRecommendTopicList topic = topics.get(location);

      paintView.setImageUri(UriUtils.parseUri(topic.coverUrl)).setRadius(ScreenUtils.dipToPixels(context, 5)).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();

      paintView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handleItemClick(topic);
        }
      });

      final TextView title = (TextView) itemView.findViewById(R.id.tv_title);
      title.setText(topic.title);
      return itemView;
    }

    @Override
    public int getItemPosition(Object object) {

      // Returning POSITION_NONE makes notifyDataSetChanged rebuild every live page, so new topics
      // replace the old views.
      return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

      return view == object;
    }

    private void handleItemClick(BbsRecommendTopicInfo.BbsRecommendTopicList topic) {
      Statistics.getInstance().sendEvent("click_bbs_recommend_topic");
      // The type code decides the destination. For types 1, 2, 4 and 6, jumpMode holds a numeric
      // id, and Long.parseLong throws NumberFormatException on text that is not a number. Type 3
      // uses jumpMode as a web address, and type 5 passes it to the album screen. Any other type
      // only records the statistics event.
      switch (topic.type) {
        case 1:
          UIHelper.startTopicDetail(context, Long.parseLong(topic.jumpMode), topic.isVideoPost());
          break;
        case 2:
          ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
              .setGameId(Long.parseLong(topic.jumpMode))
              .setTongjiPage("page_bbs")
              .setDownloadStatisticPage("page_bbs")
              .setDownloadStatisticPagepath("轮播图推荐");
          UIHelper.startResourceDetail(context, builder.build());
          break;
        case 3:
          UIHelper.startWebView(context, topic.jumpMode, null);
          break;
        case 4:
          NewsDetailParameter.NewsDetailParameterBuilder newsDetailParameter = NewsDetailParameter.NewsDetailParameterBuilder.create()
              .setNewsId(Long.parseLong(topic.jumpMode))
              .setDownloadStatisticPage("page_news_detail")
              .setDownloadStatisticPagepath("社区页-轮播图");
          UIHelper.startNewsDetail(context, newsDetailParameter.build());
          break;
        case 5:
          UIHelper.startAlbum(context, topic.jumpMode);
          break;
        case 6:
          UIHelper.startPackageDetail(context, Long.parseLong(topic.jumpMode), false);
          break;
      }
    }
  }
}
