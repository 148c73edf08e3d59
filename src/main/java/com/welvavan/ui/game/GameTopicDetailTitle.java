/*
 * Header for a topic detail page: it inflates a layout whose top block holds a cover image and an
 * optional description, and two binders fill it from either a GameTopicItem or a
 * ResourceTopicDetail. Both show the top block, set the cover height to half the screen width and
 * load the logo with a day or night placeholder. They show the description block, rendered from
 * HTML, only when the trimmed description is non-empty.
 */
package com.welvavan.ui.game;

import android.net.Uri;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvavan.bbs.AppResources;
import com.welvavan.data.game.GameTopicItem;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.module.topic.ResourceTopicDetail;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeUtils;

public class GameTopicDetailTitle extends LinearLayout {

    public GameTopicDetailTitle(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(AppResources.LayoutRes2.include_crack_topic_detail_top, this);
    }

    public void bindTopicItem(GameTopicItem data) {
        findViewById(AppResources.IdRes2.topic_top).setVisibility(VISIBLE);

        // A 1080px screen gives a 540px cover; the width stays as the layout sets it.
        int w_screen = DisplayUtils.screenWidth(getContext());
        int height = (int) (w_screen * 0.5);
        PaintView photo = (PaintView) findViewById(AppResources.IdRes2.photo);
        LinearLayout.LayoutParams lp = (LayoutParams) photo.getLayoutParams();
        lp.height = height;
        photo.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(data.getTopicLogo())))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal
                        : AppResources.DrawableRes2.place_holder_night_normal)
                .loadImage();

        // An empty or whitespace-only description leaves the brief block with its layout
        // visibility.
        if (data.getTopicDesc().trim().length() > 0) {
            findViewById(AppResources.IdRes2.rly_brief).setVisibility(VISIBLE);
            EmojiTextView content = (EmojiTextView) findViewById(AppResources.IdRes2.content);
            content.setText(Html.fromHtml(data.getTopicDesc()));
        }
    }

    /**
     * Same steps as bindTopicItem, but it also clears the click listeners on the top block and the
     * brief block, so taps on them do nothing.
     */
    public void bindResourceTopic(ResourceTopicDetail data) {
        View v = findViewById(AppResources.IdRes2.topic_top);
        v.setVisibility(VISIBLE);
        v.setOnClickListener(null);

        int w_screen = DisplayUtils.screenWidth(getContext());
        int height = (int) (w_screen * 0.5);
        PaintView photo = (PaintView) findViewById(AppResources.IdRes2.photo);
        LinearLayout.LayoutParams lp = (LayoutParams) photo.getLayoutParams();
        lp.height = height;
        photo.setImageUri(Uri.parse(ImageUrlUtils.toImageUrl(data.topiclogo)))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal
                        : AppResources.DrawableRes2.place_holder_night_normal)
                .loadImage();

        if (data.topicdesc.trim().length() > 0) {
            v = findViewById(AppResources.IdRes2.rly_brief);
            v.setVisibility(VISIBLE);
            v.setOnClickListener(null);

            EmojiTextView content = (EmojiTextView) findViewById(AppResources.IdRes2.content);
            content.setText(Html.fromHtml(data.topicdesc));
        }
    }
}
