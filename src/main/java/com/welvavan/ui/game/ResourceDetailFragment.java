/*
 * Shows the details of one downloadable resource and runs the download footer under it. The detail
 * shown includes system, language, category, author, descriptions, screenshots and similar apps.
 * newInstance packs the id, tongjiPage and a ResourceDetail into the arguments. onCreate reads
 * them back (saved state first), registers event callbacks and broadcast receivers, and onDestroy
 * removes them; onCreateView finds the views, wires the footer and calls bindDetail. The footer is
 * redrawn by updateDownloadButton from three sources: the installed package, the download database
 * row, and the ResourceController task state. It runs on resume, after clicks and from nearly
 * every callback. A tap on the action text goes through onDownloadClick, tryOpenExistingFile and
 * checkDownloadPermission to startDownload, while cloud links can pass through a multi-step check
 * driven by verifyHandler and VerifyCallback.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.welvavan.DownloadDispatcher;
import com.welvavan.HTApplication;
import com.welvavan.IntentRouter;
import com.welvavan.StatManager;
import com.welvavan.bbs.ResourceIds;
import com.welvavan.controller.PreferenceController;
import com.welvavan.controller.ResTaskEvent;
import com.welvavan.controller.resource.ResourceController;
import com.welvavan.controller.resource.bean.ResTaskInfo;
import com.welvavan.controller.resource.bean.ResTaskInfoFactory;
import com.welvavan.data.AccountManager;
import com.welvavan.db.DownloadDbEvent;
import com.welvavan.db.DownloadDbHelper;
import com.welvavan.framework.DownloadEvent;
import com.welvavan.framework.DownloadRecordManager;
import com.welvavan.framework.base.http.module.ProgressInfo;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.framework.base.http.toolbox.error.ErrorCode;
import com.welvavan.framework.base.http.toolbox.image.NetworkImageView;
import com.welvavan.framework.base.log.HLog;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.PackageUtils;
import com.welvavan.framework.base.utils.UtilsFile;
import com.welvavan.framework.base.widget.hlistview.AdapterView;
import com.welvavan.framework.base.widget.hlistview.HListView;
import com.welvavan.module.AccountEvents;
import com.welvavan.module.DownloadGameInfo;
import com.welvavan.module.GameInfo;
import com.welvavan.module.GameDownloadUrl;
import com.welvavan.module.area.ResourceDetail;
import com.welvavan.module.area.detail.AreaDetailController;
import com.welvavan.module.home.HomeTracker;
import com.welvavan.service.ServiceHelper;
import com.welvavan.ui.base.BaseThemeFragment;
import com.welvavan.utils.BaiduCloudUtils;
import com.welvavan.utils.BrowserPreference;
import com.welvavan.utils.DownFileType;
import com.welvavan.utils.DownloadUrlVerifier;
import com.welvavan.utils.NetworkUtils;
import com.welvavan.utils.ShareUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.UtilsEnumBiz;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.dialog.ConfirmDialog;
import com.welvavan.widget.dialog.DialogMenu;
import com.welvavan.widget.dialog.DialogMenuItem;
import com.welvavan.widget.listview.GridViewNotScroll;
import com.welvavan.widget.picviewer.PictureViewerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Every footer refresh reads areaDetail.gameinfo, so the event handlers return early while no
 * detail is bound; the footer views carry that same GameInfo as their tag for the click listeners.
 */
public class ResourceDetailFragment extends BaseThemeFragment {
    public static final String TAG = "ResourceDetailFragment";
    public static final String GAME_ID_KEY = "GAME_ID";
    public static final String GAME_DETAIL_KEY = "GAME_DETAIL";
    private static final String TONGJI_PAGE_KEY = "TONGJI_PAGE";
    /**
     * Restored from saved state when there is one, otherwise from the arguments; used for the like
     * check and the like toggle, and handed to AvatarAdapter when it is built in onCreate.
     */
    private long gameId;
    private View rootView;
    private TextView versionLabel;
    private TextView languageLabel, cateLabel, authorLabel, descLabel;
    private TextView systemText, languageText, cateText, authorText;
    private RelativeLayout crackDescLayout, descLayout;
    private TextView crackDescText;
    private CheckedTextView descToggle;
    private HListView photoWall;
    private GridViewNotScroll recommendGrid;
    private AvatarAdapter avatarAdapter;
    private View appLayout;
    /**
     * Null when neither the arguments nor saved state carried a detail; then bindDetail binds
     * nothing and every callback that needs gameinfo returns without touching the views.
     */
    private ResourceDetail areaDetail;
    /**
     * Always read from the arguments, even after recreation, because onSaveInstanceState does not
     * store it; bindDetail copies it into gameinfo.tongjiPage.
     */
    private String tongjiPage;
    /**
     * Keeps the full list given to setSimilarApps, before the current app is filtered out and the
     * count is capped; refreshSimilarAdapter only checks it for emptiness.
     */
    private List<ResourceDetail.SimilarApp> similarList;
    /**
     * These patch views form the verification panel that VerifyCallback fills and shows during its
     * requestType 2 step: an image, a text input, and confirm and cancel buttons.
     */
    private Button patchConfirmButton;
    private Button patchCancelButton;
    private View patchLayout;
    private EditText patchInput;
    private NetImageView patchImage;
    /** 下载模块 *******/
    private DownloadHelper downloadManager;
    /**
     * updateDownloadState shows child 0 whenever it writes the single action text, and child 1
     * whenever it shows the progress bar with the pause and delete buttons.
     */
    private ViewSwitcher footerSwitcher;
    private TextView downloadActionText;
    private TextView progressHint;
    private ProgressBar progressBar;
    private ImageView favorButton;
    private ImageView shareButton;
    private ImageView pauseButton;
    private ImageView deleteButton;
    /**
     * Kept from onCreateView so checkDownloadPermission can inflate its dialog layout; it is null
     * until the view has been created once.
     */
    private LayoutInflater mInflater;
    /**
     * Holds a DownloadStateReceiver; despite the name, any broadcast it gets only re-runs the like
     * check.
     */
    private BroadcastReceiver networkReceiver;
    private View loadingView;

    /**
     * The detail may be null; the fragment still builds its views, but bindDetail skips all
     * binding and the footer is never refreshed from a detail.
     */
    public static ResourceDetailFragment newInstance(long gameId, String tongjiPage, final ResourceDetail detail) {

        ResourceDetailFragment fragment = new ResourceDetailFragment();
        Bundle b = new Bundle();
        b.putLong(GAME_ID_KEY, gameId);
        b.putString(TONGJI_PAGE_KEY, tongjiPage);
        b.putParcelable(GAME_DETAIL_KEY, detail);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the registration calls below, which hand this same object to ServiceHelper.
        networkReceiver = new DownloadStateReceiver();

        // Four callbacks and three receivers are registered here and removed as the same set in
        // onDestroy, so they stay live while the view is destroyed and rebuilt in between.
        EventNotifyCenter.add(AccountEvents.class, likeCallback);
        EventNotifyCenter.add(DownloadEvent.class, progressCallback);
        EventNotifyCenter.add(DownloadDbEvent.class, downloadCallback);
        EventNotifyCenter.add(ResTaskEvent.class, taskCallback);

        ServiceHelper.registerTaskResultReceiver(taskResultReceiver);
        ServiceHelper.registerTaskProgressReceiver(taskProgressReceiver);
        ServiceHelper.registerDownloadStateReceiver(networkReceiver);

        // A recreated fragment takes the id and detail from saved state, so a detail bound before
        // recreation is used again rather than the one first passed in.
        if (savedInstanceState == null) {
            gameId = getArguments().getLong(GAME_ID_KEY);
            areaDetail = getArguments().getParcelable(GAME_DETAIL_KEY);
        } else {
            gameId = savedInstanceState.getLong(GAME_ID_KEY);
            areaDetail = savedInstanceState.getParcelable(GAME_DETAIL_KEY);
        }
        // DownloadHelper is built from getActivity(), so this relies on the fragment being
        // attached, which holds during onCreate.
        downloadManager = new DownloadHelper(getActivity());
        tongjiPage = getArguments().getString(TONGJI_PAGE_KEY);
        // Built here, before onCreateView, because recommendGrid takes this adapter as soon as the
        // grid view is found.
        avatarAdapter = new AvatarAdapter<>(getActivity(), gameId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(likeCallback);
        EventNotifyCenter.remove(progressCallback);
        EventNotifyCenter.remove(downloadCallback);
        EventNotifyCenter.remove(taskCallback);

        ServiceHelper.unregisterReceiver(taskResultReceiver);
        ServiceHelper.unregisterReceiver(taskProgressReceiver);
        ServiceHelper.unregisterReceiver(networkReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(GAME_ID_KEY, gameId);
        outState.putParcelable(GAME_DETAIL_KEY, areaDetail);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Saved for checkDownloadPermission, which inflates its dialog long after this method
        // returns.
        mInflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(ResourceIds.layout.fragment_resource_detail, container, false);

        versionLabel = (TextView) rootView.findViewById(ResourceIds.id.column_version);
        systemText = (TextView) rootView.findViewById(ResourceIds.id.tv_system);
        languageLabel = (TextView) rootView.findViewById(ResourceIds.id.column_language);
        languageText = (TextView) rootView.findViewById(ResourceIds.id.tv_language);
        cateLabel = (TextView) rootView.findViewById(ResourceIds.id.tv_cate);
        cateText = (TextView) rootView.findViewById(ResourceIds.id.tv_cate);
        authorLabel = (TextView) rootView.findViewById(ResourceIds.id.column_author);
        authorText = (TextView) rootView.findViewById(ResourceIds.id.tv_author);

        crackDescLayout = (RelativeLayout) rootView.findViewById(ResourceIds.id.rly_crackdesc);
        languageLabel = (TextView) rootView.findViewById(ResourceIds.id.column_language);
        cateLabel = (TextView) rootView.findViewById(ResourceIds.id.column_cate);
        crackDescText = (TextView) rootView.findViewById(ResourceIds.id.tv_crackdesc);

        descLayout = (RelativeLayout) rootView.findViewById(ResourceIds.id.rly_desc);
        descLabel = (TextView) rootView.findViewById(ResourceIds.id.column_desc);
        descToggle = (CheckedTextView) rootView.findViewById(ResourceIds.id.tv_desc);
        // Each tap flips the checked state and sets the line limit to match: checked shows the
        // whole description, unchecked clips it to two lines.
        descToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descToggle.toggle();
                if (descToggle.isChecked()) {
                    descToggle.setMaxLines(Integer.MAX_VALUE);
                } else {
                    descToggle.setMaxLines(2);
                }
            }
        });

        photoWall = (HListView) rootView.findViewById(ResourceIds.id.photoWall);

        appLayout = rootView.findViewById(ResourceIds.id.app_layout);
        // Hidden until setSimilarApps finds at least one app to show.
        appLayout.setVisibility(View.GONE);

        recommendGrid = (GridViewNotScroll) rootView.findViewById(ResourceIds.id.recommend_app_pager);
        recommendGrid.setAdapter(avatarAdapter);

        // Must run before bindDetail, because bindDetail tags the footer views and
        // updateDownloadButton writes to them.
        initFooter(rootView);

        loadingView = rootView.findViewById(ResourceIds.id.rly_load);
        patchLayout = rootView.findViewById(ResourceIds.id.rly_patch);
        patchImage = (NetImageView) rootView.findViewById(ResourceIds.id.iv_patch);
        patchInput = (EditText) rootView.findViewById(ResourceIds.id.tv_patch);
        patchConfirmButton = (Button) rootView.findViewById(ResourceIds.id.btn_patch);
        patchCancelButton = (Button) rootView.findViewById(ResourceIds.id.btn_patchcancle);

        // Binds the detail that onCreate restored; since areaDetail outlives the view, a rebuilt
        // view is filled again from the same object.
        bindDetail(areaDetail);

        return rootView;
    }

    /**
     * Finds the footer views and attaches the download, pause or resume, delete, favorite and
     * share listeners; the pause button and the progress hint share one listener.
     */
    private void initFooter(View rootView) {
        footerSwitcher = (ViewSwitcher) rootView.findViewById(ResourceIds.id.footer);
        downloadActionText = (TextView) rootView.findViewById(ResourceIds.id.tv_download_action);
        downloadActionText.setOnClickListener(downloadClickListener);

        progressHint = (TextView) rootView.findViewById(ResourceIds.id.progress_hint);
        progressBar = (ProgressBar) rootView.findViewById(ResourceIds.id.progress_download);
        progressHint.setOnClickListener(progressClickListener);

        favorButton = (ImageView) rootView.findViewById(ResourceIds.id.iv_favor);
        favorButton.setOnClickListener(favorClickListener);
        // The tag holds the current favorite flag that favorClickListener reads; it starts false,
        // so a tap before the like check answers asks to add the favorite.
        favorButton.setTag(false);
        shareButton = (ImageView) rootView.findViewById(ResourceIds.id.iv_share);

        pauseButton = (ImageView) rootView.findViewById(ResourceIds.id.AppInfoDownPause);
        deleteButton = (ImageView) rootView.findViewById(ResourceIds.id.AppInfoDownDelete);
        pauseButton.setOnClickListener(progressClickListener);

        deleteButton.setOnClickListener(deleteClickListener);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (areaDetail != null) {
                    ShareUtils.share(getActivity(), areaDetail.gameinfo, true, false, false);
                } else {
                    IntentRouter.showToast(getActivity(), "\u8bf7\u91cd\u65b0\u52a0\u8f7d\u672c\u9875\u9762");
                }
            }
        });

        // While logged in, the button stays disabled until the handler registered for message 536
        // receives the like-check answer and enables it again.
        if (AccountManager.getInstance().isLogin()) {
            favorButton.setEnabled(false);
            AreaDetailController.getInstance().checkGameLike(gameId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (areaDetail != null) {
            updateDownloadButton(areaDetail.gameinfo);
        }
    }

    /**
     * Sends a login request instead of a like change when logged out; otherwise asks for the
     * opposite of the flag stored in the tag, and treats a missing tag as not yet a favorite.
     */
    private View.OnClickListener favorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!AccountManager.getInstance().isLogin()) {
                IntentRouter.startLogin(getActivity());
                return;
            }

            Boolean favor = (Boolean) v.getTag();

            // Stays disabled until onReceLikeGame answers, which blocks repeated taps while a
            // request is in flight.
            favorButton.setEnabled(false);

            if (favor != null && favor) {
                AreaDetailController.getInstance().setGameLike(gameId, false);
            } else {
                AreaDetailController.getInstance().setGameLike(gameId, true);
            }
        }
    };

    // Darkens a recommended app icon while pressed and opens its detail page on release
    private View.OnTouchListener recommendTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ImageView view = (ImageView) v;
            ResourceDetail.SimilarApp data = (ResourceDetail.SimilarApp) view.getTag();
            // The mask drops pointer-index bits. DOWN keeps the filter and returns at once, UP
            // tries to open the page and falls through to clear the filter, CANCEL only clears it,
            // and any other action leaves the icon as it is.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    view.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                    view.invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                    try {
                        // The app data comes from the icon's tag; a null or non-numeric appid
                        // makes parseLong throw, and no page opens.
                        IntentRouter.startGameDetail(getActivity(), Long.parseLong(data.appid), "recommend_0");
                    } catch (Exception e) {
                        // ignored, the icon is only reset below
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    return true;
            }
            view.getDrawable().clearColorFilter();
            view.invalidate();
            return true;
        }
    };

    /**
     * Keeps the tag and the icon in step, since the tag is what the next favorite tap reads.
     */
    public void setFavorState(boolean yes) {
        favorButton.setTag(yes);
        if (yes) {
            favorButton.setImageResource(ResourceIds.drawable.ic_down_favor_selected);
        } else {
            favorButton.setImageResource(ResourceIds.drawable.ic_down_favor);
        }
    }

    /**
     * Only system is passed through EmptyUtils before trim; applanguage, categoryname, username,
     * appcrackdesc and appdesc are trimmed directly, so they must be non-null. The same holds for
     * gameinfo and imageresource.
     */
    private void bindDetail(final ResourceDetail data) {
        if (data != null) {
            areaDetail = data;

            // An empty or all-blank system value is replaced by a fixed fallback text instead of
            // hiding the row.
            if (!EmptyUtils.isEmptyString(data.gameinfo.system) && data.gameinfo.system.trim().length() > 0) {
                systemText.setText(data.gameinfo.system.trim());
            } else {
                systemText.setText("\u672a\u77e5");
            }

            // An empty language hides both the value and its label, so no empty row is left
            // behind.
            if (data.gameinfo.applanguage.trim().length() > 0) {
                languageText.setText(data.gameinfo.applanguage.trim());
            } else {
                languageText.setVisibility(View.GONE);
                languageLabel.setVisibility(View.GONE);
            }

            if (data.gameinfo.categoryname.trim().length() > 0) {
                cateText.setText(data.gameinfo.categoryname.trim());
            } else {
                cateText.setVisibility(View.GONE);
                cateLabel.setVisibility(View.GONE);
            }

            // Only authorText is shown or hidden here; authorLabel keeps whatever visibility the
            // layout gave it.
            if (data.gameinfo.username.trim().length() > 0) {
                authorText.setText(data.gameinfo.username.trim());
                authorText.setVisibility(View.VISIBLE);
            } else {
                authorText.setVisibility(View.GONE);
            }

            // The crack description is rendered as HTML, and its layout is shown only when there
            // is text; nothing here hides it again.
            if (data.gameinfo.appcrackdesc.trim().length() > 0) {
                crackDescLayout.setVisibility(View.VISIBLE);
                crackDescText.setText(Html.fromHtml(data.gameinfo.appcrackdesc.trim()));
            }

            // The value from extract360 is stored on gameinfo only when non-null, so an earlier
            // value on the same object is kept when nothing is found.
            String ext360 = StringUtils.extract360(data.gameinfo.appcrackdesc.trim());
            if (ext360 != null) {
                data.gameinfo.extract360 = ext360;
            }

            if (data.gameinfo.appdesc.trim().length() > 0) {
                descLayout.setVisibility(View.VISIBLE);
                descToggle.setText(Html.fromHtml(data.gameinfo.appdesc.trim()));
            }

            // bindPhotos calls size() on this list, so imageresource must be non-null.
            final List<String> images = data.gameinfo.imageresource;
            bindPhotos(photoWall, images);
            // The appid is passed as a string so setSimilarApps can drop the resource being shown
            // from its own recommendations.
            setSimilarApps(data.similarList, String.valueOf(areaDetail.gameinfo.appid));
            // Attached to gameinfo so any later code that receives this GameInfo can read the
            // tongjiPage value.
            areaDetail.gameinfo.tongjiPage = tongjiPage;
            // All four footer views share this one GameInfo as their tag; the click listeners read
            // it back, and a missing tag makes each of them do nothing.
            downloadActionText.setTag(areaDetail.gameinfo);
            pauseButton.setTag(areaDetail.gameinfo);
            progressHint.setTag(areaDetail.gameinfo);
            deleteButton.setTag(areaDetail.gameinfo);

            // First footer render for this detail; later renders come from onResume, the clicks
            // and the callbacks.
            updateDownloadButton(areaDetail.gameinfo);
        }
    }

    /**
     * Walks at most the first eight entries and keeps each one whose appid is null or differs from
     * appId. If fewer than eight were kept and a ninth entry exists, that one is appended. For
     * example, with ten entries and one match among the first eight, seven are kept and the ninth
     * makes eight; with two matches the result is seven.
     */
    public void setSimilarApps(List<ResourceDetail.SimilarApp> infos, String appId) {
        HLog.debug(this, "setAppInfos infos = " + (infos == null ? 0 : infos.size()));
        List<ResourceDetail.SimilarApp> tempInfos = new ArrayList<ResourceDetail.SimilarApp>();

        // Hidden first, so a null, empty or fully filtered list leaves the section hidden.
        appLayout.setVisibility(View.GONE);
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                if (i < 8) {// 前8个
                    if (infos.get(i).appid == null || !infos.get(i).appid.equals(appId)) {
                        tempInfos.add(infos.get(i));
                    }
                } else {
                    break;
                }
            }
            // Only one slot is refilled, always from index eight, however many entries were
            // filtered out.
            if (tempInfos.size() < 8 && infos.size() > 8) {
                tempInfos.add(infos.get(8));
            }

            if (tempInfos.size() > 0) {
                appLayout.setVisibility(View.VISIBLE);
                avatarAdapter.setItems(tempInfos);
                avatarAdapter.notifyDataSetChanged();
            }
        }
        // Stored unfiltered, after filtering, whether or not anything was shown.
        similarList = infos;
    }

    /**
     * Called from configureTheme so the grid items redraw after a theme switch; does nothing while
     * no similar apps were given.
     */
    private void refreshSimilarAdapter() {
        if (similarList == null || similarList.isEmpty()) {
            return;
        }

        avatarAdapter.notifyDataSetChanged();
    }

    /**
     * Each call builds a new adapter. An empty list hides the strip; otherwise a tap opens
     * PictureViewerActivity with every URL and the tapped position.
     */
    private void bindPhotos(HListView photoWall, final List<String> images) {
        if (images.size() > 0) {
            photoWall.setVisibility(View.VISIBLE);
            PhotoAdapter photoAdapter = new PhotoAdapter(getActivity());
            photoWall.setAdapter(photoAdapter);
            photoAdapter.setPhotos(images);
            photoWall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(getActivity(), PictureViewerActivity.class);
                    // The array is built at tap time from the captured list, so the viewer gets
                    // all URLs in adapter order and the index lines up with the tapped item.
                    String urls[] = new String[images.size()];
                    String[] urlArray = images.toArray(urls);
                    i.putExtra("urlArray", urlArray);
                    i.putExtra("index", position);

                    getActivity().startActivity(i);
                }
            });
        } else {
            photoWall.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in a fixed order. A movie with no cloud links gets a fixed text; an ONLINE
     * resource gets the open styling; an installed package shows an update or open action.
     * Otherwise, with no download row the size label is shown, and with a row the task state
     * decides.
     */
    protected void updateDownloadButton(GameInfo info) {

        // The click listener is removed here, and only initFooter sets it again, so taps on this
        // text do nothing until a new view is built.
        if (info.businessType == UtilsEnumBiz.MOVIE.getIndex() && EmptyUtils.isEmptyList(info.clouddownlist)) {
            downloadActionText.setText("\u8d44\u6e90\u5df2\u4e0b\u67b6");
            downloadActionText.setOnClickListener(null);
            return;
        }

        if (info.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
            footerSwitcher.setDisplayedChild(0);
            downloadActionText.setText("\u6253\u5f00");
            downloadActionText.setTextColor(getResources().getColorStateList(ResourceIds.color.progress_text_open));
            // Background level 2 always goes together with the progress_text_open color; level 1
            // is used for the install and unzip actions, and level 0 for the fixed state messages.
            downloadActionText.getBackground().setLevel(2);
            return;
        }
        if (PackageUtils.isInstalled(getActivity(), info.packname)) {
            footerSwitcher.setDisplayedChild(0);
            // hasNewVersion compares the installed package with info.versionCode to pick between
            // the update and the open action.
            if (PackageUtils.hasNewVersion(getActivity(), info.packname, info.versionCode)) {
                downloadActionText.setText("\u66f4\u65b0");
            } else {
                downloadActionText.setText("\u6253\u5f00");
                downloadActionText.getBackground().setLevel(2);
                downloadActionText.setTextColor(getResources().getColorStateList(ResourceIds.color.progress_text_open));
            }
        } else {
            DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(info.appid);
            if (resInfo == null) {
                // The label is built from a fixed prefix and appsize followed by MB; for appsize
                // 45 the number shows as (45MB).
                downloadActionText.setText("\u4e0b\u8f7d(" + info.appsize + "MB)");
                footerSwitcher.setDisplayedChild(0);
            } else {
                // The task key prefers dataDownUrl over downloadingUrl. pauseOrResume,
                // startDownload, tryOpenExistingFile and deleteDownloadedFile make the same
                // choice, so they all find the same task.
                String urlKey;
                if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                    urlKey = resInfo.dataDownUrl;
                } else {
                    urlKey = resInfo.downloadingUrl;
                }

                updateDownloadState(urlKey, info);
            }
        }
    }

    /**
     * Looks up the task by URL key and downFileType, then picks one branch by comparing the state
     * with ordinals of ResTaskInfo.State; with no task, it falls back to the size label.
     */
    public void updateDownloadState(String urlKey, GameInfo info) {
        ResTaskInfo taskInfo = ResourceController.getInstance().getTaskInfo(urlKey, info.downFileType);

        if (taskInfo != null) {
            // The progress child is shown up front; the branches that end on the action text
            // switch back to child 0 themselves.
            footerSwitcher.setDisplayedChild(1);
            /** a.该下载任务失败 */
            if (taskInfo.state == ResTaskInfo.State.DOWNLOAD_ERROR.ordinal()) {
                DownloadRecord record = taskInfo.downloadRecord;
                HLog.debug(TAG, "reloadProgress when error = " + record.error);
                pauseButton.setImageDrawable(getResources().getDrawable(ResourceIds.drawable.btn_download_con_selector));
                // Progress is drawn only when the total is known, so showDownloadProgress never
                // divides by a zero total.
                if (record.total > 0) {
                    showDownloadProgress(record);
                    progressHint.setText("\u4e0b\u8f7d\u5931\u8d25");
                }
                // Interrupt errors and other errors both end with the same hint text and an
                // emptied bar; they differ only in the toast.
                if (ErrorCode.isInterruptError(record.error)) {
                    IntentRouter.showErrorToast(getActivity(), "\u4e0b\u8f7d\u4e2d\u65ad\u5566\uff0c\u8bf7\u7ee7\u7eed\u4e0b\u8f7d");
                    progressHint.setText("\u91cd\u8bd5");
                    resetProgress();
                } else {
                    // Error code 34 gets its own toast text; every other non-interrupt error
                    // shares a second one.
                    if (record.error == 34) {
                        IntentRouter.showErrorToast(getActivity(), "\u521b\u5efa\u6587\u4ef6\u76ee\u5f55\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u5185\u5b58\u5361\u60c5\u51b5");
                    } else {
                        IntentRouter.showErrorToast(getActivity(), "\u51fa\u9519\u5566, \u8bf7\u5220\u9664\u540e\u91cd\u65b0\u4e0b\u8f7d");
                    }

                    progressHint.setText("\u91cd\u8bd5");
                    resetProgress();
                }
                /** b.该下载任务初始化/等待状态 */
            } else if (taskInfo.state == ResTaskInfo.State.INIT.ordinal()
                    || taskInfo.state == ResTaskInfo.State.WAITING.ordinal()
                    || taskInfo.state == ResTaskInfo.State.PREPARE.ordinal()
                    || taskInfo.state == ResTaskInfo.State.DOWNLOAD_START.ordinal()) {
                HLog.debug(TAG, "reloadProgress when init ");
                pauseButton.setImageDrawable(getResources().getDrawable(ResourceIds.drawable.btn_download_pause_selector));
                DownloadRecord record = taskInfo.downloadRecord;
                if (record != null) {
                    // A zero total shows the waiting text over an empty bar; a known total with
                    // zero progress shows the same text over a bar sized to the total. When both
                    // are non-zero neither branch runs, and the views keep what the previous
                    // refresh set.
                    if (record.total == 0) {
                        progressHint.setText("\u4efb\u52a1\u7b49\u5f85\u4e2d...");
                        resetProgress();
                    } else if (record.progress == 0) {
                        progressHint.setText("\u4efb\u52a1\u7b49\u5f85\u4e2d...");
                        showDownloadProgress(record);
                    }
                } else {
                    progressHint.setText("\u4efb\u52a1\u7b49\u5f85\u4e2d...");
                    resetProgress();
                }
                /** c.被暂停的下载任务 */
            } else if (taskInfo.state == ResTaskInfo.State.DOWNLOAD_PAUSE.ordinal()) {
                DownloadRecord record = taskInfo.downloadRecord;
                HLog.debug(TAG, "reloadProgress when pause ");
                pauseButton.setImageDrawable(getResources().getDrawable(ResourceIds.drawable.btn_download_con_selector));
                if (record != null) {
                    if (record.total > 0) {
                        // A paused task with a known total keeps its bar position but shows a
                        // fixed hint instead of a percentage.
                        progressBar.setMax((int) record.total);
                        progressBar.setProgress((int) record.progress);
                        progressHint.setText("\u7ee7\u7eed");
                    } else {
                        progressHint.setText("\u5df2\u6682\u505c");
                        resetProgress();
                    }
                } else {
                    progressHint.setText("\u5df2\u6682\u505c");
                    resetProgress();
                }
                /** d.下载完成但文件被删除的任务 */
            } else if (taskInfo.state == ResTaskInfo.State.FILE_DELETE.ordinal()) {
                HLog.debug(TAG, "reloadProgress when file not exist ");
                downloadActionText.setText("\u6587\u4ef6\u5df2\u5220\u9664, \u8bf7\u91cd\u65b0\u4e0b\u8f7d");
                // FILE_DELETE, XOR_DECODE_START and XOR_ERROR all show a fixed message on the
                // action text, with background level 0 and a fixed text color, and switch back to
                // child 0.
                downloadActionText.getBackground().setLevel(0);
                downloadActionText.setTextColor(0xffffffff);
                footerSwitcher.setDisplayedChild(0);
                /** e.正在解码的任务 */
            } else if (taskInfo.state == ResTaskInfo.State.XOR_DECODE_START.ordinal()) {
                HLog.debug(TAG, "reloadProgress when apk data packet decode starting");
                downloadActionText.setText("\u89e3\u7801\u4e2d, \u8bf7\u7b49\u5f85");
                downloadActionText.getBackground().setLevel(0);
                downloadActionText.setTextColor(0xffffffff);
                footerSwitcher.setDisplayedChild(0);
            } else if (taskInfo.state == ResTaskInfo.State.XOR_ERROR.ordinal()) {
                HLog.debug(TAG, "reloadProgress when apk data packet decode failed");
                downloadActionText.setText("\u89e3\u7801\u5931\u8d25, \u8bf7\u91cd\u8bd5");
                downloadActionText.getBackground().setLevel(0);
                downloadActionText.setTextColor(0xffffffff);
                footerSwitcher.setDisplayedChild(0);
            } else if (taskInfo.state == ResTaskInfo.State.UNZIP_NOT_START.ordinal()) {
                HLog.debug(TAG, "reloadProgress when hpk file not start unzip ");
                // Shows an action text with level 1 and removes the hint's click listener; only
                // initFooter sets that listener again.
                footerSwitcher.setDisplayedChild(0);
                downloadActionText.setText("\u89e3\u538b\u5b89\u88c5");
                downloadActionText.getBackground().setLevel(1);
                progressHint.setOnClickListener(null);
            } else if (taskInfo.state == ResTaskInfo.State.UNZIP_START.ordinal()) {
                footerSwitcher.setDisplayedChild(1);
                progressHint.setText("\u89e3\u538b\u5f00\u59cb");
            } else if (taskInfo.state == ResTaskInfo.State.UNZIP_PROGRESSING.ordinal()) {
                // Unzip progress is drawn only with a positive length, which guards the division
                // in showUnzipProgress; the pause and delete buttons are hidden while it runs.
                if (taskInfo.unzipProgress.length > 0) {
                    pauseButton.setVisibility(View.INVISIBLE);
                    deleteButton.setVisibility(View.INVISIBLE);
                    showUnzipProgress(taskInfo);
                }
            } else if (taskInfo.state == ResTaskInfo.State.SUCC.ordinal()) {
                HLog.debug(TAG, "reloadProgress when COMPLETION ");
                // A finished task no longer answers taps on the hint, so the footer action text is
                // the only way on.
                progressHint.setOnClickListener(null);
                /** f.下载已经完成 */
                if (taskInfo.fileType == 0 || taskInfo.fileType == 5) {
                    downloadActionText.setText("\u5b89\u88dd");
                    downloadActionText.getBackground().setLevel(1);
                } else {
                    downloadActionText.setText("\u6253\u5f00");
                    downloadActionText.getBackground().setLevel(2);
                    downloadActionText.setTextColor(getResources().getColorStateList(ResourceIds.color.progress_text_open));
                }

                footerSwitcher.setDisplayedChild(0);
            } else {
                /** g.普通下载任务 */
                DownloadRecord record = taskInfo.downloadRecord;
                pauseButton.setImageDrawable(getResources().getDrawable(ResourceIds.drawable.btn_download_pause_selector));
                if (record != null) {
                    if (record.total > 0) {
                        showDownloadProgress(record);
                    } else {
                        progressHint.setText("\u4efb\u52a1\u7b49\u5f85\u4e2d...");
                        resetProgress();
                    }
                } else {
                    progressHint.setText("\u4efb\u52a1\u7b49\u5f85\u4e2d...");
                    resetProgress();
                }
            }
        } else {
            // A download row without a matching task falls back to the same size label as having
            // no row at all.
            HLog.debug(TAG, "reloadProgress when record null ");
            footerSwitcher.setDisplayedChild(0);
            downloadActionText.setText("\u4e0b\u8f7d(" + info.appsize + "MB)");
        }
    }

    /**
     * The hint shows the integer percent of unzip progress over length; for example 30 of 120
     * gives 0.25, shown as 25. The bar uses the raw values.
     */
    private void showUnzipProgress(final ResTaskInfo taskInfo) {
        float progress = (float) taskInfo.unzipProgress.progress / taskInfo.unzipProgress.length;
        String txt = "\u89e3\u538b(" + (int) (progress * 100) + "%)";
        progressHint.setText(txt);
        pauseButton.setVisibility(View.INVISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
        progressBar.setProgress((int) taskInfo.unzipProgress.progress);
        progressBar.setMax((int) taskInfo.unzipProgress.length);
    }

    /**
     * The percent is truncated, not rounded: 511 of 2048 gives 0.2495, shown as 24. The bar gets
     * the raw byte counts cast to int.
     */
    private void showDownloadProgress(DownloadRecord record) {
        float progress = ((float) record.progress) / record.total;
        progressHint.setText("\u4e0b\u8f7d\u4e2d" + (int) (progress * 100) + "%");
        progressBar.setMax((int) record.total);
        progressBar.setProgress((int) record.progress);
    }

    /**
     * Empties the bar against a max of 100, so the next sized update starts from a clean state.
     */
    private void resetProgress() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    /**
     * Acts only when there is a download row and a task with a record. A running record is paused;
     * a paused one is resumed after a permission check that skips the share step. The footer is
     * then redrawn. Without a row or a record nothing happens.
     */
    private void pauseOrResume(GameInfo info) {
        DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(info.appid);
        if (resInfo != null) {
            String urlKey;
            if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                urlKey = resInfo.dataDownUrl;
            } else {
                urlKey = resInfo.downloadingUrl;
            }
            ResTaskInfo taskInfo = ResourceController.getInstance().getTaskInfo(urlKey, info.downFileType);
            if(taskInfo != null && taskInfo.downloadRecord != null){
                // Copies the URL stored with the row onto info, so the resumed download and the
                // refresh below work with that URL.
                info.downloadingUrl = resInfo.downloadingUrl;
                if (!taskInfo.downloadRecord.pause) {
                    ResourceController.getInstance().pauseTask(taskInfo);
                } else {
                    if (checkDownloadPermission(info, true)) {
                        downloadManager.download(info, GameInfo.getFileName(info), false);
                    }
                }
                updateDownloadButton(info);
            }
        }
    }

    /**
     * Clears ignoreResume so progress events redraw the footer again. Each early exit hides the
     * download loading: an intercepted download, an already finished file, or a permission check
     * that failed or opened a dialog.
     */
    private void onDownloadClick(GameInfo info) {
        ignoreResume = false;
        if (downloadManager.interceptDownload(info)) {
            downloadManager.showDownloadLoading(false);
        } else if (tryOpenExistingFile(info)) {
            downloadManager.showDownloadLoading(false);
        } else if (!checkDownloadPermission(info, false)) {
            downloadManager.showDownloadLoading(false);
        } else {
            startDownload(info);
        }
    }

    /**
     * Needs a network. ONLINE resources open their URLs. Several cloud links open a menu, and one
     * link with no row starts a cloud download at once. Otherwise the code creates a task when
     * none exists or restarts one in a restartable state, then redraws the footer.
     */
    private void startDownload(GameInfo info) {
        if (!NetworkUtils.isConnected(getActivity())) {
            IntentRouter.showErrorToast(getActivity(), "\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5!");
            return;
        }
        // begin download file
        if (info.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
            openOnlineUrl(info.onlineurllist, info.onlineurl.url);
        } else {
            DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(info.appid);
            if (!EmptyUtils.isEmptyList(info.clouddownlist)) {
                // Any count other than one opens the choice menu; exactly one is used directly,
                // and only when no download row exists yet.
                if (info.clouddownlist.size() != 1) {
                    showCloudMenu(info);
                    return;
                }
                String clouddownurl = info.clouddownlist.get(0).url;
                if (EmptyUtils.isEmptyString(clouddownurl)) {
                    IntentRouter.showErrorToast(getActivity(), "\u8be5\u8d44\u6e90\u5df2\u7ecf\u4e0b\u67b6\u3002");
                    return;
                }

                if (resInfo == null) {
                    downloadManager.downloadCloud(getActivity(), info, clouddownurl);
                    return;
                }
            }

            // A movie type with no cloud links is refused; this reads clouddownlist.size()
            // directly.
            if (DownFileType.isMovie(info.downFileType) && info.clouddownlist.size() == 0) {
                IntentRouter.showErrorToast(getActivity(), "\u8be5\u8d44\u6e90\u5df2\u7ecf\u4e0b\u67b6\u3002");
                return;
            }

            // With no download row, only a local URL can start the download; a missing localurl or
            // a null url shows the same refusal toast.
            if (resInfo == null) {
                if (info.localurl == null) {
                    IntentRouter.showErrorToast(getActivity(), "\u8be5\u8d44\u6e90\u5df2\u7ecf\u4e0b\u67b6\u3002");
                    return;
                }

                if (info.localurl.url == null) {
                    IntentRouter.showErrorToast(getActivity(), "\u8be5\u8d44\u6e90\u5df2\u7ecf\u4e0b\u67b6\u3002");
                    return;
                }

                String downloadUrl = info.localurl.url;
                downloadManager.downloadLocal(info, downloadUrl);
            } else {
                String urlKey;
                if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                    urlKey = resInfo.dataDownUrl;
                } else {
                    urlKey = resInfo.downloadingUrl;
                }
                ResTaskInfo taskInfo = ResourceController.getInstance().getTaskInfo(urlKey, info.downFileType);
                info.downloadingUrl = resInfo.downloadingUrl;

                // No task for this key yet, so a new one is built. There must be at least 1.3
                // times pageSize free under the download path; for pageSize 100000 that means
                // 130000.
                if (taskInfo == null) {
                    String diskPath = PreferenceController.getInstance().getDownloadPath();
                    long freespace = UtilsFile.getAvailableSize(diskPath);
                    if (freespace < (long) ((float) info.pageSize * 1.3f)) {
                        IntentRouter.showErrorToast(getActivity(), "\u4e0b\u8f7d\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u7a7a\u95f4\u540e\u91cd\u8bd5");
                        return;
                    }

                    ResTaskInfo tempinfo = ResTaskInfoFactory.create();
                    // As with the lookup key, dataDownUrl wins over downloadingUrl for the new
                    // task's URL, and is copied to the task only when present.
                    if (!EmptyUtils.isEmptyString(info.dataDownUrl)) {
                        tempinfo.url = info.dataDownUrl;
                        tempinfo.dataDownUrl = info.dataDownUrl;
                    } else {
                        tempinfo.url = info.downloadingUrl;
                    }

                    if (info.localurl != null) {
                        if (info.localurl.url == null) {
                            tempinfo.localUrl = "";
                        } else {
                            tempinfo.localUrl = info.localurl.url;
                        }
                    }
                    tempinfo.filename = GameInfo.getFileName(info);
                    // Business type 14 forces file type 14; every other type uses downFileType as
                    // given.
                    if (info.businessType == 14) {
                        tempinfo.fileType = 14;
                    } else {
                        tempinfo.fileType = info.downFileType;
                    }
                    tempinfo.appTitle = info.getAppTitle();
                    tempinfo.gameFileName = info.filename;
                    tempinfo.encode = info.encode;
                    ResourceController.getInstance().startTask(tempinfo);
                    // Returns without the final footer refresh; the footer changes once the task
                    // callbacks arrive.
                    return;
                } else {
                    String diskPath = PreferenceController.getInstance().getDownloadPath();
                    long free_space = UtilsFile.getAvailableSize(diskPath);
                    // A resumable task counts its progress as already on disk, unless its error is
                    // a restart error. For example, pageSize 1000 with 400 done needs 600 × 1.3 =
                    // 780 free.
                    long start_size = 0;
                    if (taskInfo.downloadRecord != null) {
                        if (!ErrorCode.isRestartError(taskInfo.downloadRecord.error)) {
                            start_size = taskInfo.downloadRecord.progress;
                        }
                    }
                    if (free_space < (long) ((float) (info.pageSize - start_size) * 1.3f)) {
                        IntentRouter.showErrorToast(getActivity(), "\u4e0b\u8f7d\u7a7a\u95f4\u4e0d\u8db3\uff0c\u8bf7\u6e05\u7406\u7a7a\u95f4\u540e\u91cd\u8bd5");
                        return;
                    }
                    // Only these four states are restarted; a task in any other state just gets
                    // the footer refresh below.
                    if (taskInfo.state == ResTaskInfo.State.FILE_DELETE.ordinal()
                            || taskInfo.state == ResTaskInfo.State.DOWNLOAD_PAUSE.ordinal()
                            || taskInfo.state == ResTaskInfo.State.UNZIP_NOT_START.ordinal()
                            || taskInfo.state == ResTaskInfo.State.XOR_ERROR.ordinal()) {
                        if (info.localurl != null) {
                            if (info.localurl.url == null) {
                                taskInfo.localUrl = "";
                            } else {
                                taskInfo.localUrl = info.localurl.url;
                            }
                        }
                        taskInfo.appTitle = info.getAppTitle();
                        taskInfo.gameFileName = info.filename;
                        taskInfo.encode = info.encode;
                        // The row's dataDownUrl is copied onto the task so it keeps the same key
                        // as the lookup above.
                        taskInfo.dataDownUrl = resInfo.dataDownUrl;
                        ResourceController.getInstance().startTask(taskInfo);
                    }
                }
            }

            updateDownloadButton(info);
        }
    }

    /**
     * Builds the menu from the cloud links, and each item's tag holds its URL. An item whose title
     * equals one fixed string is opened as a URL and tracked as online watching; every other item
     * starts a cloud download of its URL.
     */
    private void showCloudMenu(final GameInfo info) {
        final DialogMenu dialogMenu = UtilsMenu.createDownloadMenu(getActivity(), info.clouddownlist);
        dialogMenu.show();
        dialogMenu.setOnMenuItemClickListener(new DialogMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(com.welvavan.widget.dialog.MenuItem m) {
                dialogMenu.dismiss();
                String url = (String) m.getTag();
                if (EmptyUtils.isEmptyString(url)) {
                    HLog.error(this, "download click but url is NULL");
                } else {
                    String title = m.getTitle();
                    if (title != null && title.equals("\u5728\u7ebf\u89c2\u770b")) {
                        IntentRouter.openUrl(getActivity(), url);
                        StatManager.getInstance().trackOnlineWatch(url);
                    } else {
                        downloadManager.downloadCloud(getActivity(), info, url);
                    }
                }
            }
        });
    }

    /**
     * Returns the local URL only when there are no cloud links and a local URL exists. With one
     * link it starts a verification, with several it opens the menu, and with neither link nor
     * local URL it returns null.
     */
    private String pickCloudLink(GameInfo info) {
        String local_url;
        if (info.localurl == null) {
            local_url = "";
        } else {
            local_url = info.localurl.url;
        }
        if (EmptyUtils.isEmptyList(info.clouddownlist) && EmptyUtils.isEmptyString(local_url)) {
            local_url = null;
        } else {
            if (info.clouddownlist.size() == 0) {
                // no cloud link, the local url is used
            } else if (info.clouddownlist.size() == 1) {
                downloadManager.verifyCloudUrl(info, info.clouddownlist.get(0).url);
                local_url = null;
            } else {
                showCloudMenu(info);
                local_url = null;
            }
        }
        return local_url;
    }

    /**
     * Ignores the intent's content; any broadcast re-runs the like check and keeps the button
     * disabled until the answer comes.
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            favorButton.setEnabled(false);
            AreaDetailController.getInstance().checkGameLike(gameId);
        }
    }

    /**
     * The handler for message 536 re-enables the button and applies the answer only on success, so
     * a failed check keeps the old icon. The handler for 583 answers setGameLike with a toast
     * either way.
     */
    private CallbackHandler likeCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 536)
        public void onRecvCheckGameLike(boolean succ, boolean isFavorte, String msg) {
            favorButton.setEnabled(true);
            if (succ) {
                setFavorState(isFavorte);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 583)
        public void onReceLikeGame(boolean succ, boolean isDown, String msg) {
            favorButton.setEnabled(true);
            if (succ) {
                setFavorState(isDown);
                String temp = isDown ? "\u6536\u85cf\u6210\u529f" : "\u53d6\u6d88\u6536\u85cf\u6210\u529f";
                IntentRouter.showToast(getActivity(), temp);
            } else {
                IntentRouter.showErrorToast(getActivity(), msg);
            }
        }
    };

    /**
     * Only the progress handler obeys ignoreResume; success, cancel, error and reload still redraw
     * the footer while a delete is running, as long as the fragment is resumed.
     */
    private CallbackHandler progressCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 258)
        public void onProgress(String url, String filename, ProgressInfo progress) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed() && !ignoreResume) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onDownloadSucc(String url, String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadCancel(String url, String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onDownloadError(String url, String filePath, Object error) {
            HLog.error(this, "onDownloadError url(%s) path(%s) ", url, filePath);
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onReload() {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        // Unlike its siblings, this handler does not need the fragment to be resumed: the row
        // cleanup in onDeleteRecordUI2 runs even while paused.
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecordUI(boolean deleteFile, String downurl) {
            if (areaDetail == null) {
                return;
            }
            onDeleteRecordUI2(deleteFile, downurl);
        }
    };

    /**
     * Set by deleteDownloadedFile, cleared by onDownloadClick and onDeleteRecordUI2, and read only
     * by the progress handler.
     */
    private boolean ignoreResume = false;


    /**
     * Deletes the row only when the deleted URL matches one of the two URLs stored on it, so
     * deleting another resource's record leaves this row alone. It then clears ignoreResume and
     * redraws if resumed. The caller must make sure areaDetail is non-null.
     */
    public void onDeleteRecordUI2(boolean deleteFile, String downUrl) {
        DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(areaDetail.gameinfo.appid);
        if (resInfo != null) {
            if (TextUtils.equals(resInfo.downloadingUrl, downUrl) || TextUtils.equals(resInfo.dataDownUrl, downUrl)) {
                DownloadDbHelper.getInstance().deleteDownloadInfo(resInfo.appid);
            }
        }
        ignoreResume = false;
        if (isResumed()) {
            updateDownloadButton(areaDetail.gameinfo);
        }
    }

    /**
     * Handles database events 1 and 3; the state flag each one carries is ignored.
     */
    public CallbackHandler downloadCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 1)
        public void onSaveDownloadGameInfo(boolean state, DownloadGameInfo info, Object event) {
            onSaveDownloadGameInfo2(info, event);
        }

        @EventNotifyCenter.MessageHandler(message = 3)
        public void onDelDownloadGameInfo(boolean state, long appid, Object event) {
            HLog.info(TAG, "onDelDownloadGameInfo appid = " + appid);
            onDelDownloadGameInfo2(appid, event);
        }
    };

    /**
     * Reacts only to rows for the shown appid, and redraws even when the fragment is not resumed.
     * It also hides the download loading that startNetPanDownload left showing; info must be
     * non-null.
     */
    public void onSaveDownloadGameInfo2(DownloadGameInfo info, Object event) {
        if (areaDetail != null && info.appid == areaDetail.gameinfo.appid) {
            updateDownloadButton(areaDetail.gameinfo);
            HLog.info(TAG, "onSaveDownloadGameInfoCallback...");
            downloadManager.showDownloadLoading(false);
        }
    }

    /**
     * Redraws for a deleted row of the shown appid and hides the delete loading that
     * deleteDownloadedFile turned on.
     */
    public void onDelDownloadGameInfo2(long nid, Object event) {
        if (areaDetail != null && nid == areaDetail.gameinfo.appid) {
            updateDownloadButton(areaDetail.gameinfo);
            HLog.info(TAG, "onDelDownloadGameInfoCallback...");
            downloadManager.showDeleteLoading(false);
        }
    }

    /**
     * Returns true for every task in SUCC state, which ends onDownloadClick there. The file is
     * opened only when the record is complete and the file exists. Type 5 with no destPath returns
     * false, so the click goes on to a download.
     */
    private boolean tryOpenExistingFile(GameInfo info) {
        DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(info.appid);
        if (resInfo != null) {
            String urlKey;
            if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                urlKey = resInfo.dataDownUrl;
            } else {
                urlKey = resInfo.downloadingUrl;
            }
            ResTaskInfo taskInfo = ResourceController.getInstance().getTaskInfo(urlKey, info.downFileType);
            if (taskInfo != null && taskInfo.state == ResTaskInfo.State.SUCC.ordinal()) {
                File file;
                if (taskInfo.fileType == 5) {
                    if (EmptyUtils.isEmptyString(taskInfo.destPath)) {
                        return false;
                    }
                    file = new File(taskInfo.destPath);
                } else {
                    // With no record the file stays null; the condition below checks the record
                    // first, so exists() is never called on null.
                    file = taskInfo.downloadRecord == null ? null : new File(taskInfo.downloadRecord.dir, taskInfo.downloadRecord.name);
                }
                if (taskInfo.downloadRecord != null
                        && taskInfo.downloadRecord.state == DownloadRecord.State.COMPLETION.state && file.exists()) {
                    downloadManager.openDownloadedFile(getActivity(), file, info);

                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when none of the blocks apply: a required login, a share step on a fresh
     * start, or a non-wifi network. The non-wifi dialog's confirm calls startDownload, so a resume
     * that reaches it goes through the full start path.
     */
    private boolean checkDownloadPermission(final GameInfo info, boolean resumeOrPause) {
        if (info.needlogin && !AccountManager.getInstance().isLogin()) {
            IntentRouter.startLogin(getActivity());
        } else if (!resumeOrPause && info.share && com.welvavan.framework.base.utils.StringUtils.isHttpUrl(info.shareurl)
                && !ShareUtils.hasShared(String.valueOf(info.appid))) {
            ConfirmDialog openSetting = new ConfirmDialog(getActivity(),
                    new DownloadHelper.ShareDialogCallback(getActivity(), info));
            openSetting.setTitleAndMessage(null, "\u8be5\u8d44\u6e90\u9700\u8981\u5206\u4eab\u540e\u624d\u80fd\u4e0b\u8f7d\u3002\u5f00\u59cb\u5206\u4eab?");
            openSetting.setButtons("\u53d6\u6d88", null, "\u786e\u5b9a");
            openSetting.showDialog();
        } else if (!NetworkUtils.isWifi(getActivity())) {
            String tip = "\u5f53\u524d\u6ca1\u6709wifi\uff0c\u662f\u5426\u7ee7\u7eed\u4e0b\u8f7d\uff1f";
            String confirmTxt = "\u4e0b\u8f7d";
            // ONLINE resources get their own tip and confirm texts, because confirming plays them
            // instead of downloading.
            if (info.businessType == UtilsEnumBiz.ONLINE.getIndex()) {
                tip = "\u5f53\u524d\u6ca1\u6709wifi\uff0c\u662f\u5426\u5f00\u59cb\u64ad\u653e\uff1f";
                confirmTxt = "\u64ad\u653e";
            }
            final Dialog dialog = new Dialog(getActivity(), com.simple.colorful.ThemeUtils.getDialogTheme());
            View v = mInflater.inflate(ResourceIds.layout.dialog_alert, null);
            TextView tipTxt = (TextView) v.findViewById(ResourceIds.id.alert_msg);
            tipTxt.setText(tip);
            TextView cancel = (TextView) v.findViewById(ResourceIds.id.tv_cancel);
            TextView confirm = (TextView) v.findViewById(ResourceIds.id.tv_confirm);
            confirm.setText(confirmTxt);
            dialog.setContentView(v);
            dialog.show();

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDownload(info);
                    dialog.dismiss();
                }
            });
        } else {
            return true;
        }
        return false;
    }

    /**
     * Starts the download from the local URL and redraws the footer at once.
     */
    private void startLocalDownload(GameInfo info, String localUrl) {
        // 只能使用本地下载
        downloadManager.downloadLocal(info, localUrl);
        updateDownloadButton(info);
    }

    /**
     * The first URL is always tracked. One URL opens directly, two or more open the list screen,
     * and an empty or null list falls back to onlineUrl; with neither, nothing happens.
     */
    private void openOnlineUrl(List<GameDownloadUrl> urllist, String onlineUrl) {
        if (urllist != null && !urllist.isEmpty()) {
            String url = urllist.get(0).url;
            StatManager.getInstance().trackOnlinePlay(url);
            if (urllist.size() < 2) {
                IntentRouter.openUrl(getActivity(), url);
            } else {
                IntentRouter.startOnlineUrlList(getActivity(), (ArrayList) urllist);
            }
        } else if (onlineUrl != null) {
            IntentRouter.openUrl(getActivity(), onlineUrl);
        }
    }

    /**
     * Only the BAIDU_CLOUD type walks requestType steps. Step 0 parses the context and schedules
     * step 1. Steps 1 and 3 start the download from the first list entry's dlink on errno 0, and
     * on errno -20 schedule step 2. Step 2 shows the verification panel. Any other result falls
     * through to the reset and the local fallback at the end.
     */
    private class VerifyCallback implements DownloadUrlVerifier.Callback {
        @Override
        public void onVerified(boolean avalid, String url, String localUrl, final DownloadUrlVerifier.VerifyInfo info,
                int httpstatus, String strinfo) {
            // Every answer first hides the verify loading and the panel and clears the typed text,
            // so a stale panel never stays open.
            downloadManager.showVerifyLoading(false);
            patchLayout.setVisibility(View.GONE);
            patchInput.setText("");
            HLog.debug("VerifyCallback", "avalid(%d) url(%s) ", avalid ? 1 : 0, url);
            // For every other download type the answer is final: a valid URL is downloaded from
            // the cloud and an invalid one is marked so.
            if (info.downloadType != GameInfo.DownloadType.BAIDU_CLOUD) {
                if (avalid) {
                    downloadManager.downloadCloud(getActivity(), info.gameInfo, url);
                } else {
                    downloadManager.markUrlInvalid(info.gameInfo.appid, url);
                }
            } else {
                if (info.downloadType == GameInfo.DownloadType.BAIDU_CLOUD) {
                    JSONObject jsonobj = BaiduCloudUtils.parseContext(strinfo);
                    if (info.requestType == 0 && jsonobj != null) {
                        List<NameValuePair> p1 = BaiduCloudUtils.buildListQueryParams(jsonobj);
                        List<NameValuePair> p2 = BaiduCloudUtils.buildListDataParams(jsonobj);
                        info.contextJson = jsonobj;
                        info.queryParams = p1;
                        info.dataParams = p2;
                        info.requestType = 1;
                        Message tempmsg = verifyHandler.obtainMessage();
                        tempmsg.obj = info;
                        // The next step goes through verifyHandler, so verifyDownloadLink runs
                        // from a later message rather than inside this callback.
                        verifyHandler.sendMessageDelayed(tempmsg, 1);
                        return;
                    } else if (info.requestType == 1) {
                        JSONTokener jsonParser = new JSONTokener(strinfo);
                        try {
                            JSONObject tempjson = (JSONObject) jsonParser.nextValue();
                            if (!tempjson.isNull("errno")) {
                                int errornum = tempjson.getInt("errno");
                                if (errornum == 0) {
                                    JSONArray listarray = tempjson.optJSONArray("list");
                                    if (listarray != null && listarray.length() != 0) {
                                        JSONObject gameinfo = listarray.getJSONObject(0);
                                        String tempurl = gameinfo.optString("dlink");
                                        if (tempurl != null) {
                                            startNetPanDownload(getActivity(), info.gameInfo, tempurl);
                                            return;
                                        }
                                    }
                                } else if (errornum == -20) {
                                    // Moves to step 2 with only query params, so the next request
                                    // fetches a verification image.
                                    info.requestType = 2;
                                    List<NameValuePair> p1 = BaiduCloudUtils.buildVerifyCodeQueryParams(info.contextJson);
                                    info.queryParams = p1;
                                    info.dataParams = null;
                                    Message tempmsg = verifyHandler.obtainMessage();
                                    tempmsg.obj = info;
                                    verifyHandler.sendMessageDelayed(tempmsg, 1);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (info.requestType == 2) {
                        JSONTokener jsonParser = new JSONTokener(strinfo);
                        try {
                            JSONObject tempjson = (JSONObject) jsonParser.nextValue();
                            if (!tempjson.isNull("errno")) {
                                int errornum = tempjson.getInt("errno");
                                if (errornum == 0) {
                                    final String patchUrl = tempjson.optString("vcode_img");
                                    String vode = tempjson.optString("vcode_str");
                                    patchLayout.setVisibility(View.VISIBLE);
                                    patchImage.setImageUrl(patchUrl);
                                    // Tapping the image runs step 2 again to get a new image, with
                                    // the same context.
                                    patchImage.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            info.requestType = 2;
                                            List<NameValuePair> p1 = BaiduCloudUtils.buildVerifyCodeQueryParams(info.contextJson);
                                            info.queryParams = p1;
                                            info.dataParams = null;
                                            Message tempmsg = verifyHandler.obtainMessage();
                                            tempmsg.obj = info;
                                            verifyHandler.sendMessageDelayed(tempmsg, 1);
                                        }
                                    });

                                    // The vcode_str value is captured so the confirm tap can send
                                    // it with the typed text.
                                    final String vodetemp = vode;
                                    patchConfirmButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            String patchPass = patchInput.getText().toString();
                                            List<NameValuePair> p2 = BaiduCloudUtils.buildVerifyCodeDataParams(
                                                    info.contextJson, patchPass, vodetemp);
                                            // A new VerifyInfo carries step 3, with the list query
                                            // params and data params built from the typed text and
                                            // the captured vcode string; the panel is hidden once
                                            // it is sent.
                                            DownloadUrlVerifier.VerifyInfo tempinfo = new DownloadUrlVerifier.VerifyInfo();
                                            tempinfo.requestType = 3;
                                            tempinfo.gameInfo = info.gameInfo;
                                            tempinfo.verifyUrl = info.verifyUrl;
                                            tempinfo.contextJson = info.contextJson;
                                            tempinfo.queryParams = BaiduCloudUtils.buildListQueryParams(info.contextJson);
                                            tempinfo.dataParams = p2;
                                            Message tempmsg = verifyHandler.obtainMessage();
                                            tempmsg.obj = tempinfo;
                                            verifyHandler.sendMessageDelayed(tempmsg, 1);
                                            patchLayout.setVisibility(View.GONE);
                                        }
                                    });

                                    patchCancelButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            patchLayout.setVisibility(View.GONE);
                                        }
                                    });
                                    // Returns with the panel open, so the reset and fallback below
                                    // do not run while the user is typing.
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON parse error falls through to the reset and fallback below,
                            // like any unmatched errno.
                            e.printStackTrace();
                        }
                    } else if (info.requestType == 3) {
                        JSONTokener jsonParser = new JSONTokener(strinfo);
                        try {
                            JSONObject tempjson = (JSONObject) jsonParser.nextValue();
                            if (!tempjson.isNull("errno")) {
                                int errornum = tempjson.getInt("errno");
                                if (errornum == 0) {
                                    JSONArray listarray = tempjson.optJSONArray("list");
                                    if (listarray != null && listarray.length() != 0) {
                                        JSONObject gameinfo = listarray.getJSONObject(0);
                                        String tempurl = gameinfo.optString("dlink");
                                        if (tempurl != null) {
                                            startNetPanDownload(getActivity(), info.gameInfo, tempurl);
                                            return;
                                        }
                                    }
                                } else if (errornum == -20) {
                                    info.requestType = 2;
                                    List<NameValuePair> p1 = BaiduCloudUtils.buildVerifyCodeQueryParams(info.contextJson);
                                    info.queryParams = p1;
                                    info.dataParams = null;
                                    Message tempmsg = verifyHandler.obtainMessage();
                                    tempmsg.obj = info;
                                    verifyHandler.sendMessageDelayed(tempmsg, 1);
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The reset makes a later check of this VerifyInfo start at step 0. The local URL
                // is used when there is one, and the cloud URL is marked invalid in both cases.
                info.requestType = 0;
                info.contextJson = null;
                info.queryParams = null;
                info.dataParams = null;

                if (localUrl != null) {
                    HLog.debug(TAG, "file is stop set download url8 = " + url);
                    startLocalDownload(info.gameInfo, localUrl);
                } else {
                    IntentRouter.showErrorToast(getActivity(), "\u8d44\u6e90\u5931\u6548\uff0c\u8bf7\u4e8e\u5341\u5206\u949f\u540e\u91cd\u8bd5");
                }
                downloadManager.markUrlInvalid(info.gameInfo.appid, url);
            }
        }

    }

    /**
     * Built without a Looper, so it runs on the thread that created the fragment; each message
     * carries the VerifyInfo for the next step.
     */
    private Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DownloadUrlVerifier.VerifyInfo info = (DownloadUrlVerifier.VerifyInfo) msg.obj;
            verifyDownloadLink(info);
        }

    };

    /**
     * The local URL is looked up first as the fallback. If start() reports that no request was
     * made, the fallback or an error toast runs at once; otherwise the loading shows until
     * VerifyCallback hides it.
     */
    private void verifyDownloadLink(DownloadUrlVerifier.VerifyInfo info) {
        GameInfo gameInfo = info.gameInfo;
        String localUrl = downloadManager.getLocalUrl(gameInfo);
        VerifyCallback verifyCb = new VerifyCallback();
        DownloadUrlVerifier vrtask = new DownloadUrlVerifier(verifyCb, localUrl, info, info.verifyUrl, info.requestType);
        boolean isNetValid = vrtask.start();
        if (!isNetValid) {
            if (localUrl != null) {
                startLocalDownload(info.gameInfo, localUrl);
            } else {
                IntentRouter.showErrorToast(getActivity(), "\u8d44\u6e90\u5931\u6548\uff0c\u8bf7\u4e8e\u5341\u5206\u949f\u540e\u91cd\u8bd5");
            }
            return;
        }
        downloadManager.showVerifyLoading(true);
    }

    /**
     * Loading is shown first. The browser branch, taken for game APKs or movies when the
     * browser-download setting is on, hides it right away. The in-app branch leaves it showing
     * until onSaveDownloadGameInfo2 sees the saved row for this appid.
     */
    private void startNetPanDownload(final Context context, GameInfo info, String downurl) {
        downloadManager.showDownloadLoading(true);
        HLog.info("downloadNetPan", "appid(%d) dlink(%s)", info.appid, downurl);

        final boolean hasDefaultBrowser = BrowserPreference.getInstance().isBrowserDownload();
        if (hasDefaultBrowser
                && (UtilsEnumBiz.isGameApk(info.businessType) || UtilsEnumBiz.isMovie(info.businessType))) {
            StatManager.getInstance().trackDownloadStart(String.valueOf(info.appid));
            DownloadDispatcher.getInstance(HTApplication.getAppContext()).registerDownload(downurl, info);
            HomeTracker.getInstance().markDownloaded(info.appid);
            IntentRouter.openUrl(context, downurl);
            downloadManager.showDownloadLoading(false);
        } else {
            HLog.info("downloadNetPan", "appid(%d) dlink(%s)", info.appid, downurl);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                IntentRouter.showToast(activity, "\u4e0b\u8f7d\u5373\u5c06\u5f00\u59cb...");
            }

            // The URL is stored on info before the file name and the download call, which read
            // info.
            info.downloadingUrl = downurl;

            String filename = GameInfo.getFileName(info);
            StatManager.getInstance().trackDownloadStart(String.valueOf(info.appid));
            DownloadDispatcher.getInstance(HTApplication.getAppContext()).registerDownload(downurl, info);
            downloadManager.download(info, filename, true);
            // Posts AccountEvents message 534 with the appid, URL and title after the download
            // starts.
            EventNotifyCenter.notifyEvent(AccountEvents.class, 534, String.valueOf(info.appid),
                    downurl, info.getAppTitle());
            HomeTracker.getInstance().markDownloaded(info.appid);
        }
    }

    /**
     * Acts only when a download row exists. It sets ignoreResume and shows the delete loading,
     * asks ResourceController to delete a task keyed like the lookups elsewhere, then deletes the
     * file and record, or just the row when there is no record. The isMd5Error flag is not read.
     */
    private void deleteDownloadedFile(GameInfo info, boolean isMd5Error) {
        if (info == null) {
            return;
        }
        HLog.debug(TAG, "delete file ever download");
        DownloadGameInfo resInfo = DownloadDbHelper.getInstance().getDownloadInfo(info.appid);
        if (resInfo != null) {
            ignoreResume = true;
            downloadManager.showDeleteLoading(true);

            ResTaskInfo tempinfo = ResTaskInfoFactory.create();
            if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                tempinfo.url = resInfo.dataDownUrl;
                tempinfo.dataDownUrl = resInfo.dataDownUrl;
            } else {
                tempinfo.url = resInfo.downloadingUrl;
            }

            tempinfo.filename = GameInfo.getFileName(info);
            // Uses the same file-type rule as task creation, so the delete request describes the
            // task the same way it was started.
            if (info.businessType == 14) {
                tempinfo.fileType = 14;
            } else {
                tempinfo.fileType = info.downFileType;
            }
            ResourceController.getInstance().deleteTask(tempinfo);

            String urlKey;
            if (!EmptyUtils.isEmptyString(resInfo.dataDownUrl)) {
                urlKey = resInfo.dataDownUrl;
            } else {
                urlKey = resInfo.downloadingUrl;
            }
            // This record type comes from the download toolbox package, not the imported
            // controller DownloadRecord, and DownloadRecordManager looks it up by the same URL
            // key.
            com.welvavan.framework.base.http.toolbox.download.DownloadRecord record = DownloadRecordManager.getInstance().getRecord(urlKey);
            if (record != null) {
                File file = new File(record.dir, record.name);
                if (file.exists()) {
                    file.delete();
                }
                DownloadRecordManager.getInstance().deleteRecord(urlKey);
            } else {
                // Without a record, the row is removed directly so the footer falls back to the
                // plain download state.
                DownloadDbHelper.getInstance().deleteDownloadInfo(info.appid);
            }
        }
    }

    /**
     * Each ResTaskEvent handler redraws only while resumed. None of them check ignoreResume,
     * though they share message numbers with progressCallback on another event class.
     */
    private CallbackHandler taskCallback = new CallbackHandler() {

        @EventNotifyCenter.MessageHandler(message = 258)
        public void onFinish(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 256)
        public void onTaskPrepare(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 257)
        public void onTaskWaiting(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 259)
        public void onDownloadErrorRetry(String url, String filePath, long error) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 260)
        public void onUnzipStart(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 261)
        public void onUnzipProgress(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 263)
        public void onDownloadComplete(String filePath) {
            if (areaDetail == null) {
                return;
            }
            if (isResumed()) {
                updateDownloadButton(areaDetail.gameinfo);
            }
        }
    };

    private BroadcastReceiver taskResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("taskid");
            // An extra other than 1, or a missing one, counts as failure. The toast shows even
            // when no detail is bound, and the redraw does not wait for the fragment to be
            // resumed.
            boolean success = intent.getIntExtra("success", 0) == 1 ? true : false;
            if (!success) {
                IntentRouter.showErrorToast(getActivity(), "\u89e3\u538b\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
            }
            if (areaDetail == null) {
                return;
            }
            updateDownloadButton(areaDetail.gameinfo);
        }
    };

    private BroadcastReceiver taskProgressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getStringExtra("taskid");
            if (areaDetail == null) {
                return;
            }
            // Redraws on every progress broadcast, with no resumed check, so unzip progress keeps
            // moving without the event callbacks.
            updateDownloadButton(areaDetail.gameinfo);
        }
    };

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A missing tag reaches deleteDownloadedFile as null and returns there; the click is
            // tracked either way.
            GameInfo info = (GameInfo) v.getTag();
            deleteDownloadedFile(info, false);
            StatManager.getInstance().trackDeleteClick();
        }
    };

    /**
     * Shared by the progress hint and the pause button, both tagged with the same GameInfo, so
     * either one toggles pause and resume.
     */
    private View.OnClickListener progressClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GameInfo info = (GameInfo) view.getTag();
            if (info != null) {
                pauseOrResume(info);
            }
        }
    };

    private View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            GameInfo info = (GameInfo) view.getTag();
            if (info != null) {
                onDownloadClick(info);
            }
        }
    };

    /**
     * Keeps the list reference the caller passes rather than a copy and redraws on each set; item
     * ids are all 0.
     */
    private static class PhotoAdapter extends BaseAdapter {

        private List<String> photos = new ArrayList<String>();
        private Context mContext;

        public PhotoAdapter(Context context) {
            mContext = context;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return getPhotoUrl(position);
        }

        public String getPhotoUrl(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                // Inflated once per recycled row; the holder stored in the tag lets later binds
                // skip findViewById.
                convertView = LayoutInflater.from(mContext).inflate(ResourceIds.layout.item_detail_photo, null);
                vh = new ViewHolder();
                vh.photoImage = (NetworkImageView) convertView.findViewById(ResourceIds.id.photo);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The placeholder is picked on every bind, so recycled rows follow the current day or
            // night mode.
            vh.photoImage.setDefaultImageResId((com.simple.colorful.ThemeUtils.isDayMode()) ?
                    ResourceIds.drawable.discover_pic : ResourceIds.drawable.discover_pic_night);
            IntentRouter.loadImage(vh.photoImage, getPhotoUrl(position));
            // The image view's tag holds its URL after each bind.
            vh.photoImage.setTag(getPhotoUrl(position));

            return convertView;
        }

        private class ViewHolder {
            public NetworkImageView photoImage;
        }
    }

    /**
     * Reads view fields set in onCreateView, so it relies on the view existing. It then notifies
     * the similar-app adapter so the grid items redraw with the new theme.
     */
    @Override
    protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.configureTheme(builder);
        builder.background(rootView, ResourceIds.attr.backgroundDefault)
                .textColor(versionLabel, android.R.attr.textColorSecondary)
                .textColor(systemText, android.R.attr.textColorSecondary)
                .textColor(languageLabel, android.R.attr.textColorSecondary)
                .textColor(languageText, android.R.attr.textColorSecondary)
                .textColor(cateLabel, android.R.attr.textColorSecondary)
                .textColor(cateText, android.R.attr.textColorSecondary)
                .textColor(authorLabel, android.R.attr.textColorSecondary)
                .textColor(authorText, android.R.attr.textColorSecondary)
                .textColor(descLabel, android.R.attr.textColorSecondary)
                .textColor(descToggle, android.R.attr.textColorSecondary)
                .backgroundColor(ResourceIds.id.split_item, ResourceIds.attr.splitColor)
                .backgroundColor(ResourceIds.id.split_item1, ResourceIds.attr.splitColor)
                .backgroundColor(ResourceIds.id.split_item2, ResourceIds.attr.splitColor)
                .backgroundColor(ResourceIds.id.split_item3, ResourceIds.attr.splitColor)
                .backgroundColor(ResourceIds.id.split_footer, ResourceIds.attr.splitColorDim)
                .background(footerSwitcher, ResourceIds.attr.backgroundDim)
                .textColor(downloadActionText, android.R.attr.textColorPrimaryInverse)
                .imageDrawable(downloadActionText, ResourceIds.attr.drawableDownButton);
        refreshSimilarAdapter();
    }
}
