/*
 * Flattens rebate activity groups into a list with two row types: a header showing the group's
 * type name, followed by a card that holds one inflated row per activity. setGroups rebuilds the
 * flat item list, and getView picks the row type from each item's class. Each activity row gets a
 * title, a description and an action button whose label, style and click target depend on its
 * receive type. Clicks go to the registered apply, contact or row listener.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.module.area.RebateInfo;
import com.welvavan.utils.DrawableUtils;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class RebateAdapter extends BaseAdapter {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CARD = 1;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds a String header followed by its RebateGroup for each kept group; for three non-empty
     * groups, positions 0, 2 and 4 are headers and 1, 3 and 5 are cards.
     */
    private final List<Object> items = new ArrayList<>();

    private OnApplyListener applyListener;
    private OnContactListener contactListener;
    private OnRowClickListener rowClickListener;

    public RebateAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only RebateGroup items are cards; every other item, which here means a header string
        // added by setGroups, is a group header row.
        return items.get(position) instanceof RebateInfo.RebateGroup ? TYPE_CARD : TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_GROUP) {
            GroupHolder holder;
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_rebate_group, parent, false);
                holder = new GroupHolder(view);
                view.setTag(holder);
            } else {
                holder = (GroupHolder) view.getTag();
            }
            // The cast holds because setGroups stores each group's activityTypeName as the header
            // item.
            holder.groupNameView.setText((String) items.get(position));
            holder.groupNameView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorPrimaryNew));
            // The first header sits 12dp below the list top and later ones 16dp below the card
            // above. Pixels are rounded to the nearest value: at density 2.0 the side padding is
            // 16*2+0.5=32.5, cast down to 32, and the first header's top padding is 24.
            int topDp = position == 0 ? 12 : 16;
            float density = context.getResources().getDisplayMetrics().density;
            int horizontalPadding = (int) (16 * density + 0.5f);
            int topPadding = (int) (topDp * density + 0.5f);
            view.setPadding(horizontalPadding, topPadding, horizontalPadding, 0);
            return view;
        }

        CardHolder holder;
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_rebate_card, parent, false);
            holder = new CardHolder(view);
            view.setTag(holder);
        } else {
            holder = (CardHolder) view.getTag();
        }
        bindGroupCard(holder, (RebateInfo.RebateGroup) items.get(position));
        return view;
    }

    public void setGroups(List<RebateInfo.RebateGroup> groups) {
        items.clear();
        if (groups != null) {
            for (RebateInfo.RebateGroup group : groups) {
                // Groups that are null or have no activities are skipped whole, so no header
                // appears without its card.
                if (group == null || group.activityList == null || group.activityList.isEmpty()) {
                    continue;
                }
                items.add(group.activityTypeName);
                items.add(group);
            }
        }
        notifyDataSetChanged();
    }

    public void setApplyListener(OnApplyListener applyListener) {
        this.applyListener = applyListener;
    }

    public void setRowClickListener(OnRowClickListener rowClickListener) {
        this.rowClickListener = rowClickListener;
    }

    public void setContactListener(OnContactListener contactListener) {
        this.contactListener = contactListener;
    }

    private void bindGroupCard(CardHolder holder, RebateInfo.RebateGroup group) {
        // Rows from the group previously bound to this card are removed and rebuilt, so no view or
        // click listener from another group survives recycling.
        holder.cardContainer.removeAllViews();
        holder.cardContainer.setBackground(DrawableUtils.createSolidDpRadiusDrawable(
                context, ThemeUtils.getAttrColor(context, R.attr.normalBackgroundNew), 12));
        List<RebateInfo.RebateItem> activities = group.activityList;
        for (int index = 0; index < activities.size(); index++) {
            final RebateInfo.RebateItem item = activities.get(index);
            View row = inflater.inflate(R.layout.item_rebate_activity, holder.cardContainer, false);
            TextView titleView = (TextView) row.findViewById(R.id.tv_title);
            TextView descView = (TextView) row.findViewById(R.id.tv_desc);
            TextView actionView = (TextView) row.findViewById(R.id.btn_action);
            View divider = row.findViewById(R.id.divider);
            titleView.setText(item.title);
            descView.setText(item.description);
            bindActionButton(actionView, item);
            // Hides the divider under the last row only; a group with one activity shows no
            // divider.
            divider.setVisibility(index == activities.size() - 1 ? View.GONE : View.VISIBLE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rowClickListener != null) {
                        rowClickListener.onRowClick(item);
                    }
                }
            });
            holder.cardContainer.addView(row);
        }
    }

    private void bindActionButton(TextView actionView, final RebateInfo.RebateItem item) {
        // Type 1 gets a filled button that calls the apply listener. Type 2 gets an outlined
        // button that calls the contact listener. Any other value gets a disabled button on the
        // theme's tertiary background, and this method gives it no click handler.
        switch (item.receiveType) {
            case 1:
                actionView.setText("\u7acb\u5373\u7533\u8bf7");
                actionView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(
                        context, 0xFF00C383, 24));
                actionView.setTextColor(0xFFFFFFFF);
                actionView.setEnabled(true);
                actionView.setClickable(true);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (applyListener != null) {
                            applyListener.onApply(item);
                        }
                    }
                });
                break;
            case 2:
                actionView.setText("\u8054\u7cfb\u5ba2\u670d");
                actionView.setBackground(DrawableUtils.createDpBorderDrawable(
                        context, 0xFF00C383,
                        ThemeUtils.getAttrColor(context, R.attr.normalBackgroundNew), 24));
                actionView.setTextColor(0xFF00C383);
                actionView.setEnabled(true);
                actionView.setClickable(true);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contactListener != null) {
                            contactListener.onContact(item);
                        }
                    }
                });
                break;
            default:
                actionView.setText("\u81ea\u52a8\u53d1\u653e");
                actionView.setBackground(DrawableUtils.createSolidDpRadiusDrawable(
                        context, ThemeUtils.getAttrColor(context, R.attr.normalBackgroundTertiary), 24));
                actionView.setTextColor(ThemeUtils.getAttrColor(context, R.attr.textColorFifthNew));
                actionView.setEnabled(false);
                break;
        }
    }

    private static class GroupHolder {
        final TextView groupNameView;

        GroupHolder(View root) {
            groupNameView = (TextView) root.findViewById(R.id.tv_group_name);
            View bar = root.findViewById(R.id.group_bar);
            // The bar color does not depend on the item, so it is set once, when the holder is
            // created.
            bar.setBackground(DrawableUtils.createSolidDpRadiusDrawable(
                    root.getContext(), 0xFF00C383, 2));
        }
    }

    private static class CardHolder {
        final LinearLayout cardContainer;

        CardHolder(View root) {
            cardContainer = root.findViewById(R.id.card_container);
        }
    }

    public interface OnApplyListener {
        void onApply(RebateInfo.RebateItem item);
    }

    public interface OnContactListener {
        void onContact(RebateInfo.RebateItem item);
    }

    public interface OnRowClickListener {
        void onRowClick(RebateInfo.RebateItem item);
    }
}
