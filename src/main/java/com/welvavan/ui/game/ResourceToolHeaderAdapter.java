/*
 * Builds the single header row of a tool resource list: navigation tabs, a recommended app card
 * and a horizontal strip of newly listed tools. Setters store data and call notifyItemChanged(0),
 * which rebinds the only holder; bindInfo lays out the tabs and the recommend card, and bindLabels
 * builds a fresh LabelAdapter. One exposureInfos list is shared across all of it: it is tagged on
 * the row container, filled by the recommend card and by label children as they attach, pruned as
 * they detach, and cleared whenever the create items are replaced. Tab and label clicks read
 * categoryList at tap time and request it from ResourceRepository when it is missing.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.module.home.TabBtnItem;
import com.welvavan.module.home.ToolTabBtnInfo;
import com.welvavan.resource.ResourceBadgeUtils;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.statistics.gameexposure.ExposureRecyclerViewScrollListener;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.widget.HtImageView;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ResourceToolHeaderAdapter extends RecyclerView.Adapter<ResourceToolHeaderAdapter.HeaderViewHolder> {

    private final Activity activity;
    /**
     * Set only through setCategoryList, which triggers no rebind; the click handlers read it when
     * tapped.
     */
    private CategoryList categoryList;
    private ToolTabBtnInfo tabBtnInfo;
    private List<ResourceToolCreateItem> createItems;
    private ExposureTracker exposureTracker;
    /**
     * The same list instance is passed to bindRecommend, tagged on the container and updated by
     * the label attach listener, so every path sees one set of exposures.
     */
    private final List<ExposureInfo> exposureInfos = new ArrayList<>();


    public ResourceToolHeaderAdapter(Activity activity, @NonNull ExposureTracker exposureTracker) {
        this.activity = activity;
        this.exposureTracker = exposureTracker;
        // Together with getItemId returning 0, the single header keeps one stable id, so
        // notifyItemChanged(0) rebinds it in place.
        this.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder headerViewHolder, int i) {
        // Each bind step returns early on null, so a missing tabBtnInfo or createItems leaves the
        // previously bound views as they were.
        headerViewHolder.bindInfo(tabBtnInfo,exposureInfos);
        headerViewHolder.bindLabels(createItems);
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The inflated layout is wrapped in a ConstraintLayout that takes full width and wraps its
        // height inside the RecyclerView.
        ViewGroup container = new ConstraintLayout(viewGroup.getContext());
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.header_resource_tool, container, true);
        // The container carries the list object itself, not a copy, so later adds, removes and
        // clears show through this tag. Label items use the same tag id for a single ExposureInfo.
        container.setTag(R.id.game_exposure_save_data,exposureInfos);
        return new HeaderViewHolder(container);
    }


    /**
     * No notify is needed: the classify tab and the latest label read this field when tapped, so a
     * new value applies on the next tap.
     */
    public void setCategoryList(CategoryList categoryList) {
        this.categoryList = categoryList;
    }

    public void setCreateItems(@Nullable List<ResourceToolCreateItem> appList) {
        this.createItems = appList ;
        // Clearing drops the recommend and label exposures. The rebind triggered below lets
        // bindRecommend and the label attach listener add entries again.
        exposureInfos.clear();
        notifyItemChanged(0);
    }

    public void setTabBtnInfo (ToolTabBtnInfo tabBtnInfo) {
        this.tabBtnInfo = tabBtnInfo;
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        // The adapter always shows exactly one header row.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inner, not static, so it reads the adapter's activity, categoryList, exposureTracker and
     * exposureInfos directly.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private PaintView coverImage;

        private PaintView logoImage;

        private TextView recommendTitle;

        private TextView recommendContent;
        private Group recommendGroup;
        private View moreView;
        private RecyclerView labelList;
        private TextView latestLabel;
        /**
         * Four fixed slots in layout order. bindNavTabs fills them by index from the server list.
         */
        private TextView[] tabViews = new TextView[4];
        /**
         * Replaced by a new instance on every bindLabels call.
         */
        private LabelAdapter labelAdapter;


        /**
         * Shared by all four tabs. It dispatches on the tabid setTabItem kept as the view's tag, so
         * each slot opens the page its server tab names, whichever slot bindNavTabs put it in.
         */
        private final View.OnClickListener tabClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is the Integer tabid stored by setTabItem and is unboxed here.
                int id = (Integer) v.getTag();
                if (id == ToolTabBtnInfo.TOOL_TAB_ID_CLASSIFY) {
                    // With no categories loaded, the tap only asks the repository for the list and
                    // opens nothing. A later tap, after setCategoryList, opens the page.
                    if(categoryList == null || CollectionUtils.isEmptyCollection(categoryList.cate_list)) {
                        ResourceRepository.getInstance().requestToolCategoryList();
                    } else {
                        // Passes a new ArrayList copy of the categories rather than the list held
                        // by categoryList.
                        Navigator.openResourceTool(v.getContext(), new ArrayList<>(categoryList.cate_list));
                    }
                } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_RANK) {
                    Navigator.openResourceToolRank(v.getContext(), 0);
                } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_SPECIAL_TOPIC) {
                    Navigator.openResourceTopic(v.getContext(), TopicType.TOOL.value, "首页-工具-工具专题");
                    // The statistics event is reported only for the topic tab, after navigation.
                    Properties properties = StatisticsManager.createProperties("resource_tool_page_tool_topic");
                    StatisticsManager.getInstance().report(properties);
                } else if (id == ToolTabBtnInfo.TOOL_TAB_ID_APPLY_SET) {
                    Navigator.openResourceApplySet(v.getContext());
                }
            }
        };



        /**
         * initTabs gives the four slots default ids 9 to 12 before any server data arrives, so the
         * tabs are clickable from the start. Fixed listeners are wired once per holder.
         */
        HeaderViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.pv_recommend_cover);
            logoImage = itemView.findViewById(R.id.pv_recommend_logo);
            recommendTitle = itemView.findViewById(R.id.tv_recommend_title);
            recommendContent = itemView.findViewById(R.id.tv_recommend_content);
            recommendGroup = itemView.findViewById(R.id.recommend_view_group);
            initTabs(itemView);
            moreView = itemView.findViewById(R.id.view_more_click);
            labelList = itemView.findViewById(R.id.rv_labels);
            latestLabel = itemView.findViewById(R.id.tv_latest);
            // Fake bold is applied to the paint, so it stays in effect through later setText
            // calls.
            latestLabel.getPaint().setFakeBoldText(true);
            bindClickListeners();
        }

        private void bindRecommend(@Nullable ResourceToolRecommend recommendInfo,List<ExposureInfo> exposureInfos) {
            // A null recommend hides the whole group and returns, leaving the old cover listener
            // and the exposure list untouched.
            if (recommendInfo == null) {
                recommendGroup.setVisibility(View.GONE);
                return;
            }
            recommendGroup.setVisibility(View.VISIBLE);
            // An 8dp corner radius, converted to pixels, is shared by both the logo and the cover
            // image.
            int logoRadius = DisplayUtils.dipToPx(activity, 8);
            logoImage.setImageUri(UriUtils.toUri(recommendInfo.app_logo))
                    .setRadius(logoRadius).setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
            recommendTitle.getPaint().setFakeBoldText(true);
            recommendTitle.setText(recommendInfo.app_title);
            recommendContent.setText(recommendInfo.short_desc);
            coverImage.setImageUri(UriUtils.toUri(recommendInfo.cover_image))
                    .setRadius(logoRadius)
                    .setPlaceholderResId(R.drawable.place_holder_normal_landscape)
                    .loadImage();
            // The listener captures this recommendInfo, so a tap opens the app from the most
            // recent bind and reports its app_id.
            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(recommendInfo.app_id)
                            .setTongjiPage("gdetail_resource_tool")
                            .setDownloadStatisticPage("page_resource_tool")
                            .setDownloadStatisticPagepath("安利墙");
                    Navigator.openResourceActivity(activity, builder.build());
                    Properties properties = StatisticsManager.createProperties("resource_tool_page_amway_wall");
                    properties.put("appid",String.valueOf(recommendInfo.app_id));
                    StatisticsManager.getInstance().report(properties);
                }
            });
            ExposureInfo recommendExposure = new ExposureInfo(recommendInfo.app_id,recommendInfo.app_title);
            // Adds only when contains finds no equal entry, so repeated binds of an equal
            // ExposureInfo keep a single entry.
            if (!exposureInfos.contains(recommendExposure)) {
                exposureInfos.add(recommendExposure);
            }
        }

        private void initTabs(View itemView) {
            tabViews[0] = itemView.findViewById(R.id.tv_tool_classify_item);
            tabViews[1] = itemView.findViewById(R.id.tv_tool_rank_item);
            tabViews[2] = itemView.findViewById(R.id.tv_tool_topic_item);
            tabViews[3] = itemView.findViewById(R.id.tv_tool_app_set_item);
            // Defaults are replaced by bindNavTabs when the server's nav_list is not empty.
            setTabItem(tabViews[0], 9, "分类");
            setTabItem(tabViews[1], 10, "排行榜");
            setTabItem(tabViews[2], 11, "专题");
            setTabItem(tabViews[3], 12, "应用集");
        }

        private void bindClickListeners() {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openLatestPutAwayTool(v.getContext());
                }
            });

            // Like the classify tab, it only requests categories when none are loaded. The
            // popular-page statistic is reported only when the page actually opens.
            latestLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 最新上架
                    if(categoryList == null || CollectionUtils.isEmptyCollection(categoryList.cate_list)) {
                       ResourceRepository.getInstance().requestToolCategoryList();
                    } else {
                        Navigator.openResourceTool(view.getContext(), new ArrayList<>(categoryList.cate_list));
                        Properties properties = StatisticsManager.createProperties("resource_tool_page_popular");
                        StatisticsManager.getInstance().report(properties);
                    }
                }
            });
        }

        /**
         * Only tabIds 9 to 12 set the text, listener and tabid tag. Any other id leaves the view's
         * previous text, listener and tag unchanged.
         */
        private void setTabItem(TextView textView,int tabId, String tabName) {
            switch (tabId) {
                case 9:
                case 10:
                case 11:
                case 12:
                    textView.setOnClickListener(tabClickListener);
                    textView.setTag(tabId);
                    textView.setText(tabName);
                    break;
                default:
                    break;
            }
        }

        private void bindNavTabs(List<TabBtnItem> list) {
            // A null or empty list returns at once and keeps the default or previous tabs.
            if(CollectionUtils.isEmptyCollection(list)) {
                return;
            }
            // Example: with 6 items, limit is 4, so all slots show items 0 to 3 and the rest are
            // ignored. With 2 items, slots 0 and 1 are bound and slots 2 and 3 become GONE.
            int limit = Math.min(list.size(), 4);
            for (int i = 0; i < tabViews.length; i++) {
                if (i < limit) {
                    tabViews[i].setVisibility(View.VISIBLE);
                    TabBtnItem item = list.get(i);
                    // A visible slot whose tabid is outside 9 to 12 keeps its previous text, tag
                    // and listener, as setTabItem leaves it unchanged.
                    setTabItem(tabViews[i],item.tabid,item.tabname);
                } else {
                    tabViews[i].setVisibility(View.GONE);
                }
            }
        }

        void bindLabels(@Nullable List<ResourceToolCreateItem> appList) {
            // A null list keeps the previous label adapter and listeners. An empty list still
            // rebuilds the strip with no items.
            if(appList == null) {
                return;
            }
            // The title is passed through to each label click as the download statistic tag.
            labelAdapter = new LabelAdapter(activity,"最新上架");
            // Removes the listeners from earlier binds; without this, each rebind would stack
            // another listener and add every attached label more than once.
            labelList.clearOnChildAttachStateChangeListeners();
            labelList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    Object tag = view.getTag(R.id.game_exposure_save_data);
                    if(tag instanceof ExposureInfo) {
                        // Appends without a duplicate check. Each attach adds one entry and each
                        // detach removes one equal entry, so the list tracks labels currently on
                        // screen.
                        exposureInfos.add((ExposureInfo) tag);
                    }
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                    Object tag = view.getTag(R.id.game_exposure_save_data);
                    if(tag instanceof ExposureInfo) {
                        exposureInfos.remove((ExposureInfo) tag);
                    }
                }
            });
            // setOnScrollListener holds a single listener, so each bind replaces the previous
            // exposure scroll listener instead of adding one.
            labelList.setOnScrollListener(new ExposureRecyclerViewScrollListener(exposureTracker));
            labelList.setAdapter(labelAdapter);
            // Items are set after the adapter is attached. setItems calls notifyDataSetChanged,
            // which lays out the new labels.
            labelAdapter.setItems(appList);
        }

        void bindInfo(@Nullable ToolTabBtnInfo toolTabBtnInfo,List<ExposureInfo> exposureInfos) {
            if(toolTabBtnInfo == null) {
                return;
            }
            bindNavTabs(toolTabBtnInfo.nav_list);
            bindRecommend(toolTabBtnInfo.head_recommend,exposureInfos);
        }
    }

    /**
     * Static, so it gets its Context through the constructor and keeps its own items list separate
     * from the caller's.
     */
    private static class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelViewHolder> {

        private List<ResourceToolCreateItem> items = new ArrayList<>();
        private Context context;
        private final String title;

        public LabelAdapter(Context context,String title) {
            this.context = context;
            this.title = title;
        }

        @Override
        public void onBindViewHolder(LabelViewHolder labelViewHolder, int i) {
            ResourceToolCreateItem item = items.get(i);
            labelViewHolder.titleView.setText(item.appTitle);
            // The text color is picked from the day or night theme at bind time, so a theme change
            // shows after the next bind.
            if (ThemeUtils.isDayMode()) {
                labelViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title));
            } else {
                labelViewHolder.titleView.setTextColor(context.getResources().getColor(R.color.home_game_label_title_night));
            }
            Integer badgeResId = ResourceBadgeUtils.getBadgeResId(item.appTags);
            // A null badge id hides the badge. The large crack badge is sized 33x33dp, and every
            // other badge is sized 28x15dp.
            if (badgeResId != null) {
                ViewGroup.LayoutParams layoutParams = labelViewHolder.badge.getLayoutParams();
                if (badgeResId == R.drawable.idc_crack_badge_larger) {
                    layoutParams.height = layoutParams.width = DisplayUtils.dipToPx(context, 33);
                } else {
                    layoutParams.width = DisplayUtils.dipToPx(context, 28);
                    layoutParams.height = DisplayUtils.dipToPx(context, 15);
                }
                // Reassigning the params makes the view request a new layout with the changed
                // width and height.
                labelViewHolder.badge.setLayoutParams(layoutParams);
                labelViewHolder.badge.setVisibility(View.VISIBLE);
                labelViewHolder.badge.setBackgroundResource(badgeResId);
            } else {
                labelViewHolder.badge.setVisibility(View.GONE);
            }
            labelViewHolder.logo.setImageUriAndFormat(UriUtils.toUri(item.appLogo), Config.NetFormat.FORMAT_160)
                    .setRadius(DisplayUtils.dipToPx(context, 8))
                    .setPlaceholderResId(ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal)
                    .loadImage();
            // The listener captures the item bound at this position and passes its teenager
            // restriction flag into the detail page parameters.
            labelViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResourceActivityParameter.ResourceActivityParameterBuilder builder = ResourceActivityParameter.ResourceActivityParameterBuilder.create()
                            .setGameId(item.appId)
                            .setAstrictTeenagers(item.isTeenagers)
                            .setTongjiPage("gdetail_label")
                            .setDownloadStatisticPage("page_label")
                            .setDownloadStatisticTag(title)
                            .setDownloadStatisticPagepath("首页");
                    Navigator.openResourceActivity(context, builder.build());
                }
            });

            ExposureInfo exposureInfo = new ExposureInfo(item.appId,item.appTitle);
            // Set during bind so the header's attach listener finds an ExposureInfo on this view
            // when it enters the window.
            labelViewHolder.itemView.setTag(R.id.game_exposure_save_data,exposureInfo);
        }

        @Override
        public LabelViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with no parent means the root's layout_ attributes are not applied, and
            // RecyclerView supplies default layout params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_label_item, null);
            return new LabelViewHolder(itemView);
        }

        public void setItems(List<ResourceToolCreateItem> list) {
            // Copies into the adapter's own list. A null or empty input leaves zero items and
            // still notifies.
            items.clear();
            if(CollectionUtils.isNotEmptyCollection(list)) {
               items.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private static class LabelViewHolder extends RecyclerView.ViewHolder {
            View container;
            PaintView logo;
            TextView titleView;
            HtImageView badge;

            public LabelViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.cl_label_container);
                logo = itemView.findViewById(R.id.pv_app_logo);
                titleView = itemView.findViewById(R.id.tv_app_title);
                badge = itemView.findViewById(R.id.iv_crack_badge);
            }
        }
    }
}
