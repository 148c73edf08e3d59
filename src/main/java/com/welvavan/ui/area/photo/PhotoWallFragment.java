/*
 * Shows a paged photo wall in a pull-to-refresh list. On creation the first page is requested,
 * unless a saved copy of the wall data can be restored from the bundle. Pulling down asks for
 * offset 0 again, and scrolling asks for the next page while the last response reports more.
 * Responses come back through the handler registered in onCreate and removed in onDestroy, which
 * either replaces or extends the shared photoWallInfo and pushes its folder list to the adapter.
 * onSaveInstanceState writes that same field into the bundle, so a recreated view can show it
 * without a new request.
 */
package com.welvavan.ui.area.photo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.notification.EventNotifyCenter.MessageHandler;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.photo.PhotoManager;
import com.welvavan.module.area.photo.PhotoWallInfo;
import com.welvavan.ui.base.BaseFragment;
import com.welvavan.utils.ScrollLoadHelper;

public class PhotoWallFragment extends BaseFragment
{
    /**
     * Number of items asked for per request; the response handler also compares a page's start
     * offset against it to choose between replacing and appending.
     */
    private final static int PAGE_SIZE = 24;
    private final static String PHOTO_DATA_KEY = "photo_data";

    private PullToRefreshListView pullRefreshList;
    /**
     * Wall data gathered so far; null until the first successful response or a restore, and read
     * by the load-more listener for its offset and its more count.
     */
    private PhotoWallInfo photoWallInfo;
    private ScrollLoadHelper scrollPager;

    private PhotoWallAdapter adapter;

    public static PhotoWallFragment newInstance()
    {
        PhotoWallFragment fragment = new PhotoWallFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life until onDestroy, so the handler keeps receiving
        // responses while the view is torn down and recreated.
        EventNotifyCenter.add(com.welvavan.module.EventCodes.class, photoWallCallback);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(photoWallCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_special_zone_1, container, false);

        pullRefreshList = (PullToRefreshListView) view.findViewById(R.id.listview);
        pullRefreshList.getRefreshableView().setSelector(
                new ColorDrawable(getResources().getColor(R.color.transparent)));

        adapter = new PhotoWallAdapter(getActivity());
        pullRefreshList.setAdapter(adapter);

        // A fresh start requests offset 0; after recreation the parcelled wall is shown at once,
        // and only a null parcel, which is written when nothing had loaded, leads to a new
        // request.
        if (savedInstanceState == null)
            PhotoManager.getInstance().requestPhotoWall(0, PAGE_SIZE);
        else
        {
            photoWallInfo = savedInstanceState.getParcelable(PHOTO_DATA_KEY);
            if (photoWallInfo != null)
                adapter.updateItems(photoWallInfo.folderlist, true);
            else
                PhotoManager.getInstance().requestPhotoWall(0, PAGE_SIZE);
        }

        // A pull-down restarts paging from offset 0.
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                PhotoManager.getInstance().requestPhotoWall(0, PAGE_SIZE);
            }
        });

        scrollPager = new ScrollLoadHelper(pullRefreshList.getRefreshableView());
        scrollPager.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                int nextStart = 0;
                if (photoWallInfo != null)
                    nextStart = photoWallInfo.start;

                PhotoManager.getInstance().requestPhotoWall(photoWallInfo.start, PAGE_SIZE);
            }

            @Override
            public boolean hasMore()
            {
                // With no data loaded there is nothing to page from, so the helper is reset and no
                // further load is reported.
                if (photoWallInfo == null)
                {
                    scrollPager.reset();
                    return false;
                }

                // The more count of the last stored response decides paging; zero or a negative
                // value stops loading.
                return photoWallInfo.more > 0;
            }
        });

        pullRefreshList.setOnScrollListener(scrollPager);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The stored wall may be null here, and onCreateView handles that case by requesting
        // again.
        outState.putParcelable(PHOTO_DATA_KEY, photoWallInfo);
    }

    private CallbackHandler photoWallCallback = new CallbackHandler()
    {
        @SuppressWarnings("unused")
        @MessageHandler(message = 530)
        public void onRecvPhotoWall(PhotoWallInfo info)
        {
            Logger.info(PhotoWallFragment.this, "onRecvPhotoWall info = " + info);

            // The refresh indicator is stopped for every response, success or failure, so a
            // pull-down never keeps spinning.
            pullRefreshList.onRefreshComplete();

            // On success the scroll helper is reset; a failed response, or one arriving before the
            // adapter exists, is reported to it through showLoadError instead.
            if (adapter != null && info.isSucc())
            {
                scrollPager.reset();

                // Pages after the first are appended to the loaded data
                if (info.start > PAGE_SIZE)
                {
                    photoWallInfo.start = info.start;
                    photoWallInfo.more = info.more;
                    photoWallInfo.folderlist.addAll(info.folderlist);
                }
                else
                    photoWallInfo = info;

                // Both branches hand the whole stored list to the adapter, the same way the
                // restore path does.
                adapter.updateItems(photoWallInfo.folderlist, true);
            }
            else
                scrollPager.showLoadError();
        }
    };
}
