/*
 * Lets the user edit a list of place names that arrives in the BEEN_LOCATION intent extra. The
 * places are shown as tags in a FlowTagLayout, and tapping a tag removes it. The add button opens
 * the city search screen, whose choice comes back as event 1292 and is appended after duplicate
 * and size checks. onSaveInstanceState keeps the list across recreation, and onDestroy broadcasts
 * the final list as event 1293.
 */
package com.welvavan.ui.profile.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.edit.BeenPlaceAdapter;
import com.welvavan.widget.profile.FlowTagLayout;
import com.simple.colorful.ThemeSetterHost;

import java.util.ArrayList;

public class BeenPlaceActivity extends HTBaseActivity {

    /**
     * The same key is used for the incoming intent extra and for the saved instance state bundle,
     * so onCreate reads either source under one name.
     */
    public static final String EXTRA_BEEN_LOCATION = "BEEN_LOCATION";
    public final int maxPlaces = 8;
    private final String tag = "BeenPlaceActivity";

    private Context context;

    private BeenPlaceAdapter adapter;

    private TextView emptyTipView;
    private FlowTagLayout flowLayout;

    private ArrayList<String> places;

    /**
     * Shows the count in the title, e.g. three places give 去过的地方( 3 ), and shows the empty tip
     * only when the list has no entries.
     */
    private void updateCountTitle() {
        setBackTitle("去过的地方( " + places.size() + " )");
        emptyTipView.setVisibility(CollectionUtils.isEmptyCollection(places) ? View.VISIBLE : View.GONE);
    }

    private void setupAdapter() {
        adapter = new BeenPlaceAdapter(context);
        adapter.setOnItemClickListener(new BeenPlaceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String item) {
                // Both the adapter and the backing list are updated so that the tags on screen
                // match the list that is saved or broadcast. remove(item) drops the first equal
                // name, and onRecvAddCity refuses names already present.
                adapter.removeItem(position);
                places.remove(item);
                updateCountTitle();
            }
        });
        flowLayout.setMode(0);
        flowLayout.setAdapter(adapter);
        // The title and empty tip are refreshed after the initial data is set, so they match a
        // list taken from the intent or from saved state.
        adapter.setData(places, true);
        updateCountTitle();
    }

    private void setupTitleBar() {
        // dmLayout, msgLayout, backButton and rightButton come from the base activity; the two
        // layouts are hidden and the right button becomes the add button.
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("click_been_places_edit_back");
                finish();
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("添加");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.openBeenPlaceSearch(context);
                StatisticsManager.getInstance().logEvent("click_been_places_edit_add");
            }
        });
    }

    private void findViews() {
        flowLayout = (FlowTagLayout) findViewById(R.id.flow_layout);
        emptyTipView = (TextView) findViewById(R.id.tv_no_resource_tip);
    }

    @Override
    protected void onThemeStyleChanged(int mode) {
        super.onThemeStyleChanged(mode);
        // adapter stays null until setupAdapter runs at the end of onCreate.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder host) {
        super.initThemeBuilder(host);
        host.setTextColor(R.id.tv_no_resource_tip, android.R.attr.textColorTertiary).compoundDrawable(R.id.tv_no_resource_tip, R.attr.ic_been_place_empty, 0);
    }

    @Override
    public void onBackPressed() {
        // Logs the same event as the title bar back button, so both exits are counted alike.
        StatisticsManager.getInstance().logEvent("click_been_places_edit_back");
        finish();
    }

    private CallbackHandler callbackHandler = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1292)
        public void onRecvAddCity(boolean succ, String name) {
            // A failed result changes nothing and only refreshes the title. When the list already
            // holds maxPlaces names, the tip is shown and the method returns without refreshing
            // the title.
            if (succ) {
                if (places.contains(name)) {
                    UIHelper.showTip(context, "该城市已添加过");
                } else {
                    if (places.size() == maxPlaces) {
                        UIHelper.showTip(context, "最多可以添加" + maxPlaces + "个地方");
                        return;
                    } else {
                        places.add(name);
                        adapter.setData(places, true);
                    }
                }
            }
            updateCountTitle();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_been_place);
        context = this;
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        // A fresh start reads the intent extra and a recreation reads the saved bundle; a missing
        // list in either case becomes an empty one.
        if (savedInstanceState == null) {
            places = getIntent().getStringArrayListExtra(EXTRA_BEEN_LOCATION);
        } else {
            places = savedInstanceState.getStringArrayList(EXTRA_BEEN_LOCATION);
        }
        if (places == null) {
            places = new ArrayList<>();
        }
        // findViews must run before setupAdapter, which uses flowLayout and emptyTipView.
        setupTitleBar();
        findViews();
        setupAdapter();
    }

    @Override
    protected void onDestroy() {
        // Broadcasting here hands the edited list on however the screen is closed.
        EventNotifyCenter.notifyEvent(StatusCodes.class, 1293, places);
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_BEEN_LOCATION, places);
    }
}
