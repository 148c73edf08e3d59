/*
 * Hosts the payment screen. It copies the order, token and token length from the launching intent
 * into arguments for a new PayFragment and shows that fragment in the content container. A back
 * press and a result from a started activity both end the flow through PayFragment's static
 * helpers, which set the result and finish this activity.
 */
package com.welvavan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welvavan.ipaynow.PayOrder;
import com.welvavan.ipaynow.PayResourceIds;

public class PayActivity extends FragmentActivity
{
    public static final int PAY_REQUEST_CODE = 0x100;

    private PayFragment payFragment;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        final PayOrder orderInfo = getIntent().getParcelableExtra("order_info");
        final String token = getIntent().getStringExtra("token");
        // A missing length defaults to 0, which startPay treats the same as a missing token.
        final int tokenLen = getIntent().getIntExtra("token_len", 0);
        setContentView(PayResourceIds.layout.ipay_activity_no_title_bar);
        Bundle args = new Bundle();
        args.putParcelable("order_info", orderInfo);
        args.putString("token", token);
        args.putInt("token_len", tokenLen);
        payFragment = PayFragment.newInstance();
        payFragment.setArguments(args);
        // commitAllowingStateLoss lets the commit go through even if state has already been saved,
        // at the risk that the transaction is not restored.
        getSupportFragmentManager().beginTransaction().replace(PayResourceIds.id.content, payFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed()
    {
        // Reports "04" and finishes before the default back handling runs.
        PayFragment.finishPayWithCode(this, "04");
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an intent are handled. The fragment's busy state is cleared
        // before the result is passed on.
        if (data != null)
        {
            if (payFragment != null)
                payFragment.setProcessing(false);
            // Assumes the extras bundle is present; respCode picks the toast text in
            // buildResultMessage.
            String respCode = data.getExtras().getString("respCode");
            String errorCode = data.getExtras().getString("errorCode");
            String respMsg = data.getExtras().getString("respMsg");
            PayFragment.returnResult(this, respCode, errorCode, respMsg);
        }
    }
}
