/*
 * Password page that works in two modes, chosen by a launch argument. With the mode off, the four
 * characters typed become the stored password and the user moves on to the confirm page. With the
 * mode on, they are checked against the stored password. A match turns the mode and its limit
 * state off, clears the timer listeners and used duration, and returns to the first home tab.
 * Labels, the forgot-password link and the button text follow the same flag.
 */
package com.welvavan.ui.juvenilemodel;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.juvenilemodel.timeoutmanager.UseDurationManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.PinEntryEditText;
import com.simple.colorful.ThemeUtils;

/**
 * 设置密码
 */
public class JuvenileModelSetupPwdFragment extends BaseThemeFragment {

    public static final String TAG = "JuvenileModelSetupPwdFragment";

    /**
     * True when the juvenile mode is already on. It is set in onCreate from the arguments, so it
     * is valid by the time findViews reads it in onCreateView.
     */
    private boolean isOpenMode;
    private TextView openButton;
    private PinEntryEditText pinEntry;
    private TextView setupPwdView;
    private TextView introduceView;
    private TextView forgetPwdView;

    public static JuvenileModelSetupPwdFragment newInstance(boolean isOpenMode) {
        JuvenileModelSetupPwdFragment fragment = new JuvenileModelSetupPwdFragment();
        Bundle args = new Bundle();
        // The flag is kept in the arguments bundle rather than only in a field, so it survives the
        // system recreating the fragment.
        args.putBoolean(JuvenileModelActivity.EXTRA_OPEN_JUVENILE_MODEL, isOpenMode);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view) {
        findViews(view);
        disableOpenButton();
        bindListeners();
    }

    private void bindListeners() {
        pinEntry.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same four-character rule as the confirm page: only a length of exactly 4 enables
                // the button and gives it the accent background.
                if (CollectionUtils.stringLength(s) == 4) {
                    openButton.setEnabled(true);
                    openButton.setBackgroundDrawable(
                            DrawableUtils.createSolidDpRadiusDrawable(getActivity(), Color.parseColor("#21C85C"),
                                    21));
                } else {
                    openButton.setEnabled(false);
                    openButton.setBackgroundDrawable(
                            DrawableUtils.createSolidDpRadiusDrawable(getActivity(),
                                    ThemeUtils.getColorFromAttr(getActivity(), R.attr.textColorFifthNew), 21));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpenMode) {
                    if (!checkPassword(pinEntry.getText().toString())) {
                        ToastUtil.showShortWithContext(view.getContext(), "输入的密码不正确，请重新输入");
                    } else {
                        // Closing order: the host activity finishes, the open flag and the limit
                        // state are both cleared, the home tab opens, and then the duration
                        // listeners and counter are reset.
                        getActivity().finish();
                        AppSettings.getInstance().setJuvenileModelOpen(false);
                        AppSettings.getInstance().setJuvenileLimitState(false);
                        Navigator.openHomeTabZero(getContext());
                        ToastUtil.showShortWithContext(view.getContext(), "青少年模式已关闭");
                        resetJuvenileState();
                    }
                } else {
                    // Setup mode makes no comparison: whatever four characters were typed are
                    // saved at once, and the confirm page then checks the second entry against
                    // them.
                    AppSettings.getInstance().setJuvenilePassword(pinEntry.getText().toString());
                    // Navigation happens only inside JuvenileModelActivity, whose switchFragment
                    // puts the next page on the back stack so that back returns here.
                    if (getActivity() instanceof JuvenileModelActivity) {
                        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(JuvenileModelSetupPwdFragment.TAG);
                        if (fragment == null) {
                            fragment = JuvenileModeConfirmPwdFragment.newInstance();
                        }
                        ((JuvenileModelActivity) getActivity()).switchFragment(fragment);
                    }
                }
            }
        });
        forgetPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot-password link is visible only in open mode, so this handler can only
                // be reached when a password already exists.
                if (getActivity() instanceof JuvenileModelActivity) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(JuvenileForgetPwdFragment.TAG);
                    if (fragment == null) {
                        fragment = JuvenileForgetPwdFragment.newInstance();
                    }
                    ((JuvenileModelActivity) getActivity()).switchFragment(fragment);
                }
            }
        });
    }

    /**
     * 验证密码是否正确
     */
    private boolean checkPassword(String input) {
        return AppSettings.getInstance().getJuvenilePassword().equals(input);
    }

    private void findViews(View view) {
        introduceView = (TextView) view.findViewById(R.id.tv_juvenile_introduce);
        pinEntry = (PinEntryEditText) view.findViewById(R.id.pe_juvenile_pwd_setup);
        openButton = (TextView) view.findViewById(R.id.tv_open_juvenile_model);
        forgetPwdView = (TextView) view.findViewById(R.id.tv_forget_pwd);
        setupPwdView = view.findViewById(R.id.tv_setup_pwd);
        setupPwdView.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                : Color.parseColor("#FFFFFF"));
        introduceView.setTextColor(
                ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                        : Color.parseColor("#FFFFFF"));
        pinEntry.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                : Color.parseColor("#FFFFFF"));
        // Each mode-dependent text is chosen from isOpenMode. Open mode asks for the existing
        // password and shows the forgot link. Setup mode asks for a new password and labels the
        // button as a next step.
        introduceView.setText(isOpenMode ? "请输入密码以关闭青少年模式" : "开启青少年模式，需要先设置独立密码");
        forgetPwdView.setVisibility(isOpenMode ? View.VISIBLE : View.GONE);
        setupPwdView.setText(isOpenMode ? "输入密码" : "设置密码");
        openButton.setText(isOpenMode ? "确认密码" : "下一步");
    }

    private void disableOpenButton() {
        openButton.setEnabled(false);
        openButton.setBackgroundDrawable(DrawableUtils.createSolidDpRadiusDrawable(getActivity(), ThemeUtils.getColorFromAttr(getActivity(), R.attr.textColorFifthNew), 21));
    }

    /**
     * Removes every listener registered with the duration manager, including the one the confirm
     * page added. It also sets the saved use duration to 0.
     */
    private void resetJuvenileState() {
        UseDurationManager timeoutManager = UseDurationManager.getInstance();
        timeoutManager.clearListeners();
        AppSettings.getInstance().setJuvenileUseDuration(0L);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isOpenMode = bundle.getBoolean(JuvenileModelActivity.EXTRA_OPEN_JUVENILE_MODEL, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_juvenile_setup_pwd, parent, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested 300 ms after resume, once the view is shown, so the input is ready
        // for typing.
        pinEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntry.requestInputFocus();
            }
        }, 300L);
    }
}
