/*
 * Shows the locally stored rings in a list through RingSelectItemAdapter. onCreate reads the
 * arguments, registers a handler with EventNotifyCenter and fills the adapter from RingInfoStore,
 * and onCreateView shows a loading layout while the store is still empty. When message 582
 * arrives, the handler reloads the adapter from the store and hides the loading layout. The
 * handler is removed in onDestroy, which pairs it with its registration in onCreate.
 */
package com.welvavan.ui.area.ring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.audio.RingInfoStore;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.ui.base.BaseThemeFragment;
import com.simple.colorful.setter.GroupThemeSetter;

public class RingLocalFragment extends BaseThemeFragment
{
    private static final String ARG_RING_LOCAL_KEY = "ARG_RING_LOCAL";

    private static final String PARAM_UNIQUE_TAG_KEY = "PARAM_UNIQUE_TAG";

    private ListView listView;
    private RelativeLayout loadingLayout;
    private RingSelectItemAdapter adapter;

    private String ringLocalArg;

    private String uniqueTag;

    /**
     * Registered for the fragment's whole lifetime, not just while its view exists, so it may run
     * before onCreateView or after onDestroyView.
     */
    private CallbackHandler callbackHandler = new CallbackHandler()
    {
        @EventNotifyCenter.MessageHandler(message = 582)
        public void onRecvRingInfo() {
            adapter.setRingInfos(RingInfoStore.getRingInfos(), true);
            // loadingLayout is null until onCreateView has run; in that case only the adapter is
            // updated.
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * param1 and param2 reach the adapter constructor as its second and third arguments.
     */
    public static RingLocalFragment newInstance(String param1, @NonNull String param2) {
        RingLocalFragment fragment = new RingLocalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RING_LOCAL_KEY, param1);
        args.putString(PARAM_UNIQUE_TAG_KEY, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder){
        super.configureTheme(builder);
        // Binds the adapter to a group setter on the list view so theme switches reach each row;
        // listView and adapter must already be set when this runs.
        GroupThemeSetter setter = new GroupThemeSetter(listView);
        setter.bindAdapter(adapter);
        builder.addSetter(setter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            ringLocalArg = getArguments().getString(ARG_RING_LOCAL_KEY);
            uniqueTag = getArguments().getString(PARAM_UNIQUE_TAG_KEY);
        }

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        // The adapter is created before any view exists, so the handler and onCreateView share one
        // instance.
        adapter = new RingSelectItemAdapter(getActivity(), ringLocalArg, uniqueTag);
        adapter.setRingInfos(RingInfoStore.getRingInfos(), true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_ring_local_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview_ring_down);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rly_loading);
        // The loading layout stays hidden when the store already holds rings.
        if (CollectionUtils.isEmptyCollection(RingInfoStore.getRingInfos())) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
