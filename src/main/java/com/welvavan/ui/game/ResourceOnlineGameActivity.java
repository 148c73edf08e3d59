/*
 * Shows a titled placeholder screen for online games whose only action is a header search button
 * that opens resource search.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.simple.colorful.ThemeSetterHost;

public class ResourceOnlineGameActivity extends HTBaseLoadingActivity {

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        // Binds the header search icon to a theme attribute so it changes with the day or night
        // theme.
        builder.imageDrawable(R.id.sys_header_flright_img, R.attr.drawableTitleSearch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_place_holder);
        findViews();
    }

    private void findViews() {
        setupHeader();
    }

    private void setupHeader() {
        String title = getResources().getString(R.string.online_game);
        setBackTitle(title);
        View searchBtn = this.findViewById(R.id.sys_header_flright_img);
        // The right-hand header image is made visible before its click is wired, turning it into
        // the search entry.
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(ResourceOnlineGameActivity.this);
            }
        });
    }
}
