/*
 * Hosts one special zone's detail screen. It reads title, id, description and an open target from
 * the launching Intent, puts a back layout into the title bar, and picks one of four fragment
 * classes by zone id. The chosen fragment gets the open target, title and description, and
 * replaces whatever is in the content container.
 */
package com.welvavan.ui.area.spec;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.AppResources;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.ui.base.BaseActivity;

/**
 * 专区详情
 *
 */
public class SpecialZoneActivity extends BaseActivity {

    public static String EXTRA_TITLE = "zone_title";
    public static String EXTRA_ID = "zone_id";
    public static String EXTRA_DESC = "zone_desc";
    public static String EXTRA_TARGET = "open_target";
    private String zoneTitle;
    private String zoneDesc;
    private int zoneId;
    private TitleBar titleBar;
    private int openTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes2.activity_special_zone);
        Intent intent = getIntent();
        zoneTitle = intent.getStringExtra(EXTRA_TITLE);
        // A missing or unknown id falls back to 1, the first layout.
        zoneId = intent.getIntExtra(EXTRA_ID, 1);
        // Defaults to 0, and it is passed as each fragment's first newInstance argument;
        // SpecialZoneFourFragment stores that argument as the id it sends with every request.
        openTarget = intent.getIntExtra(EXTRA_TARGET, 0);
        zoneDesc = intent.getStringExtra(EXTRA_DESC);

        titleBar = (TitleBar) findViewById(AppResources.IdRes2.title_bar);
        titleBar.setLeftLayout(AppResources.LayoutRes2.layout_title_game_spec);
        TextView titleDesc = (TextView) titleBar.findViewById(AppResources.IdRes2.header_title);
        // Looked up inside the title bar after setLeftLayout, so it comes from the layout that
        // call installs.
        View layoutBack = titleBar.findViewById(AppResources.IdRes2.rl_header_back);
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Fragment fragment = null;
        switch (zoneId) {
            // Default shares the case 1 branch, so an id outside 1 to 4 still gets a fragment, and
            // fragment is never null at the commit.
            default:
            case 1:
                fragment = SpecialZoneOneFragment.newInstance(openTarget, zoneTitle, zoneDesc);
                break;
            case 2:
                fragment = SpecialZoneTwoFragment.newInstance(openTarget, zoneTitle, zoneDesc);
                break;
            case 3:
                fragment = SpecialZoneThreeFragment.newInstance(openTarget, zoneTitle, zoneDesc);
                break;
            case 4:
                fragment = SpecialZoneFourFragment.newInstance(openTarget, zoneTitle, zoneDesc);
                break;
        }
        // The commit still goes ahead if state has already been saved, and on recreation it
        // replaces the restored fragment with a new one.
        getSupportFragmentManager().beginTransaction()
                .replace(AppResources.IdRes2.content, fragment).commitAllowingStateLoss();
    }


}
