/*
 * Backs a list of sub-zone categories: callers push items through updateItems, which appends to or
 * replaces the held list and refreshes, and getView binds each item's icon, title, view and post
 * counts and a follow toggle into a recycled row. Tapping the toggle first checks for a logged-in
 * session and otherwise only offers a login dialog. When logged in, it sends a subscribe or
 * unsubscribe request, records a statistics event, flips the item's isSubscribe flag locally and
 * redraws. The flag is flipped right after the request is issued, without reading any result from
 * it.
 */
package com.welvavan.ui.bbs.addzone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileSizeUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.framework.base.widget.dialog.Dialogs;
import com.welvavan.module.topic.BbsZoneSubCategoryItem;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.statistics.StatisticsManager;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 子板块分类列表的列表适配器
 */
public class ZoneSubCategoryAdapter extends BaseAdapter implements GroupThemeable {

    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Owned by the adapter; updateItems copies element references into it, but the items are
     * shared, so flipping isSubscribe also changes the caller's objects.
     */
    private List<BbsZoneSubCategoryItem> subCategoryItems = new ArrayList<>();


    public ZoneSubCategoryAdapter(Activity _activity) {
        this.activity = _activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Binds theme attributes to child views by id, so the ids here must exist in the
     * item_sub_zone_category row layout.
     */
    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter
                .childTextColor(R.id.title, R.attr.zoneSubcategoryTitleColor)
                .childTextColor(R.id.hot, R.attr.zoneSubcategoryHotColor)
                .childTextColor(R.id.topic, R.attr.zoneSubcategoryHotColor)
                .childBackgroundDrawable(R.id.item_container, R.attr.listSelector)
                .childBrightness(R.id.icon, R.attr.valBrightness);
    }

    /**
     * 获取指定位置的子版块分类数据
     *
     * @param position 指定的位置
     * @return 子版块分类数据
     */
    @Override
    public BbsZoneSubCategoryItem getItem(int position) {
        // Positions outside 0 to getCount() - 1 throw from the ArrayList.
        return subCategoryItems.get(position);
    }

    /**
     * 更新列表数据
     *
     * @param data  填充的数据
     * @param clear 数据回填到列表之前是否对列表内的数据进行清空
     */
    public void updateItems(List<BbsZoneSubCategoryItem> data, boolean clear) {
        // With clear false the data is appended, e.g. 20 shown items plus a page of 20 gives 40;
        // with clear true and null or empty data the list ends up empty.
        if (clear) {
            subCategoryItems.clear();
        }
        if (!CollectionUtils.isEmptyCollection(data)) {
            subCategoryItems.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取列表数据项的数量
     *
     * @return 数据项的数量
     */
    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(subCategoryItems);
    }

    /**
     * 获取列表项的id，在当前的列表中就不采用任何的处理了
     *
     * @param position 指定的位置
     * @return id 当前列表项的id
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so an item keeps its id only while the items before it stay
        // unchanged.
        return position;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        public PaintView icon;
        public TextView title;
        public TextView hotView;
        public TextView topicView;
        public TextView attentionView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled convertView must come from this adapter, because its tag is cast back to
        // ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sub_zone_category, parent, false);
            vh = new ViewHolder();
            vh.icon = (PaintView) convertView.findViewById(R.id.icon);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.hotView = (TextView) convertView.findViewById(R.id.hot);
            vh.topicView = (TextView) convertView.findViewById(R.id.topic);
            vh.attentionView = (TextView) convertView.findViewById(R.id.attention);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final BbsZoneSubCategoryItem item = getItem(position);
        vh.icon.setImageUriAndFormat(UriUtils.parseUri(item.icon), Config.NetFormat.FORMAT_160)
                .setRadius(Navigator.dipToPx(activity, 5))
                .setPlaceholderResId(R.drawable.place_holder_sub_zone)
                .loadImage();
        vh.title.setText(item.title);
        // Only a value of 1 counts as followed; any other value shows the follow label, so the
        // label names the action a tap will take.
        vh.attentionView.setText(item.isSubscribe == 1 ? "取消" : "关注");
        vh.hotView.setText(FileSizeUtils.formatSize(item.viewCount));
        vh.topicView.setText(FileSizeUtils.formatSize(item.postCount));

        // Both branches set the color because a recycled row would otherwise keep the previous
        // item's color.
        if (item.isSubscribe == 1) {
            vh.attentionView.setTextColor(activity.getResources().
                    getColor(R.color.zone_sub_zone_category_item_static_text_color));
        } else {
            vh.attentionView.setTextColor(activity.getResources().
                    getColor(R.color.zone_sub_zone_category_item_high_light_color));
        }

        // A new listener is attached on every bind and captures this position's item, so a
        // recycled row never acts on the item it showed before.
        vh.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session, the dialog's confirm opens login and cancel does nothing; the
                // return keeps the request, the event and the flag unchanged.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    Dialogs.showOkCancelDialog(activity, "需要登录以后才能进行操作", "登录", "取消",
                            new Dialogs.OkCancelListener() {
                                @Override
                                public void onConfirm() {
                                    Navigator.requireLogin(activity);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    return;
                }

                if (item.isSubscribe == 1) {
                    TopicRequests.getInstance().subscribeZone((int) item.categoryID, false);
                    StatisticsManager.getInstance().recordEvent("click_add_board_page_unfollow_item");
                    item.isSubscribe = 0;
                } else {
                    TopicRequests.getInstance().subscribeZone((int) item.categoryID, true);
                    StatisticsManager.getInstance().recordEvent("click_add_board_page_follow_item");
                    item.isSubscribe = 1;
                }
                // Redraws all rows so this row's label and color follow the flipped flag.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


}
