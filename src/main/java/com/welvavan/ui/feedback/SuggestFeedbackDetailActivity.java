/*
 * Shows one feedback submission with its images, its handling status and, once handled, the reply.
 * The suggestion id arrives in an intent extra written by start and is kept across recreation
 * through onSaveInstanceState. onCreate registers feedbackDetailHandler with EventNotifyCenter and
 * sends a detail request through FeedbackManager. The reply comes back later to the handler, which
 * drops replies for other ids and then either fills the views through bindDetail or shows the
 * empty state. onDestroy removes the handler again.
 */
package com.welvavan.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.feedback.FeedbackManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.manager.ImageFormatHelper;
import com.simple.colorful.ThemeUtils;

public class SuggestFeedbackDetailActivity extends HTBaseLoadingActivity {
    /**
     * Key shared by the launch intent and the saved-instance bundle.
     */
    private static final String suggestIdExtra = "PARAM_SUGGEST_ID";
    /**
     * Set to 0 when the intent lacks the extra.
     */
    private long suggestId;
    private Context context;
    private TextView titleText;
    private TextView contentText;
    private ImageView statusIcon;
    private TextView picturesTitle;
    private PhotoWall photoWall;
    private TextView replyTitle;
    private TextView replyContent;
    private TextView replyTimeText;
    private TextView feedbackTimeText;

    @SuppressLint("HandlerLeak")
    private CallbackHandler feedbackDetailHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 20784)
        public void onRecvFeedbackDetail(long aSuggestId, FeedbackRecordDetail detail) {
            // A reply for a different suggestion id is ignored, so it cannot overwrite what this
            // screen shows.
            if (SuggestFeedbackDetailActivity.this.suggestId != aSuggestId) {
                return;
            }
            // A null or failed reply shows the empty state rather than a failure page.
            if (detail != null && detail.isSucc()) {
                showContent();
                bindDetail(detail.suggestion);
            } else {
                showEmpty();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because its findViewById calls depend on it.
        setContentView(R.layout.activity_suggest_feedback_detail);
        context = this;
        // A fresh launch reads the id from the intent; a recreated activity reads the value that
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            suggestId = getIntent().getLongExtra(suggestIdExtra, 0);
        } else {
            suggestId = savedInstanceState.getLong(suggestIdExtra);
        }
        EventNotifyCenter.add(StatusCodes.class, feedbackDetailHandler);
        initData();
    }

    private void initData() {
        // Views are looked up before they are styled. The request goes out before the loading
        // state is shown, and its reply later switches the screen to content or empty.
        initContentViews();
        setupTextStyles();
        requestDetail();
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(feedbackDetailHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(suggestIdExtra, suggestId);
    }

    private void initContentViews() {
        titleText = (TextView) findViewById(R.id.tv_suggest_title);
        contentText = (TextView) findViewById(R.id.tv_suggest_content);
        statusIcon = (ImageView) findViewById(R.id.iv_handle_status);
        picturesTitle = (TextView) findViewById(R.id.tv_pictures_title);
        photoWall = (PhotoWall) findViewById(R.id.photoWall);
        replyTitle = (TextView) findViewById(R.id.tv_custom_server_reply_title);
        replyContent = (TextView) findViewById(R.id.tv_custom_server_reply_content);
        feedbackTimeText = (TextView) findViewById(R.id.tv_feedback_time);
        replyTimeText = (TextView) findViewById(R.id.tv_reply_time);
    }

    private void setupTextStyles() {
        setBackTitle("反馈详情");
        // Two layouts from the base activity are hidden on this screen.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        // Headings and both date lines are drawn fake-bold.
        titleText.getPaint().setFakeBoldText(true);
        picturesTitle.getPaint().setFakeBoldText(true);
        replyTitle.getPaint().setFakeBoldText(true);
        replyTimeText.getPaint().setFakeBoldText(true);
        feedbackTimeText.getPaint().setFakeBoldText(true);

        // Headings, reply text and dates share one colour in each mode; the suggestion body gets
        // its own colour.
        if (ThemeUtils.isDayMode()) {
            int titleColor = Color.parseColor("#14191D");
            titleText.setTextColor(titleColor);
            picturesTitle.setTextColor(titleColor);
            replyTitle.setTextColor(titleColor);
            replyContent.setTextColor(titleColor);
            replyTimeText.setTextColor(titleColor);
            feedbackTimeText.setTextColor(titleColor);
            contentText.setTextColor(Color.parseColor("#8D919D"));
        } else {
            int titleColor = Color.parseColor("#BDBDBD");
            titleText.setTextColor(titleColor);
            picturesTitle.setTextColor(titleColor);
            replyTitle.setTextColor(titleColor);
            replyContent.setTextColor(titleColor);
            replyTimeText.setTextColor(titleColor);
            feedbackTimeText.setTextColor(titleColor);
            contentText.setTextColor(Color.parseColor("#646464"));
        }
    }

    private void requestDetail() {
        FeedbackManager.getInstance().requestFeedbackDetail(suggestId);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestDetail();
    }

    private void bindDetail(@NonNull FeedbackRecordList.FeedbackRecordEntry entry) {
        contentText.setText(entry.content);
        // Colour for the four-character date labels set below.
        int remarkColor = Color.parseColor(ThemeUtils.isDayMode() ? "#9B9FA2" : "#BDBDBD");

        // The reply heading, text and date are shown only for handled entries; otherwise the whole
        // reply section is hidden.
        if (entry.isHandled()) {
            replyTitle.setVisibility(View.VISIBLE);
            replyContent.setVisibility(View.VISIBLE);
            replyTimeText.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.ic_suggest_feedback_replied);
            replyContent.setText(entry.reply);
            SpannableStringBuilder replyTimeSsb = new SpannableStringBuilder("处理日期 " + DateUtils.formatDateTime(entry.handleTime));
            // The span covers indices 0 to 4, which is exactly the four label characters, so the
            // space and the formatted date keep the view's own colour.
            replyTimeSsb.setSpan(new ForegroundColorSpan(remarkColor), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyTimeText.setText(replyTimeSsb);
        } else {
            replyTitle.setVisibility(View.GONE);
            replyContent.setVisibility(View.GONE);
            replyTimeText.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_suggest_feedback_handling);
        }

        // The wall is display-only, and its image format comes from ImageFormatHelper for this
        // context.
        photoWall.setReadOnly(true);
        photoWall.setImageFormat(ImageFormatHelper.chooseNetFormat(context));
        if (CollectionUtils.isNotEmptyCollection(entry.images)) {
            picturesTitle.setVisibility(View.VISIBLE);
            photoWall.setVisibility(View.VISIBLE);
            photoWall.setHorizontalSpacing(DisplayUtils.dp2px(context, 3)); photoWall.setVerticalSpacing(DisplayUtils.dp2px(context, 3));
            // Old photos are cleared before the grid is sized. It is then filled with every URL in
            // list order, each wrapped in a PhotoWall.Unit.
            photoWall.clearPhotos();
            layoutPhotoWall(photoWall, CollectionUtils.sizeOf(entry.images));
            for (String imageUrl : entry.images) {
                PhotoWall.Unit unit = new PhotoWall.Unit();
                unit.setUrl(imageUrl);
                photoWall.replaceLastPhoto(unit);
            }
        } else {
            picturesTitle.setVisibility(View.GONE);
            photoWall.setVisibility(View.GONE);
        }

        SpannableStringBuilder feedbackTimeSsb = new SpannableStringBuilder("反馈日期 " + DateUtils.formatDateTime(entry.createTime));
        feedbackTimeSsb.setSpan(new ForegroundColorSpan(remarkColor), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        feedbackTimeText.setText(feedbackTimeSsb);
    }

    /**
     * Sizes the wall by image count: up to three images sit in one row with that many columns,
     * exactly four form a 2x2 grid, and five or more use three columns. For example, on a 1080px
     * screen where 30dp is 90px, a cell is (1080 - 90) / 3 = 330px, so two images give a 660px
     * wall, four images also give 660px, and seven give 990px.
     */
    private void layoutPhotoWall(PhotoWall photoWall, int imgCounts) {
        // a third of the screen width minus the side margins
        int imgWidth = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dp2px(context, 30)) / 3;
        if (imgCounts < 4) {
            photoWall.getLayoutParams().width = imgWidth * imgCounts;
            photoWall.setMaxPhotoNum(imgCounts);
            photoWall.setNumColumns(imgCounts);
        } else if (imgCounts == 4) {
            photoWall.getLayoutParams().width = imgWidth * 2;
            photoWall.setMaxPhotoNum(imgCounts);
            photoWall.setNumColumns(2);
        } else {
            photoWall.getLayoutParams().width = imgWidth * 3;
            photoWall.setMaxPhotoNum(imgCounts);
            photoWall.setNumColumns(3);
        }
    }

    /**
     * Launch helper that writes the id under the same key onCreate reads.
     */
    public static void start(Context context, long suggestId) {
        Intent starter = new Intent(context, SuggestFeedbackDetailActivity.class);
        starter.putExtra(suggestIdExtra, suggestId);
        context.startActivity(starter);
    }
}
