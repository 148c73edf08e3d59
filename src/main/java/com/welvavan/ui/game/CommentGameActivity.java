/*
 * Screen for writing either a new comment on an app or a reply to an existing comment, chosen by
 * whether a GameCommentItem arrives in the intent. onCreate reads the extras, sets up the quote
 * header and immediately requests a captcha; submit stays disabled until that request succeeds,
 * and a failed captcha fetch closes the screen. Submit validates the text, the captcha and login,
 * then posts through commentRequest, whose results arrive in this activity's onComplete2 and
 * onError2. A success returns RESULT_OK with the comment status to the caller and finishes.
 */
package com.welvavan.ui.game;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.GameCommentItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.topic.PatchaRequest;
import com.welvavan.http.game.CommentCreateRequest;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.bbs.BbsLoginHelper;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

public class CommentGameActivity extends HTBaseActivity {
    private static final String TAG = "CommentGameActivity";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_APP_TITLE = "app_title";
    public static final String EXTRA_COMMENT = "comment";   // null: 评论游戏   "有值"：回复评论

    public static final String EXTRA_COMMENT_STATUS = "COMMENT_STATUS";
    /**
     * STATUS_NEW marks a fresh comment and STATUS_EDIT a reply; the value is returned to the
     * caller in EXTRA_COMMENT_STATUS.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_EDIT = 1;

    private long appId; // 评论应用的AppID
    private String appTitle; // 评论应用的名字
    private EditText contentEdit;

    // quote相关
    private EmojiTextView quoteNickText;
    private EmojiTextView quoteText;

    // patchcode相关
    private RelativeLayout patchLayout;
    private PaintView patchImage;
    private EditText patchEdit;

    private GameCommentItem comment;    // null: 评论游戏   "有值"：回复评论
    private CommentCreateRequest commentRequest;
    private PatchaRequest patchRequest;

    private int commentStatus;  // 评论状态: 新评论/回复评论

    /**
     * Both request objects exist before onCreate, and each is reused for every send from this
     * screen.
     */
    public CommentGameActivity() {
        commentRequest = new CommentCreateRequest();
        patchRequest = new PatchaRequest();
    }

    /**
     * Closes the screen, since commenting cannot proceed without a captcha.
     */
    private void showNetworkError() {
        Navigator.showToastMessage(this, "网络问题\n验证失败，不能评论\n请重试");
        finish();
    }

    private void showPatch(final String patchUrl) {
        // An empty URL leaves the captcha row hidden, which also skips the captcha check in
        // submit.
        if (patchUrl.length() > 0) {
            patchLayout.setVisibility(View.VISIBLE);
            patchImage.setImageUri(Uri.parse(patchUrl))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
        }
    }

    /**
     * Disables submit until the captcha answer arrives. Success requires a total count of 1 and a
     * URL string payload; anything else, or a network error, closes the screen.
     */
    private void loadPatch() {
        patchLayout = (RelativeLayout) findViewById(R.id.rly_patch);
        patchImage = (PaintView) findViewById(R.id.iv_patch);
        patchEdit = (EditText) findViewById(R.id.tv_patch);
        rightButton.setEnabled(false);
        patchRequest.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData response) {
            }

            @Override
            public void onComplete2(ResponseData response) {
                if (response.getTotalCount() == 1) {
                    showPatch((String) response.getPayload());
                    rightButton.setEnabled(true);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onError2(ResponseData response) {
                showNetworkError();
            }
        });
        patchRequest.sendRequest();

        // Tapping the image calls loadPatch again, which fetches a new captcha and disables submit
        // again until it arrives.
        patchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPatch();
            }
        });
    }

    private void initQuote() {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        // quote相关
        quoteNickText = (EmojiTextView) findViewById(R.id.quote_nick_text);
        quoteNickText.setVisibility(View.VISIBLE);
        quoteText = (EmojiTextView) findViewById(R.id.quote_text);
        contentEdit = (EditText) findViewById(R.id.content_text);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (comment == null) {
            setBackTitle("评论应用");
            String shortTitle = StringUtils.truncate(appTitle, 12);
            builder.append("评论 ").append(shortTitle);
            // Index 3 skips the two characters and the space of the prefix, so only the app title
            // is colored.
            builder.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(this, R.attr.textColorPrimaryNew)), 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quoteNickText.setText(builder);
        } else {
            setBackTitle("回复评论");
            // Reply mode reads the quoted comment's user nick; the same index-3 span colors only
            // the nick.
            String quoteNick = StringUtils.formatNick(comment.getUserInfo().getNick());
            builder.append("回复 ").append(quoteNick);
            builder.setSpan(new ForegroundColorSpan(ThemeUtils.getAttrColor(this, R.attr.textColorPrimaryNew)), 3, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            quoteNickText.setText(builder);

            quoteText.setEmojiTextScaled(StringUtils.truncate(comment.getDetail(), 40));   // 被回复的评论内容
            quoteText.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        // Whitespace does not count: "  abcd  " trims to 4 characters and is rejected.
        if (contentEdit.getText().toString().trim().length() < 5) {
            Navigator.showToastMessage(this, "内容不能少于5个字符");
            return;
        }
        // Applies only while the captcha row is shown; an entry of one character or fewer is
        // rejected.
        if (patchLayout.getVisibility() == View.VISIBLE && patchEdit.getText().toString().length() <= 1) {//验证码
            Navigator.showToastMessage(this, "验证码不能为空");
            return;
        }
        // Stops here when the user is not logged in; nothing has been disabled yet, so the screen
        // stays usable.
        if (!BbsLoginHelper.checkLogin(this)) {
            return;
        }
        rightButton.setEnabled(false);
        setProgressText("正在提交");
        setLoadingVisible(true);
        DisplayUtils.hideKeyboard(contentEdit);
        fillRequest();
        StatisticsManager.getInstance().sendEvent("click_app_comment_submit");
    }


    private void fillRequest() {
        String content = contentEdit.getText().toString();
        // Read even when the captcha row is hidden, in which case the field's current text is
        // sent.
        String patchCode = patchEdit.getText().toString();
        commentRequest.setAppId(appId);
        commentRequest.setText(content);
        commentRequest.setPatcha(patchCode);
        // Only replies carry a comment id; a new comment sends just the app id, text and captcha.
        if (null != comment) {
            commentRequest.setCommentId(comment.getCommentID());
        }
        commentRequest.sendPostRequest();
        // The activity itself is the listener, so the server reply is handled by onComplete2 and
        // onError2 below.
        commentRequest.setRequestListener(this);
        rightButton.setEnabled(false);
    }

    /**
     * Shows a message the user must confirm; it cannot be cancelled, so only the confirm button
     * closes it, and finish decides whether the screen closes too. The dialog is not shown if the
     * activity is already finishing.
     */
    private void showDialog(String msg, final boolean finish) {
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        View view = LayoutInflater.from(this).inflate(R.layout.include_dialog_one, null);
        TextView msgTxt = (TextView) view.findViewById(R.id.tv_msg);
        msgTxt.setText(msg);

        dialog.setCancelable(false);
        dialog.setContentView(view);
        if (!isFinishing()) {
            dialog.show();
        }

        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (finish) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onComplete2(ResponseData response) {
        setLoadingVisible(false);
        // Only a progress value of 1 is handled; any other reply leaves the loading view hidden
        // and submit disabled.
        if (response.getProgress() == 1) {
            rightButton.setEnabled(true);
            if (response.getTotalCount() == 1) {
                StatisticsManager.getInstance().sendEvent("click_app_comment_submit_success");
                String msg = (String) response.getPayload();
                // The server's message is shown when present, otherwise the default success
                // string.
                Navigator.showToastLong(this, CollectionUtils.isEmpty(msg) ? getString(R.string.game_comment_success) : msg);

                Intent intent = new Intent();
                intent.putExtra(EXTRA_COMMENT_STATUS, commentStatus);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                showDialog(ErrorMessageUtils.getErrorMessage(response.getPageIndex(), response.getMessage()), false);
                // Error code 106 also fetches a fresh captcha, which disables submit again until
                // it loads.
                if (response.getPageIndex() == 106) {
                    loadPatch();
                }
            }
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        builder.backgroundColor(android.R.id.content, R.attr.backgroundDefault)
                .backgroundColor(R.id.split1, R.attr.splitColor)
                .backgroundColor(R.id.split2, R.attr.splitColor)
                .textColor(R.id.quote_nick_text, android.R.attr.textColorPrimary)
                .textColor(R.id.quote_text, android.R.attr.textColorSecondary)
                .textColor(R.id.content_text, android.R.attr.textColorPrimary)
                .hintTextColor(R.id.content_text, android.R.attr.textColorHint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_crack);

        appId = getIntent().getLongExtra(EXTRA_APP_ID, 0);
        appTitle = getIntent().getStringExtra(EXTRA_APP_TITLE);
        // A present comment switches the screen to reply mode for the whole session.
        comment = (GameCommentItem) getIntent().getSerializableExtra(EXTRA_COMMENT);
        if (comment == null) {
            commentStatus = STATUS_NEW;
        } else {
            commentStatus = STATUS_EDIT;
        }

        Log.i(TAG, Long.toString(appId));

        // 标题栏相关
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        initQuote();
        loadPatch();
    }

    @Override
    protected void onDestroy() {
        // The back event is sent on every destroy, including after a successful submit.
        super.onDestroy();
        StatisticsManager.getInstance().sendEvent("click_app_comment_back");
    }

    @Override
    public void onError2(ResponseData response) {
        // Network failure keeps the typed text and re-enables submit so the user can retry.
        setLoadingVisible(false);
        Navigator.showToastMessage(this, "提交失败，网络错误");
        StatisticsManager.getInstance().sendEvent("click_app_comment_submit_failed");
        rightButton.setEnabled(true);
    }

    @Override
    public void onStart2(ResponseData response) {
    }
}
