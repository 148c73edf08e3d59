/*
 * Shows upcoming games that a user can reserve. Each row has an icon, a category tag, a date, a
 * title and a reserve button whose label follows the item's bookStatus. updateData loads or
 * appends SubscribeInfo items, and getView binds each row and wires two click handlers. The row
 * click opens the app detail, and the button reserves or cancels through HomeModuleManager.
 * Reserving goes through a SubscribeDialog that takes a phone number or just a notify request. A
 * button's label changes only when updateSubscribeStatus or new data is applied, not through the
 * click itself.
 */
package com.welvavan.ui.itemadapter.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.UserManager;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.module.game.SubscribeInfo;
import com.welvavan.module.home.HomeModuleManager;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.SubscribeDialog;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class ResourceSubscribeListAdapter extends BaseAdapter {

    private Context mContext;
    private List<SubscribeInfo> subscribeList = new ArrayList<>();

    /**
     * Delegates to getSubscribeInfo, so an index out of range throws as List.get does.
     */
    @Override
    public Object getItem(int i) {
        return getSubscribeInfo(i);
    }

    public ResourceSubscribeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * dataList must not be null, because ArrayList.addAll throws on null. isRefresh true replaces
     * the rows; false appends after them.
     */
    public void updateData(List<SubscribeInfo> dataList, boolean isRefresh) {
        if (isRefresh) {
            subscribeList.clear();
        }
        subscribeList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * 更新订阅列表内的数据状态
     */
    public void updateSubscribeStatus(long appId, boolean isSubscribe) {
        // Stops at the first item with a matching appId and redraws only then; if no row matches,
        // nothing changes. isSubscribe maps to bookStatus 1 or 0, the values getView tests.
        for (SubscribeInfo info : subscribeList) {
            if (info.appId == appId) {
                info.bookStatus = isSubscribe ? 1 : 0;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return subscribeList.size();
    }

    public SubscribeInfo getSubscribeInfo(int position) {
        return subscribeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The parent is passed so the row's root layout params are applied, with attachToRoot
            // false because the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(BbsResources.layout.item_resource_subscribe_list, parent, false);
            SubscribeViewHolder viewHolder = new SubscribeViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(BbsResources.id.tv_title);
            viewHolder.categoryView = (TextView) convertView.findViewById(BbsResources.id.tv_category);
            viewHolder.timeView = (TextView) convertView.findViewById(BbsResources.id.tv_time);
            viewHolder.iconView = (PaintView) convertView.findViewById(BbsResources.id.iv_icon);
            viewHolder.subscribeButton = (Button) convertView.findViewById(BbsResources.id.btn_subscribe);
            viewHolder.rootView = convertView.findViewById(BbsResources.id.rly_root);
            convertView.setTag(viewHolder);
        }
        // A recycled row carries the holder that was set when it was first inflated.
        SubscribeViewHolder viewHolder = (SubscribeViewHolder) convertView.getTag();
        final SubscribeInfo info = getSubscribeInfo(position);
        // Placeholder and error images are chosen by day or night mode each time the row is bound;
        // the icon gets 12 dp rounded corners.
        viewHolder.iconView.setImageUri(ImageUrlUtils.toUri(info.appLogo))
                .applyScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderResId(ThemeUtils.isDayMode() ?
                        BbsResources.drawable.place_holder_normal : BbsResources.drawable.place_holder_night_normal)
                .setErrorResId(ThemeUtils.isDayMode() ?
                        BbsResources.drawable.err_holder_normal : BbsResources.drawable.err_holder_night_normal)
                .setFadeDuration(150)
                .setRadius(AdNavigator.dipToPx(mContext, 12))
                .loadImage();
        if (StringUtils.isNotEmpty(info.categoryName)) {
            viewHolder.categoryView.setVisibility(View.VISIBLE);
            viewHolder.categoryView.setTextColor(DrawableUtils.getCategoryColor(info.categoryName, mContext));
            viewHolder.categoryView.setBackgroundDrawable(DrawableUtils.createTagBorderDrawable(mContext, info.categoryName));
            viewHolder.categoryView.setText(info.categoryName);
        } else {
            viewHolder.categoryView.setVisibility(View.GONE);
        }

        // Only 0 counts as not reserved. Any other bookStatus shows the reserved label and marks
        // the button selected.
        if (info.bookStatus == 0) {
            viewHolder.subscribeButton.setText("预约");
            viewHolder.subscribeButton.setSelected(false);
        } else {
            viewHolder.subscribeButton.setText("已预约");
            viewHolder.subscribeButton.setSelected(true);
        }

        viewHolder.timeView.setText(info.publishDate);
        viewHolder.titleView.setText(info.title);

        // Listeners are replaced on every bind and capture this row's final info. A recycled row
        // therefore acts on its current item, not on the one it first showed.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdNavigator.startAppDetail(mContext, info.appId);
            }
        });

        viewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login and the click ends there; nothing is retried
                // after login.
                if (!UserManager.getInstance().isLoggedIn()) {
                    AdNavigator.startLogin(mContext);
                    return;
                }
                // bookStatus 0 opens the reservation dialog; any other value cancels at once with
                // no confirmation. Neither path edits info, so the label waits for
                // updateSubscribeStatus.
                if (info.bookStatus == 0) {
                    showSubscribeDialog(info);
                } else {
                    HomeModuleManager.getInstance().cancelSubscribe(info.appId);
                }
            }
        });

        return convertView;
    }

    /**
     * Creates a new dialog for each click. onPhoneSubmit reserves with the entered number, and
     * onNotify reserves with an empty string in place of a number.
     */
    private void showSubscribeDialog(final SubscribeInfo info) {
        SubscribeDialog subscribeDialog = new SubscribeDialog(mContext);
        subscribeDialog.showDialog();
        subscribeDialog.setCallback(new SubscribeDialog.SubscribeCallback() {
            @Override
            public void onPhoneSubmit(String phoneNum) {
                HomeModuleManager.getInstance().subscribe(info.appId, phoneNum);
            }

            @Override
            public void onNotify() {
                HomeModuleManager.getInstance().subscribe(info.appId, "");
            }
        });
    }

    private static class SubscribeViewHolder {
        TextView titleView;
        TextView categoryView;
        TextView timeView;
        PaintView iconView;
        Button subscribeButton;
        View rootView;
    }
}
