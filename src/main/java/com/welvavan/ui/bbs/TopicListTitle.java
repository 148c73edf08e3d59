/*
 * Shows a category header. The view inflates its content into itself, then fills it from a
 * TopicCategory with the title, a rounded icon, formatted view and post counts, up to five
 * moderator avatars and a more-indicator. setTopicCategory looks the views up on each call and
 * hides every moderator slot first, so it can be called again with another category. Theme colors
 * are declared in buildTheme by binding view ids to theme attributes.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.simple.colorful.ThemeChangeListener;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;

import java.util.List;

public class TopicListTitle extends LinearLayout implements com.simple.colorful.ThemeView {

    public TopicListTitle(Context context) {
        this(context, null);
    }

    public TopicListTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly to this view, which
        // is why the later findViewById calls on it work.
        LayoutInflater.from(context).inflate(R.layout.include_topiclist_title, this);
    }

    public void setTopicCategory(TopicCategory data) {
        TextView title = (TextView) findViewById(R.id.topic_title);
        title.setText(data.getTitle());

        PaintView avatar = (PaintView) findViewById(R.id.avatar);
        // The icon's corners are rounded with a 5 dp radius, converted to pixels for the screen's
        // density.
        ActivityLauncher.loadImageWithRadius(avatar,
                data.getIcon(),
                DisplayUtils.dipToPx(getContext(), 5));

        TextView hot_today_num = (TextView) findViewById(R.id.hot_today_num);
        TextView topic_today_num = (TextView) findViewById(R.id.topic_today_num);

        hot_today_num.setText(data.getViewCountFormated());
        topic_today_num.setText(data.getPostCountFormated());


        PaintView moderators[] = {
                (PaintView) findViewById(R.id.pv_moderator1),
                (PaintView) findViewById(R.id.pv_moderator2),
                (PaintView) findViewById(R.id.pv_moderator3),
                (PaintView) findViewById(R.id.pv_moderator4),
                (PaintView) findViewById(R.id.pv_moderator5),
        };

        moderators[0].setScaleType(ImageView.ScaleType.CENTER);
        // All moderator slots start invisible rather than gone, so they keep their space and
        // avatars left from an earlier category are hidden.
        moderators[0].setVisibility(View.INVISIBLE);
        moderators[1].setVisibility(View.INVISIBLE);
        moderators[2].setVisibility(View.INVISIBLE);
        moderators[3].setVisibility(View.INVISIBLE);
        moderators[4].setVisibility(View.INVISIBLE);

        ImageView moderatorMore = (ImageView) findViewById(R.id.pv_moderator6);
        moderatorMore.setVisibility(View.INVISIBLE);

        List<UserBaseInfo> users = data.getModerator();
        // A null or empty moderator list leaves every slot and the more-indicator hidden.
        if (!CollectionUtils.isNullOrEmpty(users)) {
            // More than five moderators fills all five slots with the first five and shows the
            // more-indicator; otherwise only the first users.size() slots are shown. For example,
            // 8 moderators give five avatars plus the indicator, while 3 moderators show slots 0
            // to 2 and leave slots 3 and 4 hidden.
            if (users.size() > 5) {
                for (int i = 0; i < moderators.length; i++) {
                    UserBaseInfo userInfo = users.get(i);
                    loadModeratorAvatar(moderators[i], userInfo.avatar);
                    moderators[i].setVisibility(View.VISIBLE);
                }
                moderatorMore.setVisibility(View.VISIBLE);
            } else {
                for (int i = 0; i < users.size(); i++) {
                    UserBaseInfo userInfo = users.get(i);
                    loadModeratorAvatar(moderators[i], userInfo.avatar);
                    moderators[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void loadModeratorAvatar(PaintView view, String url) {
        // Avatars load in the 80 network format, cropped into a circle, with a placeholder chosen
        // by the day or night mode in effect at load time.
        view.setImageUriAndFormat(ImageUrlUtils.toUri(url), Config.NetFormat.FORMAT_80)
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .roundAsCircle()
                .loadImage();
    }

    @Override
    public com.simple.colorful.ThemeSwitcher.Builder buildTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        // Each entry binds a view to a theme attribute so the switcher can recolor it; the header
        // icon and the more-indicator get a brightness attribute instead of a color.
        builder.textColor((TextView) findViewById(R.id.topic_title), R.attr.textColorSixthNew)
                .backgroundColorById(R.id.cate_container, R.attr.categoryBarBackground)
                .backgroundColorById(R.id.cate_container_split, R.attr.splitColorSecondary)
                .textColor((TextView) findViewById(R.id.tv_daren), R.attr.exchange_center_tip)
                .textColor((TextView) findViewById(R.id.tv_signin), R.attr.exchange_center_tip)
                .backgroundDrawable(findViewById(R.id.btn_daren), R.attr.listSelector)
                .backgroundDrawable(findViewById(R.id.btn_signin), R.attr.listSelector)
                .backgroundColor(findViewById(R.id.divider_1), R.attr.splitColorTertiary)
                .backgroundColor(findViewById(R.id.divider_2), R.attr.splitColorTertiary)
                .backgroundColor(findViewById(R.id.block_split_top), R.attr.splitColor)
                .backgroundColor(findViewById(R.id.block_split_bottom), R.attr.splitColor)
                .backgroundColor(findViewById(R.id.split_vertical), R.attr.splitColor)
                .backgroundColor(findViewById(R.id.view_divider), R.attr.splitColorDim)
                .brightness((ImageView) findViewById(R.id.avatar), R.attr.valBrightness)
                .brightness((ImageView) findViewById(R.id.pv_moderator6), R.attr.valBrightness);
        return builder;
    }

    public void onThemeChanged() {

    }

}
