/*
 * Shows a game list filtered by category, by up to two tag groups and by a sort order, and keeps
 * those filters in step with the list fragments that load the data. On creation it reads its
 * arguments, may preselect one category, and registers a handler with EventNotifyCenter. Its view
 * then asks ResourceRepository for the filter conditions, matching the reply by requestId. A reply
 * builds the name lookups and the tag buttons, plus one child ResourceGameLabelFragment per order
 * type. Resource type 0 shows these by hiding and showing them in one container; other types page
 * them in a ViewPager with a tab strip. Each popup confirm writes the shared selected-id sets and
 * pushes the joined id strings to the visible fragment through resetList and setFilter.
 */
package com.welvavan.ui.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.welvavan.bbs.R;
import com.welvavan.data.game.AppTypes;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.algorithm.Md5Utils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.game.GameLabelFilterConditionInfo;
import com.welvavan.module.home.ResourceRepository;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.statistics.gameexposure.ExposureTrackerProvider;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.GameLabelCategoryAdapter;
import com.welvavan.ui.itemadapter.game.GameTagsAdapter;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.widget.LinearGradientView;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Acts as the child fragments' FilterCallback, giving them the readable names of the current
 * filter for statistics and letting them clear it, and also supplies their ExposureTracker.
 */
public class ResourceGameLabelContainerFragment extends BaseLoadingFragment implements ExposureTrackerProvider, ResourceGameLabelFragment.FilterCallback {

    // Ids of the "no limit" tag entries; they are never sent as a tag filter.
    public static final int TAG_ID_770 = 770;
    public static final int TAG_ID_771 = 771;
    public static final int TAG_ID_772 = 772;
    public static final int TAG_ID_773 = 773;

    /**
     * Argument key for an optional AppTypes whose type_id becomes a preselected category in
     * onCreate.
     */
    public static final String GAME_LABEL_BEAN = "GAME_LABEL_BEAN";
    /**
     * Argument key for the resource type; 0 selects the single-container layout and any other
     * value the pager layout.
     */
    public static final String PARAM_RESOURCE_TYPE = "PARAM_RESOURCE_TYPE";

    /**
     * Only the first two tag groups get a button, since there are just networkText and sizeText to
     * bind them to; updateTagTexts indexes a two-element array with the same bound, so this cannot
     * be raised alone.
     */
    public static final int TAG_DISPLAY_LIMIT = 2;

    /**
     * Read once in onCreate and tested against 0 throughout to pick the layout, the count badge
     * view, the fallback labels and how the current fragment is found.
     */
    private int resourceType = 0;

    /**
     * Id-to-name lookups rebuilt on every applyFilterCondition; they are used only for display
     * text and statistics values, never for the ids sent as filters.
     */
    private Map<Integer, String> categoryNames = new HashMap<>();
    private Map<Integer, String> tagNames = new HashMap<>();

    /**
     * Sorted sets, so the joined id strings come out ascending whatever the click order, e.g.
     * picking 9 then 3 yields "3,9"; the hashed strings that isSameFilter compares therefore stay
     * stable for the same selection.
     */
    private TreeSet<Integer> selectedCategoryIds = new TreeSet<>(new IdComparator());
    private TreeSet<Integer> selectedTagIds = new TreeSet<>(new IdComparator());


    private TextView categoryFilterText;
    private View containerLayout;
    private View tagContainer;
    private View singleGameFragmentContainer;
    private TextView singleGameCateFilterText;
    private TextView orderTypeText;
    private TextView networkText;
    private TextView sizeText;
    private LinearGradientView gradientBackground;
    private ImageView labelImage;

    private SelectedViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    /**
     * Resource name reported to the child fragments; onCreate picks one of four fixed labels by
     * resource type and by whether a category was preselected.
     */
    private String statKey;

    /**
     * Created in onCreate before any view exists, so getTracker returns a non-null tracker once
     * onCreate has run.
     */
    private ExposureTracker exposureTracker;

    /**
     * True while either tag button is marked selected, which is the state while its popup is open;
     * the tag click listeners use it to refuse opening a second tag popup.
     */
    private boolean isTagFilterSelected() {
        return networkText.isSelected() || sizeText.isSelected();
    }

    private TextView selectedCountText;

    /**
     * Fixed per instance and reused by every reportLabelView call, so the handler can drop replies
     * meant for other instances.
     */
    private final String requestId = String.valueOf(System.currentTimeMillis());

    /**
     * Null until the first successful reply; the popup code and getOrderName check for this.
     */
    private GameLabelFilterConditionInfo filterCondition;
    /**
     * Filled only in resource type 0, in orderList order; selectOrder relies on index i here
     * matching index i in filterCondition.orderList.
     */
    private List<ResourceGameLabelFragment> orderFragments = new ArrayList<>();
    /**
     * The fragment now shown in resource type 0; the pager mode ignores it and asks the adapter
     * instead.
     */
    private ResourceGameLabelFragment currentFragment = null;

    /**
     * The count badge is a different view in each layout, so it must be chosen after resourceType
     * has been read in onCreate.
     */
    private void bindViews(View root) {
        gradientBackground = root.findViewById(R.id.lgv_backgroup);
        tabStrip = root.findViewById(R.id.sliding_tab);
        containerLayout = root.findViewById(R.id.ll_container);
        if (resourceType == 0) {
            selectedCountText = root.findViewById(R.id.tv_single_game_cate_dm);
        }else {
            selectedCountText = root.findViewById(R.id.tv_dm);
        }
        viewPager = root.findViewById(R.id.svp_game);
        singleGameFragmentContainer = root.findViewById(R.id.fl_single_game_fragment_container);
        categoryFilterText = root.findViewById(R.id.tv_category_filter);
        orderTypeText = root.findViewById(R.id.tv_game_order_type);
        networkText = root.findViewById(R.id.tv_network_circumstances);
        singleGameCateFilterText = root.findViewById(R.id.tv_single_game_cate_filter);
        sizeText = root.findViewById(R.id.tv_game_size);
        tagContainer = root.findViewById(R.id.rly_tag_container);
        labelImage = root.findViewById(R.id.img_label);
    }

    /**
     * Returns the fragment that filter changes apply to: the tracked field in single-container
     * mode, or the adapter's fragment at the pager's current item otherwise; the pager branch
     * needs setupOrderFragments to have installed the adapter.
     */
    private ResourceGameLabelFragment getCurrentFragment() {
        if (resourceType == 0) {
            return currentFragment;
        }
        return (ResourceGameLabelFragment)
                ((PagerSelectedAdapter) viewPager.getAdapter()).getPosFragment(viewPager.getCurrentItem());
    }

    /**
     * Builds the fragment with its arguments; a null appTypes just leaves out the preselected
     * category.
     */
    public static ResourceGameLabelContainerFragment newInstance(
            int type, @Nullable AppTypes appTypes) {
        ResourceGameLabelContainerFragment fragment = new ResourceGameLabelContainerFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_RESOURCE_TYPE, type);
        if (appTypes != null) {
            args.putParcelable(GAME_LABEL_BEAN, appTypes);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Joins the selected category ids with commas, e.g. {3, 9} gives "3,9"; an empty set gives the
     * empty string.
     */
    @NonNull
    private String getSelectedCategoryIdsString() {
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> it = selectedCategoryIds.iterator();
        while (it.hasNext()) {
            sb.append(it.next()).append(",");
        }
        // The trailing comma left by the loop is removed; this step runs only when at least one id
        // was appended.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }
        return "";
    }

    /**
     * Builds display text from the selected category names joined by c; an id with no entry in
     * categoryNames is appended as the text null by StringBuilder.
     */
    @NonNull
    private String joinCategoryNames(String c) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Integer id : selectedCategoryIds) {
            if (i != 0) {
                sb.append(c);
            }
            sb.append(categoryNames.get(id));
            i++;
        }
        // With nothing selected it returns one of two fixed labels chosen by resourceType instead
        // of an empty string.
        if (i == 0) {
            return resourceType == 0 ? "单机" : "网游";
        }
        return sb.toString();
    }

    /**
     * Joins the selected tag ids with commas but skips the four default ids, e.g. {771, 802, 805}
     * gives "802,805" and {770, 771, 772, 773} gives the empty string.
     */
    @NonNull
    private String getSelectedTagIdsString() {
        StringBuilder sb = new StringBuilder();
        for (int id : selectedTagIds) {
            if (id == TAG_ID_770
                    || id == TAG_ID_771
                    || id == TAG_ID_772
                    || id == TAG_ID_773) {
                continue;
            }
            sb.append(id).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
            return sb.toString();
        }
        return sb.append("").toString();
    }

    /**
     * Unlike getSelectedTagIdsString this keeps the default ids, so their names are looked up as
     * well, and it returns an empty string rather than a fallback when nothing is selected.
     */
    private String joinTagNames(String c) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Integer id : selectedTagIds) {
            if (i != 0) {
                sb.append(c);
            }
            sb.append(tagNames.get(id));
            i++;
        }
        return sb.toString();
    }

    /**
     * Handles a successful reply. The order list and the fragments are set up before the name maps
     * are refilled, so the first fragments are built from the id strings alone, including any
     * category preselected in onCreate.
     */
    private void applyFilterCondition(@NonNull GameLabelFilterConditionInfo info) {
        this.filterCondition = info;
        updateSelectedCount();
        bindTagFilters();
        // Reads orderList.get(0) at once, so the reply must carry at least one order entry.
        setupOrderFragments();
        // Maps are cleared before refilling so ids from an earlier reply do not linger; a repeated
        // id across groups keeps the last name seen.
        categoryNames.clear();
        for (GameLabelFilterConditionInfo.CateList cate : info.cateList) {
            for (GameLabelFilterConditionInfo.CateList.AppTypes type : cate.appTypes) {
                categoryNames.put(type.type_id, type.type_name);
            }
        }
        tagNames.clear();
        for (GameLabelFilterConditionInfo.Tags tag : info.tags) {
            for (GameLabelFilterConditionInfo.Tags.TagVoInfos tagVoInfos : tag.tagVoInfos) {
                tagNames.put(tagVoInfos.tagId, tagVoInfos.tagName);
            }
        }
    }

    /**
     * Runs from onCreateView: views must be bound before layout and listeners use them, and the
     * request goes out last, behind the loading page that the handler later replaces.
     */
    private void initViews(View view) {
        setProgressVisible(false);
        bindViews(view);
        setupLayout();
        bindClickListeners();
        reportLabelView();
        showLoadingPage();
    }

    /**
     * Sets the resting look of the category button and its arrow image; the dismiss listener of
     * the category popup restores the same fill colours.
     */
    private void updateFilterBackground() {
        Drawable background;
        Drawable image;
        if (ThemeUtils.isNightMode()) {
            background = DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.parseColor("#F7F7F7"), 17);
            image = getResources().getDrawable(R.drawable.ic_cate_popup_rect_day);
        } else {
            background = DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.parseColor("#323232"), 17);
            image = getResources().getDrawable(R.drawable.ic_cate_popup_rect_night);
        }
        categoryFilterText.setBackground(background);
        labelImage.setImageDrawable(image);
    }

    /**
     * Styles the tab strip, which the pager mode uses; it runs in both modes from setupLayout.
     */
    private void setupTabStrip() {
        tabStrip.setTextSize(DisplayUtils.dpToPx(getContext(), 13));
        tabStrip.setShouldExpand(true);
        tabStrip.setSelectedTextBold(true);
        tabStrip.setDividerColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.categoryDetailDescColor));
        tabStrip.setIndicatorRoundCorner(true);
        tabStrip.setIndicatorColor(Color.parseColor("#800CC85C"));
        int indicatorHeight = DisplayUtils.dpToPx(getContext(), 6);
        tabStrip.setIndicatorHeight(indicatorHeight);
        // Offset is the strip height plus half the indicator height, e.g. a 120 px strip with an
        // 18 px indicator (6 dp at density 3) gives 129.
        tabStrip.setIndicatorOffset(tabStrip.getHeight() + indicatorHeight / 2);
        tabStrip.setDrawBackground(true);
        tabStrip.setTabBackgroundColor(Color.parseColor(ThemeUtils.isNightMode() ? "#323232" : "#FFFFFF"));
        // Keeps two pages on each side of the current one alive, so pages already built keep their
        // fragments while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Wires the category, order and single-mode category buttons; the tag buttons are wired later
     * in bindTagFilters because their titles come from the reply.
     */
    private void bindClickListeners() {
        categoryFilterText.setOnClickListener(new View.OnClickListener() {
            // Per-listener timestamp for ignoring repeat taps; it lives in this anonymous
            // listener, not in the fragment.
            private long lastClickTime = 0;

            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // Taps less than 1500 ms after the last accepted one are dropped, which keeps a
                // double tap from opening two popups.
                if (now - lastClickTime >= 1500) {
                    // The highlight is scheduled 100 ms later only when opening from the
                    // unselected state; the dismiss listener puts the resting background back and
                    // hides the image.
                    if (!categoryFilterText.isSelected()) {
                        labelImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(
                                        view.getContext(),
                                        ThemeUtils.isNightMode() ? Color.parseColor("#FFFFFF") : Color.parseColor("#3E3E3E")
                                        , 17);
                                categoryFilterText.setBackground(drawable);
                                labelImage.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }
                    // Toggles the selected flag before showing the popup; onDismiss always sets it
                    // back to false.
                    categoryFilterText.setSelected(!categoryFilterText.isSelected());
                    lastClickTime = now;
                    showCategoryPopup(containerLayout);
                    StatisticsManager.getInstance().recordEvent("resource_label_tag_choice");
                }
            }
        });

        // ViewClickUtils.bindClick wraps the listener; the order popup anchors below tagContainer.
        ViewClickUtils.bindClick(orderTypeText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderPopup();
            }
        });

        // Single-mode category button: it is marked selected with the triangle icon, and the
        // popup's dismiss listener resets it.
        ViewClickUtils.bindClick(singleGameCateFilterText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markTextViewSelected(singleGameCateFilterText);
                showCategoryPopup(tagContainer);
                StatisticsManager.getInstance().recordEvent("resource_label_tag_choice");
            }
        });
    }

    /**
     * Shows one of the two layouts: type 0 keeps the tag row and fragment container visible, other
     * types keep the category row and pager visible. The gradient overlay starts hidden and is
     * shown only while the category popup is open.
     */
    private void setupLayout() {
        updateFilterBackground();
        gradientBackground.setVisibility(View.INVISIBLE);
        if (resourceType == 0) {
            tagContainer.setVisibility(View.VISIBLE);
            singleGameFragmentContainer.setVisibility(View.VISIBLE);
            containerLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.GONE);
            singleGameFragmentContainer.setVisibility(View.GONE);
            containerLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        }
        setupTabStrip();
    }

    /**
     * Asks the repository for the filter conditions; the result arrives through callbackHandler,
     * not as a return value.
     */
    private void reportLabelView() {
        ResourceRepository.getInstance().requestGameLabelFilterCondition(requestId, resourceType);
    }

    /**
     * Badge shows the committed category count from selectedCategoryIds and is hidden at zero;
     * popup listeners set the badge from the adapter's pending count instead.
     */
    private void updateSelectedCount() {
        if (selectedCategoryIds.size() > 0) {
            selectedCountText.setVisibility(View.VISIBLE);
            selectedCountText.setText(String.valueOf(selectedCategoryIds.size()));
        } else {
            selectedCountText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds one list fragment per order entry. In type 0 they share one container and only the
     * first is shown; otherwise a pager adapter makes them on demand and the tab strip reacts to
     * page changes.
     */
    private void setupOrderFragments() {
        // The order button starts with the first order's name; showOrderPopup later finds the
        // current order by matching this text.
        orderTypeText.setText(filterCondition.orderList.get(0).name);
        if (resourceType == 0) {
            orderFragments.clear();
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setReorderingAllowed(true);
            for (int i = 0; i < CollectionUtils.sizeOf(filterCondition.orderList); i++) {
                GameLabelFilterConditionInfo.OrderList order = filterCondition.orderList.get(i);
                // A stable tag per order type lets findFragmentByTag reuse fragments the child
                // manager already holds, for example after re-creation, instead of adding
                // duplicates.
                String tag = "ResourceGameLabelFragment" + "_" + order.orderType;
                ResourceGameLabelFragment fragment;
                // A reused fragment keeps its own arguments; only newly created fragments get the
                // current id strings.
                fragment = (ResourceGameLabelFragment) fm.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = ResourceGameLabelFragment.newInstance(getSelectedCategoryIdsString(), getSelectedTagIdsString(), order.orderType, resourceType);
                    transaction.add(R.id.fl_single_game_fragment_container, fragment, tag);
                }
                orderFragments.add(fragment);
                // Only index 0 is shown and marked visible; every other order fragment is added or
                // kept hidden until selectOrder switches to it.
                if (i == 0) {
                    currentFragment = fragment;
                    fragment.setUserVisibleHint(true);
                    transaction.show(fragment);
                } else {
                    fragment.setUserVisibleHint(false);
                    transaction.hide(fragment);
                }
            }
            // commitAllowingStateLoss lets the commit go through even if the reply arrives after
            // the state was saved, instead of throwing.
            transaction.commitAllowingStateLoss();
        } else {
            // Adapter pages are built from filterCondition each time; getItem uses the id strings
            // current at creation time.
            viewPager.setAdapter(new PagerSelectedAdapter<PagerFragment>(getChildFragmentManager()) {

                @Override
                public int getCount() {
                    return filterCondition.orderList.size();
                }

                @Override
                public PagerFragment getItem(int pos) {
                    return ResourceGameLabelFragment.newInstance(
                            getSelectedCategoryIdsString(),
                            getSelectedTagIdsString(),
                            filterCondition.orderList.get(pos).orderType, resourceType);
                }

                @Override
                public CharSequence getPageTitle(int i) {
                    GameLabelFilterConditionInfo.OrderList order = filterCondition.orderList.get(i);
                    return order.name;
                }

            });
            // Only scroll-state changes matter here; page selection is handled once the pager
            // settles.
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                // Hashes both id strings the same way as selectOrder so the fragment can compare
                // them with what it last loaded.
                @Override
                public void onPageScrollStateChanged(int state) {
                    String categoryCondition = Md5Utils.md5OfString(Json.toJson(getSelectedCategoryIdsString()));
                    String tagCondition = Md5Utils.md5OfString(Json.toJson(getSelectedTagIdsString()));
                    ResourceGameLabelFragment fragment = getCurrentFragment();
                    // Nothing happens when the page already shows the current filter, so swiping
                    // between up-to-date pages neither reloads nor logs.
                    if (!fragment.isSameFilter(categoryCondition, tagCondition)) {
                        // State 0 is ViewPager's idle state: the filter is applied once scrolling
                        // stops, while during dragging or settling the stale list is only cleared.
                        if (state == 0) {
                            fragment.setFilter(0, getSelectedCategoryIdsString(), getSelectedTagIdsString());
                        } else {
                            fragment.resetList();
                        }
                        StatisticsManager.getInstance().recordEventWithValue("resource_label_select_order", filterCondition.orderList.get(viewPager.getCurrentItem()).name);
                    }
                }
            });
            tabStrip.setViewPager(viewPager);
        }
    }

    /**
     * Binds the first two tag groups to the network and size buttons; each listener captures its
     * own group, and 771 or 773 is its default entry.
     */
    private void bindTagFilters() {
        if (filterCondition != null && filterCondition.tags != null) {
            for (int i = 0; i < filterCondition.tags.size(); i++) {
                // Groups past TAG_DISPLAY_LIMIT are skipped, so their tags can never be chosen.
                if (i >= TAG_DISPLAY_LIMIT) continue;
                GameLabelFilterConditionInfo.Tags tag = filterCondition.tags.get(i);
                if (i == 0) {
                    networkText.setVisibility(View.VISIBLE);
                    networkText.setText(tag.title);
                    networkText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Returns early while either tag popup is open, so only one tag popup
                            // shows at a time.
                            if (isTagFilterSelected()) return;
                            markTextViewSelected(networkText);
                            showTagPopup(tag, networkText, TAG_ID_771);
                        }
                    });
                    continue;
                }
                if (i == 1) {
                    sizeText.setVisibility(View.VISIBLE);
                    sizeText.setText(tag.title);
                    sizeText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (isTagFilterSelected()) return;
                            markTextViewSelected(sizeText);
                            showTagPopup(tag, sizeText, TAG_ID_773);
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens the category picker below the given anchor. The adapter works on a pending selection
     * that reaches selectedCategoryIds only on confirm, and the dismiss listener restores the
     * buttons and the overlay.
     */
    private void showCategoryPopup(View view) {
        if (filterCondition == null || getContext() == null) return;
        gradientBackground.setVisibility(View.VISIBLE);
        if (ThemeUtils.isNightMode()) {
            gradientBackground.setGradientColors(Color.parseColor("#00323232"), Color.parseColor("#B3767676"));
        } else {
            gradientBackground.setGradientColors(Color.parseColor("#0D000000"), Color.parseColor("#4D000000"));
        }
        View bg = LayoutInflater.from(getContext()).inflate(R.layout.popup_resource_game_category, null);

        final Drawable lyrBackground = DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                ThemeUtils.getThemeColor(bg.getContext(), R.attr.backgroundTopicDetail), 10);
        Drawable confrimBtnSelected = DrawableUtils.createSolidDpRadiusDrawable(getContext(), Color.parseColor("#11B657"), 18);
        Drawable cancelBtnDrawable = DrawableUtils.createStrokeDrawable(ThemeUtils.getThemeColor(bg.getContext(), R.attr.splitColorFifth),
                DisplayUtils.dp(1), DisplayUtils.dp(18));

        PopupWindow popupWindow = new PopupWindow(bg, -1, -2);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ThemeUtils.getThemeColor(getContext(), R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        RecyclerView cateRecycleView = bg.findViewById(R.id.rv_flex_box_layout_label);

        ConstraintLayout constraintLayout = bg.findViewById(R.id.ctl_content_container);
        int screenHeight = DisplayUtils.screenHeight(getContext());
        // Popup content is capped at 65% of the screen height, e.g. 1300 px on a 2000 px screen.
        int popupMaxHeight = (int) (screenHeight * 0.65);
        ConstraintLayout.LayoutParams cateRecycleViewLayoutParams = (ConstraintLayout.LayoutParams) cateRecycleView.getLayoutParams();
        // The list gets that cap minus 64 dp, left for the buttons; at density 3 that is 1300 -
        // 192 = 1108 px.
        cateRecycleViewLayoutParams.matchConstraintMaxHeight = popupMaxHeight - DisplayUtils.dpToPx(getContext(), 64);

        constraintLayout.setMaxHeight(popupMaxHeight);

        constraintLayout.setBackground(lyrBackground);
        GameLabelCategoryAdapter categoryAdapter = new GameLabelCategoryAdapter(filterCondition.cateList);
        // The adapter starts from the committed ids and gets the reply's cateMostSelectCount along
        // with them.
        categoryAdapter.setSelectedIds(selectedCategoryIds, filterCondition.cateMostSelectCount);

        cateRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        cateRecycleView.setAdapter(categoryAdapter);
        TextView cancelSelectedText = bg.findViewById(R.id.tv_cancel_selected);
        cancelSelectedText.setBackground(cancelBtnDrawable);
        // Cancel clears only the adapter's pending selection and updates the badge from it; the
        // committed set is untouched, so dismissing without confirm brings the badge back to the
        // committed count in onDismiss.
        cancelSelectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearSelection the size read back is expected to be zero, which hides the
                // badge.
                categoryAdapter.clearSelection();
                Set<Integer> selectedCategories = categoryAdapter.getSelectedIds();
                if (selectedCategories.size() > 0) {
                    selectedCountText.setVisibility(View.VISIBLE);
                    selectedCountText.setText(String.valueOf(selectedCategories.size()));
                } else {
                    selectedCountText.setVisibility(View.INVISIBLE);
                }
            }
        });
        Button confirmSelectedText = bg.findViewById(R.id.bt_sure_selected);
        confirmSelectedText.setBackground(confrimBtnSelected);
        // Confirm copies the pending ids into the committed set, then reloads the current fragment
        // from scratch with them.
        confirmSelectedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<Integer> selectedCategories = categoryAdapter.getSelectedIds();
                // Cleared first so ids deselected in the popup really drop out of the committed
                // set.
                selectedCategoryIds.clear();
                selectedCategoryIds.addAll(selectedCategories);
                // Only the visible fragment is refiltered here; other order fragments catch up
                // through the isSameFilter checks when they are switched to.
                ResourceGameLabelFragment fragment = getCurrentFragment();
                fragment.resetList();
                fragment.setFilter(0, getSelectedCategoryIdsString(), getSelectedTagIdsString());
                popupWindow.dismiss();
                for (Integer category : selectedCategories) {
                    StatisticsManager.getInstance().recordEventWithValue("resource_label_select_category_id", categoryNames.get(category));
                }
            }
        });
        categoryAdapter.setOnSelectedCountChangeListener(new GameLabelCategoryAdapter.OnSelectedCountChangeListener() {
            @Override
            public void onSelectedCountChanged(int selectedCount) {
                if (selectedCount > 0) {
                    selectedCountText.setVisibility(View.VISIBLE);
                    selectedCountText.setText(String.valueOf(selectedCount));
                } else {
                    selectedCountText.setVisibility(View.INVISIBLE);
                }
            }

        });
        // Runs after confirm, after cancel-and-close and after an outside tap, so all button,
        // overlay and badge resets live here.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                gradientBackground.setVisibility(View.INVISIBLE);
                if (getContext() != null) {
                    Drawable drawable = DrawableUtils.createSolidDpRadiusDrawable(
                            getContext(),
                            ThemeUtils.isNightMode() ? Color.parseColor("#F7F7F7") : Color.parseColor("#323232"),
                            17);
                    categoryFilterText.setBackground(drawable);
                }
                categoryFilterText.setSelected(false);
                labelImage.setVisibility(View.INVISIBLE);
                resetTextViewState(singleGameCateFilterText);
                // Brings the badge back to the committed count, undoing any unconfirmed change
                // shown while the popup was open.
                updateSelectedCount();
            }
        });
        popupWindow.showAsDropDown(view);
    }

    /**
     * Undoes markTextViewSelected: clears selection, puts back the unselected triangle and the
     * theme text colour.
     */
    private void resetTextViewState(TextView textView) {
        textView.setSelected(false);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_game_tag_unselect_triangle);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable.mutate(), null);
        textView.setTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.textColorPrimaryNew));
    }

    /**
     * Lists every order type as a tag entry, highlights the one whose name matches the order
     * button, and on pick switches fragments via selectOrder.
     */
    private void showOrderPopup() {
        markTextViewSelected(orderTypeText);
        String curText = orderTypeText.getText().toString();
        List<GameLabelFilterConditionInfo.Tags.TagVoInfos> orderTypes = new ArrayList<>();
        // Stays 0 if no order name matches the button text, in which case no real order is
        // highlighted unless one has type 0.
        int id = 0;
        for (int i = 0; i < CollectionUtils.sizeOf(filterCondition.orderList); i++) {
            GameLabelFilterConditionInfo.OrderList orderItem = filterCondition.orderList.get(i);
            // Matching is by display name, so two orders with the same name leave id at the later
            // one's type.
            if (orderItem.name.equals(curText)) {
                id = orderItem.orderType;
            }
            orderTypes.add(new GameLabelFilterConditionInfo.Tags.TagVoInfos(orderItem.name, orderItem.orderType));
        }

        View bg = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tag_label, null);

        final Drawable backgroundDrawable = DrawableUtils.createSolidDpRadiusDrawable(getContext(), ThemeUtils.getThemeColor(bg.getContext(), R.attr.backgroundTopicDetail), 10);

        PopupWindow popupWindow = new PopupWindow(bg, -1, -2);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ThemeUtils.getThemeColor(getContext(), R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        RecyclerView popupTagRv;
        ConstraintLayout constraintLayout = bg.findViewById(R.id.ctl_content_container);
        popupTagRv = bg.findViewById(R.id.rv_flex_box_layout_label);
        int screenHeight = DisplayUtils.screenHeight(getContext());
        constraintLayout.setMaxHeight((int) (screenHeight * 0.7));
        popupTagRv.setBackground(backgroundDrawable);
        GameTagsAdapter tagsAdapter = new GameTagsAdapter(orderTypes);
        popupTagRv.setLayoutManager(new LinearLayoutManager(getContext()));
        popupTagRv.setAdapter(tagsAdapter);

        // A local set that shadows the field; it only marks the current order in the adapter and
        // does not touch the tag filter.
        TreeSet<Integer> selectedTagIds = new TreeSet<>();
        selectedTagIds.add(id);
        tagsAdapter.setSelectedTagIds(selectedTagIds);
        tagsAdapter.setOnTagClickListener(new GameTagsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(GameLabelFilterConditionInfo.Tags.TagVoInfos tagInfo) {
                orderTypeText.setText(tagInfo.tagName);
                selectOrder(tagInfo.tagId);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTextViewState(orderTypeText);
            }
        });
        popupWindow.showAsDropDown(tagContainer);
    }

    /**
     * Shows one tag group with a leading default entry that carries defaultTagId. A pick replaces
     * whatever id from this group was selected, then reloads the current fragment.
     */
    private void showTagPopup(GameLabelFilterConditionInfo.Tags tag, TextView textView, int defaultTagId) {
        if (getContext() == null) return;
        List<GameLabelFilterConditionInfo.Tags.TagVoInfos> tagInfos = new ArrayList<>();
        // The default entry goes first so it is always the top choice; it is recognised later by
        // its label text, not by its id.
        tagInfos.add(0, new GameLabelFilterConditionInfo.Tags.TagVoInfos("不限", defaultTagId));
        tagInfos.addAll(tag.tagVoInfos);

        View bg = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tag_label, null);

        final Drawable lyrBackground = DrawableUtils.createSolidDpRadiusDrawable(getContext(),
                ThemeUtils.getThemeColor(bg.getContext(), R.attr.backgroundTopicDetail), 10);

        PopupWindow popupWindow = new PopupWindow(bg, -1, -2);
        ColorDrawable colorDrawable = new ColorDrawable();
        colorDrawable.setColor(ThemeUtils.getThemeColor(getContext(), R.color.transparent));
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        RecyclerView tagRv;
        ConstraintLayout constraintLayout = bg.findViewById(R.id.ctl_content_container);
        tagRv = bg.findViewById(R.id.rv_flex_box_layout_label);
        int screenHeight = DisplayUtils.screenHeight(getContext());
        constraintLayout.setMaxHeight((int) (screenHeight * 0.7));
        tagRv.setBackground(lyrBackground);
        GameTagsAdapter tagsAdapter = new GameTagsAdapter(tagInfos);
        tagRv.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRv.setAdapter(tagsAdapter);

        // With no tags chosen, all four default ids are seeded so every group's default entry
        // shows as selected; getSelectedTagIdsString drops them again.
        if (selectedTagIds.isEmpty()) {
            selectedTagIds.add(TAG_ID_770);
            selectedTagIds.add(TAG_ID_771);
            selectedTagIds.add(TAG_ID_772);
            selectedTagIds.add(TAG_ID_773);
        }
        tagsAdapter.setSelectedTagIds(selectedTagIds);
        tagsAdapter.setOnTagClickListener(new GameTagsAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(GameLabelFilterConditionInfo.Tags.TagVoInfos tagInfo) {
                // A real tag shows its own name on the button, while the default entry puts back
                // the group title.
                if (!tagInfo.tagName.equals("不限")) {
                    textView.setText(tagInfo.tagName);
                } else {
                    textView.setText(tag.title);
                }
                // Resets any earlier horizontal scroll before the new text is measured.
                textView.setScrollX(0);
                // Text that wraps to more than one line is left-aligned and made to scroll
                // sideways; one-line text is centred with scrolling turned off.
                if (textView.getLineCount() > 1) {
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    textView.setHorizontallyScrolling(true);
                } else {
                    textView.setGravity(Gravity.CENTER);
                    textView.setMovementMethod(null);
                    textView.setHorizontallyScrolling(false);
                    textView.setFocusable(true);
                    textView.setClickable(true);
                }
                // Removes every id in this popup, including its default, so each group keeps one
                // selected id, e.g. {770, 771, 772, 773} with a pick of 802 in the 771 group gives
                // {770, 772, 773, 802}.
                for (GameLabelFilterConditionInfo.Tags.TagVoInfos t : tagInfos) {
                    selectedTagIds.remove(t.tagId);
                }
                // The picked id is added after the group's ids are removed.
                selectedTagIds.add(tagInfo.tagId);
                popupWindow.dismiss();
                ResourceGameLabelFragment fragment = getCurrentFragment();
                fragment.resetList();
                // Sends the new tag string, e.g. "802" from the example above, since the default
                // ids are filtered out.
                fragment.setFilter(0, getSelectedCategoryIdsString(), getSelectedTagIdsString());
                for (Integer id : selectedTagIds) {
                    StatisticsManager.getInstance().recordEventWithValue("resource_label_select_tag_id", tagNames.get(id));
                }
            }
        });

        // Resets both tag buttons because the popup does not track which one opened it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetTextViewState(networkText);
                resetTextViewState(sizeText);
            }
        });
        popupWindow.showAsDropDown(tagContainer);
    }

    /**
     * Single-container switch: shows the fragment for orderType and hides the rest, refiltering
     * the shown one only if its hashed filter differs from the current ids.
     */
    private void selectOrder(int orderType) {
        if (filterCondition == null) return;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < CollectionUtils.sizeOf(filterCondition.orderList); i++) {
            GameLabelFilterConditionInfo.OrderList order = filterCondition.orderList.get(i);
            // Relies on orderFragments having been built from the same orderList in the same order
            // by setupOrderFragments.
            ResourceGameLabelFragment fragment = orderFragments.get(i);
            if (order.orderType == orderType) {
                transaction.show(fragment);
                fragment.setUserVisibleHint(true);
                // Same hashing as the pager listener, so isSameFilter compares like with like.
                String md5CategoryCondition = Md5Utils.md5OfString(Json.toJson(getSelectedCategoryIdsString()));
                String md5TagCondition = Md5Utils.md5OfString(Json.toJson(getSelectedTagIdsString()));
                // A fragment loaded earlier with the same ids keeps its list; only a changed
                // filter resets and reloads it and records the order statistic.
                if (!fragment.isSameFilter(md5CategoryCondition, md5TagCondition)) {
                    fragment.resetList();
                    fragment.setFilter(0, getSelectedCategoryIdsString(), getSelectedTagIdsString());
                    StatisticsManager.getInstance().recordEventWithValue("resource_label_select_order", order.name);
                }
                // Updated so later filter changes from popups reach the fragment now on screen.
                currentFragment = fragment;
            } else {
                transaction.hide(fragment);
            }
        }
        // One transaction covers all show and hide calls, so the switch lands in a single commit.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Toggles the selected flag and always sets the selected triangle; the highlight colour is
     * applied only when going from unselected to selected.
     */
    private void markTextViewSelected(TextView markTextView) {
        Drawable drawable = getResources().getDrawable(R.drawable.ic_game_tag_select_triangle);
        // Checked before the toggle below, so it tests the state before this call.
        if (!markTextView.isSelected()) {
            markTextView.setTextColor(Color.parseColor("#FF11B657"));
        }
        markTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable.mutate(), null);
        markTextView.setSelected(!markTextView.isSelected());
    }

    /**
     * Looks up an order's display name by type for the child fragments; returns an empty string
     * when nothing is loaded yet or no entry matches.
     */
    @Override
    public String getOrderName(int orderType) {
        if (filterCondition != null && filterCondition.orderList != null) {
            for (GameLabelFilterConditionInfo.OrderList order : filterCondition.orderList) {
                if (orderType == order.orderType) {
                    return order.name;
                }
            }
        }
        return "";
    }

    /**
     * Tag names include the default entries' names, since joinTagNames does not skip those ids.
     */
    @Override
    public String getTagsName() {
        return joinTagNames(",");
    }

    @Override
    public String getResourceName() {
        return statKey;
    }

    /**
     * Clears both committed sets and restores the badge and tag button titles; it does not reload
     * any fragment.
     */
    @Override
    public void clearFilter() {
        selectedCategoryIds.clear();
        selectedTagIds.clear();
        updateSelectedCount();
        updateTagTexts();
    }

    /**
     * Puts the group titles back on the two tag buttons, for the groups that were bound.
     */
    private void updateTagTexts() {
        // The index order must match bindTagFilters: group 0 is networkText and group 1 is
        // sizeText.
        TextView[] textViews = new TextView[]{networkText, sizeText};
        if (filterCondition != null && filterCondition.tags != null) {
            for (int i = 0; i < filterCondition.tags.size(); i++) {
                if (i >= TAG_DISPLAY_LIMIT) continue;
                textViews[i].setText(filterCondition.tags.get(i).title);
            }
        }
    }

    /**
     * Sends the request again through the same requestId, so the reply still passes the handler's
     * id check.
     */
    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        reportLabelView();
    }

    /**
     * Gives the joined category names, or a fixed label by resource type when none are selected.
     */
    @Override
    public String getCategoryName() {
        return joinCategoryNames(",");
    }

    /**
     * Supplies the tracker made in onCreate, labelled by resource type.
     */
    @NonNull
    @Override
    public ExposureTracker getTracker() {
        return exposureTracker;
    }

    /**
     * Reads the arguments and sets up the tracker and the preselected category before
     * super.onCreate, then registers the handler so replies can arrive.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AppTypes appTypes = null;
        // Without arguments resourceType stays 0 and no category is preselected.
        if (arguments != null) {
            resourceType = arguments.getInt(PARAM_RESOURCE_TYPE, 0);
            appTypes = arguments.getParcelable(GAME_LABEL_BEAN);
        }
        exposureTracker = new ExposureTracker(resourceType == 0 ? "单机页" : "网游页");

        // A passed category becomes the only initial selection and switches statKey to the
        // per-category label.
        if (appTypes != null) {
            selectedCategoryIds.add(appTypes.type_id);
            statKey = resourceType == 0 ? "单机分类id" : "网游分类id";
        } else {
            statKey = resourceType == 0 ? "单机" : "网游";
        }
        // Registration follows state setup so a reply cannot be handled before resourceType and
        // the tracker are set.
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy; the handler must stay registered until then to
        // receive the filter reply.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_resource_game_label_container, container, false);
        initViews(root);
        return root;
    }

    /**
     * Receives filter-condition replies and reacts only to the one carrying this instance's
     * requestId.
     */
    @SuppressLint("HandlerLeak")
    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 585)
        public void onRecvGameFilter(String reqId, boolean success, GameLabelFilterConditionInfo info, String msg) {
            // Replies with another request id belong to other instances and are ignored.
            if (!requestId.equals(reqId)) return;
            if (success && info != null) {
                applyFilterCondition(info);
                showContentPage();
            } else {
                showFailedPage();
            }
        }
    };

    /**
     * Unregisters the handler so no reply is delivered after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    /**
     * Plain ascending Integer order for the two selected-id sets.
     */
    private static class IdComparator implements Comparator<Integer> {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o1.compareTo(o2);
        }
    }
}
