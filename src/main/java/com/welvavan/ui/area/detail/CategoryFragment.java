/*
 * Shows one game's category list in a pull-to-refresh list and opens a category's topic page on
 * tap. The game comes in the fragment arguments. On first creation the fragment asks
 * GameDetailManager for the list, and the reply arrives later through callbackHandler, which
 * stores it and refills the adapter. The loaded data and the game are saved in the instance state,
 * so a recreated fragment redraws from them without sending a new request.
 */
package com.welvavan.ui.area.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.area.GameSpecInfo;
import com.welvavan.module.area.detail.GameCategoryInfo;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.ui.base.BaseFragment;

public class CategoryFragment extends BaseFragment
{
    private PullToRefreshListView listView;
    private CategoryAdapter adapter;
    private GameCategoryInfo categoryInfo;
    private GameSpecInfo.GameSpecItemInfo specInfo;
    private static final String KEY_CATEGORY_INFO = "GAME_CATEGORY_INFO";
    private static final String KEY_CATEGORY_DATA = "GAME_CATEGORY_DATA";

    /**
     * Handles event 522 while the fragment is registered, which is from onCreate to onDestroy
     * rather than for the life of the view.
     */
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 522)
        public void onRecvCategory(GameCategoryInfo info)
        {
            Logger.info(CategoryFragment.this, "onRecvCategory info = " + info);
            // The refresh spinner stops on every reply, success or failure, but only a successful
            // reply replaces the stored data and the rows.
            listView.onRefreshComplete();
            if (adapter != null && info.isSucc())
            {
                categoryInfo = info;
                adapter.updateData(categoryInfo.categorylist, true);
            }
        }
    };

    /**
     * The game goes into the arguments bundle rather than a field, so the framework hands it back
     * when it recreates the fragment.
     */
    public static CategoryFragment newInstance(GameSpecInfo.GameSpecItemInfo info)
    {
        CategoryFragment fragment = new CategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(GameStrategyActivity.EXTRA_GAME_SPEC, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        EventNotifyCenter.add(EventCodes.class, callbackHandler);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_game_category, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.game_listview);
        adapter = new CategoryAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.getRefreshableView()
                .setSelector(getResources().getDrawable(R.drawable.bglistitem_selector_topic));

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // This is read before the saved-state branch below, which can overwrite it with the
            // copy saved in onSaveInstanceState.
            specInfo = bundle.getParcelable(GameStrategyActivity.EXTRA_GAME_SPEC);
        }

        // Without saved state this is a fresh start, so the list is requested and the spinner
        // shows until callbackHandler gets the reply. With saved state the last loaded list is
        // shown again and no request is sent.
        if (savedInstanceState == null)
        {
            if (specInfo != null)
            {
                GameDetailManager.getInstance().requestCategoryList(specInfo.id);
                listView.setRefreshing(true);
            }
        }
        else
        {
            categoryInfo = savedInstanceState.getParcelable(KEY_CATEGORY_DATA);
            specInfo = savedInstanceState.getParcelable(KEY_CATEGORY_INFO);
            if (categoryInfo != null)
            {
                adapter.updateData(categoryInfo.categorylist, true);
            }
        }

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull reloads the whole list, and the successful reply clears the rows and
                // replaces them rather than appending.
                if (specInfo != null)
                {
                    GameDetailManager.getInstance().requestCategoryList(specInfo.id);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (adapter != null)
                {
                    // the pull-to-refresh header takes list position 0
                    GameCategoryInfo.GameCategoryItemInfo itemInfo = adapter.getItemInfo(position - 1);
                    if (itemInfo != null)
                    {
                        ActivityLauncher.openCrackTopicDetail(getActivity(), itemInfo.id, itemInfo.name);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // categoryInfo stays null until the first successful reply; it is still put in the bundle,
        // and the restore path checks for null before using it.
        outState.putParcelable(KEY_CATEGORY_DATA, categoryInfo);
        outState.putParcelable(KEY_CATEGORY_INFO, specInfo);
    }
}
