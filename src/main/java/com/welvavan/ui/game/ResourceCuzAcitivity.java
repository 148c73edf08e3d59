package com.welvavan.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvavan.bbs.R;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.data.game.GameCommentInfo;
import com.welvavan.module.EventCodes;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.area.GameDetail;
import com.welvavan.module.area.detail.GameDetailManager;
import com.welvavan.module.area.detail.GameDetailRequest;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

/**
 * A game's detail screen: its detail, comment and gift pages under a tab strip. The game comes
 * from the "PARAMETER_ALL" extra (a ResourceActivityParameter) or, from older launchers, from the
 * "GAME_ID", "TONGJI_PAGE", "TAB_ID" and "resource_search_key" extras. The pages read appId and
 * gameDetail from this activity; the detail is requested once and kept when it arrives. Each page
 * made after it came gets it from here (later ones hear it as event 532); the comment page also
 * gets its first comments from here.
 */
public class ResourceCuzAcitivity extends HTBaseActivity {

    public long appId;
    public GameDetail gameDetail;

    private String tongjiPage;
    private String searchKey;
    private int tabId;
    private ResourceDetailFooter footer;
    private ResourceCommentCuzFragment commentFragment;
    private GameCommentInfo firstComments;
    private final String commentTag = "cuz-" + System.currentTimeMillis();

    private CallbackHandler detailHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 532)
        public void onRecvGameDetail(boolean succ, GameDetail detail) {
            if (succ && detail != null && detail.gameinfo != null && detail.gameinfo.appid == appId) {
                gameDetail = detail;
                setBackTitle(detail.gameinfo.getAppTitle());
                footer.setGameDetail(detail, tongjiPage);
                if (commentFragment != null && commentFragment.getView() != null) {
                    commentFragment.setGameDetail(detail);
                }
            }
        }

        // The comment page's first comments: it asks for more itself, and takes these from here.
        @EventNotifyCenter.MessageHandler(message = 674)
        public void onRecvComments(String tag, int order, GameCommentInfo comments, int offset) {
            if (commentTag.equals(tag)) {
                firstComments = comments;
                if (commentFragment != null && commentFragment.getView() != null) {
                    commentFragment.onCommentInfoResult(comments, order, offset, false);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();
        EventNotifyCenter.add(EventCodes.class, detailHandler);
        EventNotifyCenter.add(StatusCodes.class, detailHandler);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tabStrip = new PagerSlidingTabStrip(this);
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorTextColor(true);
        tabStrip.setIndicatorColorResource(R.color.color_text_green);
        tabStrip.setTextSize(DisplayUtils.dipToPx(this, 15));
        content.addView(tabStrip, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dipToPx(this, 40)));
        ViewPager viewPager = new ViewPager(this);
        viewPager.setId(R.id.view_pager);
        content.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        View footerView = getLayoutInflater().inflate(R.layout.include_resource_detail_footer, content, false);
        content.addView(footerView);
        footer = new ResourceDetailFooter(this, getLayoutInflater(), footerView, appId, new ResourceHelper(this));
        setContentView(content);

        viewPager.setAdapter(new PagesAdapter());
        tabStrip.setViewPager(viewPager);
        if (tabId > 0 && tabId < 3) {
            viewPager.setCurrentItem(tabId);
        }
        GameDetailManager.getInstance().requestGameDetail(appId);
        GameDetailRequest.getInstance().requestCommentList(commentTag, appId, 0, 0, 20);
    }

    private void readExtras() {
        ResourceActivityParameter parameter = getIntent().getParcelableExtra("PARAMETER_ALL");
        if (parameter != null) {
            appId = parameter.getGameId();
            tongjiPage = parameter.getTongjiPage();
            searchKey = parameter.getResourceSearchStatisticKey();
            tabId = parameter.getTabId();
        } else {
            appId = getIntent().getLongExtra("GAME_ID", 0);
            tongjiPage = getIntent().getStringExtra("TONGJI_PAGE");
            searchKey = getIntent().getStringExtra("resource_search_key");
            tabId = getIntent().getIntExtra("TAB_ID", 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(detailHandler);
        footer.onDestroy();
    }

    private class PagesAdapter extends FragmentStatePagerAdapter {

        PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    ResourceDetailCuzFragment detailPage = ResourceDetailCuzFragment.newInstance(appId, tongjiPage);
                    detailPage.bindDetail(gameDetail);
                    return detailPage;
                case 1:
                    commentFragment = new ResourceCommentCuzFragment();
                    commentFragment.setFirstComments(firstComments);
                    return commentFragment;
                default:
                    ResourceGiftPkgCuzFragment giftPage = ResourceGiftPkgCuzFragment.newInstance(appId, tongjiPage, searchKey);
                    giftPage.setGameDetail(gameDetail);
                    return giftPage;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return ResourceDetailCuzFragment.TITLE;
                case 1:
                    return "评论";
                default:
                    return ResourceGiftPkgCuzFragment.TITLE;
            }
        }
    }
}
