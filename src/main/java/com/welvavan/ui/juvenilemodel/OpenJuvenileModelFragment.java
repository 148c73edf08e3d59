/*
 * Landing page of the juvenile flow. It reads from its arguments whether the mode is on and shows
 * the matching title, button text and icon. It also gives five paragraph markers a rounded accent
 * background. Its button moves to the password page in the host activity and passes the same flag
 * on, so that page either sets a new password or asks for the existing one.
 */
package com.welvavan.ui.juvenilemodel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 开启青少年模式
 */
public class OpenJuvenileModelFragment extends BaseThemeFragment {

    public static final String TAG = "OpenJuvenileModelFragment";
    private View iconView;
    private TextView openButton;
    private TextView titleView;
    /**
     * Set only from the arguments in onCreate, and false when no arguments were given.
     */
    private boolean isOpen;

    public static OpenJuvenileModelFragment newInstance(boolean isOpen) {
        OpenJuvenileModelFragment fragment = new OpenJuvenileModelFragment();
        Bundle args = new Bundle();
        args.putBoolean(JuvenileModelActivity.EXTRA_OPEN_JUVENILE_MODEL, isOpen);
        fragment.setArguments(args);
        return fragment;
    }

    private void bindListeners() {
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof JuvenileModelActivity) {
                    // A setup fragment already held by the manager under its tag is reused;
                    // otherwise a new one is built with this page's flag.
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(JuvenileModelSetupPwdFragment.TAG);
                    if (fragment == null) {
                        fragment = JuvenileModelSetupPwdFragment.newInstance(isOpen);
                    }
                    ((JuvenileModelActivity) getActivity()).switchFragment(fragment);
                }
            }
        });
    }

    private void initViews(View view) {
        openButton = view.findViewById(R.id.tv_open_juvenile_model);
        titleView = view.findViewById(R.id.tv_juvenile_title);
        iconView = view.findViewById(R.id.v_open_juevnile);
        View v1 = view.findViewById(R.id.v_paragraph_symbol_1);
        View v2 = view.findViewById(R.id.v_paragraph_symbol_2);
        View v3 = view.findViewById(R.id.v_paragraph_symbol_3);
        View v4 = view.findViewById(R.id.v_paragraph_symbol_4);
        View v5 = view.findViewById(R.id.v_paragraph_symbol_5);
        // A corner radius of 50 dp on these small marker views rounds them as far as their size
        // allows.
        v1.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#ff21c85c"),
                50));
        v2.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#ff21c85c"),
                50));
        v3.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#ff21c85c"),
                50));
        v4.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#ff21c85c"),
                50));
        v5.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                Color.parseColor("#ff21c85c"),
                50));

        titleView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#FFFFFF"));

        // The open state shows a closing action and the alternate icon, while the closed state
        // shows an opening action and the plain icon.
        if (isOpen) {
            titleView.setText("青少年模式已开启");
            openButton.setText("关闭青少年模式");
            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_open_juevnile_green));
        } else {
            titleView.setText("青少年模式未开启");
            openButton.setText("开启青少年模式");
            iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_open_juevnile));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, isOpen keeps its default of false, so the page shows the closed
        // state.
        if (bundle != null) {
            isOpen = bundle.getBoolean(JuvenileModelActivity.EXTRA_OPEN_JUVENILE_MODEL, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_open_juvenile, parent, false);
        initViews(root);
        // bindListeners runs after initViews because it uses openButton, which initViews assigns.
        bindListeners();
        return root;
    }
}
