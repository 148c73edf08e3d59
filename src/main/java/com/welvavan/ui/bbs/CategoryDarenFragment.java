/*
 * Shows a paged ranking of users for one category, fetched 50 at a time through TopicRequests.
 * Replies arrive asynchronously at darenListCallback, which is registered with EventNotifyCenter
 * in onCreateView and removed in onDestroy. pageInfo is the shared paging state: the handler
 * stores the reply's start and more, loadMore sends start back as the next offset, and the
 * load-more helper's hasMore reads more. A first-page reply replaces the adapter data and fills
 * the bottom bar with the signed-in user's own entry. A later-page reply is handed to the adapter
 * with the update flag set to false.
 */
package com.welvavan.ui.bbs;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.Daren;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.DarenInfo;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.category.DarenItemAdapter;
import com.welvavan.ui.itemadapter.category.SignInRankItemAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.spannable.SpannableBuilder;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

/**
 * Clicking a row opens that user's profile.
 */
public class CategoryDarenFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key that newInstance writes, and the same key onSaveInstanceState uses for the
     * saved state that onCreate reads back.
     */
    public static final String EXTRA_CAT_ID = "CAT_ID";

    /**
     * Requested row count for every request. It is also the threshold the reply handler uses to
     * tell a first-page reply from a later one.
     */
    public static final int PAGE_SIZE = 50;

    /**
     * Read in onCreate from the arguments or the saved state. It stays 0 if the key is absent.
     */
    private long categoryId;

    private PullToRefreshListView listView;
    private RelativeLayout bottomBar;
    private TextView hintView;

    /**
     * Views of the bottom bar, found once in findDarenViews and rebound on every first-page reply.
     */
    private DarenViewHolder views;
    private DarenItemAdapter adapter;

    private Activity activity;
    protected LoadMoreHelper loadMoreHelper;

    /**
     * Paging cursor shared by the reply handler, loadMore and the hasMore check. The adapter is
     * also built over its bigShot list.
     */
    private DarenInfo pageInfo = new DarenInfo();
    private CallbackHandler darenListCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 608)
        public void onRecvDarenList(boolean isSuccess, DarenInfo info) {
            // The refresh indicator is stopped first so it clears on both success and failure.
            listView.onRefreshComplete();

            if (!isSuccess) {
                // In page state 0 the whole failed page is shown. Otherwise content is already on
                // screen, so only the load-more footer shows the error and a toast explains it.
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    loadMoreHelper.showError();
                    String hintMsg = getString(R.string.loading_failed_please_retry);
                    // The server's message is used only when the reply exists and carries a
                    // non-empty msg. Otherwise the generic retry string stays.
                    if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        hintMsg = ErrorMessageUtils.getErrorMessage(info.code, info.msg);
                    }
                    Navigator.showToastMessage(activity, hintMsg);
                }
                return;
            }

            // These must be stored before the branch below so the next loadMore and hasMore see
            // the new cursor.
            pageInfo.start = info.start;
            pageInfo.more = info.more;

            // A start of 50 or less counts as the first page, so a reply with start 50 replaces
            // the list, while start 100 takes the other branch.
            if (info.start <= PAGE_SIZE) {
                if (CollectionUtils.isEmptyCollection(info.bigShot)) {
                    // An empty first page shows the hint and leaves the bottom bar unbound.
                    showEmptyHint();
                } else {
                    adapter.updateData(info.bigShot, true);
                    bindBottomBar(info.userBigShot);
                }
            } else {
                adapter.updateData(info.bigShot, false);
            }

            // Resetting the helper after either branch lets the next scroll to the end trigger
            // loadMore again.
            loadMoreHelper.reset();
            showContentPage();
        }

    };

    private void setupList() {
        // The inherited title bar is hidden because this fragment draws only the list.
        titleBar.setVisibility(View.GONE);

        adapter = new DarenItemAdapter(activity, pageInfo.bigShot);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshList();
            }
        });

        loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public boolean hasMore() {
                // Any positive more value allows another request. Zero or below stops paging.
                return pageInfo.more > 0;
            }
        });
        // The helper serves as the scroll listener so it can detect reaching the list end.
        listView.setOnScrollListener(loadMoreHelper);
        listView.setOnItemClickListener(this);
    }

    private void bindBottomBar(@Nullable Daren userDaren) {
        // The bar is hidden when no one is signed in or the reply has no entry for the user.
        if (!SessionManager.getInstance().isLoggedIn() || userDaren == null) {
            bottomBar.setVisibility(View.GONE);
            return;
        }

        bottomBar.setVisibility(View.VISIBLE);
        bindRank(userDaren.getSeq());

        UserBaseInfo user = userDaren.getDaren();
        bindUserInfo(user);
        bindGender(user);
        bindHonor(user);
        GenderUtil.setRoleIcon(views.roleIcon, user.role);
        // The weekly total gets a unit suffix, and that suffix string is passed to highlightFirst
        // with the theme's primary text color.
        String score = String.valueOf(userDaren.getWeektotal());
        String scoreHint = score + "分";
        views.weekTotalText.setText(SpannableBuilder.highlightFirst(
                scoreHint, "分", ThemeUtils.getColorFromAttr(activity, R.attr.textColorPrimaryNew)));
    }

    private void bindHonor(UserBaseInfo user) {
        // An identity color of 0 hides the honor flag. Any other value is painted onto the flag's
        // background, which must be a GradientDrawable for the cast to work.
        if (user.getIdentityColor() != 0) {
            views.honorText.setText(user.getIdentityTitle());
            views.honorFlag.setVisibility(View.VISIBLE);
            ((GradientDrawable) views.honorFlag.getBackground()).setColor(user.getIdentityColor());
        } else {
            views.honorFlag.setVisibility(View.GONE);
        }
    }

    private void bindUserInfo(UserBaseInfo user) {
        String nick = StringUtils.formatNick(user.nick);
        views.nickView.setEmojiTextScaled(nick);
        views.nickView.setTextColor(GenderUtil.getNickColor(activity, user));
        views.avatarView.setImageUriAndFormat(UriUtils.toUri(user.avatar), Config.NetFormat.FORMAT_80)
                .roundAsCircle()
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();
    }

    private void bindRank(long rank) {
        // Ranks 1 to 3 use a medal image from RANK_BACKGROUNDS at index rank minus 1, so rank 2
        // uses index 1. Ranks 4 and up show the number as text. Zero or negative shows the
        // no-ranking string.
        if (rank > 0) {
            if (rank <= 3) {
                views.seqText.setText("");
                views.seqIcon.setVisibility(View.VISIBLE);
                views.seqIcon.setImageResource(SignInRankItemAdapter.RANK_BACKGROUNDS[(int) (rank - 1)]);
            } else {
                views.seqText.setText(String.valueOf(rank));
                views.seqIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            views.seqText.setText(getString(R.string.no_ranking));
            views.seqIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGender(UserBaseInfo user) {
        views.ageText.setText(String.valueOf(user.age));
        //性别biaoshi
        int gender = user.gender;
        // Only gender value 1 gets the female drawables. Every other value, including unknown
        // ones, falls to the male drawables.
        if (gender == 1) {
            views.sexAgeContainer.setBackgroundResource(R.drawable.bg_gender_female);
            views.genderMark.setImageResource(R.drawable.user_female);
        } else {
            views.sexAgeContainer.setBackgroundResource(R.drawable.bg_gender_male);
            views.genderMark.setImageResource(R.drawable.user_male);
        }
    }

    private void showEmptyHint() {
        hintView.setVisibility(View.VISIBLE);
        // Pull-to-refresh is turned off once the list is known to be empty.
        listView.setPullToRefreshEnabled(false);
    }

    private void findListViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.daren_list);
        bottomBar = (RelativeLayout) v.findViewById(R.id.daren_rl_bottom_bar);
        hintView = (TextView) v.findViewById(R.id.daren_tv_hint);

        findDarenViews(v);
    }

    public static CategoryDarenFragment newInstance(long categoryId) {
        CategoryDarenFragment fragment = new CategoryDarenFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_CAT_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The category id is written under the argument key so onCreate can restore it from either
        // bundle.
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_CAT_ID, categoryId);
    }

    private void findDarenViews(View v) {
        views = new DarenViewHolder();
        views.seqText = (TextView) v.findViewById(R.id.daren_tv_seq);
        views.seqIcon = (ImageView) v.findViewById(R.id.daren_iv_seq);
        views.nickView = (EmojiTextView) v.findViewById(R.id.daren_nick);
        views.avatarView = (PaintView) v.findViewById(R.id.daren_avatar);
        views.ageText = (TextView) v.findViewById(R.id.daren_user_age);
        views.sexAgeContainer = v.findViewById(R.id.daren_rl_sex_age);
        views.honorFlag = v.findViewById(R.id.daren_honor_flag);
        views.roleIcon = (ImageView) v.findViewById(R.id.daren_iv_role);
        views.weekTotalText = (TextView) v.findViewById(R.id.daren_weektotal);
        views.genderMark = (ImageView) v.findViewById(R.id.daren_userlist_gender_mark);
        views.honorText = (TextView) v.findViewById(R.id.daren_tv_honor);
    }

    public void loadMore() {
        // pageInfo.start holds the start value from the last successful reply.
        TopicRequests.getInstance().requestDarenList(categoryId, pageInfo.start, PAGE_SIZE);
    }

    public void refreshList() {
        // Offset 0 always asks for the first page, so the reply replaces the list.
        TopicRequests.getInstance().requestDarenList(categoryId, 0, PAGE_SIZE);
    }

    @Override
    protected void onThemeApplied(int errorCode) {
        super.onThemeApplied(errorCode);
        if (adapter != null) {
            // Rows are rebound so they pick up the new theme colors.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // The list setter is only added once the adapter exists, since it is bound to that
        // adapter.
        if (adapter != null) {
            ListViewColorSetter themeSetter = new ListViewColorSetter(listView.getRefreshableView());
            themeSetter.bindAdapter(adapter);
            builder.addSetter(themeSetter)
                    .backgroundColor(R.id.daren_divider, R.attr.backgroundDarenBottomDivider)
                    .backgroundColor(R.id.daren_rl_bottom_bar, R.attr.backgroundDarenBottomBar)
                    .backgroundDrawable(R.id.daren_rl_bottom_bar, R.attr.listSelector)
                    .textColor(R.id.daren_nick, R.attr.textColorPrimaryNew)
                    .textColor(R.id.daren_tv_seq, R.attr.textColorPrimaryNew)
                    .brightness(R.id.daren_avatar, R.attr.valBrightness);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        refreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the id comes from newInstance's arguments. After recreation it comes
        // from onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            categoryId = args.getLong(EXTRA_CAT_ID, 0);
        } else {
            categoryId = savedInstanceState.getLong(EXTRA_CAT_ID, 0);
        }

        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_daren, container, false);
        findListViews(view);
        setupList();

        // The handler is registered before the first request so the reply is not missed.
        EventNotifyCenter.add(StatusCodes.class, darenListCallback);

        showLoadingPage();
        refreshList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(darenListCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the adapter the list view reports, not from the adapter field, so
        // the position is resolved by the adapter the list actually holds. A null item is ignored.
        Daren daren = (Daren) parent.getAdapter().getItem(position);
        if (daren == null) {
            return;
        }

        UserBaseInfo user = daren.getDaren();
        Navigator.openProfileDetail(activity, user.getUserID());
    }

    /**
     * Plain holder for the bottom bar's child views, so they are looked up only once.
     */
    static class DarenViewHolder {
        TextView seqText;
        ImageView seqIcon;
        EmojiTextView nickView;
        PaintView avatarView;
        TextView ageText;
        View sexAgeContainer;
        View honorFlag;
        ImageView roleIcon;
        TextView weekTotalText;
        ImageView genderMark;
        TextView honorText;
    }
}
