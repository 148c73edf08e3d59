/*
 * Second step of turning the juvenile mode on: the user types the four-character password again,
 * and only a match with the one stored in AppSettings turns the mode on. The text watcher keeps
 * the button disabled until exactly four characters are typed. On a match, the click handler
 * finishes the host activity, records the event, saves the open flag, returns to the first home
 * tab and starts the use-duration timer. The input field asks for focus shortly after each resume.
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

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.manager.CurrentActivityManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.juvenilemodel.juvenilelimitpage.JuvenileModelLimitTipActivity;
import com.welvavan.ui.juvenilemodel.timeoutmanager.TimeoutListener;
import com.welvavan.ui.juvenilemodel.timeoutmanager.UseDurationManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.widget.textview.PinEntryEditText;
import com.simple.colorful.ThemeUtils;

/**
 * 二次确认密码
 */
public class JuvenileModeConfirmPwdFragment extends BaseThemeFragment {

    public static final String TAG = "JuvenileModelSetupPwdFragment";

    private TextView openButton;
    private PinEntryEditText pinEntry;
    private TextView setupPwdView;
    private TextView introduceView;

    public static JuvenileModeConfirmPwdFragment newInstance() {
        return new JuvenileModeConfirmPwdFragment();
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
                // Exactly four characters enables and tints the button. Any other length,
                // including deleting back to three, disables it and restores the theme's muted
                // background, so the click handler only ever sees four-character input.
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
                // A mismatch only shows a toast and leaves the typed text in place, and nothing is
                // saved.
                if (!checkPassword(pinEntry.getText().toString())) {
                    ToastUtil.showShortWithContext(view.getContext(), "两次输入的密码不一致，请重新输入");
                } else {
                    // The activity is finished before the home tab opens, so this flow is not left
                    // under the home screen. The timer is started last, after the open flag has
                    // been saved.
                    getActivity().finish();
                    StatisticsManager.getInstance().sendEvent("click_open_juvenile_model_function");
                    AppSettings.getInstance().setJuvenileModelOpen(true);
                    Navigator.openHomeTabZero(view.getContext());
                    ToastUtil.showShortWithContext(view.getContext(), "青少年模式已开启");
                    startTimeout();
                }
            }
        });
    }

    /**
     * 验证密码是否正确
     */
    private boolean checkPassword(String pwd) {
        // Compares the password saved by the setup step with the typed text, character for
        // character and case-sensitively.
        return AppSettings.getInstance().getJuvenilePassword().equals(pwd);
    }

    private void findViews(View view) {
        setupPwdView = view.findViewById(R.id.tv_setup_pwd);
        pinEntry = view.findViewById(R.id.pe_juvenile_pwd_setup);
        openButton = view.findViewById(R.id.tv_open_juvenile_model);
        introduceView = view.findViewById(R.id.tv_juvenile_introduce);
        pinEntry.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                : Color.parseColor("#FFFFFF"));
        setupPwdView.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                : Color.parseColor("#FFFFFF"));
        introduceView.setTextColor(
                ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                        : Color.parseColor("#FFFFFF"));
        pinEntry.setTextColor(ThemeUtils.isDayMode() ? Color.parseColor("#323232")
                : Color.parseColor("#FFFFFF"));
    }

    /**
     * Starting state before any input: the button is disabled and has the same muted rounded
     * background that onTextChanged uses for incomplete input.
     */
    private void disableOpenButton() {
        openButton.setEnabled(false);
        openButton.setBackgroundDrawable(
                DrawableUtils.createSolidDpRadiusDrawable(getActivity(), ThemeUtils.getColorFromAttr(getActivity(), R.attr.textColorFifthNew),
                        21));
    }

    /**
     * 开启计时器，到时后跳转到使用时长上限提示页
     */
    private void startTimeout() {
        UseDurationManager timeoutManager = UseDurationManager.getInstance();
        timeoutManager.restoreStartTime();
        // When the manager reports a timeout, this listener opens the usage-limit tip page over
        // whatever activity is current. It then removes itself, so each registration acts only
        // once.
        timeoutManager.addListener(new TimeoutListener() {
            @Override
            public void onTimeout() {
                Navigator.openJuvenileLimitTip(CurrentActivityManager.getInstance().getActivity(),
                        JuvenileModelLimitTipActivity.PageTipInfo.USE_UPPER_PAGE_FRAGMENT);
                timeoutManager.removeListener(this);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_juvenile_confirm_pwd, parent, false);
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The focus request is posted with a 300 ms delay instead of being made directly in
        // onResume, so it runs after the view is shown and laid out.
        pinEntry.postDelayed(new Runnable() {
            @Override
            public void run() {
                pinEntry.requestInputFocus();
            }
        }, 300L);
    }
}
