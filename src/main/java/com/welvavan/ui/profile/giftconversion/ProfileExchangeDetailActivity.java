package com.welvavan.ui.profile.giftconversion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.Navigator;
import com.welvavan.ui.base.HTBaseActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * One exchange record (EXTRA_RECORD): the gift, its state, when it was asked for and where it goes,
 * with the exchange tips (EXTRA_TIPS) below.
 */
public class ProfileExchangeDetailActivity extends HTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_detail);
        setBackTitle("兑换详情");
        dmLayout.setVisibility(View.GONE);

        Serializable record = getIntent().getSerializableExtra("EXTRA_RECORD");
        String icon = null;
        String status = null;
        String createTime = null;
        HashMap<String, String> ext = null;
        if (record instanceof com.welvavan.data.profile.giftconversion.ExchangeRecord) {
            com.welvavan.data.profile.giftconversion.ExchangeRecord r = (com.welvavan.data.profile.giftconversion.ExchangeRecord) record;
            icon = r.icon;
            status = r.statusDesc;
            createTime = r.createTime;
            ext = r.ext;
        } else if (record instanceof com.welvavan.data.profile.ExchangeRecord) {
            com.welvavan.data.profile.ExchangeRecord r = (com.welvavan.data.profile.ExchangeRecord) record;
            icon = r.icon;
            status = r.statusDesc;
            createTime = r.createTime;
            ext = r.ext;
        }

        Navigator.loadImage((PaintView) findViewById(R.id.img_gift), icon);
        ((TextView) findViewById(R.id.tv_status)).setText(status);
        TextView timeView = (TextView) findViewById(R.id.tv_record_date);
        try {
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date(Long.parseLong(createTime))));
        } catch (NumberFormatException e) {
            timeView.setText(createTime);
        }
        if (ext != null) {
            ((TextView) findViewById(R.id.tv_gift_name)).setText(ext.get("giftName"));
            ((TextView) findViewById(R.id.tv_user_info)).setText(contactOf(ext));
        }
        ((TextView) findViewById(R.id.tv_tips)).setText(getIntent().getStringExtra("EXTRA_TIPS"));
    }

    /**
     * The contact the gift goes to, by cashType: 1 QQ, 2 phone, 3 Alipay, 4 a recipient and address.
     */
    private static String contactOf(HashMap<String, String> ext) {
        String type = ext.get("cashType");
        if ("1".equals(type)) {
            return "QQ号：" + ext.get("QQ");
        } else if ("2".equals(type)) {
            return "手机号：" + ext.get("phone");
        } else if ("3".equals(type)) {
            return "支付宝帐号：" + ext.get("alipayAccount");
        } else if ("4".equals(type)) {
            String address = ext.get("address");
            return "收货人：" + ext.get("recipient") + (address == null ? "" : "\n" + address);
        }
        return null;
    }
}
