/*
 * Shows the restriction title, the detail text and two buttons, all taken from an
 * AuthenticationPlateLimitInfo passed in the fragment arguments. onCreateView reads the data and
 * registers an event handler. It then binds the views, applies theme colors, fills in the text and
 * attaches listeners, in that order, because every later step uses the fields that bindViews sets.
 * The authentication button opens the authentication screen. The back button closes the host
 * activity, and so does a successful identity event. The handler is unregistered in onDestroy.
 */
package com.welvavan.ui.authentication.authlimitpage;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.identity.IdentityInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

public class AuthenticationLimitTipsFragment extends BaseThemeFragment {

    public static final String TAG = "AuthenticationLimitTipsFragment";

    private TextView titleView;
    private TextView backButton;
    private TextView toAuthButton;
    private TextView introduceView;

    private AuthenticationPlateLimitInfo limitInfo;

    /**
     * Stores the info under the key the activity also uses, so onCreateView can read it back from
     * the arguments, which are kept when the fragment is recreated.
     */
    public static AuthenticationLimitTipsFragment newInstance(AuthenticationPlateLimitInfo limitInfo) {
        AuthenticationLimitTipsFragment fragment = new AuthenticationLimitTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AuthenticationLimitTipActivity.KEY_LIMIT_DATA, limitInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        // Reached through EventNotifyCenter once onCreateView has registered the handler. Only a
        // true status with a non-null identity closes the host; any other result leaves the page
        // open.
        @EventNotifyCenter.MessageHandler(message = 4648)
        public void onAttachIdentityInfo(boolean status, IdentityInfo identityInfo) {
            if (status && identityInfo != null) {
                getActivity().finish();
            }
        }
    };

    private void bindViews(View v) {
        backButton = v.findViewById(R.id.tv_back_previous);
        toAuthButton = v.findViewById(R.id.tv_to_authentication);
        titleView = v.findViewById(R.id.tv_authentication_title);
        introduceView = v.findViewById(R.id.tv_authentication_limit_introduce);
    }

    private void applyTheme() {
        // Dark text in day mode and white text otherwise, so the title stays readable on either
        // theme.
        titleView.setTextColor(Color.parseColor(ThemeUtils.isDayMode() ? "#323232" : "#FFFFFF"));
        // Sizes are converted from dp to pixels so the outlined back button scales with screen
        // density.
        backButton.setBackgroundDrawable(DrawableUtils.createStrokeSolidDrawable(Color.parseColor("#21C85D"),
                DisplayUtils.dipToPx(getContext(), 0.5f), 0, DisplayUtils.dipToPxInt(getContext(), 21)));
    }

    private void bindListeners() {
        toAuthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes true only when isNeedAuthentication is false, which is the same case
                // where the button reads 查看实名 rather than 前往实名.
                Navigator.openAuthentication(v.getContext(), !limitInfo.isNeedAuthentication());
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void fillViews() {
        titleView.setText(limitInfo.cateLimitConditionTitle);
        introduceView.setText(limitInfo.cateLimitConditionDetail);
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it is hidden.
        toAuthButton.setVisibility(limitInfo.isNeedButton() ? View.VISIBLE : View.INVISIBLE);
        toAuthButton.setText(limitInfo.isNeedAuthentication() ? "前往实名" : "查看实名");
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_authention_plate_limit, container, false);
        Bundle argData = getArguments();
        // newInstance always sets arguments, so limitInfo is filled whenever the fragment is built
        // through it.
        if (argData != null) {
            limitInfo = argData.getParcelable(AuthenticationLimitTipActivity.KEY_LIMIT_DATA);
        }

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        bindViews(v);
        applyTheme();
        fillViews();
        bindListeners();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }
}
