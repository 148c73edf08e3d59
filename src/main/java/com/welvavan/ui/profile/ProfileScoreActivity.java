package com.welvavan.ui.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.ui.base.HTBaseActivity;

/**
 * A user's score ("info", a ProfileInfo): the integral or the hulu count ("flag" is TYPE_INTEGRAL
 * or TYPE_HULU), with the way to its records and to the exchange center.
 */
public class ProfileScoreActivity extends HTBaseActivity implements View.OnClickListener {

    public static final int TYPE_INTEGRAL = 0;
    public static final int TYPE_HULU = 1;

    private ProfileInfo profileInfo;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_score);
        dmLayout.setVisibility(View.GONE);

        profileInfo = (ProfileInfo) getIntent().getParcelableExtra("info");
        type = getIntent().getIntExtra("flag", TYPE_INTEGRAL);
        boolean hulu = type == TYPE_HULU;
        setBackTitle(hulu ? "我的葫芦" : "我的积分");

        TextView nameView = (TextView) findViewById(R.id.tv_score_name);
        TextView valueView = (TextView) findViewById(R.id.tv_score_value);
        TextView recordView = (TextView) findViewById(R.id.tv_score_record);
        nameView.setText(hulu ? "葫芦" : "积分");
        long value = profileInfo == null ? 0 : (hulu ? profileInfo.getCredits() : profileInfo.getIntegral());
        valueView.setText(String.valueOf(value));
        recordView.setText(hulu ? "葫芦明细" : "等级说明");
        recordView.setOnClickListener(this);
        findViewById(R.id.tv_score_exchange).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_score_record) {
            if (type == TYPE_HULU) {
                Navigator.openHuluBillDetail(this, profileInfo);
            } else if (profileInfo != null) {
                Navigator.openLevel(this, profileInfo.getUserID());
            }
        } else if (id == R.id.tv_score_exchange) {
            Navigator.openExchangeCenter(this, 0);
        }
    }
}
