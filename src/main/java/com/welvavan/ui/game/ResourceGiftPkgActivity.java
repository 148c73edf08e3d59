/*
 * Shows one game's gift packages in a pull-to-refresh list and reports to the calling screen
 * whether a gift was claimed. onCreate registers callbackHandler with EventNotifyCenter and reads
 * its arguments from saved state or the intent. It then builds the adapter and requests the list
 * under requestTag; onDestroy unregisters the handler. Message 556 delivers the list, which is
 * reordered so entries with giftRemain 0 go last. Message 557 delivers a claim result that updates
 * the matching entry. The activity result always holds KEY_HAD_GET_GIFT, which becomes true once
 * the adapter reports a received gift and survives recreation through giftGot.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GameGiftCode;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.area.GiftsInfo;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.GameGiftPkgAdapter;
import com.welvavan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 资源页礼包
 */
public class ResourceGiftPkgActivity extends HTBaseLoadingActivity {

    private static final String TAG = "ResourceGiftPkgCuzActivity";

    /**
     * Serves two roles: it is the extra in the result intent built by setGiftGotResult, and the
     * flag saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String KEY_HAD_GET_GIFT = "hadGetGameGift";
    /**
     * These keys serve both as intent extra names and as saved-state keys, so restoreArguments
     * reads the same names from either source.
     */
    public static final String KEY_GAME_DETAIL = "GAME_DETAIL";
    public static final String KEY_TONGJI_PAGE = "TONGJI_PAGE";
    public static final String KEY_RESOURCE_SEARCH_KEY = "RESOURCE_SEARCH_KEY";
    public static final String KEY_APP_BOOK_CHANNEL = "APP_BOOK_CHANNEL";

    /**
     * Must carry gameinfo, because requestGiftList and the failure log both dereference
     * gameDetail.gameinfo.appid.
     */
    private GameDetail gameDetail;

    private String tongjiPage;
    private String resourceSearchKey;
    private int appBookChannel;

    private PullToRefreshListView listView;
    private GameGiftPkgAdapter adapter;

    /**
     * The creation time in milliseconds, as text. It is passed with every request and to the
     * adapter, so the handlers below can tell this instance's replies from others arriving on the
     * same message ids.
     */
    private final String requestTag = String.valueOf(System.currentTimeMillis());

    /**
     * Its annotated methods are called by EventNotifyCenter only while registered, which is from
     * onCreate until onDestroy.
     */
    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {

        // Reloads the list whenever message 545 arrives, with no tag check.
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            requestGiftList();
        }

        /**
         * 领取礼包结果
         */
        @EventNotifyCenter.MessageHandler(message = 557)
        public void onRecvGiftCode(String tag, GameGiftCode giftCode, int infoId) {

            // 收到领取结果
            boolean isSuccess = giftCode != null && giftCode.isSucc();

            // The marking loop below runs for replies under any tag, so a claim made elsewhere
            // still updates a matching entry here. Only the code display and the toast are limited
            // to this instance's requestTag.
            int lenad = adapter.getCount();
            // 先找到对应的礼包，标明已经领取
            if (isSuccess) {
                for (int i = 0; i < lenad; i++) {
                    GiftPkgInfo giftPkgInfo = (GiftPkgInfo) adapter.getItem(i);
                    if (giftPkgInfo.id == infoId) {
                        // A fresh claim with a code number other than "0" marks the entry as
                        // taken. For giftType 0 it also lowers the count; for example, giftRemain
                        // 3 becomes 2, while giftRemain 0 stays 0.
                        if (giftPkgInfo.isGet == 0 && !"0".equals(giftCode.codenum)) {
                            giftPkgInfo.isGet = 1;
                            // 表示领取成功，礼包数量减1,但是前提是礼包数量不是0
                            if (giftPkgInfo.giftRemain > 0 && giftPkgInfo.giftType == 0) {
                                giftPkgInfo.giftRemain = giftPkgInfo.giftRemain - 1;
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                        // Reached when the entry was already taken or the code number is "0". Only
                        // the second case changes anything: the gift is treated as run out, and
                        // giftType 0 entries get giftRemain 0.
                        if (giftPkgInfo.isGet == 0) {
                            // 未拿到礼包码，视为已领完
                            if (giftPkgInfo.giftType == 0) {
                                giftPkgInfo.giftRemain = 0;
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }

            // For this instance's own requests, the adapter's loading state is cleared. It then
            // shows the code, or a toast with the server message (or a fixed fallback text when
            // giftCode is null).
            if (requestTag.equals(tag)) {
                adapter.showLoading(false);
                if (isSuccess) {
                    adapter.showGiftCode(giftCode.codenum);
                } else {
                    ToastUtil.showShort(giftCode != null ? giftCode.msg : "领取失败,请重试！");
                }
            }
        }

        // 礼包信息
        @EventNotifyCenter.MessageHandler(message = 556)
        public void onRecvGiftInfo(String tag, boolean isSucc, GiftsInfo info, String msg) {

            // Replies under another tag are dropped before anything else, including stopping the
            // refresh indicator.
            if (!requestTag.equals(tag)) {
                return;
            }

            // Stops the pull-to-refresh indicator on both success and failure.
            listView.onRefreshComplete();
            if (isSucc) {
                List<GiftPkgInfo> list = new ArrayList<>();
                List<GiftPkgInfo> güList = new ArrayList<>();

                // 已领完的礼包排在后面
                for (int index = 0; index < CollectionUtils.sizeOf(info.giftlist); ++index) {
                    GiftPkgInfo bean = info.giftlist.get(index);

                    if (bean.giftRemain == 0) {
                        list.add(bean);
                    } else {
                        güList.add(bean);
                    }
                }
                if (!CollectionUtils.isEmptyCollection(list)) {
                    güList.addAll(list);
                }
                adapter.setGiftList(güList, true);
                // An empty result, including no entries at all, switches to the empty view.
                if (CollectionUtils.isEmptyCollection(güList)) {
                    showEmpty();
                } else {
                    showContent();
                }
            } else {
                // On failure, the screen switches to the empty view only when getLoadingState()
                // returns 0; in other states it is left as it is.
                Logger.error(this, "onRecvGiftInfo no recv, info = " + gameDetail.gameinfo.appid);
                if (getLoadingState() == 0) {
                    showEmpty();
                }
                // Shows info.msg when a GiftsInfo came back, otherwise a fixed fallback text.
                ToastUtil.showShort((info == null) ? "出错了，请联系客服！" : info.msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_gift_pkg);

        // Registered before fetchData sends the first request, so the handler is in place for the
        // reply.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // Must run before initListView, because the adapter copies tongjiPage, resourceSearchKey,
        // appBookChannel and gameDetail from these fields when it is built.
        restoreArguments(savedInstanceState);
        initTitleBar();
        initListView();
        initPullToRefresh();
        fetchData();
        hideLoadingState();

        // The result restores a gift taken before recreation, else reports none. The adapter's
        // received callback replaces it with true.
        setGiftGotResult(savedInstanceState != null
                && savedInstanceState.getBoolean(KEY_HAD_GET_GIFT, false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every argument plus giftGot, so a recreated instance rebuilds the same request and
        // the same result.
        outState.putParcelable(KEY_GAME_DETAIL, gameDetail);
        outState.putString(KEY_TONGJI_PAGE, tongjiPage);
        outState.putString(KEY_RESOURCE_SEARCH_KEY, resourceSearchKey);
        outState.putInt(KEY_APP_BOOK_CHANNEL, appBookChannel);
        outState.putBoolean(KEY_HAD_GET_GIFT, giftGot);
    }

    private void restoreArguments(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent. A missing channel defaults to 0, and
        // missing strings are null.
        if (savedInstanceState != null) {
            gameDetail = savedInstanceState.getParcelable(KEY_GAME_DETAIL);
            tongjiPage = savedInstanceState.getString(KEY_TONGJI_PAGE);
            resourceSearchKey = savedInstanceState.getString(KEY_RESOURCE_SEARCH_KEY);
            appBookChannel = savedInstanceState.getInt(KEY_APP_BOOK_CHANNEL, 0);
        } else {
            gameDetail = getIntent().getParcelableExtra(KEY_GAME_DETAIL);
            tongjiPage = getIntent().getStringExtra(KEY_TONGJI_PAGE);
            resourceSearchKey = getIntent().getStringExtra(KEY_RESOURCE_SEARCH_KEY);
            appBookChannel = getIntent().getIntExtra(KEY_APP_BOOK_CHANNEL, 0);
        }
    }

    private void initTitleBar() {
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        setBackTitle("专属礼包");
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter gets the same requestTag, so claims it starts come back to onRecvGiftCode
        // under this instance's tag.
        adapter = new GameGiftPkgAdapter(requestTag, this);
        listView.setAdapter(adapter);
        adapter.setStatisticsKeys(tongjiPage, resourceSearchKey);
        adapter.setAppBookChannel(appBookChannel);
        adapter.setGameDetail(gameDetail);
        // Any gift reported by the adapter turns the result flag to true for the rest of this
        // instance's life.
        adapter.setOnGiftReceivedListener(new GameGiftPkgAdapter.OnGiftReceivedListener() {
            @Override
            public void onGiftReceived(GiftPkgInfo giftInfo) {
                setGiftGotResult(true);
            }
        });
    }

    private void initPullToRefresh() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                requestGiftList();
            }
        });
    }

    private void fetchData() {
        requestGiftList();
    }

    /**
     * The single request path for the first load, pull-to-refresh, retry and login. Its reply
     * arrives as message 556 and is handled by onRecvGiftInfo.
     */
    private void requestGiftList() {
        ResourceRequester.getInstance().requestGiftPackage(requestTag, gameDetail.gameinfo.appid);
    }

    private boolean giftGot;

    /**
     * giftGot mirrors the last value so onSaveInstanceState can persist it. Each call replaces the
     * result with RESULT_OK and the flag, so the caller gets RESULT_OK even when the flag is
     * false.
     */
    private void setGiftGotResult(boolean isGiftGot) {
        giftGot = isGiftGot;
        Intent intent = new Intent();
        intent.putExtra(KEY_HAD_GET_GIFT, isGiftGot);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected View getLoadingHeaderView() {
        TextView tipView = new TextView(this);
        tipView.setText("啊哦～这款游戏暂无礼包呢");
        tipView.setTextColor(Color.parseColor("#969696"));
        tipView.setGravity(Gravity.CENTER);
        tipView.setLineSpacing(DisplayUtils.dipToPx(this, 6), 1.0f);
        tipView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
        tipView.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
        return tipView;
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestGiftList();
    }
}
