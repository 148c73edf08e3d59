package com.welvavan.ui.profile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.welvavan.bbs.R;
import com.welvavan.module.profile.ProfileSpaceStyle;
import com.welvavan.ui.base.HTBaseActivity;

import java.util.ArrayList;

/**
 * Pages through space styles (EXTRA_SPACE_STYLES), one SpaceStyleDetailFragment each, opened at
 * EXTRA_SPACE_STYLE_POSITION. The style whose id is EXTRA_CURRENT_SPACE_ID is the one in use.
 */
public class SpaceStyleDetailActivity extends HTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_style_detail);
        setBackTitle("空间背景");
        dmLayout.setVisibility(View.GONE);

        final ArrayList<ProfileSpaceStyle> styles = getIntent().getParcelableArrayListExtra("EXTRA_SPACE_STYLES");
        final int currentId = getIntent().getIntExtra("EXTRA_CURRENT_SPACE_ID", 0);
        final boolean backThemeCenter = getIntent().getBooleanExtra("EXTRA_BACK_THEME_CENTER_ACTIVITY", false);
        int position = getIntent().getIntExtra("EXTRA_SPACE_STYLE_POSITION", 0);

        ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                ProfileSpaceStyle style = styles.get(index);
                return SpaceStyleDetailFragment.newInstance(style, backThemeCenter, style.id == currentId);
            }

            @Override
            public int getCount() {
                return styles == null ? 0 : styles.size();
            }
        });
        if (styles != null && position >= 0 && position < styles.size()) {
            pager.setCurrentItem(position, false);
        }
    }
}
