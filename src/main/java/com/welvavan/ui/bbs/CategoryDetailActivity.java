/*
 * Shows the details of one topic category: icon, title, forum name, description, a grid of
 * moderators and the rules. The category id comes from the "cat_id" intent extra, and a
 * CategoryDetailRequest is started in onCreate with the activity as its listener. A completion
 * carrying exactly one result binds that category and shows the content. Any other count, or an
 * error, shows the empty state. Moderator cells are sized from the screen width and open a profile
 * when their avatar is tapped.
 */
package com.welvavan.ui.bbs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.category.CategoryDetailRequest;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.Navigator;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.List;

public class CategoryDetailActivity extends HTBaseLoadingActivity {

    /**
     * Stays 0 when the intent has no "cat_id" extra, and that value is still sent with the
     * request.
     */
    private long categoryId = 0;

    private TopicCategory topicCategory;

    private CategoryDetailActivity.ModeratorAdapter moderatorAdapter;
    private GridView moderatorGrid;

    private CategoryDetailRequest categoryRequest = new CategoryDetailRequest();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);

        categoryId = getIntent().getLongExtra("cat_id", 0);
        categoryRequest.setCatId(categoryId);
        categoryRequest.setRequestListener(this);
        categoryRequest.execute();

        moderatorGrid = (GridView) findViewById(R.id.moderator_grid);
        moderatorAdapter = new CategoryDetailActivity.ModeratorAdapter(this);
        // The cell size is computed once from the screen width before the grid gets its adapter.
        moderatorAdapter.setItemSize(computeItemWidth());
        moderatorGrid.setAdapter(moderatorAdapter);
        // The grid's item click does nothing. Taps are handled by the avatar container's listener
        // that each cell sets.
        moderatorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        showInitialState();
    }

    @Override
    public void onError2(ResponseData data) {
        super.onError2(data);
        showEmpty();
    }

    @Override
    public void onStart2(ResponseData data) {
        super.onStart2(data);
        // The loading state is hidden as soon as the request reports that it started.
        hideLoadingState();
    }

    @Override
    public void onComplete2(ResponseData data) {
        super.onComplete2(data);

        // Only a result count of exactly 1 is treated as a category. Zero or several results fall
        // to the empty state.
        if (data.getTotalCount() == 1) {
            topicCategory = (TopicCategory) data.getPayload();
            bindCategory(topicCategory);
            showContent();
        } else {
            showEmpty();
        }
    }

    @Override
    protected void onThemeStyleChanged(int style) {
        super.onThemeStyleChanged(style);
        // The grid selector is reloaded from the theme attribute on each style change, since the
        // builder below does not cover it.
        moderatorGrid.setSelector(ThemeUtils.getDrawableFromAttr(this, R.attr.listSelector));
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        ListViewColorSetter listViewColorSetter = new ListViewColorSetter(moderatorGrid);
        listViewColorSetter.bindAdapter(moderatorAdapter);
        builder.backgroundColor(R.id.rly_content, R.attr.categoryDetailBg)
                .backgroundColor(R.id.view_bg, R.attr.categoryDetailTopViewBgColor)
                .backgroundDrawable(R.id.rly_title, R.attr.categoryDetailRoundRectBg)
                .backgroundDrawable(R.id.rly_moderator, R.attr.categoryDetailRoundRectBg)
                .backgroundDrawable(R.id.rly_rules, R.attr.categoryDetailRoundRectBg)
                .brightness(R.id.icon, R.attr.valBrightness)
                .textColor(R.id.title, R.attr.categoryDetailTitleColor)
                .textColor(R.id.forum_name, R.attr.normalPrimaryGreen)
                .textColor(R.id.description, R.attr.categoryDetailDescColor)
                .textColor(R.id.moderator_text, R.attr.categoryDetailSecondTitleColor)
                .textColor(R.id.rule_text, R.attr.categoryDetailSecondTitleColor)
                .textColor(R.id.rules, R.attr.categoryDetailRulesColor)
                .addSetter(listViewColorSetter);
    }

    /**
     * Feeds the moderator grid. It is sized through setItemSize and filled through setModerators,
     * and each call triggers a redraw.
     */
    private class ModeratorAdapter extends BaseAdapter implements ThemeAware {

        private Context context;
        private LayoutInflater inflater;
        private List<UserBaseInfo> moderators;
        private int itemSize;

        /**
         * One listener is shared by every cell. It finds the moderator through the tag that
         * getView puts on the clicked container.
         */
        private View.OnClickListener avatarClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBaseInfo moderator = (UserBaseInfo) v.getTag();
                Navigator.openProfileDetail(context, moderator.userID);
            }
        };

        public ModeratorAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(moderators);
        }

        @Override
        public Object getItem(int position) {
            return moderators.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public void setItemSize(int width) {
            itemSize = width;
            notifyDataSetChanged();
        }

        public void setModerators(List<UserBaseInfo> moderators) {
            this.moderators = moderators;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ModeratorHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_category_moderator, parent, false);
                holder = new ModeratorHolder();
                holder.avatarView = (PaintView) convertView.findViewById(R.id.avatar);
                holder.nickView = (EmojiTextView) convertView.findViewById(R.id.nick);
                holder.avatarContainer = convertView.findViewById(R.id.avatar_container);
                convertView.setTag(holder);
            } else {
                holder = (ModeratorHolder) convertView.getTag();
            }

            // Set the avatar size
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.avatarView.getLayoutParams();
            // The avatar is made square at itemSize in both height and width. It is only rewritten
            // when the recycled cell has a different height.
            if (layoutParams.height != itemSize) {
                layoutParams.height = itemSize;
                layoutParams.width = itemSize;
            }

            UserBaseInfo moderator = (UserBaseInfo) getItem(position);
            // The image loader is given half the cell size.
            Navigator.loadImageWithRatio(holder.avatarView, moderator.avatar, itemSize / 2);
            holder.nickView.setEmojiTextScaled(moderator.nick);

            // The tag must be set before the click listener is attached, because the listener
            // reads the tag to find the moderator.
            holder.avatarContainer.setTag(moderator);

            // Avatar
            holder.avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.avatarContainer.setOnClickListener(avatarClickListener);
            return convertView;
        }

        @Override
        public void applyTheme(ListViewColorSetter setter) {
            setter.childBrightness(R.id.avatar, R.attr.valBrightness)
                    .childTextColor(R.id.nick, R.attr.categoryDetailRulesColor);
        }

        class ModeratorHolder {
            View avatarContainer;
            PaintView avatarView;
            EmojiTextView nickView;
        }
    }

    /**
     * For example, a 1080 px screen at density 3 gives a gap of 108 px, so (1080 - 108) / 6 = 162,
     * minus 36 px, for 126 px per cell.
     */
    private int computeItemWidth() {
        int activityWidth = DisplayUtils.getScreenWidth(this);
        int itemGap = DisplayUtils.dipToPx(this, 36);
        int itemSize = (activityWidth - itemGap) / 6 - DisplayUtils.dipToPx(this, 12);
        return itemSize;
    }

    private void showInitialState() {
        // The inherited message and dm layouts are hidden. The back title stays empty until
        // bindCategory sets it to the category title.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        setBackTitle("");
    }

    private void bindCategory(TopicCategory topicCategory) {
        // Icon
        PaintView iconView = (PaintView) findViewById(R.id.icon);
        // The icon gets a 3 dp corner radius and a placeholder picked by day or night mode.
        iconView.setImageUri(UriUtils.toUri(topicCategory.getIcon()))
                .setRadius(DisplayUtils.dipToPx(this, 3))
                .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                .loadImage();

        // Title
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(topicCategory.getTitle());
        // The same title also becomes the back title in the bar.
        setBackTitle(topicCategory.getTitle());
        // Forum name
        TextView nameView = (TextView) findViewById(R.id.forum_name);
        nameView.setText(topicCategory.getForumname());

        // Description
        TextView descView = (TextView) findViewById(R.id.description);
        descView.setText(topicCategory.getDescription());

        // moderator
        moderatorAdapter.setModerators(topicCategory.getModerator());

        // Rules
        EmojiTextView rulesView = (EmojiTextView) findViewById(R.id.rules);
        rulesView.setEmojiTextScaled(topicCategory.getRule());
    }
}
