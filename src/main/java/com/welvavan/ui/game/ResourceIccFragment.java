/*
 * Shows a paged, pull-to-refresh list of downloadable games with a banner header above it, fed by
 * HomeResourceModule requests whose replies arrive through handlers registered with
 * EventNotifyCenter. onCreateView sends the first requests, or rebinds the list and banners saved
 * before recreation. The scroll helper then asks for further pages starting at resourceInfo.start,
 * and onRecvResourceInfo either replaces or extends resourceInfo before handing the whole list to
 * the adapter. Download, install and task events only make the adapter redraw rows or update a
 * row's progress. The fragment also hosts a verification overlay reached through showVerifyDialog,
 * and a title-bar message badge driven by two broadcast receivers.
 */
package com.welvavan.ui.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.framework.base.widget.title.TitleBar;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.home.GameMenuInfo;
import com.welvavan.module.home.HomeResourceModule;
import com.welvavan.module.home.ResourceInfo;
import com.welvavan.service.ServiceHelper;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.NetPanVerifier;
import com.welvavan.utils.ScrollLoadHelper;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

public class ResourceIccFragment extends BaseLoadingFragment
  implements AbstractGameDownloadItemAdapter.DownloadDialogCallback
{
  private static final String TAG = "ResourceIccFragment";
  /**
   * Bundle keys for the parcelled list and banner data; onCreateView and onSaveInstanceState use
   * the same strings written as literals.
   */
  private static final String ICC_DATA_KEY = "RESOURCE_ICC_DATA";
  private static final String GAME_MENU_DATA_KEY = "RESOURCE_GAME_MENU_DATA";
  /**
   * Items asked for per request; every requestResourceIcc call passes the literal 20, and
   * onRecvResourceInfo compares start against that same number.
   */
  private static final int PAGE_SIZE = 20;
  /**
   * Data loaded so far: start is the offset passed with the next page request, more is tested for
   * positivity to decide if paging continues, and gameapps grows as pages are appended. It stays
   * null until the first successful reply or a restore.
   */
  private ResourceInfo resourceInfo;
  /**
   * Last successful banner reply, kept only so onSaveInstanceState can save it and onCreateView
   * can rebind it.
   */
  private GameMenuInfo gameMenuInfo;
  private PullToRefreshListView listView;
  private ScrollLoadHelper scrollListener;
  private GameDownloadItemAdapter gameAdapter;
  private View readyDownloadView;
  private TextView msgCountView;
  private ImageButton searchButton;
  /**
   * List header that shows the banners; it is built in onCreateView and rebound whenever a banner
   * reply succeeds.
   */
  private GameRecommendTitle recommendTitle = null;

  private View patchLayout;
  private PaintView patchImage;
  private EditText patchEditText;
  private Button patchConfirmButton;
  private Button patchCancelButton;
  /**
   * Verification request and code currently shown in the overlay. showVerifyDialog(..., false)
   * clears both, but the overlay's cancel and confirm buttons leave them set.
   */
  private NetPanVerifier.VerifyInfo patchInfo;
  private String patchTag;

  public static ResourceIccFragment newInstance()
  {
    ResourceIccFragment fragment = new ResourceIccFragment();
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    Logger.info(this, "ResourceIccFragment onCreate");
    // Each registration here is paired with a removal in onDestroy, so the handlers live for the
    // whole fragment rather than only its view; handlers therefore null-check gameAdapter, which
    // only onCreateView assigns.
    EventNotifyCenter.add(EventCodes.class, this.resourceEventHandler);
    EventNotifyCenter.add(FrameworkEvents.class, this.downloadEventHandler);
    EventNotifyCenter.add(ControllerCodes.class, this.taskEventHandler);
    ServiceHelper.registerMsgCountReceiver(this.msgCountReceiver);
    ServiceHelper.registerClearMsgReceiver(this.msgClearReceiver);
  }

  public void onResume()
  {
    super.onResume();
    // Redraws the rows on return so any download or install state the adapter holds is shown
    // afresh.
    if (this.gameAdapter != null)
      this.gameAdapter.notifyDataSetChanged();
  }

  public void onDestroy()
  {
    super.onDestroy();
    Logger.info(this, "ResourceIccFragment onDestroy");
    EventNotifyCenter.remove(this.resourceEventHandler);
    EventNotifyCenter.remove(this.downloadEventHandler);
    EventNotifyCenter.remove(this.taskEventHandler);
    ServiceHelper.unregisterReceiver(this.msgCountReceiver);
    ServiceHelper.unregisterReceiver(this.msgClearReceiver);
  }

  public void onDestroyView()
  {
    super.onDestroyView();
  }

  /**
   * Builds the list, header, paging and overlay. The first load is requested only without saved
   * state; after recreation the saved parcelables are rebound, the content page is shown at once,
   * and nothing is fetched until a pull or a load-more.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View root = inflater.inflate(AppResources.LayoutRes2.include_resource_game_icc, container, false);
    this.listView = ((PullToRefreshListView)root.findViewById(AppResources.IdRes2.game_listview));

    this.recommendTitle = new GameRecommendTitle(getActivity());
    // Added before setAdapter below, because on older Android versions a ListView rejects headers
    // added after its adapter is set.
    this.listView.getRefreshableView().addHeaderView(this.recommendTitle);

    this.gameAdapter = new GameDownloadItemAdapter(getActivity(), StatisticsManager.RESOURCE_ICC_SOURCE);
    this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
    {
      public void onRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // A pull asks again for the first page from offset 0, together with the size limit and the
        // banners.
        HomeResourceModule.getInstance().requestResourceIcc(0, 20);
        HomeResourceModule.getInstance().requestLimitSize();
        HomeResourceModule.getInstance().requestResourceIccBanner();
      }
    });
    this.listView.setAdapter(this.gameAdapter);
    this.scrollListener = new ScrollLoadHelper(this.listView.getRefreshableView());
    this.scrollListener.setLoadMoreListener(new ScrollLoadHelper.LoadMoreListener()
    {
      public boolean hasMore()
      {
        // With no data yet the helper is reset and false is returned, so no later page is
        // requested; otherwise paging continues while more is positive.
        boolean hasMore = false;
        if (ResourceIccFragment.this.resourceInfo == null)
          ResourceIccFragment.this.scrollListener.reset();
        else
          hasMore = ResourceIccFragment.this.resourceInfo.more > 0;
        return hasMore;
      }

      public void onLoadMore()
      {
        // The next page starts at the held offset: after a reply that left start at 40, this calls
        // requestResourceIcc(40, 20); with no data it starts at 0.
        int index = ResourceIccFragment.this.resourceInfo == null ? 0 : ResourceIccFragment.this.resourceInfo.start;
        HomeResourceModule.getInstance().requestResourceIcc(index, 20);
      }
    });
    // Scroll events go to the helper, which owns the load-more listener set above.
    this.listView.setOnScrollListener(this.scrollListener);

    this.readyDownloadView = root.findViewById(AppResources.IdRes2.rly_readyDownload);
    // 8 is View.GONE; this bar stays hidden until showReadyDialog(true).
    this.readyDownloadView.setVisibility(8);
    // Makes this fragment the adapter's DownloadDialogCallback.
    this.gameAdapter.setDownloadDialogCallback(this);

    if (savedInstanceState == null)
    {
      HomeResourceModule.getInstance().requestResourceIcc(0, 20);
      HomeResourceModule.getInstance().requestLimitSize();
      HomeResourceModule.getInstance().requestResourceIccBanner();
      // The loading page stays up until the first list reply reaches onRecvResourceInfo.
      showLoadingPage();
    }
    else
    {
      showContentPage();
      // A null parcel, saved when nothing had loaded, leaves the list empty on the content page.
      this.resourceInfo = ((ResourceInfo)savedInstanceState.getParcelable("RESOURCE_ICC_DATA"));
      if (this.resourceInfo != null)
        this.gameAdapter.updateData(this.resourceInfo.gameapps, this.resourceInfo.postList, true);

      this.gameMenuInfo = ((GameMenuInfo)savedInstanceState.getParcelable("RESOURCE_GAME_MENU_DATA"));
      if (this.gameMenuInfo != null) {
        this.recommendTitle.bindMenuBanners(this.gameMenuInfo.getBannerList());
      }
    }
    this.patchLayout = root.findViewById(AppResources.IdRes2.rly_patch);
    this.patchImage = ((PaintView)root.findViewById(AppResources.IdRes2.iv_patch));
    this.patchEditText = ((EditText)root.findViewById(AppResources.IdRes2.tv_patch));
    this.patchConfirmButton = ((Button)root.findViewById(AppResources.IdRes2.btn_patch));
    this.patchCancelButton = ((Button)root.findViewById(AppResources.IdRes2.btn_patchcancle));

    // All three overlay views share one listener that branches on the view id.
    this.patchImage.setOnClickListener(this.patchClickListener);
    this.patchConfirmButton.setOnClickListener(this.patchClickListener);
    this.patchCancelButton.setOnClickListener(this.patchClickListener);

    setTitleBarVisible(true);
    return root;
  }

  /**
   * Fills the title bar's left and right slots first, because the badge and search button are
   * looked up inside those inflated layouts.
   */
  protected void onTitleBarCreated(TitleBar titleBar)
  {
    titleBar.setLeftLayout(AppResources.LayoutRes2.home_left_btn);
    titleBar.setRightLayout(AppResources.LayoutRes2.home_right_btn);

    this.msgCountView = ((TextView)titleBar.findViewById(AppResources.IdRes2.tv_msg));
    titleBar.findViewById(AppResources.IdRes2.img_msg).setOnClickListener(this.titleClickListener);

    this.searchButton = ((ImageButton)titleBar.findViewById(AppResources.IdRes2.sys_header_flright_img));
    // 0 is View.VISIBLE.
    this.searchButton.setVisibility(0);
    this.searchButton.setImageResource(AppResources.DrawableRes2.btn_main_search_selector);
    this.searchButton.setOnClickListener(this.titleClickListener);
  }

  /**
   * Either field may be null here; onCreateView checks each before use.
   */
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putParcelable("RESOURCE_ICC_DATA", this.resourceInfo);
    outState.putParcelable("RESOURCE_GAME_MENU_DATA", this.gameMenuInfo);
  }

  /**
   * Does nothing before onCreateView has found the view; 0 shows the bar, 8 hides it.
   */
  public void showReadyDialog(boolean isShow)
  {
    if (this.readyDownloadView != null)
      this.readyDownloadView.setVisibility(isShow ? 0 : 8);
  }

  /**
   * With showDig false the overlay hides and the stored request and code are dropped. With true
   * they are kept for patchClickListener, and the image at imgUrl loads with a day or night
   * placeholder. It uses patchLayout without a check, so onCreateView must have run first.
   */
  public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String imgUrl, String verifyCode, boolean showDig)
  {
    if (!showDig) {
      this.patchInfo = null;
      this.patchTag = null;
      this.patchLayout.setVisibility(8);
    } else {
      this.patchInfo = info;
      this.patchTag = verifyCode;
      this.patchLayout.setVisibility(0);
      this.patchImage.setImageUri(Uri.parse(imgUrl)).setPlaceholderResId(ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal).loadImage();
    }
  }

  private CallbackHandler resourceEventHandler = new CallbackHandler()
  {
    @EventNotifyCenter.MessageHandler(message=577)
    public void onRecvResourceInfo(ResourceInfo info)
    {
      Logger.debug(ResourceIccFragment.this, "onRecvIccInfo info = " + info);
      // The refresh spinner stops for every reply, failed or not.
      ResourceIccFragment.this.listView.onRefreshComplete();

      // A missing adapter, a null reply or an unsuccessful one all count as failure. The scroll
      // helper shows its load error, then either the failure page replaces page state 0 or the
      // current content stays and a toast appears.
      if ((ResourceIccFragment.this.gameAdapter == null) || (info == null) || (!info.isSucc())) {
        ResourceIccFragment.this.scrollListener.showLoadError();
        if (ResourceIccFragment.this.getPageState() == 0)
          ResourceIccFragment.this.showFailedPage();
        else
          ActivityLauncher.showToastError(ResourceIccFragment.this.getActivity(), ResourceIccFragment.this.getResources().getString(AppResources.StringRes2.loading_failed_please_retry));
      }
      else
      {
        if (ResourceIccFragment.this.getPageState() == 0) {
          ResourceIccFragment.this.showContentPage();
        }
        // The helper is reset on each successful reply, before the data is merged.
        ResourceIccFragment.this.scrollListener.reset();
        // a later page is appended to the list loaded so far
        if (info.start > 20) {
          // Only start, more and gameapps are merged; postList stays as the earlier reply set it.
          // Example: a reply with start 40 passes 40 > 20 and its apps are appended, so the next
          // load-more asks from 40. A reply with start 20 or less replaces resourceInfo entirely.
          ResourceIccFragment.this.resourceInfo.start = info.start;
          ResourceIccFragment.this.resourceInfo.more = info.more;
          ResourceIccFragment.this.resourceInfo.gameapps.addAll(info.gameapps);
        } else {
          ResourceIccFragment.this.resourceInfo = info;
        }
        // The adapter always gets the full accumulated list, not just the new page.
        ResourceIccFragment.this.gameAdapter.updateData(ResourceIccFragment.this.resourceInfo.gameapps, ResourceIccFragment.this.resourceInfo.postList, true);
      }
    }

    @EventNotifyCenter.MessageHandler(message=578)
    public void onRecvResourceBanner(GameMenuInfo info)
    {
      Logger.debug(ResourceIccFragment.this, "onRecvResourceBanner info = " + info);
      // A failed banner reply leaves the old banners in place and shows a toast only when the page
      // state is 2.
      if ((ResourceIccFragment.this.gameAdapter == null) || (info == null) || (!info.isSucc())) {
        if (ResourceIccFragment.this.getPageState() == 2)
          ActivityLauncher.showToastError(ResourceIccFragment.this.getActivity(), "数据请求失败，请下拉刷新重试");
      } else {
        // Kept so it survives in onSaveInstanceState.
        ResourceIccFragment.this.gameMenuInfo = info;
        ResourceIccFragment.this.recommendTitle.bindMenuBanners(info.getBannerList());
      }
    }

    @EventNotifyCenter.MessageHandler(message=2049)
    public void onVirtualAppInstallComplete(String packName, long gameId)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=2050)
    public void onVirtualAppInstallFailed(String packName, long gameId)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=2051)
    public void onVirtualAppInstalling(String packName, long gameId)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }
  };

  private CallbackHandler downloadEventHandler = new CallbackHandler()
  {
    @EventNotifyCenter.MessageHandler(message=258)
    public void onProgress(String url, String path, ProgressInfo progress)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.onProgress(url, progress);
    }

    @EventNotifyCenter.MessageHandler(message=256)
    public void onDownloadSucc(String url, String path)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.onDownloadFinished(url);
    }

    @EventNotifyCenter.MessageHandler(message=259)
    public void onDownloadCancel(String url, String path)
    {
      Logger.debug(this, "recv download cancel url = " + url);
      // A cancel is reported to the adapter the same way as an error, through onDownloadFailed.
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.onDownloadFailed(url);
    }

    @EventNotifyCenter.MessageHandler(message=257)
    public void onDownloadError(String url, String path, Object exception)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.onDownloadFailed(url);
    }
  };

  /**
   * Registered under ControllerCodes, not FrameworkEvents; some message numbers coincide with
   * downloadEventHandler's, yet every handler here only redraws the list.
   */
  private CallbackHandler taskEventHandler = new CallbackHandler()
  {
    @EventNotifyCenter.MessageHandler(message=3858)
    public void onRefresh()
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=258)
    public void onFinish(String key)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=256)
    public void onTaskPrepare(String key)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=257)
    public void onTaskWaiting(String key)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=260)
    public void onUnzipStart(String url)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=261)
    public void onUnzipProgress(String url)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=262)
    public void onUnzipComplete(String url)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message=263)
    public void onDownloadComplete(String url)
    {
      if (ResourceIccFragment.this.gameAdapter != null)
        ResourceIccFragment.this.gameAdapter.notifyDataSetChanged();
    }
  };

  private View.OnClickListener patchClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      if (v.getId() == AppResources.IdRes2.iv_patch)
      {
        // Tapping the image hands the stored request back to the adapter's startVerify while the
        // overlay stays open.
        ResourceIccFragment.this.gameAdapter.startVerify(ResourceIccFragment.this.patchInfo);
      }
      else if (v.getId() == AppResources.IdRes2.btn_patch)
      {
        String verifyCode = ResourceIccFragment.this.patchEditText.getText().toString();
        // Sends the typed text with the stored request and code, then hides the overlay.
        ResourceIccFragment.this.gameAdapter.submitVerifyCode(ResourceIccFragment.this.patchInfo, verifyCode, ResourceIccFragment.this.patchTag);
        ResourceIccFragment.this.patchLayout.setVisibility(8);
      }
      else if (v.getId() == AppResources.IdRes2.btn_patchcancle)
      {
        // Cancel only hides the overlay; nothing is sent to the adapter.
        ResourceIccFragment.this.patchLayout.setVisibility(8);
      }
    }
  };

  protected View.OnClickListener titleClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      int id = v.getId();
      if (id == AppResources.IdRes2.sys_header_flright_img) {
        ActivityLauncher.openResourceSearch(ResourceIccFragment.this.getActivity());
      } else if (id == AppResources.IdRes2.img_msg) {
        // Passes the current counts to the history screen, then logs the entry from the same
        // application-wide counts.
        ActivityLauncher.openMessageHistory(ResourceIccFragment.this.getActivity(), HTApplication.getMsgCounts());

        ResourceIccFragment.this.reportMessageCenterEntry();
      }
    }
  };
  /**
   * Both receivers are registered in onCreate, and both use msgCountView, which exists only once
   * onTitleBarCreated has run.
   */
  private BroadcastReceiver msgCountReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      ResourceIccFragment.this.updateMsgCount();
    }
  };
  private BroadcastReceiver msgClearReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      ResourceIccFragment.this.hideMsgCount();
    }
  };

  private void reportMessageCenterEntry()
  {
    MsgCounts counts = HTApplication.getMsgCounts();
    // Null counts, or sys plus reply of 0 or less, log the no-notification event; for example 0
    // sys and 3 replies log the other event.
    if ((counts == null) || (counts.getSys() + counts.getReply() <= 0L))
      StatisticsManager.getInstance().logEvent("enter_message_center_with_no_notification_and_red_tip");
    else
      StatisticsManager.getInstance().logEvent("enter_message_center_by_notification_and_red_tip");
  }

  /**
   * Uses getAll rather than the sys plus reply sum used above; null counts count as 0 and hide the
   * badge. Counts above 99 are capped, so 150 shows "99+" and 7 shows "7".
   */
  protected void updateMsgCount()
  {
    MsgCounts counts = HTApplication.getMsgCounts();
    long count = counts == null ? 0L : counts.getAll();
    if (count > 0L) {
      this.msgCountView.setVisibility(0);
      if (count > 99L)
        this.msgCountView.setText("99+");
      else
        this.msgCountView.setText(String.valueOf(counts.getAll()));
    }
    else {
      this.msgCountView.setVisibility(8);
    }
  }

  protected void hideMsgCount() {
    this.msgCountView.setVisibility(8);
  }

  protected void onRetry()
  {
    // Retries the list and the banners, but not requestLimitSize, which the first load and
    // pull-to-refresh also send.
    super.onRetry();
    HomeResourceModule.getInstance().requestResourceIcc(0, 20);
    HomeResourceModule.getInstance().requestResourceIccBanner();
  }

  protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder)
  {
    super.configureTheme(builder);
    // The list setter is attached only once onCreateView has set both adapter and list; the
    // id-based colour rules below are added in every case.
    if ((this.gameAdapter != null) && (this.listView != null)) {
      ListViewThemeSetter setter = new ListViewThemeSetter(this.listView.getRefreshableView());
      setter.attachAdapter(this.gameAdapter);
      builder.addSetter(setter);
    }

    builder.backgroundColor(AppResources.IdRes2.split_top, AppResources.ColorRes.splitColorDim)
    .textColor(AppResources.IdRes2.tv_home_movie, AppResources.ColorRes.textColorTitleBarWhite)
    .textColor(AppResources.IdRes2.tv_home_game, AppResources.ColorRes.textColorTitleBarWhite)
    .textColor(AppResources.IdRes2.tv_home_Res, AppResources.ColorRes.textColorTitleBarWhite)
    .compoundDrawable(AppResources.IdRes2.tv_home_movie, AppResources.ColorRes.drawableButtonMovie, 0)
    .compoundDrawable(AppResources.IdRes2.tv_home_game, AppResources.ColorRes.drawableButtonGame, 0)
    .compoundDrawable(AppResources.IdRes2.tv_home_Res, AppResources.ColorRes.drawableButtonRes, 0)
    .backgroundColor(AppResources.IdRes2.view_divider, AppResources.ColorRes.splitColorDim)
    .backgroundColor(AppResources.IdRes2.block_split_top, AppResources.ColorRes.splitColor)
    .backgroundColor(AppResources.IdRes2.block_split_bottom, AppResources.ColorRes.splitColor);
  }

  protected void onThemeApplied(int themeId)
  {
    super.onThemeApplied(themeId);
    // Redraws the rows once the new theme has been applied.
    this.gameAdapter.notifyDataSetChanged();
  }
}
