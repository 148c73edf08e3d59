/*
 * Lets the user write a free-text complaint about a post and submit it. The post id and report
 * type come from the launching intent, and both default to 0 when absent. The text is checked
 * against 5 to 200 units measured by CollectionUtils.lengthOf2, and then handed to ProfileManager
 * tagged with this class's TAG. The result arrives later as event 600 through EventNotifyCenter.
 * The handler is registered in onCreate and removed in onDestroy. On success it closes the screen;
 * on failure it shows an error and leaves the text in place.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.EventCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.UtilsMenu;

public class BbsReportActivity extends HTBaseActivity {

    private static final String TAG = "BbsReportActivity";

    public static final String EXTRA_REPORT_ID = "REPORT_ID";
    public static final String EXTRA_REPORT_TYPE = "REPORT_TYPE";

    private static final int MIN_CONTENT_LENGTH = 5;
    private static final int MAX_CONTENT_LENGTH = 200;

    protected Context mContext;
    protected EditText contentEdit;
    protected TextView lengthView;

    private long reportId;
    private int reportType;

    /**
     * Only events carrying this screen's TAG are handled, so results of complaints sent from other
     * screens are ignored.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
         // 600: result of a complaint submission
         @EventNotifyCenter.MessageHandler(message = 600)
         public void onCompliant(String tag, boolean succ, String message) {
             if (TAG.equals(tag)) {
                 if (succ) {
                     ActivityLauncher.showToastSuccess(mContext, message);
                     finish();
                 } else {
                     ActivityLauncher.showToastError(mContext, message);
                 }
             }
         }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_bbs_report);
        mContext = this;
        reportId = getIntent().getLongExtra(EXTRA_REPORT_ID, 0);
        reportType = getIntent().getIntExtra(EXTRA_REPORT_TYPE, 0);

        // Registered before any submission can happen, so the result event is not missed; the
        // matching remove is in onDestroy.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);

        setupActions();
        bindViews();
        setupTextWatcher();
        focusContentInput();
    }

    /**
     * Reuses the base activity's title bar, hiding its tip and extra views and turning the right
     * button into the submit action.
     */
    private void setupActions() {
        setBackTitle("其他");
        msgTipView.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submitReport();
                // The click is logged even when validation rejects the text.
                StatisticsManager.getInstance().logEvent("click_topic_detail_custom_report");
            }
        });
    }

    private void bindViews() {
        contentEdit = (EditText) findViewById(AppResources.IdRes2.edt_report_content);
        lengthView = (TextView) findViewById(AppResources.IdRes2.tv_current_length);
    }

    private void setupTextWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts with the same measure that submitReport validates against, so the counter
                // agrees with the limits.
                int len = CollectionUtils.lengthOf2(s);
                lengthView.setText(String.format("" + len + "/" + MAX_CONTENT_LENGTH));
            }
        });
    }

    private void focusContentInput() {
        contentEdit.requestFocus();
        // The keyboard is opened after a 500 ms delay.
        DisplayUtils.showKeyboardDelayed(contentEdit, 500);
    }

    /**
     * Accepts text whose measured length is from 5 to 200 inclusive; for example, 4 or 201 is
     * rejected with a toast and nothing is sent.
     */
    private void submitReport() {
        String content = contentEdit.getText().toString();
        if (CollectionUtils.lengthOf2(content) < MIN_CONTENT_LENGTH) {
            ActivityLauncher.showToastInfo(BbsReportActivity.this, String.format("内容不能少于%d个字符", MIN_CONTENT_LENGTH));
            return;
        }

        if (CollectionUtils.lengthOf2(content) > MAX_CONTENT_LENGTH) {
            ActivityLauncher.showToastInfo(BbsReportActivity.this, String.format("内容不能多于%d个字符", MAX_CONTENT_LENGTH));
            return;
        }

        // Sends the complaint as the CUSTOM category with the user's text; the reply comes back as
        // event 600 with this TAG.
        ProfileManager.getInstance().submitComplaint(TAG, reportId, reportType, UtilsMenu.COMPLAINT_VALUE.CUSTOM.Value(), content, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }
}
