/*
 * Shows one gift package for a game and lets the user claim its code. onCreate reads the game, the
 * gift and two tracking strings from the intent or from saved state, then builds the title bar,
 * views, listeners and bound data in that order. A tap on the claim button either asks
 * HomeResourceModule for a code or, once a code is held, reopens the code dialog. The reply
 * arrives in callbackHandler, which updates giftPkgInfo, the button and the remaining count, then
 * opens the dialog. The handler is added in onCreate and removed in onDestroy.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.GiftPkgInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 礼包详情
 */
public class GameGiftDetailActivity extends HTBaseActivity {

    /**
     * Must equal the tag string passed to requestGiftCode in the claim click handler, because
     * onRecvGiftCode ignores replies whose tag differs.
     */
    private static final String TAG = "GameGiftDetailActivity";

    /**
     * These keys are used both for the launching intent's extras and for the saved state bundle,
     * so both restore paths in onCreate read the same names.
     */
    public static final String EXTRA_GAME_DETAIL_KEY = "EXTRA_GAME_DETAIL";
    public static final String EXTRA_TONGJI_PAGE_KEY = "EXTRA_TONGJI_PAGE";
    public static final String EXTRA_RESOURCE_SEARCH_KEY_KEY = "EXTRA_RESOURCE_SEARCH_KEY";
    public static final String EXTRA_GIFT_PKG_INFO_KEY = "EXTRA_GIFT_PKG_INFO";

    private GameDetail gameDetail;
    private GiftPkgInfo giftPkgInfo;
    private String tongjiPage;
    private String resourceSearchKey;
    private PaintView gameAvatarView;
    private TextView giftNameView;
    private TextView giftLeftCountView;
    private TextView obtainButton;
    private TextView giftContentView;
    private TextView convertDeadlineView;
    private TextView obtainWayView;
    private TextView giftDetailView;
    private TextView giftLeftLabelView;
    private TextView giftRightLabelView;
    private View detailLayout;
    private ResourceHelper giftHelper;
    private ResourceDetailFooter footerView;
    /**
     * Code from the last successful reply, empty until then. While it is empty, a tap on
     * obtainButton sends a request; after that a tap only reopens the dialog. It is not written to
     * the saved state, so after recreation the next tap requests again.
     */
    private String giftCode;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_game_gift_detail);
        // Registered before any request can be sent, so the reply to the first tap is not missed.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
        mContext = this;

        // A fresh launch reads the intent. A recreated activity reads what onSaveInstanceState
        // wrote, which keeps changes such as isGet set to 1 by a reply.
        if (savedInstanceState == null) {
            gameDetail = getIntent().getParcelableExtra(EXTRA_GAME_DETAIL_KEY);
            giftPkgInfo = getIntent().getParcelableExtra(EXTRA_GIFT_PKG_INFO_KEY);
            tongjiPage = getIntent().getStringExtra(EXTRA_TONGJI_PAGE_KEY);
            resourceSearchKey = getIntent().getStringExtra(EXTRA_RESOURCE_SEARCH_KEY_KEY);
        } else {
            gameDetail = savedInstanceState.getParcelable(EXTRA_GAME_DETAIL_KEY);
            giftPkgInfo = savedInstanceState.getParcelable(EXTRA_GIFT_PKG_INFO_KEY);
            tongjiPage = savedInstanceState.getString(EXTRA_TONGJI_PAGE_KEY);
            resourceSearchKey = savedInstanceState.getString(EXTRA_RESOURCE_SEARCH_KEY_KEY);
        }

        // Order matters: the title and the footer read gameDetail, and bindGiftData uses the views
        // and footerView created in findViews. gameDetail and giftPkgInfo must therefore be
        // non-null by this point.
        setupTitleBar();
        findViews();
        setListeners();
        bindGiftData();
    }

    private void setupTitleBar() {
        dmLayout.setVisibility(View.GONE);
        // The game title is passed through truncate with a limit of 8 before it becomes the back
        // title.
        setBackTitle(StringUtils.truncate(gameDetail.gameinfo.getAppTitle(), 8));
    }

    private void findViews() {
        gameAvatarView = (PaintView) findViewById(AppResources.IdRes2.pv_game_avater);
        giftNameView = (TextView) findViewById(AppResources.IdRes2.tv_game_gift_name);
        giftLeftCountView = (TextView) findViewById(AppResources.IdRes2.tv_game_gift_left_count);
        obtainButton = (TextView) findViewById(AppResources.IdRes2.tv_obtain_gift);
        giftContentView = (TextView) findViewById(AppResources.IdRes2.tv_gift_content);
        convertDeadlineView = (TextView) findViewById(AppResources.IdRes2.tv_convert_deadline);
        obtainWayView = (TextView) findViewById(AppResources.IdRes2.tv_obtain_way);
        giftDetailView = (TextView) findViewById(AppResources.IdRes2.tv_gift_detail);
        giftLeftLabelView = (TextView) findViewById(AppResources.IdRes2.tv_gift_left);
        giftRightLabelView = (TextView) findViewById(AppResources.IdRes2.tv_gift_right);
        detailLayout = findViewById(AppResources.IdRes2.ll_detail);

        // footerView shares giftHelper and is tied to the game's appid. It receives the game
        // detail and search key later, in bindGiftData.
        giftHelper = new ResourceHelper(this);
        footerView = new ResourceDetailFooter(this, getLayoutInflater(),
                findViewById(AppResources.IdRes2.rly_footer),
                gameDetail.gameinfo.appid, giftHelper);
    }

    private void setListeners() {
        obtainButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no code held yet, loading is shown and a code is requested with the device
                // id and gift id. The loading state is cleared in onRecvGiftCode on both success
                // and failure.
                if (CollectionUtils.isNullOrEmpty(giftCode)) {
                    setLoadingVisible(true);
                    HomeResourceModule.getInstance().requestGiftCode("GameGiftDetailActivity",
                            ClipboardUtils.getDeviceId(), giftPkgInfo.id);
                } else {
                    showGiftCodeDialog(giftCode);
                }

                // This event is sent on every tap, whether a request was sent or the dialog was
                // only reopened.
                StatisticsManager.getInstance().sendEvent("obtain_game_gift");
            }
        });

        giftDetailView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reachable only when detailLayout is visible, which bindGiftData allows only for
                // a positive postId.
                ActivityLauncher.openTopicDetail(mContext, giftPkgInfo.postId,
                        giftPkgInfo.relevanceTopicIsVideo());
            }
        });
    }

    private void bindGiftData() {
        ActivityLauncher.loadImageWithRadius(gameAvatarView, gameDetail.gameinfo.applogo,
                ActivityLauncher.dipToPx(mContext, 6));

        giftNameView.setText(giftPkgInfo.giftName);

        // giftType 1 hides the remaining count and its two labels; any other type shows
        // giftRemain.
        if (giftPkgInfo.giftType == 1) {
            giftLeftCountView.setVisibility(View.INVISIBLE);

            giftLeftLabelView.setVisibility(View.INVISIBLE);
            giftRightLabelView.setVisibility(View.INVISIBLE);
        } else {
            giftLeftCountView.setVisibility(View.VISIBLE);

            giftLeftLabelView.setVisibility(View.VISIBLE);
            giftRightLabelView.setVisibility(View.VISIBLE);
            giftLeftCountView.setText(String.valueOf(giftPkgInfo.giftRemain));
        }

        // Button state follows a priority order. Already claimed comes first. Next, a type 0 gift
        // with 0 left shows as gone. Anything else stays claimable in green. For example, isGet 0,
        // giftType 1 and giftRemain 0 is still claimable, because the zero check applies only to
        // type 0.
        if (giftPkgInfo.isGet == 1) {
            obtainButton.setText(mContext.getString(AppResources.StringRes2.already_obtain));
            obtainButton.setTextColor(ThemeUtils.getColor(this,
                    AppResources.ColorRes.textColorTertiaryNew));
            obtainButton.setBackgroundResource(ThemeUtils.getAttrResId(this,
                    AppResources.ColorRes.bgPrimaryGrey16dp));
        } else if (giftPkgInfo.giftRemain == 0 && giftPkgInfo.giftType == 0) {
            obtainButton.setText(mContext.getString(AppResources.StringRes2.brought_up));
            obtainButton.setTextColor(ThemeUtils.getColor(this,
                    AppResources.ColorRes.textColorTertiaryNew));
            obtainButton.setBackgroundResource(ThemeUtils.getAttrResId(this,
                    AppResources.ColorRes.bgPrimaryGrey16dp));
        } else {
            obtainButton.setText(mContext.getString(AppResources.StringRes2.obtain));
            obtainButton.setTextColor(ThemeUtils.getColor(this,
                    AppResources.ColorRes.normalPrimaryGreen));
            obtainButton.setBackgroundResource(ThemeUtils.getAttrResId(this,
                    AppResources.ColorRes.bgPrimaryGreen16dp));
        }

        giftContentView.setText(giftPkgInfo.giftNotice);
        convertDeadlineView.setText(TimeUtils.formatDate(giftPkgInfo.endTime));
        giftDetailView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Without a title, the link keeps the layout's default text but is still underlined.
        if (!CollectionUtils.isNullOrEmpty(giftPkgInfo.postLinkTitle)) {
            giftDetailView.setText(giftPkgInfo.postLinkTitle);
        }
        if (!CollectionUtils.isNullOrEmpty(giftPkgInfo.giftDetail)) {
            obtainWayView.setText(giftPkgInfo.giftDetail);
        } else {
            obtainWayView.setText("无");
        }

        // The related-post row is shown only when postId is positive.
        if (giftPkgInfo.postId > 0) {
            detailLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
        }

        footerView.setGameDetail(gameDetail, tongjiPage);
        footerView.setSearchKey(resourceSearchKey);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the footer so it can refresh its own state.
        if (footerView != null) {
            footerView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // giftPkgInfo is saved as changed by replies, so a restored screen keeps the claimed state
        // and the reduced remaining count.
        outState.putParcelable(EXTRA_GAME_DETAIL_KEY, gameDetail);
        outState.putString(EXTRA_RESOURCE_SEARCH_KEY_KEY, resourceSearchKey);
        outState.putString(EXTRA_TONGJI_PAGE_KEY, tongjiPage);
        outState.putParcelable(EXTRA_GIFT_PKG_INFO_KEY, giftPkgInfo);
    }

    private void showGiftCodeDialog(final String giftCode) {
        // The dialog uses the current theme's dialog style from ThemeUtils, so it matches the rest
        // of the themed screen.
        final Dialog dialog = new Dialog(mContext, ThemeUtils.getDialogTheme());
        View layout =
                LayoutInflater.from(mContext).inflate(AppResources.LayoutRes2.dialog_gift_receive,
                        null);

        TextView tvGiftCode = (TextView) layout.findViewById(AppResources.IdRes2.tv_vericode);
        // A claimed gift always shows the code as received. For an unclaimed gift, the reply value
        // "0" means no code was handed out, and a no-codes-left message replaces it.
        if (giftPkgInfo.isGet == 1) {
            tvGiftCode.setText(giftCode);
        } else {
            if (giftCode.equals("0")) {
                tvGiftCode.setText("礼包激活码没有了！");
            } else {
                tvGiftCode.setText(giftCode);
            }
        }

        dialog.setContentView(layout);

        // The dialog is not shown while the activity is finishing, because it cannot attach to a
        // window that is going away. The views below are still filled in either way.
        if (!isFinishing()) {
            dialog.show();
        }

        // The obtain-way row mirrors the main screen, but here it is hidden rather than showing a
        // placeholder when giftDetail is empty.
        if (giftPkgInfo != null && !CollectionUtils.isNullOrEmpty(giftPkgInfo.giftDetail)) {
            TextView obtainWay = (TextView) layout.findViewById(AppResources.IdRes2.tv_obtain_way);
            obtainWay.setText(giftPkgInfo.giftDetail);
        } else {
            layout.findViewById(AppResources.IdRes2.ll_obtain_way).setVisibility(View.GONE);
        }

        if (giftPkgInfo != null && giftPkgInfo.postId > 0) {
            TextView tvJumpTip = (TextView) layout.findViewById(AppResources.IdRes2.tv_gift_detail);
            tvJumpTip.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            if (!CollectionUtils.isNullOrEmpty(giftPkgInfo.postLinkTitle)) {
                tvJumpTip.setText(giftPkgInfo.postLinkTitle);
            }
            tvJumpTip.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first so it does not stay open over the topic
                    // screen.
                    dialog.dismiss();
                    ActivityLauncher.openTopicDetail(mContext, giftPkgInfo.postId,
                            giftPkgInfo.relevanceTopicIsVideo());
                }
            });
        } else {
            // Without a related post, the whole link row is hidden.
            layout.findViewById(AppResources.IdRes2.ll_detail).setVisibility(View.GONE);
        }

        layout.findViewById(AppResources.IdRes2.tv_copy_vericode).setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(
                                Context.CLIPBOARD_SERVICE);

                        // This giftCode is the method's parameter, not the field. An empty value
                        // shows a loading toast instead of copying; otherwise the code is trimmed
                        // before it goes to the clipboard.
                        if (CollectionUtils.isNullOrEmpty(giftCode)) {
                            ActivityLauncher.showToastInfo(mContext, "礼包码加载中...");
                        } else {
                            cm.setText(giftCode.trim());
                            StatisticsManager.getInstance().sendEvent("copy_game_gift_vericode");
                            ActivityLauncher.showToastInfo(mContext, "复制成功");
                        }
                    }
                });

        layout.findViewById(AppResources.IdRes2.tv_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (footerView != null) {
            footerView.onDestroy();
        }
        // Removing the handler stops later replies from reaching this destroyed screen's views.
        EventNotifyCenter.remove(callbackHandler);
    }

    @SuppressLint("HandlerLeak")
    private CallbackHandler callbackHandler = new CallbackHandler() {
        // Handles the reply to requestGiftCode. It acts only on this screen's tag, and it changes
        // giftPkgInfo only when giftId matches the displayed gift.
        @EventNotifyCenter.MessageHandler(message = 557)
        public void onRecvGiftCode(String tag, boolean succ, String giftCode, int giftId) {
            if (TAG.equals(tag)) {
                if (succ) {
                    if (giftPkgInfo.id == giftId) {
                        // An unclaimed gift that receives a code other than "0" becomes claimed.
                        // For a type 0 gift with stock, the count drops by one; for example,
                        // giftRemain 3 now shows 2.
                        if ((giftPkgInfo.isGet == 0) && !"0".equals(giftCode)) {
                            giftPkgInfo.isGet = 1;
                            obtainButton.setText(mContext.getString(AppResources.StringRes2.already_obtain));
                            obtainButton.setTextColor(ThemeUtils.getColor(mContext,
                                    AppResources.ColorRes.textColorTertiaryNew));
                            obtainButton.setBackgroundResource(ThemeUtils.getAttrResId(mContext,
                                    AppResources.ColorRes.bgPrimaryGrey16dp));
                            if ((giftPkgInfo.giftRemain > 0) && (giftPkgInfo.giftType == 0)) {
                                giftLeftCountView.setText(String.valueOf(--giftPkgInfo.giftRemain));
                            }
                        } else if (giftPkgInfo.isGet == 0) {
                            if (giftPkgInfo.giftType == 0) {
                                giftPkgInfo.giftRemain = 0;
                            }
                            obtainButton.setText(getString(AppResources.StringRes2.brought_up));
                            obtainButton.setTextColor(ThemeUtils.getColor(mContext,
                                    AppResources.ColorRes.textColorTertiaryNew));
                            obtainButton.setBackgroundResource(ThemeUtils.getAttrResId(mContext,
                                    AppResources.ColorRes.bgPrimaryGrey16dp));
                        }
                    }

                    setLoadingVisible(false);

                    // The code is stored even when it is "0", so later taps reopen the dialog with
                    // the no-codes message instead of requesting again.
                    GameGiftDetailActivity.this.giftCode = giftCode;
                    showGiftCodeDialog(giftCode);
                } else {
                    // On failure giftCode stays empty, so the next tap sends a new request.
                    setLoadingVisible(false);
                    ActivityLauncher.showToastError(mContext, "领取失败,请重试！");
                }
            }
        }
    };

}
