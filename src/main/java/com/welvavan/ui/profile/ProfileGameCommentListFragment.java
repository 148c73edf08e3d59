/*
 * Shows one user's game comments in a pull-to-refresh list, sorted by newest, most praised or most
 * replied, in pages of 20. Requests go through ProfileManager with requestTag attached. Results
 * come back later to commentCallback, which is registered with EventNotifyCenter in onCreate and
 * removed in onDestroy. Pull-to-refresh, retry and a new sort choice all ask for offset 0, while
 * LoadMoreHelper asks for the offset that the last response returned. The response handler either
 * replaces or extends gameCommentData, hands comments to the adapter, and adopts the response's
 * sort as the current orderType.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.GameCommentList;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.gameexposure.ExposureListViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.profile.adapter.GameCommentListAdapter;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeUtils;

/**
 * 个人资料-游戏评论列表页
 */
public class ProfileGameCommentListFragment extends BaseLoadingFragment {

  /**
   * Argument keys read back in onCreate; both values default to 0 when missing.
   */
  public static final String PARAM_USER_ID_KEY = "PARAM_USER_ID";
  public static final String PARAM_ALL_COMMENT_COUNT_KEY = "PARAM_ALL_COMMENT_COUNT";

  /**
   * Page size sent with every request; whether another page exists is decided by the server's more
   * and start fields, not by this number.
   */
  private static final int PAGE_SIZE = 20;

  /**
   * 排序类型：0-最新评论，1-最高点赞，2-最多回复
   */
  private static final int ORDER_NEWEST = 0;
  private static final int ORDER_PRAISE = 1;
  private static final int ORDER_REPLY = 2;

  /**
   * Taken in onCreate and used for resources, the popup and toasts, so it is set before any view
   * work runs.
   */
  private Context context;

  private PullToRefreshListView commentListView;
  private TextView commentCountView;
  private TextView orderTypeView;

  private GameCommentListAdapter commentAdapter;
  private LoadMoreHelper loadMoreHelper;

  private long userId;
  /**
   * Starts from the argument and drops by one for each comment the adapter reports removed; it is
   * shown only through refreshCountText.
   */
  private long allCommentCount;
  /**
   * Null until the first successful first-page response; afterwards it holds every loaded comment
   * plus the start and more values of the latest page.
   */
  @Nullable
  private GameCommentList gameCommentData;

  /**
   * Current sort. Choosing a sort in the popup does not change it directly; it follows the order
   * carried by each successful response.
   */
  private int orderType = ORDER_NEWEST;

  /**
   * Time-based tag sent with each request and compared in every callback, so responses for other
   * listeners of the same events are dropped.
   */
  private final String requestTag = String.valueOf(System.currentTimeMillis())
      + "_ProfileGameCommentListFragment";

  /**
   * Fed by the scroll listener attached to LoadMoreHelper and checked again after each successful
   * load.
   */
  private final ExposureTracker exposureTracker = new ExposureTracker("空间-游戏评论");

  public static ProfileGameCommentListFragment newInstance(long userId, long totalCommentCount) {
    ProfileGameCommentListFragment fragment = new ProfileGameCommentListFragment();
    Bundle bundle = new Bundle();
    bundle.putLong(PARAM_USER_ID_KEY, userId);
    bundle.putLong(PARAM_ALL_COMMENT_COUNT_KEY, totalCommentCount);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = getContext();

    final Bundle arguments = getArguments();
    if (arguments != null) {
      userId = arguments.getLong(PARAM_USER_ID_KEY, 0L);
      allCommentCount = arguments.getLong(PARAM_ALL_COMMENT_COUNT_KEY, 0L);
    }

    EventNotifyCenter.add(StatusCodes.class, commentCallback);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Inflated without a parent, so the root's XML layout params are not resolved against the
    // container.
    View view = inflater.inflate(R.layout.activity_profile_game_comment_list, null);
    bindViews(view);
    initAdapter();
    // Must run after bindViews because it writes into the bound text views; it also sets the label
    // to the newest sort.
    initOrderAndCount();
    setListeners();
    applyThemeColors();
    setTitleBarVisible(false);
    // The first page is requested before the loading page is shown; the result arrives later
    // through commentCallback, which swaps in the content or the failure page.
    requestComments(orderType, 0);
    showLoadingPage();
    return view;
  }

  private void bindViews(View rootView) {
    commentCountView = (TextView) rootView.findViewById(R.id.tv_all_comment_count);
    orderTypeView = (TextView) rootView.findViewById(R.id.tv_order_type);
    commentListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_list);
  }

  private void initAdapter() {
    commentAdapter = new GameCommentListAdapter(getActivity(), requestTag, userId);
    commentListView.setAdapter(commentAdapter);
    // LoadMoreHelper works on the inner ListView, not on the pull-to-refresh wrapper.
    loadMoreHelper = new LoadMoreHelper(commentListView.getRefreshableView());
  }

  private void setListeners() {
    orderTypeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOrderPopup();
      }
    });

    // LoadMoreHelper is the list's scroll listener; the exposure listener is attached to the
    // helper below rather than to the list.
    commentListView.setOnScrollListener(loadMoreHelper);

    commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestComments(orderType, 0);
      }
    });

    loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

      @Override
      public boolean hasMore() {
        // Before any data is loaded, paging is reported as finished and the helper is reset so it
        // can fire again once data exists.
        if (gameCommentData == null) {
          loadMoreHelper.reset();
          return false;
        }
        return gameCommentData.more > 0;
      }

      @Override
      public void onLoadMore() {
        // The next offset is the server's start value from the last page, e.g. after a first page
        // answered with start 20 the next request asks from 20.
        int start = (gameCommentData != null) ? gameCommentData.start : 0;
        requestComments(orderType, start);
      }
    });

    loadMoreHelper.setOnScrollListener(new ExposureListViewScrollListener(exposureTracker));
  }

  private void applyThemeColors() {
    // Day and night modes get different grey text for the count and the sort label.
    int textColor = Color.parseColor(ThemeUtils.isDayMode() ? "#6F6F6F" : "#DBDBDB");
    commentCountView.setTextColor(textColor);
    orderTypeView.setTextColor(textColor);
    // The arrow starts in its collapsed, pointing-down state.
    updateOrderArrow(false);
  }

  private void initOrderAndCount() {
    refreshCountText();
    setOrderType(ORDER_NEWEST);
  }

  /**
   * Every request carries the same tag and user id; only the order and the start offset choose the
   * page.
   */
  private void requestComments(int requestOrder, int requestStart) {
    ProfileManager.getInstance().requestUserGameComments(requestTag, requestOrder, requestStart, PAGE_SIZE, userId);
  }

  /**
   * Picks the up or down arrow by expanded state and by day or night theme, and places it to the
   * right of the sort label.
   */
  private void updateOrderArrow(boolean isExpanded) {
    Drawable arrow;
    if (isExpanded) {
      arrow = getResources().getDrawable(
          ThemeUtils.isDayMode() ? R.drawable.ic_game_comment_up : R.drawable.ic_game_comment_up_night);
    } else {
      arrow = getResources().getDrawable(
          ThemeUtils.isDayMode() ? R.drawable.ic_game_comment_down : R.drawable.ic_game_comment_down_night);
    }
    orderTypeView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
  }

  private void refreshCountText() {
    // e.g. a count of 12 shows as 全部内容 (12).
    commentCountView.setText("全部内容 (" + allCommentCount + ")");
  }

  /**
   * Any value other than 1 or 2 shows the newest label, while orderType keeps the raw value.
   */
  private void setOrderType(int orderValue) {
    this.orderType = orderValue;
    String label;
    if (orderValue == ORDER_PRAISE) {
      label = "最高点赞";
    } else if (orderValue == ORDER_REPLY) {
      label = "最多回复";
    } else {
      label = "最新评论";
    }
    orderTypeView.setText(label);
  }

  /**
   * Builds a new popup on every tap, coloured for the current theme, with the active sort
   * highlighted in green.
   */
  private void showOrderPopup() {
    Resources resources = context.getResources();
    int borderColor = resources.getColor(ThemeUtils.isDayMode() ? R.color.color_split_dim_fifth
        : R.color.color_split_dim_fifth_night);
    int bgColor = resources.getColor(ThemeUtils.isDayMode() ? R.color.white
        : R.color.text_color_tertiary_new_night);
    Drawable bgDrawable = DrawableUtils
        .createStrokeSolidDrawable(borderColor, DisplayUtils.dipToPixel(context, 0.5f), bgColor,
            DisplayUtils.dipToPx(context, 4));
    int normalTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#969696" : "#DBDBDB");
    int selectedTextColor = Color.parseColor("#20C85C");

    View contentView = LayoutInflater.from(context).inflate(R.layout.popup_game_comment_order, null);
    contentView.setBackground(bgDrawable);

    // 排序选项
    TextView newestCommentView = (TextView) contentView.findViewById(R.id.tv_newest_comment);
    TextView praiseCountView = (TextView) contentView.findViewById(R.id.tv_praise_count);
    TextView replyCountView = (TextView) contentView.findViewById(R.id.tv_reply_count);
    newestCommentView.setTextColor(orderType == ORDER_NEWEST ? selectedTextColor : normalTextColor);
    praiseCountView.setTextColor(orderType == ORDER_PRAISE ? selectedTextColor : normalTextColor);
    replyCountView.setTextColor(orderType == ORDER_REPLY ? selectedTextColor : normalTextColor);

    final PopupWindow popup = new PopupWindow(contentView,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.setBackgroundDrawable(bgDrawable);
    // Focusable and outside-touchable with a background, so a tap outside or the back key closes
    // the popup.
    popup.setFocusable(true);
    popup.setOutsideTouchable(true);
    // Every way of closing restores the down arrow, including a pick, an outside tap or back.
    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        updateOrderArrow(false);
      }
    });

    newestCommentView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Picking the active sort only closes the popup. Any other pick shows progress and
        // requests the first page of that sort; orderType and the label change only when the
        // response arrives.
        if (orderType != ORDER_NEWEST) {
          setProgressVisible(true);
          requestComments(ORDER_NEWEST, 0);
        }
        popup.dismiss();
      }
    });

    praiseCountView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (orderType != ORDER_PRAISE) {
          setProgressVisible(true);
          requestComments(ORDER_PRAISE, 0);
        }
        popup.dismiss();
      }
    });

    replyCountView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (orderType != ORDER_REPLY) {
          setProgressVisible(true);
          requestComments(ORDER_REPLY, 0);
        }
        popup.dismiss();
      }
    });

    // The arrow flips up before the popup drops below the sort label.
    updateOrderArrow(true);
    popup.showAsDropDown(orderTypeView, 0, 0);
  }

  @Override
  protected void onRetry() {
    super.onRetry();
    // A retry reloads the first page with the current sort.
    requestComments(orderType, 0);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate, so no events reach this fragment after it is
    // destroyed.
    EventNotifyCenter.remove(commentCallback);
  }

  /**
   * Lowers the shown count only when removeComment returns true, so an id the adapter does not
   * hold leaves the count unchanged.
   */
  private void onCommentRemoved(long commentId, long relatedId) {
    if (commentAdapter.removeComment(commentId, relatedId)) {
      allCommentCount--;
      refreshCountText();
    }
  }

  @SuppressLint("HandlerLeak")
  private final CallbackHandler commentCallback = new CallbackHandler() {

    // Handles comment-list responses; it ignores any response whose tag is not this instance's
    // requestTag.
    @EventNotifyCenter.MessageHandler(message = 4633)
    public void onRecvGameCommentList(String callbackTag, int orderType,
                                      int dataStart, GameCommentList data) {
      if (!requestTag.equals(callbackTag)) {
        return;
      }
      // The refresh spinner, load-more state and progress bar are cleared for every tagged
      // response, success or failure, so the next pull or scroll can start a new request.
      commentListView.onRefreshComplete();
      loadMoreHelper.reset();
      setProgressVisible(false);
      if (data != null && data.isSucc()) {
        // 回调的排序方式与当前不一致时，以回调为准
        if (ProfileGameCommentListFragment.this.orderType != orderType) {
          // e.g. a response for order 1 relabels the header to 最高点赞 and makes 1 the sort used by
          // later refreshes and load-more.
          setOrderType(orderType);
        }
        // Offset 0 replaces the whole data set, as on first load, refresh or a new sort. Any other
        // offset appends the page to gameCommentData and keeps its start and more values for the
        // next load-more.
        if (dataStart == 0) {
          gameCommentData = data;
          commentAdapter.setComments(data.gameCommentInfos, true);
        } else {
          gameCommentData.gameCommentInfos.addAll(data.gameCommentInfos);
          gameCommentData.start = data.start;
          gameCommentData.more = data.more;
          // Only the new page is passed to the adapter here, with false where the first-page
          // branch passes true.
          commentAdapter.setComments(data.gameCommentInfos, false);
        }
        // Visible items are checked for exposure once the new rows are in the list.
        exposureTracker.checkListView(commentListView.getRefreshableView());
        showContentPage();
      } else {
        // With nothing loaded yet the full failure page appears; otherwise the list stays and a
        // toast shows the server message, or load_error when there is none.
        if (gameCommentData == null) {
          showFailedPage();
        } else {
          String errorMsg = context.getString(R.string.load_error);
          if (data != null && !CollectionUtils.isEmptyString(data.msg)) {
            errorMsg = data.msg;
          }
          ToastUtil.showShortWithContext(context, errorMsg);
        }
      }
    }

    // Handles praise results that carry this instance's tag.
    @EventNotifyCenter.MessageHandler(message = 677)
    public void onRecvCommentPraiseResult(String callbackTag, SimpleBaseInfo info, long commentId) {
      if (!requestTag.equals(callbackTag)) {
        return;
      }
      if (info != null && info.isSucc()) {
        // On success the adapter flips that comment's praise state in place, without reloading the
        // list.
        commentAdapter.togglePraise(commentId);
      } else {
        String defaultError = context.getString(R.string.home_gdetail_praise_comment_err);
        String errorMsg = (info == null || CollectionUtils.isEmptyString(info.msg))
            ? defaultError : info.msg;
        ToastUtil.showShort(errorMsg);
      }
    }

    // Deletion events are not filtered by tag, so any reported removal of a comment shown here
    // updates this list and its count.
    @EventNotifyCenter.MessageHandler(message = 685)
    public void onRecvCommentReplyDeleteResult(long commentId, long replyId) {
      onCommentRemoved(commentId, replyId);
    }
  };
}
