/*
 * Shows the not-yet-provided page inside JuvenileModelLimitTipActivity. onCreateView inflates the
 * layout, binds the views and colors the title, and draws the back button's rounded outline. It
 * wires the clicks last, because every helper reads the fields bindViews fills. The back button
 * closes the host activity and, while juvenile limits apply, sends the user on to the usage-limit
 * page; the open button goes to the juvenile mode page.
 */
package com.welvavan.ui.juvenilemodel.juvenilelimitpage;

import android.app.Activity;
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
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 限制模块 (暂未开放)
 */
public class JuvenileNotProvideShowFragment extends BaseThemeFragment {

    public static final String TAG = "JuvenileNotProvideShowFragment";

    /**
     * 返回上一页
     */
    private TextView backButton;
    /**
     * 开启青少年模式
     */
    private TextView openButton;
    /**
     * 青少年模式标题
     */
    private TextView titleView;
    /**
     * 青少年模式详情说明
     */
    private TextView introView;

    /**
     * 创建 Fragment 实例
     */
    public static JuvenileNotProvideShowFragment newInstance() {
        return new JuvenileNotProvideShowFragment();
    }

    private void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is finished first, and the activity that CurrentActivityManager then
                // reports is the one used to launch the next page.
                getActivity().finish();
                Activity currentActivity = CurrentActivityManager.getInstance().getActivity();
                // When isJuvenileLimited() is false the back button only closes the page.
                if(AppSettings.getInstance().isJuvenileLimited()){
                    //暂未提供页面若非青少年模式无需弹窗使用
                    Navigator.openJuvenileLimitTip(currentActivity, JuvenileModelLimitTipActivity.PageTipInfo.USE_UPPER_PAGE_FRAGMENT);
                }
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
        // Inflating against the container without attaching keeps its layout params and leaves
        // attachment to the fragment manager.
        View root = inflater.inflate(R.layout.fragment_juvenile_not_provide_show, container, false);

        bindViews(root);
        applyBackground();

        setClickListeners();

        return root;
    }

    private void bindViews(View root) {
        backButton = root.findViewById(R.id.tv_back_previous);
        openButton = root.findViewById(R.id.tv_open_juvenile_model);
        titleView = root.findViewById(R.id.tv_juvenile_title);
        introView = root.findViewById(R.id.tv_shield_body_introduce);

        // The title color is picked once per view creation: #323232 in day mode, #FFFFFF
        // otherwise.
        titleView.setTextColor(Color.parseColor((ThemeUtils.isDayMode())?"#323232":"#FFFFFF"));
    }

    /**
     * Because of the int cast, a converted stroke of 0.75 becomes 0 and draws no outline, while
     * 1.5 becomes 1.
     */
    private void applyBackground() {
        // The 0.5dp stroke goes through the float conversion and is then cut to whole pixels, as the
        // stroke width is an int; the 21dp radius is converted to whole pixels.
        backButton.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(Color.parseColor("#21C85D"), (int) DisplayUtils.dipToPxFloat(getContext(), 0.5f),
            0, DisplayUtils.dipToPx(getContext(), 21)));
    }
}
