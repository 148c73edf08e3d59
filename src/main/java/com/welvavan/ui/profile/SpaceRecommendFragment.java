/*
 * Shows the paged list of space background styles for one type id, given through newInstance, with
 * preview and compact mode and an end-of-list footer. Pages are requested from ProfileManager with
 * this fragment's type id and come back as message 625. The handler ignores other type ids, merges
 * or replaces styleListInfo, toggles the empty view and the footer, and passes the styles and
 * owned ids to the adapter. When the host activity implements StyleCache, the loaded list survives
 * recreation: onSaveInstanceState stores it there and onCreate reads it back before onCreateView
 * shows it.
 */
package com.welvavan.ui.profile;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.SpaceStyleListInfo;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.profile.SpaceRecommendAdapter;
import com.welvavan.utils.DraftPrefs;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.setter.GroupThemeSetter;

public class SpaceRecommendFragment extends BaseThemeFragment {
    /**
     * Implemented by the host activity to keep loaded lists keyed by type id across fragment
     * recreation; the fragment uses it only when its context is an instance of it.
     */
    public interface StyleCache {
         void putStyleList(long typeId, SpaceStyleListInfo info);

         SpaceStyleListInfo getStyleList(long typeId);
    }


    /**
     * Bundle key shared by the creation arguments and the saved instance state.
     */
    private static final String ARG_TYPE_ID = "TYPE_ID";
    private static final int LOAD_COUNT = 20;

    private Context context;

    private PullToRefreshListView listView;
    private SpaceRecommendAdapter adapter;
    private BaseLoadingLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private View footerView;
    private LoadMoreHelper scrollHelper;

    private SpaceStyleListInfo styleListInfo;
    private long typeId;
    /**
     * Tracks whether footerView is attached, so it is added or removed only when this state flips.
     */
    private boolean footerAdded = false;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 625)
        public void onRecvSpaceStyleList(boolean success, long typeId, SpaceStyleListInfo info) {
            // Fragments for different types may listen at the same time, and each keeps only the
            // responses for its own type.
            if (typeId != SpaceRecommendFragment.this.typeId) return;

            listView.onRefreshComplete();
            scrollHelper.reset();

            if (success) {
                // A start above LOAD_COUNT, say 40, marks a later page that is appended to the
                // list. A first page replaces the list and decides whether the empty view shows.
                if (info.start > LOAD_COUNT) {
                    styleListInfo.start = info.start;
                    styleListInfo.more = info.more;
                    styleListInfo.spacelist.addAll(info.spacelist);
                } else {
                    styleListInfo = info;
                    emptyLayout.setVisibility(CollectionUtils.isEmptyCollection(info.spacelist) ? View.VISIBLE : View.GONE);
                }

                // the end-of-list footer is shown only once everything is loaded and the list is longer than a page
                if (styleListInfo.more <= 0) {
                    if (!SpaceRecommendFragment.this.footerAdded) {
                        int size = CollectionUtils.sizeOf(styleListInfo.spacelist);
                        // Example: 25 loaded styles with more at 0 get the footer; 20 or fewer do
                        // not.
                        if (size > LOAD_COUNT) {
                            SpaceRecommendFragment.this.footerAdded = true;
                            listView.getRefreshableView().addFooterView(footerView);
                        }
                    }
                } else {
                    // More pages are available again, for example after a refresh, so the footer
                    // is taken off.
                    if (SpaceRecommendFragment.this.footerAdded) {
                        SpaceRecommendFragment.this.footerAdded = false;
                        listView.getRefreshableView().removeFooterView(footerView);
                    }
                }

                // On every success the adapter receives the whole merged list together with the
                // owned ids.
                adapter.setStylesAndOwnedIds(styleListInfo.spacelist, styleListInfo.obtainedIds);
                loadingLayout.showContent();
            } else {
                // In state 0 the failed page replaces the content; otherwise the list stays and
                // only a toast appears.
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                    if (info != null)
                        UIHelper.showToastMessage(context, info.msg);
                } else {
                    UIHelper.showToastMessage(context, (info == null) ? getString(R.string.str_network_not_capable) : info.msg);
                }
            }
        }
    };

    /**
     * The type id travels in the arguments, so it is still available when the system recreates the
     * fragment.
     */
    public static SpaceRecommendFragment newInstance(long typeId) {
        SpaceRecommendFragment fragment = new SpaceRecommendFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_TYPE_ID, typeId);
        fragment.setArguments(args);

        return fragment;
    }

    private void initFooterView() {
        TextView footerTip = (TextView) footerView.findViewById(R.id.tv_foot_view_tip);
        // Must run after footerView has been inflated in onCreateView.
        footerTip.setText(context.getResources().getString(R.string.theme_center_foot_tip));
    }

    private void initListView(View contentView) {
        listView = (PullToRefreshListView) contentView.findViewById(R.id.listview);
        adapter = new SpaceRecommendAdapter(context);

        adapter.setPreviewEnabled(true);
        adapter.setCompactMode(true);
        // The selected style comes from DraftPrefs, defaulting to 0 when nothing is stored.
        adapter.setSelectedStyleId(DraftPrefs.getInstance().getInt("space_style_background_picture_id", 0));

        listView.getRefreshableView().setSelector(R.color.transparent);
        listView.setAdapter(adapter);

        // Uses the same sizing as the activity: a third of the screen width minus 12 dp, with a
        // height of 1.5 times that width. The listener removes itself after the first layout.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int borderWidth = DisplayUtils.dipToPx(context, 12);
                int imageWidth = DisplayUtils.getScreenWidth(context) / 3 - borderWidth;
                int imageHeight = (int) (imageWidth * 1.5);

                adapter.setImageHeight(imageHeight);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshSpaceStyles();
            }
        });

        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreSpaceStyles();
            }

            @Override
            public boolean hasMore() {
                // No list yet means no offset to continue from, so loading more is declined.
                if (styleListInfo == null) {
                    scrollHelper.reset();
                    return false;
                }

                return (styleListInfo.more > 0);
            }
        });

        // Scroll events of the list reach scrollHelper through this listener.
        listView.setOnScrollListener(scrollHelper);
        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.rly_show_no_theme);
        TextView emptyText = (TextView) contentView.findViewById(R.id.tv_show_no_theme);
        emptyText.setText(R.string.space_list_empty);
    }

    private void initLoadingLayout(View contentView) {
        loadingLayout = (BaseLoadingLayout) contentView.findViewById(R.id.loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                refreshSpaceStyles();
            }
        });
        loadingLayout.showLoadingPage();
    }

    /**
     * A cached non-empty list is shown at once, with the footer when it is complete and longer
     * than a page; otherwise the first page is requested.
     */
    private void restoreCachedStyles() {
        if (styleListInfo != null && CollectionUtils.isNotEmptyCollection(styleListInfo.spacelist)) {
            if (styleListInfo.more <= 0) {
                if (!footerAdded) {
                    int size = CollectionUtils.sizeOf(styleListInfo.spacelist);
                    if (size > LOAD_COUNT) {
                        footerAdded = true;
                        listView.getRefreshableView().addFooterView(footerView);
                    }
                }
            }

            adapter.setStylesAndOwnedIds(styleListInfo.spacelist, styleListInfo.obtainedIds);
            loadingLayout.showContent();
        } else {
            refreshSpaceStyles();
        }
    }

    private void loadMoreSpaceStyles() {
        // Continues from the last response's start with this fragment's type id, or from 0 when
        // nothing is loaded.
        ProfileManager.getInstance().requestSpaceStyles(typeId,
                (styleListInfo == null) ? 0 : styleListInfo.start,
                LOAD_COUNT);
    }

    private void refreshSpaceStyles() {
        ProfileManager.getInstance().requestSpaceStyles(typeId, 0, LOAD_COUNT);
    }

    @Override
    protected void onThemeApplied(int theme) {
        super.onThemeApplied(theme);
        // Rebinds the visible rows so they pick up the new theme colors.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // Uses listView and adapter, so the view must already exist when the base class configures
        // the theme.
        ListViewColorSetter listViewSetter = new ListViewColorSetter(listView.getRefreshableView());
        listViewSetter.bindAdapter(adapter);

        builder.addSetter(listViewSetter)
                .backgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        if (savedInstanceState == null) {
            // A new fragment reads the type id from its arguments. A recreated one takes it from
            // the saved state, plus the list stored there when the host implements StyleCache.
            typeId = getArguments().getLong(ARG_TYPE_ID, 0);
        } else {
            typeId = savedInstanceState.getLong(ARG_TYPE_ID, 0);

            if (context instanceof StyleCache) {
                styleListInfo = ((StyleCache) context).getStyleList(typeId);
            }
        }

        // Registered in onCreate and removed in onDestroy, so the handler stays in place while the
        // view is recreated.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // footerView is inflated here but only attached later, by the 625 handler or
        // restoreCachedStyles.
        View view = inflater.inflate(R.layout.activity_space_recommend, null);
        footerView = inflater.inflate(R.layout.layout_foot_view_toast, null);
        initFooterView();

        initListView(view);
        initLoadingLayout(view);

        // Runs after both init methods, since it uses listView, adapter and loadingLayout.
        restoreCachedStyles();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is null until onCreateView runs; reading DraftPrefs again keeps the highlight in
        // step with the stored selection.
        if (adapter != null) {
            adapter.setSelectedStyleId(DraftPrefs.getInstance().getInt("space_style_background_picture_id", 0));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_TYPE_ID, typeId);

        // Only a non-empty list is handed to the host cache; after recreation, an empty one is
        // requested again.
        if (styleListInfo != null && CollectionUtils.isNotEmptyCollection(styleListInfo.spacelist)) {
            if (context instanceof StyleCache) {
                ((StyleCache) context).putStyleList(typeId, styleListInfo);
            }
        }
    }
}
