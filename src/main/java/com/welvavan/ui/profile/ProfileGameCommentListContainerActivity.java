/*
 * Hosts a ProfileGameCommentListFragment under a fixed back title, with dmButton hidden. It passes
 * on the user id and total comment count from the intent, and each defaults to 0 when missing. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * the existing one.
 */
package com.welvavan.ui.profile;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.HTBaseActivity;

public class ProfileGameCommentListContainerActivity extends HTBaseActivity {
    public static final String PARAM_USER_ID_KEY = "PARAM_USER_ID";
    public static final String PARAM_ALL_COMMENT_COUNT_KEY = "PARAM_ALL_COMMENT_COUNT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("游戏评论");
        dmButton.setVisibility(View.GONE);

        if (savedInstanceState == null) {
            long userId = getIntent().getLongExtra(PARAM_USER_ID_KEY, 0);
            long allCount = getIntent().getLongExtra(PARAM_ALL_COMMENT_COUNT_KEY, 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.childPage, ProfileGameCommentListFragment.newInstance(userId, allCount))
                    .commitAllowingStateLoss();
        }
    }
}
