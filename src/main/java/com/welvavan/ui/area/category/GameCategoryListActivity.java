/*
 * Hosts a GameCategoryListFragment for one category, named by the intent extras. onCreate reads
 * the title and the id, installs a custom title bar whose back area finishes the activity, and
 * places a new fragment for that id into R.id.content. The id falls back to 1 when the extra is
 * absent.
 */
package com.welvavan.ui.area.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.ui.base.BaseActivity;

public class GameCategoryListActivity extends BaseActivity{

    /**
     * Intent extra keys that callers use to pass the category title and id when starting this
     * activity.
     */
    public static String TITLE_EXTRA = "CAT_TITLE";
    public static String ID_EXTRA = "CAT_ID";
    private TitleBar titleBar;

    private String categoryTitle;
    private int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_zone);
        final Intent intent = getIntent();
        this.categoryTitle = intent.getStringExtra(TITLE_EXTRA);
        this.categoryId = intent.getIntExtra(ID_EXTRA, 1);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.layout_title_game_spec);
        ((TextView)titleBar.findViewById(R.id.header_title)).setText(categoryTitle);
        titleBar.findViewById(R.id.rl_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final GameCategoryListFragment fragment = GameCategoryListFragment.newInstance(categoryId);
        // commitAllowingStateLoss lets the transaction go through even if the activity's state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment)
                .commitAllowingStateLoss();
    }
}
