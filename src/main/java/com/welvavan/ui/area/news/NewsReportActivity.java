/*
 * Shows a complaint form for one news item, made of a non-scrolling list of reasons, a free-text
 * field and a submit button. The news id and app version come from the intent. Submitting checks
 * the text length, shows a progress dialog and asks ProfileManager to send the complaint. The
 * result arrives later through a handler registered with EventNotifyCenter in onCreate and removed
 * in onDestroy; the handler closes the dialog, shows the returned message and finishes the
 * activity on success. While the soft keyboard is open, the scroll view is shrunk to the space
 * left above it.
 */
package com.welvavan.ui.area.news;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.module.ReportReason;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.news.NewsComplaintAdapter;
import com.welvavan.utils.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsReportActivity extends HTBaseActivity {

    /**
     * Intent keys read in initData: the news id is read as a long and the version as a string.
     */
    public final static String EXTRA_NEWS_ID = "news_id";
    public final static String EXTRA_APP_VERSION = "app_version";

    private final static String TAG = "NewsReportActivity";

    private AlertDialog loadingDialog;
    private ScrollView rootScroll;
    private RecyclerView typeList;
    private EditText contentInput;
    private Button submitButton;
    private String appVersion;

    /**
     * The adapter is built on this same list, so the index it reports as selected maps straight to
     * an entry here.
     */
    private List<ReportReason> complaintTypes = new ArrayList<>(ReportReason.getAppealReasons());
    private NewsComplaintAdapter complaintAdapter = new NewsComplaintAdapter(complaintTypes);
    /**
     * Holds the activity only through a weak reference, so its registration with EventNotifyCenter
     * does not keep a finished activity reachable.
     */
    private CallbackHandler callbackHandler = new ComplaintHandler(this);

    /**
     * Stays 0 when the intent carries no news id.
     */
    private long newsId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_report);
        // Registered before the views are set up and removed in onDestroy, so results stop
        // reaching this activity once it is destroyed.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private void initData() {
        newsId = getIntent().getLongExtra(EXTRA_NEWS_ID, 0);
        appVersion = getIntent().getStringExtra(EXTRA_APP_VERSION);

        // Views must be found first, because content setup and listener setup both use these
        // fields.
        findViews();
        initContentViews();
        initListeners();
    }

    private void findViews() {
        rootScroll = (ScrollView) findViewById(R.id.newrp_sv_root);
        typeList = (RecyclerView) findViewById(R.id.newrp_rv_report_types);
        submitButton = (Button) findViewById(R.id.newrp_btn_submit);
        contentInput = (EditText) findViewById(R.id.newrp_et_content);
    }

    private void initContentViews() {
        initTitleBar();
        initRecyclerView();
        applyNightTheme();
    }

    private void initListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });

        setupKeyboardListener(new KeyboardListener() {
            // These values are read once when the listener is created and then reused on every
            // keyboard change.
            int screenHeight = DisplayUtils.getScreenHeight(NewsReportActivity.this);
            int titleBarHeight = (int) getResources().getDimension(R.dimen.title_bar_height);
            int lastKeyboardHeight = 0;

            @Override
            public void onKeyboardVisibilityChanged(boolean visibility, int height) {
                // A repeated report of the same height is ignored, so layout and scrolling run
                // only when the height actually changes.
                if (lastKeyboardHeight == height) {
                    return;
                }
                // The height left for the form is the screen height minus the keyboard and title
                // bar; for example, 1920 - 800 - 144 = 976 px.
                int approHeight = screenHeight - height - titleBarHeight;
                // When the keyboard hides, the scroll view goes back to filling its parent.
                rootScroll.getLayoutParams().height = visibility ? approHeight : ViewGroup.LayoutParams.MATCH_PARENT;
                rootScroll.requestLayout();

                // Posted so the scroll to the bottom runs after the new height has been laid out;
                // the bottom of the form then stays in view.
                rootScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        rootScroll.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });

                // Remembered for the equality check above.
                lastKeyboardHeight = height;
            }
        });
    }

    private void initRecyclerView() {
        // Vertical scrolling is turned off so drags are left to the outer ScrollView that holds
        // the whole form.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        typeList.setLayoutManager(layoutManager);
        typeList.setAdapter(complaintAdapter);
    }

    private void initTitleBar() {
        setBackTitle("投诉");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    private void applyNightTheme() {
        // Day mode keeps the colors from the layout; only night mode overrides them here.
        if (com.simple.colorful.ThemeUtils.isDayMode()) {
            return;
        }

        rootScroll.setBackgroundColor(Color.parseColor("#323232"));
        contentInput.setBackgroundColor(Color.parseColor("#3e3e3e"));
        contentInput.setHintTextColor(Color.parseColor("#646464"));
        typeList.setBackgroundColor(Color.parseColor("#3e3e3e"));
        submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_btn_submit_bg_night));
    }

    private void submitReport() {
        String content = contentInput.getText().toString();
        // Text longer than 50 characters is refused with a toast and nothing is sent; empty text
        // is allowed through.
        if (content.length() > 50) {
            ToastUtil.showShort("补充说明最多填写50字");
            return;
        }

        // Kept in a field so the result handler can dismiss it when the reply arrives.
        loadingDialog = Dialogs.createAlertProgressDialog(this, "发布中", true, false, null);
        ReportReason reason = complaintTypes.get(complaintAdapter.getSelectedPosition());
        // TAG is sent as the request tag, and the handler ignores any result whose tag differs.
        ProfileManager.getInstance().submitComplaint(TAG, newsId, 6L, reason.code, content, appVersion);
    }

    private static class ComplaintHandler extends CallbackHandler {

        private WeakReference<NewsReportActivity> activityRef;

        ComplaintHandler(NewsReportActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Invoked by EventNotifyCenter. A reply is dropped if its tag is not TAG or if the
         * activity has already been collected.
         */
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onComplaint(String tag, boolean isSuccess, String msg) {
            NewsReportActivity activity = activityRef.get();
            if (!TAG.equals(tag) || activity == null) {
                return;
            }

            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }

            if (isSuccess) {
                // On success the message is shown as a long toast and the form closes; on failure
                // the form stays open with the text and selection unchanged.
                Navigator.showToastLong(activity, msg);
                activity.finish();
            } else {
                Navigator.showToastMessage(activity, msg);
            }
        }
    }
}
