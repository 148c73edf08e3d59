/*
 * Shows the user's own topics and favorites as two swipeable tabs under a themed title bar, from
 * which the user can go back or open message history. onCreate wires the views in a fixed order
 * (view lookup, title bar, pager with its tab strip, then the optional custom-theme title image),
 * because later steps use fields that earlier ones assign. A RESULT_OK for request code 5444 is
 * handed straight back to this activity's caller, and this screen then closes too. Opening message
 * history also sends one of two statistics events, chosen by the unread count.
 */
package com.welvavan.ui.bbs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.welvavan.HTApplication;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.widget.pager.PagerFragment;
import com.welvavan.framework.base.widget.pager.PagerSelectedAdapter;
import com.welvavan.framework.base.widget.pager.SelectedViewPager;
import com.welvavan.image.core.common.util.ImageUrlUtil;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.profile.ChooseProfileTopicFragment;
import com.welvavan.ui.profile.TopicFavorFragment;
import com.welvavan.utils.CustomThemeUtils;
import com.welvavan.widget.ThemeTitleBar;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.simple.colorful.ThemeUtils;

public class ChooseProfileTopicActivity extends HTBaseThemeActivity {

    /**
     * Both are set only by findViews; setupViewPager dereferences them, so it must run afterwards.
     */
    private PagerSlidingTabStrip tabStrip;
    private SelectedViewPager viewPager;

    /**
     * Assigned in setupTitleBar and reused by loadTitleBackground and its image callback.
     */
    private ThemeTitleBar titleBar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5444 with RESULT_OK is forwarded: the same Intent becomes this
        // activity's result and the screen finishes, so the caller receives the data directly. Any
        // other code or result leaves this screen open, and super runs in every case.
        if (requestCode == 5444 && resultCode == RESULT_OK) {
            {
                setResult(RESULT_OK, data);
                finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_profile_topic);
        findViews();
        setupTitleBar();
        setupViewPager();
        loadTitleBackground();
    }

    private void findViews() {

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.sliding_tab);
        viewPager = (SelectedViewPager) findViewById(R.id.view_pager);

    }

    private void setupTitleBar() {
        titleBar = (ThemeTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftLayout(R.layout.home_left_btn);
        titleBar.setRightLayout(R.layout.home_right_btn);
        // The centre title and settings image are hidden, so the message icon and the back button
        // are the only controls here; both route to clickListener.
        titleBar.findViewById(R.id.header_title).setVisibility(View.GONE);
        titleBar.findViewById(R.id.rlv_setting_img).setVisibility(View.GONE);
        titleBar.findViewById(R.id.img_msg).setOnClickListener(clickListener);

        ImageButton backBtn = (ImageButton) titleBar.findViewById(R.id.ImageButtonLeft);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setImageDrawable(ThemeUtils.getAttrDrawable(this, R.attr.drawableTitleBack));
        backBtn.setOnClickListener(clickListener);
    }

    private void setupViewPager() {
        PagerSelectedAdapter adapter = new PagerSelectedAdapter(getSupportFragmentManager()) {
            @Override
            public PagerFragment getItem(int position) {
                // getCount fixes the range at 0 and 1. Each call builds a fresh fragment, with
                // index 0 for topics and 1 for favorites, matching getPageTitle.
                switch (position) {
                    case 0:
                        return new ChooseProfileTopicFragment();
                    case 1:
                        return new com.welvavan.ui.profile.ChooseTopicFavorFragment();
                }
                return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                        return getString(R.string.my_topics);
                    case 1:
                        return getString(R.string.my_favorite);
                }
                return super.getPageTitle(position);
            }
        };

        viewPager.setAdapter(adapter);
        // With two pages, a limit of 1 keeps the other tab's fragment alive while one is shown, so
        // switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(1);

        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        tabStrip.setShouldExpand(true);
        tabStrip.setHighlightSelectedText(true);
        tabStrip.setIndicatorMatchText(true);
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setTextColor(ThemeUtils.getAttrColor(this, R.attr.textColorSecondaryNew));
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setUnderlineColor(ThemeUtils.getAttrColor(this, R.attr.splitColorDimNew));
        // The indicator height is 3dp converted to pixels, and the corner radius is half of that
        // by integer division. For example, 6px gives a 3px radius and 9px gives 4px.
        int dp3 = DisplayUtils.dipToPx(this, 3);
        tabStrip.setIndicatorHeight(dp3);
        tabStrip.setIndicatorCornerRadius(dp3 / 2);

        // The underline height is passed as a raw 1 pixel, unlike the dp-converted sizes above.
        tabStrip.setUnderlineHeight(1);
        tabStrip.setViewPager(viewPager);
    }

    private void loadTitleBackground() {
        if (CustomThemeUtils.isCustomThemeEnabled()) {
            String url = CustomThemeUtils.getTitleBarImage(CustomThemeUtils.getCurrentTheme());
            // If the theme's title bar image file is absent, the method returns and the bar keeps
            // its layout background.
            if (!FileUtils.fileExists(url)) {
                return;
            }

            Config config = Config.defaultConfig();
            config.errorHolder = ThemeUtils.getAttrResId(this, R.attr.backgroundTitleBar);
            titleBar.setImage(ImageUrlUtil.parseUri(url), config, new ThemeTitleBar.ThemeTitleBarCallback() {
                @Override
                public void onProgress(float percent) {
                }

                @Override
                public void onLoadFailed() {
                }

                @Override
                public void onImageSet(Drawable resource) {
                    // Once the image is applied, the status bar is matched to the title bar's new
                    // background; progress and failure callbacks do nothing.
                    CustomThemeUtils.syncStatusBar(ChooseProfileTopicActivity.this, titleBar.getBackground());
                }
            });
        }
    }

    private View.OnClickListener clickListener = new  View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Back finishes the screen. The message icon opens message history and then reports
            // how it was entered.
            if(v.getId() == R.id.ImageButtonLeft){
                finish();
            } else if (v.getId() == R.id.img_msg) {
                Navigator.openMessageHistory(ChooseProfileTopicActivity.this);
                reportMessageCenterEntry();
            }
        }
    };

    private void reportMessageCenterEntry() {
        MsgCounts msgCounts = HTApplication.getMsgCounts();
        // A null MsgCounts counts as no unread messages: only a total above zero sends the
        // notification-and-red-tip event, and zero or missing counts send the other event.
        if (msgCounts != null && msgCounts.getAll() > 0) {
            StatisticsManager.getInstance().sendEvent("enter_message_center_by_notification_and_red_tip");
        } else {
            StatisticsManager.getInstance().sendEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }

}
