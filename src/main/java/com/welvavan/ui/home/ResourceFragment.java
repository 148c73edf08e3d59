/*
 * Home tab fragment for resources. It hosts a recommendation child fragment and builds a title bar
 * with wish, search, download and message buttons. Message and download counts appear as badges
 * capped at "99+". The search field's hint rotates every five seconds through a list delivered by
 * event 584. onCreate registers the event handler and three broadcast receivers, and onDestroy
 * removes them. The hint rotation runs on mHandler: onPause stops it, and onResume starts it
 * again.
 */
package com.welvavan.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.AppResources.ColorRes;
import com.welvavan.bbs.AppResources.DrawableRes2;
import com.welvavan.bbs.AppResources.IdRes2;
import com.welvavan.bbs.AppResources.LayoutRes2;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.db.DatabaseManager;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.game.ResourceRecommendFragment;
import com.welvavan.utils.ThemeDressUp;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.TextColorSetter;

import java.util.ArrayList;

public class ResourceFragment extends BaseLoadingFragment
{
    private static final String TAG = "ResourceFragment";

    /**
     * Tag under which the recommendation child fragment is stored, so a recreated view finds and
     * reuses it instead of adding a second copy.
     */
    public static final String recommendTag = "recommend_tag";

    private ImageButton wishButton;
    private EditText searchEdit;
    protected TextView msgCountText;
    private ImageButton downloadButton;
    private ImageButton messageButton;
    private RelativeLayout msgLayout;

    /**
     * Position in searchHints of the hint now shown. It resets to 0 whenever a new list arrives
     * and is passed on to the search screen.
     */
    private int hintIndex = 0;
    /**
     * Replaced as a whole by the list from event 584; never modified in place.
     */
    private ArrayList<String> searchHints = new ArrayList<>();
    private Handler mHandler = new Handler();
    /**
     * One rotation step: moves hintIndex forward cyclically and shows that hint, which schedules
     * the next step. For example, with 3 hints and index 2, (1 + 2) % 3 gives 0. With fewer than
     * two hints it stops instead, since there is nothing to rotate to.
     */
    private Runnable hintRotator = new Runnable()
    {
        @Override
        public void run()
        {
            if (CollectionUtils.isNullOrEmpty(ResourceFragment.this.searchHints)
                || ResourceFragment.this.searchHints.size() <= 1)
            {
                ResourceFragment.this.mHandler.removeCallbacks(this);
                return;
            }
            ResourceFragment.this.hintIndex = ((1 + ResourceFragment.this.hintIndex) % ResourceFragment.this.searchHints
                    .size());
            ResourceFragment.this.rotateSearchHint();
        }
    };

    /**
     * Set to this in onCreate. The click listeners and the download receiver reach the fragment
     * through it.
     */
    private ResourceFragment selfFragment;
    /**
     * The three receivers are created and registered in onCreate, then unregistered and set to
     * null in onDestroy.
     */
    private BroadcastReceiver msgTipReceiver;
    private BroadcastReceiver clearMsgReceiver;
    private BroadcastReceiver downloadTipReceiver;

    /**
     * Root of the inflated layout. It stays null until onCreateView runs, which is why
     * refreshMsgCount checks it.
     */
    protected View view;

    public static ResourceFragment newInstance()
    {
        ResourceFragment fragment = new ResourceFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        selfFragment = this;
        // Registers messageHandler for events 584 and 774 for the fragment's whole life; onDestroy
        // removes it.
        EventNotifyCenter.add(EventCodes.class, messageHandler);

        this.msgTipReceiver = new MsgTipReceiver();
        this.clearMsgReceiver = new ClearMsgReceiver();
        this.downloadTipReceiver = new DownloadTipReceiver();

        ServiceHelper.registerMsgTipReceiver(this.msgTipReceiver);
        ServiceHelper.registerClearMsgReceiver(this.clearMsgReceiver);
        ServiceHelper.registerDownloadTipReceiver(this.downloadTipReceiver);

        // Starts the suggestion request and the installed-app refresh as soon as the fragment is
        // created, before any view exists.
        loadInitialData();
    }

    private void loadInitialData()
    {
        com.welvavan.module.home.ResourceRepository.getInstance().requestSearchSuggestions();
        DownloadCountsManager.getInstance().refreshInstalledApps();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Shows the current hint again and schedules the next step. onPause cancelled that step,
        // so rotation resumes from the same index.
        rotateSearchHint();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Cancels the pending step so the hint does not keep rotating while the fragment is
        // paused.
        mHandler.removeCallbacks(hintRotator);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        EventNotifyCenter.remove(messageHandler);

        // Each receiver is unregistered only if it is still set, then cleared, so running this
        // teardown twice does not unregister one twice.
        if (this.msgTipReceiver != null)
        {
            ServiceHelper.unregisterReceiver(this.msgTipReceiver);
            this.msgTipReceiver = null;
        }

        if (this.clearMsgReceiver != null)
        {
            ServiceHelper.unregisterReceiver(this.clearMsgReceiver);
            this.clearMsgReceiver = null;
        }

        if (this.downloadTipReceiver != null)
        {
            ServiceHelper.unregisterReceiver(this.downloadTipReceiver);
            this.downloadTipReceiver = null;
        }
        if (mHandler != null)
        {
            // Passing null clears every pending callback and message on mHandler, including any
            // queued hintRotator.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        this.view = inflater.inflate(LayoutRes2.include_resource, container, false);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(recommendTag);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // There are three cases. With no fragment under the tag, a new one is created and replaces
        // the container's content. A fragment that exists but is not added is added. An added but
        // detached fragment is reattached. If it is added and attached, an empty transaction is
        // committed.
        if (fragment == null)
        {
            fragment = ResourceRecommendFragment.createInstance();
            ft.replace(IdRes2.resource_fragment_root_view, fragment, recommendTag);
        }
        else if (!fragment.isAdded())
        {
            ft.add(IdRes2.resource_fragment_root_view, fragment, recommendTag);
        }
        else if (fragment.isDetached())
        {
            ft.attach(fragment);
        }

        ft.commit();

        DatabaseManager.getInstance().refresh(null);

        // Runs after this.view is assigned, so the null guard in refreshMsgCount passes and the
        // badge shows on first display.
        refreshMsgCount();

        return this.view;
    }

    @Override
    protected void onTitleBarCreated(TitleBar titleBar)
    {
        // The three slot layouts must be set first, because every findViewById call below looks up
        // views they contain.
        this.titleBar.setLeftLayout(LayoutRes2.home_left_btn);
        this.titleBar.setRightLayout(LayoutRes2.layout_resouce_head_right);
        this.titleBar.setCenterLayout(LayoutRes2.home_searchbar);

        this.titleBar.findViewById(IdRes2.sys_header_flright_img).setVisibility(View.GONE);
        this.downloadButton = ((ImageButton) this.titleBar.findViewById(IdRes2.img_dm));
        this.messageButton = ((ImageButton) this.titleBar.findViewById(IdRes2.img_msg));
        this.msgLayout = ((RelativeLayout) this.titleBar.findViewById(IdRes2.fl_msg));
        this.msgLayout.setVisibility(View.VISIBLE);
        this.msgCountText = ((TextView) this.msgLayout.findViewById(IdRes2.tv_msg));
        // Opens the download center with arguments 0 and false, then logs the click.
        this.downloadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActivityLauncher.openDownloadCenter(selfFragment.getActivity(), 0, false);
                StatisticsManager.getInstance().trackEvent("click_home_page_download_manager");
            }
        });
        this.messageButton.setOnClickListener(messageClickListener);

        // Hides the default header title and shows the left-slot button as the wish button with
        // its themed drawable.
        this.titleBar.findViewById(IdRes2.header_title).setVisibility(View.GONE);
        this.wishButton = ((ImageButton) this.titleBar.findViewById(IdRes2.ImageButtonLeft));
        this.wishButton.setVisibility(View.VISIBLE);
        this.wishButton.setImageDrawable(ThemeUtils.getDrawable(getActivity(), ColorRes.drawableTitleWish));
        this.wishButton.setOnClickListener(toolbarClickListener);

        // The search field and the clear icon share toolbarClickListener, so tapping either one
        // opens the search screen.
        searchEdit = ((EditText) this.titleBar.findViewById(IdRes2.edtSearch));
        searchEdit.setOnClickListener(toolbarClickListener);
        this.titleBar.findViewById(IdRes2.imgClear).setOnClickListener(toolbarClickListener);
    }

    @Override
    protected void onLayoutCreated()
    {
        super.onLayoutCreated();

        // Relies on onTitleBarCreated having already set the three buttons. In day mode with a
        // dress-up theme applied, they get a fixed selector background and dress-up drawables.
        // Otherwise their drawables and backgrounds come from the current theme's attributes.
        if (ThemeUtils.isDayMode() && ThemeDressUp.isThemeApplied())
        {
            downloadButton.setBackgroundResource(DrawableRes2.sl_title_bar_button);
            wishButton.setBackgroundResource(DrawableRes2.sl_title_bar_button);
            messageButton.setBackgroundResource(DrawableRes2.sl_title_bar_button);

            ThemeDressUp.applyThemeDrawable(getActivity(), wishButton, DrawableRes2.ic_title_wish);
            ThemeDressUp.applyThemeDrawable(getActivity(), downloadButton, DrawableRes2.ic_home_download);
            ThemeDressUp.applyThemeDrawable(getActivity(), messageButton, DrawableRes2.ic_message);
        }
        else
        {
            wishButton.setImageDrawable(ThemeUtils.getDrawable(getActivity(), ColorRes.drawableTitleWish));
            wishButton.setBackgroundResource(ThemeUtils.getResourceId(getActivity(), ColorRes.backgroundTitleBarButton));

            downloadButton.setImageDrawable(ThemeUtils.getDrawable(getActivity(), ColorRes.drawableTitleDownload));
            downloadButton.setBackgroundResource(ThemeUtils.getResourceId(getActivity(), ColorRes.backgroundTitleBarButton));

            messageButton.setImageDrawable(ThemeUtils.getDrawable(getActivity(), ColorRes.drawableTitleMsg));
            messageButton.setBackgroundResource(ThemeUtils.getResourceId(getActivity(), ColorRes.backgroundTitleBarButton));
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Takes the total from getAll(), treating missing counts as 0. Above 99 the badge shows "99+",
     * 1 to 99 shows the number, and 0 or less hides it. For example, 150 gives "99+" and 7 gives
     * "7". Nothing happens before the view is inflated.
     */
    protected void refreshMsgCount()
    {
        if (this.view != null)
        {
            MsgCounts msgCount = HTApplication.getMsgCounts();
            long msgCounts = msgCount == null ? 0 : msgCount.getAll();

            TextView msgTips = (TextView) this.view.findViewById(IdRes2.tv_msg);

            if (msgCounts > 0)
            {
                msgTips.setVisibility(View.VISIBLE);
                if (msgCounts > 99)
                {
                    msgTips.setText("99+");
                }
                else
                {
                    // Reached only when msgCounts > 0, so msgCount is non-null here.
                    msgTips.setText(String.valueOf(msgCount.getAll()));
                }
            }
            else
            {
                msgTips.setVisibility(View.GONE);
            }
        }
    }

    protected class ClearMsgReceiver extends BroadcastReceiver
    {
        public ClearMsgReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            hideMsgTip();
        }
    }

    /**
     * Unlike refreshMsgCount, this does not check for a null view, so it assumes the layout has
     * already been inflated.
     */
    protected void hideMsgTip()
    {
        TextView msgTips = (TextView) this.view.findViewById(IdRes2.tv_msg);
        msgTips.setVisibility(View.GONE);
    }

    protected class MsgTipReceiver extends BroadcastReceiver
    {
        public MsgTipReceiver()
        {
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            refreshMsgCount();
        }
    }

    /**
     * Updates the download badge from the download count whenever the download broadcast arrives.
     */
    private class DownloadTipReceiver
        extends BroadcastReceiver
    {
        public DownloadTipReceiver()
        {
        }

        @Override
        public void onReceive(Context paramContext, Intent paramIntent)
        {
            selfFragment.refreshDownloadCount();
        }
    }

    protected View.OnClickListener messageClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Hands the current counts to the message history screen, then logs how the user got
            // there.
            ActivityLauncher.openMessageHistory(selfFragment.getActivity(), HTApplication.getMsgCounts());

            reportMessageCenterEntry();
        }
    };

    /**
     * Picks the event from the system and reply counts. If their sum is above zero, for example
     * sys 0 and reply 2, the notification event is logged. Null counts or a zero sum log the
     * no-notification event.
     */
    private void reportMessageCenterEntry()
    {
        MsgCounts count = HTApplication.getMsgCounts();
        if ((count != null) && (count.getSys() + count.getReply() > 0))
        {
            StatisticsManager.getInstance().trackEvent("enter_message_center_by_notification_and_red_tip");
        }
        else
        {
            StatisticsManager.getInstance().trackEvent("enter_message_center_with_no_notification_and_red_tip");
        }
    }
    
    /**
     * Uses the same 99+ cap and hiding rule as refreshMsgCount, but reads the badge from the title
     * bar, so the title bar must already be built.
     */
    private void refreshDownloadCount()
    {
        int count = DownloadCountsManager.getInstance().getDownloadCount();
        TextView downloadCountText = (TextView) this.titleBar.findViewById(IdRes2.tv_dm);
        if (count > 0)
        {
            downloadCountText.setVisibility(View.VISIBLE);
            if (count > 99)
            {
                downloadCountText.setText("99+");
            }
            else
            {
                downloadCountText.setText(String.valueOf(count));
            }
        }
        else
        {
            downloadCountText.setVisibility(View.GONE);
        }
    }

    private CallbackHandler messageHandler = new CallbackHandler()
    {
        // Only a successful, non-empty list replaces the hints. A failure or an empty list keeps
        // the old hints running. A new list always starts again at its first hint.
        @EventNotifyCenter.MessageHandler(message = 584)
        public void onRecvSearchSuggest(boolean succ, ArrayList<String> hints, String msg)
        {
            if (succ && !CollectionUtils.isNullOrEmpty(hints))
            {
                ResourceFragment.this.searchHints = hints;
                ResourceFragment.this.hintIndex = 0;
                rotateSearchHint();
            }
        }

        @EventNotifyCenter.MessageHandler(message = 774)
        public void onRefreshCount()
        {
            refreshDownloadCount();
        }
    };

    /**
     * Returns at once when there are no hints or the index is out of range. Otherwise it shows the
     * hint at hintIndex and schedules the next step in 5000 ms.
     */
    private void rotateSearchHint()
    {
        if (CollectionUtils.isNullOrEmpty(searchHints) || hintIndex >= searchHints.size())
            return;

        String hint = searchHints.get(hintIndex);
        searchEdit.setHint(hint);

        // Removing before posting keeps at most one step pending, so calls from onResume and from
        // new hints do not stack up extra timers.
        mHandler.removeCallbacks(hintRotator);
        mHandler.postDelayed(hintRotator, 5000);
    }

    protected View.OnClickListener toolbarClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            // Dispatches on the clicked view's id; clicks from other ids do nothing.
            if (viewId == IdRes2.ImageButtonLeft)
            {
                StatisticsManager.getInstance().trackEvent("click_home_page_wish");
                ActivityLauncher.openMakeWish(selfFragment.getActivity());
            }
            else if (viewId == IdRes2.edtSearch || viewId == IdRes2.imgClear)
            {
                // Passes the whole hint list together with the index of the hint currently
                // displayed.
                ActivityLauncher.openResourceSearchWithSuggest(ResourceFragment.this.getActivity(),
                        searchHints, hintIndex);
                StatisticsManager.getInstance().trackEvent("click_home_page_search");
            }
        }
    };

    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.configureTheme(builder);

        // Theme bindings: the title bar background, the download and message button backgrounds,
        // the message and wish drawables, and the search field's background and text colour are
        // all re-applied when the theme changes.
        builder.background(IdRes2.title_bar, ColorRes.backgroundTitleBar).background(IdRes2.img_dm,
                ColorRes.backgroundTitleBarButton).background(IdRes2.img_msg, ColorRes.backgroundTitleBarButton).addSetter(
                new com.simple.colorful.setter.ImageDrawableSetter(messageButton, ColorRes.drawableTitleMsg)).addSetter(
                new com.simple.colorful.setter.ImageDrawableSetter(wishButton, ColorRes.drawableTitleWish)).background(
                searchEdit, ColorRes.backgroundSearchView).addSetter(
                new TextColorSetter(searchEdit, ColorRes.textColorSearch));
    }
}
