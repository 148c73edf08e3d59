/*
 * Shows the usage-time-exceeded page inside JuvenileModelLimitTipActivity. onCreateView inflates
 * the layout, binds the views and colors the title, draws the back button's outline and wires the
 * clicks, in that order, since the later steps read the fields bindViews fills. Its back button
 * hands off to Navigator.initBaseUi rather than finishing the host, and the open button goes to
 * the juvenile mode page.
 */
package com.welvavan.ui.juvenilemodel.juvenilelimitpage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 限制模块 (使用时长超限)
 */
public class JuvenileOutTimeLimitFragment extends BaseThemeFragment {

    public static final String TAG = "JuvenileOutTimeLimitFragment";

    /**
     * 返回上一页
     */
    private TextView backButton;
    /**
     * 开启青少年模式
     */
    private TextView openButton;
    /**
     * 使用时长受限青少年模式标题
     */
    private TextView titleView;

    /**
     * 创建 Fragment 实例
     */
    public static JuvenileOutTimeLimitFragment newInstance() {
        return new JuvenileOutTimeLimitFragment();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the not-provided page, this does not finish the host activity, whose own
                // back key is swallowed.
                Navigator.initBaseUi(getContext());
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openJuvenileModel(v.getContext(), true);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager attaches the view itself.
        View root = inflater.inflate(R.layout.fragment_juvenile_out_time_limit, container, false);

        bindViews(root);
        applyBackground();

        setClickListeners();

        return root;
    }

    private void bindViews(View root) {
        backButton = root.findViewById(R.id.tv_back_previous);
        openButton = root.findViewById(R.id.tv_open_juvenile_model);
        titleView = root.findViewById(R.id.tv_juvenile_title);

        // Title color is chosen once when views are bound: #323232 in day mode, #FFFFFF in night
        // mode.
        titleView.setTextColor(Color.parseColor((ThemeUtils.isDayMode())?"#323232":"#FFFFFF"));
    }

    /**
     * With the int cast, a converted stroke of 0.8 truncates to 0, giving no outline, while 2.0
     * stays 2.
     */
    private void applyBackground() {
        // The 0.5dp stroke goes through the float conversion and is then cut to whole pixels, as the
        // stroke width is an int; the 21dp radius is converted to whole pixels.
        backButton.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(Color.parseColor("#21C85D"), (int) DisplayUtils.dipToPxFloat(getContext(), 0.5f),
            0, DisplayUtils.dipToPx(getContext(), 21)));
    }
}
