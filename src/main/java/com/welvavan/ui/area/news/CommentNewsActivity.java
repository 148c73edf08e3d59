/*
 * Screen for writing either a comment on a news item or a reply to an existing comment; which one
 * depends on whether the comment-id extra is zero. onCreate reads the intent extras, wires the
 * submit button and builds the header text through setupViews. A text watcher caps the input at
 * MAX_CONTENT_LENGTH. submitComment sends the text through NewsManager with a tag. The result
 * arrives later on commentCallback, which is registered in onCreate, removed in onDestroy, and
 * acts only on results carrying that tag.
 */
package com.welvavan.ui.area.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.news.NewsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog.TitleConfirmListener;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.builder.ThemeBuilder;

public class CommentNewsActivity extends HTBaseActivity {

    /**
     * Intent extra keys: callers pass the news id, an optional comment id to reply to, and the
     * title, quoted text and nickname shown in the header.
     */
    public static final String EXTRA_MESSAGE_ID = "news_id";
    public static final String EXTRA_CLOUD_ID = "comment_id";
    public static final String EXTRA_MESSAGE_TITLE = "news_title";
    public static final String EXTRA_QUOTE_TEXT = "ref_comment";
    public static final String EXTRA_PRE_NICK = "nickname";

    private long messageId;
    /**
     * Zero, which is also the default when the extra is absent, means a comment on the news
     * itself; any other value turns the screen into a reply to that comment.
     */
    private long cloudId;
    private String title;
    private String quoteText;
    private String preNick;
    private EditText edtContent;

    private EmojiTextView tvPreNick;
    private EmojiTextView tvQuoteText;

    private final static int MAX_CONTENT_LENGTH = 100;

    /**
     * Enforces MAX_CONTENT_LENGTH after each edit by trimming the text around the cursor and
     * re-setting it.
     */
    private TextWatcher contentWatcher = new TextWatcher() {

        private CharSequence quantityText;
        private int startPosition;
        private int endPosition;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            quantityText = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            startPosition = edtContent.getSelectionStart();
            endPosition = edtContent.getSelectionEnd();
            // Over the limit, it deletes from one before the selection start up to the selection
            // end. For example, typing a 101st character with the cursor at 101 deletes range
            // 100..101, then puts the cursor at 100 and shows a toast.
            if (quantityText.length() > MAX_CONTENT_LENGTH) {
                s.delete(startPosition - 1, endPosition);
                edtContent.setTextKeepState(s);

                edtContent.setText(s);
                edtContent.setSelection(MAX_CONTENT_LENGTH);
                Navigator.showToastMessage(CommentNewsActivity.this, String.format("内容不能大于%d个字符", MAX_CONTENT_LENGTH));
            }

        }
    };

    private void setupViews() {
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        tvPreNick = (EmojiTextView) findViewById(R.id.quote_nick_text);
        tvQuoteText = (EmojiTextView) findViewById(R.id.quote_text);
        edtContent = (EditText) findViewById(R.id.content_text);
        edtContent.addTextChangedListener(contentWatcher);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Branches on cloudId to choose between the comment header and the reply header with its
        // quote.
        if (cloudId == 0) {
            setBackTitle("评论资讯");
            String showTitle = StringUtils.truncate(title, 12);
            builder.append("评论 ").append(showTitle);
            // The span starts at 3, the length of the two-character label plus its space, so only
            // the truncated title takes the primary text color.
            builder.setSpan(new ForegroundColorSpan(ThemeUtils.getColor(this, R.attr.textColorPrimaryNew)), 3, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPreNick.setText(builder);
        } else {
            setBackTitle("回复评论");
            String preNickStr = StringUtils.toDisplayText(preNick);
            builder.append("回复 ").append(preNickStr);
            builder.setSpan(new ForegroundColorSpan(ThemeUtils.getColor(this, R.attr.textColorPrimaryNew)), 3, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPreNick.setText(builder);

            // The quote line is filled and shown only in reply mode, passed through
            // StringUtils.truncate with a limit of 40.
            String showQuote = StringUtils.truncate(quoteText, 40);
            tvQuoteText.setEmojiText(showQuote);
            tvQuoteText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the screen's views to theme attributes so background, split lines, text and hint colors
     * follow the active theme.
     */
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        builder.background(android.R.id.content, R.attr.backgroundDefault)
                .background(R.id.split1, R.attr.splitColor)
                .background(R.id.split2, R.attr.splitColor)
                .textColor(R.id.quote_nick_text, android.R.attr.textColorPrimary)
                .textColor(R.id.quote_text, android.R.attr.textColorSecondary)
                .textColor(R.id.content_text, android.R.attr.textColorPrimary)
                .hintTextColor(R.id.content_text, android.R.attr.textColorHint);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_crack);

        // Registered before any request can be sent, so a submit result is never posted without a
        // listener; the matching remove is in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, commentCallback);

        Intent intent = getIntent();
        messageId = intent.getLongExtra(EXTRA_MESSAGE_ID, 0);
        cloudId = intent.getLongExtra(EXTRA_CLOUD_ID, 0);
        title = intent.getStringExtra(EXTRA_MESSAGE_TITLE);
        quoteText = intent.getStringExtra(EXTRA_QUOTE_TEXT);
        preNick = intent.getStringExtra(EXTRA_PRE_NICK);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitComment();
            }
        });
        // setupViews must run after the extras are read, because it branches on cloudId and
        // displays title, preNick and quoteText.
        setupViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(commentCallback);
    }

    private void submitComment() {
        String content = edtContent.getText().toString();
        // The minimum is checked on the trimmed text, but the untrimmed content is sent. For
        // example, "  abcd  " trims to length 4 and is rejected.
        if (content.trim().length() < 5) {
            Navigator.showToastMessage(this, "内容不能少于5个字符");
            return;
        }

        // The button stays disabled until commentCallback re-enables it, which blocks repeat
        // submissions while a request is pending.
        rightButton.setEnabled(false);
        setProgressText("正在提交");
        setLoadingVisible(true);

        // The tag string here must equal the one compared in onRecvCommentCreate, or the result is
        // ignored and the loading state never clears.
        NewsManager.getInstance().replyNewsComment(messageId, cloudId, content, "CommentNewsActivity");
        DisplayUtils.hideKeyboard(edtContent);
    }

    private CallbackHandler commentCallback = new CallbackHandler() {

        // Runs for message 1027 posted through EventNotifyCenter; the tag check drops results of
        // requests that were made with any other tag.
        @EventNotifyCenter.MessageHandler(message = 1027)
        public void onRecvCommentCreate(boolean succ, SimpleBaseInfo info, String tag) {
            if (!tag.equals("CommentNewsActivity"))
                return;

            rightButton.setEnabled(true);
            setLoadingVisible(false);
            if (succ) {
                Navigator.showToastLong(CommentNewsActivity.this, info.msg);
                finish();
            } else {
                // Code 9001 opens a dialog whose confirm button leads to the authentication
                // screen; every other failure gets a generic toast.
                if (info != null && info.code == 9001) {
                    final TitleMessageDialog dialog = new TitleMessageDialog(CommentNewsActivity.this);
                    dialog.setTitle(R.string.dialog_title_nick_change_comfirm);
                    dialog.centerMessage();
                    dialog.setMessage("根据相关政策要求，你需要进行实名认证方可正常使用");
                    dialog.setConfirmText("实名认证");
                    dialog.showSafely();
                    dialog.setConfirmListener(new TitleConfirmListener() {

                        @Override
                        public void onConfirm() {
                            Navigator.openAuthentication(CommentNewsActivity.this, false);
                            dialog.cancel();
                        }
                    });
                } else {
                    Navigator.showToastMessage(CommentNewsActivity.this, "评论失败！");
                }
            }
        }
    };
}
