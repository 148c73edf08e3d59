/*
 * Shows a paged sign-in ranking for one category id in a pull-to-refresh list, plus a bottom bar
 * with the logged-in user's own rank. Requests go out through the TopicRequests singleton, and
 * results come back asynchronously to rankingCallback, which is registered with EventNotifyCenter
 * in onCreateView and removed in onDestroy. refresh asks for offset 0 and loadMore asks from
 * rankingInfo.start, which the callback copies from each successful response. LoadMoreHelper asks
 * whether more pages exist through rankingInfo.more. The callback tells a first page from an
 * appended page only by comparing the response's start with PAGE_SIZE.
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
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.SignInRanking;
import com.welvavan.module.topic.SignInRankingInfo;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.category.SignInRankItemAdapter;
import com.welvavan.utils.GenderUtil;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

/**
 * Also acts as the list's item click listener, opening the tapped user's profile.
 */
public class SignInRankingFragment extends BaseLoadingFragment implements AdapterView.OnItemClickListener {

    /**
     * Used both as the request size and as the first-page threshold in the callback: a response
     * start of 50 replaces the list, while 100 appends to it.
     */
    public static final int PAGE_SIZE = 50;
    /**
     * The same key is used for the creation arguments and for the saved instance state, so both
     * paths in onCreate read the id the same way.
     */
    private static final String ARG_CAT_ID = "CAT_ID";

    private PullToRefreshListView listView;
    private RelativeLayout bottomBar;
    private TextView hintView;
    protected LoadMoreHelper scrollListener;

    private SignInRankItemAdapter adapter;
    private Activity activity;
    /**
     * Holds the paging cursor (start, more) across responses; the adapter is built from its sign
     * list before any response arrives.
     */
    private SignInRankingInfo rankingInfo = new SignInRankingInfo();
    private long catId;

    /**
     * View holder for the bottom bar that shows the user's own ranking; initHeaderViews fills it
     * once per created view.
     */
    class RankingHeaderViews {
        TextView seqText;
        ImageView seqIcon;
        EmojiTextView nickView;
        PaintView avatarView;
        TextView ageText;
        View sexAgeLayout;
        View honorFlag;
        ImageView roleIcon;
        TextView weekTotalText;
        ImageView genderIcon;
        TextView honorText;
    }

    private RankingHeaderViews headerViews;

    /**
     * The fragment must be created here: onCreate reads catId from these arguments when there is
     * no saved state.
     */
    public static SignInRankingFragment newInstance(long catId) {
        Bundle args = new Bundle();
        args.putLong(ARG_CAT_ID, catId);
        SignInRankingFragment fragment = new SignInRankingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // On recreation the id comes from onSaveInstanceState; otherwise getArguments() must be
        // non-null, or reading it fails.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            catId = args.getLong(ARG_CAT_ID);
        } else {
            catId = savedInstanceState.getLong(ARG_CAT_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sign_in_ranking, container, false);
        // Views, adapter and listeners must exist before the callback is registered and refresh is
        // sent, because the callback touches listView, adapter and scrollListener.
        initViews(root);
        initListView();

        EventNotifyCenter.add(StatusCodes.class, rankingCallback);

        showLoadingPage();
        refresh();
        return root;
    }

    private void initViews(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.sign_in_list);
        bottomBar = (RelativeLayout) root.findViewById(R.id.sign_in_rl_bottom_bar);
        hintView = (TextView) root.findViewById(R.id.sign_in_tv_hint);
        initHeaderViews(root);
    }

    private void initHeaderViews(View root) {
        headerViews = new RankingHeaderViews();
        headerViews.seqText = root.findViewById(R.id.sign_in_tv_seq);
        headerViews.seqIcon = root.findViewById(R.id.sign_in_iv_seq);
        headerViews.nickView = root.findViewById(R.id.sign_in_nick);
        headerViews.avatarView = root.findViewById(R.id.sign_in_avatar);
        headerViews.ageText = root.findViewById(R.id.sign_in_user_age);
        headerViews.sexAgeLayout = root.findViewById(R.id.sign_in_rl_sex_age);
        headerViews.honorFlag = root.findViewById(R.id.sign_in_honor_flag);
        headerViews.roleIcon = root.findViewById(R.id.sign_in_iv_role);
        headerViews.weekTotalText = root.findViewById(R.id.tv_sign_in_weektotal);
        headerViews.genderIcon = root.findViewById(R.id.sign_in_userlist_gender_mark);
        headerViews.honorText = root.findViewById(R.id.sign_in_tv_honor);
    }

    private void initListView() {
        titleBar.setVisibility(View.GONE);
        adapter = new SignInRankItemAdapter(activity, rankingInfo.sign);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                SignInRankingFragment.this.refresh();
            }
        });
        // Wraps the inner ListView; once set as the scroll listener below, it calls onLoadMore
        // near the end of the list only while hasMore returns true.
        scrollListener = new LoadMoreHelper(listView.getRefreshableView());
        scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                SignInRankingFragment.this.loadMore();
            }

            @Override
            public boolean hasMore() {
                // A more value of zero or less stops further page requests.
                return rankingInfo.more > 0;
            }
        });
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this);
    }

    public void loadMore() {
        // Continues from the start value of the last successful response; before any response,
        // start is whatever a new SignInRankingInfo holds.
        TopicRequests.getInstance().requestSignInRanking(catId, rankingInfo.start, PAGE_SIZE);
    }

    public void refresh() {
        // Always starts over at offset 0. Its response is handled like any other, so the
        // first-page branch depends on the returned start.
        TopicRequests.getInstance().requestSignInRanking(catId, 0, PAGE_SIZE);
    }

    private CallbackHandler rankingCallback = new CallbackHandler() {
        // Both refresh and loadMore responses arrive here.
        @EventNotifyCenter.MessageHandler(message = 1552)
        public void onRecvDarenList(boolean isSucc, SignInRankingInfo info) {
            // Stops the pull indicator on success and failure alike.
            listView.onRefreshComplete();
            if (isSucc) {
                // The cursor is updated before the branch, so the next loadMore continues from
                // this response even when the page is empty.
                rankingInfo.start = info.start;
                rankingInfo.more = info.more;
                // The first page replaces the list and shows the own ranking bar
                if (info.start <= PAGE_SIZE) {
                    if (CollectionUtils.isEmptyCollection(info.sign)) {
                        // An empty first page leaves the adapter and bottom bar as they were, only
                        // showing the hint.
                        showHintAndDisablePull();
                    } else {
                        adapter.setRankings(info.sign, true);
                        // The own-ranking bar is bound only when the first page has rows.
                        bindRankingHeader(info.userDaren);
                    }
                } else {
                    adapter.setRankings(info.sign, false);
                }
                // Re-arms the helper so it can trigger the next page.
                scrollListener.reset();

                showContentPage();
            } else {
                // Nothing shown yet: show the failure page, otherwise keep the list and report the error
                if (getPageState() == 0) {
                    showFailedPage();
                } else {
                    // Marks the load-more footer as failed while keeping the rows already shown.
                    scrollListener.showError();
                    String retryMsg = getString(R.string.loading_failed_please_retry);
                    // info may be null on failure; the server message is used only when it is
                    // non-empty, otherwise the generic retry text stays.
                    if (info != null && CollectionUtils.isNotEmptyString(info.msg)) {
                        retryMsg = ErrorMessageUtils.getMessage(info.code, info.msg);
                    }
                    ToastUtil.showShort(retryMsg);
                }
            }
        }
    };

    private void showHintAndDisablePull() {
        hintView.setVisibility(View.VISIBLE);
        // Turns off pulling so an empty ranking cannot be re-requested by a pull gesture.
        listView.setPullToRefreshEnabled(false);
    }

    private void bindRankingHeader(@Nullable SignInRanking userDaren) {
        boolean isLogin = com.welvavan.data.LoginManager.getInstance().isLoggedIn();
        // The bar is hidden for logged-out users and when the response has no own entry; past this
        // check, userDaren.user is dereferenced without a null check.
        if (isLogin && userDaren != null) {
            bottomBar.setVisibility(View.VISIBLE);
            long seq = userDaren.seq;
            bindSeq(seq);
            UserBaseInfo user = userDaren.user;
            bindNickAndAvatar(user);
            bindGenderAge(user);
            bindIdentity(user);
            GenderUtil.setRoleIcon(headerViews.roleIcon, user.role);
            bindWeekTotal(userDaren.weektotal);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void bindIdentity(UserBaseInfo userBaseInfo) {
        // An identity colour of 0 hides the flag. Otherwise the flag's background must be a
        // GradientDrawable, or the cast below throws.
        if (userBaseInfo.getIdentityColor() == 0) {
            headerViews.honorFlag.setVisibility(View.GONE);
        } else {
            headerViews.honorText.setText(userBaseInfo.getIdentityTitle());
            headerViews.honorFlag.setVisibility(View.VISIBLE);
            GradientDrawable identityBg = (GradientDrawable) headerViews.honorFlag.getBackground();
            identityBg.setColor(userBaseInfo.getIdentityColor());
        }
    }

    private void bindNickAndAvatar(UserBaseInfo user) {
        // The nick is passed through safeString before display.
        String nick = StringUtils.safeString(user.nick);
        headerViews.nickView.setEmojiTextScaled(nick);
        headerViews.nickView.setTextColor(GenderUtil.getNickColor(activity, user));
        // Loads the avatar at FORMAT_80 as a circle, with the placeholder picked by night mode.
        headerViews.avatarView.setImageUriAndFormat(UriUtils.toUri(user.avatar), Config.NetFormat.FORMAT_80).roundAsCircle().setPlaceholderResId(
                ThemeUtils.isNightMode()
                        ? R.drawable.place_holder_normal
                        : R.drawable.place_holder_night_normal).loadImage();
    }

    private void bindSeq(long seq) {
        // Ranks 1 to 3 show an icon from RANK_BACKGROUNDS at index seq - 1 (rank 2 uses index 1)
        // and clear the text. Higher ranks show the number and hide the icon as INVISIBLE, so the
        // layout keeps its space. Zero or negative shows the no-ranking string.
        if (seq > 0) {
            if (seq <= 3) {
                headerViews.seqText.setText("");
                headerViews.seqIcon.setVisibility(View.VISIBLE);
                headerViews.seqIcon.setImageResource(SignInRankItemAdapter.RANK_BACKGROUNDS[(int) (seq - 1)]);
            } else {
                headerViews.seqText.setText(String.valueOf(seq));
                headerViews.seqIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            headerViews.seqText.setText(getString(R.string.no_ranking));
            headerViews.seqIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void bindGenderAge(UserBaseInfo userBaseInfo) {
        headerViews.ageText.setText(String.valueOf(userBaseInfo.age));
        // Only 1 selects the female style; any other value falls through to the male style.
        if (userBaseInfo.gender == 1) {
            headerViews.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_female);
            headerViews.genderIcon.setImageResource(R.drawable.user_female);
        } else {
            headerViews.sexAgeLayout.setBackgroundResource(R.drawable.bg_gender_male);
            headerViews.genderIcon.setImageResource(R.drawable.user_male);
        }
    }

    private void bindWeekTotal(long weekTotal) {
        // Non-positive totals show as "0", so -5 displays "0".
        headerViews.weekTotalText.setText(weekTotal <= 0 ? "0" : String.valueOf(weekTotal));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so responses are no longer delivered to this fragment.
        EventNotifyCenter.remove(rankingCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is resolved through the parent's adapter. Null items are ignored, and every
        // non-null item is cast to SignInRanking.
        Object item = parent.getAdapter().getItem(position);
        if (item != null) {
            SignInRanking userRank = (SignInRanking) item;
            com.welvavan.Navigator.openProfileDetail(activity, userRank.user.getUserID());
        }
    }

    @Override
    protected void onThemeApplied(int newMode) {
        super.onThemeApplied(newMode);
        // Skipped when the theme changes before the view, and so the adapter, exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        if (adapter != null) {
            // The colour setter is configured only once the adapter exists, so list rows get
            // repainted on theme switch.
            ListViewColorSetter listViewColorSetter = new ListViewColorSetter(listView.getRefreshableView());
            listViewColorSetter.setAdapter(adapter);
            builder.setter(listViewColorSetter)
                    .background(R.id.sign_in_divider, R.attr.backgroundDarenBottomDivider)
                    .background(R.id.sign_in_rl_bottom_bar, R.attr.backgroundDarenBottomBar)
                    .background(R.id.sign_in_rl_bottom_bar, R.attr.listSelector)
                    .textColor(R.id.tv_sign_in_weektotal_prefix, R.attr.backgroundRankTitle)
                    .textColor(R.id.tv_sign_in_weektotal_suffix, R.attr.backgroundRankTitle)
                    .textColor(R.id.sign_in_tv_seq, R.attr.textColorPrimaryNew)
                    .textColor(R.id.sign_in_nick, R.attr.textColorPrimaryNew)
                    .brightness(R.id.sign_in_avatar, R.attr.valBrightness);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // A retry after the failure page starts again from offset 0.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written so onCreate can restore catId when the fragment is recreated.
        outState.putLong(ARG_CAT_ID, catId);
    }
}
