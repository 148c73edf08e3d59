/*
 * Shows a single forum post in read-only form along with its audit status. onCreate reads the post
 * id and status from the intent or the saved bundle, sets up the header delete button by status,
 * registers a message handler and requests the post's data. The reply arrives in the handler for
 * message 614, which binds the title, category, time, text and images. The delete button's result
 * arrives in the handler for message 618: on success it reposts message 619 with the post id and
 * closes the screen. The handler is removed in onDestroy.
 */
package com.welvavan.ui.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.TopicItemOnAudit;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.http.base.ResponseData;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.DateUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.widget.photowall.PhotoWall;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.textview.HyperlinkTextView;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class TopicDetailOnAuditActivity extends HTBaseActivity implements View.OnClickListener {
    public static final String EXTRA_POST_ID = "POST_ID";
    public static final String EXTRA_TOPIC_AUDIT_STATUS = "TOPIC_AUDIT_STATUS";

    private RelativeLayout popoLayout;
    private RelativeLayout classLayout;
    private TextView classView;
    private ImageView picIcon;
    private TextView timeView;
    private PhotoWall photoWall;

    private EmojiTextView titleView;
    private HyperlinkTextView contentView;

    private TopicItemOnAudit auditItem;

    private long postId;
    private int auditStatus;

    private TopicDetailOnAuditActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setContentView(R.layout.activity_topic_on_audit);
        // Registered before the request is sent, so the reply can be received; it is removed again
        // in onDestroy.
        EventNotifyCenter.add(StatusCodes.class, messageHandler);

        if (savedInstanceState == null) {
            // Both values default to 0 when absent.
            postId = getIntent().getLongExtra(EXTRA_POST_ID, 0);
            auditStatus = getIntent().getIntExtra(EXTRA_TOPIC_AUDIT_STATUS, 0);
        } else {
            postId = savedInstanceState.getLong(EXTRA_POST_ID, 0);
            auditStatus = savedInstanceState.getInt(EXTRA_TOPIC_AUDIT_STATUS, 0);
        }

        // Runs before findViews because it uses only header views and layouts inherited from the
        // base activity.
        initDeleteButton();
        findViews();

        // The loading indicator stays up until the 614 handler, onError2 or onComplete2 hides it.
        setLoadingVisible(true);
        TopicRequests.getInstance().requestTopicAuditStatus(postId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(messageHandler);
    }

    private CallbackHandler messageHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 618)
        public void onRecDeleteResult(boolean success, long postID, SimpleBaseInfo info) {
            // The button is re-enabled for every result, but results for other post ids are
            // otherwise ignored.
            headerRightImageButton.setEnabled(true);
            if (postId == postID) {
                if (success) {
                    Navigator.showToastLong(activity, "删帖成功！");
                    EventNotifyCenter.notifyEvent(StatusCodes.class, 619, true, postId);
                    activity.finish();
                } else {
                    // When no info comes back, a generic failure message is shown.
                    String msg = info == null ? "操作失败，请重试" : info.msg;
                    Navigator.showToastMessage(activity, msg);
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 614)
        public void onTopicDetail(final boolean success, final TopicItemOnAudit itemOnAudit) {
            setLoadingVisible(false);
            auditItem = itemOnAudit;
            // Views are bound only when a post is present; otherwise the loading indicator is
            // hidden and the views stay empty.
            if (itemOnAudit != null && itemOnAudit.post != null) {
                bindTopic(itemOnAudit.post);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rly_popo) {
            copyContent();
        }
    }

    private void copyContent() {
        String content = contentView.getText().toString();
        // Nothing is copied or announced when the text is empty.
        if (content == null || content.length() == 0) {
            return;
        }

        DeviceUtils.copyToClipboard(content);
        Navigator.showToastInfo(activity, "正文已经复制到粘贴板");
    }

    private void findViews() {
        popoLayout = (RelativeLayout) findViewById(R.id.rly_popo);
        popoLayout.setOnClickListener(this);

        titleView = (EmojiTextView) findViewById(R.id.title);
        classLayout = (RelativeLayout) findViewById(R.id.rly_class);
        classView = (TextView) findViewById(R.id.tv_class);
        timeView = (TextView) findViewById(R.id.publish_time);
        picIcon = (ImageView) findViewById(R.id.iv_tu);

        contentView = (HyperlinkTextView) findViewById(R.id.content);
        photoWall = (PhotoWall) findViewById(R.id.photoWall);
    }

    private void initDeleteButton() {
        dmLayout.setVisibility(View.GONE);

        // status 6: the delete button is shown instead of the message layout
        if (6 == auditStatus) {
            msgLayout.setVisibility(View.GONE);
            headerRightImageButton.setVisibility(View.VISIBLE);
        } else {
            msgLayout.setVisibility(View.VISIBLE);
            headerRightImageButton.setVisibility(View.GONE);
        }

        headerRightImageButton.setImageResource(ThemeUtils.getAttrResourceId(this, R.attr.icon_topic_delete));
        headerRightImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the 618 handler re-enables it, so repeated taps cannot send more
                // requests meanwhile.
                headerRightImageButton.setEnabled(false);
                TopicRequests.getInstance().requestPostFavoriteStatus(postId);
            }
        });
    }

    private void fillPhotoWall(PhotoWall wall, List<String> images) {
        // A null or empty list hides the wall; otherwise old photos are cleared and one unit per
        // URL is added in order.
        wall.setReadOnly(true);
        if (!CollectionUtils.isEmptyCollection(images)) {
            wall.clearPhotos();
            wall.setVisibility(View.VISIBLE);
            setPhotoWallColumns(wall, images.size());

            for (String image : images) {
                PhotoWall.Unit unit = new PhotoWall.Unit();
                unit.setUrl(image);
                wall.replaceLastPhoto(unit);
            }
        } else {
            wall.setVisibility(View.GONE);
        }
    }

    private void setPhotoWallColumns(PhotoWall wall, int count) {
        // Each column is a quarter of the screen width. One to three images use that many columns;
        // four form a 2×2 grid; five or more use three columns. For example, on a 1080 px screen
        // with 5 images, the column is 270 px and the wall is 810 px wide.
        int itemWidth = DisplayUtils.getScreenWidth(wall.getContext()) / 4;
        if (count < 4) {
            wall.getLayoutParams().width = itemWidth * count;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(count);
        } else if (count == 4) {
            wall.getLayoutParams().width = itemWidth * 2;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(2);
        } else {
            wall.getLayoutParams().width = itemWidth * 3;
            wall.setMaxPhotoNum(count);
            wall.setNumColumns(3);
        }
    }

    private void bindTopic(TopicItem topicItem) {
        bindTopicHeader(topicItem);
        // A rich value of 0 is shown as plain text; any other value is converted first.
        if (topicItem.getRich() == 0) {
            contentView.setText(topicItem.getDetail());
        } else {
            String str = RichTextUtils.convertRichText(topicItem.getDetail());
            contentView.setText(str);
        }
        List<String> images = topicItem.getImages();
        fillPhotoWall(photoWall, images);
    }

    private void bindTopicHeader(TopicItem topicItem) {
        titleView.setEmojiText(topicItem.getTitle());
        // The category row is made visible only when a category exists; otherwise it keeps its
        // layout default.
        if (topicItem.getCategory() != null) {
            classLayout = (RelativeLayout) findViewById(R.id.rly_class);
            classLayout.setVisibility(View.VISIBLE);
            classView = (TextView) findViewById(R.id.tv_class);
            classView.setText(topicItem.getCategory().getTitle());
        }

        timeView.setText("发帖时间：" + DateUtils.formatMonthDayTime(topicItem.getCreateTime()));
        timeView.setVisibility(View.VISIBLE);

        List<String> images = topicItem.getImages();
        // The picture icon shows only when the post has images.
        if (!CollectionUtils.isEmptyCollection(images)) {
            picIcon.setVisibility(View.VISIBLE);
        } else {
            picIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError2(ResponseData response) {
        // Both the error and completion callbacks hide the loading indicator, so it does not stay
        // up after a failed request.
        setLoadingVisible(false);
    }

    @Override
    public void onComplete2(ResponseData response) {
        setLoadingVisible(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads these back with defaults of 0.
        outState.putLong(EXTRA_POST_ID, postId);
        outState.putInt(EXTRA_TOPIC_AUDIT_STATUS, auditStatus);
    }
}
