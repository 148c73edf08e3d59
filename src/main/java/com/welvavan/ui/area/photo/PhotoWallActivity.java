/*
 * Hosts the photo wall fragment under a title bar that has a fixed heading and a back button that
 * closes the screen.
 */
package com.welvavan.ui.area.photo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.ui.base.BaseActivity;

public class PhotoWallActivity extends BaseActivity
{
    private TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_title_bar_empty);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_game_spec);

        TextView titleView = (TextView) titleBar.findViewById(R.id.header_title);
        titleView.setText("精彩图集");
        View container = titleBar.findViewById(R.id.rl_header_back);
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        Fragment fragment = PhotoWallFragment.newInstance();
        // Runs on every onCreate, so a recreated activity replaces any restored fragment with a
        // new one; commitAllowingStateLoss lets the commit proceed even after state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
