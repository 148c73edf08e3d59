/*
 * Shows forum board categories two per row in a list, using a full-width header layout for rows
 * whose left category has type MODE_ONE, and routes taps on a board. getView picks the header or
 * line layout through getItemViewType, fills a cached holder, and bindRow and bindItem set each
 * half's logo, title, unread badge and the divider views. Every board tap goes through one shared
 * listener that hides the badges and then opens a fixed screen or calls requestAndOpen, which asks
 * the server about access before jumpToCategory navigates. setBadgeCount and setActionInfo store
 * state that is read on the next bind or click, and after enableTheme each bind applies the
 * attributes listed in populateSetter.
 */
package com.welvavan.ui.itemadapter.category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.HTApplication;
import com.welvavan.bbs.R;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.image.core.common.executors.ExecutorFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.StatusCodes;
import com.welvavan.service.PushMessageClient;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.authentication.authlimitpage.bean.AuthenticationPlateLimitInfo;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ToastUtil;
import com.welvavan.Navigator;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.List;

/**
 * 分区列表
 */
public class ClassListAdapter extends BaseAdapter implements GroupThemeable {

    /**
     * Of these constants, the shown code reads only MODE_ONE, which getItemViewType compares with
     * a row's left category type to choose the header layout.
     */
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_MINUS_TWO = -2;
    public static final int MODE_MINUS_THREE = -3;
    /**
     * Read in pairs: row n shows the categories at indices 2n (left) and 2n+1 (right, if present).
     */
    private List<TopicCategory> categories;     // 列表
    private LayoutInflater inflater;
    private Context context;
    /**
     * Start time of the current action; the click handler compares it with the stored last action
     * time.
     */
    private ActionInfo actionInfo;

    /**
     * Logo corner radius in pixels, converted from 3dp in the constructor.
     */
    private float roundCorner = 0f;


    /**
     * Unread count shown on type 3 items; it only changes through setBadgeCount and takes effect
     * on the next bind.
     */
    private long badgeCount = 0;

    /**
     * for skin switch
     */
    private boolean themeEnabled = false;

    public ClassListAdapter(Context context, List<TopicCategory> categories) {
        this.categories = categories;
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        roundCorner = DisplayUtils.dipToPx(context,3);
    }

    /**
     * One listener is shared by every item container; bindItem sets the clicked category as the
     * container's tag.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // v is the tapped container, so these lookups hide only that item's badge, whichever
            // side it is on.
            View m1 = v.findViewById(R.id.msg);
            if (m1 != null) {
                m1.setVisibility(View.GONE);
            }
            View m2 = v.findViewById(R.id.msg_2);
            if ( m2 != null) {
                m2.setVisibility(View.GONE);
            }
            TopicCategory value = (TopicCategory) v.getTag();

            // The following board, categoryID 0, also resets the stored following count, so the
            // next bind shows no badge for it.
            if (value != null && value.categoryID == 0) {
                //我的关注
                StatisticsManager.getInstance().trackEvent("click_bbs_my_following_topic");
                AppSettings.getInstance().setFollowingMsgCount(0);
                PushMessageClient.sendClearClassTip();
                HTApplication.setClassMsgCount(0);
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1549, 0);

            }
            StatisticsManager.getInstance().trackEvent("click_bbs_board_item");
            // Only one branch runs: categoryID 84 opens the selection page, type 3 opens the
            // action list, and every other board goes through the server check in requestAndOpen.
            if (value.getCategoryID() == 84) {
                //精选页面
                StatisticsManager.getInstance().trackEvent("enter_floor_selection_category");
                Navigator.openSelectionCategory(context);
            } else if (value.getType() == 3) {
                /**
                 * for activity
                 */
                long lastValue = AppSettings.getInstance().getLastActionTime();
                // The stored time only moves forward: with a stored 100, a start time of 150 is
                // saved, but 80 leaves 100.
                if (actionInfo != null && actionInfo.startTime > lastValue) {
                    AppSettings.getInstance().setLastActionTime(actionInfo.startTime);
                }
                EventNotifyCenter.notifyEvent(StatusCodes.class, 1550, 0);
                Navigator.openActionList(context);
            } else {
                requestAndOpen(value);
            }

        }
    };


    /**
     * Holder for the header layout; themeSetter is built lazily the first time theming runs on
     * that view.
     */
    class TagHolder {
        TextView titleView;
        GroupThemeSetter themeSetter;
    }

    /**
     * Holder for a two-item line: one ItemHolder per half plus the two divider views.
     */
    static class LineHolder {

        static class ItemHolder {
            View container;
            PaintView logo;
            TextView title;
            TextView msg;
        }

        View blockHorizontal;
        View splitHorizontal;
        LineHolder.ItemHolder itemLeft;
        LineHolder.ItemHolder itemRight;
        GroupThemeSetter themeSetter;
    }

    /**
     * Only types 2 and 3 are drawn; a null item, which is the missing right half of an odd-sized
     * list, or any other type hides the container.
     */
    private void bindItem(TopicCategory item, LineHolder.ItemHolder holder) {
        if (item == null ||
                !(item.getType() == 2 ||
                item.getType() == 3)) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        holder.container.setVisibility(View.VISIBLE);
        holder.logo.
                setImageUriAndFormat(UriUtils.parse(item.getIcon()), Config.NetFormat.FORMAT_160).
                setRadius(roundCorner).
                setPlaceholderResId(ThemeUtils.isDayMode()?R.drawable.place_holder_normal:R.drawable.place_holder_night_normal).
                loadImage();
        holder.title.setText(item.getTitle());
        holder.container.setTag(item);
        holder.container.setOnClickListener(itemClickListener);
        // The badge is hidden first because reused views may still show a count from an earlier
        // item.
        holder.msg.setVisibility(View.GONE);
        if (item.getType() == 2 &&
                item.getCategoryID() == 0) {

            long count = AppSettings.getInstance().getFollowingMsgCount();
            if ( count > 0) {
                holder.msg.setVisibility(View.VISIBLE);
                // Counts above 99 are capped, so 150 shows "99+" and 42 shows "42".
                String data = count > 99 ? "99+":String.valueOf(count);
                holder.msg.setText(data);
            }
            return;
        }
        if (item.getType() == 3 &&
                badgeCount > 0) {
            holder.msg.setVisibility(View.VISIBLE);
            String data = badgeCount > 99 ? "99+":String.valueOf(badgeCount);
            holder.msg.setText(data);
        }
    }

    /**
     * Dividers: a row before the end hides the bottom block and also hides its split line when the
     * next row is a header; the last row keeps the block and hides the split line.
     */
    private void bindRow(LineHolder line, TopicCategory classForLeft, TopicCategory classForRight, int postion) {
        bindItem(classForLeft, line.itemLeft);
        bindItem(classForRight, line.itemRight);

        line.splitHorizontal.setVisibility(View.VISIBLE);
        line.blockHorizontal.setVisibility(View.VISIBLE);
        int count = getCount();
        if ( postion < count - 1) {
            line.blockHorizontal.setVisibility(View.GONE);
            //存在下一个tag
            if ( getItemViewType(postion+1) == 0) {
                line.splitHorizontal.setVisibility(View.GONE);
            }
            return;
        }
        line.splitHorizontal.setVisibility(View.GONE);
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // each row holds two categories
    @Override
    public int getCount() {
        // Rounds up so an odd count still gets a row: 5 categories give 3 rows, and the last has
        // only a left item.
        return (categories == null) ? 0 : (categories.size() + 1) / 2;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the row's left category; getView fetches the right one itself.
        return categories.get(position * 2);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        TopicCategory topicClass = (TopicCategory) getItem(position);
        if (topicClass.getType() == MODE_ONE) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = 0;
        TopicCategory mclass = (TopicCategory) getItem(position);

        TagHolder tagHolder = null;
        LineHolder lineHolder = null;

        // For row 2, secondIdx is 5; with 5 categories that index is out of range, so right stays
        // null and bindItem hides that half.
        int secondIdx = position * 2 + 1;
        TopicCategory right = null;
        if (secondIdx < categories.size()) {
            right = categories.get(secondIdx);
        }

        type = getItemViewType(position);

        // Header rows show only the left category's title; any right category is not drawn.
        if (type == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_class_tag, parent, false);

                tagHolder = new TagHolder();
                tagHolder.titleView = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(tagHolder);
            } else {
                tagHolder = (TagHolder) convertView.getTag();
            }
            tagHolder.titleView.setText(mclass.getTitle());
            if (themeEnabled) {
                // The setter is created once per recycled view and reapplied on every bind, so
                // reused views pick up the current theme.
                if (tagHolder.themeSetter == null) {
                    tagHolder.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(tagHolder.themeSetter);
                }
                tagHolder.themeSetter.apply(context.getTheme(), 0);
            }

            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_class_line, parent, false);

            lineHolder = new LineHolder();

            LineHolder.ItemHolder leftHolder = new LineHolder.ItemHolder();
            leftHolder.container = convertView.findViewById(R.id.item_container);
            leftHolder.logo = (PaintView) convertView.findViewById(R.id.riv_class_logo);
            leftHolder.title = (TextView) convertView.findViewById(R.id.title);
            leftHolder.msg = (TextView) convertView.findViewById(R.id.msg);

            lineHolder.itemLeft = leftHolder;

            LineHolder.ItemHolder rightHolder = new LineHolder.ItemHolder();
            rightHolder.container = convertView.findViewById(R.id.item_container2);
            rightHolder.logo = (PaintView) convertView.findViewById(R.id.riv_class_logo2);
            rightHolder.title = (TextView) convertView.findViewById(R.id.title2);
            rightHolder.msg = (TextView) convertView.findViewById(R.id.msg_2);

            lineHolder.itemRight = rightHolder;

            lineHolder.splitHorizontal = convertView.findViewById(R.id.item_split_horizontal);
            lineHolder.blockHorizontal = convertView.findViewById(R.id.item_block_horizontal);
            convertView.setTag(lineHolder);
        } else {
            lineHolder = (LineHolder) convertView.getTag();
        }

        // Binding happens before theming so the theme colors are applied over the freshly set
        // views.
        bindRow(lineHolder, mclass, right, position);
        if (themeEnabled) {
            if (lineHolder.themeSetter == null) {
                lineHolder.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                populateSetter(lineHolder.themeSetter);
            }
            lineHolder.themeSetter.apply(context.getTheme(), 0);
        }
        return convertView;
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundColor(R.id.tv_tag, R.attr.normalBackgroundTertiary)
                .childTextColor(R.id.tv_tag, R.attr.textColorPrimaryNew)
                .childBackgroundDrawable(R.id.item_container, R.attr.listSelector)
                .childTextColor(R.id.title, R.attr.topicListHitNormalColor)
                .childBackgroundDrawable(R.id.item_container2, R.attr.listSelector)
                .childTextColor(R.id.title2, R.attr.topicListHitNormalColor)
                .childBackgroundColor(R.id.item_split_horizontal, R.attr.splitColorTertiary)
                .childBackgroundColor(R.id.item_split_vertical, R.attr.splitColorTertiary)
                .childBackgroundColor(R.id.item_block_horizontal, R.attr.normalBackgroundTertiary)
                .childBrightness(R.id.riv_class_logo, R.attr.valBrightness)
                .childBrightness(R.id.riv_class_logo2, R.attr.valBrightness);
    }


    /**
     * Theming only turns on here; there is no way to turn it off again.
     */
    public void enableTheme(int flag) {
        this.themeEnabled = true;
    }

    private void jumpToCategory(TopicCategory category) {
        // Tablets open the software category screen only when the board has more than one tag;
        // every other case opens the topic list drawer.
        if (CollectionUtils.size(category.tags) > 1 && DeviceUtils.isTablet()) {
            Navigator.openSoftwareCategory(context,category.categoryID);
        } else {
            Navigator.openTopicListDrawer(context,category.categoryID);
        }
    }

    /**
     * Sends cat_id to the category limit URL and decides the destination from the
     * AuthenticationPlateLimitInfo reply.
     */
    private void requestAndOpen(final TopicCategory category) {

        DataSource<AuthenticationPlateLimitInfo> source = HttpDataSourceFactory.createJsonDataSource(
                CommonParams.defaultParams()
                        .addParam("cat_id", Long.toString(category.categoryID))
                        .url(ServerUrls.categoryLimitConfigUrl)
                        .build(),
                AuthenticationPlateLimitInfo.class);
        // Callbacks run on the main thread executor, because they show toasts and start screens.
        source.subscribe(new DataSourceSubscriber<AuthenticationPlateLimitInfo>() {
            @Override
            protected void onFailureImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                ToastUtil.showShort("网络错误，跳转失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<AuthenticationPlateLimitInfo> dataSource) {
                AuthenticationPlateLimitInfo res = dataSource.getResult();
                // A successful reply is checked in order: login required, then the limit page,
                // then normal navigation.
                if (res != null && res.isSucc()) {
                    if (res.isNeedJumpLogin()) {
                        Navigator.requireLogin(context);
                    } else if (res.isNeedOpenLimitPage()) {
                        Navigator.openAuthenticationLimitTip(context, res);
                    } else {
                        jumpToCategory(category);
                    }
                } else {
                    // A failed reply shows the server message when it is not empty, otherwise the
                    // generic network error text.
                    String msg = res != null && CollectionUtils.isNotEmptyString(res.msg)?res.msg:"网络错误，跳转失败";
                    ToastUtil.showShort(msg);
                }
            }
        }, ExecutorFactory.mainThreadExecutor());
    }

    public void setBadgeCount(long count) {
        this.badgeCount = count;
    }

    public void setActionInfo(ActionInfo info) {
        this.actionInfo = info;
    }

}
