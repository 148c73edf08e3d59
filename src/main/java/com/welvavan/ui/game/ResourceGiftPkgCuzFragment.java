/*
 * Shows one game's gift packages in a pull-to-refresh list and keeps that list in step with
 * replies from the event bus. The game id and two statistics strings come from the fragment
 * arguments on first creation and from saved state after recreation. Loading asks
 * HomeResourceModule for the gifts, and the reply arrives later through callbackHandler as message
 * 556, which fills the adapter with gifts that have none remaining moved last. Message 532 passes
 * a matching game's detail to the adapter and applies its custom colors, and message 557 updates a
 * gift's claim state after a code request tagged with this fragment's TAG.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ToastUtil;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ColorUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.area.GiftsInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.ui.base.ScrollableFragment;
import com.welvavan.ui.itemadapter.game.GameGiftPkgAdapter;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class ResourceGiftPkgCuzFragment extends ScrollableFragment {
    public static final String TAG = "ResourceGiftPkgCuzFragment";
    public static final String ARG_GAME_ID = "GAME_ID";
    public static final String ARG_TONGJI_PAGE = "TONGJI_PAGE";
    public static final String ARG_RESOURCE_SEARCH_KEY = "RESOURCE_SEARCH_KEY";
    public static final String TITLE = "礼包";

    private PullToRefreshListView listView;
    private GameGiftPkgAdapter adapter;
    private GameDetail gameDetail;
    private View loadingView;
    private long gameId;
    private String tongjiPage;
    private String resourceSearchKey;

    /**
     * Values go into the arguments Bundle so that onCreate can read them when there is no saved
     * state.
     */
    public static ResourceGiftPkgCuzFragment newInstance(long gameId, String tongjiPage, String resourceSearchKey) {

        ResourceGiftPkgCuzFragment fragment = new ResourceGiftPkgCuzFragment();
        Bundle data = new Bundle();
        data.putLong(ARG_GAME_ID, gameId);
        data.putString(ARG_TONGJI_PAGE, tongjiPage);
        data.putString(ARG_RESOURCE_SEARCH_KEY, resourceSearchKey);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the values saved in onSaveInstanceState are used instead of the
        // arguments.
        if (savedInstanceState == null) {
            gameId = getArguments().getLong(ARG_GAME_ID);
            tongjiPage = getArguments().getString(ARG_TONGJI_PAGE);
            resourceSearchKey = getArguments().getString(ARG_RESOURCE_SEARCH_KEY);
        } else {
            gameId = savedInstanceState.getLong(ARG_GAME_ID);
            tongjiPage = savedInstanceState.getString(ARG_TONGJI_PAGE);
            resourceSearchKey = savedInstanceState.getString(ARG_RESOURCE_SEARCH_KEY);
        }
        // Registered here and removed in onDestroy, so the handler receives events for the whole
        // fragment lifetime.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(AppResources.LayoutRes2.fragment_gift_package, container, false);

        listView = (PullToRefreshListView) view.findViewById(AppResources.IdRes2.listview_gift_package);

        loadingView = view.findViewById(AppResources.IdRes2.tv_load);
        // Stays visible until the first message 556 reply hides it, whether that reply succeeds or
        // fails.
        loadingView.setVisibility(View.VISIBLE);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGiftInfo();
            }
        });

        // The result is not returned here; it comes back through callbackHandler.onRecvGiftInfo.
        loadGiftInfo();
        adapter = new GameGiftPkgAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.setStatisticsKeys(tongjiPage, resourceSearchKey);
        // setGameDetail skips the adapter while it is null, so this passes any detail stored
        // before the view existed to the new adapter and applies its colors.
        setGameDetail(gameDetail);
        return view;
    }

    private void loadGiftInfo() {

        // Each call asks for the whole gift list of gameId; pull-to-refresh uses the same request.
        HomeResourceModule.getInstance().requestGiftPackage(gameId);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(ARG_GAME_ID, gameId);
        outState.putString(ARG_TONGJI_PAGE, tongjiPage);
        outState.putString(ARG_RESOURCE_SEARCH_KEY, resourceSearchKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Colors are applied only when all five strings pass ColorUtils.isValidColor; if any one
     * fails, none are applied and the five values are only logged.
     */
    private void applyGameColors(GameDetail detaill) {
        if (ColorUtils.isValidColor(detaill.gameinfo.backgroundColor) &&
                ColorUtils.isValidColor(detaill.gameinfo.fontColor1st) &&
                ColorUtils.isValidColor(detaill.gameinfo.fontColor2nd) &&
                ColorUtils.isValidColor(detaill.gameinfo.separatorColor) &&
                ColorUtils.isValidColor(detaill.gameinfo.backgroundColorQuote)) {
            int colorBg = Color.parseColor(detaill.gameinfo.backgroundColor);
            int colorPrimary = Color.parseColor(detaill.gameinfo.fontColor1st);
            int colorSecondary = Color.parseColor(detaill.gameinfo.fontColor2nd);
            int colorSplit = Color.parseColor(detaill.gameinfo.separatorColor);
            int colorQuote = Color.parseColor(detaill.gameinfo.backgroundColorQuote);
            applyColors(colorBg, colorPrimary,
                    colorSecondary, colorSplit, colorQuote);
        } else {
            Logger.e(TAG, "invalid color backgroundColor(%s) fontColor1st(%s) fontColor2nd(%s) separatorColor(%s) backgroundColorQuote(%s)",
                    new Object[]{detaill.gameinfo.backgroundColor, detaill.gameinfo.fontColor1st, detaill.gameinfo.fontColor2nd,
                    detaill.gameinfo.separatorColor, detaill.gameinfo.backgroundColorQuote});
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
        // Below API level 14 the list is always reported as not scrollable.
        if (Build.VERSION.SDK_INT >= 14) {
            return listView != null &&
                            listView.getRefreshableView() != null &&
                            listView.getRefreshableView().canScrollVertically(direction);
        }
        return false;
    }

    @Override
    public void onFlingOver(int distance, long duration) {
        if (listView != null && listView.getRefreshableView() != null) {
            // The duration is narrowed from long to int for smoothScrollBy.
            listView.getRefreshableView().smoothScrollBy(distance, (int)duration);
        }
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        // The theme setter is added only for games that are not customized (viewCustomized other
        // than 1) and only once the adapter exists; customized games keep the colors set by
        // applyGameColors.
        if ((gameDetail == null ||
                gameDetail.gameinfo == null ||
                gameDetail.gameinfo.viewCustomized != 1) &&
                adapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(listView.getRefreshableView());
            setter.bindAdapter(adapter);
            builder.addSetter(setter);
        }
    }

    private void applyColors(int colorBackground, int colorPrimary,
                             int colorSecondary, int colorSplit, int colorQuote) {
        // Before onCreateView the adapter is null and the colors are dropped; setGameDetail called
        // from onCreateView applies them again.
        if (adapter != null) {
            adapter.setColors(colorBackground, colorPrimary, colorSecondary, colorSplit, colorQuote);
        }
    }

    public void setGameDetail(GameDetail data) {
        gameDetail = data;
        // The detail is stored even when the adapter is still null, so it can be applied later.
        if (gameDetail != null && adapter != null) {
            adapter.setGameDetail(gameDetail);
            applyGameColors(data);
        }
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 556)
        public void onRecvGiftInfo(boolean isSuccess, GiftsInfo pkgInfos, String msg) {
            // The refresh indicator and loading view are cleared on failure as well as on success.
            listView.onRefreshComplete();
            loadingView.setVisibility(View.GONE);
            if (isSuccess) {
                List<GiftPkgInfo> receivedGift = new ArrayList<>();
                List<GiftPkgInfo> unreceivedGift = new ArrayList<>();
                // Gifts are split by giftRemain while keeping their order; for example, remains of
                // 3, 0, 5, 0 for gifts A, B, C, D give the list A, C, B, D.
                for (int i = 0; i < CollectionUtils.sizeOf(pkgInfos.giftlist); i++) {
                    GiftPkgInfo gift = pkgInfos.giftlist.get(i);
                    if (gift.giftRemain == 0) {
                        receivedGift.add(gift);
                        continue;
                    }
                    unreceivedGift.add(gift);
                }

                // gifts with nothing remaining go to the end of the list
                if (!CollectionUtils.isNullOrEmpty(receivedGift)) {
                    unreceivedGift.addAll(receivedGift);
                }
                adapter.setGiftList(unreceivedGift, true);
            }
            else {
                // On failure the adapter keeps its previous list, and the server message is shown
                // as a toast.
                Logger.w(this, "onRecvGiftInfo no recv, info = "+gameId);
                ToastUtil.showToastError(getActivity(), msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 557)
        public void onRecvGiftCode(String tag, boolean isSuccess, String giftCode, int id) {
            // Code replies carry the tag of the screen that asked, so replies meant for other
            // screens are ignored.
            if (!ResourceGiftPkgCuzFragment.TAG.equals(tag)) {
                return;
            }
            if (isSuccess) {
                for (int i = 0;i < adapter.getCount();i++) {
                    GiftPkgInfo giftPkgInfo = (GiftPkgInfo) adapter.getItem(i);
                    if (giftPkgInfo.id == id) {
                        // For example, with isGet 0, a returned code other than "0", giftType 0
                        // and giftRemain 5, the gift becomes isGet 1 with giftRemain 4; when the
                        // code is "0", a type-0 gift's remain is set to 0 and isGet stays 0.
                        if (giftPkgInfo.isGet == 0 && !"0".equals(giftCode)) {
                            giftPkgInfo.isGet = 1;
                            if (giftPkgInfo.giftRemain > 0 && giftPkgInfo.giftType == 0) {
                                giftPkgInfo.giftRemain -= 1;
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // A gift already marked as got (isGet not 0) is left unchanged and the
                            // list is not redrawn.
                            if (giftPkgInfo.isGet == 0) {
                                if (giftPkgInfo.giftType == 0) {
                                    giftPkgInfo.giftRemain = 0;
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Only the first gift whose id matches is updated.
                        break;
                    }
                }
            }

            // Loading is hidden for every reply with this tag, and on success the dialog is shown
            // with whatever code was returned, "0" included.
            adapter.showLoading(false);
            if (isSuccess) {
                adapter.showDialog();
                adapter.showGiftCode(giftCode);
            } else {
                ToastUtil.showToastError(getActivity(), "领取失败,请重试！");
            }
        }

        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvGameDetail(boolean isSuc, GameDetail detaill) {
            if (isSuc && detaill != null && detaill.gameinfo != null) {
                // Details for any other app id are only logged, so the colors and adapter data
                // belong only to this fragment's game.
                if (detaill.gameinfo.appid == gameId) {
                    setGameDetail(detaill);
                } else {
                    Logger.e(TAG, "onRecvGameDetail gameid not match");
                }
            } else {
                Logger.e(TAG, "onRecvGameDetail no recv, detaill = " + detaill);
            }
        }
    };
}
