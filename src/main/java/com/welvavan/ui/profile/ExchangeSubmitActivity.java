/*
 * Runs the screen where a user spends credits on a product. onCreate reads the product and the
 * user's credits from the launching Intent, and the product's cash type picks which form fields,
 * hints and amount options are shown. Choosing an amount option updates the credit total and the
 * submit button's state. On submit, a type-specific check runs and then requestExchange builds an
 * extra-info string with ExchangeExtBuilder and sends it through ProfileModule. The result arrives
 * later through EventNotifyCenter to notifyHandler, which shows a success dialog or an error
 * toast; the shared fields checkedOptionId, exchangeTotal, selectedClothesTitle and submitting
 * carry state between these steps.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.ClothesChoice;
import com.welvavan.data.profile.ExchangeExtBuilder;
import com.welvavan.data.profile.ExchangeType;
import com.welvavan.data.profile.ProductItmInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.MessageIds;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.ExchangeTagAdapter;
import com.welvavan.utils.ActivityUtils;
import com.welvavan.widget.dialog.standard.StandardDialog;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.simple.colorful.ThemeUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Handles the submit button click itself; the RadioGroup and the clothes grid report through their
 * own listeners.
 */
public class ExchangeSubmitActivity extends HTBaseActivity implements View.OnClickListener
{
    /**
     * Log tag passed to Logger.e when building the extra info fails or the exchange list is
     * missing.
     */
    private static final String TAG = "ExchangeSubmitActivity";

    /**
     * Intent key for the user's credits as a long, read with default 0; the success dialog reuses
     * it as the result extra that carries exchangeTotal.
     */
    public static final String EXTRA_USER_CREDITS_KEY = "EXTRA_USER_CREDITS";
    /**
     * Intent key for the Parcelable product; onCreate dereferences it at once, so a caller must
     * always supply it.
     */
    public static final String EXTRA_PRODUCT_INFO_KEY = "EXTRA_PRODUCT_INFO";

    private Context mContext;
    private TextView nameEdit;
    private TextView phoneEdit;
    private TextView addressEdit;
    private TextView clothesColorEdit;
    private TextView productNameText;
    /**
     * Size grid, filled only for the CLOTHES type and only when the product has clothes entries.
     */
    private GridViewNotScroll gridView;
    private RadioGroup optionGroup;
    private TextView submitButton;

    /**
     * The block views and the first three option buttons are made INVISIBLE by setExchangeOptions
     * when the product offers fewer amount options.
     */
    private View block0View;
    private RadioButton optionButton0;
    private View block1View;
    private RadioButton optionButton1;
    private View block2View;
    private PaintView productImage;
    private RadioButton optionButton2;
    private ExchangeTagAdapter tagAdapter;
    private TextView creditsText;
    private RadioButton optionButton3;

/**
 * 兑换的商品信息，从Intent中获取
 */
    private ProductItmInfo productInfo;
/**
 * 所选兑换选项消耗的积分
 */
    private Long exchangeTotal;
/**
 * 用户的积分
 */
    private long userCredits;
/**
 * 兑换类型
 */
    private int mType = Type.QQ.Value();

    /**
     * True from requestExchange until the result handler runs; while it is set,
     * refreshExchangeTotal leaves the submit button alone.
     */
    private boolean submitting;

    /**
     * -1 means no amount option is checked; the RadioGroup listener stores the checked button id
     * here.
     */
    private int checkedOptionId = -1;
    /**
     * Stays empty until a clothes size is tapped; submitPhysicalExchange rejects the CLOTHES type
     * while it is empty.
     */
    private String selectedClothesTitle = "";
    private CallbackHandler notifyHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_submits);
        // Receives the outcome of ProfileModule.submitExchange and always restores the button
        // before it reports success or failure.
        notifyHandler = new CallbackHandler()
        {
            @EventNotifyCenter.MessageHandler(message = 565)
            public void onRecvSubmitResult(boolean succ, SimpleBaseInfo info)
            {
                // Clearing the flag first lets later option changes update the button again.
                submitting = false;
                ExchangeSubmitActivity.this.setLoadingVisible(false);
                submitButton.setEnabled(true);
                submitButton.setText(getString(R.string.confirm_exchange));
                if (succ)
                    showSuccessDialog();
                else
                {
                    // A null info falls back to the generic network message.
                    AdNavigator.showToast(
                            mContext,
                            info != null ? info.msg : getString(R.string.str_network_not_capable));
                }
            }
        };

        // Registration is paired with the removal in onDestroy.
        EventNotifyCenter.add(MessageIds.class, notifyHandler);
        setProgressText("提交中");

        mContext = this;
        Intent intent = getIntent();
        productInfo = intent.getParcelableExtra(EXTRA_PRODUCT_INFO_KEY);
        userCredits = intent.getLongExtra(EXTRA_USER_CREDITS_KEY, 0);
        // The cash type is compared with the Type enum codes to choose both the layout and the
        // submit path.
        mType = productInfo.getCashType();
        hideUnusedViews();
        // Views must be bound before setupLayoutForType, because checking the first option there
        // fires the listener, which writes to creditsText and submitButton.
        setupViews();
        setupLayoutForType();
        // Runs last so an unaffordable product ends with the button disabled, whatever the layout
        // step set.
        checkCreditsSufficient();
        ActivityUtils.setupWindow(this);
        setProgressText("提交中");
    }

    /**
     * Compares against the product's base credit price, not the total of the chosen option; for
     * example, 300 credits against a price of 500 disables the button.
     */
    private void checkCreditsSufficient()
    {
        if (userCredits < productInfo.getCredits())
        {
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.exchange_unavailable));
        }
    }


/**
 * 隐藏标题栏中本页不需要的控件
 */
    private void hideUnusedViews()
    {
        // msgLayout and dmLayout come from HTBaseActivity's title bar.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
    }

    private void setupViews()
    {
        nameEdit = (TextView) findViewById(R.id.et_name);
        phoneEdit = (TextView) findViewById(R.id.et_phone);
        addressEdit = (TextView) findViewById(R.id.et_adress);
        clothesColorEdit = (TextView) findViewById(R.id.et_clothes_color);
        productNameText = (TextView) findViewById(R.id.tv_product_name);
        productImage = (PaintView) findViewById(R.id.paint_view);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        gridView = (GridViewNotScroll) findViewById(R.id.grid_view_not_scroll);
        optionGroup = (RadioGroup) findViewById(R.id.radio_group);
        creditsText = (TextView) findViewById(R.id.tv_consume);

        optionButton0 = (RadioButton) findViewById(R.id.radio_button_0);
        optionButton1 = (RadioButton) findViewById(R.id.radio_button_1);
        optionButton2 = (RadioButton) findViewById(R.id.radio_button_2);
        optionButton3 = (RadioButton) findViewById(R.id.radio_button_3);

        block0View = findViewById(R.id.block_0);
        block1View = findViewById(R.id.block_1);
        block2View = findViewById(R.id.block_2);

        productImage.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = productImage.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(this);
        layoutParams.width = screenWidth;
        // Keeps a width-to-height ratio of 1.77; on a 1080 px wide screen the height is 1080 /
        // 1.77 = 610.17, truncated to 610.
        layoutParams.height = (int) (screenWidth / 1.77);
        submitButton.setOnClickListener(this);

        //监听兑换选项的切换以刷新显示积分
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
            {
                checkedOptionId = checkedId;
                refreshExchangeTotal();
            }
        });
        // The image is loaded for every type, although the QQ, PHONE and ALIPAY branches hide the
        // view afterwards.
        AdNavigator.loadImage(productImage, productInfo.getIcon());
    }

    private void setupLayoutForType()

    {
       // Starts with the base price; for the amount-option types, refreshExchangeTotal then
       // replaces it with the chosen option's total.
       creditsText.setText(String.valueOf(productInfo.getCredits()));
        // QQ needs only a numeric account field; the phone and address fields, the third option,
        // the image and the split lines are hidden.
        if (mType == Type.QQ.Value())
        {

            setBackTitle("兑换Q币");
            nameEdit.setHint("请输入QQ号");
            productNameText.setText("兑换金额");

            nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            nameEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);

            List<ExchangeType> exchange = productInfo.getExchange();
            setExchangeOptions(exchange);
            block2View.setVisibility(View.GONE);
            optionButton3.setVisibility(View.GONE);
            productImage.setVisibility(View.GONE);
            // Checking the first option goes through the listener set in setupViews, which records
            // checkedOptionId and, when affordable, fills exchangeTotal.
            optionGroup.check(R.id.radio_button_0);

            findViewById(R.id.split_1).setVisibility(View.GONE);
            findViewById(R.id.split_2).setVisibility(View.GONE);
            findViewById(R.id.split_3).setVisibility(View.GONE);

        } else if (mType == Type.PHONE.Value())
        {
            setBackTitle("话费");
            nameEdit.setHint("请输入手机号");
            nameEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            productNameText.setText("兑换金额");

            nameEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.GONE);
            addressEdit.setVisibility(View.GONE);

            List<ExchangeType> exchange = productInfo.getExchange();
            setExchangeOptions(exchange);
            block2View.setVisibility(View.GONE);
            optionButton3.setVisibility(View.GONE);
            productImage.setVisibility(View.GONE);
            optionGroup.check(R.id.radio_button_0);

            findViewById(R.id.split_1).setVisibility(View.GONE);
            findViewById(R.id.split_2).setVisibility(View.GONE);
            findViewById(R.id.split_3).setVisibility(View.GONE);

        } else if (mType == Type.ALIPAY.Value())
        {
            setBackTitle("兑换支付宝");
            nameEdit.setHint("请输入支付宝账号");
            phoneEdit.setHint("请输入支付宝昵称,方便验证");
            addressEdit.setHint("请输入支付宝实名认证姓名");
            productNameText.setText("兑换金额");

            nameEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);

            List<ExchangeType> exchange = productInfo.getExchange();
            setExchangeOptions(exchange);
            block2View.setVisibility(View.GONE);
            optionButton3.setVisibility(View.GONE);
            productImage.setVisibility(View.GONE);
            optionGroup.check(R.id.radio_button_0);

        } else if (mType == Type.CLOTHES.Value())
        {
            setBackTitle("兑换实物");
            nameEdit.setHint("请输入收件人姓名");
            phoneEdit.setHint("请输入收件人手机号");
            addressEdit.setHint("请详细填写收件人地址");
            clothesColorEdit.setHint("请填写衣服的颜色，不填写随机发货");

            productNameText.setText(productInfo.getName());

            nameEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);
            clothesColorEdit.setVisibility(View.VISIBLE);

            optionGroup.setVisibility(View.GONE);
            setupClothesList();

            findViewById(R.id.split_2).setVisibility(View.VISIBLE);

        } else if (mType == Type.OTHER.Value()) {
            setBackTitle("兑换实物");
            nameEdit.setHint("请输入收件人姓名");
            phoneEdit.setHint("请输入收件人手机号");
            addressEdit.setHint("请详细填写收件人地址");
            productNameText.setText(productInfo.getName());

            nameEdit.setVisibility(View.VISIBLE);
            phoneEdit.setVisibility(View.VISIBLE);
            addressEdit.setVisibility(View.VISIBLE);
            optionGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Labels up to three option buttons from the list and hides unused slots with INVISIBLE, which
     * keeps their space. For example, with two entries buttons 0 and 1 get labels, and block1 and
     * button 2 are hidden. An empty list changes nothing, and entries past the third are never
     * shown.
     */
    private void setExchangeOptions(List<ExchangeType> exchange)
    {
        if (exchange.size() == 1)
        {
            // The label is the exchange_money format string filled with the entry's getType value.
            optionButton0.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(0).getType()));
            block0View.setVisibility(View.INVISIBLE);
            optionButton1.setVisibility(View.INVISIBLE);
            block1View.setVisibility(View.INVISIBLE);
            optionButton2.setVisibility(View.INVISIBLE);
        } else if (exchange.size() == 2)
        {
            optionButton0.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(0).getType()));
            optionButton1.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(1).getType()));
            block1View.setVisibility(View.INVISIBLE);
            optionButton2.setVisibility(View.INVISIBLE);
        } else if (exchange.size() > 2)
        {
            optionButton0.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(0).getType()));
            optionButton1.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(1).getType()));
            optionButton2.setText(String.format(Locale.getDefault(), getString(R.string.exchange_money), exchange.get(2).getType()));
        }
    }

    private void setupClothesList()
    {
        // The grid is built only when StringUtils reports the clothes list as non-empty.
        if (StringUtils.isNotEmpty(productInfo.clothes))
        {
            tagAdapter = new ExchangeTagAdapter(this, productInfo.clothes);
            tagAdapter.setOnClothesSelectedListener(new ExchangeTagAdapter.OnClothesSelectedListener() {
                @Override
                public void onClothesSelected(ClothesChoice clothes) {
                    selectedClothesTitle = clothes.title;
                    // A size choice changes the button only when the base price is affordable, so
                    // the state set by checkCreditsSufficient is kept.
                    if (userCredits >= productInfo.getCredits())
                    {
                        if (clothes.isAvailable())
                        {
                            submitButton.setEnabled(true);
                            submitButton.setText(getString(R.string.confirm_exchange));
                        }
                        else
                        {
                            submitButton.setEnabled(false);
                            submitButton.setText(getString(R.string.exchange_clothes_disabled));
                        }
                    }
                }
            });

            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(tagAdapter);
            // With fewer than four sizes the grid uses three columns; otherwise the column count
            // set by the layout is kept.
            if (productInfo.clothes.size() < 4)
                gridView.setNumColumns(3);
            // If every size is unavailable, the button starts disabled.
            checkClothesAvailability();
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // CLOTHES and OTHER share one validation path; requestExchange later tells them apart by
        // mType.
        if (id == R.id.tv_submit)
        {
            if (mType == Type.QQ.Value()) {
                submitQqExchange();
            } else if (mType == Type.PHONE.Value()) {
                submitPhoneExchange();
            } else if (mType == Type.ALIPAY.Value()) {
                submitAlipayExchange();
            } else if (mType == Type.CLOTHES.Value()) {
                submitPhysicalExchange();
            } else if (mType == Type.OTHER.Value()) {
                submitPhysicalExchange();
            }
        }
    }

    /**
     * Needs a checked amount option and a non-empty account; with no option checked it returns
     * without a message.
     */
    private void submitQqExchange()
    {
        String name = nameEdit.getText().toString().trim();
        if (checkedOptionId == -1)
            return;
        if (StringUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            AdNavigator.showToast(this, "QQ号不能为空");
        } else {
            if (checkedOptionId == -1)
            {
                AdNavigator.showToast(this, "请选择金额");
                return;
            }
          requestExchange();
        }
    }

    private void submitPhoneExchange()
    {
        String name = nameEdit.getText().toString().trim();
        if (checkedOptionId == -1)
            return;
        if (StringUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            AdNavigator.showToast(this, "手机号不能为空");
        } else {
            if (checkedOptionId == -1)
            {
                AdNavigator.showToast(this, "请选择金额");
                return;
            }
           requestExchange();
        }
    }

    /**
     * Checks account, nickname and real name in that order, and stops at the first empty one; only
     * the first two also move focus.
     */
    private void submitAlipayExchange()
    {
        String name = nameEdit.getText().toString().trim();
        String tel = phoneEdit.getText().toString().trim();
        String authenticName = addressEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            AdNavigator.showToast(this, "支付宝帐号不能为空");
        } else if (StringUtils.isEmpty(tel)) {
            phoneEdit.requestFocus();
            AdNavigator.showToast(this, "支付宝昵称不能为空");
        } else if (StringUtils.isEmpty(authenticName)) {
            AdNavigator.showToast(this, "实名认证姓名不能为空");
        } else {
            if (checkedOptionId == -1)
            {
                AdNavigator.showToast(this, "请选择金额");
                return;
            }
            requestExchange();
        }
    }

    /**
     * Reads all four fields whatever the type and lets mType choose the builder; a JSONException
     * from a builder is logged, nothing is sent, and the button keeps its state.
     */
    private void requestExchange()
    {
        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        String clothesColor = clothesColorEdit.getText().toString().trim();
        try
        {
            String info = null;
            if (clothesColor == null)
                clothesColor = "";
            if (mType == Type.QQ.Value())
                info = ExchangeExtBuilder.buildQqExt(productInfo, name, exchangeTotal);
            else if (mType == Type.PHONE.Value())
                info = ExchangeExtBuilder.buildPhoneExt(productInfo, name, exchangeTotal);
            else if (mType == Type.ALIPAY.Value())
                info = ExchangeExtBuilder.buildAlipayExt(productInfo, name, phone, address, exchangeTotal);
            else if (mType == Type.CLOTHES.Value())
                info = ExchangeExtBuilder.buildClothesExt(productInfo, name, phone, address, clothesColor, selectedClothesTitle, exchangeTotal);
            else if (mType == Type.OTHER.Value())
                info = ExchangeExtBuilder.buildOtherExt(productInfo, name, phone, address, exchangeTotal);
            //disable button disturb
            this.submitButton.setEnabled(false);
            // The button is disabled and submitting is set before the request, so repeated taps or
            // option changes cannot re-enable it until the handler resets both.
            this.submitButton.setText("提交中");

            setLoadingVisible(true);

            submitting = true;
            // The product GUID and the built info are sent; the reply comes back asynchronously to
            // notifyHandler.
            ProfileModule.getInstance().submitExchange(productInfo.getGUID(), info);
            setLoadingVisible(true);
        }
        catch(JSONException e)
        {
            Logger.e(TAG, e.toString());
        }
    }

    private void submitPhysicalExchange()
    {
        String name = nameEdit.getText().toString().trim();
        String tel = phoneEdit.getText().toString().trim();
        String addr = addressEdit.getText().toString().trim();
        // matches() requires the whole number to be 11 digits starting with 1, so 12345678901
        // passes while a number with a +86 prefix or spaces fails.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        if (StringUtils.isEmpty(name)) {
            nameEdit.requestFocus();
            AdNavigator.showToast(this, "收货人不能为空");
        } else if (StringUtils.isEmpty(tel)) {
            phoneEdit.requestFocus();
            AdNavigator.showToast(this, "手机号不能为空");
        } else if (!pattern.matcher(tel).matches()) {
            phoneEdit.requestFocus();
            AdNavigator.showToast(this, "手机号码格式不对");
        } else if (StringUtils.isEmpty(addr)) {
            addressEdit.requestFocus();
            AdNavigator.showToast(this, "收货地址不能为空");
        } else if (mType == Type.CLOTHES.Value() && StringUtils.isEmpty(selectedClothesTitle)) {
            AdNavigator.showToast(this, "请选择衣服尺寸");
        } else {
          requestExchange();
        }
    }

    /**
     * 刷新兑换所用积分
     */
    public void refreshExchangeTotal()
    {
        // Physical types have no amount options, so the credits text keeps the base price.
        if (mType == Type.CLOTHES.Value() || mType == Type.OTHER.Value()){
            return;
        } else {
            List<ExchangeType> exchange = productInfo.getExchange();
            if (exchange == null)
            {
                Logger.e(TAG, "exchange  should not  is null ");
                return;
            }

            ExchangeType chosenType = null;

            // Maps the checked button to a list index; only index 0 is guarded against an empty
            // list, and buttons 1 and 2 depend on setExchangeOptions having hidden them when their
            // entries are missing.
            if (checkedOptionId == R.id.radio_button_0 && !exchange.isEmpty())
            {
                chosenType = exchange.get(0);
            } else if (checkedOptionId == R.id.radio_button_1)
            {
                chosenType = exchange.get(1);
            } else if (checkedOptionId == R.id.radio_button_2)
            {
                chosenType = exchange.get(2);
            }

            // No match, such as checkedOptionId still -1, leaves the text and the button
            // unchanged.
            if (chosenType == null)
                return;

            long total = chosenType.getTotal();
            creditsText.setText(String.valueOf(total));
            //      if the  credits is sufficient
            if (userCredits >= productInfo.getCredits() && !submitting)
            {
                submitButton.setTextColor(ThemeUtils.getColor(this, R.attr.exchange_submit));
                submitButton.setBackgroundDrawable(ThemeUtils.getDrawable(this, R.attr.bg_exchange_confirm));
                // For example, with 1000 credits an option total of 1200 disables the button,
                // while a total of 800 sets exchangeTotal to 800 and enables it.
                if (userCredits < total)
                {
                    submitButton.setEnabled(false);
                    submitButton.setText(getString(R.string.exchange_unavailable));
                } else
                {
                    exchangeTotal = total;
                    submitButton.setEnabled(true);
                    submitButton.setText(getString(R.string.confirm_exchange));
                }
            }
        }
    }


    /**
     * A single available size is enough to keep the button's current state; only when all sizes
     * are unavailable is it disabled.
     */
    private void checkClothesAvailability()
    {
        boolean isAllFalse = true;
        for (ClothesChoice product : productInfo.clothes)
        {
            if (product.isAvailable())
            {
                isAllFalse = false;
                break;
            }
        }
        if (isAllFalse)
        {
            submitButton.setEnabled(false);
            submitButton.setText(getString(R.string.exchange_clothes_disabled));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops submit results from reaching this activity after it is destroyed.
        EventNotifyCenter.remove(notifyHandler);
    }
    /**
     * The dialog cannot be cancelled, so confirming is the only way out; it returns RESULT_OK with
     * exchangeTotal under the credits key and then finishes.
     */
    private void showSuccessDialog()
    {
        final StandardDialog dialog = new StandardDialog(mContext);
        dialog.setMessage(getString(R.string.submit_succ));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setConfirmText("确定");
        dialog.setOnConfirmListener(new StandardDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent.putExtra(EXTRA_USER_CREDITS_KEY, exchangeTotal));
                finish();
            }
        });
        dialog.showDialog();
    }

    /**
     * The integer codes are matched against productInfo.getCashType(); QQ is also the default of
     * mType until onCreate reads the product.
     */
    public enum Type
    {
        QQ(1), PHONE(2), ALIPAY(3), CLOTHES(4), OTHER(5);

        private int mValue;

        Type(int value)
        {
            mValue = value;
        }

        /**
         * Returns the integer code that is compared with mType.
         */
        public int Value()
        {
            return mValue;
        }
    }
}
