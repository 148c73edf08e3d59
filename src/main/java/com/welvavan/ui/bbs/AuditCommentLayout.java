/*
 * Drives the comment-review page: it fetches one pending comment, shows it below the topic it
 * belongs to, and sends the moderator's pass or deny verdict. Two request objects share this view
 * as their delegate, and the callbacks tell them apart by request type: 1 is a fetch and 2 is an
 * audit action. A successful fetch stores the comment's id in commentId and binds the comment and
 * its topic through bindComment, bindTopic and bindPhotos. A successful audit clears the views and
 * fetches again with id 0. While any request runs, all three buttons are disabled, and the host
 * activity's loading indicator is toggled through setLoading.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.discovery.AuditActionRequest;
import com.welvavan.http.discovery.FetchAuditCommentRequest;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.itemadapter.topic.TopicDetailItemAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.emoInput.EmojiManager;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.welvavan.widget.textview.movement.LinkBuilder;
import com.simple.colorful.ThemeChangeListener;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.List;

public class AuditCommentLayout extends BaseLoadingLayout implements View.OnClickListener, RequestDelegate,
        ThemeChangeListener
{

    private AuditTopicActivity activity;

    /**
     * The fetch request is type 1 and the audit request is type 2; onFailure and onSuccess branch
     * on these numbers, so they must stay distinct.
     */
    private FetchAuditCommentRequest fetchRequest;
    private AuditActionRequest auditRequest;
    private Button jumpButton;
    private Button passButton;
    private Button denyButton;
    private EmojiTextView titleView;
    private TextView classView;
    private TextView moreView;
    private TextView publishTimeView;
    private TextView contentView;
    private ImageView imageIcon;
    private HyperlinkTextView contentShortView;
    private HyperlinkTextView contentLongView;
    private EmojiTextView refContentView;
    private PaintView ownerAvatar;
    private PaintView commenterAvatar;

    private PhotoWall topicPhotoWall;
    private PhotoWall photoWall;

    private RelativeLayout topicPopoLayout;
    private RelativeLayout popoLayout;

    /**
     * Id of the comment now on screen. 0 means none is shown, and in that case pass and deny fetch
     * again instead of sending an audit.
     */
    private long commentId = 0;
    private long postID = 0;

    /**
     * Sets whether long topic text starts expanded when it is bound. The toggle listener keeps its
     * own copy, so clicking "more" does not write back to this field.
     */
    private boolean contentExpanded = false;
    
    /**
     * Ensures ensureLoaded triggers the first fetch only once.
     */
    private boolean firstLoad = true;
    
    /**
     * Holds the dialog most recently opened by onClick so its item listener can dismiss it.
     */
    private MenuDialog popupMenu = null;

    public AuditCommentLayout(AuditTopicActivity context)
    {
        super(context);
        activity = context;
    }

    @Override
    protected void initAttributes(Context context, AttributeSet attrs)
    {
        super.initAttributes(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.include_audit_comment, this, false);
        addView(v);

        // The first fetch uses comment id 0. Later fetches set the id again before each execute.
        fetchRequest = new FetchAuditCommentRequest();
        fetchRequest.setRequestType(1);
        fetchRequest.setCommentId(0);
        fetchRequest.setDelegate(this);

        auditRequest = new AuditActionRequest();
        auditRequest.setRequestType(2);
        auditRequest.setDelegate(this);

        jumpButton = (Button) findViewById(R.id.btn_jump);
        jumpButton.setOnClickListener(this);

        passButton = (Button) findViewById(R.id.btn_pass);
        passButton.setOnClickListener(this);

        denyButton = (Button) findViewById(R.id.btn_deny);
        denyButton.setOnClickListener(this);

        titleView = (EmojiTextView)findViewById(R.id.title);
        classView = (TextView)findViewById(R.id.tv_class);
        publishTimeView = (TextView)findViewById(R.id.publish_time);
        imageIcon = (ImageView)findViewById(R.id.iv_tu);

        contentShortView = (HyperlinkTextView)findViewById(R.id.content_short);
        contentLongView = (HyperlinkTextView)findViewById(R.id.content_long);

        moreView = (TextView)findViewById(R.id.more);
        topicPhotoWall = (PhotoWall)findViewById(R.id.topic_photoWall);

        topicPopoLayout = (RelativeLayout) findViewById(R.id.rly_topic_popo);

        popoLayout = (RelativeLayout) findViewById(R.id.rly_popo);

        contentView = (TextView) findViewById(R.id.content);
        photoWall = (PhotoWall) findViewById(R.id.photoWall);

        refContentView = (EmojiTextView)findViewById(R.id.retcontent);

        ownerAvatar = (PaintView)findViewById(R.id.pv_topic_owner);
        commenterAvatar = (PaintView)findViewById(R.id.pv_topic_commenter);

        // Avatars stay hidden until a bind finds user info for them.
        ownerAvatar.setVisibility(View.GONE);
        commenterAvatar.setVisibility(View.GONE);

        topicPopoLayout.setOnClickListener(this);
        popoLayout.setOnClickListener(this);
    }

    /**
     * Called by the host activity whenever the comment tab is selected. Only the first call sends
     * the fetch and shows the loading page.
     */
    public void ensureLoaded()
    {
        if (firstLoad == true)
        {
            firstLoad = false;
            fetchRequest.execute();
            showLoadingPage();
        }
    }

    /**
     * Retries the fetch with the current commentId, which is 0 if nothing has loaded yet.
     */
    @Override
    protected void onRetry()
    {
        super.onRetry();
        fetchRequest.setCommentId(commentId);
        fetchRequest.execute();
    }

    /**
     * Runs for both request types. The buttons stay disabled until onFailure or onSuccess
     * re-enables them, so the buttons cannot start a second request in the meantime.
     */
    @Override
    public void onStart(HttpResponse response)
    {
        disableButtons();
    }

    /**
     * A failed fetch shows the full failed page only while the page state is 0. Any other failure,
     * including every audit failure, hides the loading indicator and shows a toast.
     */
    @Override
    public void onFailure(HttpResponse response)
    {
        enableButtons();
        if (response.getRequestType() == 1 && getPageState() == 0)
        {
            showFailedPage();
        }else
        {
            setLoading(false);
            showMessage("网络错误", 1000);
        }
    }

    /**
     * The buttons and the loading indicator are reset first, whatever the outcome. Status 1 is
     * handled as success. Any other status falls through to the same failed-page-or-toast choice
     * as onFailure.
     */
    @Override
    public void onSuccess(HttpResponse response)
    {
        enableButtons();
        setLoading(false);

        if (response.getStatus() == 1)
        {
            if (response.getRequestType() == 1)
            {
                showContentPage();

                CommentItem data = (CommentItem) response.getData();
                // Null data means the server has no comment to review. commentId is set to 0 so
                // that pass and deny fall back to fetching.
                if (data != null)
                {
                    commentId = data.getCommentID();
                    bindComment(data);
                }else
                {
                    commentId = 0;
                    showMessage("没有需要待审核的评论了", 2000);
                }
            }else if (response.getRequestType() == 2)
            {
                // After a verdict is accepted, the old content is cleared and a new fetch starts
                // with id 0. The loading indicator is shown again right after setLoading(false)
                // above.
                resetViews();
                commentId = 0;
                fetchRequest.setCommentId(commentId);
                fetchRequest.execute();
                setLoading(true);
                showMessage("审核成功", 3000);
            }
        }else
        {
            if (response.getRequestType() == 1 && getPageState() == 0) {
                showFailedPage();
            } else {
                ActivityLauncher.showToastError(getContext(), ErrorMessageUtils.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
            }
        }
    }

    /**
     * Clears text and hides the optional parts. The bind methods only make classView and
     * refContentView visible and never hide them, so this must run before a new item is shown to
     * avoid leftovers.
     */
    private void resetViews()
    {
        titleView.setText("");
        classView.setVisibility(View.INVISIBLE);
        publishTimeView.setVisibility(View.INVISIBLE);
        imageIcon.setVisibility(View.GONE);
        contentShortView.setText("");
        contentLongView.setText("");
        moreView.setVisibility(View.GONE);
        topicPhotoWall.setVisibility(View.GONE);
        refContentView.setVisibility(View.GONE);
        contentView.setText("");
        photoWall.clearPhotos();
        photoWall.setVisibility(View.GONE);
        ownerAvatar.setVisibility(View.GONE);
        commenterAvatar.setVisibility(View.GONE);
    }

    /**
     * Fills the topic part of the card. Each avatar click listener captures this data object and
     * opens that user's profile.
     */
    private void bindTopic(TopicItem data, TopicCategory tc)
    {
        // Records the topic's post id. The three button handlers clear it back to 0.
        postID = data.getPostID();

        titleView.setText(data.getTitle());

        if (data.getUserInfo() != null)
        {
            ownerAvatar.setVisibility(View.VISIBLE);
            ownerAvatar.setImageUriAndFormat(com.welvavan.framework.base.utils.UriUtils.parse(ImageUrlUtils.convertUrl(data.getUserInfo().avatar)), Config.NetFormat.FORMAT_80)
                    .setPlaceholderResId(ThemeUtils.isDayMode()? R.drawable.place_holder_normal: R.drawable.place_holder_night_normal)
                    .returnThis()
                    .loadImage();
            ownerAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileDetailDefault(activity, data.getUserInfo().userID);
                }
            });
        }else
        {
            ownerAvatar.setVisibility(View.GONE);
        }

        if (tc != null)
        {
            classView.setVisibility(View.VISIBLE);
            classView.setText(tc.getTitle());
        }

        // The picture icon shows only when the topic has at least one image.
        if (!EmptyUtils.isEmpty(data.getImages()))
        {
            imageIcon.setVisibility(View.VISIBLE);
        }else
        {
            imageIcon.setVisibility(View.GONE);
        }

        // Both views get the same text. setupExpandableContent then decides which one is visible.
        contentShortView.setText(data.getDetail());
        contentLongView.setText(data.getDetail());
        setupExpandableContent(contentShortView, contentLongView, moreView);

        bindPhotos(topicPhotoWall, data.getImages());
    }

    /**
     * Binds the topic first, then the comment's author, time, quoted reply, text with mention
     * links, and images.
     */
    private void bindComment(CommentItem data)
    {
        bindTopic(data.getTopicItem(), data.getTopicCategory());

        if (data.getUserInfo() != null)
        {
            commenterAvatar.setVisibility(View.VISIBLE);
            commenterAvatar.setImageUriAndFormat(com.welvavan.framework.base.utils.UriUtils.parse(ImageUrlUtils.convertUrl(data.getUserInfo().avatar)), Config.NetFormat.FORMAT_80)
                    .setPlaceholderResId(ThemeUtils.isDayMode()? R.drawable.place_holder_normal: R.drawable.place_holder_night_normal)
                    .returnThis()
                    .loadImage();
            commenterAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openProfileDetailDefault(activity, data.getUserInfo().userID);
                }
            });
        }else
        {
            commenterAvatar.setVisibility(View.GONE);
        }

        publishTimeView.setText("回复时间：" + TimeUtils.formatTime(data.getCreateTime()));
        publishTimeView.setVisibility(View.VISIBLE);

        // With no referenced comment, the quote view keeps whatever visibility it had. resetViews
        // hides it before each refetch.
        if (data.getRefComment() != null)
        {
            String szRetText = data.getRefComment().getText();
            // A referenced comment in state 2 shows a fixed deletion notice instead of its text.
            // The nick and the whole quote are shortened with StringUtils.truncate to 10 and 100.
            if (data.getRefComment().getState() == 2)
            {
                szRetText = "此评论已经删除";
            }
            String szRetContent = "回复 " + StringUtils.truncate(data.getRefComment().getNick(), 10) + "\n" + szRetText;
            refContentView.setText(StringUtils.truncate(szRetContent, 100));
            refContentView.setVisibility(View.VISIBLE);
        }

        // The emoji size in pixels is taken from the content view's text size, so emoji scale with
        // the font.
        float faceWidth = contentView.getTextSize();
        Spannable sp = EmojiManager.getInstance().toSpannable(activity, data.getText() + " ", (int) faceWidth);
        contentView.setText(sp);
        // Adds clickable links for the users named in remindUsers on top of the emoji spannable
        // that was just set.
        new LinkBuilder().setTextView(contentView)
                .setLinks(TopicDetailItemAdapter.createRemindLinks(activity, data.remindUsers))
                .build();

        List<String> images = data.getImages();
        bindPhotos(photoWall, images);
    }

    /**
     * Read-only display. An empty or null list hides the wall. Otherwise the wall is cleared and
     * each URL is added in order through replaceLastPhoto.
     */
    private void bindPhotos(PhotoWall photoWall, List<String> images)
    {
        photoWall.setReadOnly(true);
        if (!EmptyUtils.isEmpty(images))
        {
            photoWall.clearPhotos();
            photoWall.setVisibility(View.VISIBLE);
            setPhotoColumns(photoWall, images.size());
            for (String url : images)
            {
                PhotoWall.Unit un = new PhotoWall.Unit();
                un.setUrl(url);
                photoWall.replaceLastPhoto(un);
            }
        }else
        {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Each photo cell is a quarter of the screen width. Fewer than 4 photos get one row of that
     * many columns, exactly 4 get a 2×2 grid, and more than 4 get 3 columns. Example: on a 1080 px
     * screen, 2 photos give width 540 with 2 columns, 4 give 540 with 2 columns, and 7 give 810
     * with 3 columns. Only bindPhotos calls this, and it never passes size 0.
     */
    private void setPhotoColumns(PhotoWall photoWall, int size)
    {
        int scw = DisplayUtils.getScreenWidth(photoWall.getContext());
        int nitemW = scw / 4;
        if (size < 4){
            photoWall.getLayoutParams().width = nitemW * size;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(size);
        }else if (size == 4){
            photoWall.getLayoutParams().width = nitemW * 2;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(2);
        }else
        {
            photoWall.getLayoutParams().width = nitemW * 3;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(3);
        }
    }

    /**
     * Jump fetches again, passing the current commentId, without sending a verdict. Pass sends
     * audit result 1 and deny sends result 2. When commentId is 0, pass and deny behave like a
     * refetch with id 0.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.btn_jump) {

            postID = 0;

            resetViews();
            fetchRequest.setCommentId(commentId);
            fetchRequest.execute();
            setLoading(true);

        }else if( id == R.id.btn_pass) {

            postID = 0;

            // An audit is sent only for a loaded comment. Its success callback then resets the
            // views and fetches the next comment.
            if (commentId != 0) {
                auditRequest.setCommentId(commentId);
                auditRequest.setAuditResult(1);
                auditRequest.execute();
                setLoading(true);
            } else
            {
                resetViews();
                fetchRequest.setCommentId(commentId);
                fetchRequest.execute();
                setLoading(true);
            }

        }else if( id == R.id.btn_deny) {

            postID = 0;

            if (commentId != 0) {
                auditRequest.setCommentId(commentId);
                auditRequest.setAuditResult(2);
                auditRequest.execute();
                setLoading(true);
            } else
            {
                resetViews();
                fetchRequest.setCommentId(commentId);
                fetchRequest.execute();
                setLoading(true);
            }

        }else if (id == R.id.rly_topic_popo) {
            // The topic and comment bubbles each open a menu where only COPY_TEXT acts. Every item
            // choice dismisses the dialog.
            popupMenu = UtilsMenu.createTopicMenu(getContext());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new MenuDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(MenuItem menuItem) {
                    UtilsMenu.MENU_VALUE menuValue = (UtilsMenu.MENU_VALUE) menuItem.getTag();
                    switch (menuValue) {
                        case COPY_TEXT:
                            copyText(false);
                            break;
                        default:
                            break;
                    }
                    popupMenu.dismiss();
                }
            });
        } else if (id == R.id.rly_popo) {
            popupMenu = UtilsMenu.createCommentMenu(getContext());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new MenuDialog.MenuItemClickListener() {
                @Override
                public void onItemClick(MenuItem menuItem) {
                    UtilsMenu.MENU_VALUE menuValue = (UtilsMenu.MENU_VALUE) menuItem.getTag();
                    switch (menuValue) {
                        case COPY_TEXT:
                            copyText(true);
                            break;
                        default:
                            break;
                    }
                    popupMenu.dismiss();
                }
            });
        }
    }

    /**
     * Shows a short toast near the bottom, raised 200 pixels.
     */
    public void showToast(String text) {
        Toast toast = Toast.makeText(getContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        // 0 equals Toast.LENGTH_SHORT.
        toast.setDuration(0);
        toast.setText(text);
        toast.show();
    }

    /**
     * Every message is shown through showToast.
     */
    private void showMessage(String msg, long millsec)
    {
        showToast(msg);
    }

    /**
     * Both disabled and non-clickable, so taps on the buttons reach no handler while a request
     * runs.
     */
    public void disableButtons()
    {
        jumpButton.setEnabled(false);
        passButton.setEnabled(false);

        denyButton.setEnabled(false);
        jumpButton.setClickable(false);
        passButton.setClickable(false);
        denyButton.setClickable(false);
    }

    public void enableButtons()
    {
        jumpButton.setEnabled(true);
        passButton.setEnabled(true);
        denyButton.setEnabled(true);
        jumpButton.setClickable(true);
        passButton.setClickable(true);
        denyButton.setClickable(true);
    }

    @Override
    public void refreshTheme()
    {
    }

    /**
     * For a comment, this copies the text of contentView, including the trailing space added when
     * the comment was bound. For a topic, it copies the full detail from contentLongView. Nothing
     * is copied when the text is empty.
     */
    private void copyText(boolean isComment) {
        String txt;
        if (isComment) {
            txt = contentView.getText().toString();
        } else {
            txt = contentLongView.getText().toString();
        }

        if (txt == null || txt.length() == 0) {
            return;
        }

        ClipboardUtils.copy(txt);
    }

    /**
     * The full text is measured as one line in pixels and compared with six lines of the available
     * width. Example: on a 1080 px screen at density 3, 60 dp is 180 px, so a line is 900 px and
     * the limit is 5400 px. Text within the limit shows only the long view. Longer text shows a
     * toggle that swaps the short and long views and sets the "more" label.
     */
    private void setupExpandableContent(
            final TextView content_short,
            final TextView content_long,
            final TextView more_tv)
    {
        TextPaint paint = content_long.getPaint();
        int len = (int)paint.measureText(content_long.getText().toString());
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int txtWidth = screenWidth - DisplayUtils.dipToPx(getContext(), 60);
        // Only offer expand/collapse when the text exceeds about six lines
        if (len <= txtWidth * 6)
        {
            content_short.setVisibility(View.GONE);
            more_tv.setVisibility(View.GONE);
            content_long.setVisibility(View.VISIBLE);
        }else
        {
            // A new listener is attached on each bind, so the toggle state restarts from
            // contentExpanded for every topic.
            final boolean btnVal = contentExpanded;
            more_tv.setOnClickListener(new OnClickListener() {
                boolean expanded = btnVal;
                @Override
                public void onClick(View view) {
                    expanded = !expanded;
                    if (expanded) {
                        content_short.setVisibility(View.GONE);
                        content_long.setVisibility(View.VISIBLE);
                        more_tv.setText(R.string.content_shrinkup);
                    }else {
                        content_short.setVisibility(View.VISIBLE);
                        content_long.setVisibility(View.GONE);
                        more_tv.setText(R.string.content_spread);
                    }
                }
            });
            more_tv.setVisibility(View.VISIBLE);
            if (contentExpanded)
            {
                content_short.setVisibility(View.GONE);
                content_long.setVisibility(View.VISIBLE);
                more_tv.setText(R.string.content_shrinkup);
            }else {
                content_short.setVisibility(View.VISIBLE);
                content_long.setVisibility(View.GONE);
                more_tv.setText(R.string.content_spread);
            }
        }
    }

    /**
     * Loading is shown by the host activity, not by this layout.
     */
    private void setLoading(boolean show)
    {
        activity.setLoading(show);
    }


    /**
     * Registers theme attributes for the title bar, content texts, bubbles, bottom bar and each
     * button, so a theme switch recolours them.
     */
    @Override
    public ThemeManager.ThemeBuilder buildTheme(ThemeManager.ThemeBuilder builder) {
        ListViewThemeSetter setter = new ListViewThemeSetter(this);
        setter.backgroundDrawable(R.id.rly_title, R.attr.backgroundAuditTopicTitle)
                .textColor(R.id.title, android.R.attr.textColorPrimary)
                .textColor(R.id.publish_time, android.R.attr.textColorPrimaryInverse)

                .backgroundDrawable(R.id.tv_class, R.attr.backgroundTopicClass)

                .backgroundDrawable(R.id.rly_topic_popo, R.attr.backgroundAuditTopic)
                .backgroundDrawable(R.id.rly_popo, R.attr.backgroundAuditTopic)

                .textColor(R.id.content_short, android.R.attr.textColorSecondary)
                .textColor(R.id.content_long, android.R.attr.textColorSecondary)
                .textColor(R.id.retcontent, android.R.attr.textColorSecondary)
                .textColor(R.id.content, android.R.attr.textColorSecondary)

                .backgroundColor(R.id.split_bottom, R.attr.splitColorDim)
        .backgroundColor(R.id.bottom_bar, R.attr.backgroundDim)
        .textColor(R.id.btn_jump, R.attr.textColorJump)
        .textColor(R.id.btn_pass, R.attr.textColorPass)
        .textColor(R.id.btn_deny, R.attr.textColorDeny)
        .backgroundDrawable(R.id.btn_jump, R.attr.backgroundButtonJump)
        .backgroundDrawable(R.id.btn_pass, R.attr.backgroundButtonPass)
        .backgroundDrawable(R.id.btn_deny, R.attr.backgroundButtonDeny)
        ;
        builder.addSetter(setter);
        return builder;
    }
}
