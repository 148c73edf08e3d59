/*
 * Shows a paged, pull-to-refresh list of space background styles of type id 0, under a header with
 * album and camera buttons, and uploads a user photo as the background. Style pages are requested
 * from ProfileManager and arrive as message 625 through callbackHandler, which merges or replaces
 * styleListInfo and feeds the adapter. A picked album image goes through a crop step under request
 * code 542, and a camera photo comes back through CameraUtils. Either file is posted by
 * photoUploader, and onComplete2 then passes the uploaded file id to
 * ProfileManager.requestImageUpdate. The 1281 handler ends the busy state and, on success, opens
 * the profile detail screen.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.AppPaths;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.HTUploadInfo;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.other.UploadImageRequest;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.picture.PictureUnit;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.module.profile.SpaceStyleListInfo;
import com.welvavan.statistics.StatisticsTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.SpaceRecommendAdapter;
import com.welvavan.utils.CameraUtils;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.setter.ListViewColorSetter;
import com.simple.colorful.setter.GroupThemeSetter;

import java.io.File;
import java.util.List;

public class SpaceRecommendActivity extends HTBaseActivity {
    /**
     * Intent extra key for the ProfileInfo parcelable read in onCreate; its space id marks the
     * style currently selected in the list.
     */
    public static final String EXTRA_PROFILE_INFO = "EXTRA_PROFILE_INFO";

    /**
     * Page size for every style request, and also the threshold the 625 handler uses to tell an
     * appended page from a first page.
     */
    private static final int LOAD_COUNT = 20;

    private PullToRefreshListView listView;
    private BaseLoadingLayout loadingLayout;
    private TextView albumView;
    private TextView cameraView;

    private SpaceRecommendAdapter adapter;
    private LoadMoreHelper scrollHelper;

    private SpaceStyleListInfo styleListInfo;
    private ProfileInfo profileInfo;

    /**
     * Temp file that receives the cropped album image; it is set when a picture is picked and
     * cleared once its upload starts.
     */
    private String photoPath;
    /**
     * One uploader is reused for album and camera photos; onCreate sets its use type and callback,
     * so its results land in onComplete2 and onError2.
     */
    private UploadImageRequest photoUploader = new UploadImageRequest(4);

    /**
     * Same object as this, assigned in onCreate; the listeners and handlers use it as their
     * context.
     */
    private Activity activity;

    /**
     * Registered with EventNotifyCenter in onCreate and removed in onDestroy; each handler method
     * is matched by the message number in its annotation.
     */
    private CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 1281)
        public void onRecCutstomSpace(boolean success, SimpleBaseInfo info, String tag) {
            // The busy state is cleared first, whatever the outcome, so both header buttons work
            // again.
            setActionsEnabled(false);

            if (success && info != null) {
                if (!CollectionUtils.isEmptyString(info.msg))
                    UIHelper.showToastInfo(activity, info.msg);
                else
                    UIHelper.showToastLong(activity, "背景上传成功");

                UIHelper.openProfileDetailCleared(activity);
            } else {
                // A null info is treated as a network failure and shows the generic string.
                UIHelper.showToastMessage(activity, (info == null) ? getString(R.string.str_network_not_capable) : info.msg);
            }
        }

        @EventNotifyCenter.MessageHandler(message = 625)
        public void onRecvSpaceStyleList(boolean success, long typeId, SpaceStyleListInfo info) {
            // this screen only handles the list requested with type id 0
            if (typeId != 0) return;

            // Ends the pull-to-refresh spinner and resets the load-more state on every matching
            // response, success or not, so another request can start.
            listView.onRefreshComplete();
            scrollHelper.reset();

            if (success) {
                // Example: a response with start 40 is a later page, so its styles are appended
                // and its start and more are copied over; a start of 20 or less replaces the whole
                // list. The append branch needs a styleListInfo set by an earlier response.
                if (info.start > LOAD_COUNT) {
                    styleListInfo.start = info.start;
                    styleListInfo.more = info.more;
                    styleListInfo.spacelist.addAll(info.spacelist);
                } else {
                    styleListInfo = info;
                }

                adapter.setStyles(styleListInfo.spacelist);
                loadingLayout.showContent();
            } else {
                // In state 0 the failed page with its retry button replaces the content; in any
                // other state the list stays and only a toast is shown.
                if (loadingLayout.getState() == 0) {
                    loadingLayout.showFailedPage();
                    if (info != null)
                        UIHelper.showToastMessage(activity, info.msg);
                } else {
                    UIHelper.showToastMessage(activity, (info == null) ? getString(R.string.str_network_not_capable) : info.msg);
                }
            }
        }
    };

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new SpaceRecommendAdapter(this);

        // Highlights the style already applied to the profile, when the intent carried one.
        if (profileInfo != null && profileInfo.space != null) {
            adapter.setSelectedStyleId(profileInfo.space.id);
        }

        listView.getRefreshableView().setSelector(R.color.transparent);

        // The album and camera buttons sit in a list header view, so they scroll together with the
        // styles.
        View view = LayoutInflater.from(activity).inflate(R.layout.space_recommend_title, null, false);
        albumView = (TextView) view.findViewById(R.id.tv_album);
        cameraView = (TextView) view.findViewById(R.id.tv_take_photo);

        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 540 is matched in onActivityResult to read the picked pictures.
                UIHelper.openPictureChooserPick(activity, 540, false);

                StatisticsTracker.getInstance().trackEvent("click_profile_background_pick_picture_from_album");
            }
        });

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back through onActivityResult, where
                // CameraUtils.handleCameraResult reads it.
                CameraUtils.takePhoto(activity);

                StatisticsTracker.getInstance().trackEvent("click_profile_background_take_photo");
            }
        });

        listView.getRefreshableView().addHeaderView(view);
        listView.setAdapter(adapter);

        // Image height is computed once from the screen width, then the listener removes itself.
        // Example: on a 1080 px screen at density 3, 12 dp is 36 px, so width = 1080 / 3 - 36 =
        // 324 and height = 324 * 1.5 = 486.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int borderWidth = DisplayUtils.dipToPx(activity, 12);
                int imageWidth = DisplayUtils.getScreenWidth(activity) / 3 - borderWidth;
                int imageHeight = (int) (imageWidth * 1.5);

                adapter.setImageHeight(imageHeight);

                // removeOnGlobalLayoutListener exists from API 16 on; older versions only offer
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-to-refresh always restarts from offset 0, so the 625 handler replaces the
                // list rather than appending.
                refreshSpaceStyles();
            }
        });

        scrollHelper = new LoadMoreHelper(listView.getRefreshableView());
        scrollHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreSpaceStyles();
            }

            @Override
            public boolean hasMore() {
                // With no list loaded there is no offset to continue from, so the helper is reset
                // and loading more is declined.
                if (styleListInfo == null) {
                    scrollHelper.reset();
                    return false;
                }

                return (styleListInfo.more > 0);
            }
        });
    }

    private void initLoadingLayout() {
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View retryView) {
                refreshSpaceStyles();
            }
        });
        // The loading page stays until the first 625 response shows either the content or the
        // failed page.
        loadingLayout.showLoadingPage();
    }

    private void initTitle() {
        setBackTitle("空间背景");
        dmLayout.setVisibility(View.GONE);
    }

    private void loadMoreSpaceStyles() {
        // Continues from the start value of the last response, or from 0 when nothing is loaded;
        // type id 0 matches the filter in the 625 handler.
        ProfileManager.getInstance().requestSpaceStyles(0, (styleListInfo == null) ? 0 : styleListInfo.start,
                LOAD_COUNT);
    }

    private void refreshSpaceStyles() {
        ProfileManager.getInstance().requestSpaceStyles(0, 0, LOAD_COUNT);
    }

    /**
     * Passing true shows the progress overlay, with the text set in onCreate, and disables both
     * header buttons; passing false hides it and enables them again.
     */
    private void setActionsEnabled(boolean enabled) {
        setLoadingVisible(enabled);
        albumView.setEnabled(!enabled);
        cameraView.setEnabled(!enabled);
    }

    @Override
    public void onComplete2(ResponseData data) {
        // Only a progress value of 1 is handled. A total count of exactly 1 means the upload
        // produced a payload whose file id goes on to ProfileManager; any other count ends the
        // busy state with a message.
        if (data.getProgress() == 1) {
            if (data.getTotalCount() == 1) {
                HTUploadInfo uploadInfo = (HTUploadInfo) data.getPayload();
                ProfileManager.getInstance().requestImageUpdate(uploadInfo.getFid());
            } else {
                setActionsEnabled(false);
                UIHelper.showToastMessage(activity,
                        (data.getMessage() != null) ? data.getMessage() : getString(R.string.str_network_not_capable));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request at the end of onCreate, so no 625 response is missed.
        EventNotifyCenter.add(StatusCodes.class, callbackHandler);

        profileInfo = getIntent().getParcelableExtra(EXTRA_PROFILE_INFO);
        activity = this;

        setContentView(R.layout.activity_space_recommend);

        // Both views are set up before the first request, since the 625 handler uses listView,
        // scrollHelper, adapter and loadingLayout.
        initListView();
        initLoadingLayout();

        refreshSpaceStyles();

        initTitle();

        photoUploader.setUseType(1);
        photoUploader.setCallback(this);
        setProgressText("正在提交");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the handlers from reaching this screen's views after it is
        // destroyed.
        EventNotifyCenter.remove(callbackHandler);

        StatisticsTracker.getInstance().trackEvent("click_profile_background_back");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for the picker, the crop and the camera alike.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 540 && data != null) {
            List<PictureUnit> units = data.getParcelableArrayListExtra("EXTRA_CURRENT_SELECTED");

            if (!CollectionUtils.isEmptyCollection(units)) {
                // Only the first selected picture is used, and a fresh temp path receives the crop
                // output.
                photoPath = AppPaths.createTempFilePath();
                String oriPath = units.get(0).localPath;
                UIHelper.startUCrop(this, 542,
                        Uri.fromFile(new File(oriPath)), Uri.fromFile(new File(photoPath)), 1.0f, 1.0f);
            }
        }

        // When the crop started under 542 returns, the field still names the cropped file. If that
        // file exists, the upload starts and the field is cleared, so the file is not posted
        // again.
        if (FileUtils.fileExists(photoPath)) {
            photoUploader.setFilePath(photoPath);
            photoUploader.executePostDefault();
            photoPath = null;
            setActionsEnabled(true);
        }

        // This local photoPath is separate from the field; CameraUtils derives it from the same
        // request code, result code and intent.
        String photoPath = CameraUtils.handleCameraResult(resultCode, requestCode, data, activity,
                null, 1.0f, 1.0f);

        if (FileUtils.fileExists(photoPath)) {
            photoUploader.setFilePath(photoPath);
            photoUploader.executePostDefault();
            setActionsEnabled(true);
        }
    }

    @Override
    public void onError2(ResponseData data) {
        // Any upload error ends the busy state; without a response or a message, the generic
        // network string is shown.
        setActionsEnabled(false);
        if (data != null) {
            UIHelper.showToastMessage(activity,
                    (data.getMessage() != null) ? data.getMessage() : getString(R.string.str_network_not_capable));
        } else {
            UIHelper.showToastMessage(activity, getString(R.string.str_network_not_capable));
        }
    }

    @Override
    protected void onThemeStyleChanged(int theme) {
        super.onThemeStyleChanged(theme);
        // Rebinds the visible rows so they pick up the new theme colors.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // Uses listView and adapter, so initListView must already have run by the time the base
        // class builds the theme.
        ListViewColorSetter listViewSetter = new ListViewColorSetter(listView.getRefreshableView());
        listViewSetter.bindAdapter(adapter);

        builder.addSetter(listViewSetter).backgroundColor(android.R.id.content, R.attr.backgroundDefault);
    }
}
