package com.welvavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.ipaynow.PayManager;
import com.welvavan.ipaynow.PayOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A payment started as an H5 game starts it: the way chosen shows on the pay page, the pay service answers unpaid, the screen says so, the caller gets no success. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void unpaidAnswerIsReportedAndNothingGranted() throws Exception {
        PayOrder order = new PayOrder();
        order.orderNo = "o-77";
        order.subject = "60 钻石";
        order.amount = "6.00";
        Activity game = Community.host();
        PayManager.getInstance().pay(game, order, "t0ken", 5, 516);
        PayActivity pay = Community.next(game, PayActivity.class);
        assertTrue(TestViews.hasText(pay, "60 钻石"));
        pay.findViewById(R.id.ly_pay_way).performClick();
        pay.findViewById(R.id.tv_wechat).performClick();
        TextView way = pay.findViewById(R.id.tv_pay_way);
        View payButton = pay.findViewById(R.id.tv_pay);
        assertTrue(Community.waitFor(() -> way.isShown() && "微信".equals(way.getText().toString())
                && payButton.isShown() && payButton.getHeight() > 0));

        pay.findViewById(R.id.tv_pay).performClick();

        assertTrue(Community.waitFor(pay::isFinishing));
        assertTrue(ShadowToast.showedToast("支付已取消"));
        assertEquals(517, shadowOf(pay).getResultCode());
        Intent result = shadowOf(pay).getResultIntent();
        assertFalse(result.getBooleanExtra("succ", true));
        assertEquals("05", result.getStringExtra("respCode"));
    }
}
