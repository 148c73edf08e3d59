/*
 * Backs a ListView on the game home page, turning HomeGameItem records into nine kinds of rows
 * chosen by each item's flag. setData fills sourceItems, then rebuildDisplayItems copies them into
 * displayItems and inserts flag-4 divider items between groups. The ListView callbacks getCount,
 * getItem and getItemViewType read displayItems. getView dispatches on the flag to one builder per
 * row kind; each builder reuses convertView through a holder kept in its tag, binds data and click
 * handlers, and hides the row's split line when the next row is a divider. Nested-list rows
 * publish exposure records of their attached children in a view tag, and applyTheme runs last once
 * enableItemTheme has been called.
 */
package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.DSPGameListActivity;
import com.welvavan.cooperationproducer.ZhangXinGameListActivity;
import com.welvavan.cooperationproducer.adapter.HomeDSPGameAdapter;
import com.welvavan.cooperationproducer.adapter.HomeZhangXinGameAdapter;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.HomeDSPLabelItem;
import com.welvavan.cooperationproducer.data.HomeZhangXinLabelItem;
import com.welvavan.data.game.HomeDigestItem;
import com.welvavan.data.game.HomeGameItem;
import com.welvavan.data.game.HomeLabelItem;
import com.welvavan.data.game.HomeSubjectItem;
import com.welvavan.data.game.book.AppBookInfo;
import com.welvavan.data.news.NewsDetailParameter;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.home.HomeModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureInfo;
import com.welvavan.statistics.gameexposure.ExposureRecyclerViewScrollListener;
import com.welvavan.statistics.gameexposure.GameExposureManager;
import com.welvavan.tencentgame.adapter.TenZoneHomeLabelAdapter;
import com.welvavan.tencentgame.data.HomeTenCentItem;
import com.welvavan.tencentgame.statistics.TencentExposureManager;
import com.welvavan.tencentgame.statistics.TencentExposureRecyclerViewScrollListener;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsInfo;
import com.welvavan.tencentgame.statistics.TencentZoneStatisticsReporter;
import com.welvavan.ui.itemadapter.HomeLabelAdapter;
import com.welvavan.wechatgame.HomeWechatGameItem;
import com.welvavan.wechatgame.WechatGameHomeLabelAdapter;
import com.welvavan.wechatgame.WechatGamePageActivity;
import com.welvavan.widget.progressbar.StateProgressBar;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 游戏 》 首页 》 适配器
 */
public class HomeResourceAdapter extends AbstractGameDownloadItemAdapter implements GroupThemeable  {
    private static final String TAG = "HomeResourceAdapter";

    /**
     * Items exactly as handed to setData, in order and without dividers; they accumulate across
     * calls unless clear is true.
     */
    private List<HomeGameItem> sourceItems = new ArrayList<>();
    /**
     * What the ListView actually sees: sourceItems plus synthetic flag-4 divider items, so every
     * adapter position indexes this list, not sourceItems.
     */
    private List<HomeGameItem> displayItems = new ArrayList<>();
    /**
     * Once set by enableItemTheme it is never reset here; while false, applyTheme returns at once.
     */
    private boolean themeEnabled = false;
    /**
     * Read only when a row is bound, so a manager set later affects only rows bound afterwards;
     * when null, nested-list rows get no exposure scroll listener.
     */
    @Nullable
    private GameExposureManager exposureManager;
    /**
     * Used only by getTencentZoneView rows, in place of exposureManager; like it, it is read at
     * bind time and may be null.
     */
    @Nullable
    private TencentExposureManager tencentExposureManager;

    /**
     * Same as the two-argument constructor with an empty page start code.
     */
    public HomeResourceAdapter(Activity context){
        this(context, "");
    }
    public HomeResourceAdapter(Activity context, String pageStartCode) {
        super(context, pageStartCode);
    }

    /**
     * 开启列表项的主题设置
     * @param type 未使用
     */
    public void enableItemTheme(int type) {
        // Only flips the flag without notifying, so already-displayed rows pick up the theme the
        // next time getView runs for them.
        this.themeEnabled = true;
    }

    /**
     * 设置首页数据
     * @param data 数据源
     * @param clear true，清空原来数据
     */
    public void setData(List<HomeGameItem> data, boolean clear) {
        // With clear false the new items are appended after the old ones, so two calls of 10 items
        // each leave 20 source items.
        if (clear) {
            sourceItems.clear();
        }

        // Null or empty data adds nothing, but the display list is still rebuilt and observers
        // notified, so setData(null, true) empties the list.
        if (CollectionUtils.isNotEmpty(data)) {
            this.sourceItems.addAll(data);
        }
        // The rebuild has to come before the notify, because the ListView callbacks read
        // displayItems rather than sourceItems.
        rebuildDisplayItems();

        notifyDataSetChanged();
    }

    @Override
    public void refreshAppBookStatus() {
        // Walks every displayed row, dividers and section rows included; only flag-0 rows carry
        // game_info, so the others are skipped.
        for (int i = 0; i < getCount(); ++i) {
            HomeGameItem gameItem = getItem(i);
            if (gameItem.flag == 0) {
                GameInfo gameInfo = gameItem.game_info;
                AppBookInfo appBookInfo = gameInfo.appBook;

                // Only games whose book info exists and reports canAppBook trigger a request; the
                // request goes to HomeModule, and this method neither waits for nor applies any
                // result.
                if (appBookInfo != null && appBookInfo.canAppBook()) {
                    HomeModule.getInstance().requestAppBookStatus(gameInfo.appid);
                }
            }
        }
    }

    @Override
    public void updateBookStatus(long appId, int bookStatus) {
        for (int i = 0; i < getCount(); ++i) {
            HomeGameItem gameItem = getItem(i);
            if (gameItem.flag == 0) {
                GameInfo gameInfo = gameItem.game_info;
                if (gameInfo.appid == appId) {
                    // The row's book info is updated in place, and one notifyDataSetChanged then
                    // redraws the whole list.
                    gameInfo.appBook.setUserBookStatus(bookStatus);
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * 在不同分组之间插入分割线
     */
    private void rebuildDisplayItems() {
        // Cleared every time, so the result depends only on sourceItems; fresh divider objects are
        // created on each rebuild.
        this.displayItems.clear();

        HomeGameItem previousGameItem = null;
        for (HomeGameItem currentGameItem : this.sourceItems) {
            // The first item never gets a divider before it and none is added after the last item.
            // For groups A, A, B the display list becomes A, A, divider, B, which is four rows.
            // HomeGameItem.isDifferentGroup decides what counts as a group change.
            if (previousGameItem != null) {
                //需要添加分割线
                if (previousGameItem.isDifferentGroup(currentGameItem)) {
                    // The divider carries only its flag; getSplitView reads nothing from the item.
                    HomeGameItem splitGameItem = new HomeGameItem();
                    splitGameItem.flag = 4;
                    this.displayItems.add(splitGameItem);
                }
            }

            this.displayItems.add(currentGameItem);
            previousGameItem = currentGameItem;
        }
    }

    /**
     * 刷新可见游戏项的游戏状态
     * @param listView 游戏List列表
     */
    public void refreshVisibleGameItems(@Nullable ListView listView) {
        // A null list is ignored.
        if (listView == null) {
            return;
        }

        // ListView positions count header views first, so adapter positions start headerViewCount
        // places later.
        int headerViewCount = listView.getHeaderViewsCount();
        int firstVisiblePositionInList = listView.getFirstVisiblePosition();
        int lastVisiblePositionInList = listView.getLastVisiblePosition();
        // 转化为数据里的范围
        int firstVisiblePositionInData = Math.max(firstVisiblePositionInList, headerViewCount);
        int lastVisiblePositionInData = lastVisiblePositionInList;

        for (int itemPositionInData = firstVisiblePositionInData; itemPositionInData <= lastVisiblePositionInData; ++itemPositionInData) {
            // getChildAt expects an index relative to the first visible child, hence the
            // subtraction.
            View itemView = listView.getChildAt(itemPositionInData - firstVisiblePositionInList);
            int itemPositionInList = itemPositionInData - headerViewCount;
            // The bounds check keeps footer positions past the data out. Only game rows (type 0)
            // whose view holds a ViewHolder tag are rebound.
            if (itemPositionInList < getCount()
                && getItemViewType(itemPositionInList) == 0
                && itemView.getTag() instanceof ViewHolder) {
                // Passing the existing child as convertView rebinds it in place without inflating;
                // the returned view is not needed.
                getView(itemPositionInList, itemView, listView);
            }
        }
    }

    public void setExposureManager(GameExposureManager listener) {
        this.exposureManager = listener;
    }

    public void setTencentExposureManager(TencentExposureManager listener) {
        this.tencentExposureManager = listener;
    }

    @Override
    public HomeGameItem getItem(int position) {
        // Positions index displayItems, dividers included.
        return this.displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever items are added or removed above it.
        return position;
    }

    @Override
    public int getCount() {
        return this.displayItems.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every flag value 0 to 8 that getItemViewType can return, since the ListView
        // recycles views separately per type.
        return 9;
    }

    @Override
    public int getItemViewType(int position) {
        // An item's flag doubles as its view type, so recycled convertViews always come from rows
        // of the same flag.
        return this.displayItems.get(position).flag;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final HomeGameItem item = getItem(position);
        View view = null;
        final int type = getItemViewType(position);
        switch (type) {
            case 0:
                view = getGameView(convertView, item.game_info, position);
                break;
            case 1:
                view = getLabelView(convertView, item.label_game, position);
                break;
            case 2:
                view = getSubjectView(convertView, item.subject, position);
                break;
            case 3:
                view = getDigestView(convertView, item.boutique, position);
                break;
            case 4:
                view = getSplitView(convertView);
                break;
            case 5:
                view = getTencentZoneView(convertView, item.tencent_label, position);
                break;
            case 6:
                view = getWechatGameView(convertView, item.wxgame_label, position);
                break;
            case 7:
                view = getDSPLabelView(convertView, item.dsp_label, position);
                break;
            case 8:
                view = getZhangXinLabelView(convertView, item.zx_label, position);
                break;
            // Any other flag gets a fresh untagged TextView on every call, so nothing is reused
            // and applyTheme finds no holder for it.
            default:
                TextView textView = new TextView(activity);
                textView.setText("不支持该类型");
                view = textView;
                break;
        }

        // Runs for every returned view and does nothing unless themeEnabled is set.
        applyTheme(view);
        return view;
    }

    /**
     * 普通游戏项
     * @param convertView 上个游戏项的View
     * @param gameInfo 游戏信息
     * @param position 游戏项下标
     * @return 游戏项的View
     */
    private View getGameView(View convertView, @NonNull GameInfo gameInfo, int position) {
        GameItemViewHolder temp = null;
        // Views are looked up only when inflating; later binds reuse the holder stored as the
        // view's tag.
        if (convertView == null) {
            temp = new GameItemViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_home_game_new, null);

            temp.rankLayout = (RelativeLayout) convertView.findViewById(R.id.appRankLayout);
            temp.rankText = (TextView) convertView.findViewById(R.id.apprank);
            temp.titleText = (TextView) convertView.findViewById(R.id.nick);
            temp.qualityTag = (TextView) convertView.findViewById(R.id.tv_movie_clear);
            temp.gameIcon = (PaintView) convertView.findViewById(R.id.avatar);
            temp.actionButton = (Button) convertView.findViewById(R.id.btn_download);
            temp.progressBar = (StateProgressBar) convertView.findViewById(R.id.ProgressDown);
            temp.statusText = (TextView) convertView.findViewById(R.id.TextviewHint);
            temp.downloadSizeText = (TextView) convertView.findViewById(R.id.TextviewProgress);
            temp.percentText = (TextView) convertView.findViewById(R.id.tv_percent);
            temp.infoText = (TextView) convertView.findViewById(R.id.TextviewSize);
            temp.categoryText = (TextView) convertView.findViewById(R.id.TextviewCategory);
            temp.descText = (TextView) convertView.findViewById(R.id.TextviewShortDesc);
            temp.contentLayout = convertView;
            temp.hotTag = convertView.findViewById(R.id.iv_crack_badge);
            // The rank views and the smart-download tip are hidden once, at inflation, not on each
            // bind.
            temp.rankLayout.setVisibility(View.GONE);
            temp.rankText.setVisibility(View.GONE);
            temp.smartDownloadLayout = (TextView) convertView.findViewById(R.id.tv_wifi_down_smart_tip);
            temp.smartDownloadLayout.setVisibility(View.GONE);
            temp.descriptionPanel = convertView.findViewById(R.id.cl_description_container);
            temp.progressPanel = convertView.findViewById(R.id.RlyDownProgress);
            temp.splitItem = convertView.findViewById(R.id.split_item);
            temp.englishNameText = (TextView) convertView.findViewById(R.id.tv_english_name);

            convertView.setTag(temp);
        } else
            temp = (GameItemViewHolder) convertView.getTag();

        // Rebuilt on every bind so a recycled row reports the game it now shows. It is stored
        // under its own tag key, apart from the holder tag.
        ExposureInfo info = new ExposureInfo(gameInfo.appid, gameInfo.getAppTitle());
        convertView.setTag(R.id.game_exposure_save_data, info);

        // The inherited bindItem fills the holder from gameInfo, using this adapter's showRank
        // setting.
        bindItem(temp, gameInfo, position, showRank);
        updateSplitVisibility(temp.splitItem, position);

        return convertView;
    }

    /**
     * 榜单标签
     * @param convertView 上个榜单标签的View
     * @param labelGame 包含榜单标签的信息和榜单列表
     * @param position 榜单标签的下标
     * @return 榜单标签的View
     */
    private View getLabelView(View convertView, @NonNull HomeLabelItem labelGame, int position) {
        // Shared builder pattern for flag-1 rows: the layout, holder and nested HomeLabelAdapter
        // are created together once, and the adapter is kept in the RecyclerView's tag so the
        // reuse branch can read it back.
        LabelHolder temp = null;
        HomeLabelAdapter adapter = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_label, null);

            temp = new LabelHolder(convertView);
            adapter = new HomeLabelAdapter(activity);
            temp.rv_labels.setAdapter(adapter);
            temp.rv_labels.setTag(adapter);

            convertView.setTag(temp);
        } else {
            temp = (LabelHolder) convertView.getTag();
            adapter = (HomeLabelAdapter) temp.rv_labels.getTag();
        }

        temp.tvTitle.setText(labelGame.title);
        temp.tvTitle.getPaint().setFakeBoldText(true);

        // The listener is replaced on each bind so a recycled row opens the list for its current
        // labelGame, not the one it showed before.
        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startLabelGameList(activity, labelGame.id, labelGame.title);

                // The click also sends a statistics event carrying the label's title and id.
                Properties properties = StatisticsManager.createProperties("home_label_more_click");
                properties.put("title", labelGame.title);
                properties.put("label_id", String.valueOf(labelGame.id));
                StatisticsManager.getInstance().sendProperties(properties);
            }
        });

        // A fresh list on each bind; the attach listener fills it and the row's tag exposes it, so
        // it always holds the exposure info of the nested children attached right now.
        final List<ExposureInfo> itemInfos = new ArrayList<>();
        // The previous bind's listener is removed first; otherwise a recycled row would keep
        // adding listeners, each still filling an older list.
        if (temp.attachListener != null) {
            temp.rv_labels.removeOnChildAttachStateChangeListener(temp.attachListener);
        }
        temp.attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.add((ExposureInfo) tmp);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.remove(((ExposureInfo) tmp));
                }
            }
        };
        temp.rv_labels.addOnChildAttachStateChangeListener(temp.attachListener);

        GameExposureManager manager = exposureManager;
        // setOnScrollListener replaces any earlier scroll listener, so each bind leaves exactly
        // one exposure listener on the nested list.
        if (manager != null) {
            temp.rv_labels.setOnScrollListener(new ExposureRecyclerViewScrollListener(manager));
        }
        // On these rows the exposure tag holds a List of ExposureInfo, while on game rows the same
        // key holds a single ExposureInfo.
        convertView.setTag(R.id.game_exposure_save_data, itemInfos);

        // New data is handed over after the attach listener is in place, so children laid out for
        // it are recorded in the new list.
        adapter.updateApps(labelGame.app_list, labelGame.title, true);

        // Hides this row's split line when the next display row is a divider.
        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * DSP榜单
     * @param convertView 上个榜单标签的View
     * @param dspLabelItem 包含DSP榜单标签的信息和榜单列表
     * @param position 榜单标签的下标
     * @return DSP榜单标签的View
     */
    private View getDSPLabelView(View convertView, @NonNull HomeDSPLabelItem dspLabelItem, int position) {
        // Flag-7 rows reuse the label layout and LabelHolder but set up no attach or exposure
        // listeners.
        LabelHolder temp = null;
        HomeDSPGameAdapter adapter = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_label, null);

            temp = new LabelHolder(convertView);
            adapter = new HomeDSPGameAdapter(activity);

            temp.rv_labels.setAdapter(adapter);
            temp.rv_labels.setTag(adapter);

            convertView.setTag(temp);
        } else {
            temp = (LabelHolder) convertView.getTag();
            adapter = (HomeDSPGameAdapter) temp.rv_labels.getTag();
        }

        temp.tvTitle.setText(dspLabelItem.title);
        temp.tvTitle.getPaint().setFakeBoldText(true);

        //DSP榜单点击响应，跳转到DSP榜单列表
        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene type passed is the integer value of the PAGE_HOME constant.
                DSPGameListActivity.start(activity, dspLabelItem.title, CooperationGameProducerManager.DSPGameSceneType.PAGE_HOME.getValue());
            }
        });

        //DSP榜单游戏列表
        DSPGameListInfo dspGameListInfo = dspLabelItem.info;
        // When info is null, replaceGames is skipped, so a recycled row keeps whatever games its
        // adapter last held.
        if (dspGameListInfo != null) {
            adapter.replaceGames(dspGameListInfo.bidList, true);
        }

        //分割线
        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * 掌心手游的榜单
     * @param convertView 上个榜单标签的View
     * @param dspLabelItem 包含掌心手游榜单标签的信息和榜单列表
     * @param position 榜单标签的下标
     * @return 掌心手游榜单标签的View
     */
    private View getZhangXinLabelView(View convertView, @NonNull HomeZhangXinLabelItem dspLabelItem, int position) {
        // Flag-8 rows mirror getLabelView: same layout and holder, the same exposure tracking, and
        // a HomeZhangXinGameAdapter in place of HomeLabelAdapter.
        LabelHolder temp = null;
        HomeZhangXinGameAdapter adapter = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_label, null);

            temp = new LabelHolder(convertView);
            adapter = new HomeZhangXinGameAdapter(activity);

            temp.rv_labels.setAdapter(adapter);
            temp.rv_labels.setTag(adapter);

            convertView.setTag(temp);
        } else {
            temp = (LabelHolder) convertView.getTag();
            adapter = (HomeZhangXinGameAdapter) temp.rv_labels.getTag();
        }

        temp.tvTitle.setText(dspLabelItem.title);
        temp.tvTitle.getPaint().setFakeBoldText(true);

        //掌心手游榜单点击响应，跳转到掌心手游榜单列表
        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying into a new ArrayList hands the activity a non-null list even when
                // app_list is null or empty; in that case it gets an empty list.
                ArrayList<GameInfo> allList = new ArrayList<>();
                if (CollectionUtils.isNotEmpty(dspLabelItem.app_list)) {
                    allList.addAll(dspLabelItem.app_list);
                }

                ZhangXinGameListActivity.start(activity, dspLabelItem.title, allList);
            }
        });

        //掌心手游游戏列表
        final List<ExposureInfo> itemInfos = new ArrayList<>();
        if (temp.attachListener != null) {
            temp.rv_labels.removeOnChildAttachStateChangeListener(temp.attachListener);
        }
        temp.attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.add((ExposureInfo) tmp);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.remove(((ExposureInfo) tmp));
                }
            }
        };
        temp.rv_labels.addOnChildAttachStateChangeListener(temp.attachListener);

        GameExposureManager manager = exposureManager;
        if (manager != null) {
            temp.rv_labels.setOnScrollListener(new ExposureRecyclerViewScrollListener(manager));
        }

        convertView.setTag(R.id.game_exposure_save_data, itemInfos);

        // As in getLabelView, the games are replaced only after the attach listener has been
        // registered.
        adapter.replaceGames(dspLabelItem.app_list, dspLabelItem.title, true);

        //分割线
        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * 游戏分割线
     * @param convertView 上个分割线View
     * @return 分割线的View
     */
    private View getSplitView(View convertView) {
        // Divider rows have no holder, so applyTheme skips them; the background color is read from
        // the current theme attribute on every bind instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_split, null);
        }

        convertView.setBackgroundColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.splitColorDim));

        return convertView;
    }

    /**
     * 专题
     * @param convertView 上个专题View
     * @param info 包含专题信息
     * @param position 专题下标
     * @return 专题的View
     */
    private View getSubjectView(View convertView, @NonNull HomeSubjectItem info, int position) {
        SubjectHolder temp = null;
        // Flag-2 rows use a SubjectHolder with no nested list.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_subject, null);
            temp = new SubjectHolder(convertView);
            convertView.setTag(temp);
        } else {
            temp = (SubjectHolder) convertView.getTag();
        }

        // Only the title's style is set here; its text is not taken from info.
        temp.tvTitle.getPaint().setFakeBoldText(true);

        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button opens the game topic list with a fixed source string and sends
                // its own statistics event.
                UIHelper.startTopicList(activity, TopicType.GAME.value, "首页-列表-更多");
                Properties properties = StatisticsManager.createProperties("home_topic_more");
                StatisticsManager.getInstance().sendProperties(properties);
            }
        });

        // The cover is loaded with an 8 dp corner radius and a landscape placeholder while it
        // loads.
        temp.pvCover.setImageUri(UriUtils.toUri(info.cover)).setRadius(DisplayUtils.dipToPx(activity, 8)).setPlaceholderResId(R.drawable.place_holder_normal_landscape).loadImage();
        temp.pvCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the cover opens this subject's topic detail by id and title.
                UIHelper.startTopicDetail(activity, info.id, info.title, TopicType.GAME, "首页-列表");
            }
        });

        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * 腾讯专区
     * @param convertView 上个腾讯专区View
     * @param tenCent 包含腾讯专区信息
     * @param position 腾讯专区下标
     * @return 腾讯专区View
     */
    private View getTencentZoneView(View convertView, HomeTenCentItem tenCent, int position) {
        // Flag-5 rows use their own layout, holder and TenZoneHomeLabelAdapter, and track two
        // kinds of exposure records from their nested children.
        TencentZoneHolder temp = null;
        TenZoneHomeLabelAdapter adapter = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_tencent_zone, null);

            temp = new TencentZoneHolder(convertView);
            adapter = new TenZoneHomeLabelAdapter(activity);

            temp.rvTenZoneList.setAdapter(adapter);
            temp.rvTenZoneList.setTag(adapter);

            convertView.setTag(temp);
        } else {
            temp = (TencentZoneHolder) convertView.getTag();
            adapter = (TenZoneHomeLabelAdapter) temp.rvTenZoneList.getTag();
        }

        temp.tvTitle.setText(tenCent.title);
        temp.tvTitle.getPaint().setFakeBoldText(true);

        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sends a statistics record built from fixed arguments before opening
                // the zone; it differs from the record seeded below only in its fourth argument, 2
                // instead of 1, and its timestamp.
                TencentZoneStatisticsInfo statisticsInfo = new TencentZoneStatisticsInfo(1, 303, 0, 2, "", System.currentTimeMillis(), 0, 0);
                TencentZoneStatisticsReporter.getInstance().report(statisticsInfo);

                UIHelper.startTencentZone(activity);
            }
        });

        // Two parallel lists: zone statistics records that children keep under zone_exposure_save,
        // and game exposure infos under game_exposure_save_data.
        final List<TencentZoneStatisticsInfo> statisticsInfoList = new ArrayList<>();
        final List<ExposureInfo> itemInfos = new ArrayList<>();
        if (temp.attachListener != null) {
            temp.rvTenZoneList.removeOnChildAttachStateChangeListener(temp.attachListener);
        }
        // Each attaching or detaching child is checked for both tag keys independently, so one
        // child can feed both lists.
        temp.attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.zone_exposure_save);
                if (tmp instanceof TencentZoneStatisticsInfo) {
                    statisticsInfoList.add((TencentZoneStatisticsInfo) tmp);
                }

                tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.add((ExposureInfo) tmp);
                }

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                Object tmp = view.getTag(R.id.zone_exposure_save);
                if (tmp instanceof TencentZoneStatisticsInfo) {
                    statisticsInfoList.remove(tmp);
                }

                tmp = view.getTag(R.id.game_exposure_save_data);
                if (tmp instanceof ExposureInfo) {
                    itemInfos.remove(tmp);
                }
            }
        };
        temp.rvTenZoneList.addOnChildAttachStateChangeListener(temp.attachListener);

        // This row kind reports through tencentExposureManager; exposureManager is not used here.
        TencentExposureManager manager = tencentExposureManager;
        if (manager != null) {
            temp.rvTenZoneList.setOnScrollListener(new TencentExposureRecyclerViewScrollListener(manager));
        }

        // Besides the child records, the list gets one record for the row itself, stamped with the
        // bind time.
        statisticsInfoList.add(new TencentZoneStatisticsInfo(1, 303, 0, 1, "", System.currentTimeMillis(), 0, 0));
        // Both lists are published on the row under their separate keys so the scroll listeners
        // can read them.
        convertView.setTag(R.id.zone_exposure_save, statisticsInfoList);

        convertView.setTag(R.id.game_exposure_save_data, itemInfos);

        // The new items are passed after the listener is registered, so children attached for them
        // are recorded.
        adapter.updateItems(tenCent.app_list, true);

        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * 精品推荐
     * @param convertView 上个精品推荐View
     * @param digest 包含精品推荐信息
     * @param position 精品推荐下标
     * @return 精品推荐View
     */
    private View getDigestView(View convertView, @NonNull HomeDigestItem digest, int position) {
        // Flag-3 rows use a DigestHolder with no nested list.
        DigestHolder temp = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_digest, null);

            temp = new DigestHolder(convertView);
            convertView.setTag(temp);
        } else {
            temp = (DigestHolder) convertView.getTag();
        }

        // As for subject rows, only the section heading's style is set; its text is not taken from
        // digest.
        temp.tvDigestTitle.getPaint().setFakeBoldText(true);

        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String recommendResource = "首页-列表-更多";
                // The more button opens the digest list and sends both a plain event and a
                // properties event.
                UIHelper.startDigestList(activity, recommendResource);
                StatisticsManager.getInstance().sendEvent("home_digest_button_click");
                Properties properties = StatisticsManager.createProperties("home_digest_more");
                StatisticsManager.getInstance().sendProperties(properties);
            }
        });

        // The cover gets the same 8 dp radius as subject rows but a digest-specific placeholder.
        temp.pvCover.setImageUri(UriUtils.toUri(digest.cover)).setRadius(DisplayUtils.dipToPx(activity, 8)).setPlaceholderResId(R.drawable.placeholder_home_digest).loadImage();
        temp.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The news detail request carries the digest id together with the statistics page
                // name and path.
                NewsDetailParameter.NewsDetailParameterBuilder builder = NewsDetailParameter.NewsDetailParameterBuilder.create()
                .setNewsId(digest.id)
                .setDownloadStatisticPage("page_news_detail")
                .setDownloadStatisticPagepath("首页-列表");

                UIHelper.startNewsDetail(activity, builder.build());

                StatisticsManager.getInstance().sendEvent("click_digest_page_news_item_detail");
            }
        });

        // The digest's own title is shown in the content text, not in the section heading.
        temp.tvContent.setText(digest.title);
        temp.tvContent.getPaint().setFakeBoldText(true);
        updateSplitVisibility(temp.split, position);

        return convertView;
    }

    /**
     * 微信小游戏
     * @param convertView 上个微信小游戏View
     * @param wechat 包含微信小游戏信息
     * @param position 微信小游戏下标
     * @return 微信小游戏View
     */
    private View getWechatGameView(View convertView, HomeWechatGameItem wechat, int position) {
        // Flag-6 rows have their own layout and holder. Unlike the other section builders, this
        // one does not call updateSplitVisibility, so its split view keeps whatever visibility the
        // layout gives it.
        WechatGameHolder temp = null;
        WechatGameHomeLabelAdapter adapter = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_wechat_game, null);

            temp = new WechatGameHolder(convertView);
            adapter = new WechatGameHomeLabelAdapter(activity);

            temp.rv_labels.setAdapter(adapter);
            temp.rv_labels.setTag(adapter);

            convertView.setTag(temp);
        } else {
            temp = (WechatGameHolder) convertView.getTag();
            adapter = (WechatGameHomeLabelAdapter) temp.rv_labels.getTag();
        }

        temp.tvTitle.setText(wechat.title);
        temp.tvTitle.getPaint().setFakeBoldText(true);

        temp.viewMoreClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button passes the item's navigator value straight to
                // WechatGamePageActivity.start.
                WechatGamePageActivity.start(activity, wechat.navigator);
            }
        });

        // The report source is set again on every bind because a recycled row may last have shown
        // an item of another type.
        adapter.setReportSource(wechat.type);
        adapter.setEntries(wechat.app_list, true);

        return convertView;
    }

    /**
     * 下一项为分组分割线时隐藏当前分割线，否则显示分割线
     * @param lineView 分割线
     * @param currPosition 当前的位置
     */
    private void updateSplitVisibility(View lineView, int currPosition) {
        // Example: if row 3 is followed by a divider at row 4, row 3's line is hidden, so the two
        // separators do not stack. The last row has no next item, so its line stays visible.
        int nextPosition = currPosition + 1;
        if (((nextPosition < getCount()) && getItem(nextPosition).flag == 4)) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 给视图设置主题
     * @param convertView 视图
     */
    private void applyTheme(View convertView) {
        // Does nothing until enableItemTheme has been called.
        if (!themeEnabled) {
            return;
        }
        if (convertView == null) {
            return;
        }

        // Each holder type creates its GroupThemeSetter lazily on the row root, populates it once
        // and keeps it in the holder, while apply runs on every bind. Divider rows and fallback
        // text rows have no matching tag and are skipped; the cast assumes every inflated root is
        // a ViewGroup.
        GroupThemeSetter themeSetter = null;
        Object tag = convertView.getTag();
        if (tag != null) {
            if (tag instanceof GameItemViewHolder) {
                GameItemViewHolder temp = (GameItemViewHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            } else if (tag instanceof LabelHolder) {
                LabelHolder temp = (LabelHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            } else if (tag instanceof SubjectHolder) {
                SubjectHolder temp = (SubjectHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            } else if (tag instanceof DigestHolder) {
                DigestHolder temp = (DigestHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            } else if (tag instanceof TencentZoneHolder) {
                TencentZoneHolder temp = (TencentZoneHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            } else if (tag instanceof WechatGameHolder) {
                WechatGameHolder temp = (WechatGameHolder) tag;
                if (temp.themeSetter == null) {
                    temp.themeSetter = new GroupThemeSetter((ViewGroup) convertView);
                    populateSetter(temp.themeSetter);
                }
                themeSetter = temp.themeSetter;
            }

            if (themeSetter != null) {
                // The setter is applied with the activity's current theme and a second argument of
                // 0.
                themeSetter.apply(activity.getTheme(), 0);
            }
        }
    }

    /**
     * 初始化设置主题
     * @param skin 主题
     */
    @Override
    public void populateSetter(GroupThemeSetter skin) {
        // Every holder's setter receives this same mapping, so it lists child ids from all the row
        // layouts: game row, label title, subject, digest, zone and topic rows, and the split
        // views.
        skin.childBackgroundDrawable(R.id.ly_game, R.attr.listSelector)
        .childBrightness(R.id.avatar, R.attr.valBrightness)
        .childBrightness(R.id.iv_crack_badge, R.attr.valBrightness)
        .childTextColor(R.id.nick, R.attr.textColorSixthNew)
        .childBackgroundColor(R.id.split_item, R.attr.splitColor)
        .childTextColor(R.id.tv_label_title, R.attr.homeGameLabelTitle)
        .childTextColor(R.id.tv_english_name, R.attr.textColorSixthNew)
        .childTextColor(R.id.tv_subject_title, R.attr.homeGameLabelTitle)
        .childBrightness(R.id.pv_cover, R.attr.valBrightness)
        .childTextColor(R.id.tv_digest_title, R.attr.homeGameLabelTitle)
        .childTextColor(R.id.tv_ten_zone, R.attr.homeGameLabelTitle)
        .childTextColor(R.id.tv_content, R.attr.homeGameLabelTitle)
        .childTextColor(R.id.tv_topic_title, R.attr.homeGameLabelTitle)
        .childTextColor(R.id.tv_topic_more, R.attr.normalPrimaryGreen)
        .childBackgroundColor(R.id.wechat_game_split_item, R.attr.splitColorDim)
        .childBackgroundColor(R.id.home_split, R.attr.splitColorDim);
    }

    /**
     * 精品推荐
     */
    private static class DigestHolder {
        /**
         * The views are looked up once, when the holder is built at inflation.
         */
        public DigestHolder(View root) {
            container = root.findViewById(R.id.container);
            tvDigestTitle = (TextView) root.findViewById(R.id.tv_digest_title);
            viewMoreClick = root.findViewById(R.id.view_more_click);
            pvCover = (PaintView) root.findViewById(R.id.pv_cover);
            tvContent = (TextView) root.findViewById(R.id.tv_content);
            split = root.findViewById(R.id.split_item);
        }

        /**
         * Stays null until applyTheme first themes this row, and is reused after that.
         */
        GroupThemeSetter themeSetter;
        View container;
        TextView tvDigestTitle;
        View viewMoreClick;
        PaintView pvCover;
        TextView tvContent;
        View split;
    }

    /**
     * 腾讯专区
     */
    private static class TencentZoneHolder {
        /**
         * Looks up the title, more button, nested list and split line once at inflation.
         */
        public TencentZoneHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_ten_zone);
            viewMoreClick = root.findViewById(R.id.view_more_click);
            rvTenZoneList = (RecyclerView) root.findViewById(R.id.rv_ten_zone);
            split = root.findViewById(R.id.split_item);
        }

        final TextView tvTitle;
        final View viewMoreClick;
        final RecyclerView rvTenZoneList;
        final View split;
        GroupThemeSetter themeSetter;
        /**
         * The listener added by the latest bind, kept so the next bind can remove it before adding
         * its own.
         */
        RecyclerView.OnChildAttachStateChangeListener attachListener;
    }

    /**
     * DSP榜单、掌心手游榜单、榜单
     */
    private static class LabelHolder {
        /**
         * Shared by flag-1, flag-7 and flag-8 rows because all three inflate item_home_label.
         */
        public LabelHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_label_title);
            viewMoreClick = root.findViewById(R.id.view_more_click);
            rv_labels = (RecyclerView) root.findViewById(R.id.rv_labels);
            split = root.findViewById(R.id.split_item);
        }

        TextView tvTitle;
        View viewMoreClick;
        RecyclerView rv_labels;
        View split;
        GroupThemeSetter themeSetter;
        /**
         * Set by getLabelView and getZhangXinLabelView so a rebind can remove the previous
         * listener; getDSPLabelView never sets it.
         */
        RecyclerView.OnChildAttachStateChangeListener attachListener;
    }

    /**
     * 专题
     */
    private static class SubjectHolder {
        /**
         * Looks up the title, more button, cover and split line once at inflation.
         */
        public SubjectHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_subject_title);
            viewMoreClick = root.findViewById(R.id.view_more_click);
            pvCover = (PaintView) root.findViewById(R.id.pv_cover);
            split = root.findViewById(R.id.split_item);
        }

        TextView tvTitle;
        View viewMoreClick;
        PaintView pvCover;
        View split;
        GroupThemeSetter themeSetter;
    }

    /**
     * 微信小游戏
     */
    private static class WechatGameHolder {
        /**
         * Uses different ids from the other holders: the title is tv_topic_title, the more button
         * is tv_topic_more and the split line is wechat_game_split_item, and populateSetter themes
         * these ids separately.
         */
        public WechatGameHolder(View root) {
            tvTitle = (TextView) root.findViewById(R.id.tv_topic_title);
            viewMoreClick = root.findViewById(R.id.tv_topic_more);
            rv_labels = (RecyclerView) root.findViewById(R.id.rv_game_list);
            split = root.findViewById(R.id.wechat_game_split_item);
        }

        final TextView tvTitle;
        final View viewMoreClick;
        final RecyclerView rv_labels;
        final View split;
        GroupThemeSetter themeSetter;
    }


}
