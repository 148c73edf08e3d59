/*
 * Shows space background styles one per list row, each row bound from the style at the same
 * position. getView reuses a cached view holder, bindItem fills the thumbnail, shortened title,
 * size, selected marker and a usage label chosen by the style's model, and then the image height
 * is set. setStyles, setSelectedState and setImageHeight replace the shared state and refresh the
 * list, and a tap opens the detail screen with the row's index into the same list.
 */
package com.welvavan.ui.itemadapter.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.utils.StringUtils;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;

/**
 * 空间背景推荐列表适配器，单列显示
 */
public class SpaceRecommendStyleAdapter extends BaseAdapter implements ThemeAware {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<ProfileSpaceStyle> styles;
    /**
     * Used unchanged both as the thumbnail height passed to Navigator.loadImageSized and as the
     * image LayoutParams.height, which is in pixels.
     */
    private int imageHeight = 180; // 默认高度180，可通过setImageHeight动态调整
    private boolean isCompact; // 是否紧凑模式

    private int selectedStyleId;
    /**
     * Only the value 2 lets the selected marker show; it is set together with selectedStyleId
     * through setSelectedState.
     */
    private int displayMode;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in bindItem, which equals the index into styles.
            int position = (int) v.getTag();
            Navigator.openSpaceStyleDetail(context, selectedStyleId, position, styles);
        }
    };

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public SpaceRecommendStyleAdapter(Context context, Boolean isCompact) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.isCompact = isCompact;
    }

    @Override
    public int getCount() {
        if (styles == null)
            return 0;

        // getItem indexes styles directly; returning 0 while styles is null keeps getView, and
        // with it getItem, from being called then.
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpaceRecommendStyleViewHolder holder;

        View view = convertView;

        // The holder is cached in the row's tag so recycled rows skip the view lookups.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_space_recommend_style, parent, false);

            holder = new SpaceRecommendStyleViewHolder();

            holder.container = view.findViewById(R.id.container_img);
            holder.image = (PaintView) view.findViewById(R.id.img);
            holder.selectedImage = (HtImageView) view.findViewById(R.id.selected_image);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.sizeText = (TextView) view.findViewById(R.id.size);
            holder.useConditionText = (TextView) view.findViewById(R.id.use_condition);
            holder.useConditionBg = (HtImageView) view.findViewById(R.id.bg_use_condition);

            view.setTag(holder);
        } else {
            holder = (SpaceRecommendStyleViewHolder) view.getTag();
        }

        ProfileSpaceStyle style = (ProfileSpaceStyle) getItem(position);
        bindItem(style, holder, position);

        // 动态设置图片高度
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
        // Assigned without dp conversion: 180 means 180 pixels here.
        params.height = imageHeight;
        holder.image.setLayoutParams(params);

        return view;
    }

    private void bindItem(ProfileSpaceStyle style, SpaceRecommendStyleViewHolder holder, int position) {
        // Width 0 and imageHeight are passed as the requested thumbnail size.
        Navigator.loadImageSized(holder.image, style.imgurl, 0, imageHeight);
        // Always shortened with StringUtils.truncate(…, 4); this adapter has no branch that shows
        // the full title.
        holder.name.setText(StringUtils.truncate(style.title, 4));
        holder.sizeText.setText(formatSize(style.size));

        // img click
        holder.container.setTag(position);
        holder.container.setOnClickListener(itemClickListener);

        // The marker shows only when displayMode is 2 and the ids match; visibility is set in both
        // directions so recycled rows do not keep an old marker.
        if (displayMode == 2 && selectedStyleId == style.id) {
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImage.setVisibility(View.GONE);
        }

        int contentResId = 0;
        int textColor = 0;

        // Model 0 shows the free label in the theme's inverse primary text colour on the free
        // background, 1 shows the contribution label on the integral background, and any other
        // value shows the exchanged label and leaves the badge background as it was.
        switch (style.model) {
            case 0:
                contentResId = R.string.free;
                textColor = ThemeUtils.getAttrColor(context, android.R.attr.textColorPrimaryInverse);
                holder.useConditionBg.setBackgroundResource(R.drawable.bg_space_style_free);
                break;

            case 1:
                contentResId = R.string.contribution;
                holder.useConditionBg.setBackgroundResource(R.drawable.bg_space_style_integral);
                textColor = context.getResources().getColor(R.color.text_space_style_exchanged);
                break;

            default:
                contentResId = R.string.exchanged;
                textColor = context.getResources().getColor(R.color.text_space_style_exchanged);
                break;
        }

        // Text and colour are applied after the switch for every model, so each branch only has to
        // choose them.
        holder.useConditionText.setText(contentResId);
        holder.useConditionText.setTextColor(textColor);
    }

    /**
     * Same rule as in the grid adapter: above 1024 the size is divided by 1024 and shown like
     * "2.5M" with the device's decimal separator, otherwise the raw number goes through
     * format_photo_size.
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


    private class SpaceRecommendStyleViewHolder {
        View container;
        PaintView image;
        HtImageView selectedImage;
        TextView name;
        TextView sizeText;
        TextView useConditionText;
        HtImageView useConditionBg;
    }

    @Override
    public void applyTheme(ListViewColorSetter setter) {
        // Rules are keyed by the same view ids getView looks up; name and size take the platform
        // secondary and tertiary text colours.
        setter.brightness(R.id.img, R.attr.valBrightness)
                .brightness(R.id.selected_image, R.attr.valBrightness)
                .brightness(R.id.bg_use_condition, R.attr.valBrightness)
                .textColor(R.id.name, android.R.attr.textColorSecondary)
                .textColor(R.id.size, android.R.attr.textColorTertiary);
    }

    /**
     * Both values feed the marker test in bindItem, so they are set together before a single
     * refresh.
     */
    public void setSelectedState(int selectedStyleId, int displayMode) {
        this.selectedStyleId = selectedStyleId;
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    public void setStyles(ArrayList<ProfileSpaceStyle> styles) {
        this.styles = styles;
        notifyDataSetChanged();
    }

    /**
     * 设置图片高度
     * @param heightDp 图片高度
     */
    public void setImageHeight(int heightDp) {
        // Stored as given; see imageHeight for the two places the number is used.
        this.imageHeight = heightDp;
        notifyDataSetChanged();
    }
}
