/*
 * Shows the game ring tab: a pull-to-refresh list with a header of four entry rows, followed by
 * three short ring lists fetched from three server URLs. loadRingLists sends the requests, and the
 * replies come back through ringCallback. That handler routes each reply by URL into
 * recommendList, hotList or newList, and hands them to the adapter only once all three are
 * non-empty. downloadCallback reacts to download and unzip events by redrawing the list, and when
 * a download finishes it applies the file according to the ring's flag. Both handlers are
 * registered in onCreate and removed in onDestroy, and the three lists are saved and restored
 * through the instance-state Bundle.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.audio.AudioPlayer;
import com.welvavan.audio.AudioSettingHelper;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.db.ResInfoMemCache;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.area.ring.BellsInfo;
import com.welvavan.module.area.ring.RingDbInfo;
import com.welvavan.module.area.ring.RingInfo;
import com.welvavan.module.area.ring.RingManager;
import com.welvavan.resource.OrderFactory;
import com.welvavan.resource.ResourcePool;
import com.welvavan.resource.ResourceState;
import com.welvavan.statistics.RingStatistics;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.ResourceRingAdapter;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.io.File;
import java.util.ArrayList;

/**
 * 资源模块-游戏-铃声
 */
public class ResourceRingFragment extends BaseThemeFragment
{

    /**
     * Pull-to-refresh wrapper around the ring ListView. Pulling calls loadRingLists again, and
     * every reply in onRecvRingInfo ends the refresh animation.
     */
    private PullToRefreshListView ringListView;
    /**
     * Stays null until onCreateView runs, which is why each event handler checks it before use.
     * The handlers are registered earlier, in onCreate.
     */
    private ResourceRingAdapter ringAdapter;

    /**
     * Header row inflated separately and added above the rings; configureTheme tints its children
     * by id.
     */
    private ViewGroup headerView;
    private RelativeLayout ringContainer;
    private RelativeLayout callContainer;
    private RelativeLayout smsContainer;
    private RelativeLayout alarmContainer;

    /**
     * Progress view shown only while a fresh load is pending. It is hidden again once all three
     * lists hold data.
     */
    private View loadingView;

    /**
     * These start empty so the reply handler can clear and fill them in place. onCreateView may
     * replace them with the restored copies.
     */
    private ArrayList<RingInfo> recommendList = new ArrayList<>();
    private ArrayList<RingInfo> hotList = new ArrayList<>();
    private ArrayList<RingInfo> newList = new ArrayList<>();

    /**
     * Used both as the request size and as the cap on each list. With 8 rings in a reply,
     * subList(0, min(5, 8)) keeps the first 5.
     */
    private final static int count = 5;

    /**
     * Bundle keys shared by onSaveInstanceState and the restore branch in onCreateView, so both
     * sides read and write the same entries.
     */
    private static final String RECOMMEND_LIST_KEY = "RECOMMEND_LIST";
    private static final String HOT_LIST_KEY = "HOT_LIST";
    private static final String NEW_LIST_KEY = "NEW_LIST";

    /**
     * Takes no arguments, so no Bundle is attached to the fragment.
     */
    public static ResourceRingFragment newInstance()
    {
        return new ResourceRingFragment();
    }

    /**
     * Subscribes both handlers before any view exists, so events can arrive while ringAdapter is
     * still null; onDestroy removes them again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, ringCallback);
        EventNotifyCenter.add(ControllerCodes.class, downloadCallback);
    }

    /**
     * Fires three independent requests, each from offset 0 for count items and tagged from_tab.
     * The replies may come back in any order because onRecvRingInfo routes them by URL, not by
     * arrival.
     */
    private void loadRingLists()
    {
        RingManager.getInstance().requestRingCatData(0, count,
                                                     ServerUrls.ringRecommendIndexUrl, "from_tab");
        RingManager.getInstance().requestRingCatData(0, count,
                                                     ServerUrls.ringHotListUrl, "from_tab");
        RingManager.getInstance().requestRingCatData(0, count,
                                                     ServerUrls.ringNewsListUrl, "from_tab");
    }

    /**
     * Clears the click and playing flags on each ring and returns a new list holding the same
     * objects, so the flags also change on the items of the input list. This keeps restored rows
     * from showing as clicked or playing.
     */
    private ArrayList<RingInfo> resetRingStates(ArrayList<RingInfo> ringInfos)
    {
        ArrayList<RingInfo> result = new ArrayList<>();

        for (RingInfo ringInfo : ringInfos)
        {
            ringInfo.everClick = false;
            ringInfo.playing = false;
            result.add(ringInfo);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(AppResources.LayoutRes2.include_resource_game_recommend,
                                         container, false);

        ringListView = (PullToRefreshListView) rootView.findViewById(AppResources.IdRes2.game_listview);
        ringListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                loadRingLists();
            }
        });

        ringAdapter = new ResourceRingAdapter(getActivity(), "from_tab");
        headerView = (ViewGroup) inflater.inflate(AppResources.LayoutRes2.item_ring_setting_titlebar,
                                                  null);
        initHeader(headerView);
        // The header is added before setAdapter because older ListView versions reject
        // addHeaderView once an adapter is set.
        ringListView.getRefreshableView().addHeaderView(headerView);
        ringListView.setAdapter(ringAdapter);

        loadingView = rootView.findViewById(AppResources.IdRes2.tv_load);
        // Hidden by default so a restored fragment shows no progress view; only the fresh-load
        // branch turns it on.
        loadingView.setVisibility(View.GONE);
        // A null Bundle means a first creation, so the data is fetched. Otherwise the lists
        // written in onSaveInstanceState are read back instead of asking the server.
        if (savedInstanceState == null)
        {
            loadRingLists();
            loadingView.setVisibility(View.VISIBLE);
        } else
        {
            recommendList = savedInstanceState.getParcelableArrayList(RECOMMEND_LIST_KEY);
            hotList = savedInstanceState.getParcelableArrayList(HOT_LIST_KEY);
            newList = savedInstanceState.getParcelableArrayList(NEW_LIST_KEY);

            // The adapter is filled only when all three restored lists are non-empty, the same
            // rule the reply handler applies.
            if (!CollectionUtils.isNullOrEmpty(recommendList) &&
                !CollectionUtils.isNullOrEmpty(hotList) &&
                !CollectionUtils.isNullOrEmpty(newList))
            {
                recommendList = resetRingStates(recommendList);
                hotList = resetRingStates(hotList);
                newList = resetRingStates(newList);
                ringAdapter.setRings(recommendList, hotList, newList, true);
            }
        }

        return rootView;
    }

    /**
     * Looks up the four header rows and gives each a click listener. The listener first sends a
     * statistics event and then opens a screen; the three lower rows pass a title and a RingSource
     * to the selection screen.
     */
    private void initHeader(View view)
    {
        ringContainer = (RelativeLayout) view.findViewById(AppResources.IdRes2.container_ring);
        callContainer = (RelativeLayout) view.findViewById(AppResources.IdRes2.container_call);
        smsContainer = (RelativeLayout) view.findViewById(AppResources.IdRes2.container_sms);
        alarmContainer = (RelativeLayout) view.findViewById(AppResources.IdRes2.container_alram);

        ringContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RingStatistics.getInstance().reportHomeEntry();
                ActivityLauncher.openRingCenter(getActivity());
            }
        });

        callContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RingStatistics.getInstance().reportLibEntry();
                ActivityLauncher
                        .openRingSelection(getActivity(), "来电铃声", RingStatistics.RingSource.CALL_SOURCE);
            }
        });

        smsContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RingStatistics.getInstance().reportCallEntry();
                ActivityLauncher.openRingSelection(getActivity(), "短信铃声", RingStatistics.RingSource.SMS_SOURCE);
            }
        });

        alarmContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RingStatistics.getInstance().reportSmsEntry();
                ActivityLauncher.openRingSelection(getActivity(), "闹钟铃声", RingStatistics.RingSource.BELL_SOURCE);
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops the shared player on every pause. Restored rows also get their playing flag
        // cleared in resetRingStates to match.
        AudioPlayer.getInstance().stop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // RingInfo is Parcelable, as putParcelableArrayList requires, so the current lists go into
        // the Bundle as they stand, including any that are only partly filled.
        outState.putParcelableArrayList(RECOMMEND_LIST_KEY, recommendList);
        outState.putParcelableArrayList(HOT_LIST_KEY, hotList);
        outState.putParcelableArrayList(NEW_LIST_KEY, newList);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Undoes the two registrations made in onCreate, one for one.
        EventNotifyCenter.remove(ringCallback);
        EventNotifyCenter.remove(downloadCallback);
    }

    /**
     * Handles ring list replies and current-ring changes. Each method is chosen by the message id
     * in its annotation.
     */
    private CallbackHandler ringCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 548)
        public void onRecvRingInfo(BellsInfo info, String url, String tag)
        {
            Logger.info(ResourceRingFragment.this, "onRecvRecommendInfo info = " + info);

            // The refresh animation is ended first so that it also stops on failed replies.
            ringListView.onRefreshComplete();
            // A failed or missing reply shows an error toast and leaves all three lists as they
            // were.
            if (ringAdapter == null || info == null || !info.isSucc())
            {
                ActivityLauncher.showToastError(getActivity(), "数据请求失败，请下拉刷新重试");
                return;
            }
            // The URL picks which list to replace, and the tag must be from_tab. A reply that
            // matches none of the three leaves every list unchanged but still reaches the check
            // below.
            if (url.equals(ServerUrls.ringRecommendIndexUrl) && tag.equals("from_tab"))
            {
                // Replacing rather than appending keeps each list at no more than count entries
                // across repeated pulls.
                if (!CollectionUtils.isNullOrEmpty(recommendList))
                    recommendList.clear();
                // Keeps at most count entries. A shorter ringlist is taken whole.
                recommendList.addAll(info.ringlist.subList(0, Math.min(count, info.ringlist.size())));
            }
            else if (url.equals(ServerUrls.ringHotListUrl) && tag.equals("from_tab"))
            {
                if (!CollectionUtils.isNullOrEmpty(hotList))
                    hotList.clear();
                hotList.addAll(info.ringlist.subList(0, Math.min(count, info.ringlist.size())));
            }
            else if (url.equals(ServerUrls.ringNewsListUrl) && tag.equals("from_tab"))
            {
                if (!CollectionUtils.isNullOrEmpty(newList))
                    newList.clear();
                newList.addAll(info.ringlist.subList(0, Math.min(count, info.ringlist.size())));
            }

            // Until all three lists have data, the loading view stays visible and the adapter
            // keeps its old content. For example, after the recommend and hot replies arrive,
            // nothing is shown until the new-list reply fills newList.
            if (!CollectionUtils.isNullOrEmpty(recommendList) &&
                    !CollectionUtils.isNullOrEmpty(hotList) &&
                    !CollectionUtils.isNullOrEmpty(newList))
            {
                loadingView.setVisibility(View.GONE);
                ringAdapter.setRings(recommendList, hotList, newList, true);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 549)
        public void onRingFavorCheck(int id)
        {
            // Marks the given id as the current ring and redraws; playCount runs the same two
            // steps.
            if (ringAdapter == null)
            {
                return;
            }
            ringAdapter.setCurrentRingId(id);
            ringAdapter.refresh();
        }

        @EventNotifyCenter.MessageHandler(message = 551)
        public void playCount(int ringID)
        {
            if (ringAdapter == null)
            {
                return;
            }
            ringAdapter.setCurrentRingId(ringID);
            ringAdapter.refresh();
        }

    };

    /**
     * Reacts to download and unzip events. Most of its handlers only redraw the list so that the
     * rows pick up their new state.
     */
    private CallbackHandler downloadCallback = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 3858)
        public void onRefresh()
        {
            if (ringAdapter != null)
                ringAdapter.notifyDataSetChanged();
        }

        @EventNotifyCenter.MessageHandler(message = 515)
        public void onOrderError(String objId)
        {
            // objId is used as the cache key, and the error toast appears only when the cached
            // entry's download URL equals that exact string.
            RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(objId);
            if (ringDbInfo == null)
                return;
            if (ringDbInfo.downUrl.equals(objId))
                ActivityLauncher.showToastError(getActivity(), "铃声下载失败!");
        }

        @EventNotifyCenter.MessageHandler(message = 518)
        public void onOrderFinish(String url)
        {
            // If the finished URL is not in the memory cache, nothing is done, not even a redraw.
            RingDbInfo ringDbInfo = ResInfoMemCache.getInstance().getRingInfoByUrl(url);
            RingInfo info;
            if (ringDbInfo != null)
            {
                info = RingDbInfo.getRingInfo(ringDbInfo);
                ResourceState state = ResourcePool.getInstance().getRingState(info);
                File f = state.getCompletedFile();
                // Success needs all three conditions: a SUCCESS state, a completed file, and that
                // file still present on disk.
                if (state.getState() == ResourceState.State.SUCCESS && f != null && f.exists())
                {
                    String ringPath = f.getAbsolutePath();
                    // The flag decides what happens to the file. 0 only shows a toast; 1, 16 and
                    // 256 hand the path to setRingtone, setSmsRing and setAlarm; 0x1000 opens the
                    // contacts screen with it. Any other flag does nothing.
                    if (info.flag == 0)
                        ActivityLauncher.showToastInfo(getActivity(), "铃声下载完成！");
                    else if (info.flag == 1)
                    {
                        AudioSettingHelper.getInstance().setRingtone(getActivity(), ringPath);
                    }
                    else if (info.flag == 16)
                    {
                        AudioSettingHelper.getInstance().setSmsRing(getActivity(), ringPath);
                    }
                    else if (info.flag == 256)
                    {
                        AudioSettingHelper.getInstance().setAlarm(getActivity(), ringPath);
                    }
                    else if (info.flag == 0x1000)
                    {
                        ActivityLauncher.openRingContacts(getActivity(), ringPath, info);
                    }
                }
                else
                {
                    // On failure, the order built from the same info is cancelled and the ring is
                    // removed from the memory cache by id.
                    Logger.error(this, "download ring error!");
                    ActivityLauncher.showToastError(getActivity(), "设置失败,请重试！");
                    Order order = OrderFactory.createRingOrder(info);
                    StreamManager.getInstance().cancelOrder(order, true);
                    ResInfoMemCache.getInstance().removeById(info.id);
                }

                // Redraws after either branch so the row shows its final state.
                if (ringAdapter != null)
                    ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String url)
        {
            if (ringAdapter != null)
            {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String url)
        {
            if (ringAdapter != null)
            {
                ringAdapter.notifyDataSetChanged();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url)
        {
            if (ringAdapter != null)
            {
                ringAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Builds two theme setters: one tints the header children by id, the other covers the list and
     * its adapter. It reads headerView and ringListView, which are assigned in onCreateView.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder tintBuilder)
    {
        super.configureTheme(tintBuilder);

        ListViewThemeSetter topSetter = new ListViewThemeSetter(headerView);
        topSetter.childImageBrightness(AppResources.IdRes2.iv1, AppResources.ColorRes.valBrightness)
                .childImageBrightness(AppResources.IdRes2.iv2, AppResources.ColorRes.valBrightness)
                .childImageBrightness(AppResources.IdRes2.iv3, AppResources.ColorRes.valBrightness)
                .childImageBrightness(AppResources.IdRes2.iv_ring_delete, AppResources.ColorRes.valBrightness)
                .childTextColor(AppResources.IdRes2.tv_1, AppResources.ColorRes.textColorRingCategory)
                .childTextColor(AppResources.IdRes2.tv_2, AppResources.ColorRes.textColorRingCategory)
                .childTextColor(AppResources.IdRes2.tv_3, AppResources.ColorRes.textColorRingCategory)
                .childTextColor(AppResources.IdRes2.tv_4, AppResources.ColorRes.textColorRingCategory)
                .childBackgroundColor(AppResources.IdRes2.view_divider, AppResources.ColorRes.normalBackgroundTertiary)
                .childBackgroundColor(AppResources.IdRes2.block_split_bottom, AppResources.ColorRes.splitColor)
                .childBackgroundColor(AppResources.IdRes2.block_split_top, AppResources.ColorRes.splitColor)
                .childBackgroundColor(AppResources.IdRes2.view_divider, AppResources.ColorRes.splitColorDim)
                .childBackgroundDrawable(AppResources.IdRes2.container_ring, AppResources.ColorRes.listSelector)
                .childBackgroundDrawable(AppResources.IdRes2.container_call, AppResources.ColorRes.listSelector)
                .childBackgroundDrawable(AppResources.IdRes2.container_sms, AppResources.ColorRes.listSelector)
                .childBackgroundDrawable(AppResources.IdRes2.container_alram, AppResources.ColorRes.listSelector);

        ListViewThemeSetter listViewThemeSetter =
                new ListViewThemeSetter(ringListView.getRefreshableView());
        listViewThemeSetter.bindAdapter(ringAdapter);

        // Both setters are added to the builder after whatever super.configureTheme has already
        // put there.
        tintBuilder.addSetter(topSetter).addSetter(listViewThemeSetter);
    }
}
