/*
 * Shows a report form for one app: the app's icon, name and versions from the fragment arguments,
 * a non-scrolling list of report reasons, and a short free-text note edited through
 * ReportInputDialog. Submit sends the chosen reason and the note through ProfileManager, tagged
 * with TAG. The handler for event 600 closes the loading dialog and, on success, resets the form.
 * The handler is added in onCreate and removed in onDestroy. onViewCreated must read the arguments
 * and bind the views before anything fills or colours them.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.module.ReportReason;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.game.dialog.ReportInputDialog;
import com.welvavan.ui.itemadapter.game.ResourceComplaintAdapter;
import com.welvavan.utils.ToastUtil;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源举报fragment
 */
public class ResourceReportFragment extends BaseThemeFragment {
    /**
     * Sent with each complaint and compared in the event handler, so this fragment reacts only to
     * replies tagged as its own.
     */
    private static final String TAG = "ResourceReportFragment";

    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_ICON = "app_icon";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_APP_VERSION = "app_version";
    public static final String EXTRA_SYSTEM_VERSION = "system_version";

    private long appId;
    private String appIcon;
    private String appName;
    private String appVersion;
    private String systemVersion;

    private AlertDialog loadingDialog;

    private ScrollView rootView;
    private RelativeLayout appInfoLayout;
    private PaintView appIconView;
    private TextView appNameView;
    private TextView appVersionView;
    private TextView systemVersionView;
    private ImageView arrowView;
    private RecyclerView reportTypesView;
    private Button submitButton;
    private TextView contentView;

    /**
     * Copied into a new list that the adapter holds from field initialization on, so submit() and
     * the adapter index the same items.
     */
    private List<ReportReason> reasons = new ArrayList<>(ReportReason.getShowReasons());
    private ResourceComplaintAdapter complaintAdapter = new ResourceComplaintAdapter(reasons);

    @SuppressLint("HandlerLeak")
    private final CallbackHandler callback = new CallbackHandler() {
        // The getActivity() check skips all updates once the fragment is no longer attached; a
        // reply with another tag is ignored as well.
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onComplaint(String tag, boolean result, String msg) {
            if (TAG.equals(tag) && getActivity() != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On success the note is cleared and the selection goes back to the first reason,
                // ready for another report; a failure leaves the form as it was.
                if (result) {
                    Navigator.showToastLong(getContext(), msg);
                    contentView.setText(null);
                    complaintAdapter.setSelectedIndex(0);
                } else {
                    Navigator.showToastMessage(getContext(), msg);
                }
            }
        }
    };

    // Night-mode colours; day mode keeps the layout defaults
    private void applyNightColors() {
        if (ThemeUtils.isDayMode()) {
            return;
        }
        rootView.setBackgroundColor(Color.parseColor("#323232"));
        appInfoLayout.setBackgroundColor(Color.parseColor("#3e3e3e"));
        arrowView.setImageResource(R.drawable.report_ic_arrow_right_night);
        appNameView.setTextColor(Color.parseColor("#bdbdbd"));
        appVersionView.setTextColor(Color.parseColor("#969696"));
        systemVersionView.setTextColor(Color.parseColor("#969696"));
        reportTypesView.setBackgroundColor(Color.parseColor("#3e3e3e"));
        contentView.setBackgroundColor(Color.parseColor("#3e3e3e"));
        contentView.setHintTextColor(Color.parseColor("#646464"));
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_btn_submit_bg_night));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, from onCreate until onDestroy removes it.
        EventNotifyCenter.add(StatusCodes.class, callback);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        return inflater.inflate(R.layout.fragment_resource_report, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callback);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: showAppInfo needs the argument fields, and initViews and setupListeners
        // need the views bound first, or they would dereference null fields.
        readArguments();
        bindViews(view);
        initViews();
        setupListeners();
    }

    private void bindViews(View view) {
        rootView = (ScrollView) view.findViewById(R.id.resrp_sv_root);
        appInfoLayout = (RelativeLayout) view.findViewById(R.id.resrp_rl_app_info);
        appIconView = (PaintView) view.findViewById(R.id.resrp_iv_app_icon);
        appNameView = (TextView) view.findViewById(R.id.resrp_tv_app_name);
        appVersionView = (TextView) view.findViewById(R.id.resrp_tv_app_version);
        systemVersionView = (TextView) view.findViewById(R.id.resrp_tv_system_version);
        arrowView = (ImageView) view.findViewById(R.id.resrp_iv_arrow);
        reportTypesView = (RecyclerView) view.findViewById(R.id.resrp_rv_report_types);
        submitButton = (Button) view.findViewById(R.id.resrp_btn_submit);
        contentView = (TextView) view.findViewById(R.id.resrp_et_content);
    }

    /**
     * Builds the fragment with its inputs in the arguments bundle, which readArguments unpacks
     * later; keeping them in the bundle lets Android restore them when it recreates the fragment.
     */
    public static ResourceReportFragment newInstance(long id, String iconUrl, String appName, String version, String platform) {
        ResourceReportFragment instance = new ResourceReportFragment();

        Bundle args = new Bundle();
        args.putLong(EXTRA_APP_ID, id);
        args.putString(EXTRA_APP_ICON, iconUrl);
        args.putString(EXTRA_APP_NAME, appName);
        args.putString(EXTRA_APP_VERSION, version);
        args.putString(EXTRA_SYSTEM_VERSION, platform);
        instance.setArguments(args);

        return instance;
    }

    private void showAppInfo() {
        // The icon is loaded with a corner radius of 3 dp, converted to pixels for this screen.
        Navigator.loadAvatar(appIconView, appIcon, Navigator.dipToPx(getContext(), 3));
        appNameView.setText(appName);
        appVersionView.setText(appVersion);
        systemVersionView.setText(systemVersion);
    }

    private void readArguments() {
        // Arguments are expected from newInstance; an absent app id becomes 0.
        Bundle arguments = getArguments();
        appId = arguments.getLong(EXTRA_APP_ID, 0);
        appIcon = arguments.getString(EXTRA_APP_ICON);
        appName = arguments.getString(EXTRA_APP_NAME);
        appVersion = arguments.getString(EXTRA_APP_VERSION);
        systemVersion = arguments.getString(EXTRA_SYSTEM_VERSION);
    }

    private void setupReportTypes() {
        // Vertical scrolling is turned off, so the reason list lays out in full and moves with the
        // root ScrollView rather than scrolling on its own.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        reportTypesView.setLayoutManager(layoutManager);
        reportTypesView.setAdapter(complaintAdapter);
        // Starts with the first reason selected, so submit() reads a selected reason from the
        // start.
        complaintAdapter.setSelectedIndex(0);
    }

    private void initViews() {
        showAppInfo();
        setupReportTypes();
        // Runs last, after the texts and list are set, so the night colours overwrite the layout's
        // own.
        applyNightColors();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupListeners() {
        appInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the app header closes the host activity.
                getActivity().finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is edited in a dialog prefilled with the current text; the field is
                // replaced only when the dialog reports a submit.
                ReportInputDialog reportInputDialog = new ReportInputDialog(getActivity(), contentView.getText().toString());
                reportInputDialog.setOnSubmitListener(new ReportInputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        contentView.setText(content);
                    }
                });
                reportInputDialog.show();
            }
        });
    }

    private void submit() {
        String content = contentView.getText().toString();
        // Notes longer than 50 characters are refused before any dialog or request is made: 50
        // characters pass, while 51 show a toast.
        if (content.length() > 50) {
            ToastUtil.showShort("补充说明最多填写50字");

            return;
        }

        // Kept in loadingDialog so that the event handler can dismiss it when the reply arrives.
        loadingDialog = Dialogs.createAlertProgressDialog(getContext(), "发布中", true, false, null);
        // The reason is looked up by the adapter's selected index, in the same list that the
        // adapter shows.
        ReportReason reason = reasons.get(complaintAdapter.getSelectedIndex());
        // TAG travels with the request, so the matching reply can be told apart in the event 600
        // handler.
        ProfileManager.getInstance().submitComplaint(TAG, appId, 5L, reason.code, content, appVersion);
    }
}
