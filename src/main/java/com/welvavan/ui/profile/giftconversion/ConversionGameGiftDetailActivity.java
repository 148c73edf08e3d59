/*
 * Shows one gift that can be exchanged for credits, together with a set of recommended games. It
 * reads the gift from the launching Intent, fills the views, and sets the submit button's state
 * from the stock text and isCash. A submit checks the receiving account, disables the button and
 * opens a captcha. Once verified, it sends a claim request when an account is needed, or a
 * cash-info request otherwise. Results arrive through callbackHandler, and each handler restores
 * the button with resetSubmitState. A recommendation request sent at setup is answered through the
 * same handler.
 */
package com.welvavan.ui.profile.giftconversion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.CashInfoBean;
import com.welvavan.data.profile.giftconversion.GameGiftInfo;
import com.welvavan.data.profile.giftconversion.GameRecommendInfo;
import com.welvavan.data.profile.giftconversion.UserCredits;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.BaseInfo;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.profile.adapter.GiftRecommendGameLabelAdapter;
import com.welvavan.ui.profile.giftconversion.dialog.GiftCodeDialog;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.simple.colorful.ThemeUtils;

/**
 * 葫芦币礼包详情页面
 */
public class ConversionGameGiftDetailActivity extends HTBaseLoadingActivity {
    /**
     * Tag for logging captcha errors.
     */
    private static final String TAG = ConversionGameGiftDetailActivity.class.getSimpleName();
    /**
     * Key for the parcelable GameGiftInfo. setUpPage dereferences giftInfo, so this extra is
     * required.
     */
    public static final String EXTRA_GAME_GIFT = "GAME_GIFT_CONVERSION_DETAIL_DATA";
    public static final String EXTRA_USER_CREDITS = "CONVERSION_USER_INFO";
    /**
     * Recommendations are requested once, from offset 0, with this many items.
     */
    private static final int RECOMMEND_PAGE_SIZE = 25;

    // 礼包图
    private PaintView giftIconView;
    // 填写账号
    private LinearLayout accountInputBox;
    private EditText accountEditText;
    // 礼包信息
    private TextView giftNameText;
    private TextView creditsText;
    private TextView inventoryText;
    private TextView contentText;
    private TextView ruleText;
    private TextView remarkText;

    private TextView submitButton;

    // 推荐游戏
    private View moreView;
    private TextView labelTitleText;
    private RecyclerView labelRecyclerView;
    private GiftRecommendGameLabelAdapter labelAdapter;
    private View recommendContainer;

    private GameGiftInfo giftInfo;
    private UserCredits userCredits;

    // 点击提交按钮是否正在处理中
    private boolean isSubmitting;
    /**
     * The current captcha dialog. It is dismissed before being replaced, and on destroy.
     */
    private CaptchaDialog captchaDialog;

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1164)
        public void onRecvGameGift(boolean isSuccess, SimpleBaseInfo giftResult) {
            // The submit state is reset before success or failure is checked, so the button is
            // usable again in every case.
            resetSubmitState();

            if (isSuccess) {
                final TitleMessageDialog dialog = new TitleMessageDialog(ConversionGameGiftDetailActivity.this);
                // Success dialog saying the assistant will apply for and issue the gift within
                // three working days. Its confirm button only dismisses it.
                dialog.setTitle("申请成功");
                dialog.setMessage("小助手将在三个工作日内申请并审核发放礼包，注意系统消息哦!");
                dialog.setConfirmText("确定");
                dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.showSafely();
            } else {
                showGiftError(giftResult);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1148)
        public void onRecvGameGiftCode(boolean isSuccess, CashInfoBean giftResult) {
            // A successful reply with a null body also takes the error path.
            resetSubmitState();
            if (isSuccess && giftResult != null) {
                // Shows the code carried in cashInfo in a dialog.
                GiftCodeDialog dialog = new GiftCodeDialog(
                        ConversionGameGiftDetailActivity.this,
                        giftResult.cashInfo
                );
                dialog.show();
            } else {
                showGiftError(giftResult);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1180)
        public void onRecvGameGiftRecommendResult(boolean isSuccess, GameRecommendInfo data) {
            // The page content is shown whatever the outcome. Only the recommendation block is
            // hidden when the reply failed, is null, or has an empty app_list.
            showContent();
            if (!isSuccess || data == null || !CollectionUtils.isNotEmptyCollection(data.app_list)) {
                recommendContainer.setVisibility(View.GONE);
                return;
            }

            recommendContainer.setVisibility(View.VISIBLE);

            showRecommendGames(data);
        }

        private void showGiftError(BaseInfo info) {
            // Default text says the gift request failed and to contact an administrator. Any
            // non-null msg, even an empty one, replaces it.
            String error = "请求礼包失败，请联系管理员!";
            if (info != null && info.msg != null) {
                error = info.msg;
            }

            UIHelper.showMessage(ConversionGameGiftDetailActivity.this, error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_gift_conversion_detail);

        // Hides the base activity's msgLayout and dmLayout on this page.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        // Registered before setUpPage sends the recommendation request, so its reply cannot arrive
        // before the handler is listening.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        setUpPage();
        WindowHeightAdjuster.attach(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and dropped before the handler is removed, so no captcha
        // callback outlives the page.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        EventNotifyCenter.remove(callbackHandler);
    }

    private void setUpPage() {
        hideLoadingState();
        // readIntentExtras and findViews must come first, because every later step reads giftInfo
        // or the views.
        readIntentExtras();
        findViews();
        bindClickListeners();
        bindGiftInfo();
        requestRecommendGames();
    }


    private void bindGiftInfo() {
        setBackTitle(giftInfo.giftName);
        UIHelper.displayImage(giftIconView, giftInfo.giftNetu);
        // The same isNeedInputReceiveAccount check also decides validation and which request is
        // sent after the captcha.
        if (giftInfo.isNeedInputReceiveAccount()) {
            accountInputBox.setVisibility(View.VISIBLE);
        } else {
            accountInputBox.setVisibility(View.GONE);
        }
        giftNameText.setText(giftInfo.giftName);
        creditsText.setText(String.valueOf(giftInfo.credits));
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so
        // reserveTitleColor must be a color string such as "#RRGGBB".
        inventoryText.setTextColor(Color.parseColor(giftInfo.reserveTitleColor));
        // reserveTitle is rendered as HTML, but the check below compares its raw text.
        inventoryText.setText(Html.fromHtml(giftInfo.reserveTitle));
        contentText.setText(giftInfo.giftContent);
        ruleText.setText(giftInfo.cashRule);
        remarkText.setText(giftInfo.remark);

        // Three button states, tested in this order. Exact out-of-stock text gives a grey,
        // disabled "waiting for restock" button; isCash of 0 gives a grey, disabled "not enough
        // credits" button; anything else gives a green, enabled "confirm exchange" button. Out of
        // stock wins even when isCash is also 0.
        if (giftInfo.reserveTitle.equals("库存不足")) {
            // 不可以兑换
            submitButton.setBackgroundDrawable(
                    DrawableUtils.createSolidDpRadiusDrawable(
                            this,
                            ThemeUtils.getColor(this, R.attr.textColorFifthNew),
                            22
                    )
            );
            submitButton.setEnabled(false);
            submitButton.setText("等待小助手补仓中");
        } else if (giftInfo.isCash == 0) {
            // 0 不可兑换
            submitButton.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(
                            this,
                            ThemeUtils.getColor(this, R.attr.textColorFifthNew),
                            22
                    )
            );
            submitButton.setEnabled(false);
            submitButton.setText("您的葫芦数不够");
        } else {
            submitButton.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(
                            this,
                            Color.parseColor("#21C85C"),
                            22
                    )
            );
            submitButton.setEnabled(true);
            submitButton.setText("确认兑换");
        }
    }

    /**
     * 显示验证码Dialog
     */
    private void showCaptchaDialog() {
        // A dialog left from an earlier submit is closed before a new one is built.
        if (captchaDialog != null) {
            captchaDialog.dismiss();
        }

        captchaDialog = new CaptchaDialog(this, new CaptchaDialog.CaptchaListener() {
            @Override
            public void onVerified(String ticket, String randStr) {
                // The flag is set before the request goes out, so a repeated verification in the
                // same submit sends nothing more.
                if (!isSubmitting) {
                    isSubmitting = true;
                    submitButton.setEnabled(false);
                    submitButton.setText("提交中");
                    setLoadingVisible(true);

                    if (giftInfo.isNeedInputReceiveAccount()) {
                        // 发送游戏礼包领取申请
                        String inputAccount = accountEditText.getText().toString().trim();
                        ProfileManager.getInstance().requestGameGiftClaim(giftInfo.giftId, inputAccount, ticket, randStr);
                    } else {
                        // 请求葫芦币兑换礼包
                        ProfileManager.getInstance().requestGiftCashInfo(giftInfo.giftId, ticket, randStr);
                    }
                    setLoadingVisible(true);
                    captchaDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling undoes the loading state and disabled button that the submit click
                // set.
                captchaDialog.dismiss();
                resetSubmitState();
            }

            @Override
            public void onError(String message) {
                // A captcha load failure restores the button, shows a toast from resources and
                // logs the message under TAG.
                resetSubmitState();
                ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                Logger.error(TAG, "onVerifyError: " + message);
            }
        });

        captchaDialog.show();
    }

    private Boolean validateReceiveAccount() {
        Boolean isValid = true;
        // Gifts that need no receiving account always pass. Otherwise empty text fails and shows a
        // toast asking for the account.
        if (!giftInfo.isNeedInputReceiveAccount()) {
            return isValid;
        }

        if (TextUtils.isEmpty(accountEditText.getText().toString())) {
            ToastUtil.showShort("请输入领取账号");
            isValid = false;
        }

        return isValid;
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateReceiveAccount()) {
                    // The button is disabled before the captcha opens. Cancel, error or the server
                    // reply re-enables it through resetSubmitState.
                    setLoadingVisible(true);
                    submitButton.setEnabled(false);
                    submitButton.setText("提交中");
                    showCaptchaDialog();
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click, then opens the full recommendation list for the same
                // recommendRelationId used in the request.
                StatisticsManager.getInstance().logEvent("click_recommend_gift_game_move_item", "click_recommend_gift_game_move_item");
                UIHelper.startGiftRecommendGames(v.getContext(), giftInfo.recommendRelationId);
            }
        });
    }

    private void requestRecommendGames() {
        // The reply is handled in onRecvGameGiftRecommendResult.
        ProfileManager.getInstance().requestGiftRecommend(giftInfo.recommendRelationId, 0, RECOMMEND_PAGE_SIZE);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // getParcelableExtra returns null when the extra is missing.
        giftInfo = intent.getParcelableExtra(EXTRA_GAME_GIFT);
        userCredits = intent.getParcelableExtra(EXTRA_USER_CREDITS);
    }

    private void findViews() {
        giftIconView = (PaintView) findViewById(R.id.pv_gift_large_icon);

        accountInputBox = (LinearLayout) findViewById(R.id.ll_account_input_box);
        accountEditText = (EditText) findViewById(R.id.et_receive_account);

        giftNameText = (TextView) findViewById(R.id.tv_gift_introduce);
        creditsText = (TextView) findViewById(R.id.tv_gift_need_gourd_number);
        inventoryText = (TextView) findViewById(R.id.tv_gift_inventory_info);
        contentText = (TextView) findViewById(R.id.tv_gift_content_describe);
        ruleText = (TextView) findViewById(R.id.tv_conversion_rule_describe);
        remarkText = (TextView) findViewById(R.id.tv_remark_explain_describe);

        submitButton = (TextView) findViewById(R.id.tv_submit);

        // 推荐游戏
        labelTitleText = (TextView) findViewById(R.id.tv_label_title);
        moreView = findViewById(R.id.view_more_click);
        labelRecyclerView = (RecyclerView) findViewById(R.id.rv_labels);
        recommendContainer = findViewById(R.id.cl_recommend_container);


        giftIconView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = giftIconView.getLayoutParams();

        // The icon fills the screen width, and its height is width / 1.77, truncated by the cast.
        // For example, a width of 1080 gives a height of 610.
        layoutParams.width = DisplayUtils.getScreenWidth(this);
        layoutParams.height = (int) (layoutParams.width / 1.77);

        // Grey stroke background for the account box, built from the 1dp and 5dp values converted
        // to pixels.
        Drawable drawable = DrawableUtils.createStrokeDrawable(
                Color.parseColor("#969696"),
                DisplayUtils.dipToPx(1),
                DisplayUtils.dipToPx(5)
        );
        accountEditText.setBackgroundDrawable(drawable);
    }

    /**
     * 显示推荐游戏列表
     */
    private void showRecommendGames(GameRecommendInfo data) {
        // A new adapter is built for each recommendation reply and given the whole app_list.
        labelAdapter = new GiftRecommendGameLabelAdapter(this);

        labelTitleText.setText(data.title);
        labelRecyclerView.setAdapter(labelAdapter);
        labelAdapter.setItems(data.app_list, true);
    }


    private void resetSubmitState() {
        // Ends loading, clears the submit flag and re-enables the button with the confirm_exchange
        // string, whatever state bindGiftInfo set.
        setLoadingVisible(false);
        isSubmitting = false;
        submitButton.setEnabled(true);
        submitButton.setText(getString(R.string.confirm_exchange));
    }
}
