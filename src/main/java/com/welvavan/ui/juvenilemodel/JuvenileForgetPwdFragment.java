/*
 * Shows the forgot-password page of the juvenile flow. It inflates its layout, gives the title and
 * service text a day or night text color, and recolors one fixed character range of the service
 * text.
 */
package com.welvavan.ui.juvenilemodel;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.BaseThemeFragment;
import com.simple.colorful.ThemeUtils;

/**
 * 忘记密码
 */

public class JuvenileForgetPwdFragment extends BaseThemeFragment {

    public static final String TAG = "JuvenileForgetPwdFragment";

    private TextView titleView;
    private TextView serviceView;

    public static JuvenileForgetPwdFragment newInstance() {
        JuvenileForgetPwdFragment fragment = new JuvenileForgetPwdFragment();
        return fragment;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_juvenile_title);
        serviceView = view.findViewById(R.id.tv_juvenile_service);
        // Each text takes the day color when ThemeUtils reports day mode and the night color
        // otherwise, and the service text below follows the same rule.
        titleView.setTextColor(ThemeUtils.isDayMode() ? getResources().getColor(R.color.login_primary_text) :
                getResources().getColor(R.color.login_primary_text_night));
        serviceView.setTextColor(ThemeUtils.isDayMode() ? getResources().getColor(R.color.login_primary_text) :
                getResources().getColor(R.color.login_primary_text_night));
        // 高亮服务文案中的联系方式部分
        SpannableStringBuilder spannable = new SpannableStringBuilder(serviceView.getText());
        // The span covers characters 7 through 15 because the end index 16 is exclusive, so the
        // layout's service string must be at least 16 characters long or setSpan throws. With
        // SPAN_INCLUSIVE_INCLUSIVE, text inserted at either edge would also take the color.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#21C85C")),
                7, 16,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        serviceView.setText(spannable);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_juvenile_forget_pwd, parent, false);
        initViews(root);
        return root;
    }
}
