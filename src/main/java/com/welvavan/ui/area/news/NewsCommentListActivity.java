/*
 * Shows the comments for one news item, whose id comes from the launching intent, in a
 * pull-to-refresh list, and lets a logged-in user post a comment or reply and open a reply or
 * report menu on any comment. Requests go out through NewsManager and ProfileModule, and their
 * results come back through callbackHandler, which is registered with EventNotifyCenter in
 * onCreate and removed in onDestroy. Loaded pages collect in commentResult, which feeds the
 * adapter and LoadMoreHelper's paging and is saved to the instance state. Reply state is set from
 * the comment menu and cleared when the keyboard hides.
 */
package com.welvavan.ui.area.news;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.AccountManager;
import com.welvavan.data.other.UserAccountStatus;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.InputMethodUtils;
import com.welvavan.framework.base.widget.KeyboardResizeLayout;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.welvavan.module.ModuleNotifications;
import com.welvavan.module.news.NewsCommentItem;
import com.welvavan.module.news.NewsCommentResult;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.bbs.AccountStatusHelper;
import com.welvavan.ui.itemadapter.news.NewsCommentItemAdapter;
import com.welvavan.utils.ActivityHooks;
import com.welvavan.utils.LoadMoreHelper;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.ToastUtils;

public class NewsCommentListActivity extends HTBaseLoadingActivity
{

    /**
     * Only used as the threshold that decides whether a list response is appended or replaces the
     * current list.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Enforced by commentTextWatcher, which cuts longer input down to this many chars.
     */
    private static final int MAX_COMMENT_LENGTH = 100;
    private static final String STATE_RESOURCE_DATA = "RESOURCE_DATA";
    public static final String EXTRA_NEWS_ID = "NEWS_ID";

    private Activity activity;
    /**
     * The creation time of this instance is sent with report requests, so onCompliant only reacts
     * to reports made from this screen.
     */
    private String requestTag = String.valueOf(System.currentTimeMillis());
    private EditText commentInput;
    private View sendButton;

    private PullToRefreshListView commentListView;
    private NewsCommentItemAdapter commentAdapter;
    /**
     * Starts empty so the adapter can be built before any response arrives; a first-page response
     * replaces it and later pages are appended to it.
     */
    private NewsCommentResult commentResult = new NewsCommentResult();
    private LoadMoreHelper loadMoreHelper;

    /**
     * When true, submitComment sends replyTarget's commentID as the parent comment; otherwise it
     * sends 0.
     */
    private boolean replyMode = false;
    private NewsCommentItem replyTarget;
    private KeyboardResizeLayout keyboardLayout;
    private boolean keyboardShown;
    /**
     * Stays 0 when the intent has no id, and onCreate then skips the first load.
     */
    private long newsId;

    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            int tempLen = temp.length();
            // Pasting text that makes 130 chars keeps the first 100 and puts the caret at the end.
            // The setText call runs this watcher again, but the length is then 100, so it does not
            // loop.
            if (tempLen > MAX_COMMENT_LENGTH) {
                commentInput.setText(temp.substring(0, MAX_COMMENT_LENGTH));
                commentInput.setSelection(MAX_COMMENT_LENGTH);
            }
        }
    };

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1026)
        public void onRecvNewsCommentList(boolean succ, NewsCommentResult info) {
            // Called on success and failure alike, so the pull-to-refresh indicator always stops.
            commentListView.onRefreshComplete();
            if (succ && commentAdapter != null) {
                loadMoreHelper.reset();
                if (getLoadingState() == 0) {
                    showContent();
                }

                // a later page is appended, the first page replaces the list
                if (info.start > PAGE_SIZE) {
                    commentResult.start = info.start;
                    commentResult.more = info.more;
                    commentResult.list.addAll(info.list);
                } else {
                    // The response object itself is kept, so later pages are added to its list.
                    commentResult = info;
                }
                commentAdapter.updateItems(commentResult.list, true);
            } else {
                // On failure, an empty view is shown while the loading state is 0; otherwise a
                // toast appears and the current list stays.
                loadMoreHelper.showError();
                if (getLoadingState() == 0) {
                    showEmpty();
                } else {
                    ActivityLauncher.showToastError(activity, getResources().getString(R.string.loading_failed_please_retry));
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onRecvCommentCreate(boolean succ, String msg, String context) {
            // Matches the tag that submitComment passes to replyNewsComment, so results of posts
            // made elsewhere are ignored.
            if (context.equals("NewsCommentListActivity")) {
                // Re-enables the button that submitComment disabled and hides the progress view,
                // on success and on failure.
                sendButton.setEnabled(true);
                setLoadingVisible(false);
                if (succ) {
                    // Starting a refresh calls onRefresh, which asks for offset 0 again, so the
                    // new comment shows up in a freshly replaced list.
                    commentListView.setRefreshing();
                    ActivityLauncher.showToastSuccess(NewsCommentListActivity.this, msg);
                    StatisticsManager.getInstance().logEvent("click_news_detail_send_comment_success");
                } else {
                    ActivityLauncher.showToastError(NewsCommentListActivity.this, "评论失败！");
                    StatisticsManager.getInstance().logEvent("click_news_detail_send_comment_failed");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean succ, String msg) {
            if (requestTag.equals(tag)) {
                ToastUtils.showToast(activity, msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_comment);
        sendButton = findViewById(R.id.send_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountManager.getInstance().isLoggedIn()) {
                    submitComment();
                } else {
                    ActivityLauncher.openLogin(NewsCommentListActivity.this);
                }
            }
        });
        keyboardLayout = (KeyboardResizeLayout) findViewById(R.id.root);
        keyboardLayout.setOnKeyboardListener(new KeyboardResizeLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardStateChanged(boolean show) {
                keyboardShown = show;
                // When the keyboard hides, any pending reply is dropped and the default hint is
                // restored, so the next send is a plain comment.
                if (!keyboardShown) {
                    commentInput.clearFocus();
                    commentInput.setHint(getResources().getString(R.string.comment_hint1));
                    replyMode = false;
                }
            }
        });

        // This has to come before initCommentList, which passes activity to the adapter.
        this.activity = this;
        // Registered before any request is sent so that no list or post result is missed.
        EventNotifyCenter.add(ModuleNotifications.class, callbackHandler);
        StatisticsManager.getInstance().logEvent("enter_news_comment_page");
        newsId = getIntent().getLongExtra(EXTRA_NEWS_ID, 0);
        setupTitleBar();
        initCommentList();
        if (savedInstanceState == null) {
            // With no news id there is nothing to load. This return also skips the ActivityHooks
            // call and the account status request below.
            if (newsId == 0) {
                return;
            }
            com.welvavan.module.news.NewsManager.getInstance().requestNewsComments(0, newsId);
            showLoading();
        } else {
            // A recreated activity shows the saved comments without sending a new request.
            commentResult = savedInstanceState.getParcelable(STATE_RESOURCE_DATA);
            commentAdapter.updateItems(commentResult.list, true);
        }
        ActivityHooks.onCreate(this);
        // Fetches the account status that submitComment checks before posting.
        com.welvavan.manager.userinfo.UserInfoManager.getInstance().requestAccountStatus();
    }

    private void submitComment() {
        String commentStr;
        if (commentInput.getText() == null) {
            commentStr = "";
        } else {
            commentStr = commentInput.getText().toString();
        }
        // Trimmed text under 5 chars is rejected, so "  ab  " (2 chars after trimming) fails. The
        // full untrimmed text is what gets sent.
        if (commentStr.trim().length() < 5) {
            ActivityLauncher.showToastError(this, "内容不能少于5个字符");
        } else {
            // If no account status has arrived yet, the post goes ahead without the check. If the
            // status dialog helper returns false, nothing is sent.
            if (com.welvavan.manager.userinfo.UserInfoManager.getInstance().hasAccountStatus()) {
                UserAccountStatus status = com.welvavan.manager.userinfo.UserInfoManager.getInstance().getAccountStatus();
                if (!AccountStatusHelper.showUserStatusDialog(this, status.state, status.msg)) {
                    return;
                }
            }
            // The button stays disabled until the message 1027 handler turns it back on, which
            // blocks a second send while one is pending.
            sendButton.setEnabled(false);
            setProgressText("正在提交");
            setLoadingVisible(true);
            com.welvavan.module.news.NewsManager.getInstance().replyNewsComment(newsId, replyMode ? replyTarget.commentID : 0, commentStr, "NewsCommentListActivity");
            // The input is cleared as soon as the request is sent, before its result is known.
            commentInput.setText("");
            DisplayUtils.hideKeyboard(commentInput);
        }
    }

    private void setupTitleBar() {
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("评论");
    }

    private void initCommentList() {
        commentInput = (EditText) findViewById(R.id.et_comment);
        commentInput.addTextChangedListener(commentTextWatcher);
        commentListView = (PullToRefreshListView) findViewById(R.id.comment_list);
        commentAdapter = new NewsCommentItemAdapter(activity, commentResult.list, false);
        commentListView.setAdapter(commentAdapter);
        // A tap on any comment opens the reply/report menu for that item.
        commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsCommentItem item = (NewsCommentItem) parent.getAdapter().getItem(position);
                if (item != null) {
                    showCommentMenu(item);
                }
            }
        });
        commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh always starts again from offset 0, and the list handler then
                // replaces the list.
                com.welvavan.module.news.NewsManager.getInstance().requestNewsComments(0, newsId);
            }
        });

        // Watches the inner ListView. It is installed as its scroll listener at the end of this
        // method, and asks hasMore before it calls onLoadMore.
        loadMoreHelper = new LoadMoreHelper(commentListView.getRefreshableView());
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Passes the start of the last response as the offset for the next page.
                int start = commentResult == null ? 0 : commentResult.start;
                com.welvavan.module.news.NewsManager.getInstance().requestNewsComments(start, newsId);
            }

            @Override
            public boolean hasMore() {
                // Can be null only if a restored bundle had no saved result. In that case paging
                // is reset and reports nothing more to load.
                if (commentResult == null) {
                    loadMoreHelper.reset();
                    return false;
                }
                return commentResult.more > 0;
            }
        });

        commentListView.setOnScrollListener(loadMoreHelper);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate rebuild the list from this bundle instead of fetching it again.
        outState.putParcelable(STATE_RESOURCE_DATA, commentResult);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so the handler, which holds this activity's views, is not called after
        // destruction.
        EventNotifyCenter.remove(callbackHandler);
        if (commentInput != null) {
            commentInput.removeTextChangedListener(commentTextWatcher);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the keyboard is up, the first touch that reaches the activity closes it and
        // consumes the event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && keyboardShown) {
            commentInput.clearFocus();
            InputMethodUtils.hideSoftInput(this, commentInput);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void showCommentMenu(final NewsCommentItem item) {
        CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener menuListener = new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int inIndex, Object object) {
                commentMenuDialog.dismiss();
                if (inIndex == UtilsMenu.MENU_VALUE.REPLY.ordinal()) {
                    // Replying to one's own comment is refused by comparing the logged-in user id
                    // with the comment author's id.
                    if (AccountManager.getInstance().getUserid() == item.user.userID) {
                        ToastUtils.showToast(activity, "亲，不能回复自己！");
                    } else {
                        replyTarget = item;
                        replyMode = true;
                        commentInput.setHint("回复：" + item.user.nick);
                        commentInput.requestFocus();
                        // The keyboard is opened after a 300 ms delay, after the menu dialog has
                        // been dismissed.
                        DisplayUtils.showKeyboardDelayed(commentInput, 300L);
                    }
                } else if (inIndex == UtilsMenu.MENU_VALUE.REPORT_COMMENT.ordinal()) {
                    showReportMenu(item);
                }
            }
        };
        // A new menu is built only when none is showing, so quick repeated taps do not stack
        // dialogs.
        if (commentMenuDialog == null || !commentMenuDialog.isShowing()) {
            commentMenuDialog = UtilsMenu.createCommentMenu(activity, menuListener);
            commentMenuDialog.setSelectedIndex(-1); // not set selected item
            commentMenuDialog.show(null, null);
        }
    }

    /**
     * The menu listeners read these fields to dismiss their dialog. Each field is set to the new
     * dialog before it is shown, so it is set by the time a listener runs.
     */
    private CommonMenuDialog commentMenuDialog = null;
    private CommonMenuDialog reportMenuDialog  = null;

    private void showReportMenu(final NewsCommentItem item) {

        CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener menuListener = new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int inIndex, Object object) {
                reportMenuDialog.dismiss();
                // The custom complaint opens the report screen for this comment. Any other index
                // is sent directly as the report reason, and its result comes back through the
                // message 600 handler, which filters on requestTag.
                if (inIndex == UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value()) {
                    ActivityLauncher.openBbsReport(activity, item.commentID, 8);
                } else {
                    com.welvavan.module.profile.ProfileModule.getInstance().reportComment(requestTag, item.commentID, inIndex);
                }
            }
        };

        reportMenuDialog = UtilsMenu.createComplaintMenu(activity, false, menuListener);
        reportMenuDialog.setSelectedIndex(-1); // not set selected item
        reportMenuDialog.show(null, null);
    }

}
