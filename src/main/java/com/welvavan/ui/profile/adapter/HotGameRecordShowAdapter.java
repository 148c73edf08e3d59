/*
 * Shows a profile's game records as list rows of two kinds: one row per bound game record, then at
 * most one trailing row that offers the games not yet bound. setInfo rebuilds the flat items list,
 * and getView picks a layout by the item's class, reusing holders stored in view tags. The unbound
 * row embeds a HotUnbindGameRecordAdapter in a RecyclerView, and that nested adapter's current
 * selection decides which cover container is shown and how it is coloured. Clicking a bound
 * background or an auth button starts HotGameAuthBindActivity with that game's id and URLs.
 */
package com.welvavan.ui.profile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.ui.profile.data.HotGameRecordBoundItem;
import com.welvavan.ui.profile.data.HotGameRecordShowInfo;
import com.welvavan.ui.profile.data.HotGameRecordUnbindItem;
import com.welvavan.ui.profile.web.HotGameAuthBindActivity;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeAware;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewColorSetter;

import java.util.ArrayList;
import java.util.List;

public class HotGameRecordShowAdapter extends BaseAdapter implements ThemeAware {

    private static final int VIEW_TYPE_BOUND = 0;
    private static final int VIEW_TYPE_UNBOUND = 1;
    private Context context;
    /**
     * Holds HotGameRecordBoundItem entries first, then at most one HotGameRecordShowInfo;
     * getItemViewType treats anything that is not a bound item as the unbound row.
     */
    private List<Object> items = new ArrayList<>();

    public HotGameRecordShowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item once setInfo reorders or
        // replaces the list.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Every other item falls through to VIEW_TYPE_UNBOUND, and getView then casts it to
        // HotGameRecordShowInfo.
        if (item instanceof HotGameRecordBoundItem) {
            return VIEW_TYPE_BOUND;
        }
        return VIEW_TYPE_UNBOUND;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of view-type constants: ListView only hands back a convertView of
        // the same type, which keeps the holder casts from the tag valid.
        return 2;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == VIEW_TYPE_BOUND) {
            BoundViewHolder boundViewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_hot_game_record_show_binded, viewGroup, false);
                boundViewHolder = new BoundViewHolder(view);
                view.setTag(boundViewHolder);
            } else {
                boundViewHolder = (BoundViewHolder) view.getTag();
            }
            // Colours are reapplied on every bind because the row may be a recycled view.
            applyBoundTextColors(boundViewHolder);
            final HotGameRecordBoundItem item = (HotGameRecordBoundItem) items.get(position);
            bindBoundItem(boundViewHolder, item);
        } else {
            UnbindViewHolder unbindViewHolder;
            HotUnbindGameRecordAdapter adapter;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_hot_game_record_show_unbind, viewGroup, false);
                unbindViewHolder = new UnbindViewHolder(view);
                // Each inflated unbound row gets its own nested adapter, stored in the
                // RecyclerView's tag so a recycled row keeps using it, selection included.
                adapter = new HotUnbindGameRecordAdapter(context);
                unbindViewHolder.gameList.setAdapter(adapter);
                unbindViewHolder.gameList.setTag(adapter);
                view.setTag(unbindViewHolder);
            } else {
                unbindViewHolder = (UnbindViewHolder) view.getTag();
                adapter = (HotUnbindGameRecordAdapter) unbindViewHolder.gameList.getTag();
            }
            // Final copy so the anonymous listeners below can reach the holder.
            final UnbindViewHolder holder = unbindViewHolder;
            HotGameRecordShowInfo hotGameRecordShowInfo = (HotGameRecordShowInfo) items.get(position);
            // setItems does not reset the nested selection; the previously selected id stays
            // selected only if the new list still contains it.
            adapter.setItems(hotGameRecordShowInfo.unbindGameList);
            // The listener is replaced on every bind, so it always compares against this row's
            // current position; row 0 redraws the top cover, any other row the bottom one.
            adapter.setOnItemSelectedListener(new HotUnbindGameRecordAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(HotGameRecordUnbindItem item) {
                    bindUnbindItem(holder, item, position == 0);
                }
            });
            // Null when nothing is selected or the selected id is not in the current list.
            HotGameRecordUnbindItem selectedItem = adapter.getSelectedItem();
            // The first row always shows the top cover; other rows show the bottom cover only once a game is selected.
            if (position == 0) {
                // With no selection, the first game becomes selected; since setInfo only adds this
                // row for a non-empty unbound list, selectedItem is no longer null here.
                if (selectedItem == null) {
                    adapter.selectFirstItem();
                    selectedItem = adapter.getSelectedItem();
                }
                bindUnbindItem(unbindViewHolder, selectedItem, true);
            } else {
                // Rows after the first never use the top container, even after a game is selected.
                unbindViewHolder.topContainer.setVisibility(View.GONE);
                if (selectedItem == null) {
                    unbindViewHolder.bottomContainer.setVisibility(View.GONE);
                } else {
                    bindUnbindItem(unbindViewHolder, selectedItem, false);
                }
            }
            // Runs after the container choice so its colours follow whichever game is selected; a
            // null selection gets the not-bound styling.
            applyUnbindColors(unbindViewHolder, selectedItem);
            final HotUnbindGameRecordAdapter adapter1 = adapter;
            // Collapsing hides both covers and clears the nested selection; only the nested list
            // redraws, and a later rebind of row 0 selects the first game again.
            unbindViewHolder.authCollapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.topContainer.setVisibility(View.GONE);
                    holder.bottomContainer.setVisibility(View.GONE);
                    adapter1.clearSelection();
                }
            });
        }
        return view;
    }

    @Override
    public void applyTheme(ListViewColorSetter listViewColorSetter) {

    }

    /**
     * Example: 2 bound items and 3 unbound games give 3 rows, where positions 0 and 1 are bound
     * and position 2 shows its bottom cover only after a tap; with no bound items the unbound row
     * sits at position 0 and opens with the first game selected.
     */
    public void setInfo(@NonNull HotGameRecordShowInfo info) {
        items.clear();
        if (CollectionUtils.isNotEmpty(info.bindGameList)) {
            for (HotGameRecordBoundItem item : info.bindGameList) {
                items.add(item);
            }
        }
        if (CollectionUtils.isNotEmpty(info.unbindGameList)) {
            items.add(info);
        }
        // Both lists may be empty, leaving no rows at all.
        notifyDataSetChanged();
    }

    /**
     * Fills the bound row's texts and images; avatar and background use a 6dp corner radius and
     * the icon 2dp, and the avatar and icon placeholders follow the day/night mode.
     */
    private void bindBoundItem(BoundViewHolder holder, final HotGameRecordBoundItem item) {
        int iconRadius = DisplayUtils.dipToPx(context, 2);
        int bgRadius = DisplayUtils.dipToPx(context, 6);

        holder.gameNick.setText(item.userNick);
        holder.recordName1.setText(item.showKey1);
        holder.recordScore1.setText(item.showValue1);
        holder.recordName2.setText(item.showKey2);
        holder.recordScore2.setText(item.showValue2);
        holder.recordName3.setText(item.showKey3);
        holder.recordScore3.setText(item.showValue3);

        holder.userAvatar.setImageUri(UriUtils.toUri(item.userAvatar))
                .setRadius(bgRadius).setPlaceholderResId(ThemeUtils.isDayMode() ?
                        R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
        holder.bgCover.setImageUri(UriUtils.toUri(item.backgroundImg))
                .setRadius(bgRadius).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();
        holder.gameIcon.setImageUri(UriUtils.toUri(item.gameIcon))
                .setRadius(iconRadius).setPlaceholderResId(ThemeUtils.isDayMode() ?
                        R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();

        // Clicking the background opens the bind screen with the record's openUrl, an empty
        // cookie-match URL and mode 0.
        ViewClickUtils.setClickListener(holder.bgCover, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HotGameAuthBindActivity.start(context, item.id, item.openUrl, "", 0);
            }
        });
    }

    /**
     * Shows exactly one of the two cover containers and loads the given game into that container's
     * cover, icon and auth button; topNick and bottomNick text is not set here.
     */
    private void bindUnbindItem(final UnbindViewHolder holder, final HotGameRecordUnbindItem item, boolean isTop) {
        holder.topContainer.setVisibility(isTop ? View.VISIBLE : View.GONE);
        holder.bottomContainer.setVisibility(isTop ? View.GONE : View.VISIBLE);
        int bgRadius = DisplayUtils.dipToPx(context, 6);
        int iconRadius = DisplayUtils.dipToPx(context, 2);
        if (isTop) {
            holder.topCover.setImageUri(UriUtils.toUri(item.gameCover))
                    .setRadius(bgRadius).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();
            holder.topIcon.setImageUri(UriUtils.toUri(item.gameIcon))
                    .setRadius(iconRadius).setPlaceholderResId(ThemeUtils.isDayMode() ?
                            R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
            // The listener is set again on each call so it captures the item last passed in, not
            // the one from an earlier bind.
            holder.topBindAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotGameAuthBindActivity.start(context, item.id, item.authorizeUrl, item.cookieMatchUrl, 1);
                }
            });
        } else {
            holder.bottomCover.setImageUri(UriUtils.toUri(item.gameCover))
                    .setRadius(bgRadius).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();
            holder.bottomIcon.setImageUri(UriUtils.toUri(item.gameIcon))
                    .setRadius(iconRadius).setPlaceholderResId(ThemeUtils.isDayMode() ?
                            R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
            holder.bottomBindAuth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HotGameAuthBindActivity.start(context, item.id, item.authorizeUrl, item.cookieMatchUrl, 1);
                }
            });
        }
    }

    /**
     * Uses fixed text colours whatever the theme: a white nick, grey record names and black
     * scores.
     */
    private void applyBoundTextColors(BoundViewHolder holder) {
        holder.gameNick.setTextColor(Color.WHITE);
        holder.recordName1.setTextColor(Color.parseColor("#6A6A6A"));
        holder.recordName2.setTextColor(Color.parseColor("#6A6A6A"));
        holder.recordName3.setTextColor(Color.parseColor("#6A6A6A"));
        holder.recordScore1.setTextColor(Color.BLACK);
        holder.recordScore2.setTextColor(Color.BLACK);
        holder.recordScore3.setTextColor(Color.BLACK);
        ThemeUtils.isDayMode();
    }

    /**
     * A selected game that is already bound gets grey nick text and a grey 6dp button background;
     * no selection or an unbound game gets white text and the teal background.
     */
    private void applyUnbindColors(UnbindViewHolder holder, @Nullable HotGameRecordUnbindItem unbindItem) {
        boolean hasBound = unbindItem != null && unbindItem.isHasBound();
        if (hasBound) {
            holder.topNick.setTextColor(Color.parseColor("#A3A3A3"));
            holder.bottomNick.setTextColor(Color.parseColor("#A3A3A3"));
            // A single drawable is shared by both buttons, which is fine here because only one
            // container is visible at a time.
            Drawable itemBg = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#979797"), 6);
            holder.topBindAuth.setBackground(itemBg);
            holder.bottomBindAuth.setBackground(itemBg);
        } else {
            holder.topNick.setTextColor(Color.WHITE);
            holder.bottomNick.setTextColor(Color.WHITE);
            Drawable itemBg = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#01D6D2"), 6);
            holder.topBindAuth.setBackground(itemBg);
            holder.bottomBindAuth.setBackground(itemBg);
        }
        holder.topBindAuth.setTextColor(Color.WHITE);
        holder.bottomBindAuth.setTextColor(Color.WHITE);
        holder.authCollapse.setTextColor(Color.WHITE);
        // The collapse button's style does not depend on the selection, with a dark 4dp rounded
        // background.
        Drawable backgroundDrawable = DrawableUtils.createSolidDpRadiusDrawable(context, Color.parseColor("#3A3B40"), 4);
        holder.authCollapse.setBackground(backgroundDrawable);
        ThemeUtils.isDayMode();
    }

    /**
     * Caches the bound layout's view lookups so that recycled rows skip findViewById.
     */
    private static class BoundViewHolder {
        PaintView bgCover;
        TextView gameNick;
        PaintView gameIcon;
        View recordIndex1;
        TextView recordName1;
        TextView recordScore1;
        View recordIndex2;
        TextView recordName2;
        TextView recordScore2;
        View recordIndex3;
        TextView recordName3;
        TextView recordScore3;
        PaintView userAvatar;

        public BoundViewHolder(View view) {
            this.bgCover = view.findViewById(R.id.pv_game_bg_cover);
            this.gameNick = view.findViewById(R.id.tv_game_nick);
            this.gameIcon = view.findViewById(R.id.pv_game_icon);
            this.recordIndex1 = view.findViewById(R.id.ctl_record_index_1);
            this.recordName1 = view.findViewById(R.id.tv_record_name_1);
            this.recordScore1 = view.findViewById(R.id.tv_record_score_1);
            this.recordIndex2 = view.findViewById(R.id.ctl_record_index_2);
            this.recordName2 = view.findViewById(R.id.tv_record_name_2);
            this.recordScore2 = view.findViewById(R.id.tv_record_score_2);
            this.recordIndex3 = view.findViewById(R.id.ctl_record_index_3);
            this.recordName3 = view.findViewById(R.id.tv_record_name_3);
            this.recordScore3 = view.findViewById(R.id.tv_record_score_3);
            this.userAvatar = view.findViewById(R.id.pv_user_avatar);
        }
    }

    /**
     * Cover, nick, icon and auth views exist twice, once in the top container and once in the
     * bottom container, with the nested game list between them.
     */
    private static class UnbindViewHolder {
        View topContainer;
        PaintView topCover;
        TextView topNick;
        PaintView topIcon;
        TextView topBindAuth;
        RecyclerView gameList;
        View bottomContainer;
        PaintView bottomCover;
        TextView bottomNick;
        PaintView bottomIcon;
        TextView bottomBindAuth;
        TextView authCollapse;

        public UnbindViewHolder(View view) {
            this.topContainer = view.findViewById(R.id.ctl_game_cover_top_container);
            this.topCover = view.findViewById(R.id.pv_game_cover_top);
            this.topNick = view.findViewById(R.id.tv_game_nick_top);
            this.topIcon = view.findViewById(R.id.pv_game_icon_top);
            this.topBindAuth = view.findViewById(R.id.tv_bind_auth_top);
            this.gameList = view.findViewById(R.id.rv_list);
            this.bottomContainer = view.findViewById(R.id.ctl_game_cover_bottom_container);
            this.bottomCover = view.findViewById(R.id.pv_game_cover_bottom);
            this.bottomNick = view.findViewById(R.id.tv_game_nick_bottom);
            this.bottomIcon = view.findViewById(R.id.pv_game_icon_bottom);
            this.bottomBindAuth = view.findViewById(R.id.tv_bind_auth_bottom);
            this.authCollapse = view.findViewById(R.id.tv_auth_collapse);
        }
    }

}
