/*
 * Previews one profile space background style and lets the user act on it. Depending on the
 * style's isuse flag and model, the user can apply it, buy it through a confirm dialog, or redeem
 * it with a typed code. Clicks send requests through ProfileManager, passing the hosting activity.
 * Replies come back as event notifications to callbackHandler, which hides the loading overlay and
 * updates the shared style object. onCreate must run before onCreateView, because it reads style
 * and two flags from the arguments or saved state that the views then depend on. The handler is
 * registered in onCreateView and removed in onDestroyView.
 */
package com.welvavan.ui.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.image.drawee.controller.ImageLoadListener;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileConstants;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.DraftPrefs;
import com.simple.colorful.ThemeUtils;

public class SpaceStyleDetailFragment extends BaseThemeFragment {
    /**
     * Arguments and saved state use the same three keys, so onCreate reads either source the same
     * way.
     */
    private static final String EXTRA_BACK_THEME_KEY = "EXTRA_BACK_THEME_CENTER_ACTIVITY";
    private static final String EXTRA_IS_CURRENT_STYLE_KEY = "EXTRA_IS_CURRENT_SPACE_STYLE";
    private static final String EXTRA_SPACE_STYLE_KEY = "EXTRA_SPACE_STYLE";
    private PaintView background;
    private ViewSwitcher bottomSwitcher;
    private EditText codeInput;
    private TextView conditionText;
    /**
     * Holds the hosting activity, set in onCreateView. Inside the handler methods, a parameter
     * with the same name hides it, so those methods reach it through
     * SpaceStyleDetailFragment.this.
     */
    private Context context;
    private TextView exchangeButton;
    /**
     * True only after a successful image load. While it is false, tapping the background starts
     * the load again, which gives a retry after a failure.
     */
    private boolean imageLoaded = false;
    private ImageView profileImage;
    private TextView progressText;
    private TextView saveButton;
    /**
     * The same object is changed by the reply handlers (isuse, model) and written back in
     * onSaveInstanceState, so a restored fragment sees those changes.
     */
    private ProfileSpaceStyle style;
    private View previewContainer;
    private View loadingView;

    /**
     * Decides where a successful apply navigates: to the theme center, or to the profile detail
     * screen.
     */
    private boolean backToThemeCenter = false;
    /**
     * When true, the save button stays disabled and labelled as current, even after the image
     * loads.
     */
    private boolean isCurrentStyle = false;

    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 629)
        public void onRecvBuySpaceStyle(boolean succ, SimpleBaseInfo info, int statusId, Context context) {

            // Replies are broadcast, so any reply for another style id, or for a request sent from
            // another activity, is dropped. Each request in this class passes getActivity(), which
            // is what this comparison checks against.
            if (statusId != style.id || context != getActivity()) {
                return;
            }

            setLoadingVisible(false);
            saveButton.setEnabled(true);

            if (succ) {
                Navigator.showToastInfo(getActivity(), context.getString(R.string.buy_space_style_succ));
                // On a successful buy, the style is marked as owned. The loading overlay stays up,
                // and the same status request that the save button sends for owned styles is
                // issued right away.
                style.isuse = 1;
                setLoadingVisible(true);
                ProfileManager.getInstance().requestSpaceStatus(style.id,getActivity());
            } else {
                String msg = info == null ? context.getString(R.string.buy_space_style_failed) : info.msg;
                Navigator.showToastMessage(getActivity(), msg);

                // The failure is tracked only when the server supplied a non-empty message; a null
                // info falls back to the local failure string.
                if (info != null && !CollectionUtils.isEmptyString(info.msg)) {
                    StatisticsManager.getInstance().trackEvent("click_background_preview_bug_dialog_confirm_hulu_tip");
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 631)
        public void onRecvExchangedSpaceStyle(boolean succ, SimpleBaseInfo info, int statusId, Context context) {

            if (statusId != style.id || context != getActivity()) {
                return;
            }

            setLoadingVisible(false);
            saveButton.setEnabled(true);

            if (succ) {
                // After a successful redeem, switches the bottom area to child 0. This is the same
                // child shown for styles whose isuse is 1, so the save button becomes reachable.
                bottomSwitcher.setDisplayedChild(0);
                style.isuse = 1;
                Navigator.showToastInfo(getActivity(), context.getString(R.string.exchanged_space_style_succ));
            } else {
                // On failure, only the exchange button is enabled again so the user can retry with
                // another code; the typed code stays in the input.
                exchangeButton.setEnabled(true);
                String msg = info == null ? context.getString(R.string.exchanged_space_style_failed) : info.msg;
                Navigator.showToastMessage(getActivity(), msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 630)
        public void onRecvUseSpaceStyle(boolean succ, SimpleBaseInfo info, int statusId, Context context) {

            if (statusId != style.id || context != getActivity()) {
                return;
            }

            setLoadingVisible(false);
            saveButton.setEnabled(true);

            if (succ) {
                Navigator.showToastInfo(getActivity(), context.getString(R.string.apply_space_style_succ));
                style.model = 1;
                // Stores the applied style id in DraftPrefs, then opens the chosen destination
                // with a cleared stack. Finally it broadcasts the style under ProfileConstants
                // event 1 for other listeners.
                DraftPrefs.getInstance().putInt("space_style_background_picture_id", style.id);
                if (backToThemeCenter) {
                    Navigator.openThemeCenterCleared(SpaceStyleDetailFragment.this.context);
                } else {
                    Navigator.openProfileDetailCleared(getActivity());
                }
                EventNotifyCenter.notifyEvent(ProfileConstants.class, 1, style);
            } else {
                String msg = info == null ? context.getString(R.string.apply_space_style_failed) : info.msg;
                Navigator.showToastMessage(getActivity(), msg);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_space_background) {
                if (!imageLoaded) {
                    loadBackgroundImage();
                }
            } else if (id == R.id.save) {
                // For a save click, isuse 1 requests status directly and model 1 opens the buy
                // dialog. Any other combination only records the tracking event below.
                if (style.isuse == 1) {
                    setLoadingVisible(true);
                    saveButton.setEnabled(false);
                    ProfileManager.getInstance().requestSpaceStatus(style.id,getActivity());
                } else if (style.model == 1) {                    // show buy info box
                    showBuyDialog();
                }
                StatisticsManager.getInstance().trackEvent("click_background_preview_save");
            } else if (id == R.id.tv_exchanged) {
                String code = codeInput.getText().toString();
                // An empty code is ignored with no feedback. Otherwise the soft keyboard is hidden
                // and the exchange button is disabled until the reply handler enables it again.
                if (!CollectionUtils.isEmptyString(code)) {
                    setLoadingVisible(true);
                    exchangeButton.setEnabled(false);
                    DisplayUtils.hideSoftInput(codeInput);
                    ProfileManager.getInstance().requestSpaceVerifyCode(style.id, code, getActivity());
                }
            }
        }
    };

    /**
     * Either outcome makes the background clickable again. After a success, tapping does nothing
     * because imageLoaded is true; after a failure, tapping reloads the image.
     */
    private void onImageLoadResult(boolean isSucc) {
        if (isSucc) {
            progressText.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            if (!isCurrentStyle) {
                saveButton.setEnabled(true);
            }
            imageLoaded = true;
            background.setClickable(true);
        } else {
            imageLoaded = false;
            progressText.setVisibility(View.GONE);
            // context is null until onCreateView has run, so the toast is skipped in that case.
            if (context != null) {
                Navigator.showToastMessage(context, getString(R.string.load_image_failed));
            }
            background.setClickable(true);
        }
    }

    private void loadBackgroundImage() {
        if (style != null) {
            showLoading();

            // Loads the style image with 3 dp corner radius. Progress and outcome are routed into
            // updateProgress and onImageLoadResult.
            background.setImageUri(UriUtils.parseUri(style.imgurl))
                    .setRadius(DisplayUtils.dipToPx(context, 3))
                    .setControllerListener(new ImageLoadListener() {
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            onImageLoadResult(false);
                        }

                        @Override
                        public void onSuccess(String id, Object imageInfo, Animatable animatable) {
                            // Success is reported only when imageInfo is non-null.
                            if (imageInfo != null) {
                                onImageLoadResult(true);
                            }
                        }

                        @Override
                        public void onProgress(String id, float progress) {
                            // The cast truncates, so a progress value of 0.456 gives 45 rather
                            // than 46.
                            int percent = (int) (progress * 100);
                            updateProgress(percent);
                        }
                    }).loadImage();
        }
    }

    private void updateProgress(int percent) {
        // Formats the percentage with the application context's resources, so it does not depend
        // on the fragment still being attached.
        progressText.setText(AppContext.getInstance().getAppContext().getResources().getString(R.string.format_photo_progress, percent));
    }

    private void showLoading() {
        // Blocks taps on the background while a load is running, so a second load cannot start on
        // top of it.
        background.setClickable(false);
        progressText.setVisibility(View.VISIBLE);
    }

    /**
     * Picks the bottom area and the save button state from three cases: current style, owned style
     * (isuse 1), or unowned. Among unowned styles, only model 2 gets child 1; models 0 and 1 get
     * child 0, where save leads to the buy dialog for model 1.
     */
    private void updateViews() {
        if (style != null) {
            loadBackgroundImage();
            // 兑换
            // 使用
            // 使用(当前使用的)
            if (isCurrentStyle) {
                bottomSwitcher.setDisplayedChild(0);
                saveButton.setEnabled(false);
                saveButton.setTextColor(ThemeUtils.getColor(context, R.attr.colorThemeConfirmDisable));
                saveButton.setText(R.string.theme_current_use);
            } else {
                saveButton.setEnabled(true);
                saveButton.setTextColor(ThemeUtils.getColor(context, R.attr.textColorThemeConfirm));
                saveButton.setText(R.string.save_now);
                if (style.isuse == 1) {                 // 使用动作
                    bottomSwitcher.setDisplayedChild(0);
                } else {
                    if (style.model == 2) {
                        bottomSwitcher.setDisplayedChild(1);
                    } else {
                        bottomSwitcher.setDisplayedChild(0);
                    }
                }
            }

            // 0-免费 1-积分 2-特殊渠道
            if (style.model == 0) {
                conditionText.setText(R.string.space_style_free);
            } else if (style.model == 1) {
                conditionText.setText(getActivity().getString(R.string.space_style_integral, style.integralNick, style.price));
            } else {
                conditionText.setText(getString(R.string.space_style_cost, style.desc));
            }
        }
    }

    private void showBuyDialog() {
        // Inflates a two-choice layout and colours the title and both buttons from the theme
        // attribute. The dialog object is final so both click listeners can dismiss it.
        final int textColor = ThemeUtils.getColor(getActivity(), R.attr.textColorDialogTitle);
        StatisticsManager.getInstance().trackEvent("click_background_preview_show_buy_dialog");

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_type_secondary, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setText("温馨提示");
        tvTitle.setTextColor(textColor);

        TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
        tvMsg.setText(getActivity().getString(R.string.sure_to_buy_space_style, style.integralNick, style.price));

        TextView tvCancel = (TextView) v.findViewById(R.id.tv_left_choice);
        tvCancel.setText("取消");
        tvCancel.setTextColor(textColor);

        TextView tvSure = (TextView) v.findViewById(R.id.tv_right_choice);
        tvSure.setText("确定");
        tvSure.setTextColor(textColor);

        final Dialog dialog = Dialogs.createViewDialog(v);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatisticsManager.getInstance().trackEvent("click_background_preview_bug_dialog_cancel");
            }
        });

        // Confirming dismisses the dialog, shows loading and disables save, then sends the info
        // request for this style. The save button is enabled again by whichever reply handler
        // receives the result.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setLoadingVisible(true);
                saveButton.setEnabled(false);
                ProfileManager.getInstance().requestSpaceInfo(style.id,getActivity());
                StatisticsManager.getInstance().trackEvent("click_background_preview_bug_dialog_confirm");
            }
        });
    }

    /**
     * Packs the style and both flags into the arguments bundle, using the keys that onCreate and
     * onSaveInstanceState also use.
     */
    public static SpaceStyleDetailFragment newInstance(ProfileSpaceStyle style,
                                                       boolean backThemeCenter, boolean isCSStyle) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_SPACE_STYLE_KEY, style);
        args.putBoolean(EXTRA_BACK_THEME_KEY, backThemeCenter);
        args.putBoolean(EXTRA_IS_CURRENT_STYLE_KEY, isCSStyle);
        SpaceStyleDetailFragment fragment = new SpaceStyleDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * loadingView is assigned in onCreateView, so calling this before that method has run would
     * dereference null.
     */
    public void setLoadingVisible(boolean isShow){
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments, so changes to style made before a
        // configuration change are kept. Both boolean flags default to false when their key is
        // missing.
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            style = args.getParcelable(EXTRA_SPACE_STYLE_KEY);
            backToThemeCenter = args.getBoolean(EXTRA_BACK_THEME_KEY,false);
            isCurrentStyle = args.getBoolean(EXTRA_IS_CURRENT_STYLE_KEY,false);
        } else {
            style = savedInstanceState.getParcelable(EXTRA_SPACE_STYLE_KEY);
            backToThemeCenter = savedInstanceState.getBoolean(EXTRA_BACK_THEME_KEY,false);
            isCurrentStyle = savedInstanceState.getBoolean(EXTRA_IS_CURRENT_STYLE_KEY,false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_space_style_detail, container, false);
        context = getActivity();

        loadingView = rootView.findViewById(R.id.loading);
        // Everything starts hidden or disabled; updateViews and the image load then reveal and
        // enable what applies.
        loadingView.setVisibility(View.GONE);
        background = (PaintView) rootView.findViewById(R.id.iv_space_background);
        background.setClickable(false);
        background.setOnClickListener(clickListener);

        previewContainer = rootView.findViewById(R.id.container_preview);
        profileImage = (ImageView) rootView.findViewById(R.id.iv_space_profile);
        conditionText = (TextView) rootView.findViewById(R.id.condition);
        bottomSwitcher = (ViewSwitcher) rootView.findViewById(R.id.switcher_bottom);
        codeInput = (EditText) bottomSwitcher.findViewById(R.id.code);
        exchangeButton = (TextView) bottomSwitcher.findViewById(R.id.tv_exchanged);
        exchangeButton.setOnClickListener(clickListener);
        saveButton = (TextView) bottomSwitcher.findViewById(R.id.save);
        saveButton.setOnClickListener(clickListener);
        saveButton.setEnabled(false);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        progressText.setVisibility(View.GONE);
        profileImage.setVisibility(View.GONE);

        // Registered here and removed in onDestroyView, so the handlers, which touch these views,
        // receive events only while the views exist.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        previewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Sets the preview width to 0.561 of its measured height; a height of 1000 px
                // gives a width of 561 px. The listener is removed after its first call, so
                // changing the layout params does not start the resize again on every layout pass.
                int width = (int) (previewContainer.getHeight() * 0.561);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
                params.width = width;
                previewContainer.setLayoutParams(params);

                previewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Runs after every view has been bound, because it starts the image load and sets up the
        // switcher and the save button.
        updateViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the style with any changes made by the reply handlers, along with both flags.
        outState.putParcelable(EXTRA_SPACE_STYLE_KEY, style);
        outState.putBoolean(EXTRA_BACK_THEME_KEY,backToThemeCenter);
        outState.putBoolean(EXTRA_IS_CURRENT_STYLE_KEY,isCurrentStyle);
    }
}
