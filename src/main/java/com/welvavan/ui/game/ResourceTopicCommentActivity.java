/*
 * Shows the comments of one topic, loaded from TopicModule in pages of PAGE_SIZE, with results
 * coming back as events to CommentEventHandler rather than as return values. The handler is
 * registered with EventNotifyCenter in onCreate and removed in onDestroy. The fields start,
 * orderType, replyCommentId and the comments list are shared between the UI listeners and the
 * event handlers. Pull-to-refresh and order changes reload from offset 0, and scrolling to the end
 * advances the offset by one page. The bottom input and the reply dialog mirror each other's text,
 * and both submit through submitComment, which posts either a new comment or a reply.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.other.UserAccountStatus;
import com.welvavan.data.topic.TopicCommentInfo;
import com.welvavan.data.topic.TopicCommentItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.userinfo.UserInfoManager;
import com.welvavan.module.EventCodes;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.bbs.AccountStatusHelper;
import com.welvavan.ui.itemadapter.topic.TopicCommentAdapter;
import com.welvavan.utils.ToastUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.widget.dialog.GameCommentReplyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResourceTopicCommentActivity extends HTBaseLoadingActivity {
	public static final String EXTRA_TOPIC_ID = "topic_id";
	public static final String EXTRA_TOPIC_TITLE = "topic_title";
	//排序规则
	public static final int ORDER_ALL = 0;
	public static final int ORDER_LATEST = 1;
	//分页数量
	private static final int PAGE_SIZE = 20;
	/**
	 * Used as the first-page value of start, not as an order; a response that arrives while start
	 * equals it replaces the list instead of appending to it.
	 */
	private static final int SORT_DEFAULT = 0;

	private long topicId;
	private String topicTitle;
	/**
	 * The adapter is built on this exact list, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<TopicCommentItem> comments = new ArrayList<>();
	private CommentEventHandler callbackHandler = new CommentEventHandler();
	private LoadMoreHelper scrollListener;
	private TopicCommentAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Holds the first page's response, and later pages are merged into it; its more field is what
	 * hasMore reads.
	 */
	private TopicCommentInfo commentInfo;
	private GameCommentReplyDialog commentDialog;

	private EditText commentInput;
	private TextView sendButton;
	private RelativeLayout headerView;
	private TextView orderTipText;
	private CheckedTextView orderDefaultCheck;
	private CheckedTextView orderTimeCheck;
	//当前的排序方式
	private int orderType = ORDER_ALL;
	//请求的起始位置
	private int start = SORT_DEFAULT;
	//当前回复的评论ID
	private long replyCommentId = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_topic_comment);
		// Registered before init() issues the first request, so the handler is in place when that
		// response is posted.
		EventNotifyCenter.add(EventCodes.class, callbackHandler);
		init();
	}

	/**
	 * The order matters: the title needs topicTitle, the adapter needs the views, and the
	 * listeners need the adapter and scrollListener.
	 */
	private void init() {
		readIntentExtras();
		bindViews();
		initDialogAndData();
		bindListeners();
		loadComments();
	}

	private void readIntentExtras() {
		topicId = getIntent().getLongExtra(EXTRA_TOPIC_ID, 0);
		topicTitle = getIntent().getStringExtra(EXTRA_TOPIC_TITLE);
	}

	private void bindViews() {
		listView = (PullToRefreshListView) findViewById(R.id.restpcom_lv_comments);
		commentInput = (EditText) findViewById(R.id.restpcom_et_comment);
		sendButton = (TextView) findViewById(R.id.restpcom_tv_send);
		// Inflated against the list's view for layout params but not attached; it is added later
		// as a list header.
		headerView = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.header_res_topic_comment, listView.getRefreshableView(), false);
		orderTipText = (TextView) headerView.findViewById(R.id.restpcom_tv_order_tip);
		orderDefaultCheck = (CheckedTextView) headerView.findViewById(R.id.restpcom_tv_order_default);
		orderTimeCheck = (CheckedTextView) headerView.findViewById(R.id.restpcom_tv_order_time);
	}

	private void initDialogAndData() {
		commentDialog = new GameCommentReplyDialog(this);
		setupTitle();
		setupAdapter();
	}

	private void setupAdapter() {
		adapter = new TopicCommentAdapter(comments);
		scrollListener = new LoadMoreHelper(listView.getRefreshableView());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);
		listView.getRefreshableView().addHeaderView(headerView);
	}

	private void setupTitle() {
		setBackTitle(topicTitle);
		msgTipView.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
	}

	private void bindListeners() {
		scrollListener.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// For example, the second page moves start from 0 to 20; if that page fails, the
				// list handler moves it back.
				start += PAGE_SIZE;
				loadComments();
			}

			@Override
			public boolean hasMore() {
				// Before any response has arrived there is nothing to page through, so the helper
				// is reset and no more pages are reported.
				if (commentInfo == null) {
					scrollListener.reset();
					return false;
				}

				return commentInfo.more > 0;
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// a refresh reloads from the first page
				start = SORT_DEFAULT;
				loadComments();
			}
		});

		adapter.setActionListener(new TopicCommentAdapter.CommentActionListener() {
			@Override
			public void onItemClick(int position) {
				TopicCommentItem comment = comments.get(position);
				// Tapping someone else's comment targets it for a reply and shows "@nick" in the
				// hint. Tapping your own comment only resets the hint and leaves replyCommentId
				// unchanged.
				if (comment.user.getUserID() != UserSessionManager.getInstance().getUserid()) {
					replyCommentId = comments.get(position).commentID;
					String format = "正在回复 @%s";
					String hint = String.format(Locale.CHINA, format, comments.get(position).user.nick);
					commentDialog.setHint(hint);
				} else {
					commentDialog.setHint("请写下你独一无二的评论~");
				}
				// The dialog is seeded with the draft in the input, and afterTextChanged copies
				// edits back, so both show the same text.
				commentDialog.setContent(commentInput.getText());
				commentDialog.showDialog();
			}

			@Override
			public void onPraiseClick(int position) {
				long commentID = comments.get(position).commentID;
				int state = comments.get(position).state;
				// Only the current state is sent here; the praise flag and count change locally
				// only when the success event arrives.
				TopicModule.getInstance().updateCommentState(commentID, state);
			}
		});

		orderTimeCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderType(ORDER_LATEST);
				// setRefreshing fires onRefresh, which resets start to 0 and reloads the list in
				// the new order.
				listView.setRefreshing();
			}
		});
		orderDefaultCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setOrderType(ORDER_ALL);
				listView.setRefreshing();
			}
		});
		commentInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentDialog.setContent(commentInput.getText());
				// Tapping the input itself drops any reply target, so the next send creates a
				// top-level comment.
				if (replyCommentId != 0L) {
					replyCommentId = 0L;
					commentDialog.setHint("请写下你独一无二的评论~");
				}
				commentDialog.showDialog();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitComment(commentInput.getText().toString());
			}
		});

		commentDialog.setListener(new GameCommentReplyDialog.OnCommentSendListener() {
			@Override
			public void afterTextChanged(Editable s) {
				commentInput.setText(s);
			}

			@Override
			public void onSend(Editable inputContent) {
				submitComment(inputContent.toString());
			}
		});
	}

	/**
	 * Only ORDER_ALL and ORDER_LATEST change the tip text; any other value unticks both checks and
	 * leaves the tip as it was.
	 */
	private void setOrderType(int orderType) {
		this.orderType = orderType;
		orderDefaultCheck.setChecked(orderType == ORDER_ALL);
		orderTimeCheck.setChecked(orderType == ORDER_LATEST);
		if (orderType == ORDER_LATEST) {
			orderTipText.setText("最新");
		} else if (orderType == ORDER_ALL) {
			orderTipText.setText("全部");
		}
	}

	private void submitComment(String content) {
		// Length is counted after trimming, so "  abcd " (4 characters) is rejected and "abcde" is
		// accepted.
		if (content.trim().length() < 5) {
			ActivityLauncher.showToastError(this, "内容不能少于5个字符");
			return;
		}
		// When a status is known, the helper decides; a false result stops the submit before any
		// request is made.
		if (UserInfoManager.getInstance().hasAccountStatus()) {
			UserAccountStatus userAccountStatus = UserInfoManager.getInstance().getAccountStatus();
			if (!AccountStatusHelper.showUserStatusDialog(this, userAccountStatus.state, userAccountStatus.msg)) {
				return;
			}
		}
		rightButton.setEnabled(false);
		setProgressText("正在提交");
		// The loading view stays up until the create event's handler hides it.
		setLoadingVisible(true);
		DisplayUtils.hideSoftInput(commentInput);
		if (replyCommentId != 0L) {
			TopicModule.getInstance().updateComment(topicId, replyCommentId, content);
		} else {
			TopicModule.getInstance().createComment(topicId, content);
		}
		StatisticsManager.getInstance().track("click_app_comment_submit");
	}

	private void loadComments() {
		// The account status is fetched on every load, so submitComment checks a recent value.
		UserInfoManager.getInstance().fetchAccountStatus();
		TopicModule.getInstance().requestTopicCommentList(topicId, orderType, start, PAGE_SIZE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the handler stops events from reaching views after the activity is gone.
		EventNotifyCenter.remove(callbackHandler);
	}

	@SuppressLint("HandlerLeak")
	private class CommentEventHandler extends CallbackHandler {
		@EventNotifyCenter.MessageHandler(message = 2305)
		public void onTopicCommentList(long topicId, TopicCommentInfo info) {
			// The refresh indicator and the load-more state are cleared for every response,
			// whether it succeeded or failed.
			listView.onRefreshComplete();
			scrollListener.reset();
			if (info != null && info.isSucc()) {
				// When start is 0 this is a first page, either the initial load or a refresh, so
				// old items are dropped and info becomes the merged record.
				if (start == SORT_DEFAULT) {
					comments.clear();
					commentInfo = info;
				} else {
					commentInfo.comments.addAll(info.comments);
					commentInfo.start = info.start;
					commentInfo.more = info.more;
				}
				// New items are appended in both branches; after clear() this amounts to replacing
				// the list.
				comments.addAll(info.comments);
				adapter.notifyDataSetChanged();
			} else {
				// A failed page keeps the offset where it was, so the same page is asked for again.
				if (start != SORT_DEFAULT) {
					// For example, if start is 40 and the load fails, start goes back to 20, so
					// the next load-more requests offset 40 again.
					start -= PAGE_SIZE;
				}
				// A non-empty message from the server is used if present; otherwise the local
				// string resource is shown.
				String msg = getString(R.string.load_error);
				if (info != null && !CollectionUtils.isNullOrEmpty(info.msg)) {
					msg = info.msg;
				}
				ToastUtils.show(msg);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 2306)
		public void onTopicCommentCreate(long topicId, boolean succeed, SimpleBaseInfo info) {
			// The loading state and the dialog are cleared whether or not the submit succeeded.
			showContent();
			setLoadingVisible(false);
			commentDialog.dismiss();
			if (info != null && info.isSucc()) {
				// On success the list switches to latest order and reloads from offset 0, and the
				// reply target and draft are cleared.
				setOrderType(ORDER_LATEST);
				listView.setRefreshing();
				replyCommentId = 0L;
				commentInput.setText("");
			} else {
				String msg = getString(R.string.home_gdetail_comment_create_err);
				if (info != null && !CollectionUtils.isNullOrEmpty(info.msg)) {
					msg = info.msg;
				}
				ToastUtils.show(msg);
			}
		}

		@EventNotifyCenter.MessageHandler(message = 2307)
		public void onTopicCommentPraise(long commentID, SimpleBaseInfo info) {
			if (info == null || !info.isSucc()) {
				String msg = getString(R.string.home_gdetail_praise_comment_err);
				if (info != null && !CollectionUtils.isNullOrEmpty(info.msg)) {
					msg = info.msg;
				}
				ToastUtils.show(msg);
				return;
			}
			// Linear search by id; if the comment is no longer in the list, for example after a
			// refresh, the event is ignored.
			int position = -1;
			for (int i = 0; i < comments.size(); i++) {
				if (comments.get(i).commentID == commentID) {
					position = i;
					break;
				}
			}
			if (position == -1) {
				return;
			}
			TopicCommentItem comment = comments.get(position);
			// Flips the local flag and moves the count by one, matching the state change the
			// server confirmed.
			if (comment.isPraise()) {
				comment.setPraise(false);
				comment.praiseCount--;
			} else {
				comment.setPraise(true);
				comment.praiseCount++;
			}
			adapter.notifyDataSetChanged();
		}
	}
}
