/*
 * Shows a bottom-anchored tip dialog that offers to open juvenile mode. The framework drives it in
 * order: onCreate makes it cancelable, and onCreateDialog builds a themed Dialog. onCreateView
 * then strips the title and window background, inflates the layout, binds the views, paints
 * backgrounds and wires clicks, and onStart stretches the window to full width. The three view
 * fields are filled by bindViews and read by the other two helpers, so those helpers must run
 * after it.
 */
package com.welvavan.ui.juvenilemodel.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.SafeDialogFragment;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

/**
 * 未开启青少年模式提示弹窗
 */
public class JuvenileModelNotOpenTipsDialog extends SafeDialogFragment {

    public static final String TAG = JuvenileModelNotOpenTipsDialog.class.getSimpleName();

    /**
     * 开启青少年模式
     */
    private TextView openModelText;
    /**
     * 知道了
     */
    private TextView confirmText;
    /**
     * 青少年模式介绍布局
     */
    private View juvenileLayout;

    private void bindViews(View root) {
        openModelText = root.findViewById(R.id.tv_open_juvenile_model);
        confirmText = root.findViewById(R.id.tv_confirm_tips);
        juvenileLayout = root.findViewById(R.id.ll_juvenile_layout);
    }

    public static JuvenileModelNotOpenTipsDialog newInstance() {
        return new JuvenileModelNotOpenTipsDialog();
    }

    private void setClickListeners() {
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state-loss variant dismisses without throwing even if the host has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
        openModelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before navigating, and the account flag stored in
                // AppSettings is passed straight to the juvenile mode page.
                StatisticsManager.getInstance().trackEvent("click_juvenile_model_dialog_entrance");
                Navigator.openJuvenileModel(v.getContext(), AppSettings.getInstance().getJuvenileModelAccount());
                dismissAllowingStateLoss();
            }
        });
    }

    private void applyBackgrounds() {
        // Both drawables pass zero for the first two arguments, the slots the limit fragments use
        // for stroke color and width, and put the fill color third. The last argument is a corner
        // radius converted from dp to pixels: 20 for the button and 5 for the intro panel, whose
        // fill follows the theme's bgEditText attribute.
        String btnBg = "#0CC85C";
        Drawable btnBackgroundDrawable = DrawableUtils.createStrokeSolidDrawable(0, 0, Color.parseColor(btnBg),
            DisplayUtils.dipToPx(getContext(), 20));
        confirmText.setBackgroundDrawable(btnBackgroundDrawable);

        Drawable juvenileBackgroundDrawable = DrawableUtils.createStrokeSolidDrawable(0, 0, ThemeUtils.getColor(getContext(), R.attr.bgEditText),
            DisplayUtils.dipToPx(getContext(), 5));
        juvenileLayout.setBackgroundDrawable(juvenileBackgroundDrawable);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with setCanceledOnTouchOutside(false) in onCreateView, the back key can close
        // the dialog but a tap outside it cannot.
        setCancelable(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), ThemeUtils.getDialogTheme());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // A window feature has to be requested before content is set, which DialogFragment
            // does only after onCreateView returns.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawableResource(R.color.transparent);
        }
        getDialog().setCanceledOnTouchOutside(false);
        // Inflating with no parent drops the root's layout params, so the window size is set in
        // onStart instead.
        View root = inflater.inflate(R.layout.dialog_juvenile_not_open_tips, null);
        bindViews(root);

        applyBackgrounds();

        setClickListeners();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // The dialog window exists and is shown once super.onStart returns; MATCH_PARENT width
            // with WRAP_CONTENT height gives a full-width sheet at the bottom.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
