/*
 * Shows the game being reported, taken from intent extras, above a list of complaint types loaded
 * through GameDetailRequest. The list arrives as an EventNotifyCenter message handled by a static
 * ComplaintCallbackHandler that reaches the activity through a weak reference and either fills
 * GameComplaintAdapter or shows a toast. Tapping a type opens the specific report screen for this
 * app id and version, and when that screen returns RESULT_OK this one finishes as well. The
 * handler is registered in onCreate before the request goes out and removed in onDestroy.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.detail.GameComplaintInfo;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.itemadapter.game.gamedetail.GameComplaintAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.ViewClickUtils;
import com.simple.colorful.ThemeUtils;

import java.lang.ref.WeakReference;

public class ResourceReportActivity extends HTBaseThemeActivity {

    private static final String TAG = "ResourceReportActivity";

    /**
     * Static with only a weak reference, so holding this handler does not keep the activity
     * reachable; once the activity is collected, messages are dropped.
     */
    private static class ComplaintCallbackHandler extends CallbackHandler {

        private WeakReference<ResourceReportActivity> activityRef;

        ComplaintCallbackHandler(ResourceReportActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @EventNotifyCenter.MessageHandler(message = 20741)
        public void onComplaint(GameComplaintInfo complaintInfo) {
            ResourceReportActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (complaintInfo != null && complaintInfo.isSucc()) {
                activity.complaintAdapter.setEntries(complaintInfo.complaintList);
            } else {
                String showMsg = "出错了，请重新打开页面!";
                if (complaintInfo != null && CollectionUtils.isNotEmptyString(complaintInfo.msg)) {
                    showMsg = complaintInfo.msg;
                }
                ToastUtil.showShort(showMsg);
            }
        }
    }

    /**
     * Request code for the specific report screen, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_COMPLAINT = 11;
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_ICON = "app_icon";
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_APP_VERSION = "app_version";
    public static final String EXTRA_APP_NAME_LABEL = "app_name_label";

    private ImageView backButton;
    private TextView titleBarView;
    private TextView complaintGameView;
    private PaintView appIconView;
    private TextView nickView;
    private TextView gameNickLabelView;
    private TextView complaintTypeView;
    private RecyclerView complaintList;

    /**
     * Set to this in onCreate before initContent, because the back button, the list click and
     * bindGameInfo read it.
     */
    private Activity activity;
    private GameComplaintAdapter complaintAdapter;

    private long appId;
    private String appIcon;
    private String appName;
    private String appVersion;
    private String appNameLabel;
    /**
     * Built during field initialisation, before onCreate; the constructor only stores the
     * reference, so the activity need not be set up yet.
     */
    private CallbackHandler callbackHandler = new ComplaintCallbackHandler(this);

    private void findViews() {
        this.backButton = (ImageView)this.findViewById(R.id.iv_back);
        this.titleBarView = (TextView)this.findViewById(R.id.tv_title_bar);
        this.complaintGameView = (TextView)this.findViewById(R.id.tv_complaint_game);
        this.appIconView = (PaintView)this.findViewById(R.id.pv_app_icon);
        this.nickView = (TextView)this.findViewById(R.id.tv_nick);
        this.gameNickLabelView = (TextView)this.findViewById(R.id.tv_game_nick_label);
        this.complaintTypeView = (TextView)this.findViewById(R.id.tv_complaint_type);
        this.complaintList = (RecyclerView)this.findViewById(R.id.rv_complaint_list);
    }

    private void initContent() {
        // Status bar text is dark in day mode and light in night mode.
        ImmersionBar.with(this).statusBarDarkFont(ThemeUtils.isDayMode()).init();

        // Extras are read first and views found next, because bindGameInfo needs both; the request
        // goes last, after setupComplaintList has created the adapter the handler fills.
        this.readIntentExtras();
        this.findViews();
        this.bindGameInfo();
        this.setupComplaintList();
        this.setupBackButton();
        this.requestComplaints();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // A missing app id reads as 0 and missing strings as null.
        this.appId = intent.getLongExtra(EXTRA_APP_ID, 0L);
        this.appIcon = intent.getStringExtra(EXTRA_APP_ICON);
        this.appName = intent.getStringExtra(EXTRA_APP_NAME);
        this.appVersion = intent.getStringExtra(EXTRA_APP_VERSION);
        this.appNameLabel = intent.getStringExtra(EXTRA_APP_NAME_LABEL);
    }

    private void setupBackButton() {
        ViewClickUtils.setClickListener(this.backButton, new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void requestComplaints() {
        GameDetailRequest.getInstance().requestGameComplaintList();
    }

    private void setupComplaintList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.complaintList.setLayoutManager(layoutManager);
        this.complaintAdapter = new GameComplaintAdapter(new GameComplaintAdapter.OnComplaintClickListener() {
            @Override
            public void onComplaintClick(@NonNull GameComplaintInfo.GameComplaintEntry complaintEntry) {
                // Passes this screen's app id and version with the chosen entry, and expects a
                // result under REQUEST_CODE_COMPLAINT.
                Navigator.openResourceSpecificReport(activity, appId, appVersion, complaintEntry, REQUEST_CODE_COMPLAINT);
            }
        });
        this.complaintList.setAdapter(this.complaintAdapter);
    }

    private void bindGameInfo() {
        final int strokeRadius = DisplayUtils.dip2px(this.activity, 1);
        final int strokeWidth = DisplayUtils.dip2px(this.activity, 3);

        this.titleBarView.getPaint().setFakeBoldText(true);
        this.complaintGameView.getPaint().setFakeBoldText(true);
        this.complaintTypeView.getPaint().setFakeBoldText(true);
        Navigator.loadAvatar(this.appIconView, this.appIcon, Navigator.dipToPx(this, 14));
        this.nickView.setText(this.appName);

        // The label gets a themed stroke background and is shown only when non-empty; otherwise it
        // is removed from the layout with GONE.
        if (!CollectionUtils.isEmptyString(this.appNameLabel)) {
            this.gameNickLabelView.setVisibility(View.VISIBLE);
            this.gameNickLabelView.setBackground(DrawableUtils.createStrokeDrawable(
                    ThemeUtils.getColorFromAttr(activity, R.attr.gameDetailGameTitleLabelBgStoke), strokeRadius, strokeWidth));
            this.gameNickLabelView.setText(this.appNameLabel);
        } else {
            this.gameNickLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.ResourceCuzActivityTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.ResourceCuzActivityTheme_Night;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful report closes this screen too, so the user returns past both screens.
        if (requestCode == REQUEST_CODE_COMPLAINT && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.setContentView(R.layout.activity_resource_report);
        EventNotifyCenter.add(StatusCodes.class, this.callbackHandler);

        this.initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(this.callbackHandler);
    }
}
