package com.welvavan.ipaynow;

import com.welvavan.bbs.R;

/**
 * Names for resource ids of the pay screens; each constant is the generated R value of the same name.
 */
public final class PayResourceIds {
    public static final class drawable {
        public static final int ipay_ic_cross = R.drawable.ipay_ic_cross;
    }

    public static final class id {
        public static final int back = R.id.back;
        public static final int cancel = R.id.cancel;
        public static final int content = R.id.content;
        public static final int ly_pay_way = R.id.ly_pay_way;
        public static final int ly_view1 = R.id.ly_view1;
        public static final int sw_pay = R.id.sw_pay;
        public static final int tv_ali = R.id.tv_ali;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_bank = R.id.tv_bank;
        public static final int tv_pay = R.id.tv_pay;
        public static final int tv_pay_way = R.id.tv_pay_way;
        public static final int tv_qq = R.id.tv_qq;
        public static final int tv_subject = R.id.tv_subject;
        public static final int tv_wechat = R.id.tv_wechat;
    }

    public static final class layout {
        public static final int ipay_activity_no_title_bar = R.layout.ipay_activity_no_title_bar;
        public static final int ipay_fragment_pay = R.layout.ipay_fragment_pay;
    }
}
