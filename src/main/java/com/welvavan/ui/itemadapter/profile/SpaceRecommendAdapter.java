/*
 * Shows a list of space background styles as a grid three to a row, where each list row packs up
 * to three consecutive entries of one styles list. getCount turns the style count into a row
 * count, and getView binds indices 3p, 3p+1 and 3p+2 through three per-column bind methods, hiding
 * cells past the end of the list. The setters replace the shared state (styles, owned ids,
 * selected id, compact mode, image height) and refresh the list, and the bind methods read that
 * state again on every getView. Tapping a cell opens the detail screen with the cell's absolute
 * index into the same list.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ThemeAware so applyTheme can register per-view colour rules for all three cells of a
 * row.
 */
public class SpaceRecommendAdapter extends BaseAdapter implements ThemeAware {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Held by reference exactly as passed to setStyles or setStylesAndOwnedIds, and handed on
     * unchanged to the detail screen; while it is null getCount reports no rows.
     */
    private ArrayList<ProfileSpaceStyle> styles;
    /**
     * Corner radius in pixels (3dp) passed to every thumbnail load.
     */
    private float cornerRadius;
    /**
     * Left and right padding of each row view in pixels; verticalPadding is the top padding of
     * every row and the bottom padding of the last row only.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Cells whose style id equals this get the selected marker; it stays 0 until
     * setSelectedStyleId is called, and is also passed to the detail screen.
     */
    private int selectedStyleId;
    /**
     * Ids the user owns, consulted only for models 0 and 1 to pick the owned badge; setStyles
     * alone leaves the previous value in place.
     */
    private List<Integer> ownedStyleIds;
    /**
     * Height in dp: used unchanged as the height part of the thumbnail URL and converted to pixels
     * for the image layout height.
     */
    private int imageHeight = 180;
    /**
     * Read when a cell is tapped, not during binding, so changing it needs no list refresh.
     */
    private boolean previewEnabled = false;
    private boolean compactMode = false; // 为 true 时隐藏大小并完整显示标题

    /**
     * One listener is shared by every cell of every row; the cell's tag, set during binding,
     * carries its absolute index into styles, so the listener needs no per-cell state.
     */
    private View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the absolute index, e.g. the third cell of row 2 holds 3*2+2 = 8.
            int position = (int) v.getTag();
            Navigator.openSpaceStyleDetailFull(context, selectedStyleId, position, styles, previewEnabled);
            
            // 统计：进入背景预览页
            StatisticsManager.getInstance().trackEvent("enter_profile_background_preview_page");
        }
    };

    /**
     * Pixel sizes are computed once here from the context's display density.
     */
    public SpaceRecommendAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        cornerRadius = DisplayUtils.dipToPx(this.context, 3);
        horizontalPadding = DisplayUtils.dipToPx(this.context, 9);
        verticalPadding = DisplayUtils.dipToPx(this.context, 12);
    }

    @Override
    public int getCount() {
        if (styles == null)
            return 0;

        // Ceiling of size/3: 7 styles give (7+2)/3 = 3 rows, 6 give 8/3 = 2, and an empty list
        // gives 2/3 = 0.
        return (styles.size() + 2) / 3;
    }

    @Override
    public Object getItem(int position) {
        // A row spans up to three styles, so there is no single item to return.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpaceRecommendViewHolder holder;

        View view = convertView;

        // A recycled row already carries its holder in its tag, so the view lookups run only once
        // per inflated row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_space_recommend, parent, false);

            holder = new SpaceRecommendViewHolder();

            holder.container = view.findViewById(R.id.container_img1);
            holder.rowLayout = view.findViewById(R.id.rly_space1);
            holder.image = (PaintView) view.findViewById(R.id.img1);
            holder.selectedImage = (HtImageView) view.findViewById(R.id.selected_image1);
            holder.name = (TextView) view.findViewById(R.id.name1);
            holder.sizeText = (TextView) view.findViewById(R.id.size1);
            holder.useConditionText = (TextView) view.findViewById(R.id.use_condition1);
            holder.useConditionBg = (HtImageView) view.findViewById(R.id.bg_use_condition1);

            holder.container2 = view.findViewById(R.id.container_img2);
            holder.rowLayout2 = view.findViewById(R.id.rly_space2);
            holder.image2 = (PaintView) view.findViewById(R.id.img2);
            holder.selectedImage2 = (HtImageView) view.findViewById(R.id.selected_image2);
            holder.name2 = (TextView) view.findViewById(R.id.name2);
            holder.sizeText2 = (TextView) view.findViewById(R.id.size2);
            holder.useConditionText2 = (TextView) view.findViewById(R.id.use_condition2);
            holder.useConditionBg2 = (HtImageView) view.findViewById(R.id.bg_use_condition2);

            holder.container3 = view.findViewById(R.id.container_img3);
            holder.rowLayout3 = view.findViewById(R.id.rly_space3);
            holder.image3 = (PaintView) view.findViewById(R.id.img3);
            holder.selectedImage3 = (HtImageView) view.findViewById(R.id.selected_image3);
            holder.name3 = (TextView) view.findViewById(R.id.name3);
            holder.sizeText3 = (TextView) view.findViewById(R.id.size3);
            holder.useConditionText3 = (TextView) view.findViewById(R.id.use_condition3);
            holder.useConditionBg3 = (HtImageView) view.findViewById(R.id.bg_use_condition3);

            view.setTag(holder);
        } else {
            holder = (SpaceRecommendViewHolder) view.getTag();
        }

        // The first cell is always filled, because getCount only counts rows whose first index 3p
        // is below the list size.
        ProfileSpaceStyle style = styles.get(position * 3);
        bindFirstColumn(style, holder, position * 3);

        // 检查是否需要显示第二列
        int position2 = 3 * position + 1;
        // With 7 styles, row 2 holds only index 6: 7 > 7 is false, so both the second and third
        // cells of that row are hidden.
        if (styles.size() > position2) {
            holder.rowLayout2.setVisibility(View.VISIBLE);

            ProfileSpaceStyle style2 = styles.get(position2);
            bindSecondColumn(style2, holder, position2);
        } else {
            // INVISIBLE rather than GONE keeps the empty cell's space in the row's layout.
            holder.rowLayout2.setVisibility(View.INVISIBLE);
        }

        // 检查是否需要显示第三列
        int position3 = 3 * position + 2;
        if (styles.size() > position3) {
            holder.rowLayout3.setVisibility(View.VISIBLE);

            ProfileSpaceStyle style3 = styles.get(position3);
            bindThirdColumn(style3, holder, position3);
        } else {
            holder.rowLayout3.setVisibility(View.INVISIBLE);
        }

        // 动态设置图片高度
        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        // imageHeight is converted from dp to pixels for LayoutParams.height, which is in pixels. It is
        // applied to all three images, including those in hidden cells.
        int imageHeightPx = DisplayUtils.dipToPx(context, imageHeight);
        params1.height = imageHeightPx;
        holder.image.setLayoutParams(params1);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) holder.image2.getLayoutParams();
        params2.height = imageHeightPx;
        holder.image2.setLayoutParams(params2);

        FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) holder.image3.getLayoutParams();
        params3.height = imageHeightPx;
        holder.image3.setLayoutParams(params3);

        // Every row gets top padding, but only the last row (position == getCount() - 1) gets
        // bottom padding, so rows are separated by one verticalPadding and the list also ends with
        // one.
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
                position == getCount() - 1 ? verticalPadding : 0);

        return view;
    }

    /**
     * Binds one style into the first cell; bindSecondColumn and bindThirdColumn repeat the same
     * steps and differ only in which holder views and container id they use, so a change here
     * needs the same change there.
     */
    private void bindFirstColumn(ProfileSpaceStyle style, SpaceRecommendViewHolder holder, int position) {
        // Width 0 and imageHeight in dp become the size part of the thumbnail URL, e.g.
        // "_0x180.jpeg" at the default height.
        loadImage(holder.image, style.imgurl, 0, imageHeight, cornerRadius);
        // The size text is filled in both modes; compact mode only hides it.
        holder.sizeText.setText(formatSize(style.size));
        
        // 隐藏大小，不限制标题长度
        if (compactMode) {
            holder.sizeText.setVisibility(View.GONE);
            holder.name.setText(style.title);
        } else {
            holder.sizeText.setVisibility(View.VISIBLE);
            // Outside compact mode the title is shortened with StringUtils.truncate(…, 4) and
            // aligned to the left edge of the image container instead of being centred.
            holder.name.setText(StringUtils.truncate(style.title, 4));
            alignTextToView(holder.name, R.id.container_img1);
        }

        // img click
        holder.container.setOnClickListener(previewClickListener);
        // Absolute index 3p of this cell, read back by previewClickListener.
        holder.container.setTag(position);

        // Visibility is set in both directions on every bind so a recycled row never keeps the
        // marker of the style it showed before.
        if (selectedStyleId == style.id) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }

        // model picks the badge: 0 and 1 show a badge image that depends on ownership and hide the
        // text, any other value shows the exchanged text in white on a background drawable.
        switch (style.model) {
            case 0: {
                // The emptiness check runs first, so contains is only called when owned ids were
                // supplied.
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    // 免费已拥有
                    holder.useConditionBg.setBackgroundResource(R.drawable.icon_dress_acquire_free);
                } else {
                    // 免费
                    holder.useConditionBg.setBackgroundResource(R.drawable.icon_dress_free);
                }
                // Hidden explicitly because a recycled cell may still show the text set by the
                // default branch.
                holder.useConditionText.setVisibility(View.GONE);
            }
            break;

            case 1: {
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    // 贡献值（已拥有）
                    holder.useConditionBg.setBackgroundResource(R.drawable.icon_dress_acquire_contribution);
                } else {
                    holder.useConditionBg.setBackgroundResource(R.drawable.icon_dress_contribution);
                }
                holder.useConditionText.setVisibility(View.GONE);
            }
            break;

            default: {
                // 其他：已兑换
                int contentResId = R.string.exchanged;
                int textColor = context.getResources().getColor(R.color.white);

                // This branch is the only one that makes the text visible, so cases 0 and 1 must
                // keep hiding it.
                holder.useConditionText.setVisibility(View.VISIBLE);
                holder.useConditionText.setText(contentResId);
                holder.useConditionText.setTextColor(textColor);
                holder.useConditionBg.setBackgroundResource(R.drawable.bg_space_style_free);
            }
            break;
        }
    }

    /**
     * Same steps as bindFirstColumn for the second cell, tagged with index 3p+1.
     */
    private void bindSecondColumn(ProfileSpaceStyle style, SpaceRecommendViewHolder holder, int position) {
        loadImage(holder.image2, style.imgurl, 0, imageHeight, cornerRadius);
        holder.sizeText2.setText(formatSize(style.size));
        
        // 隐藏大小，不限制标题长度
        if (compactMode) {
            holder.sizeText2.setVisibility(View.GONE);
            holder.name2.setText(style.title);
        } else {
            holder.sizeText2.setVisibility(View.VISIBLE);
            holder.name2.setText(StringUtils.truncate(style.title, 4));
            alignTextToView(holder.name2, R.id.container_img2);
        }

        // img click
        holder.container2.setOnClickListener(previewClickListener);
        holder.container2.setTag(position);

        if (selectedStyleId == style.id) {
            holder.selectedImage2.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage2.setVisibility(View.GONE);
        }

        switch (style.model) {
            case 0: {
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    holder.useConditionBg2.setBackgroundResource(R.drawable.icon_dress_acquire_free);
                } else {
                    holder.useConditionBg2.setBackgroundResource(R.drawable.icon_dress_free);
                }
                holder.useConditionText2.setVisibility(View.GONE);
            }
            break;

            case 1: {
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    holder.useConditionBg2.setBackgroundResource(R.drawable.icon_dress_acquire_contribution);
                } else {
                    holder.useConditionBg2.setBackgroundResource(R.drawable.icon_dress_contribution);
                }
                holder.useConditionText2.setVisibility(View.GONE);
            }
            break;

            default: {
                int contentResId = R.string.exchanged;
                int textColor = context.getResources().getColor(R.color.white);

                holder.useConditionText2.setVisibility(View.VISIBLE);
                holder.useConditionText2.setText(contentResId);
                holder.useConditionText2.setTextColor(textColor);
                holder.useConditionBg2.setBackgroundResource(R.drawable.bg_space_style_free);
            }
            break;
        }
    }

    /**
     * Same steps as bindFirstColumn for the third cell, tagged with index 3p+2.
     */
    private void bindThirdColumn(ProfileSpaceStyle style, SpaceRecommendViewHolder holder, int position) {
        loadImage(holder.image3, style.imgurl, 0, imageHeight, cornerRadius);
        holder.sizeText3.setText(formatSize(style.size));
        
        // 隐藏大小，不限制标题长度
        if (compactMode) {
            holder.sizeText3.setVisibility(View.GONE);
            holder.name3.setText(style.title);
        } else {
            holder.sizeText3.setVisibility(View.VISIBLE);
            holder.name3.setText(StringUtils.truncate(style.title, 4));
            alignTextToView(holder.name3, R.id.container_img3);
        }

        // img click
        holder.container3.setOnClickListener(previewClickListener);
        holder.container3.setTag(position);

        if (selectedStyleId == style.id) {
            holder.selectedImage3.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage3.setVisibility(View.GONE);
        }

        switch (style.model) {
            case 0: {
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    holder.useConditionBg3.setBackgroundResource(R.drawable.icon_dress_acquire_free);
                } else {
                    holder.useConditionBg3.setBackgroundResource(R.drawable.icon_dress_free);
                }
                holder.useConditionText3.setVisibility(View.GONE);
            }
            break;

            case 1: {
                if (!CollectionUtils.isEmptyCollection(ownedStyleIds) && ownedStyleIds.contains(style.id)) {
                    holder.useConditionBg3.setBackgroundResource(R.drawable.icon_dress_acquire_contribution);
                } else {
                    holder.useConditionBg3.setBackgroundResource(R.drawable.icon_dress_contribution);
                }
                holder.useConditionText3.setVisibility(View.GONE);
            }
            break;

            default: {
                int contentResId = R.string.exchanged;
                int textColor = context.getResources().getColor(R.color.white);

                holder.useConditionText3.setVisibility(View.VISIBLE);
                holder.useConditionText3.setText(contentResId);
                holder.useConditionText3.setTextColor(textColor);
                holder.useConditionBg3.setBackgroundResource(R.drawable.bg_space_style_free);
            }
            break;
        }
    }

    /**
     * Sizes above 1024 are divided by 1024 and shown with one decimal and an M, e.g. 2560 gives
     * "2.5M"; 1024 and below go through the format_photo_size string resource with the raw number,
     * e.g. 800. String.format uses the default locale here, so the decimal separator follows the
     * device, and the annotation only silences the lint warning about that.
     */
    @SuppressLint("DefaultLocale")
    private String formatSize(long size) {
        String sizeText;
        if (size > 1 * 1024) {
            double msize = size * 1.0 / 1024;
            sizeText = String.format("%1$.1fM", msize);
        } else {
            sizeText = context.getResources().getString(R.string.format_photo_size, size);
        }

        return sizeText;
    }


    /**
     * Holds the views of all three cells of one row so getView finds them once per inflated row;
     * fields without a suffix belong to the first cell, suffixes 2 and 3 to the second and third.
     */
    private class SpaceRecommendViewHolder {
        View container;
        View rowLayout;
        PaintView image;
        HtImageView selectedImage;
        TextView name;
        TextView sizeText;
        TextView useConditionText;
        HtImageView useConditionBg;

        View container2;
        View rowLayout2;
        PaintView image2;
        HtImageView selectedImage2;
        TextView name2;
        TextView sizeText2;
        TextView useConditionText2;
        HtImageView useConditionBg2;

        View container3;
        View rowLayout3;
        PaintView image3;
        HtImageView selectedImage3;
        TextView name3;
        TextView sizeText3;
        TextView useConditionText3;
        HtImageView useConditionBg3;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Registers, for each of the three cells, a brightness attribute on the image, the
        // selected marker and the condition badge, and a text colour on the name; the rules are
        // keyed by the same view ids getView looks up.
        setter.brightness(R.id.img1, R.attr.valBrightness)
            .brightness(R.id.selected_image1, R.attr.valBrightness)
            .brightness(R.id.bg_use_condition1, R.attr.valBrightness)
            .textColor(R.id.name1, R.attr.textColorRingCategory)
            .brightness(R.id.img2, R.attr.valBrightness)
            .brightness(R.id.selected_image2, R.attr.valBrightness)
            .brightness(R.id.bg_use_condition2, R.attr.valBrightness)
            .textColor(R.id.name2, R.attr.textColorRingCategory)
            .brightness(R.id.img3, R.attr.valBrightness)
            .brightness(R.id.selected_image3, R.attr.valBrightness)
            .brightness(R.id.bg_use_condition3, R.attr.valBrightness)
            .textColor(R.id.name3, R.attr.textColorRingCategory);
    }

    public static void loadImage(PaintView image, String baseUrl, int width, int height, float radius) {
        // Locale.US keeps the digits ASCII whatever the device locale; width 0 and height 180 give
        // "<base>_0x180.jpeg".
        String thumbnailUrl = String.format(Locale.US, "%s_%dx%d.jpeg", baseUrl, width, height);
        image.setImageUri(UriUtils.toUri(thumbnailUrl))
                .setPlaceholderResId(R.drawable.placeholder_subarea_photowall)
                .setRadius(radius)
                .loadImage();
    }

    /**
     * 将 name 文字左对齐到目标 view
     */
    public void alignTextToView(TextView name, @IdRes int targetResId) {
        // The cast requires the name's parent to be a RelativeLayout, and ALIGN_LEFT points at a
        // sibling by id; the params object is changed in place, so the rules stay on the view when
        // it is recycled.
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
        // 清除水平居中规则
        nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        // 左对齐到目标 view
        nameParams.addRule(RelativeLayout.ALIGN_LEFT, targetResId);
    }

    public void setPreviewEnabled(boolean enabled) {
        // No refresh here: the flag is only read when a cell is tapped.
        this.previewEnabled = enabled;
    }

    public void setSelectedStyleId(int selectedStyleId) {
        this.selectedStyleId = selectedStyleId;
        // Refresh so every visible cell rechecks its marker against the new id.
        notifyDataSetChanged();
    }

    /**
     * Replaces only the list; ownedStyleIds keeps its earlier value, so setStylesAndOwnedIds is
     * the one to use when ownership changes too.
     */
    public void setStyles(ArrayList<ProfileSpaceStyle> styles) {
        this.styles = styles;
        notifyDataSetChanged();
    }

    public void setStylesAndOwnedIds(ArrayList<ProfileSpaceStyle> styles, List<Integer> ownedIds) {
        this.styles = styles;
        // Both are assigned before the single refresh, so no row is bound with new styles and old
        // owned ids.
        this.ownedStyleIds = ownedIds;
        notifyDataSetChanged();
    }

    /**
     * 设置是否隐藏大小并完整显示标题
     */
    public void setCompactMode(boolean compactMode) {
        // Refresh so each cell switches between the full title with size hidden and the shortened,
        // left-aligned title with size shown.
        this.compactMode = compactMode;
        notifyDataSetChanged();
    }

    /**
     * 设置图片高度
     * @param heightDp 图片高度
     */
    public void setImageHeight(int heightDp) {
        // The value is used as given for the height in the thumbnail URL, and converted to
        // pixels for the layout height.
        this.imageHeight = heightDp;
        // Refresh so rows request thumbnails at the new height and resize their images.
        notifyDataSetChanged();
    }
}
