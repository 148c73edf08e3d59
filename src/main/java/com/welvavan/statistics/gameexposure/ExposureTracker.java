/*
 * Collects exposure records for one page and forwards only those this tracker has not yet seen to
 * ExposureCollector. Item views carry their records as a view tag under
 * R.id.game_exposure_save_data, either one ExposureInfo or a List of them; the report methods read
 * the tags of the currently visible rows of a ListView or a LinearLayoutManager-based RecyclerView
 * and pass them through reportInfos. reportInfos stamps each record with this tracker's page path,
 * drops negative app ids, and checks the exposedInfos set so an item scrolled back into view is
 * not reported twice.
 */
package com.welvavan.statistics.gameexposure;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExposureTracker {

    /**
     * Fixed page path strings that callers may pass to the constructor.
     */
    public static final String PAGE_HOME = "首页";
    public static final String PAGE_SINGLE_GAME = "单机页";
    public static final String PAGE_ONLINE_GAME = "网游页";
    public static final String PAGE_TOOL = "工具页";
    public static final String PAGE_RANKING = "排行榜页";
    public static final String PAGE_SEARCH = "搜索页";
    public static final String PAGE_BT_SEARCH = "BT搜索页";
    public static final String PAGE_APP_DETAIL = "应用详情页";
    public static final String PAGE_DSP_APP_DETAIL = "DSP应用详情页";
    public static final String PAGE_TOPIC_DETAIL = "专题详情页";
    public static final String PAGE_TAG_DETAIL = "标签详情页";
    public static final String PAGE_SPACE_GAME_FAVORITE = "空间-游戏收藏";
    public static final String PAGE_SPACE_GAME_COMMENT = "空间-游戏评论";
    public static final String PAGE_TENCENT_ZONE = "腾讯专区页";
    public static final String PAGE_BT_ONLINE_GAME = "BT网游";
    public static final String PAGE_TOOL_NEWEST = "工具最新上架";
    public static final String PAGE_TOOL_APP_COLLECTION = "工具应用集";
    public static final String PAGE_TOOL_RANKING = "工具排行榜";
    public static final String PAGE_BT_ENTRY_NORMAL_GAME_LIST = "BT金刚位常规游戏列表页";
    public static final String PAGE_BT_ENTRY_ACTIVITY_GAME_LIST = "BT金刚位活动游戏列表页";
    public static final String PAGE_BT_HOT_CATEGORY_GAME_LIST = "BT热门分类游戏列表页";
    public static final String PAGE_BT_TAG_GAME_LIST = "BT标签游戏列表页";
    public static final String PAGE_BT_RANKING_GAME_LIST = "BT排行榜游戏列表页";
    public static final String PAGE_BT_TODAY_FIRST_RELEASE_GAME_LIST = "BT今日首发游戏列表页";

    private String pagePath;

    /**
     * Every record already forwarded by this tracker; it only grows, so each app id and page pair
     * is reported once per tracker.
     */
    private Set<ExposureInfo> exposedInfos = new HashSet<>();

    public ExposureTracker(@NonNull String pagePath) {
        Preconditions.checkNotNull(pagePath);
        this.pagePath = pagePath;
    }

    @Nullable
    private List<ExposureInfo> getSavedInfos(View itemView) {
        Object data = itemView.getTag(R.id.game_exposure_save_data);
        if (data != null) {
            return toInfoList(data);
        }
        return null;
    }

    /**
     * Tag values of any other type give an empty list; list elements are copied without type
     * checks.
     */
    private List<ExposureInfo> toInfoList(@NonNull Object data) {
        Preconditions.checkNotNull(data);
        List<ExposureInfo> list = new ArrayList<>();
        if (data instanceof ExposureInfo) {
            list.add((ExposureInfo) data);
        } else if (data instanceof List) {
            List listData = (List) data;
            if (CollectionUtils.isNotEmptyCollection(listData)) {
                list.addAll(listData);
            }
        }
        return list;
    }

    public void checkListView(@NonNull final ListView listView) {
        Preconditions.checkNotNull(listView);

        // The read runs 60 ms later on the view's message queue, so visible positions are taken
        // after that delay rather than at call time.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportListViewItems(listView);
            }
        }, 60);
    }

    public void checkRecyclerView(@NonNull final RecyclerView recyclerView) {
        Preconditions.checkNotNull(recyclerView);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportLayoutItems(recyclerView.getLayoutManager());
            }
        }, 60);
    }

    public void reportInfo(@Nullable ExposureInfo info) {
        // Negative app ids are treated as not reportable and ignored.
        if (info != null && info.appid >= 0) {
            List<ExposureInfo> infoList = new ArrayList<>();
            infoList.add(info);
            reportInfos(infoList);
        }
    }

    public void reportInfos(@Nullable List<ExposureInfo> infos) {
        if (CollectionUtils.isEmptyCollection(infos)) {
            return;
        }

        List<ExposureInfo> validInfos = new ArrayList<>();

        for (ExposureInfo info : infos) {
            if (info.appid >= 0) {
                // Overwrites the caller's record in place, so equality against exposedInfos is
                // judged with this page's path.
                info.pagePath = pagePath;
                validInfos.add(info);
            }
        }

        // Example: records for ids 7, 7 and -1 with id 7 already exposed: -1 was dropped above,
        // the set collapses the two 7s into one, removeAll empties it, and nothing is sent.
        Set<ExposureInfo> newInfos = new HashSet<>(validInfos);
        newInfos.removeAll(exposedInfos);
        if (CollectionUtils.isNotEmptyCollection(newInfos)) {
            for (ExposureInfo info : newInfos) {
                info.pagePath = pagePath;
            }
            // The collector appends these to its pending list; remembering them afterwards keeps
            // later reports from repeating them.
            ExposureCollector.getInstance().addInfos(newInfos);
            exposedInfos.addAll(newInfos);
        }
    }

    public void reportListViewItems(AbsListView listView) {
        int start = listView.getFirstVisiblePosition();
        int finish = listView.getLastVisiblePosition();

        List<ExposureInfo> infos = new ArrayList<>();
        for (int i = start; i <= finish; i++) {
            // Child indices count from the first visible row: if rows 10 to 14 are visible, child
            // 0 is row 10.
            View v = listView.getChildAt(i - start);
            if (v == null) {
                continue;
            }

            List<ExposureInfo> saved = getSavedInfos(v);

            if (CollectionUtils.isNotEmptyCollection(saved)) {
                infos.addAll(saved);
            }
        }

        reportInfos(infos);
    }

    public void reportLayoutItems(@NonNull RecyclerView.LayoutManager lm) {
        Preconditions.checkNotNull(lm);

        // Other layout managers are ignored; GridLayoutManager extends LinearLayoutManager and is
        // handled here.
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int startIndex = llm.findFirstVisibleItemPosition();
            int finishIndex = llm.findLastVisibleItemPosition();

            List<ExposureInfo> infos = new ArrayList<>();
            for (int i = startIndex; i <= finishIndex; i++) {
                // Positions here are adapter positions, so the view is looked up through the
                // layout manager instead of by child index.
                View v = lm.findViewByPosition(i);
                if (v == null) {
                    continue;
                }

                List<ExposureInfo> saved = getSavedInfos(v);

                if (CollectionUtils.isNotEmptyCollection(saved)) {
                    infos.addAll(saved);
                }
            }

            reportInfos(infos);
        }
    }
}
