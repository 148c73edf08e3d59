/*
 * Drives a moderator screen that audits forum topics one at a time: it fetches the next pending
 * topic, shows its title, author, text and photos, and sends a pass or deny verdict for it. Two
 * requests share this layout as their delegate and are told apart by request type, 1 for fetching
 * and 2 for the verdict. currentPostId carries the shown topic between fetch, verdict and skip,
 * and is reset to 0 when nothing is shown. Each request start disables the three bottom buttons,
 * and every reply re-enables them, so only one action runs at a time. A successful verdict clears
 * the view and immediately fetches the next topic.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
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
import com.welvavan.bbs.AppResources;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.discovery.ActionRequest;
import com.welvavan.http.discovery.AuditRequest;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.TimeUtils;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.dialog.MenuDialog;
import com.welvavan.widget.dialog.MenuItem;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.simple.colorful.ThemeChangeListener;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.builder.ThemeBuilder;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.List;

/**
 * Acts as the click listener for the buttons and the text area, as the delegate for both requests,
 * and as the theme listener.
 */
public class AuditTopicLayout extends BaseLoadingLayout
        implements View.OnClickListener, RequestDelegate, ThemeChangeListener {

    /**
     * Kept so the loading indicator and the profile launch can go through the hosting activity.
     */
    private AuditTopicActivity activity;

    private Button jumpButton;
    private Button passButton;
    private Button denyButton;

    private RelativeLayout popoLayout;
    private EmojiTextView titleView;
    private TextView classView;
    private TextView publishTimeView;
    private ImageView imageIcon;
    private HyperlinkTextView contentView;
    private PhotoWall photoWall;
    private PaintView avatarView;
    private EmojiTextView nickView;

    /**
     * Id of the topic on screen; 0 means nothing is shown, and pass or deny then fetch instead of
     * sending a verdict.
     */
    private long currentPostId = 0;

    /**
     * Reused for every fetch; each caller sets the post id before calling execute again.
     */
    private AuditRequest auditRequest;
    /**
     * Reused for both verdicts; only the post id and audit status change between calls.
     */
    private ActionRequest actionRequest;

    /**
     * Kept in a field so the item listener can dismiss the same dialog it was attached to.
     */
    private MenuDialog menuDialog = null;

    public AuditTopicLayout(AuditTopicActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Inflates the screen, wires the listeners and starts the first fetch, so the data request is
     * issued while the view is still being built.
     */
    @Override
    protected void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // Inflated with attachToRoot false and then added by hand, so the view becomes a direct
        // child of this layout.
        View view = LayoutInflater.from(context).inflate(AppResources.LayoutRes2.include_auidt_topic, this, false);
        addView(view);

        jumpButton = (Button) findViewById(AppResources.IdRes2.btn_jump);
        jumpButton.setOnClickListener(this);

        passButton = (Button) findViewById(AppResources.IdRes2.btn_pass);
        passButton.setOnClickListener(this);

        denyButton = (Button) findViewById(AppResources.IdRes2.btn_deny);
        denyButton.setOnClickListener(this);

        popoLayout = (RelativeLayout)findViewById(AppResources.IdRes2.rly_popo);
        titleView = (EmojiTextView) findViewById(AppResources.IdRes2.title);
        classView = (TextView) findViewById(AppResources.IdRes2.tv_class);
        publishTimeView = (TextView) findViewById(AppResources.IdRes2.publish_time);
        imageIcon = (ImageView) findViewById(AppResources.IdRes2.iv_tu);
        contentView = (HyperlinkTextView) findViewById(AppResources.IdRes2.content);
        photoWall = (PhotoWall) findViewById(AppResources.IdRes2.photoWall);

        avatarView = (PaintView) findViewById(AppResources.IdRes2.pv_avater);
        nickView = (EmojiTextView) findViewById(AppResources.IdRes2.tv_nick);

        popoLayout.setOnClickListener(this);

        // request type 1: fetch the next topic waiting for audit
        auditRequest = new AuditRequest();
        auditRequest.setRequestType(1);
        // Post id 0 on the first fetch, since no topic has been shown yet.
        auditRequest.setPostId(0);
        auditRequest.setDelegate(this);
        auditRequest.execute();

        // The full-page loading state is what onFailure and onSuccess check through getPageState
        // before deciding to show the failed page.
        showLoadingPage();

        // request type 2: submit the audit result
        actionRequest = new ActionRequest();
        // Only configured here; it is executed later from onClick once a topic is on screen.
        actionRequest.setRequestType(2);
        actionRequest.setDelegate(this);

    }

    /**
     * Repeats the fetch with the current id, which is still 0 if the first fetch never succeeded.
     */
    @Override
    protected void onRetry() {
        super.onRetry();

        auditRequest.setPostId(currentPostId);
        auditRequest.execute();
    }

    @Override
    public void refreshTheme() {}

    /**
     * Called at the start of either request, so the skip, pass and deny buttons cannot queue a
     * second request.
     */
    @Override
    public void onStart(HttpResponse response) {
        disableButtons();
    }

    /**
     * A failed fetch while the page is in state 0 replaces the whole page with the failed view;
     * any other failure keeps the current content and only shows a toast.
     */
    @Override
    public void onFailure(HttpResponse response) {
        enableButtons();

        if (response.getRequestType() == 1
                && getPageState() == 0) {
            showFailedPage();
        } else {
            showLoading(false);
            showMessage("网络错误", 1000);
        }
    }

    /**
     * Status 1 is treated as success. A type 1 reply shows a topic or reports an empty queue, and
     * a type 2 reply starts the next fetch.
     */
    @Override
    public void onSuccess(HttpResponse response) {
        enableButtons();
        showLoading(false);

        if (response.getStatus() == 1) {
            if (response.getRequestType() == 1) {
                showContentPage();

                TopicItem data = (TopicItem) response.getData();
                if (data != null) {
                    // Saved so the next pass, deny or skip refers to this topic.
                    currentPostId = data.getPostID();
                    showTopic(data);
                } else {
                    // No topic came back, so the id goes back to 0 and pass or deny will fetch
                    // again rather than send a verdict.
                    currentPostId = 0;
                    showMessage("没有需要待审核的帖子了", 2000);
                }
            } else if (response.getRequestType() == 2) {
                // After a verdict the old topic is cleared before the next one arrives, so it
                // cannot be judged twice.
                clearContent();
                currentPostId = 0;
                // The fetch goes out with id 0, because currentPostId was just reset.
                auditRequest.setPostId(currentPostId);
                auditRequest.execute();
                showMessage("审核成功", 3000);
                showLoading(true);
            }
        } else {
            // A non-success status follows the same rule as a network failure. Only a first fetch
            // in page state 0 gets the failed page, and everything else gets an error toast built
            // from the response's code and message.
            if (response.getRequestType() == 1
                    && getPageState() == 0) {
                showFailedPage();
            } else {
                ActivityLauncher.showToastError(
                        getContext(),
                        ErrorMessageUtils.getErrorMessage(response.getErrorCode(), response.getErrorMsg()));
            }
        }
    }

    /**
     * Hides or blanks every topic field but leaves the buttons alone, so the screen looks empty
     * while the next fetch is loading.
     */
    private void clearContent() {
        titleView.setText("");
        classView.setVisibility(View.INVISIBLE);
        publishTimeView.setVisibility(View.INVISIBLE);
        imageIcon.setVisibility(View.GONE);

        avatarView.setVisibility(View.INVISIBLE);
        nickView.setText("");

        contentView.setText("");

        photoWall.setVisibility(View.GONE);
    }

    /**
     * Fills the header part of the topic: the title, the category tag (only when the topic has a
     * category), the publish time, and an icon that marks whether it has images.
     */
    private void bindTopic(final TopicItem data) {
        titleView.setText(data.getTitle());
        // With no category the tag is not touched, so after clearContent it stays invisible.
        if (data.getCategory() != null) {
            classView.setVisibility(View.VISIBLE);
            classView.setText(data.getCategory().getTitle());
        }
        publishTimeView.setText("发帖时间：" + TimeUtils.formatTime(data.getCreateTime()));
        publishTimeView.setVisibility(View.VISIBLE);

        // The icon only signals that images exist; the images themselves are laid out by
        // bindPhotos.
        if (!CollectionUtils.isNullOrEmpty(data.getImages())) {
            imageIcon.setVisibility(View.VISIBLE);
        } else {
            imageIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the header, then the author and body. getUserInfo is read three times, so the topic
     * must carry user info.
     */
    private void showTopic(final TopicItem data) {
        bindTopic(data);
        
        avatarView.setVisibility(View.VISIBLE);
        // Loads the avatar at the 80 format as a circle, with a placeholder picked by day or night
        // mode.
        avatarView.setImageUriAndFormat(com.welvavan.framework.base.utils.UriUtils.parse(ImageUrlUtils.toImageUrl(data.getUserInfo().avatar)),
                Config.NetFormat.FORMAT_80)
                .setPlaceholderResId(ThemeManager.isDayMode() ? AppResources.DrawableRes
                        .place_holder_normal
                        : AppResources.DrawableRes.place_holder_night_normal)
                .roundAsCircle().loadImage();
        // The listener is replaced for every topic and captures that topic, so a tap opens the
        // profile of the author currently shown.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openProfileDetailDefault(activity, data
                        .getUserInfo().userID);
            }
        });
        nickView.setText(StringUtils.formatNick(data.getUserInfo().nick));
        
        contentView.setText(data.getDetail());

        final List<String> images = data.getImages();
        bindPhotos(photoWall, images);
    }

    /**
     * Shows the photos read-only in a grid sized to their count, or hides the grid when the list
     * is null or empty.
     */
    private void bindPhotos(PhotoWall photoWall, List<String> images) {
        photoWall.setReadOnly(true);
        if (!CollectionUtils.isNullOrEmpty(images)) {
            // Old photos are cleared first, because the wall view is reused from one topic to the
            // next.
            photoWall.clearPhotos();
            photoWall.setVisibility(View.VISIBLE);
            layoutPhotoWall(photoWall, images.size());

            // Each URL is wrapped in a unit and passed to replaceLastPhoto in list order.
            for (String url : images) {
                PhotoWall.Unit photo = new PhotoWall.Unit();
                photo.setUrl(url);
                photoWall.replaceLastPhoto(photo);
            }
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Each cell is a quarter of the display width, and the grid width is that cell width times the
     * number of columns.
     */
    private void layoutPhotoWall(PhotoWall photoWall, int size) {
        int screenWith = DisplayUtils.getDisplayWidth(photoWall.getContext());
        int itemWidth = screenWith / 4;

        // Fewer than four photos sit in a single row. For example, on a 1080 px display 3 photos
        // give 3 columns and a width of 270 × 3 = 810 px.
        if (size < 4) {
            photoWall.getLayoutParams().width = itemWidth * size;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(size);
        } else if (size == 4) {
            photoWall.getLayoutParams().width = itemWidth * 2;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(2);
        } else {
            photoWall.getLayoutParams().width = itemWidth * 3;
            photoWall.setMaxPhotoNum(size);
            photoWall.setNumColumns(3);
        }
    }

    /**
     * Dispatches by view id: skip, pass, deny, and the long-text menu.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Skip clears the view and fetches again, passing the current post id with the fetch.
        if (id == AppResources.IdRes2.btn_jump) {
            clearContent();
            auditRequest.setPostId(currentPostId);
            auditRequest.execute();
            showLoading(true);
        } else if (id == AppResources.IdRes2.btn_pass) {
            // Pass sends audit status 1 for the shown topic. With no topic (id 0) it behaves like
            // skip instead.
            if (currentPostId != 0) {
                actionRequest.setPostId(currentPostId);
                actionRequest.setAuditStatus(1);
                actionRequest.execute();
                showLoading(true);
            } else {
                clearContent();
                auditRequest.setPostId(currentPostId);
                auditRequest.execute();
                showLoading(true);
            }
        } else if (id == AppResources.IdRes2.btn_deny) {
            // Deny sends audit status 2, falling back to a fetch in the same way when no topic is
            // shown.
            if (currentPostId != 0) {
                actionRequest.setPostId(currentPostId);
                actionRequest.setAuditStatus(2);
                actionRequest.execute();
                showLoading(true);
            } else {
                clearContent();
                auditRequest.setPostId(currentPostId);
                auditRequest.execute();
                showLoading(true);
            }
        } else if (id == AppResources.IdRes2.rly_popo) {
            // Opens the text menu for the content area. Only the copy item does anything, and the
            // dialog is dismissed after any item.
            menuDialog = UtilsMenu.createTextMenu(getContext());
            menuDialog.show();
            // The listener is attached after show, so it must be set before the user can tap an
            // item.
            menuDialog.setOnMenuItemClickListener(new MenuDialog.MenuItemClickListener() {
                
                @Override
                public void onItemClick(MenuItem item) {
                    UtilsMenu.MENU_VALUE menuValue = (UtilsMenu.MENU_VALUE) item.getTag();
                    switch (menuValue) {
                    case COPY_TEXT:
                        copyContent();
                        break;
                    default:
                        break;
                    }
                    
                    menuDialog.dismiss();
                }
            });
            
        }
    }

    /**
     * Shows a short toast near the bottom of the screen, 200 px above the edge.
     */
    public void showToast(String aboutString) {
        Toast aboutToast = Toast
                .makeText(getContext(), aboutString, Toast.LENGTH_SHORT);
        aboutToast.setGravity(Gravity.BOTTOM, 0, 200);
        aboutToast.setDuration(Toast.LENGTH_SHORT);
        aboutToast.setText(aboutString);
        aboutToast.show();
    }

    /**
     * Every status message on this screen goes through showToast with the short duration.
     */
    private void showMessage(String msg, long showTime) {
        showToast(msg);
    }

    /**
     * Sets both enabled and clickable to false, so the buttons neither look active nor accept taps
     * while a request runs.
     */
    public void disableButtons() {
        jumpButton.setEnabled(false);
        passButton.setEnabled(false);
        denyButton.setEnabled(false);
        
        jumpButton.setClickable(false);
        passButton.setClickable(false);
        denyButton.setClickable(false);
    }

    /**
     * Called from both onFailure and onSuccess, so the buttons come back after any completed
     * request.
     */
    public void enableButtons() {
        jumpButton.setEnabled(true);
        passButton.setEnabled(true);
        denyButton.setEnabled(true);
        
        jumpButton.setClickable(true);
        passButton.setClickable(true);
        denyButton.setClickable(true);
    }

    /**
     * Copies the body text to the clipboard, doing nothing when the body is empty.
     */
    private void copyContent() {
        String content = contentView.getText().toString();
        if(content == null || content.length() == 0) {
            return;
        }
        
        ClipboardUtils.copyText(content);
    }
    
    /**
     * The loading indicator lives on the activity, not on this layout.
     */
    private void showLoading(boolean loading) {
        activity.setLoading(loading);
    }

    /**
     * Registers per-view colours and drawables keyed by view id, for the title bar, body, split
     * lines, bottom bar, the three buttons, nickname and avatar brightness, so the theme manager
     * can restyle them.
     */
    @Override
    public ThemeManager.ThemeBuilder buildTheme(ThemeManager.ThemeBuilder builder) {

        // A single setter holds every mapping and is added to the builder once at the end.
        ListViewThemeSetter themeSetter = new ListViewThemeSetter(this);
        // top title bar
        themeSetter.backgroundDrawable(AppResources.IdRes2.rly_title,
                AppResources.ColorRes.backgroundAuditTopicTitle);
        themeSetter.textColor(AppResources.IdRes2.title,
                android.R.attr.textColorPrimary);
        themeSetter.textColor(AppResources.IdRes2.publish_time,
                android.R.attr.textColorPrimaryInverse);
        themeSetter.backgroundDrawable(AppResources.IdRes2.tv_class,
                AppResources.ColorRes.backgroundTopicClass);
        
        themeSetter.backgroundDrawable(AppResources.IdRes2.rly_popo,
                AppResources.ColorRes.backgroundAuditTopic);

        // content
        themeSetter.textColor(AppResources.IdRes2.content,
                android.R.attr.textColorSecondary);

        // split bottom bar
        themeSetter.backgroundColor(AppResources.IdRes2.split_bottom,
                AppResources.ColorRes.splitColorDim);

        // bottom bar
        themeSetter.backgroundColor(AppResources.IdRes2.bottom_bar,
                AppResources.ColorRes.backgroundDim);
        themeSetter.textColor(AppResources.IdRes2.btn_jump,
                AppResources.ColorRes.textColorJump);
        themeSetter.textColor(AppResources.IdRes2.btn_pass,
                AppResources.ColorRes.textColorPass);
        themeSetter.textColor(AppResources.IdRes2.btn_deny,
                AppResources.ColorRes.textColorDeny);

        themeSetter.backgroundDrawable(AppResources.IdRes2.btn_jump,
                AppResources.ColorRes.backgroundButtonJump);
        themeSetter.backgroundDrawable(AppResources.IdRes2.btn_pass,
                AppResources.ColorRes.backgroundButtonPass);
        themeSetter.backgroundDrawable(AppResources.IdRes2.btn_deny,
                AppResources.ColorRes.backgroundButtonDeny);

        themeSetter.textColor(AppResources.IdRes2.tv_nick,
                AppResources.ColorRes.normalTextColorPrimary);
        themeSetter.brightness(AppResources.IdRes2.pv_avater,
                AppResources.ColorRes.valBrightness);

        themeSetter.backgroundColor(AppResources.IdRes2.split,
                AppResources.ColorRes.splitColor);

        builder.addSetter(themeSetter);
        return builder;
    }
}
