/*
 * Shows a pull-to-refresh list of movie entries with download controls, plus an optional header
 * row of four category shortcuts. On view creation it shows a loading view and asks
 * ResourceRepository for the movie tab data; the reply comes back through EventNotifyCenter as
 * message 570, which fills the adapter, adds or removes the header according to showToolbar, and
 * hides the loading view. Download and task events reach two more handlers that only redraw the
 * list. The adapter calls back through DownloadDialogCallback to show a ready overlay or a
 * verification panel, whose buttons hand the stored verify info and the typed code back to the
 * adapter.
 */
package com.welvavan.ui.game;

import com.welvavan.module.home.ResourceRepository;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.framework.FrameworkEvents;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ProgressInfo;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;
import com.welvavan.module.GameInfo;
import com.welvavan.module.game.GameTabMovieResp;
import com.welvavan.module.home.ResourceModule;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.ui.itemadapter.game.AbstractGameDownloadItemAdapter;
import com.welvavan.ui.itemadapter.game.GameDownloadItemAdapter;
import com.welvavan.utils.NetPanVerifier;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 电影列表， 资源页-电影标签
 */
public class ResourceMovieFragment extends BaseThemeFragment implements AbstractGameDownloadItemAdapter.DownloadDialogCallback {
  private static final String[] filterTitles = { "全部范围", "精选", "最新", "最热" };

  //按分类查看
  private static final int newMovieCategoryId = 36; //电影
  private static final int clearHighCategoryId = 10; //高清
  private static final int classicCategoryId = 52; //经典

  /**
   * Holds the list from the last successful 570 reply; it is null until such a reply arrives.
   */
  private ArrayList<GameInfo> movieList;

  //views
  private View loadingView;
  private PullToRefreshListView gameListView;
  private GameDownloadItemAdapter gameAdapter;
  private View movieHeaderView;

  private View readyDownloadView;
  private View patchView;
  private PaintView patchImage;
  private EditText patchInput;
  private Button patchConfirmButton;
  private Button patchCancelButton;
  /**
   * Set together by showVerifyDialog and read by the patch panel's buttons; hiding via
   * showVerifyDialog(false) clears both, while the confirm and cancel buttons only hide the panel
   * and leave them set.
   */
  private NetPanVerifier.VerifyInfo pendingPatchInfo;
  private String pendingPatchVersion;

  public static ResourceMovieFragment newInstance() {
    ResourceMovieFragment fragment = new ResourceMovieFragment();
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the removals in onDestroy, so the handlers stay registered for the fragment's
    // whole lifetime, not only while its view exists.
    EventNotifyCenter.add(EventCodes.class, movieDataHandler);
    EventNotifyCenter.add(FrameworkEvents.class, downloadHandler);
    EventNotifyCenter.add(ControllerCodes.class, taskHandler);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Order matters here: initView must come before initTitleBar because the header's layout
    // listener writes loadingView, and setupListAndAdapter must come before the request and before
    // setDownloadDialogCallback, both of which rely on gameAdapter.
    View v = inflater.inflate(AppResources.LayoutRes2.include_resource_game_recommend, container, false);
    initView(v);
        
    initTitleBar(inflater);
    setupListAndAdapter();
    // Stays visible until the 570 handler runs, which hides it on success and on failure alike.
    loadingView.setVisibility(View.VISIBLE);
    ResourceRepository.getInstance().requestGameTabMovie();
    initVerify(v);
    gameAdapter.setDownloadDialogCallback(this);
    return v;
  }
  
  private void initView(View v){
    loadingView = v.findViewById(AppResources.IdRes2.loading);
    gameListView = (PullToRefreshListView) v.findViewById(AppResources.IdRes2.game_listview);
  }
  
  private void initTitleBar(LayoutInflater inflater) {
    // Inflated without a parent, so the header is not shown until the 570 handler adds it to the
    // list; headerAdded is reset because each onCreateView makes a fresh header view.
    movieHeaderView = inflater.inflate(AppResources.LayoutRes2.item_movie_titlebar, null);
    headerAdded = false;
    bindHeaderClicks(movieHeaderView);
    // Copies the header's measured height into loadingView's top padding so the loading indicator
    // sits below the header's area, then removes itself so this runs once per header; a header 120
    // px tall gives padding (0, 120, 0, 0).
    movieHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @SuppressLint("NewApi")
      @Override
      public void onGlobalLayout() {
        int paddingTop = movieHeaderView.getHeight();
        loadingView.setPadding(0, paddingTop, 0, 0);
        
          // removeOnGlobalLayoutListener exists only from API 16; older versions use the
          // deprecated removeGlobalOnLayoutListener, which is why the NewApi lint check is
          // suppressed.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              movieHeaderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
              movieHeaderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
      }
     });
  }

  private void initVerify(View v){
    readyDownloadView = v.findViewById(AppResources.IdRes2.rly_readyDownload);
    // The ready overlay starts hidden and is changed only by showReadyDialog; the patch panel
    // keeps its layout visibility until showVerifyDialog sets it.
    readyDownloadView.setVisibility(View.GONE);
    
    patchView = v.findViewById(AppResources.IdRes2.rly_patch);
    patchImage = (PaintView) v.findViewById(AppResources.IdRes2.iv_patch);
    patchInput = (EditText) v.findViewById(AppResources.IdRes2.tv_patch);
    patchConfirmButton = (Button) v.findViewById(AppResources.IdRes2.btn_patch);
    patchCancelButton = (Button) v.findViewById(AppResources.IdRes2.btn_patchcancle);
    // One listener serves all three patch controls and tells them apart by view id.
    patchImage.setOnClickListener(patchClickListener);
    patchConfirmButton.setOnClickListener(patchClickListener);
    patchCancelButton.setOnClickListener(patchClickListener);
  }

  private View.OnClickListener categoryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      final int id = v.getId();
      // Clicks from any other view fall through and report nothing.
      if (id == AppResources.IdRes2.rly_movie_new || id == AppResources.IdRes2.rly_movie_classic
          || id == AppResources.IdRes2.rly_movie_clear_high || id == AppResources.IdRes2.rly_movie_rank) {
        // Every matching click opens a category list and then reports a "film" event whose
        // catename names the shortcut; since the outer check admits only the four ids below, the
        // "default" value is always overwritten.
        Properties properties = StatisticsManager.createProperties("film");
        String catename = "default";
        if (v.getId() == AppResources.IdRes2.rly_movie_new) {
          // The newest and ranking shortcuts open the same category with the same title and differ
          // only in the last argument, 1 here and 0 for ranking.
          ActivityLauncher.openCategoryListOrdered(getActivity(), 1L, newMovieCategoryId, "\u7535\u5f71\u8d44\u6e90", 1);
          catename = "\u6700\u65b0";
        } else if (v.getId() == AppResources.IdRes2.rly_movie_classic) {
          ActivityLauncher.openCategoryList(getActivity(), 1L, classicCategoryId, "\u7ecf\u5178\u7535\u5f71");
          catename = "\u7ecf\u5178";
        } else if (v.getId() == AppResources.IdRes2.rly_movie_clear_high) {
          // Unlike the other three shortcuts, this one passes 0L as the second argument.
          ActivityLauncher.openCategoryList(getActivity(), 0L, clearHighCategoryId, "\u9ad8\u6e05");
          catename = "\u9ad8\u6e05";
        } else if (v.getId() == AppResources.IdRes2.rly_movie_rank) {
          ActivityLauncher.openCategoryListOrdered(getActivity(), 1L, newMovieCategoryId, "\u7535\u5f71\u8d44\u6e90", 0);
          catename = "\u6392\u884c";
        }
        properties.put("catename", catename);
        StatisticsManager.getInstance().reportEvent(properties);
      }

    }
  };

  private void bindHeaderClicks(View view) {
    // Each lookup requires the id to exist in item_movie_titlebar; findViewById would otherwise
    // return null and the call would throw.
    view.findViewById(AppResources.IdRes2.rly_movie_new).setOnClickListener(categoryClickListener);
    view.findViewById(AppResources.IdRes2.rly_movie_classic).setOnClickListener(categoryClickListener);
    view.findViewById(AppResources.IdRes2.rly_movie_clear_high).setOnClickListener(categoryClickListener);
    view.findViewById(AppResources.IdRes2.rly_movie_rank).setOnClickListener(categoryClickListener);
  }

  @Override
  public void onResume(){
    super.onResume();
        
    // Redraws the rows on return so download states that changed while the fragment was paused are
    // shown.
    gameAdapter.notifyDataSetChanged();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventNotifyCenter.remove(movieDataHandler);
    EventNotifyCenter.remove(downloadHandler);
    EventNotifyCenter.remove(taskHandler);
  }

  private void setupListAndAdapter() {
    // A pull repeats the initial request; the 570 handler calls onRefreshComplete to stop the
    // indicator whatever the outcome.
    gameListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
      @Override
      public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ResourceRepository.getInstance().requestGameTabMovie();
      }
    });
    // getActivity() is used here and on the next line, so this must run while the fragment is
    // attached.
    gameAdapter = new GameDownloadItemAdapter(getActivity(), "movie_0");
    gameAdapter.setOriginStatistics("movie", getActivity().getString(AppResources.StringRes2.movie_home), "", "", "");
  }

  private CallbackHandler movieDataHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = 570)
    public void onRecvMovieData(boolean succ, GameTabMovieResp info, String msg) {
      // Ends the pull-to-refresh state before anything else so it stops on failure too.
      gameListView.onRefreshComplete();
      if (succ) {
        movieList = info.movielist;
        gameAdapter.updateData(movieList, null, true);
        // showToolbar 0 removes the header and any other value adds it once; for replies with 1,
        // 1, 0, 1 the header is added, kept, removed and added again, and headerAdded stops the
        // second reply adding the same view twice.
        if(info.showToolbar == 0){
          ((ListView) gameListView.getRefreshableView()).removeHeaderView(movieHeaderView);
          headerAdded = false;
        }else{
          if(!headerAdded){
            ((ListView) gameListView.getRefreshableView()).addHeaderView(movieHeaderView);
            headerAdded = true;
          }
        }
        // Set after the header change, so the list's adapter is built with the header already in
        // place.
        gameListView.setAdapter(gameAdapter);
      } else {
        // On failure the error text is shown as a toast and the list keeps whatever it showed
        // before.
        ActivityLauncher.showToastError(getActivity(), msg);
      }

      loadingView.setVisibility(View.GONE);
    }

    @EventNotifyCenter.MessageHandler(message = 2049)
    public void onVirtualAppInstallComplete(String packName, long gameId) {
      // The null check skips the redraw when this event arrives before onCreateView has built the
      // adapter.
      if (gameAdapter != null) {
        gameAdapter.notifyDataSetChanged();
      }
    }

    @EventNotifyCenter.MessageHandler(message = 2050)
    public void onVirtualAppInstallFailed(String packName, long gameId) {
      if (gameAdapter != null) {
        gameAdapter.notifyDataSetChanged();
      }
    }

    @EventNotifyCenter.MessageHandler(message = 2051)
    public void onVirtualAppInstalling(String packName, long gameId) {
      if (gameAdapter != null) {
        gameAdapter.notifyDataSetChanged();
      }
    }

  };

  /**
   * Redraws every row; neither argument is used to pick one.
   */
  public void updateProgress(String url, ProgressInfo info) {
    gameAdapter.notifyDataSetChanged();
  }

  /**
   * Holds whether movieHeaderView is currently a header of the list. It is reset when the header
   * is inflated and otherwise read and written only in the 570 handler.
   */
  private boolean headerAdded = false;

  private View.OnClickListener patchClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == AppResources.IdRes2.iv_patch) {// patch
        // Passes the stored verify info back to the adapter's startVerify.
        gameAdapter.startVerify(pendingPatchInfo);
      } else if (v.getId() == AppResources.IdRes2.btn_patch) {//patchconfirm
        // The typed text is sent as is, including an empty string, and the panel is hidden right
        // after submitting without waiting for a result.
        String logcode = patchInput.getText().toString();
        gameAdapter.submitVerifyCode(pendingPatchInfo, logcode, pendingPatchVersion);
        patchView.setVisibility(View.GONE);
      } else if (v.getId() == AppResources.IdRes2.btn_patchcancle) {//patchcancle
        patchView.setVisibility(View.GONE);
      }
    }
  };

  @Override
  public void showReadyDialog(boolean show) {
    // The null check covers calls made before initVerify has found the overlay.
    if (readyDownloadView != null) {
      readyDownloadView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void showVerifyDialog(NetPanVerifier.VerifyInfo info, String imageUrl, String version, boolean show) {
    // Hiding clears the stored info and version; showing stores them, reveals the panel and loads
    // imageUrl with a day or night placeholder, so imageUrl must not be null here because
    // Uri.parse would throw.
    if (!show) {
      pendingPatchInfo = null;
      pendingPatchVersion = null;
      patchView.setVisibility(View.GONE);
    } else {
      pendingPatchInfo = info;
      pendingPatchVersion = version;
      patchView.setVisibility(View.VISIBLE);
      patchImage.setImageUri(Uri.parse(imageUrl)).setPlaceholderResId(
              ThemeUtils.isDayMode() ? AppResources.DrawableRes2.place_holder_normal : AppResources.DrawableRes2.place_holder_night_normal).loadImage();
    }
  }

  //下载状态控制
  private CallbackHandler downloadHandler = new CallbackHandler() {
    // Registered under FrameworkEvents; taskHandler reuses the numbers 256, 257 and 258 under
    // ControllerCodes with different parameter lists, and every handler here just redraws the
    // list.
    @EventNotifyCenter.MessageHandler(message = 258)
    public void onProgress(String url, String path, ProgressInfo info) {
      updateProgress(url, info);
    }

    @EventNotifyCenter.MessageHandler(message = 256)
    public void onDownloadSucc(String url, String Path) {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 259)
    public void onDownloadCancel(String url, String path) {
      Logger.info(this, "recv download cancel url = " + url);
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 257)
    public void onDownloadError(String url, String path, Object e) {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 261)
    public void onReload() {
      gameAdapter.notifyDataSetChanged();
    }
  };

  private CallbackHandler taskHandler = new CallbackHandler() {
    @EventNotifyCenter.MessageHandler(message = 3858)
    public void onRefresh() {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 258)
    public void onFinish(String url) {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 256)
    public void onTaskPrepare(String url) {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 257)
    public void onTaskWaiting(String path) {
      gameAdapter.notifyDataSetChanged();
    }

    @EventNotifyCenter.MessageHandler(message = 263)
    public void onDownloadComplete(String path) {
      gameAdapter.notifyDataSetChanged();
    }
  };

  /**
   * 切换白天黑夜
   */
  @Override
  protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
    super.configureTheme(builder);
    // The setter is bound to the inner ListView and the adapter so a theme switch repaints list
    // rows; gameListView and gameAdapter must already exist when this runs.
    ListViewThemeSetter setter = new ListViewThemeSetter(gameListView.getRefreshableView());
    setter.bindAdapter(gameAdapter);
    builder.addViewSetter(setter).imageDrawable(AppResources.IdRes2.iv1, AppResources.ColorRes.drawableMovieNewest)
            .imageDrawable(AppResources.IdRes2.iv2, AppResources.ColorRes.drawableMovieClassic)
            .imageDrawable(AppResources.IdRes2.iv3, AppResources.ColorRes.drawableMovieHd)
            .imageDrawable(AppResources.IdRes2.iv_ring_delete, AppResources.ColorRes.drawableMovieRank)
            .textColor(AppResources.IdRes2.tv_1, android.R.attr.textColorPrimary)
            .textColor(AppResources.IdRes2.tv_2, android.R.attr.textColorPrimary)
            .textColor(AppResources.IdRes2.tv_3, android.R.attr.textColorPrimary)
            .textColor(AppResources.IdRes2.tv_4, android.R.attr.textColorPrimary)
            .backgroundDrawable(AppResources.IdRes2.rly_movie_new, AppResources.ColorRes.listSelector)
            .backgroundDrawable(AppResources.IdRes2.rly_movie_classic, AppResources.ColorRes.listSelector)
            .backgroundDrawable(AppResources.IdRes2.rly_movie_clear_high, AppResources.ColorRes.listSelector)
            .backgroundDrawable(AppResources.IdRes2.rly_movie_rank, AppResources.ColorRes.listSelector)
            .backgroundColor(AppResources.IdRes2.block_split_top, AppResources.ColorRes.splitColor)
            .backgroundColor(AppResources.IdRes2.block_split_bottom,
                AppResources.ColorRes.splitColor)
            .backgroundColor(AppResources.IdRes2.view_divider,
                AppResources.ColorRes.splitColorDim);
  }

  @Override
  protected void onThemeApplied(int themeDiff) {
    super.onThemeApplied(themeDiff);

    // Redraws rows in the new theme; the null check skips this when the theme is applied before
    // the adapter is created.
    if (gameAdapter != null) {
      gameAdapter.notifyDataSetChanged();
    }
  }

}
