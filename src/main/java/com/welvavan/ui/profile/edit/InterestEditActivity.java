/*
 * Activity for editing the interests of one category, chosen by the launching intent. onCreate
 * reads a title and a category code from the intent extras, looks up the list view and hides the
 * download layout. It also sets up the title bar with that title and an add button, whose click
 * opens the profile item search screen with a hint picked from the category code.
 */
package com.welvavan.ui.profile.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseLoadingActivity;

public class InterestEditActivity extends HTBaseLoadingActivity {

    public static final String TITLE = "title";
    public static final String TYPE = "type";

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_GAME = 0;
    public static final int TYPE_MOVIE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_BOOK = 3;

    private View readyDownloadLayout;

    private ListView interestListView;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_edit);

        String title = getIntent().getStringExtra(TITLE);
        // When the TYPE extra is missing, mType gets TYPE_DEFAULT, which has the same value 0 as
        // TYPE_GAME, so getSearchHint later returns the game hint.
        mType = getIntent().getIntExtra(TYPE, TYPE_DEFAULT);
        setupTitleBar(title);
        interestListView = (ListView)findViewById(R.id.interest_list);
        initList();

        readyDownloadLayout = findViewById(R.id.rly_readyDownload);
        readyDownloadLayout.setVisibility(View.GONE);
    }

    private void initList() {

    }

    /**
     * Hides the left and header image buttons and shows the right button with the add label.
     * Clicking it passes the hint for the current category, together with 0, to
     * UIHelper.startProfileItemSearch.
     */
    private void setupTitleBar(String title) {
        leftButton.setVisibility(View.GONE);
        headerRightImageButton.setVisibility(View.GONE);
        setBackTitle(title);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("添加");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startProfileItemSearch(InterestEditActivity.this, getSearchHint(), 0);

            }
        });
    }

    /**
     * Only the values 0, 1 and 2 get their own hint; any other code, for example 7, falls through
     * to the book hint.
     */
    private String getSearchHint() {
        String hint;
        if (mType == TYPE_GAME)
            hint = "搜索游戏";
        else if (mType == TYPE_MOVIE)
            hint = "搜索电影";
        else if (mType == TYPE_MUSIC)
            hint = "搜索音乐";
        else
            hint = "搜索书籍";
        return hint;
    }
}
