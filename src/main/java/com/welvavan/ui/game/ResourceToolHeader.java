/*
 * Builds a header view for a tool resource page from an inflated layout. It holds up to four tool
 * shortcut buttons, an optional recommended app card, and a horizontal list of newly listed apps.
 * The host calls bindData with a ToolTabBtnInfo to bind the buttons and the recommendation,
 * setLabelItems to fill the list, and setCategoryList to supply the categories that the classify
 * button and the latest title need. Each recommendation shown adds an entry to an exposure list
 * that is stored as the view's tag, so code reading that tag sees the live list. Clicks go through
 * Navigator to other screens, and some of them also report statistics.
 */
package com.welvavan.ui.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.game.CategoryList;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.game.ResourceToolCreateItem;
import com.welvavan.data.game.ResourceToolRecommend;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DataUtils;
import com.welvavan.framework.base.utils.DensityUtils;
import com.welvavan.framework.base.utils.UrlUtils;
import com.welvavan.module.home.TabBtnItem;
import com.welvavan.module.home.TabManager;
import com.welvavan.module.home.ToolTabBtnInfo;
import com.welvavan.resource.ResourceTagMapper;
import com.welvavan.statistics.Statistics;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.simple.colorful.ThemeManager;
import com.welvavan.widget.HtImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ResourceToolHeader extends ConstraintLayout {

    private PaintView recommendCover;
    private PaintView recommendLogo;
    private TextView recommendTitle;
    private TextView recommendContent;
    private View viewMoreButton;
    private RecyclerView labelList;
    private TextView latestView;
    private LabelAdapter labelAdapter;
    private CategoryList categoryList;
    private Group recommendGroup;
    /**
     * Four fixed slots, filled in layout order by initToolButtons. bindTabButtons later rebinds
     * them by position from the server list and hides the slots it does not use.
     */
    TextView[] toolButtons = new TextView[4];

    /**
     * This same list object is handed out through setTag in initViews, so it is only changed in
     * place and never reassigned.
     */
    private List<ExposureInfo> exposureList = new ArrayList<>();

    public ResourceToolHeader(Context context) {
        this(context, null);
    }

    public ResourceToolHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Builds a fresh adapter on each non-null call and attaches it to the list. A null list
     * returns early and leaves any earlier adapter and its rows on screen. The fixed source label
     * is handed to every item click for download statistics.
     */
    private void setupLabelAdapter(List<ResourceToolCreateItem> items) {
        if (items == null) {
            return;
        }
        labelAdapter = new LabelAdapter(getContext(), "最新上架");
        labelList.setAdapter(labelAdapter);
        labelAdapter.setItems(items);
    }

    /**
     * A null recommendation hides the whole constraint group of card views. Otherwise it loads the
     * logo and cover with 8 dp corners, binds the title and summary, and makes the cover open the
     * app detail screen and report the app id. It then appends one exposure entry, so calling it
     * twice for the same app appends two.
     */
    private void showRecommend(@Nullable final ResourceToolRecommend recommend) {
        if (recommend == null) {
            recommendGroup.setVisibility(GONE);
            return;
        }
        recommendGroup.setVisibility(VISIBLE);
        float radius = DensityUtils.dipToPx(getContext(), 8);
        recommendLogo.setImageUri(UrlUtils.parseUri(recommend.app_logo))
                .setRadius(radius).setPlaceholderResId(ThemeManager.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal).loadImage();
        recommendTitle.getPaint().setFakeBoldText(true);
        recommendTitle.setText(recommend.app_title);
        recommendContent.setText(recommend.short_desc);
        recommendCover.setImageUri(UrlUtils.parseUri(recommend.cover_image))
                .setRadius(radius).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();
        // The listener captures this recommend object, so a later call replaces it with one bound
        // to the new app.
        recommendCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                        .setGameId(recommend.app_id)
                        .setTongjiPage("gdetail_resource_tool")
                        .setDownloadStatisticPage("page_resource_tool")
                        .setDownloadStatisticPagepath("安利墙");
                Navigator.openResourceActivity(getContext(), builder.build());
                Properties properties = Statistics.createProperties("resource_tool_page_amway_wall");
                properties.put("appid", String.valueOf(recommend.app_id));
                Statistics.getInstance().report(properties);
            }
        });
        exposureList.add(new ExposureInfo(recommend.app_id, recommend.app_title));
    }

    /**
     * Inflates into this view itself, so the layout's views become children of the header and
     * findViewById finds them directly. initToolButtons must run after inflation, and
     * initListeners needs viewMoreButton and latestView to be found first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.header_resource_tool, this);
        recommendCover = (PaintView) findViewById(R.id.pv_recommend_cover);
        recommendLogo = (PaintView) findViewById(R.id.pv_recommend_logo);
        recommendTitle = (TextView) findViewById(R.id.tv_recommend_title);
        recommendContent = (TextView) findViewById(R.id.tv_recommend_content);
        recommendGroup = (Group) findViewById(R.id.recommend_view_group);
        initToolButtons();
        viewMoreButton = findViewById(R.id.view_more_click);
        labelList = (RecyclerView) findViewById(R.id.rv_labels);
        latestView = (TextView) findViewById(R.id.tv_latest);
        latestView.getPaint().setFakeBoldText(true);
        initListeners();
        // Exposes the live exposure list under this tag id, so later adds and clears show through
        // the tag.
        setTag(R.id.game_exposure_save_data, exposureList);
    }

    /**
     * Gives each slot a default binding by position. Ids 9 to 12 all fall in the range
     * setupToolButton accepts, so every slot gets a listener, a tag and a title before any server
     * data arrives.
     */
    private void initToolButtons() {
        toolButtons[0] = (TextView) findViewById(R.id.tv_tool_classify_item);
        toolButtons[1] = (TextView) findViewById(R.id.tv_tool_rank_item);
        toolButtons[2] = (TextView) findViewById(R.id.tv_tool_topic_item);
        toolButtons[3] = (TextView) findViewById(R.id.tv_tool_app_set_item);
        setupToolButton(toolButtons[0], 9, "分类");
        setupToolButton(toolButtons[1], 10, "排行榜");
        setupToolButton(toolButtons[2], 11, "专题");
        setupToolButton(toolButtons[3], 12, "应用集");
    }

    private void initListeners() {
        viewMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openLatestPutAwayTool(v.getContext());
            }
        });
        // With no categories loaded yet, the click only asks TabManager to fetch them and opens
        // nothing. Another tap opens the tool screen once setCategoryList has supplied a non-empty
        // list.
        latestView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryList == null || CollectionUtils.isEmpty(categoryList.cate_list)) {
                    TabManager.getInstance().requestCategoryList();
                } else {
                    // Passes a new ArrayList copy, so the opened screen does not share the
                    // header's category list.
                    Navigator.openResourceTool(getContext(), new ArrayList<>(categoryList.cate_list));
                    Properties properties = Statistics.createProperties("resource_tool_page_popular");
                    Statistics.getInstance().report(properties);
                }
            }
        });
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so it is not null
     * when initViews hands it to setupToolButton. One instance serves all four buttons.
     */
    private final OnClickListener toolClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The action depends on the tabid the button was bound with, kept as its tag, so each
            // button opens the screen its server tab names, whichever slot it is in.
            int id = (Integer) v.getTag();
            // A tag that matches none of the four ToolTabBtnInfo ids falls through, and the click
            // does nothing.
            if (id == ToolTabBtnInfo.TOOL_TAB_ID_CLASSIFY) {
                if (categoryList == null || CollectionUtils.isEmpty(categoryList.cate_list)) {
                    TabManager.getInstance().requestCategoryList();
                } else {
                    Navigator.openResourceTool(v.getContext(), new ArrayList<>(categoryList.cate_list));
                }
            } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_RANK) {
                Navigator.openResourceToolRank(v.getContext(), 0);
            } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_SPECIAL_TOPIC) {
                Navigator.openResourceTopic(getContext(), TopicType.TOOL.value, "首页-工具-工具专题");
                Properties properties = Statistics.createProperties("resource_tool_page_tool_topic");
                Statistics.getInstance().report(properties);
            } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_APPLY_SET) {
                Navigator.openResourceApplySet(v.getContext());
            }
        }
    };

    /**
     * Any tabid outside 9 to 12 is ignored. The button keeps its earlier text, listener and tag.
     */
    private void setupToolButton(TextView view, int tabId, String title) {
        switch (tabId) {
            case 9:
            case 10:
            case 11:
            case 12:
                view.setOnClickListener(toolClickListener);
                view.setTag(tabId);
                view.setText(title);
                break;
        }
    }

    /**
     * Shows one button per item, up to the four slots. Two items make slots 0 and 1 visible and
     * hide 2 and 3, while six items bind only the first four. A null or empty list returns before
     * touching any slot, so earlier visibility and bindings stay. An item whose tabid is outside 9
     * to 12 still makes its slot visible.
     */
    private void bindTabButtons(List<TabBtnItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        int itemCount = Math.min(items.size(), toolButtons.length);
        for (int i = 0; i < toolButtons.length; i++) {
            if (i < itemCount) {
                toolButtons[i].setVisibility(VISIBLE);
                TabBtnItem item = items.get(i);
                setupToolButton(toolButtons[i], item.tabid, item.tabname);
            } else {
                toolButtons[i].setVisibility(GONE);
            }
        }
    }

    /**
     * Only stores the reference and rebinds nothing. The classify button and the latest-title
     * click read it at the moment they are tapped.
     */
    public void setCategoryList(CategoryList categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Clears the exposure list first, which also drops any entry showRecommend added. After this
     * call, the list holds only entries added later.
     */
    public void setLabelItems(@Nullable List<ResourceToolCreateItem> createItems) {
        exposureList.clear();
        setupLabelAdapter(createItems);
    }

    /**
     * Buttons are bound before the recommendation. A null nav_list leaves the buttons as they
     * were, and a null head_recommend hides the card.
     */
    public void bindData(ToolTabBtnInfo info) {
        DataUtils.checkNotNull(info);
        bindTabButtons(info.nav_list);
        showRecommend(info.head_recommend);
    }

    /**
     * Static, so it holds no reference to the header. It keeps its own copy of the items and the
     * source label used in download statistics.
     */
    private static class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

        private Context context;
        private List<ResourceToolCreateItem> items = new ArrayList<>();
        private final String sourcePage;

        public LabelAdapter(Context context, String sourcePage) {
            this.context = context;
            this.sourcePage = sourcePage;
        }

        @Override
        public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout attributes on the item root are not applied
            // from its parent here.
            View contentView =
                    LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
            LabelViewHolder holder = new LabelViewHolder(contentView);
            return holder;
        }

        @Override
        public void onBindViewHolder(LabelViewHolder holder, int position) {
            final ResourceToolCreateItem item = items.get(position);
            holder.titleView.setText(item.appTitle);
            // The text color is set again on every bind because holders are recycled and the theme
            // may have changed since they were created.
            if (ThemeManager.isDayMode()) {
                holder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
            } else {
                holder.titleView.setTextColor(
                        context.getResources().getColor(R.color.home_game_label_title_night));
            }
            // A null result means no badge. The larger crack badge gets a 33 by 33 dp square, and
            // every other badge gets a 28 by 15 dp box. The else branch hides the view, so a
            // recycled holder never shows the previous item's badge.
            Integer tagRes = ResourceTagMapper.getBadgeResource(item.appTags);
            if (tagRes != null) {
                ViewGroup.LayoutParams layoutParams = holder.badgeView.getLayoutParams();
                if (tagRes == R.drawable.idc_crack_badge_larger) {
                    layoutParams.height = layoutParams.width = DensityUtils.dipToPx(context, 33);
                } else {
                    layoutParams.width = DensityUtils.dipToPx(context, 28);
                    layoutParams.height = DensityUtils.dipToPx(context, 15);
                }
                holder.badgeView.setLayoutParams(layoutParams);
                holder.badgeView.setVisibility(View.VISIBLE);
                holder.badgeView.setBackgroundResource(tagRes);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
            holder.logoView
                    .setImageUriAndFormat(UrlUtils.parseUri(item.appLogo), Config.NetFormat.FORMAT_160)
                    .setRadius(DensityUtils.dipToPx(context, 8))
                    .setPlaceholderResId(ThemeManager.isDayMode() ? R.drawable.place_holder_normal
                            : R.drawable.place_holder_night_normal).loadImage();
            // A new listener on each bind captures this position's item and replaces the one left
            // from the holder's previous item.
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(item.appId)
                            .setAstrictTeenagers(item.isTeenagers)
                            .setTongjiPage("gdetail_label")
                            .setDownloadStatisticPage("page_label")
                            .setDownloadStatisticTopic(sourcePage)
                            .setDownloadStatisticPagepath("首页");

                    Navigator.openResourceActivity(context, builder.build());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private static class LabelViewHolder extends RecyclerView.ViewHolder {

            View container; // 容器视图
            PaintView logoView; // app的icon
            TextView titleView; // 应用标题
            HtImageView badgeView; // 角标

            public LabelViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.cl_label_container);
                logoView = (PaintView) itemView.findViewById(R.id.pv_app_logo);
                titleView = (TextView) itemView.findViewById(R.id.tv_app_title);
                badgeView = (HtImageView) itemView.findViewById(R.id.iv_crack_badge);
            }
        }

        /**
         * Copies into the adapter's own list, so later changes to the caller's list do not reach
         * it. A null or empty input clears every row, and notifyDataSetChanged then redraws the
         * whole list.
         */
        public void setItems(List<ResourceToolCreateItem> items) {
            this.items.clear();
            if (CollectionUtils.isNotEmpty(items)) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }
}
