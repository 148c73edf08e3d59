/*
 * Shows a two-column picker: a list of zone categories on the left and a pull-to-refresh list of
 * that category's sub-boards on the right. Data arrives asynchronously: TopicModule requests are
 * answered through EventNotifyCenter messages to callbackHandler, which fills the shared fields
 * zoneCategories, selectedZoneCategory and subCategories and refreshes the two adapters. The
 * handler is registered at the start of onCreate and removed in onDestroy. The category list and
 * selection are saved in the instance state, so a recreated screen can skip the category request.
 * Tapping a sub-board opens either a software category screen or a topic list.
 */
package com.welvavan.ui.bbs.addzone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Supplier;
import com.welvavan.framework.base.utils.VersionUtils;
import com.welvavan.framework.base.widget.status.StatusLayoutController;
import com.welvavan.framework.base.widget.status.StatusLayouts;
import com.welvavan.logger.Logger;
import com.welvavan.module.topic.BbsZoneSubCategory;
import com.welvavan.module.topic.BbsZoneSubCategoryItem;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.module.topic.ZoneCategory;
import com.welvavan.module.topic.ZoneCategoryItem;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.module.EventCodes;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;

public class ChooseZoneActivity extends HTBaseLoadingActivity
{

    private static final String TAG = "ChooseZoneActivity";

    private static final String ZONE_CATEGORY_KEY = "ZONE_CATEGORY";
    private static final String SELECTED_ITEM_KEY = "SELECTED_ITEM";

    // 左边分类的listview
    private ListView categoryListView;
    // 对应的子版块的listview
    private PullToRefreshListView contentListView;

    // 左侧板块分类数据
    private ArrayList<ZoneCategoryItem> zoneCategories;
    // 选中的板块数据
    private ZoneCategoryItem selectedZoneCategory;
    // 二级分类数据
    private ArrayList<BbsZoneSubCategoryItem> subCategories;

    // 子板块分类adapter
    private ZoneSubCategoryAdapter subCategoryAdapter;
    // 左侧分类板块adapter
    private ZoneCategoryAdapter categoryAdapter;

    private StatusLayoutController statusLayout;
    private View placeholderView;

    /**
     * Retry action for the status overlay. When categories have never arrived it requests them
     * again; otherwise only the selected category's sub-boards are reloaded.
     */
    private View.OnClickListener zoneClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (zoneCategories == null) {
                TopicModule.getInstance().requestZoneCategory();
                statusLayout.showStatus(ActivityLauncher.createLoadingStatement());
            } else {
                loadSubCategories(true);
            }
        }
    };

    /**
     * Receives the async replies. Each method is bound to an event code through its annotation,
     * and its parameters must match what the sender posts.
     */
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 661)
        public void onRecvCategory(boolean success, ZoneCategory category) {
            statusLayout.hideStatus();

            // A reply counts as usable only when the call succeeded, the body reports success and
            // the category list is non-empty.
            if (success && category != null && category.isSucc() && !CollectionUtils.isNullOrEmpty(category.categoryforum)) {
                zoneCategories = (ArrayList<ZoneCategoryItem>) category.categoryforum;
                // A selection restored from saved state is kept; only a first load defaults to the
                // first category.
                if (selectedZoneCategory == null) {
                    selectedZoneCategory = zoneCategories.get(0);
                }

                // The adapter reads zoneCategories directly, so after the field is replaced a
                // notify is enough to redraw the list.
                if (categoryAdapter == null) {
                    categoryAdapter = new ZoneCategoryAdapter();
                    categoryListView.setAdapter(categoryAdapter);
                }
                categoryAdapter.notifyDataSetChanged();

                // 加载二级分类
                loadSubCategories(true);
            } else {
                // If nothing was ever loaded, a full reload overlay is shown. If a list is already
                // on screen, it is kept and only a toast reports the failure.
                if (CollectionUtils.isNullOrEmpty(zoneCategories)) {
                    statusLayout.showStatus(ActivityLauncher.createReloadStatement());
                } else {
                    Toast.makeText(ChooseZoneActivity.this, "获取板块分类失败，请稍后重试",
                                   Toast.LENGTH_SHORT).show();
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 662)
        public void onRecvSubCategory(boolean success, BbsZoneSubCategory bbsZoneSubCategory, int id) {
            // Drops replies for any category other than the current selection. For example, if the
            // user taps category 3 and then category 8, a late reply for 3 is ignored and cannot
            // overwrite the list for 8.
            if (selectedZoneCategory == null || selectedZoneCategory.id != id) {
                return;
            }

            statusLayout.hideStatus();
            // Ends both the loading overlay and any pull-to-refresh spinner before the result is
            // checked, so neither stays visible on failure.
            contentListView.onRefreshComplete();

            if (success && bbsZoneSubCategory != null && bbsZoneSubCategory.isSucc()
                && !CollectionUtils.isNullOrEmpty(bbsZoneSubCategory.categories)) {
                subCategories = (ArrayList<BbsZoneSubCategoryItem>) bbsZoneSubCategory.categories;
                if (subCategoryAdapter == null) {
                    subCategoryAdapter = new ZoneSubCategoryAdapter(ChooseZoneActivity.this);
                    contentListView.setAdapter(subCategoryAdapter);
                }
                // On failure the old items stay in the adapter, but the reload overlay covers
                // them.
                subCategoryAdapter.updateItems(subCategories, true);
            } else {
                statusLayout.showStatus(ActivityLauncher.createReloadStatement());
            }
        }

        @EventNotifyCenter.MessageHandler(message = 640)
        public void onCateSubscribeOrNot(String error) {
            // With argument false, the pull-to-refresh list enters its refreshing state without
            // scrolling, and its refresh listener then reloads the sub-boards silently.
            contentListView.setRefreshing(false);
        }

        @EventNotifyCenter.MessageHandler(message = 613)
        public void onRecvLogin(SessionInfo session, String hint) {
            Logger.d(TAG, "choose zone recv " + session);
            // Only a successful login refreshes the sub-board list; a null or failed session
            // changes nothing.
            if (session == null) {
                return;
            }

            if (session.isSucc()) {
                contentListView.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The handler is registered before any request is made, so no reply can arrive unheard.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
        setContentView(R.layout.activity_choose_zone);

        initTitleBar();

        categoryListView = (ListView) findViewById(R.id.zone_category);
        contentListView = (PullToRefreshListView) findViewById(R.id.zone_content);

        // Both adapters are attached before any data exists. Their item counts come from the
        // shared fields, so the lists start empty and fill in when the fields are set.
        categoryAdapter = new ZoneCategoryAdapter();
        categoryListView.setAdapter(categoryAdapter);

        subCategoryAdapter = new ZoneSubCategoryAdapter(this);
        contentListView.setAdapter(subCategoryAdapter);

        // The overlay is built after setContentView because it looks up the container view by id;
        // its retry button runs zoneClickListener.
        statusLayout = StatusLayouts.from(this).containerId(R.id.zone_choose_container)
                .retryClickListener(new Supplier<View.OnClickListener>()
                {
                    @Override
                    public View.OnClickListener get()
                    {
                        return zoneClickListener;
                    }
                })
                .withDefaultStatements()
                .build();

        if (savedInstanceState == null) {
            // 加载左侧分类
            TopicModule.getInstance().requestZoneCategory();
            statusLayout.showStatus(ActivityLauncher.createLoadingStatement());
        } else {
            // Both values are read from the bundle written by onSaveInstanceState under the same
            // keys.
            selectedZoneCategory = savedInstanceState.getParcelable(SELECTED_ITEM_KEY);
            zoneCategories = savedInstanceState.getParcelableArrayList(ZONE_CATEGORY_KEY);

            if (!CollectionUtils.isNullOrEmpty(zoneCategories)) {
                categoryAdapter.notifyDataSetChanged();
            } else {
                TopicModule.getInstance().requestZoneCategory();
                statusLayout.showStatus(ActivityLauncher.createLoadingStatement());
            }

            // Runs in either branch. With no restored selection, loadSubCategories does nothing,
            // and the category reply requests sub-boards once it picks a default.
            loadSubCategories(true);
        }

        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
            {
                if (categoryAdapter == null) {
                    return;
                }

                ZoneCategoryItem item = categoryAdapter.getCategoryItem(pos);
                // Tapping the category that is already selected does nothing, which avoids a
                // second request for the same list.
                if (item.equals(selectedZoneCategory)) {
                    return;
                }

                selectedZoneCategory = item;
                // A redraw moves the highlight, because getView compares each row with
                // selectedZoneCategory.
                categoryAdapter.notifyDataSetChanged();
                loadSubCategories(true);
            }
        });

        contentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                // Passes false because the pull header already shows progress, so the full-screen
                // loading overlay is skipped.
                loadSubCategories(false);
            }
        });

        contentListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions here are one ahead of adapter indices, so position 1 maps to adapter
                // item 0 through position - 1.
                if (position > subCategoryAdapter.getCount()) {
                    return;
                }

                BbsZoneSubCategoryItem bbsZoneSubCategoryItem = subCategoryAdapter.getItem(position - 1);
                if (bbsZoneSubCategoryItem != null) {
                    TopicCategory item = bbsZoneSubCategoryItem.convert();
                    // Opens the software-category screen only when the category has more than one
                    // tag and the SDK check passes; any other case opens the topic list drawer.
                    if (CollectionUtils.sizeOf(item.tags) > 1 && VersionUtils.isSdkAtLeast16()) {
                        ActivityLauncher.openSoftwareCategory(ChooseZoneActivity.this, item.categoryID);
                    } else {
                        ActivityLauncher.openTopicListDrawer(ChooseZoneActivity.this, item.categoryID);
                    }
                    StatisticsManager.getInstance().logEvent("click_add_board_page_item_detail");
                }
            }
        });
        contentListView.getRefreshableView().setSelector(R.drawable.transparent);
    }

    /**
     * Requests sub-boards for the current selection and does nothing when there is none. With
     * loading true, the overlay is pointed at the right-hand list, so the category column stays
     * visible and usable while it loads.
     */
    private void loadSubCategories(boolean loading) {
        if (selectedZoneCategory != null) {
            if (loading) {
                statusLayout.setTargetViewId(R.id.zone_content);
                statusLayout.showStatus(ActivityLauncher.createLoadingStatement());
            }
            // The selected item's id is cast to int for the request, and the reply handler matches
            // its id against the same field.
            TopicModule.getInstance().requestZoneContent((int) selectedZoneCategory.id);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops late replies from touching the views of a destroyed activity.
        EventNotifyCenter.remove(callbackHandler);
        StatisticsManager.getInstance().logEvent("click_add_board_page_back");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The category list is saved even when it is null, and on restore a null or empty list
        // sends the screen back to requesting categories.
        outState.putParcelableArrayList(ZONE_CATEGORY_KEY, zoneCategories);
        outState.putParcelable(SELECTED_ITEM_KEY, selectedZoneCategory);
    }

    private void initTitleBar()
    {
        setBackTitle("添加版块");
        msgTipView.setVisibility(View.GONE);
        findViewById(R.id.fl_dm).setVisibility(View.GONE);
        // The vote button gets its text and click action but is set to GONE, so it does not show
        // unless something else makes it visible.
        rightButton.setText("投票");
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ActivityLauncher.openCategoryVote(ChooseZoneActivity.this);
                StatisticsManager.getInstance().logEvent("enter_new_board_vote_page");
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onThemeStyleChanged(int id)
    {
        super.onThemeStyleChanged(id);
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        if (subCategoryAdapter != null) {
            subCategoryAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder themeBuilder)
    {
        super.initThemeBuilder(themeBuilder);
        // Each list gets a group theme setter only when both the list and its adapter exist.
        if (categoryAdapter != null && categoryListView != null) {
            GroupThemeSetter themeSetter = new GroupThemeSetter(categoryListView);
            themeSetter.populateFrom(categoryAdapter);
            themeBuilder.addSetter(themeSetter);
        }
        if (subCategoryAdapter != null && contentListView != null) {
            GroupThemeSetter themeSetter = new GroupThemeSetter(contentListView);
            themeSetter.populateFrom(subCategoryAdapter);
            themeBuilder.addSetter(themeSetter);
        }
        themeBuilder.background(R.id.title_bar, R.attr.backgroundTitleBar)
                .backgroundColor(R.id.split_top, R.attr.splitColorDim)
                .background(placeholderView, R.attr.backgroundTitleBarButton)
                .backgroundColor(R.id.cate_container, R.attr.zoneCategoryBg)
                .backgroundColor(R.id.zone_choose_container, R.attr.contentCategoryBg)
                .background(R.id.rl_right_container, R.attr.backgroundTitleBarButton);
    }

    /**
     * Left-column adapter that holds no data of its own: it reads the activity's zoneCategories
     * field and compares rows against selectedZoneCategory when it draws them.
     */
    private class ZoneCategoryAdapter extends BaseAdapter implements GroupThemeable
    {
        private class ZoneCategoryViewHolder
        {
            View containerView;
            View indicatorView;
            TextView titleTextView;
            View splitView;
        }

        @Override
        public Object getItem(int position)
        {
            return getCategoryItem(position);
        }

        @Override
        public int getCount()
        {
            return CollectionUtils.sizeOf(zoneCategories);
        }

        /**
         * Reads the shared list directly, so callers must pass a position within getCount.
         */
        public ZoneCategoryItem getCategoryItem(int position)
        {
            return zoneCategories.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // All rows report id 0, so nothing can rely on item ids here.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ZoneCategoryViewHolder viewHolder;
            // A standard view-holder pattern: the child views are looked up once when a row is
            // inflated, and a recycled row reuses them through its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseZoneActivity.this).inflate(R.layout.item_zone_category, parent, false);
                viewHolder = new ZoneCategoryViewHolder();
                viewHolder.containerView = convertView.findViewById(R.id.container);
                viewHolder.indicatorView = convertView.findViewById(R.id.indicator);
                viewHolder.splitView = convertView.findViewById(R.id.horizontal_split);
                viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.cate);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ZoneCategoryViewHolder) convertView.getTag();
            }

            ZoneCategoryItem item = getCategoryItem(position);
            viewHolder.titleTextView.setText(item.title);
            // Colours are chosen on every bind from the current mode. The selected row gets the
            // green title and indicator in both modes, while its container background follows the
            // mode.
            if(ThemeUtils.isDayMode()){
                viewHolder.splitView.setBackgroundResource(R.color.text_color_quaternary_new);
                if (item.equals(selectedZoneCategory)) {
                    viewHolder.indicatorView.setBackgroundResource(R.drawable.bg_choose_zone_indicator_day);
                    viewHolder.titleTextView.setTextColor(getResources().getColor(R.color.color_text_green));
                    viewHolder.containerView.setBackgroundResource(R.color.white);
                } else {
                    viewHolder.indicatorView.setBackgroundResource(R.color.transparent);
                    viewHolder.titleTextView.setTextColor(getResources().getColor(R.color.text_color_secondary_new));
                    viewHolder.containerView.setBackgroundResource(R.color.transparent);
                }
            }else{
                viewHolder.splitView.setBackgroundResource(R.color.color_split_dim_new_night);
                if (item.equals(selectedZoneCategory)) {
                    viewHolder.indicatorView.setBackgroundResource(R.drawable.bg_choose_zone_indicator_day);
                    viewHolder.titleTextView.setTextColor(getResources().getColor(R.color.color_text_green));
                    viewHolder.containerView.setBackgroundResource(R.color.background_normal_new_night);
                } else {
                    viewHolder.indicatorView.setBackgroundResource(R.color.transparent);
                    viewHolder.titleTextView.setTextColor(getResources().getColor(R.color.text_color_secondary_new));
                    viewHolder.containerView.setBackgroundResource(R.color.transparent);
                }
            }
            return convertView;
        }

        /**
         * Adds no setters, so theme changes for the rows rely on onThemeStyleChanged redrawing
         * them.
         */
        @Override
        public void populateSetter(GroupThemeSetter listViewThemeSetter)
        {

        }
    }


}
