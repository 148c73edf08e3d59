/*
 * Reports which list items have been on screen. Each item view carries its exposure entries as a
 * view tag under R.id.zone_exposure_save, either one TencentZoneStatisticsInfo or a List of them.
 * trackListView, trackAbsListView and trackRecyclerView collect the tags of the visible children
 * and pass them to reportExposure. reportExposure drops entries this instance already sent and
 * joins the id_list values of entries sharing sence 103, 260, 201 (except event 17) or 202 into
 * one comma-separated entry per group. It then hands the result to TencentZoneExposureManager and
 * remembers the unmerged entries, so a new tracker reports everything again.
 */
package com.welvavan.tencentgame.statistics;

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
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 曝光上报辅助类，记录已上报的曝光数据
 */
public class ZoneExposureTracker {


    /**
     * Values compared with an entry's event field; in this class only EVENT_17 is read, to keep
     * event-17 entries of scene 201 out of the 201 merge.
     */
    public static final int EVENT_MINUS_1 = -1;
    public static final int EVENT_0 = 0;
    public static final int EVENT_11 = 11;
    public static final int EVENT_12 = 12;
    public static final int EVENT_13 = 13;
    public static final int EVENT_14 = 14;
    public static final int EVENT_15 = 15;
    public static final int EVENT_16 = 16;
    public static final int EVENT_17 = 17;
    public static final int EVENT_18 = 18;
    public static final int EVENT_19 = 19;
    public static final int EVENT_21 = 21;
    public static final int EVENT_22 = 22;
    public static final int EVENT_23 = 23;
    public static final int EVENT_24 = 24;
    public static final int EVENT_25 = 25;
    public static final int EVENT_26 = 26;

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;

    public static final int TYPE_608 = 608;
    public static final int TYPE_514 = 514;
    public static final int TYPE_513 = 513;

    /**
     * Values of an entry's sence field; SENCE_103, SENCE_260 and SENCE_201 select the entries the
     * merge methods join.
     */
    public static final int SENCE_1 = 1;
    public static final int SENCE_2 = 2;
    public static final int SENCE_3 = 3;
    public static final int SENCE_4 = 4;
    public static final int SENCE_201 = 201;
    public static final int SENCE_260 = 260;
    public static final int SENCE_102 = 102;
    public static final int SENCE_103 = 103;

    public static final int SOURCE_0 = 0;
    public static final int SOURCE_1 = 1;
    public static final int SOURCE_2 = 2;
    public static final int SOURCE_3 = 3;
    public static final int SOURCE_4 = 4;
    public static final int SOURCE_5 = 5;

    /**
     * SENCE_201_TYPE_202 is also matched against the sence field, by mergeScene202Ids.
     */
    public static final int SENCE_201_TYPE_201 = 201;
    public static final int SENCE_201_TYPE_202 = 202;
    public static final int SOURCE_202_EVENT_303 = 303;

    /**
     * Everything this instance has handed to the manager, each entry as it came in before any
     * merge. Later exposures equal to any of these are dropped, so each entry is reported at most
     * once per tracker.
     */
    private Set<TencentZoneStatisticsInfo> reportedInfos = new HashSet<>();

    /**
     * Scratch list reused by every reportExposure call: cleared, filled with the merged entries,
     * merged again for 201 and 202, then passed to the manager as the same list object each time.
     */
    private List<TencentZoneStatisticsInfo> pendingInfos = new ArrayList<>();


    /**
     * 合并sence 103 的id拼接
     */
    private Collection<TencentZoneStatisticsInfo> mergeScene103Ids(Collection<TencentZoneStatisticsInfo> datas) {
        // Ends as the last matching entry met while iterating, and the merged entry copies every
        // field except id_list from it; on a HashSet that order is unspecified, so which entry
        // supplies location_id, event_time and the rest is not fixed.
        TencentZoneStatisticsInfo si = null;

        StringBuilder sb = new StringBuilder();

        List<TencentZoneStatisticsInfo> sharedList = new ArrayList<>();

        for (TencentZoneStatisticsInfo info : datas) {
            if (info.sence == SENCE_103) {
                // For id_list values "a" and "b" the builder holds "a,b," and the substring below
                // cuts the trailing comma, giving "a,b".
                sb.append(info.id_list).append(",");
                sharedList.add(info);
                si = info;
            }
        }
        // With no matching entry the collection is returned untouched; this check also guarantees
        // at least one comma for the substring to drop.
        if (CollectionUtils.isNotEmptyCollection(sharedList)) {

            String id = sb.subSequence(0, sb.length() - 1).toString();

            // Originals go out before the merged entry comes in, leaving a single scene-103 entry;
            // the collection is changed in place and also returned.
            datas.removeAll(sharedList);
            sharedList.clear();

            datas.add(
                    new TencentZoneStatisticsInfo(
                            si.location_id, si.sence, si.source_sence, si.event,
                            id, si.event_time, si.status, si.type));
        }
        return datas;
    }

    /**
     * 合并sence 202 的id
     */
    private void mergeScene202Ids(List<TencentZoneStatisticsInfo> sharedList) {
        // Same join as the 103 merge, for entries whose sence is 202, done in place on the list;
        // scene202List is reused to hold the one merged entry appended at the end.
        StringBuilder scene_202_sb = new StringBuilder();
        TencentZoneStatisticsInfo si = null;
        List<TencentZoneStatisticsInfo> scene202List = new ArrayList<>();
        for (TencentZoneStatisticsInfo info : sharedList) {
            if (info.sence == SENCE_201_TYPE_202) {
                scene_202_sb.append(info.id_list).append(",");
                scene202List.add(info);
                si = info;
            }
        }
        if (CollectionUtils.isNotEmptyCollection(scene202List)) {

            String id = scene_202_sb.subSequence(0, scene_202_sb.length() - 1).toString();

            sharedList.removeAll(scene202List);
            scene202List.clear();
            scene202List.add(
                    new TencentZoneStatisticsInfo(
                            si.location_id, si.sence, si.source_sence, si.event,
                            id, si.event_time, si.status, si.type));
            sharedList.addAll(scene202List);
        }
    }

    /**
     * 合并sence 201（event 17除外）的id
     */
    private List<TencentZoneStatisticsInfo> mergeScene201Ids(List<TencentZoneStatisticsInfo> sharedList) {
        StringBuilder scene_201_sb = new StringBuilder();
        TencentZoneStatisticsInfo si = null;
        List<TencentZoneStatisticsInfo> scene201List = new ArrayList<>();
        for (TencentZoneStatisticsInfo info : sharedList) {
            // Event-17 entries of scene 201 stay separate and are left out of the joined id
            // string.
            if (info.sence == SENCE_201 && info.event != EVENT_17) {
                scene_201_sb.append(info.id_list).append(",");
                scene201List.add(info);
                si = info;
            }
        }
        if (CollectionUtils.isNotEmptyCollection(scene201List)) {

            String id = scene_201_sb.subSequence(0, scene_201_sb.length() - 1).toString();

            sharedList.removeAll(scene201List);
            scene201List.clear();

            sharedList.add(
                    new TencentZoneStatisticsInfo(
                            si.location_id, si.sence, si.source_sence, si.event,
                            id, si.event_time, si.status, si.type));
        }
        return sharedList;
    }

    /**
     * 合并sence 260 的id
     */
    private void mergeScene260Ids(Collection<TencentZoneStatisticsInfo> datas) {
        // Same join for scene 260; nothing is returned, so the caller must keep using the
        // collection it passed in.
        StringBuilder sb = new StringBuilder();
        List<TencentZoneStatisticsInfo> sharedList = new ArrayList<>();
        TencentZoneStatisticsInfo si = null;

        for (TencentZoneStatisticsInfo info : datas) {
            if (info.sence == SENCE_260) {
                sb.append(info.id_list).append(",");
                sharedList.add(info);
                si = info;
            }
        }

        if (CollectionUtils.isNotEmptyCollection(sharedList)) {
            String id = sb.subSequence(0, sb.length() - 1).toString();

            datas.removeAll(sharedList);
            sharedList.clear();

            datas.add(new TencentZoneStatisticsInfo(
                    si.location_id, si.sence, si.source_sence, si.event,
                    id, si.event_time, si.status, si.type));
        }
    }

    @Nullable
    private List<TencentZoneStatisticsInfo> getExposureInfos(View childView) {
        // Null only when the view has no tag under this key; a tag of another type yields an empty
        // list.
        Object object = childView.getTag(R.id.zone_exposure_save);
        return object != null ? toExposureList(object) : null;
    }

    private List<TencentZoneStatisticsInfo> toExposureList(@NonNull Object object) {
        Preconditions.checkNotNull(object);
        List<TencentZoneStatisticsInfo> result = new ArrayList<>();
        // A List tag is copied without checking its element types; a tag that is neither a single
        // entry nor a List gives an empty result.
        if (object instanceof TencentZoneStatisticsInfo) {
            result.add((TencentZoneStatisticsInfo) object);
        } else if (object instanceof List) {
            List sources = (List) object;
            if (CollectionUtils.isNotEmptyCollection(sources)) {
                result.addAll(sources);
            }
        }
        return result;
    }

    /**
     * 在ListView布局完成后上报可见项的曝光
     *
     * @param listView ListView
     */
    public void trackListView(@NonNull final ListView listView) {
        Preconditions.checkNotNull(listView);
        // Posting defers the scan until the queued layout has run; before the first layout the
        // list has no children to read.
        listView.post(new Runnable() {
            @Override
            public void run() {
                trackAbsListView(listView);
            }
        });
    }

    /**
     * 合并、去掉已上报的数据后上报
     *
     * @param datas 上报数据
     */
    public void reportExposure(@Nullable List<TencentZoneStatisticsInfo> datas) {
        // Null or empty input sends nothing and records nothing.
        if (CollectionUtils.isEmptyCollection(datas)) {
            return;
        }
        // The HashSet also collapses equal entries within one batch, so the same tag on several
        // visible views is sent once.
        Collection<TencentZoneStatisticsInfo> exposures = new HashSet<>(datas);

        // Filtering against reportedInfos runs before the 103 and 260 merges, so each id is
        // matched on its own, whatever other ids a merge would join it with.
        exposures.removeAll(reportedInfos);//去掉已经上报的数据
        // Snapshot before merging; this is what reportedInfos stores after sending.
        List<TencentZoneStatisticsInfo> unmerged = new ArrayList<>(exposures);

        exposures = mergeScene103Ids(exposures);//sence 103合并多个id
        mergeScene260Ids(exposures);//sence 260合并多个id

        // Empty when every entry was already reported; then nothing is sent and pendingInfos keeps
        // the previous batch.
        if (CollectionUtils.isNotEmptyCollection(exposures)) {
            pendingInfos.clear();
            pendingInfos.addAll(exposures);

            // The 201 merge returns the same list, which the 202 merge then changes in place.
            mergeScene202Ids(mergeScene201Ids(pendingInfos)); // sence 201 202合并多个id

            TencentZoneExposureManager.getInstance().addExposures(pendingInfos);
            // What gets recorded is the set before any merge. Later batches are therefore
            // filtered per individual entry.
            reportedInfos.addAll(unmerged);
        }
    }

    /**
     * 曝光上报
     */
    public void trackAbsListView(@NonNull AbsListView absListView) {
        // AbsListView child indexes start at the first visible position, so for start 5 and end 8
        // children 0 to 3 are read.
        int start = absListView.getFirstVisiblePosition();
        int end = absListView.getLastVisiblePosition();

        List<TencentZoneStatisticsInfo> exposureInfos = new ArrayList<>();
        for (int trackPosition = start; trackPosition <= end; trackPosition++) {
            final View childView = absListView.getChildAt(trackPosition - start);
            if (childView != null) {
                List<TencentZoneStatisticsInfo> infos = getExposureInfos(childView);
                if (CollectionUtils.isNotEmptyCollection(infos)) {
                    exposureInfos.addAll(infos);
                }
            }
        }
        reportExposure(exposureInfos);
    }

    /**
     * 曝光上报
     */
    public void trackRecyclerView(@NonNull RecyclerView.LayoutManager layoutManager) {
        Preconditions.checkNotNull(layoutManager);
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // Other layout managers are ignored without reporting. With no items both calls return
            // -1, nothing is found and nothing is reported.
            int start = linearLayoutManager.findFirstVisibleItemPosition();
            int end = linearLayoutManager.findLastVisibleItemPosition();
            List<TencentZoneStatisticsInfo> exposureInfos = new ArrayList<>();
            for (int trackPosition = start; trackPosition <= end; trackPosition++) {
                View childView = layoutManager.findViewByPosition(trackPosition);
                if (childView != null) {
                    List<TencentZoneStatisticsInfo> infos = getExposureInfos(childView);
                    if (CollectionUtils.isNotEmptyCollection(infos)) {
                        exposureInfos.addAll(infos);
                    }
                }
            }
            reportExposure(exposureInfos);
        }
    }
}
