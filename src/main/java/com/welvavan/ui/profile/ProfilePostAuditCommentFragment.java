/*
 * Lists post comments that failed review in a pull-to-refresh list, loaded 20 at a time through
 * TopicRequests. Responses come back later to auditCallback, which is registered in onCreate and
 * removed in onDestroy; only responses carrying this instance's requestTag are handled. auditList
 * accumulates every loaded page, and after each response it refills commentItems, the list the
 * adapter was built on. Tapping an item opens a menu that copies the comment text or opens its
 * topic.
 */
package com.welvavan.ui.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.PostCommentAuditList;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.dialog.MenuDialog;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.profile.ProfileCommentItemAdapter;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;

/**
 * 个人中心-帖子评论列表页（未通过）
 */
public class ProfilePostAuditCommentFragment extends BaseLoadingFragment {

  /**
   * 每页请求数量
   */
  public static final int PAGE_SIZE = 20;

  /**
   * Set in onCreate and used for the adapter, the menu, navigation and toasts.
   */
  private Activity activity;
  protected PullToRefreshListView listView;
  protected LoadMoreHelper loadMoreHelper;
  protected ProfileCommentItemAdapter commentAdapter;
  /**
   * The adapter's backing list. It is cleared and refilled in place and never replaced, so the
   * adapter keeps seeing the same list.
   */
  private ArrayList<Object> commentItems = new ArrayList<>();
  /**
   * Null until the first successful first-page response; afterwards it holds every loaded comment
   * plus the latest page's start and more values.
   */
  private PostCommentAuditList auditList;
  /**
   * Holds the most recently shown menu, which the menu listener dismisses on a pick.
   */
  private MenuDialog menuDialog;
  /**
   * Time-based tag sent with each request and compared in the callback, so responses for other
   * listeners are ignored.
   */
  private String requestTag = String.valueOf(System.currentTimeMillis());
  private TextView emptyTipView;


  public static ProfilePostAuditCommentFragment newInstance() {
    return new ProfilePostAuditCommentFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    EventNotifyCenter.add(StatusCodes.class, auditCallback);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_topic_list, container, false);
    bindViews(view);
    initList();

    // 默认加载第一页
    loadFirstPage();
    setTitleBarVisible(false);
    showLoadingPage();

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventNotifyCenter.remove(auditCallback);
  }

  private void bindViews(View parent) {
    // The list must be bound first, because LoadMoreHelper is built on its inner ListView.
    listView = parent.findViewById(R.id.list);
    // 初始化加载更多
    loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
    // 个人中心不显示悬浮按钮
    parent.findViewById(R.id.btn_start_publish_topic).setVisibility(View.GONE);
    parent.findViewById(R.id.btn_top).setVisibility(View.GONE);

    // Shown or hidden after each successful response, depending on whether any comments are
    // loaded.
    emptyTipView = parent.findViewById(R.id.tv_no_resource_tip);
  }

  private void initList() {
    // Built on commentItems, so every update goes through that list followed by
    // notifyDataSetChanged.
    commentAdapter = new ProfileCommentItemAdapter(activity, commentItems, true);
    listView.setAdapter(commentAdapter);
    listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh asks for offset 0, which makes the callback replace auditList instead of
        // appending to it.
        requestAuditComments(0);
      }
    });
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter, which counts any header rows the
        // pull-to-refresh list adds, so the position maps to the tapped item.
        final CommentItem item = (CommentItem) parent.getAdapter().getItem(position);
        if (item == null) return;

        showCommentMenu(item);
      }
    });

    loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

      @Override
      public boolean hasMore() {
        // Before any data is loaded, paging is reported as finished and the helper is reset.
        if (auditList == null) {
          loadMoreHelper.reset();
          return false;
        }
        return auditList.more > 0;
      }

      @Override
      public void onLoadMore() {
        // The next offset is the start value from the last successful response.
        requestAuditComments(auditList.start);
      }
    });
    listView.setOnScrollListener(loadMoreHelper);

  }

  private void loadFirstPage() {
    requestAuditComments(0);
  }

  /**
   * Builds a new two-item menu each time; the listener closes over the tapped comment.
   */
  private void showCommentMenu(final CommentItem item) {
    MenuDialog.ItemClickListener listener = new MenuDialog.ItemClickListener() {
      @Override
      public void onItemSelected(int menuId) {
        if (menuDialog == null) {
          return;
        }
        menuDialog.dismiss();
        // Menu ids are ordinals of UtilsMenu.MENU_VALUE, the same values used when the items are
        // built below, so both sides must keep using those constants.
        if (menuId == UtilsMenu.MENU_VALUE.COPY_TEXT.ordinal()) {
          // 复制全文
          DeviceUtils.copyToClipboard(item.getText());
          ToastUtil.showShortResource(R.string.copy_success);
        } else if (menuId == UtilsMenu.MENU_VALUE.VIEW_TOPIC.ordinal()) {
          // 查看话题详情
          TopicItem topicItem = item.getTopicItem();
          // A comment without a topic does nothing on the view-topic pick.
          if (topicItem == null) {
            return;
          }
          // When present, the comment's category title is copied onto the topic item before the
          // detail page opens.
          if (item.getTopicCategory() != null) {
            topicItem.setCategoryName(item.getTopicCategory().getTitle());
          }
          // The detail page opens in audio mode when the topic has a non-empty voice value.
          boolean isAudio = !CollectionUtils.isEmptyString(topicItem.getVoice());
          Navigator.openTopicDetail(activity, topicItem.getPostID(), isAudio);
          // The category view is recorded with the topic's category id, or with 0 when the topic
          // has no category.
          if (topicItem.getCategory() != null) {
            StatisticsManager.getInstance().trackCategoryView(topicItem.getCategory().getCategoryID());
          } else {
            StatisticsManager.getInstance().trackCategoryView(0L);
          }
        }
      }
    };
    final int textColor = ThemeUtils.getColorFromAttr(activity, R.attr.normalPrimaryGreen);
    ArrayList<Object> items = new ArrayList<>();
    items.add(new MenuDialog.MenuItem2("复制全文", UtilsMenu.MENU_VALUE.COPY_TEXT.ordinal(), textColor));
    items.add(new MenuDialog.MenuItem2("查看话题", UtilsMenu.MENU_VALUE.VIEW_TOPIC.ordinal(), textColor));

    menuDialog = new MenuDialog(activity, listener, ThemeUtils.isNightMode(), 1);
    menuDialog.setItems(items);
    menuDialog.show(null);
  }


  /**
   * 请求未通过的评论列表
   *
   * @param start 起始位置
   */
  private void requestAuditComments(int start) {
    // Only the offset and page size vary; the request carries no user id.
    TopicRequests.getInstance().requestPostCommentAuditList(requestTag, start, PAGE_SIZE);
  }

  @SuppressLint("HandlerLeak")
  private CallbackHandler auditCallback = new CallbackHandler() {

    @EventNotifyCenter.MessageHandler(message = 4638)
    public void onRecvAuditCommentList(String callbackTag, int dataStart, PostCommentAuditList data) {
      if (!requestTag.equals(callbackTag)) {
        return;
      }
      // The spinner and load-more state are cleared on every tagged response, success or failure.
      listView.onRefreshComplete();
      loadMoreHelper.reset();
      if (data != null && data.isSucc()) {
        // A non-zero offset appends the page to auditList and takes its start and more values;
        // offset 0 replaces auditList entirely, as on first load and refresh.
        if (dataStart != 0) {
          auditList.comments.addAll(data.comments);
          auditList.start = data.start;
          auditList.more = data.more;
        } else {
          auditList = data;
        }
        // The whole accumulated list is copied in every time, e.g. after two pages of 20 all 40
        // comments are copied into commentItems.
        commentItems.clear();
        commentItems.addAll(auditList.comments);
        commentAdapter.notifyDataSetChanged();

        if(CollectionUtils.isEmptyCollection(commentItems)){
          emptyTipView.setVisibility(View.VISIBLE);
          emptyTipView.setText("空空如也");
        }else{
          emptyTipView.setVisibility(View.GONE);
        }

        // The content page is shown only while getPageState() returns 0; otherwise the current
        // page state is kept.
        if (getPageState() == 0) {
          showContentPage();
        }
      } else {
        // With page state 0 the full failure page appears; otherwise a toast shows the server
        // message, or network_error_and_try when there is none.
        if (getPageState() == 0) {
          showFailedPage();
        } else {
          String msg = data != null && CollectionUtils.isNotEmptyString(data.msg) ? data.msg
              : activity.getString(R.string.network_error_and_try);
          ToastUtil.showShortWithContext(activity, msg);
        }
      }
    }
  };
}
