/*
 * Wraps a CommentCuzLayout as a scrollable tab showing the comments for one app id, with a sort
 * value that event messages and a returned activity result can switch. The game id and sort come
 * from the arguments on first creation and from saved state after recreation. Messages from
 * EventNotifyCenter switch the sort between 0 and 1, deliver a SubscribeDetail whose colours are
 * applied when its appid matches, and show report toasts tagged with this instance's reportTag. A
 * detail that arrives before the view exists is stored and applied in onCreateView. The scroll
 * hooks used by the host forward to the layout's inner ListView.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.BbsResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ColorValidator;
import com.welvavan.framework.base.utils.ToastHelper;
import com.welvavan.logger.Logger;
import com.welvavan.module.MessageIds;
import com.welvavan.module.area.SubscribeDetail;
import com.welvavan.ui.base.ScrollableFragment;

public class SubscribeCommentCuzFragment extends ScrollableFragment {

    /**
     * Also returned as the tab name by getTabName.
     */
    public static final String TAG = "ResourceCommentCuzFragment";

    public static final String TITLE = "评论";
    public static final String EXTRA_GAME_ID = "GAME_ID";
    public static final String EXTRA_GAME_COMMENT_SORT = "GAME_COMMENT_SORT";

    private CommentCuzLayout commentLayout;

    private PullToRefreshListView listView;
    private SubscribeDetail subscribeDetail;

    private long gameId;
    /**
     * Holds 0 or 1. Message 1537 sets it to 0, while message 1538 and a posted comment set it to
     * 1.
     */
    private int commentSort = 0;
    /**
     * Set to the millisecond time when the instance is constructed and passed to the layout. Only
     * message 600 events carrying this tag are shown, and since it is not saved, a recreated
     * fragment gets a new tag.
     */
    private String reportTag = String.valueOf(System.currentTimeMillis());

    public static SubscribeCommentCuzFragment newInstance(long appId, int gameCommentSort) {
        Bundle args = new Bundle();
        args.putLong(EXTRA_GAME_ID, appId);
        args.putInt("arg.Color", BbsResources.color.act_person_gray);
        args.putInt(EXTRA_GAME_COMMENT_SORT, gameCommentSort);

        SubscribeCommentCuzFragment fragment = new SubscribeCommentCuzFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment reads its arguments. A recreated one reads the values saved in
        // onSaveInstanceState, with the sort defaulting to 0 when absent.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            gameId = args.getLong(EXTRA_GAME_ID);
            commentSort = args.getInt(EXTRA_GAME_COMMENT_SORT);
        } else {
            gameId = savedInstanceState.getLong(EXTRA_GAME_ID);
            commentSort = savedInstanceState.getInt(EXTRA_GAME_COMMENT_SORT, 0);
        }
        EventNotifyCenter.add(MessageIds.class, notifyHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new layout is built on each view creation using the current gameId and commentSort.
        commentLayout = new CommentCuzLayout(getActivity(), getActivity(), gameId, "", commentSort, reportTag);

        listView = (PullToRefreshListView) commentLayout.findViewById(BbsResources.id.list);
        // Applies colours from a detail received before the view existed. It does nothing while no
        // detail has arrived.
        setSubscribeDetail(subscribeDetail);

        return commentLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // commentLayout is still null if the view was never created.
        if (commentLayout != null) {
            commentLayout.removeListener();
        }

        EventNotifyCenter.remove(notifyHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_GAME_ID, gameId);
        outState.putInt(EXTRA_GAME_COMMENT_SORT, commentSort);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 545:
                // Only an OK result that carries data is read. A status of 0, which is also the
                // default when the extra is absent, switches to sort 1 and passes false to
                // setFlag, whereas the message handlers pass true.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int status = data.getIntExtra("COMMENT_STATUS", 0);
                    // a new comment was posted: switch to the by-time ordering
                    if (status == 0) {
                        commentSort = 1;
                        commentLayout.setFlag(commentSort, false);
                    }
                }
                break;
        }
    }

    @Override
    public CharSequence getTitle(Resources resources) {
        return TITLE;
    }

    @Override
    public String getTabName() {
        return TAG;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // View.canScrollVertically needs API 14. Below that level, and whenever the list or its
        // inner view is missing, the fragment reports that it cannot scroll.
        if (Build.VERSION.SDK_INT >= 14) {
            return listView != null && listView.getRefreshableView() != null ?
                    listView.getRefreshableView().canScrollVertically(direction) : false;
        }
        return false;
    }

    @Override
    public void onFlingOver(int dy, long duration) {
        if (listView != null && listView.getRefreshableView() != null) {
            // Passes the remaining fling to the inner list as dy pixels over the duration narrowed
            // to int milliseconds.
            listView.getRefreshableView().smoothScrollBy(dy, (int) duration);
        }
    }

    public void setColors(int backgroundColorPressed,
                          int fontColor1st, int fontColor2nd, int separatorColor, int backgroundColorQuote) {
        // Colours set before the view exists are dropped, but setSubscribeDetail stores the detail
        // and onCreateView reapplies it.
        if (commentLayout != null) {
            commentLayout.applyColorScheme(backgroundColorPressed, fontColor1st, fontColor2nd, separatorColor, backgroundColorQuote);
        }
    }

    private void applyDetailColors(SubscribeDetail data) {
        // All five gameinfo colours must validate, or nothing is applied and a warning is logged.
        // Only the pressed background has a fallback.
        if (!ColorValidator.isValid(data.gameinfo.backgroundColor) ||
                !ColorValidator.isValid(data.gameinfo.fontColor1st) ||
                !ColorValidator.isValid(data.gameinfo.fontColor2nd) ||
                !ColorValidator.isValid(data.gameinfo.separatorColor) ||
                !ColorValidator.isValid(data.gameinfo.backgroundColorQuote)) {
            Logger.w(TAG, "invalid color backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) separatorColor(%s) backgroundColorQuote(%s)",
                    data.gameinfo.backgroundColor, data.gameinfo.fontColor1st, data.gameinfo.fontColor2nd, data.gameinfo.separatorColor, data.gameinfo.backgroundColorQuote);
            return;
        }

        int backgroundColorPressed =
                !ColorValidator.isValid(data.backgroundColorPressed) ? Color.parseColor("#33000000") : Color.parseColor(data.backgroundColorPressed);
        int fontColor1st = Color.parseColor(data.gameinfo.fontColor1st);
        int fontColor2nd = Color.parseColor(data.gameinfo.fontColor2nd);
        int separatorColor = Color.parseColor(data.gameinfo.separatorColor);
        int backgroundColorQuote = Color.parseColor(data.gameinfo.backgroundColorQuote);
        setColors(backgroundColorPressed, fontColor1st, fontColor2nd, separatorColor, backgroundColorQuote);
    }

    public void setSubscribeDetail(SubscribeDetail data) {
        // The detail is always stored, but colours are applied only when both the view and the
        // detail exist.
        subscribeDetail = data;

        if (commentLayout != null && subscribeDetail != null) {
            applyDetailColors(data);
        }
    }

    private CallbackHandler notifyHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1537)
        public void onRecvDefault() {
            if (commentLayout != null) {
                commentSort = 0;
                // Passing true to setFlag here differs from the activity-result path, which passes
                // false.
                commentLayout.setFlag(commentSort, true);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1538)
        public void onRecvSorting() {
            if (commentLayout != null) {
                commentSort = 1;
                commentLayout.setFlag(commentSort, true);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvSubscribeDetail(boolean succ, SubscribeDetail data) {
            // Requires success, non-null data and non-null gameinfo. A detail for a different
            // appid is logged and ignored.
            if (succ && data != null && data.gameinfo != null) {
                if (data.gameinfo.appid == gameId) {
                    setSubscribeDetail(data);
                } else {
                    Logger.d(TAG, "onRecvSubscribeDetail gameId not match");
                }
            } else {
                Logger.e(TAG, "onRecvSubscribeDetail fail, detail = " + data);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean result, String msg) {
            // Reports from other instances carry other tags and are skipped. The message is shown
            // whatever the result flag is.
            if (!reportTag.equals(tag)) {
                return;
            }
            ToastHelper.show(getActivity(), msg);
        }
    };
}
