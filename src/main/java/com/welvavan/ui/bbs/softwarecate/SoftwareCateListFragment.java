/*
 * Shows one category's topic list for one tag and sort type, loaded in pages of PAGE_SIZE.
 * loadTopics sends requestTopicSortedList under TAG, and the reply comes back as event 601 to
 * eventHandler, which checks TAG, categoryId and currentTag before replacing the list (start null
 * or "0") or appending a page. topic.posts is handed to the adapter, and every handler edits it
 * and then calls notifyDataSetChanged. While PublishTopicHandler is publishing into this category,
 * its item is kept at the top of the list. On restore the list comes back from the host activity's
 * topicMap, keyed by currentTag.
 */
package com.welvavan.ui.bbs.softwarecate;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.pribefen.adapter.YFanTopicListWifiWrapperAdapter;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.PublishTopicHandler;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.ui.bbs.SoftwareCategoryActivity;
import com.welvavan.ui.itemadapter.topic.Topic2GItemAdapter;
import com.welvavan.ui.itemadapter.topic.TopicWifiItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicSpanBuilder;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.horizontalscroller.SwipeGestureListener;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

public class SoftwareCateListFragment extends ScrollableFragment {

    private static final String TAG = "SoftwareCateListFragment";

    private static final String CATEGORY_ID_KEY = "CATEGORY_ID";
    private static final String SORT_TYPE_KEY = "SORT_TYPE";
    private static final String CURRENT_TAG_KEY = "CURRENT_TAG";
    private static final String TOPIC_INFO_KEY = "TOPIC_INFO";
    /**
     * Number of topics asked for per request, for the first page and for each further page.
     */
    private static final int PAGE_SIZE = 20;

    private Context context;
    private long categoryId;
    private int sortType;
    private long currentTag;
    protected PullToRefreshListView listView;
    private BaseAdapter adapter = null;
    protected BaseLoadingLayout loadingLayout;

    private FilterListener filterListener;
    private BbsTopic topic;
    protected LoadMoreHelper scrollListener;

    /**
     * Registered in onCreate and removed in onDestroy; each method below edits topic.posts and
     * refreshes the adapter.
     */
    private CallbackHandler eventHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1041)
        public void onRecvTopicDeleted(long postID) {
            if (CollectionUtils.isEmptyCollection(topic.posts)) {
                return;
            }
            TopicItem topicItem = null;
            for (TopicItem item : topic.posts) {
                if (postID == item.getPostID()) {
                    topicItem = item;
                    break;
                }
            }
            if (topicItem != null) {
                topic.posts.remove(topicItem);
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 601)
        public void onRecvTopicList(String categoryTag, boolean succ, String start, BbsTopic tp,
                                    long category, long currentTag) {
            // TAG is a static constant, so every instance of this fragment gets the same replies;
            // the category and tag checks below keep only the ones for this list.
            if (!TAG.equals(categoryTag)) {
                return;
            }
            if (category != categoryId ||
                    currentTag != SoftwareCateListFragment.this.currentTag) {
                return;
            }
            // Ends the refresh indicator before the success check, so it also stops on failure.
            listView.onRefreshComplete();
            if (!succ || tp == null || !tp.isSucc()) {
                // When the loading layout's state is 0 the failure page is shown; otherwise a
                // toast appears and the current list stays as it is.
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                } else {
                    Navigator.showToastInfo(context, "数据请求失败，请重试!");
                }
                return;
            }

            // Reached only on success; a failed reply returns above without resetting the
            // load-more helper.
            scrollListener.reset();

            topic.start = tp.start;
            topic.more = tp.more;
            // A null or "0" start means a first page: the list is replaced and the in-progress
            // published item, if any for this category, is put back at index 0. Any other start,
            // such as "20", appends the page.
            if (start == null || start.equals("0")) {
                topic.posts.clear();
                topic.posts.addAll(tp.posts);
                if (PublishTopicHandler.getInstance().isPublishing()
                        && PublishTopicHandler.getInstance().getCatId() == categoryId) {
                    TopicItem item = PublishTopicHandler.getInstance().getTopicItem();
                    if (item != null) {
                        topic.posts.add(0, item);
                    }
                }
            } else {
                topic.posts.addAll(tp.posts);
            }

            loadingLayout.showContent();
            adapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 9714)
        public void publishTopicSuccess(TopicItem item, long categoryId, long currentTag) {
            if (item != null && SoftwareCateListFragment.this.categoryId == categoryId) {
                if (sortType == UtilsMenu.MENU_TOPIC_LIST.FILTER_ESSENCE.ordinal()
                        || (SoftwareCateListFragment.this.currentTag != 0
                        && SoftwareCateListFragment.this.currentTag != currentTag)) {
                    topic.posts.remove(item);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 607)
        public void removeTopicPreEffect(TopicItem item, long categoryId) {
            if (item != null && SoftwareCateListFragment.this.categoryId == categoryId) {
                if (topic.posts.remove(item)) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 606)
        public void showTopicPreEffect(TopicItem item, long categoryId) {
            if (item != null && SoftwareCateListFragment.this.categoryId == categoryId) {
                topic.posts.add(0, item);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Everything goes into the arguments bundle, so onCreate can read it back after the framework
     * recreates the fragment.
     */
    public static SoftwareCateListFragment newInstance(long categoryId,
                                                       long currentTag, int sortType, BbsTopic topic) {
        SoftwareCateListFragment fragment = new SoftwareCateListFragment();
        Bundle args = new Bundle();
        args.putLong(CATEGORY_ID_KEY, categoryId);
        args.putLong(CURRENT_TAG_KEY, currentTag);
        args.putInt(SORT_TYPE_KEY, sortType);
        args.putParcelable(TOPIC_INFO_KEY, topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(StatusCodes.class, eventHandler);

        context = getContext();

        // On first creation values come from the arguments. On restore they come from the saved
        // bundle, and the topic list from the host activity's topicMap, which assumes the host is
        // a SoftwareCategoryActivity.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            categoryId = args.getLong(CATEGORY_ID_KEY, 0);
            currentTag = args.getLong(CURRENT_TAG_KEY, 0);
            sortType = args.getInt(SORT_TYPE_KEY, UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal());
            BbsTopic savedData = args.getParcelable(TOPIC_INFO_KEY);
            if (savedData != null) {
                topic = new BbsTopic(savedData);//保证和原始数据的独立性
            }
        } else {
            categoryId = savedInstanceState.getLong(CATEGORY_ID_KEY, 0);
            currentTag = savedInstanceState.getLong(CURRENT_TAG_KEY, 0);
            sortType = savedInstanceState.getInt(SORT_TYPE_KEY, UtilsMenu.MENU_TOPIC_LIST.FILTER_ACTIVE_TIME.ordinal());
            topic = ((SoftwareCategoryActivity) getActivity()).topicMap.get(currentTag);
            // Drops a leading item with a negative post ID; onCreateView adds the current
            // publishing item again if one is still pending.
            if (topic != null &&
                    !CollectionUtils.isEmptyCollection(topic.posts) && topic.posts.get(0).getPostID() < 0) {
                topic.posts.remove(0);
            }
        }
        // Later code reads topic.posts without null checks, so an empty topic is created when none
        // was supplied or saved.
        if (topic == null) {
            topic = new BbsTopic();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.include_default_loading_pull_list, container, false);
        loadingLayout = (BaseLoadingLayout) root.findViewById(R.id.base_loading_layout);
        listView = (PullToRefreshListView) root.findViewById(R.id.list);
        // Manual pulling is off; refreshes come from startRefreshing, retry or a reload.
        listView.setPullToRefreshEnabled(false);
        // topic.posts itself is passed in; the fragment edits that list and then calls
        // notifyDataSetChanged.
        adapter = TopicSpanBuilder.createYFanTopicAdapter(context, (ArrayList) topic.posts, categoryId);
        applySortTypeToAdapter(sortType);
        listView.setAdapter(adapter);
        // scrollListener must exist before initListeners, which attaches the load-more callback to
        // it.
        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        listView.setOnScrollListener(scrollListener);
        initListeners();

        // An empty list shows the loading page and requests the first page; otherwise the
        // publishing item is added at the top unless it is already listed.
        if (CollectionUtils.isEmptyCollection(topic.posts)) {
            loadingLayout.showLoadingPage();
            loadTopics("0");
        } else if (PublishTopicHandler.getInstance().isPublishing()
                && PublishTopicHandler.getInstance().getCatId() == categoryId) {
            TopicItem item = PublishTopicHandler.getInstance().getTopicItem();
            if (item != null && !topic.posts.contains(item)) {
                topic.posts.add(0, item);
                adapter.notifyDataSetChanged();
            }
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so replies stop reaching a destroyed fragment.
        EventNotifyCenter.remove(eventHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the IDs and sort type go into the bundle; the topic list is stored in the host
        // activity's topicMap under currentTag, which onCreate reads back on restore.
        outState.putLong(CATEGORY_ID_KEY, categoryId);
        outState.putLong(CURRENT_TAG_KEY, currentTag);
        outState.putInt(SORT_TYPE_KEY, sortType);
        ((SoftwareCategoryActivity) getActivity()).topicMap.put(currentTag, topic);
    }

    @Override
    protected void onThemeApplied(int index) {
        super.onThemeApplied(index);
        // Redraws rows so they pick up the new theme colours.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFlingOver(int adapterId, long percent) {
        //do nothing
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns true when the inner list can scroll in that direction, or when its first child's
        // top is above zero. For example, a top of -12 gives true even if ViewCompat says no.
        // Returns false before the list view exists.
        boolean canScroll;
        int scrollY = 0;
        if (listView != null && listView.getRefreshableView() != null) {
            final View child = listView.getRefreshableView().getChildAt(0);
            if (child != null) {
                scrollY = child.getTop();
            }
            canScroll = ViewCompat.canScrollVertically(listView.getRefreshableView(), direction);
        } else {
            canScroll = false;
        }
        return canScroll || scrollY < 0;
    }

    @Override
    public String getTabName() {
        return null;
    }

    @Override
    public CharSequence getTitle(Resources res) {
        return null;
    }

    private void initListeners() {
        // Retry and refresh both reload from the first page, which replaces the list.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View view) {
                loadTopics("0");
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTopics("0");
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the parent's adapter so the position matches what the list shows; items
                // that are not TopicItem are ignored.
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof TopicItem) {
                    TopicItem t = (TopicItem) item;
                    // Items with a negative post ID are not opened and are not tracked.
                    if (t.getPostID() < 0) {
                        return;
                    }
                    StatisticsManager.getInstance().trackEvent("click_topic_list_common_item");
                    boolean hasVoice = !CollectionUtils.isEmptyString(t.getVoice());
                    Navigator.openTopicDetail(context, t.getPostID(), hasVoice);
                    if (t != null && t.getCategory() != null) {
                        StatisticsManager.getInstance().trackCategory((int) t.getCategory().getCategoryID());
                    } else {
                        StatisticsManager.getInstance().trackCategory(0);
                    }
                    if (filterListener != null) {
                        filterListener.onItemClicked();
                    }
                }
            }
        });

        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Continues from the server's start cursor, or from "0" when none was received;
                // loading continues while more is above zero.
                String start = "0";
                if (topic.start != null) {
                    start = topic.start;
                }
                loadTopics(start);
            }

            @Override
            public boolean hasMore() {
                return topic.more > 0;
            }
        });
        listView.getRefreshableView().setOnTouchListener(new SwipeGestureListener(context) {

            @Override
            public void onSwipeDown() {
                // Near the top (first visible position 0 or 1) the listener gets false; deeper in
                // the list it gets true. A swipe up always sends false.
                if (filterListener != null
                        && listView.getRefreshableView().getFirstVisiblePosition() <= 1) {
                    filterListener.onScrollChanged(false);
                }
                if (listView.getRefreshableView().getFirstVisiblePosition() > 1
                        && filterListener != null) {
                    filterListener.onScrollChanged(true);
                }
            }

            @Override
            public void onSwipeUp() {
                if (filterListener != null) {
                    filterListener.onScrollChanged(false);
                }
            }

        });
    }

    /**
     * The reply is handled by onRecvTopicList in eventHandler.
     */
    private void loadTopics(String start) {
        TopicRequests.getInstance().requestTopicSortedList(TAG, categoryId, currentTag, sortType, start, PAGE_SIZE);
    }

    public long getCurrentTag() {
        return currentTag;
    }

    public int getSortType() {
        return sortType;
    }

    /**
     * Safe to call before onCreateView; it does nothing until the list view exists.
     */
    public void startRefreshing() {
        if (listView != null) {
            listView.setRefreshing(true);
        }
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Ignored for a null or empty topic. Otherwise the list is rebuilt with the publishing item
     * first, then the new posts, and is scrolled back to the top. It needs onCreateView to have
     * run, since adapter and listView are used unchecked.
     */
    public void updateTopic(BbsTopic topic) {
        if (topic == null || CollectionUtils.isEmptyCollection(topic.posts)) {
            return;
        }
        this.topic.start = topic.start;
        this.topic.more = topic.more;
        this.topic.posts.clear();
        if (PublishTopicHandler.getInstance().isPublishing()
                && PublishTopicHandler.getInstance().getCatId() == categoryId) {
            TopicItem item = PublishTopicHandler.getInstance().getTopicItem();
            if (item != null) {
                this.topic.posts.add(item);
            }
        }
        this.topic.posts.addAll(topic.posts);
        adapter.notifyDataSetChanged();
        listView.getRefreshableView().setSelection(0);
    }

    /**
     * Stores the type for the next request and passes it to the adapter; it does not reload the
     * list.
     */
    public void setSortType(int type) {
        sortType = type;
        applySortTypeToAdapter(type);
    }

    /**
     * Only these three adapter types take a sort or filter type; any other adapter is left
     * unchanged.
     */
    private void applySortTypeToAdapter(int type) {
        if (adapter instanceof YFanTopicListWifiWrapperAdapter) {
            YFanTopicListWifiWrapperAdapter wrapper = (YFanTopicListWifiWrapperAdapter) adapter;
            wrapper.setFilterType(type);
        } else if (adapter instanceof TopicWifiItemAdapter) {
            TopicWifiItemAdapter adapter = (TopicWifiItemAdapter) this.adapter;
            adapter.setFilterType(type);
        } else if (adapter instanceof Topic2GItemAdapter) {
            Topic2GItemAdapter adapter = (Topic2GItemAdapter) this.adapter;
            adapter.setSortType(type);
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // Lets a theme-aware adapter recolour the inner list view when the theme changes.
        if (adapter != null && adapter instanceof ThemeAware) {
            ListViewColorSetter setter = new ListViewColorSetter(this.listView.getRefreshableView());
            setter.setThemeTarget((ThemeAware) this.adapter);
            builder.addSetter(setter);
        }
    }

    /**
     * Lets the host react to list swipes and to item clicks that open a topic.
     */
    public interface FilterListener {
        void onScrollChanged(boolean isHide);

        void onItemClicked();
    }

}
