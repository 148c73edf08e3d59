/*
 * Shows a paged, pull-to-refresh list of a user's favorite topics and, for the owner, lets them
 * select favorites and remove them in bulk. Pages are requested through ProfileManager. Results
 * and removal outcomes arrive on messageHandler, which is registered with EventNotifyCenter while
 * the view exists. The fetched posts accumulate in favorTopics, whose start and more fields act as
 * the paging cursor for LoadMoreHelper. Selection state is split between the adapter, the
 * select-all CheckBox and CheckedTextView, and the allSelected flag. onClick combines these into
 * one of three removal requests, confirmed through a ThreeChoiceDialog.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.topic.BbsTopic;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.TopicFavorAbsItemAdapter;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.TopicHelper;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public class TopicFavorFragment extends BaseLoadingFragment implements View.OnClickListener {

    private final static String ARG_USER_ID_KEY = "ARG_USER_ID";
    private final static int PAGE_SIZE = 20;

    private TopicFavorAbsItemAdapter adapter;
    private PullToRefreshListView pullListView;
    private TextView emptyTipView;
    private RelativeLayout footerLayout;
    private CheckBox selectAllBox;
    private CheckedTextView selectAllText;
    private TextView cancelFavorView;
    /**
     * Set by the select-all box and kept true after single items are later unchecked. That lets
     * onClick tell "everything except a few" apart from a plain selection.
     */
    private boolean allSelected;
    /**
     * True only when the viewed user is the logged-in user. It is computed in setupList and gates
     * the removal handler.
     */
    private boolean isOwner;

    private View mContent;
    /**
     * Timestamp string set in onCreate and sent with every page request, so that replies meant for
     * another instance are ignored.
     */
    private String mTag;
    protected LoadMoreHelper endlessScroll;

    /**
     * Holds the accumulated posts plus the start/more cursor from the latest reply. requestMore
     * and hasMore read it.
     */
    private BbsTopic favorTopics = new BbsTopic();
    private long userId;

    @SuppressLint("HandlerLeak")
    private CallbackHandler messageHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 615)
        public void onRecvFavorTopicList(boolean succ, String start, BbsTopic info, long userID,
                String tag){
            // Replies for another user or another fragment instance are dropped before any view is
            // touched.
            if (userID != userId || !tag.equals(mTag)) {
                return;
            }

            pullListView.onRefreshComplete();
            if (succ && adapter != null
                    && info != null && info.isSucc()) {
                showContentPage();
                // Clears the load-more state so the next scroll to the end can trigger a new
                // request.
                endlessScroll.reset();
                favorTopics.start = info.start;
                favorTopics.more = info.more;
                // A null or "0" start marks a first page, so the list is replaced rather than
                // appended. An empty first page shows the empty tip, with wording for the owner or
                // for another user.
                if (start == null || start.equals("0")) {
                    favorTopics.posts.clear();
                    favorTopics.posts.addAll(info.posts);
                    if (CollectionUtils.isNullOrEmpty(favorTopics.posts)) {
                        emptyTipView.setVisibility(View.VISIBLE);
                        Drawable drawable =
                                ThemeUtils.getDrawable(getActivity(),
                                        AppResources.ColorRes.drawable_no_favor_info);
                        emptyTipView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        if (userId == UserSessionManager.getInstance().getUserid()) {
                            emptyTipView.setText(AppResources.StringRes2.my_topic_favor_list_empty);
                        } else {
                            emptyTipView.setText(AppResources.StringRes2.ta_topic_favor_list_empty);
                        }
                    } else {
                        emptyTipView.setVisibility(View.GONE);
                    }
                } else {
                    favorTopics.posts.addAll(info.posts);
                }

                // When select-all is active and a later page arrives, the new items are selected
                // too, so select-all keeps covering everything loaded.
                if (allSelected && !"0".equals(start)) {
                    adapter.selectAll();
                }
                
                adapter.notifyDataSetChanged();
            } else {
                // A failure while getPageState() returns 0 swaps in the full failure page.
                // Otherwise the list stays visible, the load-more footer shows an error and a
                // toast carries the server message or a default text.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    endlessScroll.showError();
                    String failedMsg = info == null
                            ? getResources().getString(AppResources.StringRes2.loading_failed_please_retry)
                            : info.msg;
                    ActivityLauncher.showToastError(getActivity(), failedMsg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 634)
        public void onCancelFavor(boolean succ, SimpleBaseInfo result) {
            // Only the owner's fragment can issue removals, so other instances ignore this reply.
            if (!isOwner) {
                return;
            }
            
            if (succ) {
                adapter.removeSelected();
                // After removal, a list shorter than one page (for example 20 loaded, 15 removed,
                // 5 left) is refetched from start "0" so it fills up again.
                if (adapter.getCount() < PAGE_SIZE) {
                    reload();
                }
                footerLayout.setVisibility(View.GONE);
                selectAllBox.setChecked(false);
                selectAllText.setChecked(false);
                allSelected = false;
            } else {
                String favorFailedText = getString(AppResources.StringRes2.cancel_favor_failed);
                if (result != null && CollectionUtils.isNotEmpty(result.msg)) {
                    favorFailedText = result.msg;
                }
                ActivityLauncher.showToastError(getActivity(), favorFailedText);
            }

            // Re-enables the button that onLeftChoice disabled, after either outcome, so a second
            // request cannot start while one is pending.
            cancelFavorView.setClickable(true);
        }
    };

    /**
     * Stores userId in the arguments. onCreate reads it back, and without arguments userId stays
     * 0.
     */
    public static TopicFavorFragment newInstance(long userId) {
        TopicFavorFragment fragment = new TopicFavorFragment();

        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID_KEY, userId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            userId = getArguments().getLong(ARG_USER_ID_KEY);
        }
        // Each instance gets its own tag, which the handler compares against every list reply.
        mTag = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views and the adapter are built before the handler is registered and the first reload is
        // sent, because the reply handler dereferences them.
        mContent = inflater.inflate(AppResources.LayoutRes2.fragment_topic_favor, container, false);
        initViews();
        EventNotifyCenter.add(EventCodes.class, messageHandler);
        showLoadingPage();
        reload();
        setTitleBarVisible(false);
        return mContent;
    }

    /**
     * Consumes the back key while the removal footer is visible and leaves selection mode instead.
     * It returns false otherwise, so normal back handling proceeds.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (footerLayout != null && footerLayout.getVisibility() == View.VISIBLE) {
                footerLayout.setVisibility(View.GONE);
                allSelected = false;
                selectAllBox.setChecked(false);
                selectAllText.setChecked(false);
                adapter.setSelectMode(false);
                adapter.clearSelection();

                return true;
            }
        }

        return false;
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) mContent.findViewById(AppResources.IdRes2.list);
        emptyTipView = (TextView) mContent.findViewById(AppResources.IdRes2.tv_no_resource_tip);
        selectAllBox = (CheckBox) mContent.findViewById(AppResources.IdRes2.cb_select_all);
        selectAllText = (CheckedTextView) mContent.findViewById(AppResources.IdRes2.ctv_select_all);
        footerLayout = (RelativeLayout) mContent.findViewById(AppResources.IdRes2.rly_topic_footer);
        cancelFavorView = (TextView) mContent.findViewById(AppResources.IdRes2.tv_cancel_favor);

        cancelFavorView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);

        setupList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the add in onCreateView, so late replies cannot reach views that no longer
        // exist.
        EventNotifyCenter.remove(messageHandler);
    }

    private void setupList() {
        // isOwner must be set before the adapter is created, because the adapter receives it.
        isOwner = userId == UserSessionManager.getInstance().getUserid();
        adapter = TopicHelper.createFavorAdapter(getActivity(), (ArrayList) favorTopics.posts, isOwner);
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(
                new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        reload();
                    }
                });
        pullListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // In selection mode a tap toggles the item. Unchecking any item clears the
                        // select-all box but leaves allSelected true. The box is rechecked only
                        // when no loaded item is unselected and allSelected is still true.
                        if (adapter.isSelectMode() && adapter.isEditMode()) {
                            boolean checked = adapter.toggleItem(position);
                            if (selectAllBox.isChecked() && !checked) {
                                selectAllBox.setChecked(false);
                                selectAllText.setChecked(false);
                            } else if (adapter.getUnselectedIds().size() == 0 && allSelected) {
                                selectAllBox.setChecked(true);
                                selectAllText.setChecked(true);
                            }
                        } else {
                            // Outside selection mode a tap opens the topic detail. A non-empty
                            // voice list marks it as a video topic. A topic without a category is
                            // recorded with category 0.
                            TopicItem topic = (TopicItem) adapterView.getAdapter().getItem(position);
                            if (topic != null) {
                                if (topic.getCategory() != null) {
                                    topic.setCategoryName(topic.getCategory().getTitle());
                                }

                                boolean isVideoTopic = false;
                                if (!CollectionUtils.isEmpty(topic.getVoice())) {
                                    isVideoTopic = true;
                                }
                                ActivityLauncher.openTopicDetail(getActivity(), topic.getPostID(),
                                        isVideoTopic);

                                if (topic.getCategory() != null) {
                                    StatisticsManager.getInstance().recordCategory(
                                            topic.getCategory().getCategoryID());
                                } else {
                                    StatisticsManager.getInstance().recordCategory(0L);
                                }

                                StatisticsManager.getInstance().recordEvent("click_personal_favor_tab_topic_item");
                            }
                        }
                    }
                });
        pullListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Long press is consumed whenever the adapter is in edit mode. The first one shows
                // the footer, selects the pressed item and enters selection mode. Later long
                // presses do nothing but still return true.
                if (adapter.isEditMode()) {
                    if (!adapter.isSelectMode()) {
                        footerLayout.setVisibility(View.VISIBLE);
                        adapter.toggleItem(position);
                        adapter.setSelectMode(true);
                    }
                    return true;
                }

                return false;
            }
        });

        endlessScroll = new LoadMoreHelper(pullListView.getRefreshableView());
        endlessScroll.setOnLoadMoreListener(
                new LoadMoreHelper.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        requestMore();
                    }

                    @Override
                    public boolean hasMore() {
                        // More pages are reported only while the last reply's more field is
                        // positive.
                        if (favorTopics == null) {
                            endlessScroll.reset();
                            return false;
                        }
                        return favorTopics.more > 0;
                    }
                });
        pullListView.setOnScrollListener(endlessScroll);
    }

    private void requestMore() {
        // Continues from the cursor saved by the last successful reply. A failed reply leaves the
        // cursor unchanged, so a retry asks for the same page.
        ProfileManager.getInstance().requestGroupTopics(favorTopics.start, PAGE_SIZE, userId, 0, mTag);
    }

    private void reload() {
        // Always asks for the first page. The handler then replaces rather than appends, because
        // start is "0".
        ProfileManager.getInstance().requestGroupTopics("0", PAGE_SIZE, userId, 0, mTag);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        reload();
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);

        // The list color setter is added only once setupList has created the adapter. The footer
        // and empty-tip styling is configured in every case.
        if (adapter != null) {
            ListViewColorSetter setter =
                    new ListViewColorSetter(pullListView.getRefreshableView());
            setter.addThemeable(adapter);

            builder.addSetter(setter);
        }
        builder.textColor(AppResources.IdRes2.tv_no_resource_tip, android.R.attr.textColorTertiary)
                .drawable(AppResources.IdRes2.tv_no_resource_tip, AppResources.ColorRes.drawable_no_favor_info,
                        0)
                .textColor(AppResources.IdRes2.tv_cancel_favor, AppResources.ColorRes.textColorFavorFooter)
                .background(AppResources.IdRes2.tv_cancel_favor,
                        AppResources.ColorRes.bg_topic_favor_footer_text)
                .background(AppResources.IdRes2.rly_topic_footer,
                        AppResources.ColorRes.bg_topic_favor_footer);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        // Picks one of three removal modes. A box that is unchecked while allSelected is still
        // true means the user chose select-all and then unchecked some items. Example: 20 loaded,
        // more > 0, select all, uncheck 2 gives mode 3 with those 2 ids. With nothing selected and
        // no further pages there is nothing to remove, so only a toast is shown.
        if (vid == AppResources.IdRes2.tv_cancel_favor) {
            // 1: checked items only, 2: every favorite, 3: all loaded and unloaded except the unchecked ones
            final int handleType;
            if (!selectAllBox.isChecked() && !allSelected) {
                if (adapter.getSelectedIds().size() == 0) {
                    ActivityLauncher.showToastInfo(getActivity(),
                            getString(AppResources.StringRes2.never_select_topic));
                    return;
                }
                handleType = 1;
            } else if (selectAllBox.isChecked()) {
                handleType = 2;
            } else if (adapter.getSelectedIds().size() == 0 && favorTopics.more == 0) {
                ActivityLauncher.showToastInfo(getActivity(), getString(AppResources.StringRes2.never_select_topic));
                return;
            } else {
                handleType = 3;
            }

            // The left button confirms and the right one cancels. The message text is chosen below
            // from the same handleType the listener captured.
            final ThreeChoiceDialog dialog = new ThreeChoiceDialog(getActivity());
            dialog.setTitleVisible(false);
            dialog.setRightText(getActivity().getString(AppResources.StringRes2.cancel));
            dialog.setLeftText(getActivity().getString(AppResources.StringRes2.confirm));
            dialog.setRightTextColor(ThemeUtils.getColor(getActivity(),
                            AppResources.ColorRes.textColorDialogTitle));
            dialog.setLeftTextColor(ThemeUtils.getColor(getActivity(),
                            AppResources.ColorRes.textColorTertiaryNew));
            dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
                @Override
                public void onLeftChoice() {
                    // Mode 1 sends the checked ids and mode 2 sends the all-favorites marker, both
                    // through requestPostIdsAction. Mode 3 sends the unchecked ids through
                    // requestPostIdsActionAlt.
                    switch (handleType) {
                        case 1: {
                            Set<Long> postIds = adapter.getSelectedIds();
                            String IdsQuery = joinIds(postIds);
                            TopicModule.getInstance().requestPostIdsAction(IdsQuery);
                            break;
                        }
                        case 2: {
                            // -1 stands for all favorites
                            TopicModule.getInstance().requestPostIdsAction(String.valueOf(-1));
                            break;
                        }
                        case 3: {
                            Set<Long> uncheckedIds = adapter.getUnselectedIds();
                            String uncheckIdsQuery = joinIds(uncheckedIds);
                            TopicModule.getInstance().requestPostIdsActionAlt(uncheckIdsQuery);
                            break;
                        }
                    }

                    // The button stays disabled until onCancelFavor handles the reply.
                    cancelFavorView.setClickable(false);

                    dialog.dismiss();
                }

                @Override
                public void onCenterChoice() {

                }

                @Override
                public void onRightChoice() {
                    dialog.dismiss();
                }
            });

            switch (handleType) {
                case 1: {
                    dialog.setMessageText(getString(AppResources.StringRes2.topic_favor_delete_selected));
                    break;
                }
                case 2: {
                    dialog.setMessageText(getString(AppResources.StringRes2.topic_favor_delete_all));
                    break;
                }
                case 3: {
                    dialog.setMessageText(getString(
                            AppResources.StringRes2.topic_favor_delete_contain_other_page));
                    break;
                }
            }

            dialog.showSafely();
        } else if (vid == AppResources.IdRes2.cb_select_all) {
            // Toggles every loaded item and sets allSelected to match. The handler then extends
            // the selection to pages loaded later.
            if (selectAllBox.isChecked()) {
                allSelected = true;
                adapter.selectAll();
                selectAllText.setChecked(true);
            } else {
                allSelected = false;
                adapter.clearSelection();
                selectAllText.setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins ids with commas in the set's iteration order. For example {5, 9} gives "5,9", while an
     * empty set gives null because there is no trailing comma to strip.
     */
    public String joinIds(Set<Long> set) {
        Iterator<Long> iter = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            sb.append(iter.next()).append(",");
        }

        return sb.toString().length() == 0 ? null : sb.toString().substring(0, sb.toString().length() - 1);
    }
}
