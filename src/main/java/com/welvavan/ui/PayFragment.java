/*
 * Shows the order summary and a two-pane picker for the payment channel, starts the payment
 * through PayManager, and turns every outcome into a two-digit response code handed back to the
 * host activity. A ViewSwitcher holds the summary pane (child 0) and the channel list (child 1).
 * Each channel view carries a numeric tag, which setChannel writes into the order and marks with a
 * drawable. A callback is registered with EventNotifyCenter in onCreate and removed in onDestroy;
 * a payment result arriving there clears the busy state and finishes with "00" or "05".
 * returnResult broadcasts the code, shows it as a toast and finishes the activity.
 */
package com.welvavan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.welvavan.framework.base.log.Logger;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.widget.dialog.LoadingDialog;
import com.welvavan.ipaynow.PayCode;
import com.welvavan.ipaynow.PayEvent;
import com.welvavan.ipaynow.PayManager;
import com.welvavan.ipaynow.PayOrder;
import com.welvavan.ipaynow.PayResourceIds;

public class PayFragment extends Fragment
{
    private static final String TAG = "PayFragment";

    /**
     * Filled from the arguments. setChannel writes its channel field, so the selection travels
     * inside this order when it is passed to PayManager.
     */
    private PayOrder orderInfo;
    /**
     * startPay needs both token fields: a null token or a zero length shows a login toast instead
     * of paying.
     */
    private String mToken;
    private int tokenLength;

    private View backView;
    private View cancelView;
    private View payButton;
    private View payWayLayout;

    private ViewSwitcher switcher;
    private View firstPane;
    private TextView subjectView;
    private TextView amountView;
    private TextView payWayView;

    private TextView aliView;
    private TextView wechatView;
    private TextView qqView;
    private TextView bankView;

    /**
     * Created in onCreateView and set to null in onDestroyView, so setProcessing skips the dialog
     * whenever no view exists.
     */
    LoadingDialog progressDialog;

    public static PayFragment newInstance()
    {
        PayFragment fragment = new PayFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and paired with the remove in onDestroy, so
        // it stays registered when the view is recreated.
        EventNotifyCenter.add(PayEvent.class, payCallback);
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        progressDialog = new LoadingDialog(getActivity());
        View view = inflater.inflate(PayResourceIds.layout.ipay_fragment_pay, container, false);
        switcher = (ViewSwitcher) view.findViewById(PayResourceIds.id.sw_pay);
        firstPane = view.findViewById(PayResourceIds.id.ly_view1);
        subjectView = (TextView) view.findViewById(PayResourceIds.id.tv_subject);
        amountView = (TextView) view.findViewById(PayResourceIds.id.tv_amount);
        payWayView = (TextView) view.findViewById(PayResourceIds.id.tv_pay_way);
        backView = view.findViewById(PayResourceIds.id.back);
        backView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // On the summary pane, back cancels the payment with "04". On the channel pane, it
                // only switches back to the summary.
                if (firstPane.getVisibility() == View.VISIBLE)
                    PayFragment.finishPayWithCode(getActivity(), "04");
                switcher.setDisplayedChild(0);
            }
        });

        cancelView = view.findViewById(PayResourceIds.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                PayFragment.finishPayWithCode(getActivity(), "04");
            }
        });
        payWayLayout = view.findViewById(PayResourceIds.id.ly_pay_way);
        payWayLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switcher.setDisplayedChild(1);
            }
        });
        payButton = view.findViewById(PayResourceIds.id.tv_pay);
        payButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                startPay();
            }
        });
        aliView = (TextView) view.findViewById(PayResourceIds.id.tv_ali);
        // Each tag is the channel code that setChannel compares. The four listeners do the same
        // thing and differ only in the view whose tag they read.
        aliView.setTag("12");
        aliView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String tag = String.valueOf(v.getTag());
                setChannel(tag);
            }
        });

        wechatView = (TextView) view.findViewById(PayResourceIds.id.tv_wechat);
        wechatView.setTag("13");
        wechatView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String tag = String.valueOf(v.getTag());
                setChannel(tag);
            }
        });

        qqView = (TextView) view.findViewById(PayResourceIds.id.tv_qq);
        qqView.setTag("25");
        qqView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String tag = String.valueOf(v.getTag());
                setChannel(tag);
            }
        });

        bankView = (TextView) view.findViewById(PayResourceIds.id.tv_bank);
        bankView.setTag("11");
        bankView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                String tag = String.valueOf(v.getTag());
                setChannel(tag);
            }
        });
        // 从arguments得到数据
        Bundle bundle = getArguments();
        // The arguments are read after all listeners are attached. A missing order finishes with
        // "06" before any text is filled in.
        orderInfo = bundle.getParcelable("order_info");
        mToken = bundle.getString("token");
        tokenLength = bundle.getInt("token_len");
        if (orderInfo == null)
        {
            PayFragment.finishPayWithCode(getActivity(), "06");
            return view;
        }
        subjectView.setText(orderInfo.subject);
        amountView.setText("¥" + orderInfo.amount);
        // An empty channel defaults to "12", which lands in setChannel's final branch.
        if (StringUtils.isEmpty(orderInfo.channel))
            orderInfo.channel = "12";
        setChannel(orderInfo.channel);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (progressDialog != null)
        {
            // Dismissed here so the dialog does not outlive the views. Setting it to null makes
            // later setProcessing calls skip it.
            progressDialog.dismissLoading();
            progressDialog = null;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(payCallback);
    }

    /**
     * true disables the four channel views and shows the loading dialog; false hides the dialog
     * and enables them again. Each view is null-checked because PayActivity can call this before
     * onCreateView has run.
     */
    public void setProcessing(boolean show)
    {
        if (show)
        {
            if (aliView != null)
                aliView.setEnabled(false);
            if (wechatView != null)
                wechatView.setEnabled(false);
            if (qqView != null)
                qqView.setEnabled(false);
            if (bankView != null)
                bankView.setEnabled(false);
            if (progressDialog != null)
                progressDialog.showLoading(getActivity(), "正在处理...", false);
        }
        else
        {
            if (progressDialog != null)
                progressDialog.dismissLoading();
            if (aliView != null)
                aliView.setEnabled(true);
            if (wechatView != null)
                wechatView.setEnabled(true);
            if (qqView != null)
                qqView.setEnabled(true);
            if (bankView != null)
                bankView.setEnabled(true);
        }
    }

    public void startPay()
    {
        // A token with length 0 is treated as not logged in, even when the string itself is
        // non-null.
        if (mToken == null || tokenLength == 0)
        {
            Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // The busy state is set before pay so the channel cannot be changed during the request. It
        // is cleared by the event callback below or by PayActivity's onActivityResult.
        setProcessing(true);

        PayManager.getInstance().pay(getActivity(), orderInfo, mToken, tokenLength);
    }

    private CallbackHandler payCallback = new CallbackHandler()
    {
        // Handles EventNotifyCenter message 256. Every code other than OK, including
        // ERR_PAY_UNCONFIRM and ERR_UNKNOWN, finishes with "05".
        @EventNotifyCenter.MessageHandler(message = 256)
        public void onPay(PayCode code, String orderNo)
        {
            setProcessing(false);
            Logger.log(this, "pay result %d, orderNo(%s)", code.getCode().Value(), orderNo);
            Toast.makeText(getContext(), code.getMessage(), Toast.LENGTH_SHORT).show();
            if(code.getCode() == PayCode.Code.OK)
                PayFragment.finishPayWithCode(getActivity(), "00");
            else
                PayFragment.finishPayWithCode(getActivity(), "05");
        }


    };
    private void setChannel(String tag)
    {
        // The tag is written into the order before redrawing. All four drawables are cleared
        // first, so only the selected view shows the marker.
        orderInfo.channel = tag;
        aliView.setCompoundDrawables(null, null, null, null);
        wechatView.setCompoundDrawables(null, null, null, null);
        qqView.setCompoundDrawables(null, null, null, null);
        bankView.setCompoundDrawables(null, null, null, null);

        Drawable drawable = getResources().getDrawable(PayResourceIds.drawable.ipay_ic_cross);
        // Bounds must be set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's current bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Tags other than "13", "25" and "11", such as "12", land in the last branch and show the
        // Alipay label on the ali view.
        if (orderInfo.channel.equals("13"))
        {
            payWayView.setText("微信");
            wechatView.setCompoundDrawables(null, null, drawable, null);
        }
        else
            if (orderInfo.channel.equals("25"))
            {
                payWayView.setText("QQ钱包");
                qqView.setCompoundDrawables(null, null, drawable, null);
            }
            else
                if (orderInfo.channel.equals("11"))
                {
                    payWayView.setText("银联");
                    bankView.setCompoundDrawables(null, null, drawable, null);
                }
                else
                {
                    payWayView.setText("支付宝");
                    aliView.setCompoundDrawables(null, null, drawable, null);
                }
        // Always returns to the summary pane after a pick, including the initial call from
        // onCreateView.
        switcher.setDisplayedChild(0);
    }

    /**
     * Shorthand for outcomes with no error code or message. buildResultMessage appends those two
     * values only for "01" and "03".
     */
    public static void finishPayWithCode(Activity activity, String respCode){
        PayFragment.returnResult(activity, respCode, null, null);
    }

    public static void returnResult(Activity activity, String respCode, String errorCode, String respMsg){
        // Message 257 carrying the code is broadcast before the toast and finish, so other
        // listeners see every outcome, cancels included.
        EventNotifyCenter.notifyEvent(PayEvent.class, 257, respCode);

        Toast toast = Toast.makeText(activity, buildResultMessage(respCode, errorCode, respMsg), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        Intent intent = new Intent();
        // "succ" is true only for "00". The result code 517 (what the pay's caller reads) is the
        // same for every outcome.
        intent.putExtra("succ", "00".equals(respCode));
        intent.putExtra("respCode", respCode);
        activity.setResult(517, intent);
        activity.finish();
    }
    /**
     * Codes "00" to "06" each map to a fixed status line, and "01" and "03" add the error code and
     * reason on a new line. Any other code, for example "07", gives an empty string and so a blank
     * toast. respCode must be non-null because equals is called on it directly.
     */
    public static String buildResultMessage(String respCode, String errorCode, String respMsg){
        StringBuilder temp = new StringBuilder();
        if (respCode.equals("00"))
        {
            temp.append("交易状态:成功");
        }
        else if (respCode.equals("02"))
        {
            temp.append("交易状态:取消[sdk]");
        }
        else if (respCode.equals("01"))
        {
            temp.append("交易状态:失败[sdk]").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
        }
        else if (respCode.equals("03"))
        {
            temp.append("交易状态:未知[sdk]").append("\n").append("错误码:" + errorCode).append("原因:" + respMsg);
        }
        else if (respCode.equals("04"))
        {
            temp.append("交易状态:支付取消");
        }
        else if (respCode.equals("05"))
        {
            temp.append("交易状态:支付失败").append("\n").append("原因:连接或网络错误");
        }
        else if (respCode.equals("06"))
        {
            temp.append("交易状态:调用参数非法");
        }
        return temp.toString();
    }

}
