/*
 * Collects the recipient details needed to redeem a product with credits, then submits the
 * redemption request. onCreate reads the product and the user's credit balance from the intent and
 * sets selectedType from cashType. That value drives the labels, the amount radios or the size
 * grid, which input rows are visible, and which validator runs on submit. A valid submit goes
 * through a privacy consent dialog and then a captcha, and only then calls ProfileManager. The
 * outcome comes back through callbackHandler, registered with EventNotifyCenter, which shows a
 * result dialog whose confirm returns RESULT_OK. checkedButtonId, selectedSubProduct, credits,
 * selectedConvert and submitting are shared by these steps.
 */
package com.welvavan.ui.profile.giftconversion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.ExchangeRequests;
import com.welvavan.data.profile.giftconversion.ProductInfoList;
import com.welvavan.data.profile.giftconversion.SubProductInfo;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.ExchangeTagAdapter;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.WindowHeightAdjuster;
import com.welvavan.widget.dialog.CaptchaDialog;
import com.welvavan.widget.dialog.SafeDialogUtils;
import com.welvavan.widget.dialog.standard.MessageConfirmDialog;
import com.welvavan.widget.dialog.standard.ThreeChoiceDialog;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.ThemeUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 兑换流程提交信息
 */
public class ExchangeSubmitActivity extends HTBaseActivity implements View.OnClickListener {
    /**
     * Log tag passed to every Logger.error call in this class.
     */
    private static final String TAG = "ExchangeSubmitActivity";
    /**
     * The caller must supply a ProductInfoList parcelable under this key, because onCreate
     * dereferences it right away with no null check.
     */
    public static final String EXTRA_PRODUCT_INFO_KEY = "EXTRA_PRODUCT_INFO";
    /**
     * Read on entry as the user's credit balance, defaulting to 0. The same key is reused in
     * showResultDialog for the result extra that carries `credits`.
     */
    public static final String EXTRA_USER_CREDITS_KEY = "EXTRA_USER_CREDITS";
    /**
     * Overwritten in onCreate from productInfo.cashType, so the QQ default only matters before
     * that point. Every type branch compares it with Type.Value().
     */
    private int selectedType = Type.QQ.Value();; //현재 상품 유형 저장

    /**
     * The meaning of each row depends on the type. inputEdit1 holds the QQ number, phone or Alipay
     * account. inputEdit2 holds a nickname or an address. inputEdit3 is shown only for CLOTHES.
     */
    private EditText realNameEdit, idCardEdit, inputEdit1, inputEdit2, inputEdit3;
    private View split1, split2;
    private TextView productNameText, repertoryTipText, consumeText, submitButton;
    private PaintView paintView;
    private RadioGroup radioGroup;
    private RadioButton radioButton0, radioButton1, radioButton2, radioButton3;
    /**
     * Spacer views beside the radio buttons; bindSubProductButtons hides them together with the
     * unused buttons.
     */
    private View block0, block1, block2;
    private GridViewNotScroll gridView;
    private Context context;
    private CaptchaDialog captchaDialog;
    /** 전달된 제품 정보 */
    private ProductInfoList productInfo;
    /**
     * Compared in updateSubmitState with the price. With the default of 0, any positive price
     * disables submission.
     */
    private long userCredits;
    /** 선택한 금액 버튼(라디오) ID */
    private int checkedButtonId = -1;
    /**
     * Convert label of the grid selection. An empty value means no size has been chosen, which
     * checkAddressSubmit rejects for CLOTHES.
     */
    private String selectedConvert = "";
    /**
     * Boxed and assigned only in updateCreditsForSelection, which returns early for CLOTHES and
     * OTHER, so for those types it stays null. It is passed to every request builder and placed in
     * the result intent.
     */
    private Long credits;

    /**
     * Values are matched against productInfo.cashType. A cashType that matches no branch, such as
     * 6, makes updateInputVisibility show a toast and finish.
     */
    public enum Type {
        QQ(1),                  // QQ币
        PHONE(2),               // 话费
        ALIPAY(3),              // 兑换支付宝
        CLOTHES(4),             // 兑换衣服
        OTHER(5),               // 兑换其他实物
        IQIYI(7),               // 爱奇艺
        NETEASECLOUD(8),        // 网易云音乐
        TXVIDEO(9),             // 腾讯视频
        BILIBILIVIDEO(10),      // 哔哩哔哩
        QQMUSIC(11);            // QQ音乐

        private int mValue;

        Type(int val) {
            this.mValue = val;
        }

        /**
         * Returns the numeric code used in every selectedType comparison.
         */
        public int Value() {
            return this.mValue;
        }

    }

    /** 선택된 서브 상품(패키지) 정보 */
    private SubProductInfo selectedSubProduct = null;
    /** 중복 제출 방지 */
    private boolean submitting = false;
    /**
     * matches() requires the whole string to be a 1 followed by exactly ten digits. For example,
     * 12345678901 passes, while 1234567890 (ten digits) and +8612345678901 fail.
     */
    private final Pattern phonePattern = Pattern.compile("1[0-9]{10}");

    /**
     * Sets the base price from productInfo.credits, then the title, hints and input types for the
     * current type. Radio-based types label the buttons and check the first one, and if that
     * changes the selection the listener replaces the price with the sub-product's. CLOTHES
     * delegates to the grid, and OTHER sets the submit state from product-level fields. An unknown
     * type changes nothing here.
     */
    private void bindTypeUi() {
        consumeText.setText(String.valueOf(productInfo.credits));
        // 상품 타입별 UI 세팅
        if (selectedType == Type.QQ.Value()) {
            setBackTitle("兑换Q币");
            inputEdit1.setHint("请输入QQ号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
            productNameText.setText("兑换金额");
            bindSubProductButtons(productInfo.subProductList);
            // Checking button 0 through the group triggers onCheckedChanged when the selection
            // changes, which sets checkedButtonId and selectedSubProduct.
            radioGroup.check(R.id.radio_button_0);
        } else if (selectedType == Type.PHONE.Value()) {
            setBackTitle("话费");
            inputEdit1.setHint("请输入手机号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_NUMBER);
            productNameText.setText("兑换金额");
            bindSubProductButtons(productInfo.subProductList);
            radioGroup.check(R.id.radio_button_0);
        } else if (selectedType == Type.ALIPAY.Value()) {
            setBackTitle("兑换支付宝");
            inputEdit1.setHint("请输入支付宝账号");
            inputEdit1.setSingleLine();
            inputEdit2.setHint("请输入支付宝昵称,方便验证");
            inputEdit2.setSingleLine();
            productNameText.setText("兑换金额");
            bindSubProductButtons(productInfo.subProductList);
            radioGroup.check(R.id.radio_button_0);
        } else if (selectedType == Type.CLOTHES.Value()) {
            setBackTitle("兑换实物");
            inputEdit1.setHint("请输入收件人手机号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_PHONE);
            inputEdit2.setHint("请详细填写收件人地址");
            inputEdit2.setMaxLines(5);
            inputEdit3.setHint("衣服颜色随机，无法指定");
            inputEdit3.setSingleLine();
            productNameText.setText(productInfo.name);
            // The grid preselects the first sub-product, so a size and its submit state are set
            // before the user touches anything.
            setupSubProductGrid();
        } else if (selectedType == Type.OTHER.Value()) {
            setBackTitle("兑换实物");
            inputEdit1.setHint("请输入收件人手机号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_PHONE);
            inputEdit2.setHint("请详细填写收件人地址");
            inputEdit2.setMaxLines(5);
            productNameText.setText(productInfo.name);
            // Passes null as the sub-product, so the isAvailable check in updateSubmitState is
            // skipped for OTHER.
            updateSubmitState(productInfo.reserveTitle, productInfo.reserveTitleColor, productInfo.limitCount,
                    productInfo.credits, null);
        } else if (selectedType == Type.IQIYI.Value() ||
                selectedType == Type.NETEASECLOUD.Value() ||
                selectedType == Type.TXVIDEO.Value() ||
                selectedType == Type.BILIBILIVIDEO.Value()) {
            // Title, hints and label are all built from productInfo.name for the four membership
            // types.
            setBackTitle("兑换" + productInfo.name + "会员");
            inputEdit1.setHint("请输入" + productInfo.name + "绑定手机号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_PHONE);

            inputEdit2.setHint("请输入" + productInfo.name + "昵称，方便验证");
            inputEdit1.setSingleLine();

            productNameText.setText(productInfo.name + "会员");

            // Checked before the buttons are labelled. This does not change which entry is picked,
            // because updateCreditsForSelection indexes productInfo.subProductList directly by
            // radio id.
            radioGroup.check(R.id.radio_button_0);

            bindSubProductButtons(productInfo.subProductList);
        } else if (selectedType == Type.QQMUSIC.Value()) {
            setBackTitle("兑换QQ音乐会员");
            inputEdit1.setHint("请输入QQ账号");
            inputEdit1.setSingleLine();
            inputEdit1.setInputType(InputType.TYPE_CLASS_PHONE);

            inputEdit2.setHint("请输入QQ音乐昵称，方便验证");
            inputEdit1.setSingleLine();

            productNameText.setText("QQ音乐会员");

            radioGroup.check(R.id.radio_button_0);

            bindSubProductButtons(productInfo.subProductList);
        }
    }

    /**
     * 실명 정보를 조회해 입력칸에 채움.
     * 정보가 없거나 미인증이면 안내 메시지 후 화면 종료.
     */
    private void checkRealNameInfo() {
        // Stays empty only when account info exists and is identity-verified. Any non-empty
        // message blocks the screen.
        String msg = "";
        AccountSecurityInfo info = UserDataManager.getInstance().getAccountSecurityInfo();
        if (info == null) {
            msg = "兑换需要实名信息，获取失败，请退出页面重试！";
        } else {
            if (!info.isAuthenticIdentify()) {
                msg = "未实名，请到首页-空间进行实名验证！";
            }
        }

        // The dialog's confirm finishes the activity. The else branch is reached only when info is
        // non-null and verified, so its fields can be read there.
        if (CollectionUtils.isNotEmptyString(msg)) {
            MessageConfirmDialog dialog = new MessageConfirmDialog(context);
            dialog.setMessage(msg);
            dialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
            SafeDialogUtils.showSafely(context, dialog);
        } else {
            // Both fields are filled from account info and disabled. validateRealName and
            // showCaptchaDialog therefore read the stored identity, not typed text.
            realNameEdit.setText(info.userRealName);
            realNameEdit.setEnabled(false);
            idCardEdit.setText(info.idCard);
            idCardEdit.setEnabled(false);
        }
    }

    /** 레이아웃 내 안 쓰는 영역 숨기기 */
    private void hideUnusedViews() {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    /**
     * Binds views, sizes the image and wires the submit and radio listeners. It reads productInfo,
     * so it must run after onCreate has loaded the intent extras.
     */
    private void findViews() {
        realNameEdit = (EditText) findViewById(R.id.edt_idcard_name);
        idCardEdit = (EditText) findViewById(R.id.edt_idcard_number);
        inputEdit1 = (EditText) findViewById(R.id.edt_input_content_1);
        inputEdit2 = (EditText) findViewById(R.id.edt_input_content_2);
        inputEdit3 = (EditText) findViewById(R.id.edt_input_content_3);
        split1 = findViewById(R.id.split_input_content_1);
        split2 = findViewById(R.id.split_input_content_2);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        paintView = (PaintView) findViewById(R.id.paint_view);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        gridView = (GridViewNotScroll) findViewById(R.id.grid_view_not_scroll);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        consumeText = (TextView) findViewById(R.id.tv_consume);

        repertoryTipText = (TextView) findViewById(R.id.tv_repertory_tip);

        radioButton0 = (RadioButton) findViewById(R.id.radio_button_0);
        radioButton1 = (RadioButton) findViewById(R.id.radio_button_1);
        radioButton2 = (RadioButton) findViewById(R.id.radio_button_2);
        radioButton3 = (RadioButton) findViewById(R.id.radio_button_3);
        block0 = findViewById(R.id.block_0);
        block1 = findViewById(R.id.block_1);
        block2 = findViewById(R.id.block_2);

        // Shown by default. updateInputVisibility hides it again for the QQ, PHONE, ALIPAY and
        // membership types.
        paintView.setVisibility(View.VISIBLE);
        int width = DisplayUtils.getScreenWidth(this);
        ViewGroup.LayoutParams params = paintView.getLayoutParams();
        params.width = width;
        // Keeps a width-to-height ratio of 1.77. For example, a 1080 px screen gives a height of
        // (int)(1080 / 1.77) = 610.
        params.height = (int) (width / 1.77);

        submitButton.setOnClickListener(this);

        // Fires for user taps and for radioGroup.check calls made in bindTypeUi. Either way, it
        // recomputes the selected package and its price.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                checkedButtonId = checkedId;
                updateCreditsForSelection();
            }
        });

        Navigator.loadImage(paintView, productInfo.originalImg);
    }

    /**
     * Reveals only the extra input rows and separators each type needs, and hides the radios, the
     * fourth button or the image where they don't apply. Any other cashType shows a toast and
     * closes the screen.
     */
    private void updateInputVisibility() {
        if (selectedType == Type.QQ.Value() || selectedType == Type.PHONE.Value()) {
            block2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            paintView.setVisibility(View.GONE);
        } else if (selectedType == Type.ALIPAY.Value()) {
            inputEdit2.setVisibility(View.VISIBLE);
            split1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            paintView.setVisibility(View.GONE);
        } else if (selectedType == Type.CLOTHES.Value()) {
            inputEdit2.setVisibility(View.VISIBLE);
            split1.setVisibility(View.VISIBLE);
            inputEdit3.setVisibility(View.VISIBLE);
            split2.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        } else if (selectedType == Type.OTHER.Value()) {
            inputEdit2.setVisibility(View.VISIBLE);
            split1.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        } else if (selectedType == Type.IQIYI.Value() ||
                selectedType == Type.NETEASECLOUD.Value() ||
                selectedType == Type.TXVIDEO.Value() ||
                selectedType == Type.BILIBILIVIDEO.Value() ||
                selectedType == Type.QQMUSIC.Value()) {
            inputEdit2.setVisibility(View.VISIBLE);
            split1.setVisibility(View.VISIBLE);
            block2.setVisibility(View.GONE);
            radioButton3.setVisibility(View.GONE);
            paintView.setVisibility(View.GONE);
        } else {
            ToastUtil.showShortWithContext(context, "不能兑换，请联系客服");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_submits);
        // Registered before any request can be sent, so the result event is received. onDestroy
        // removes it.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setProgressText("提交中");
        context = this;

        Intent intent = getIntent();
        // Must be non-null, because cashType is read from it two lines below.
        productInfo = intent.getParcelableExtra(EXTRA_PRODUCT_INFO_KEY);
        userCredits = intent.getLongExtra(EXTRA_USER_CREDITS_KEY, 0);
        selectedType = productInfo.cashType;

        // The order matters. Views must be found before bindTypeUi sets them up. Visibility is
        // adjusted per type after that. The real-name check runs last because it may close the
        // screen.
        hideUnusedViews();
        findViews();
        bindTypeUi();
        updateInputVisibility();
        checkRealNameInfo();
        WindowHeightAdjuster.attach(this);
        setProgressText("提交中");
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open captcha dialog and unregisters the handler, so no dialog or result
        // callback outlives the activity.
        super.onDestroy();
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        EventNotifyCenter.remove(callbackHandler);
    }

    // 개인정보 수집 동의 팝업
    private void showPrivacyDialog() {
        ThreeChoiceDialog dialog = new ThreeChoiceDialog(context);
        dialog.setTitle("个人信息收集说明");
        dialog.setTitleColor(ThemeUtils.getThemeColor(context, R.attr.normalTextColorPrimary));
        dialog.setTitleBold(true);
        dialog.setMessageText("按照法律法规，平台将会根据您所提供身份信息按兑换物品价值代扣代缴个人所得税。请您知悉，如您不提供真实有效的身份信息或不同意上述条款，将导致兑换失败。");
        dialog.setLeftText("拒绝");
        dialog.setLeftTextColor(ThemeUtils.getThemeColor(context, R.attr.normalTextColorQuartus));
        dialog.setRightText("同意");
        dialog.setRightTextColor(ThemeUtils.getThemeColor(context, R.attr.normalTextColorPrimary));

        dialog.setListener(new ThreeChoiceDialog.ChoiceListener() {
            @Override
            public void onCenterChoice() {
                dialog.dismiss();
            }

            @Override
            public void onLeftChoice() {
                dialog.dismiss();
            }

            @Override
            public void onRightChoice() {
                dialog.dismiss();
                showCaptchaDialog();
            }
        });
        SafeDialogUtils.showSafely(context, dialog);
    }

    /**
     * Does nothing on a null or empty list, which leaves the grid hidden. Otherwise it preselects
     * entry 0, then shows the grid with an adapter that reports later taps to selectSubProduct.
     */
    private void setupSubProductGrid() {
        if (CollectionUtils.isNotEmptyCollection(productInfo.subProductList)) {
            SubProductInfo sizeInfo = productInfo.subProductList.get(0);
            selectSubProduct(sizeInfo);

            // The initial convert value is passed so the adapter can mark the preselected entry.
            ExchangeTagAdapter adapter = new ExchangeTagAdapter(this, productInfo.subProductList,
                    sizeInfo.convert);
            adapter.setOnSelectListener(new ExchangeTagAdapter.OnSelectListener() {
                @Override
                public void onSelect(SubProductInfo info) {
                    selectSubProduct(info);
                }
            });

            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            // Only 3 or 4 entries set the column count to the entry count (for example, 4 entries
            // give 4 columns). Other sizes keep the grid's default.
            if (CollectionUtils.sizeOf(productInfo.subProductList) < 5 &&
                    CollectionUtils.sizeOf(productInfo.subProductList) >= 3) {
                gridView.setNumColumns(CollectionUtils.sizeOf(productInfo.subProductList));
            }
        }
    }

    /** 선택된 사이즈 및 서브 상품 정보를 갱신 */
    private void selectSubProduct(@NonNull SubProductInfo selected) {
        // Records the size label and the sub-product, then refreshes stock text and button state.
        // The price checked is the product-level productInfo.credits, not the sub-product's own.
        Preconditions.checkNotNull(selected);
        selectedConvert = selected.convert;
        selectedSubProduct = selected;
        updateSubmitState(
                selectedSubProduct.reserveTitle,
                selectedSubProduct.reserveTitleColor,
                selectedSubProduct.limitCount,
                productInfo.credits,
                selected);
    }

    /** 서브 상품 수에 따라 금액 라디오 버튼 표시 및 텍스트 설정 */
    private void bindSubProductButtons(List<SubProductInfo> subProductList) {
        // Up to three entries are shown. One entry labels button 0 only and hides the rest. Two
        // entries label buttons 0 and 1. More than two label the first three and ignore the
        // others. An empty list leaves the labels untouched.
        if (subProductList.size() == 1) {
            radioButton0.setText(subProductList.get(0).convert);
            block0.setVisibility(View.INVISIBLE);
            radioButton1.setVisibility(View.INVISIBLE);
            block1.setVisibility(View.INVISIBLE);
            radioButton2.setVisibility(View.INVISIBLE);
        } else if (subProductList.size() == 2) {
            radioButton0.setText(subProductList.get(0).convert);
            radioButton1.setText(subProductList.get(1).convert);
            block1.setVisibility(View.INVISIBLE);
            radioButton2.setVisibility(View.INVISIBLE);
        } else if (subProductList.size() > 2) {
            radioButton0.setText(subProductList.get(0).convert);
            radioButton1.setText(subProductList.get(1).convert);
            radioButton2.setText(subProductList.get(2).convert);
        }
    }

    /** 실명정보 누락 여부 확인. 누락 시 true 반환 */
    private boolean validateRealName() {
        // Checks the name before the ID number and shows a toast for the first empty one. Both are
        // normally prefilled and locked by checkRealNameInfo.
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();

        if (CollectionUtils.isEmptyString(realName)) {
            ToastUtil.showShortWithContext(context, "姓名不能为空");
            return true;
        }
        if (CollectionUtils.isEmptyString(idCard)) {
            ToastUtil.showShortWithContext(context, "身份证号不能为空");
            return true;
        }
        return false;
    }

    /** 선택 상태에 따라 재고 안내와 제출 버튼 상태를 갱신. */
    private void updateSubmitState(
            String reserveTitle, String reserveTitleColor, int limitCount, long credits, @Nullable SubProductInfo subProductInfo) {

        // Decides in order: no stock, then too few credits, then an unavailable sub-product. Each
        // later rule can override an earlier one. For example, with limitCount 3, userCredits 500
        // and credits 800, the button is disabled with the "unavailable" text. Only when no rule
        // fires are the enabled state and the confirm text restored.
        boolean isEnable = false;
        repertoryTipText.setText(reserveTitle);
        // Color.parseColor throws for a string it cannot parse, so reserveTitleColor must be a
        // valid color string such as #RRGGBB.
        repertoryTipText.setTextColor(Color.parseColor(reserveTitleColor));
        if (limitCount <= 0) {
            submitButton.setEnabled(false);
            isEnable = false;
            submitButton.setText(getString(R.string.exchange_empty_left));
        } else if (userCredits < credits) {
            submitButton.setEnabled(false);
            isEnable = false;
            submitButton.setText(getString(R.string.exchange_unavailable));
        } else {
            isEnable = true;
        }

        // Only the grid path passes a sub-product. The radio path and OTHER pass null, so
        // availability is checked only for grid selections.
        if (subProductInfo != null && !subProductInfo.isAvailable()) {
            submitButton.setEnabled(false);
            isEnable = false;
            submitButton.setText(getString(R.string.exchange_clothes_disabled));
        }

        if (isEnable) {
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.confirm_exchange));
        }
    }

    /** 선택된 라디오에 따라 차감 크레딧을 갱신 */
    public void updateCreditsForSelection() {
        if (selectedType == Type.CLOTHES.Value() || selectedType == Type.OTHER.Value()) {
            return;
        }

        List<SubProductInfo> convertList = productInfo.subProductList;
        if (convertList == null) {
            Logger.error(TAG, "exchange  should not  is null ");
            return;
        }

        // Only index 0 is guarded with isEmpty; indexes 1 and 2 rely on bindSubProductButtons
        // having shown only buttons with matching entries.
        if (checkedButtonId == R.id.radio_button_0 && !convertList.isEmpty()) {
            selectedSubProduct = convertList.get(0);
        } else if (checkedButtonId == R.id.radio_button_1) {
            selectedSubProduct = convertList.get(1);
        } else if (checkedButtonId == R.id.radio_button_2) {
            selectedSubProduct = convertList.get(2);
        }

        // If the id matches no button and nothing was chosen before, price and state stay as they
        // are. An earlier selection is kept when the id matches none.
        if (selectedSubProduct == null) return;
        credits = selectedSubProduct.credits;
        consumeText.setText(String.valueOf(credits));

        updateSubmitState(
                selectedSubProduct.reserveTitle,
                selectedSubProduct.reserveTitleColor,
                selectedSubProduct.limitCount,
                credits,
                null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            if (selectedType == Type.QQ.Value()) {
                checkQqCreditSubmit();
            } else if (selectedType == Type.PHONE.Value()) {
                checkPhoneCreditSubmit();
            } else if (selectedType == Type.ALIPAY.Value()) {
                checkAlipaySubmit();
            } else if (selectedType == Type.IQIYI.Value() ||
                    selectedType == Type.NETEASECLOUD.Value() ||
                    selectedType == Type.TXVIDEO.Value() ||
                    selectedType == Type.BILIBILIVIDEO.Value()) {
                checkPhoneNickSubmit();
            } else if (selectedType == Type.QQMUSIC.Value()) {
                checkQqMusicSubmit();
            } else if (selectedType == Type.CLOTHES.Value()) {
                checkAddressSubmit();
            } else if (selectedType == Type.OTHER.Value()){
                checkAddressSubmit();
            }
        }
    }

    private void checkQqCreditSubmit() {
        if (validateRealName()) return;
        String qqNumber = inputEdit1.getText().toString().trim();

        // The QQ number is checked only for being non-empty; it is not matched against
        // phonePattern.
        if (CollectionUtils.isEmptyString(qqNumber)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "QQ号不能为空");
        } else if (checkedButtonId == -1) {
            ToastUtil.showShortWithContext(context, "请选择金额");
        } else {
            submitExchange();
        }
    }

    private void checkPhoneCreditSubmit() {
        if (validateRealName()) return;
        String phoneNumber = inputEdit1.getText().toString().trim();

        // Order of checks: empty phone, then phone format, then amount selection.
        if (CollectionUtils.isEmptyString(phoneNumber)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号不能为空");
        } else if (!phonePattern.matcher(phoneNumber).matches()) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号码格式不对");
        } else if (checkedButtonId == -1) {
            ToastUtil.showShortWithContext(context, "请选择金额");
        } else {
            submitExchange();
        }
    }

    // 아이치이/네즈이,등등
    private void checkPhoneNickSubmit() {
        if (validateRealName()) return;
        String phoneNumber = inputEdit1.getText().toString().trim();
        String nickName = inputEdit2.getText().toString().trim();

        if (CollectionUtils.isEmptyString(phoneNumber)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号不能为空");
        } else if (!phonePattern.matcher(phoneNumber).matches()) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号码格式不对");
        } else if (CollectionUtils.isEmptyString(nickName)) {
            inputEdit2.requestFocus();
            ToastUtil.showShortWithContext(context, productInfo.name + "昵称不能为空");
        } else if (checkedButtonId == -1) {
            ToastUtil.showShortWithContext(context, "请选择兑换类型");
        } else {
            submitExchange();
        }
    }

    /**
     * Like checkPhoneNickSubmit, but the QQ account is checked only for being non-empty, with no
     * format check.
     */
    private void checkQqMusicSubmit() {
        if (validateRealName()) return;
        String qqNumber = inputEdit1.getText().toString().trim();
        String nickName = inputEdit2.getText().toString().trim();

        if (CollectionUtils.isEmptyString(qqNumber)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "QQ账号不能为空");
        } else if (CollectionUtils.isEmptyString(nickName)) {
            inputEdit2.requestFocus();
            ToastUtil.showShortWithContext(context, productInfo.name + "昵称不能为空");
        } else if (checkedButtonId == -1) {
            ToastUtil.showShortWithContext(context, "请选择兑换类型");
        } else {
            submitExchange();
        }
    }

    private void checkAlipaySubmit() {
        if (validateRealName()) return;
        String acount = inputEdit1.getText().toString().trim();
        String nickName = inputEdit2.getText().toString().trim();

        // Requires both the account and the nickname, plus a selected amount.
        if (CollectionUtils.isEmptyString(acount)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "支付宝帐号不能为空");
        } else if (CollectionUtils.isEmptyString(nickName)) {
            inputEdit2.requestFocus();
            ToastUtil.showShortWithContext(context, "支付宝昵称不能为空");
        } else if (checkedButtonId == -1) {
            ToastUtil.showShortWithContext(context, "请选择金额");
        } else {
            submitExchange();
        }
    }

    // 의류/실물
    private void checkAddressSubmit() {
        if (validateRealName()) return;
        String phoneNumber = inputEdit1.getText().toString().trim();
        String address = inputEdit2.getText().toString().trim();

        if (CollectionUtils.isEmptyString(phoneNumber)) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号不能为空");
        } else if (!phonePattern.matcher(phoneNumber).matches()) {
            inputEdit1.requestFocus();
            ToastUtil.showShortWithContext(context, "手机号码格式不对");
        } else if (CollectionUtils.isEmptyString(address)) {
            inputEdit2.requestFocus();
            ToastUtil.showShortWithContext(context, "收货地址不能为空");
        } else if (selectedType == Type.CLOTHES.Value() &&
                CollectionUtils.isEmptyString(selectedConvert)) {
            ToastUtil.showShortWithContext(context, "请选择衣服尺寸");
        } else {
            submitExchange();
        }
    }

    /**
     * Every successful validation passes through the privacy consent dialog before any captcha or
     * request.
     */
    private void submitExchange() { showPrivacyDialog(); }

    /**
     * Reads the inputs when consent is given and builds the request JSON for the current type. The
     * real name is passed only for ALIPAY, CLOTHES and OTHER. Then it opens a fresh captcha dialog
     * whose success sends the request. A JSONException from a builder is only logged, and no
     * captcha is shown.
     */
    private void showCaptchaDialog() {
        String realName = realNameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String input1 = inputEdit1.getText().toString().trim();
        String input2 = inputEdit2.getText().toString().trim();
        String input3 = inputEdit3.getText().toString().trim();
        String requestJson = null;
        try {
            if (selectedType == Type.QQ.Value()) {
                requestJson = ExchangeRequests.buildQqRequest(productInfo, input1, credits);
            } else if (selectedType == Type.PHONE.Value()) {
                requestJson = ExchangeRequests.buildPhoneRequest(productInfo, input1, credits);
            } else if (selectedType == Type.ALIPAY.Value()) {
                requestJson = ExchangeRequests.buildAlipayRequest(productInfo, input1, input2, realName, credits);
            } else if (selectedType == Type.CLOTHES.Value()) {
                requestJson = ExchangeRequests.buildClothesRequest(productInfo, realName, input1, input2, input3, selectedConvert, credits);
            } else if (selectedType == Type.OTHER.Value()) {
                requestJson = ExchangeRequests.buildOtherRequest(productInfo, realName, input1, input2, credits);
            } else if (selectedType == Type.IQIYI.Value() ||
                    selectedType == Type.NETEASECLOUD.Value() ||
                    selectedType == Type.TXVIDEO.Value() ||
                    selectedType == Type.BILIBILIVIDEO.Value()) {
                requestJson = ExchangeRequests.buildMemberRequest(productInfo, input1, input2, credits);
            } else if (selectedType == Type.QQMUSIC.Value()) {
                requestJson = ExchangeRequests.buildQqMusicRequest(productInfo, input1, input2, credits);
            }

            // Dismisses any earlier captcha dialog before the field is pointed at the new one.
            if (captchaDialog != null) {
                captchaDialog.dismiss();
            }

            // Copied into a final local so the anonymous listener can capture it.
            final String finalRequestJson = requestJson;
            captchaDialog = new CaptchaDialog(this, new CaptchaDialog.CaptchaListener() {
                @Override
                public void onVerified(String ticket, String randstr) {
                    // The submitting flag lets only the first verification send a request.
                    // callbackHandler or onError clears it again.
                    if (!submitting) {
                        submitting = true;
                        submitButton.setEnabled(false);
                        submitButton.setText("提交中");
                        setLoadingVisible(true);
                        ProfileManager.getInstance().requestRealNameAuth(
                                selectedSubProduct == null ? productInfo.productId : selectedSubProduct.productId,
                                realName, idCard, finalRequestJson, ticket, randstr);
                        setLoadingVisible(true);
                        captchaDialog.dismiss();
                    }
                }

                @Override
                public void onCancel() {
                    captchaDialog.dismiss();
                }

                @Override
                public void onError(String errorMsg) {
                    submitting = false;
                    submitButton.setEnabled(true);
                    submitButton.setText(getString(R.string.confirm_exchange));
                    ToastUtil.showShortResource(R.string.login_captcha_load_failed);
                    Logger.error(TAG, "onVerifyError: " + errorMsg);
                }
            });
            captchaDialog.show();
        } catch (JSONException e) {
            Logger.error(TAG, "JSONException " + e);
        }
    }

    /**
     * The dialog can't be cancelled or dismissed by touch, so confirm is the only way out. Confirm
     * sets RESULT_OK with the credits extra after a failure as well as a success, because
     * callbackHandler uses this dialog for both outcomes.
     */
    private void showResultDialog(String message) {
        MessageConfirmDialog dialog = new MessageConfirmDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmText("确定");
        dialog.setConfirmListener(new MessageConfirmDialog.MessageConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent i = new Intent();
                // Stores the boxed `credits` field, which is null for CLOTHES and OTHER.
                i.putExtra(EXTRA_USER_CREDITS_KEY, credits);
                setResult(RESULT_OK ,i);
                finish();
            }
        });
        dialog.showSafely();
    }

    /**
     * Registered in onCreate and removed in onDestroy. EventNotifyCenter dispatches the submit
     * result to the annotated method, which clears the loading and submitting state before showing
     * the outcome.
     */
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 565)
        public void onRecvSubmitResult(boolean isSuccess, SimpleBaseInfo info) {
            // Resetting first means a failed request leaves the form ready for another try once
            // the dialog closes.
            setLoadingVisible(false);
            submitting = false;
            submitButton.setEnabled(true);
            submitButton.setText(getString(R.string.confirm_exchange));

            if (isSuccess) {
                showResultDialog(getString(R.string.submit_succ));
            } else {
                // Shows the server message when info is present. A null info falls back to the
                // network-error string.
                String msg = (info != null) ? info.msg : getString(R.string.str_network_not_capable);
                showResultDialog(msg);
            }
        }
    };

}
