/*
 * Builds the discovery home panel: it inflates a list of entry rows, sends each row click to an
 * AdNavigator screen, usually with a Statistics event, and switches between that entry list and a
 * discovery content area through the title bar and onBackPressed. Callers push a pending theme
 * with showTheme and an action with showAction. Each one shows a title and a tip view, and each
 * change to the two tip flags is broadcast by refreshState. Clicking the theme or action row
 * clears its tip and records what was seen, which later showTheme and showAction calls check
 * before showing a tip again.
 */
package com.welvavan.ui.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.AdNavigator;
import com.welvavan.Statistics;
import com.welvavan.bbs.BbsResources;
import com.welvavan.data.UserManager;
import com.welvavan.data.action.ActionInfo;
import com.welvavan.data.theme.LatestThemeInfo;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.MessageIds;
import com.welvavan.utils.AppPreferences;
import com.welvavan.utils.IconUtils;
import com.welvavan.widget.dialog.ConfirmDialog.ConfirmDialogListener;
import com.simple.colorful.ColorTheme;
import com.simple.colorful.ThemeBuildable;

/**
 * Discovery home page, include item: card, dress up, gift, audit, transfer, action
 */
public class DiscoveryLayout extends LinearLayout implements View.OnClickListener, ThemeBuildable {

    public static final String h5GameUrl = "http://h5.example/h5game/";
    public static final String videoSiteUrl = "http://video.example";
    /**
     * Tag given to the fragment that switchFragment puts into content_container.
     */
    private static final String discoveryTag = "discovery";

    /**
     * Fragment last placed by switchFragment; the next switch detaches and removes it in the same
     * transaction that adds the new one.
     */
    private Fragment currentFragment;
    /**
     * Theme and action tip flags; refreshState always sends both together, so each place that
     * changes either flag calls refreshState right after.
     */
    private boolean themeShown = false;
    private boolean actionShown = false;

    private View itemContainer;
    private View discoveryContainer;
    private View titleContainer;
    private RelativeLayout auditParent;

    private TextView themeTitle;
    private View themeTip;

    private TextView actionTitle;
    private View actionRedPoint;

    /**
     * Pending theme set by showTheme and read when the theme row is clicked; it is cleared there
     * only for a logged-in user, so for a logged-out user a later click saves it again and picks
     * the same tab.
     */
    private LatestThemeInfo themeInfo;
    /**
     * Last action accepted by showAction because its start time was newer; its startTime is
     * persisted when the action row is clicked.
     */
    private ActionInfo actionInfo;

    public DiscoveryLayout(Context context) {
        super(context);

        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(BbsResources.layout.include_main_discovery, this, true);

        itemContainer = findViewById(BbsResources.id.item_container);
        discoveryContainer = findViewById(BbsResources.id.content_discovery);
        // The panel starts on the entry list; the discovery content area stays hidden until the
        // title is tapped.
        itemContainer.setVisibility(VISIBLE);
        discoveryContainer.setVisibility(GONE);

        titleContainer = findViewById(BbsResources.id.title_container);
        titleContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two containers are always kept opposite, so checking one of them is enough
                // to decide how to swap both.
                if (itemContainer.getVisibility() == GONE) {
                    itemContainer.setVisibility(VISIBLE);
                    discoveryContainer.setVisibility(GONE);
                } else {
                    itemContainer.setVisibility(GONE);
                    discoveryContainer.setVisibility(VISIBLE);
                }
            }
        });

        // All of these rows share onClick below, which dispatches on the view id.
        findViewById(BbsResources.id.rl_card).setOnClickListener(this);
        findViewById(BbsResources.id.rl_theme_dress_up).setOnClickListener(this);
        findViewById(BbsResources.id.rl_gift).setOnClickListener(this);
        findViewById(BbsResources.id.rl_strategy).setOnClickListener(this);
        findViewById(BbsResources.id.rl_transfer).setOnClickListener(this);
        findViewById(BbsResources.id.rly_action).setOnClickListener(this);
        findViewById(BbsResources.id.rl_game).setOnClickListener(this);
        findViewById(BbsResources.id.rl_html5).setOnClickListener(this);

        auditParent = (RelativeLayout) findViewById(BbsResources.id.rl_audit_parent);
        RelativeLayout rly_audit = (RelativeLayout) findViewById(BbsResources.id.rl_audit);
        rly_audit.setTag(Integer.valueOf(BbsResources.id.rl_audit));
        rly_audit.setOnClickListener(this);

        themeTitle = (TextView) findViewById(BbsResources.id.tv_theme_title);
        themeTip = findViewById(BbsResources.id.theme_tip);
        actionTitle = (TextView) findViewById(BbsResources.id.tv_action_title);
        actionRedPoint = findViewById(BbsResources.id.iv_action_red_point_tip);
        // The transfer row is always made visible; its tip shows only until the first transfer
        // click sets the preference flag, and after that it stays hidden on every later
        // construction.
        findViewById(BbsResources.id.rl_transfer_p).setVisibility(VISIBLE);
        if (!AppPreferences.getInstance().isTransferClicked()) {
            findViewById(BbsResources.id.transfer_tip).setVisibility(VISIBLE);
        }

    }

    public void onThemeChanged() {
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if/else chain; each branch opens one screen through AdNavigator,
        // and most branches also send a named Statistics event.
        int id = v.getId();
        if (id == BbsResources.id.rl_card) {
            AdNavigator.startCardGame(this.getContext());
            Statistics.getInstance().sendEvent("click_play_card_game");
        } else if (id == BbsResources.id.rl_theme_dress_up) {
            // The dress-up page opens on tab 0, or on tab 1 when the pending theme is a
            // space-background theme; with no pending theme it always opens on tab 0.
            int tabPostion = 0;
            if (themeInfo != null) {
                themeTitle.setVisibility(GONE);
                themeTip.setVisibility(GONE);
                themeShown = false;
                refreshState();
                // showTheme skips any theme whose id matches IconUtils.getLatestTheme(), and
                // saving the clicked theme here is what stops the same theme id from raising the
                // tip again.
                IconUtils.saveLatestTheme(themeInfo);
                if (themeInfo.isSpaceBackgroundTheme()) {
                    tabPostion = 1;
                }
                if (UserManager.getInstance().isLogin()) {
                    themeInfo = null;
                }
            }

            AdNavigator.startThemeDressUp(this.getContext(), tabPostion);
            Statistics.getInstance().sendEvent("enter_theme_dress_up_page");
        } else if (id == BbsResources.id.rl_gift) {
            AdNavigator.startGiftExchangeCenter(this.getContext(), 0);
            Statistics.getInstance().sendEvent("click_gift_exchange_center");
        } else if (id == BbsResources.id.rl_audit) {
            AdNavigator.startAudit(this.getContext());
        } else if (id == BbsResources.id.rl_transfer) {
            // The tip is hidden and the clicked flag saved before navigating, so the constructor
            // leaves the tip hidden from then on.
            findViewById(BbsResources.id.transfer_tip).setVisibility(GONE);
            AppPreferences.getInstance().setTransferClicked();
            Statistics.getInstance().sendTransferClick();
            AdNavigator.startTransfer(this.getContext());
        } else if (id == BbsResources.id.rl_game) {
        } else if (id == BbsResources.id.rly_action) {
            // The action tip is cleared even when no action is pending.
            actionTitle.setVisibility(GONE);
            actionRedPoint.setVisibility(GONE);
            actionShown = false;
            refreshState();

            // The stored start time only moves forward. Example: stored 100 and
            // actionInfo.startTime 200 make the stored value 200, so a later showAction with the
            // same action (200 > 200 is false) shows no tip; a smaller start time never replaces a
            // larger stored one.
            long preActionStartTime = AppPreferences.getInstance().getPreActionStartTime();
            if (actionInfo != null && actionInfo.startTime > preActionStartTime) {
                AppPreferences.getInstance().setPreActionStartTime(actionInfo.startTime);
            }

            // Posts event 1550 with argument 0 on the MessageIds channel before the action page is
            // opened.
            EventNotifyCenter.notifyEvent(MessageIds.class, 1550, 0);
            AdNavigator.startActionPage(this.getContext());
            Statistics.getInstance().sendEvent("enter_action_page");
        }
    }

    private void switchFragment(Fragment fragment) {
        // The hosting Context must be a FragmentActivity or this cast fails; a null fragment
        // leaves the fragments and currentFragment unchanged.
        FragmentManager fm = ((FragmentActivity) getContext()).getSupportFragmentManager();
        if (fragment != null) {
            FragmentTransaction ft = fm.beginTransaction();
            if (null != currentFragment) {
                ft.detach(currentFragment).remove(currentFragment);
            }
            // The new fragment replaces whatever is in content_container under discoveryTag, and
            // the transaction goes on the back stack so that Back can reverse it.
            ft.replace(BbsResources.id.content_container, fragment, discoveryTag).attach(fragment).addToBackStack(null);
            currentFragment = fragment;

            // commitAllowingStateLoss does not throw after the activity has saved its state, as
            // commit would; a negative result makes the pending transactions run at once.
            int result = ft.commitAllowingStateLoss();
            if (result < 0) {
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * Only confirm does anything: it opens the confirmed activity through AdNavigator. Cancel,
     * neutral and dismiss are no-ops.
     */
    private ConfirmDialogListener dialogListener = new ConfirmDialogListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onNeutral() {
        }

        @Override
        public void onConfirm() {
            AdNavigator.startConfirmedActivity(getContext());
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Back first closes the discovery content area and returns to the entry list; only when the
     * list is already showing is the press passed to the host, which must be a HomeActivity.
     */
    public void onBackPressed() {
        if (discoveryContainer.getVisibility() == View.VISIBLE) {
            discoveryContainer.setVisibility(View.GONE);
            itemContainer.setVisibility(View.VISIBLE);
        } else {
            ((HomeActivity) getContext()).onBackPressed();
        }
    }

    public void onOpenStateChanged(int state) {
    }

    /**
     * info must not be null, since info.getInfo() is read. A tip shows when no theme is saved or
     * the saved id differs; for example, saved id 5 and info id 7 show the tip and store info as
     * pending, while info id 5 changes nothing and leaves any earlier pending theme in place.
     */
    public void showTheme(LatestThemeInfo info) {

        LatestThemeInfo latestTheme = IconUtils.getLatestTheme();

        if (latestTheme == null || (latestTheme.getInfo().id != info.getInfo().id)) {
            themeTitle.setVisibility(VISIBLE);
            themeTitle.setText(info.getInfo().title);
            themeTip.setVisibility(VISIBLE);
            themeShown = true;
            refreshState();
            themeInfo = info;
        }

    }

    /**
     * A null info is ignored; otherwise the tip shows only for an action that starts later than
     * the start time stored by the last action-row click.
     */
    public void showAction(ActionInfo info) {
        if (info == null) {
            return;
        }

        long pre = AppPreferences.getInstance().getPreActionStartTime();
        if (info.startTime > pre) {
            actionTitle.setVisibility(VISIBLE);
            actionTitle.setText(info.title);
            actionRedPoint.setVisibility(VISIBLE);
            actionShown = true;
            refreshState();
            actionInfo = info;
        }

    }

    /**
     * Hides the tip without changing the stored start time, so a later showAction with the same
     * action raises the tip again.
     */
    public void hideAction() {
        actionTitle.setVisibility(GONE);
        actionRedPoint.setVisibility(GONE);
        actionShown = false;
        refreshState();
    }

    // broadcasts whether the theme and action tips are currently shown
    private void refreshState() {
        EventNotifyCenter.notifyEvent(MessageIds.class, 1543, themeShown, actionShown);

    }

    @Override
    public ColorTheme.Builder buildTheme(ColorTheme.Builder aBuilder) {
        // Each of the nine row arrow icons is bound to the drawableArrowRight attribute, so a
        // colour theme switch resolves all of them again from the current theme.
        return aBuilder
                .imageDrawable(BbsResources.id.iv_arrow_card, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_theme, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_gift, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_strategy, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_action, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_transfer, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_h5_game, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_game, BbsResources.attr.drawableArrowRight)
                .imageDrawable(BbsResources.id.iv_arrow_check, BbsResources.attr.drawableArrowRight);

    }

}
