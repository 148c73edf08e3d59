/*
 * Shows one forum topic with its paged comments, optionally merging a list of recommended posts
 * into the first page, and plays an attached video with touch gestures for volume, brightness and
 * seeking. onCreate restores fields from the saved bundle or reads them from the intent. It then
 * calls findViews, setupContent and bindListeners in that order, and loadInitialData starts the
 * page, recommendation, praise, share-check and user-status requests. Page data comes back through
 * the annotated methods of eventHandler, keyed by event id, and reaches applyPage, which refills
 * the adapter's page list and re-enables the paging buttons that loadPage disabled. Favorite,
 * delete, lock and share-url requests report through this activity's HttpCallback methods, which
 * switch on the request type each task was given in setupContent.
 */
package com.welvavan.ui.game.subarea;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.EventTracker;
import com.welvavan.HTApplication;
import com.welvavan.MessageHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.LoginUserInfo;
import com.welvavan.data.PageList;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.data.UserManager;
import com.welvavan.data.VideoInfo;
import com.welvavan.data.game.subarea.RecommendTopicInfo;
import com.welvavan.data.message.MsgCounts;
import com.welvavan.data.other.UserStatus;
import com.welvavan.data.topic.BbsRegulationInfo;
import com.welvavan.data.topic.CommentItem;
import com.welvavan.data.topic.SimpleTopicItem;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.data.topic.TopicItemOnCheckPraised;
import com.welvavan.data.topic.TopicItemOnPraised;
import com.welvavan.data.topic.TopicShareCheck;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PipelineView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.ClipboardUtils;
import com.welvavan.framework.base.utils.Define;
import com.welvavan.framework.base.utils.DisplayUtil;
import com.welvavan.framework.base.utils.ImageUrlUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.framework.base.utils.TimeFormatUtils;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog;
import com.welvavan.framework.base.widget.dialog.CommonMenuDialog.CommonMenuDialogAdapter;
import com.welvavan.http.base.HttpCallback;
import com.welvavan.http.base.HttpResult;
import com.welvavan.http.bbs.topic.CheckFavoriteRequest;
import com.welvavan.http.bbs.topic.DeleteCommentRequest;
import com.welvavan.http.bbs.topic.DeleteTopicRequest;
import com.welvavan.http.bbs.topic.FavoriteTopicRequest;
import com.welvavan.http.bbs.topic.LockTopicRequest;
import com.welvavan.http.bbs.topic.UnlockTopicRequest;
import com.welvavan.http.other.ShareUrlRequest;
import com.welvavan.jni.UtilsEncrypt;
import com.welvavan.logger.Logger;
import com.welvavan.module.ModuleEvent;
import com.welvavan.module.SimpleBaseInfo;
import com.welvavan.module.account.AccountModule;
import com.welvavan.module.profile.ProfileModule;
import com.welvavan.module.topic.CreatePowerInfo;
import com.welvavan.module.topic.TopicDetailInfo;
import com.welvavan.module.topic.TopicModule;
import com.welvavan.service.PushService;
import com.welvavan.service.ServiceHelper;
import com.welvavan.ui.action.utils.ScreenshotCache;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.bbs.TopicDetailPageTurnLayout;
import com.welvavan.ui.bbs.TopicDetailTitle;
import com.welvavan.ui.game.subarea.adapter.RecommendTopicDetailItemAdapter;
import com.welvavan.utils.ErrorMessageUtils;
import com.welvavan.utils.ModeratorUtils;
import com.welvavan.utils.RichTextUtils;
import com.welvavan.utils.ShareUtils;
import com.welvavan.utils.ThemeImageUtils;
import com.welvavan.utils.TimeUtil;
import com.welvavan.utils.TopicCacheUtils;
import com.welvavan.utils.UserConfigManager;
import com.welvavan.utils.UtilsMenu;
import com.welvavan.utils.UtilsMenu.COMPLAINT_VALUE;
import com.welvavan.utils.UtilsMenu.MENU_VALUE;
import com.welvavan.widget.ActivityHelper;
import com.welvavan.widget.Constants;
import com.welvavan.widget.dialog.TipDialog;
import com.welvavan.widget.dialog.standard.ConfirmDialog;
import com.welvavan.widget.dialog.standard.MessageDialog;
import com.welvavan.widget.dialog.standard.TitleMessageDialog;
import com.welvavan.widget.topic.VideoPlayerView;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;
import com.welvavan.widget.viewpager.WrapContentHeightViewPager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own listener for view clicks, list item clicks, adapter item menus, video
 * controller visibility and every HTTP task given setCallback(this), so one instance receives all
 * of these callbacks and keeps their state in its fields.
 */
public class RecommendTopicDetailActivity extends HTBaseActivity implements View.OnClickListener, OnItemClickListener, RecommendTopicDetailItemAdapter.ClickItemListener, VideoPlayerView.VisibilityListener, HttpCallback {

    /**
     * Passed as the tag on module requests and compared in the handlers for events 600, 648 and
     * 669, so those results requested by other screens are ignored here.
     */
    private static final String TAG = "RecommendTopicDetailActivity";


    /**
     * Intent keys for the launch cover animation and the video flag, read in onCreate only when
     * there is no saved bundle.
     */
    public static final String EXTRA_ACTION_TOPIC_COVER_URL = "action_topic_cover_url";
    public static final String EXTRA_OPEN_ACTION_TOPIC_ANIMATION = "open_action_topic_animation";
    public static final String EXTRA_PRE_LOAD_ACTION_TOPIC_COVER_FINISHED = "pre_load_action_topic_cover_finished";
    public static final String EXTRA_POST_ID = "postID";
    /**
     * Used only as bundle keys in onSaveInstanceState and onCreate, for the hulu target's kind
     * flag and its id.
     */
    public static final String EXTRA_HULU_TOPIC = "PARA_HULU_TOPIC";
    public static final String EXTRA_HULU_ID = "PARA_HULU_ID";
    public static final String EXTRA_VIDEO_TOPIC = "para_video_topic";
    /**
     * gestureMode takes one of these values. ACTION_DOWN resets it to GESTURE_NONE, and the first
     * of adjustVolume, adjustBrightness or seekByGesture to act sets its own value; the other two
     * then return early until the next touch starts.
     */
    private static final int GESTURE_NONE = 0;
    private static final int GESTURE_VOLUME = 1;
    private static final int GESTURE_BRIGHTNESS = 2;
    private static final int GESTURE_SEEK = 3;

    /**
     * Recommendation list id, subarea name and game id; all three are saved and restored with the
     * instance state, and the last two also go to the adapter and to the CMS events sent on praise
     * and comment.
     */
    public static final String EXTRA_POST_LIST_ID = "POST_LIST_ID";
    public static final String EXTRA_SUBAREA_NAME = "EXTRA_SUBAREA_NAME";
    public static final String EXTRA_GAME_ID = "EXTRA_GAME_ID";

    /**
     * Pixel height of the cover picture in the launching screen. When missing it is -1 and
     * setupContent substitutes a default; only a positive passed value lets the cached screenshot
     * be shown.
     */
    public static final String EXTRA_COVER_PICTURE_FIRST_HEIGHT = "cover_picture_first_height";

    /**
     * Bundle key for firstLoad.
     */
    private static final String FIRST_LOAD_ACTIVITY_KEY = "first_load_activity";

    /**
     * Bundle keys for the two page numbers, floor-host mode and remind users; they are instance
     * fields but are only used as constant keys.
     */
    public final String PARA_PAGENO_KEY = "PARA_PAGENO";
    public final String PARA_PAGENO_HOST_KEY = "PARA_PAGENO_HOST";
    public final String PARA_ONLYHOST_KEY = "PARA_ONLYHOST";
    public final String PARA_REMINDUSERS_KEY = "PARA_REMINDUSERS";

    /**
     * Static, so the setting is shared by all instances; setupVideo starts playback by itself only
     * when this is true and the device is connected on a non-mobile network.
     */
    public static boolean videoAutoPlay = true; //标记视频是否支持自动播放

    /**
     * Users that came with the page data; stored by applyPage, saved in the bundle and handed to
     * the topic editor.
     */
    private ArrayList<UserBaseInfo> remindUsers;

    private BaseLoadingLayout loadingLayout;

    private String coverUrl;
    private TopicDetailTitle titleView;
    private View titleBarVideo;
    private View bottomBar;


    private Button backVideoButton;// 视频标题栏
    private ImageButton floorHostButton;// 只看楼主
    private ImageButton favorVideoButton;// 收藏
    private ImageButton msgVideoButton;//消息
    private TextView msgCountText;
    private VideoPlayerView videoPlayer;
    private FrameLayout fullScreenContainer;
    private RelativeLayout videoContainer;
    private ImageView playCoverView;
    private ImageView fullScreenButton;
    private ImageView videoOverlayView;
    private VideoInfo videoInfo;
    private PullToRefreshListView listView;
    private RecommendTopicDetailItemAdapter itemAdapter;
    /**
     * Self reference set early in onCreate; used by the anonymous listeners and compared with the
     * context echoed by event 768 so that only this screen's page results are accepted.
     */
    private RecommendTopicDetailActivity activity;
    private LinearLayout headerLayout;
    private ImageButton nextPageButton;
    private Button pageButton;
    private Button commentButton;
    private ImageButton favorTitleButton;// 收藏
    private ImageButton floorTitleButton;// 标题栏-只看楼主


    /**
     * Last previewed jump in milliseconds; seekByGesture compares each new jump with it to choose
     * the forward or backward tip and resets it to 0 when a seek is committed.
     */
    private int seekOffset;//快进快退的偏移量
    /**
     * Updated by onScroll and read by onScrollStateChanged to tell whether the list is near its
     * top.
     */
    private int firstVisibleItem;

    private String subareaName;
    private String gameId;
    /**
     * Filled on the first touch with the smaller screen side; volume and brightness deltas divide
     * the drag distance by it, so a drag of this full length changes volume by maxVolume or
     * brightness by 1.0.
     */
    private int screenMinSize;
    /**
     * Post id or comment id picked in onItemClick2 as the receiver of sent hulu, paired with
     * replyToTopicHttpTask which says which of the two it is.
     */
    private long huluTargetId;
    private PopupWindow reasonPopup;
    /**
     * Last successful share check for this post; when it is present and closed, shareTopic swaps
     * the share url.
     */
    private TopicShareCheck shareCheck;

    /**
     * True when the intent says so or once setupVideo finds a playable video; it controls the
     * status-bar tint, keeping the screen on, header visibility and immersive mode.
     */
    private boolean videoTopic = false;

    private PopupWindow pageTurnPopup;
    private WrapContentHeightViewPager pageTurnPager;
    /**
     * Raw Y at ACTION_DOWN; the vertical distance from it sets the divisor that slows gesture
     * seeking.
     */
    private float mTouchStartY;

    private ImageView praiseEffectView;
    private ImageButton praiseButton;
    private ImageButton prevPageButton;

    /**
     * Amount to send as a string: "1", "2" or "5" from the buttons, or the custom field's text;
     * set to "" when the custom field is selected but empty, which the confirm check rejects.
     */
    private String sendHuluType;
    private RadioButton sendHuluRadio1;
    private RadioButton sendHuluRadio2;
    private RadioButton sendHuluRadio5;
    private EditText sendHuluCustomInput;

    /**
     * Preset reason last picked from the reason dropdown; it is copied into lockReasonInput.
     */
    private String selectReason;
    private EditText lockReasonInput;
    /**
     * A value above 0 means recommendations exist for this post, so page 1 is shown only after
     * both the detail (event 768) and the recommendation list (event 669) have arrived.
     */
    private long postListId;
    /**
     * Page-1 detail held under mLock when it arrives before the recommendations; the 669 handler
     * merges it and applies it.
     */
    private TopicDetailInfo cachedTopicDetail;
    /**
     * Recommendation result held under mLock when it arrives first; the 768 handler then attaches
     * its posts to page 1.
     */
    private RecommendTopicInfo cachedRecommendInfo;
    private PipelineView coverPipeline;
    private ImageView screenshotView;
    /**
     * True when the previous screen already loaded the cover image, so setupContent loads it from
     * coverUrl and waits for it before fading in.
     */
    private boolean preLoadCoverFinished = false;
    /**
     * True until the first onResume; saved in the bundle, and required together with
     * openActionAnimation for the cover animation to run.
     */
    private boolean firstLoad = true;
    private boolean openActionAnimation = false;
    private int coverFirstHeight;
    /**
     * True from the start of the cover animation until slideCoverUp ends; while set, showProgress
     * keeps the loading overlay hidden and setupVideo leaves hiding the header to
     * showContentAfterCover.
     */
    private boolean coverAnimating = false;
    /**
     * Makes hideVideoChrome act only once; applyPage also sets it for a deleted topic so the
     * header stays visible.
     */
    private boolean videoChromeHidden = false;//是否隐藏状态栏

    /**
     * Set by pull-to-refresh; the next applyPage skips setupVideo once and clears it.
     */
    private boolean pullRefreshing = false;
    /**
     * Gates the delayed hide scheduled in onWindowFocusChanged. Callers clear it right before
     * setSystemUiHidden so that call cancels a pending hide; setSystemUiHidden sets it back to
     * true, and applyPage clears it once more afterwards for a deleted topic.
     */
    private boolean systemUiVisible = true;
    /**
     * Latest delayed hide task, kept so setSystemUiHidden can remove it from the UI handler.
     */
    private Runnable hideUiRunnable;

    private int videoWidth;
    private int videoHeight;

    private TopicItem topic;

    /**
     * Gesture chosen in the current touch, reset on each ACTION_DOWN.
     */
    private int gestureMode = GESTURE_NONE;
    /**
     * -1 means no earlier sample in this touch, so the first computed change is 0; ACTION_UP puts
     * both back to -1.
     */
    private float lastRawY = -1;
    private float lastRawX = -1;
    private boolean brightnessGestureEnabled;
    private boolean fromNotification;
    private AudioManager mAudioManager;
    /**
     * Highest music-stream volume index, the scale for drag-to-volume.
     */
    private int maxVolume;
    /**
     * Fractional volume carried through one drag, seeded from the real stream volume at
     * ACTION_DOWN so small steps add up before they are rounded to an index.
     */
    private float startVolume;
    /**
     * Playback position at ACTION_DOWN; every jump is measured from it rather than from the
     * current position, and ACTION_UP resets it to -1.
     */
    private long seekStartPosition = -1;
    /**
     * Rules notice from event 1042; showCommentDialog shows it before commenting while it asks for
     * the tip and the user has not marked it read.
     */
    private BbsRegulationInfo regulationInfo;
    /**
     * Status of the logged-in user from event 1798; isAllowPublishTopic treats null as allowed.
     */
    private UserStatus userStatus;
    private BroadcastReceiver userInfoReceiver;

    /**
     * Request objects are created once and reused; setupContent gives each a request type (delete
     * topic 2, delete comment 3, favorite 5, lock 6, unlock 7) that onSuccess and onFailure switch
     * on.
     */
    private DeleteTopicRequest deleteTopicHttpTask = new DeleteTopicRequest();
    private DeleteCommentRequest deleteCommentHttpTask = new DeleteCommentRequest();
    private CheckFavoriteRequest favorCheckHttpTask = new CheckFavoriteRequest();
    private FavoriteTopicRequest favorHttpTask = new FavoriteTopicRequest();
    private LockTopicRequest lockTopicHttpTask = new LockTopicRequest();
    private UnlockTopicRequest unlockTopicHttpTask = new UnlockTopicRequest();
    private CommonMenuDialog topicMenuDialog;
    private CommonMenuDialog reportMenuDialog;
    /**
     * Share-url request; setupContent replaces it with a fresh instance of type 11 when the app
     * has no share url yet.
     */
    private ShareUrlRequest listTask = new ShareUrlRequest();
    private boolean praised = false;
    private boolean isFavorite = false;
    private boolean onlyFloorHost = false;
    private boolean topicCategoryCached = false;
    /**
     * True when huluTargetId holds the topic's post id, false when it holds a comment id; set in
     * onItemClick2, saved in the bundle and passed to sendHulu.
     */
    private boolean replyToTopicHttpTask = true;
    /**
     * True while a comment-permission request is outstanding; requestCommentPower sets it, the 648
     * handler clears it, and showCommentDialog does nothing while it is set.
     */
    private boolean commentPending = false;
    /**
     * Last page requested in normal mode, with pageNoHost holding the same for floor-host mode;
     * both are 0 until loadPage sets them and both are saved in the bundle.
     */
    private int pageNo = 0;
    private int pageNoHost = 0;
    private long postID = 0;
    /**
     * Comments per requested page; showPageTurnPopup also uses it as the count of page numbers per
     * tab.
     */
    private final int PAGE_SIZE = 20;

    /**
     * Serializes the page-1 merge in the 768 and 669 handlers, each of which reads the field the
     * other may have filled and decides who applies page 1.
     */
    private Object mLock = new Object();

    private int pendingIndex = 0;
    private int pendingType = 0;
    /**
     * Tab index of the page-turn popup: the tab holding the current page when it opens, then the
     * tab the user last swiped to.
     */
    private int mPos = 0;

    private int pendingPage = 0;

    /**
     * Handles the popup's first and last buttons; "last" takes the total page count from the
     * adapter's page list, and each click closes the popup.
     */
    View.OnClickListener pageTurnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int mPage;

            if (v.getId() == R.id.tvFirstPageBtn) {
                mPage = 1;
                loadPage(mPage, onlyFloorHost, 0);
                dismissPageTurnPopup();
                EventTracker.getInstance().sendEvent("click_topic_detail_turn_page_first");
            } else if (v.getId() == R.id.tvEndPageBtn) {
                mPage = itemAdapter.getPageList().getTotalPage();
                loadPage(mPage, onlyFloorHost, 0);
                dismissPageTurnPopup();
                EventTracker.getInstance().sendEvent("click_topic_detail_turn_page_end");
            }
        }
    };

    /**
     * Called with the page number picked in the popup grid; loads it in the current mode at list
     * position 0 and closes the popup.
     */
    TopicDetailPageTurnLayout.PageSelectListener pageTurnListener = new TopicDetailPageTurnLayout.PageSelectListener() {
        @Override
        public void onPageSelected(int index) {
            loadPage(index, onlyFloorHost, 0);
            dismissPageTurnPopup();
        }
    };


    /**
     * Registered with EventNotifyCenter in onCreate and removed in onDestroy; each method receives
     * the event whose id its annotation names. Events reach every registered handler, so most
     * methods first check a tag, post id, user id or context before touching this screen.
     */
    private CallbackHandler eventHandler = new CallbackHandler() {

        // Result of a complaint sent from showReportDialog with this TAG; hides the progress shown
        // there and toasts the server message.
        @EventNotifyCenter.MessageHandler(message = 600)
        public void onCompliant(String tag, boolean succ, String msg) {
            if (RecommendTopicDetailActivity.TAG.equals(tag)) {
                showProgress(false);
                if (succ)
                    MessageHelper.showToastSuccess(activity, msg);
                else
                    MessageHelper.showToastError(activity, msg);
            }
        }
        /**
         * 帖子认证结果
         */
        @EventNotifyCenter.MessageHandler(message = 626)
        public void onRecvTopicAuth(boolean succ, SimpleBaseInfo info, long postId, boolean isAuthention) {
            // Acts only for this post and only when the reported flag differs from the one held,
            // so a repeated event does not toast or reload twice.
            if (topic != null && topic.getPostID() == postId
                && isAuthention != topic.isAuthention()) {
                showProgress(false);
                if (succ) {
                    String msg = getResources().getString(
                        isAuthention ? R.string.topic_auth_succ : R.string.topic_unauth_succ);
                    topic.setAuthentication(isAuthention);
                    MessageHelper.showToastSuccess(activity, msg);
                    // 重新加载第一页
                    loadPageAtPosition(1, onlyFloorHost);
                } else {
                    String s;
                    // Without a server reply the failure text is picked from the requested
                    // direction, auth or unauth.
                    if (info == null) {
                        s = getResources().getString(
                            isAuthention ? R.string.topic_auth_failed : R.string.topic_unauth_failed);
                    } else {
                        s = info.msg;
                    }
                    MessageHelper.showToastError(activity, s);
                }
            }
        }
        // Result of sendHulu from showSendHuluDialog; success reloads the current page at the
        // current scroll position, and a server error is translated by ErrorMessageUtils.
        @EventNotifyCenter.MessageHandler(message = 644)
        public void onRecvTopicAuth(boolean succ, SimpleBaseInfo info) {
            showProgress(false);
            if (info != null && info.isSucc()) {
                MessageHelper.showToastSuccess(activity, "赠送成功");

                loadPageAtPosition(itemAdapter.getPageList().getCurrPageNo(), onlyFloorHost);

            } else if (info != null) {
                MessageHelper.showToast(activity, ErrorMessageUtils.getErrorMsg(info.code, info.msg));
            } else {
                MessageHelper.showToastError(activity, "赠送失败，请稍后重试");
            }
        }
        /*以下用于评论权限控制的监听*/
        @EventNotifyCenter.MessageHandler(message = 648)
        public void onRecConf(CreatePowerInfo info, String tag, boolean next, Object clickitem) {
            Logger.v(TAG, "info " + info);
            // Only the answer to this screen's own pending request is handled; the flag is cleared
            // before the other checks so an ignored answer still allows the next request.
            if (commentPending) {
                commentPending = false;
                // next is false when proceedComment already opened the editor or showed a tip, so
                // nothing more is done here.
                if (tag == null || !tag.equals(TAG) || !next) {
                    return;
                }
                // clickitem is the comment being replied to, or null for a reply to the topic,
                // which is why replyTopic is passed as commentItem == null.
                CommentItem commentItem = null;
                if (clickitem != null && clickitem instanceof CommentItem) {
                    commentItem = (CommentItem) clickitem;
                }
                // ispower 1 opens the editor and any other value shows the server's tip; with no
                // info at all the editor opens anyway.
                if (info != null && info.isSucc()) {
                    if (info.ispower == 1) {
                        openCommentEditor(topic, commentItem, commentItem != null ? false : true);
                    } else {
                        showTipDialog(info.title, info.message);
                    }
                } else if (info != null) {
                    String msg = ErrorMessageUtils.getErrorMsg(info.code, info.msg);
                    MessageHelper.showToastError(activity, msg);
                } else {
                    openCommentEditor(topic, commentItem, commentItem != null ? false : true);
                }

            }
        }
        // Page data for any screen; the pull-to-refresh indicator is stopped before the context
        // check.
        @EventNotifyCenter.MessageHandler(message = 768)
        public void onRecvTopicinfo(boolean succ, TopicDetailInfo info, int position, Context context) {

            listView.onRefreshComplete();
            // loadPage and loadFirstPage pass this activity as the context, so only results
            // requested here go further.
            if (context != activity) {
                return;
            }
            showProgress(false);
            // Page 1 may have to wait for recommendations; any other page is applied at once.
            if (succ && info != null) {
                //第一页走获取推荐贴子逻辑
                if (1 == info.currPageNo) {
                    // Three cases: recommendations already cached, so their posts are attached and
                    // page 1 applied; no recommendation list id, so page 1 is applied alone;
                    // otherwise the detail is cached for the 669 handler to finish.
                    synchronized (mLock) {
                        //不是单贴. 保存好数据待获取推荐帖子后合并
                        Logger.v(TAG, "onRecvTopicinfo time " + System.currentTimeMillis());
                        if (cachedRecommendInfo != null) {
                            List<TopicItem> posts = cachedRecommendInfo.posts;
                            if (!StringUtils.isEmpty(posts)) {
                                // Example: recommended ids 501, 502 and 509 give the adapter a
                                // range of 501 to 509; an empty list sets no range and attaches
                                // nothing.
                                long startPostId = posts.get(0).getPostID();
                                long lastPostId = posts.get(StringUtils.size(posts) - 1).getPostID();

                                itemAdapter.setPostRange(startPostId, lastPostId);

                                info.recommendPosts = posts;
                            }
                            applyPage(info.getPageList(), info.remindUsers,position);
                        } else if (postListId <= 0) {
                            applyPage(info.getPageList(), info.remindUsers,position);
                        } else {
                            cachedTopicDetail = info;
                        }
                    }
                } else {
                    applyPage(info.getPageList(), info.remindUsers,position);
                }
            } else {
                // Code 104 gets its own toast; every failure then runs onLoadComplete to re-enable
                // buttons and show the failed page or an error toast.
                if (info != null && info.code == 104) {
                    MessageHelper.showToastError(activity, ErrorMessageUtils.getErrorMsg(info.code, info.msg));
                }
                onLoadComplete();
            }
        }

        // Recommendation list requested with this TAG by loadInitialData or loadFirstPage.
        @EventNotifyCenter.MessageHandler(message = 669)
        public void onRecvRecommendTopicList(String tag, boolean succ, RecommendTopicInfo info) {
            if (!RecommendTopicDetailActivity.TAG.equals(tag)) {
                return;
            }
            if (succ) {
                synchronized (mLock) {
                    Logger.v(TAG, "onRecvRecommendTopicList time " + System.currentTimeMillis());
                    // Page state 0 is the one in which applyPage switches to the content page;
                    // only then, with a detail already cached, is the merge finished here,
                    // otherwise the list is cached for the next 768 result.
                    if (loadingLayout.getPageState() == 0 && cachedTopicDetail != null) {

                        if (!StringUtils.isEmpty(info.posts)) {
                            long startPostId = info.posts.get(0).getPostID();
                            long lastPostId = info.posts.get(StringUtils.size(info.posts) - 1).getPostID();

                            itemAdapter.setPostRange(startPostId, lastPostId);

                            cachedTopicDetail.recommendPosts = info.posts;
                        }
                        // Kept in both branches, so a later page-1 reload through 768 attaches
                        // these posts without a new request.
                        cachedRecommendInfo = info;

                        applyPage(cachedTopicDetail.getPageList(), cachedTopicDetail.remindUsers, 0);
                    } else {
                        cachedRecommendInfo = info;
                    }
                }
            } else if (loadingLayout.getPageState() == 0) {
                // Failure is reported only while the first load is still showing; once content is
                // visible a failed recommendation refresh stays silent.
                if (info != null && info.code == 104) {
                    MessageHelper.showToastError(activity, ErrorMessageUtils.getErrorMsg(info.code, info.msg));
                }
                onLoadComplete();
            }
        }

        // Answer to praiseTopic for this post; the button disabled there is re-enabled on every
        // outcome.
        @EventNotifyCenter.MessageHandler(message = 602)
        public void onTopicPraise(boolean succ, TopicItemOnPraised info, long postId) {
            if (postId == postID) {
                praiseButton.setEnabled(true);
                if (succ) {
                    // praise 1 sets praised and 2 clears it; the count moves by one in the adapter
                    // and in topic, e.g. 10 becomes 11 or 9.
                    if (info.praise == 1) {
                        itemAdapter.setFavorNum(topic.getPraise() + 1);
                        praised = true;
                        topic.setPraise(topic.getPraise() + 1);
                        updatePraiseIcon();
                        playPraiseAnimation();
                        if (!StringUtils.isEmpty(subareaName)) {
                            EventTracker.getInstance().sendCmsEvent("cms_topic_praise", String.valueOf(postID), gameId);
                        }
                    } else if (info.praise == 2) {
                        itemAdapter.setFavorNum(topic.getPraise() - 1);
                        praised = false;
                        topic.setPraise(topic.getPraise() - 1);
                        updatePraiseIcon();
                    }
                    titleView.showPraise(topic);
                    titleView.showPraise(topic);
                } else {
                    // The failure text depends on the attempted direction, read from praised,
                    // which still holds the old state.
                    if (praised) {
                        MessageHelper.showToastError(activity, "取消点赞失败，请稍后重试");
                    } else {
                        MessageHelper.showToastError(activity, "点赞失败,请稍后重试");
                    }
                }
            }
        }

        // On failure praised keeps its old value, but the icon is redrawn either way.
        @EventNotifyCenter.MessageHandler(message = 604)
        public void onCheckPraise(boolean succ, long postId, TopicItemOnCheckPraised info) {
            if (postId == postID) {
                if (succ) {
                    if (info.isPraise == 1) {
                        praised = true;
                    } else {
                        praised = false;
                    }
                }
                updatePraiseIcon();
            }
        }

        // Stores the check only on success; shareTopic reads it later.
        @EventNotifyCenter.MessageHandler(message = 620)
        public void onCheckTopicShareOpen(boolean succ, long postId, TopicShareCheck check) {
            if (RecommendTopicDetailActivity.this.postID == postId) {
                if (succ) {
                    RecommendTopicDetailActivity.this.shareCheck = check;
                }
            }
        }

        @EventNotifyCenter.MessageHandler(message = 1798)
        public void onRecvUserInfo(long userID, boolean isSucc, UserStatus userStatus) {
            // Keeps the status only for the logged-in user's own id with a successful reply.
            if (UserManager.getInstance().isLogin() && userID == UserManager.getInstance().getUserid() && isSucc && userStatus != null && userStatus.isSucc()) {
                RecommendTopicDetailActivity.this.userStatus = userStatus;

            }
        }

        // Kept for showCommentDialog; a failed reply leaves the previous value in place.
        @EventNotifyCenter.MessageHandler(message = 1042)
        public void onRecvBbsRegulationInfo(boolean suss, BbsRegulationInfo info) {
            if (suss) {
                regulationInfo = info;
            }
        }

        // After a login the rules tip is fetched if the user has not yet marked it read.
        @EventNotifyCenter.MessageHandler(message = 545)
        public void onLogin() {
            if (!UserConfigManager.getInstance().isBbsRegulationRead()) {
                TopicModule.getInstance().requestBbsRegulationTipInfo();
            }
        }
    };

    /**
     * Posted by showCommentDialog 5000 ms after the rules dialog appears, sending the read
     * statistic then.
     */
    private Runnable regulationRunnable = new Runnable() {

        @Override
        public void run() {
            EventTracker.getInstance().sendStatEvent("read_bbs_regulation");
        }
    };


    /**
     * Reads launch or saved state before building views, since findViews uses coverFirstHeight and
     * setupContent uses postID, subareaName, gameId and the cover flags.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Translucent pixel format for the window, set before the content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Leaves the sensor-landscape orientation that toggleFullScreen may have set, since the
        // player starts inline at its portrait size.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        activity = this;


        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // The brightness gesture defaults to on; when it is off, every vertical drag on the video
        // adjusts volume.
        brightnessGestureEnabled = pref.getBoolean("enable_brightness_gesture", true);

        //获得音频管理
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.activity_topic_content);

        // Registered before any request is sent, so no result event is missed.
        EventNotifyCenter.add(ModuleEvent.class, eventHandler);

        // Refreshes the user status on each broadcast; unregistered in onDestroy.
        userInfoReceiver = new UserInfoReceiver();
        ServiceHelper.registerUserInfoReceiver(userInfoReceiver);

        // The inline player fills the width at 16:9, e.g. a 1080 px width gives 1080 * 9 / 16 =
        // 607 px.
        videoWidth = DisplayUtil.getScreenWidth(activity);
        videoHeight = DisplayUtil.getScreenWidth(activity) * 9 / 16;

        //恢复之前保存的数据
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote; the cover extras are not read here, so
            // openActionAnimation stays false and no cover animation replays after recreation.
            replyToTopicHttpTask = savedInstanceState.getBoolean(EXTRA_HULU_TOPIC);
            huluTargetId = savedInstanceState.getLong(EXTRA_HULU_ID);
            pageNo = savedInstanceState.getInt(PARA_PAGENO_KEY);
            pageNoHost = savedInstanceState.getInt(PARA_PAGENO_HOST_KEY);
            onlyFloorHost = savedInstanceState.getBoolean(PARA_ONLYHOST_KEY);
            remindUsers = savedInstanceState.getParcelableArrayList(PARA_REMINDUSERS_KEY);
            videoTopic = savedInstanceState.getBoolean(EXTRA_VIDEO_TOPIC);
            firstLoad = savedInstanceState.getBoolean(FIRST_LOAD_ACTIVITY_KEY);
            postListId = savedInstanceState.getLong(EXTRA_POST_LIST_ID, 0);
            subareaName = savedInstanceState.getString(EXTRA_SUBAREA_NAME);
            gameId = savedInstanceState.getString(EXTRA_GAME_ID);

        } else {
            // First launch: cover animation inputs, video flag and recommendation context come
            // from the intent.
            preLoadCoverFinished = getIntent().getBooleanExtra(EXTRA_PRE_LOAD_ACTION_TOPIC_COVER_FINISHED, false);
            coverUrl = getIntent().getStringExtra(EXTRA_ACTION_TOPIC_COVER_URL);
            openActionAnimation = getIntent().getBooleanExtra(EXTRA_OPEN_ACTION_TOPIC_ANIMATION, false);

            coverFirstHeight = getIntent().getIntExtra(EXTRA_COVER_PICTURE_FIRST_HEIGHT, -1);
            videoTopic = getIntent().getBooleanExtra(EXTRA_VIDEO_TOPIC, false);

            postListId = getIntent().getLongExtra(EXTRA_POST_LIST_ID, 0);
            subareaName = getIntent().getStringExtra(EXTRA_SUBAREA_NAME);
            gameId = getIntent().getStringExtra(EXTRA_GAME_ID);

        }

        // Video topics get no tinted status bar and keep the screen on.
        if (videoTopic) {
            setStatusBarTintEnabled(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Read on every creation, with or without saved state; back then opens the home screen
        // before finishing.
        fromNotification = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
        postID = getIntent().getLongExtra(EXTRA_POST_ID, 0);
        int model = getIntent().getIntExtra("PUSH_MODEL", 0);
        // A nonzero push model clears this topic's push and logs the open.
        if (model != 0) {
            PushService.getInstance().clearTopicPush(postID);

            EventTracker.getInstance().sendPushEvent(model, Constants.PushMsgType.TOPIC.Value());
        }

        Logger.i(TAG, Long.toString(postID));

        // setupContent and bindListeners use the views found in findViews, so findViews runs
        // first.
        findViews();
        setupContent();
        bindListeners();

        // Shows the loading page; its state is what loadPage, applyPage and onLoadComplete test.
        loadingLayout.showLoadingPage();

        loadInitialData();
    }


    /**
     * Finds and sizes the views. The title bar setup also starts the favorite check, which needs
     * postID, already read in onCreate.
     */
    private void findViews() {
        initTitleBarViews();
        initPraiseViews();

        videoPlayer = (VideoPlayerView) findViewById(R.id.video_player_view);
        videoContainer = videoPlayer.getPlayContainer();

        playCoverView = videoPlayer.getShareButton();
        fullScreenButton = videoPlayer.getFullScreenButton();
        videoOverlayView = videoPlayer.getQuitFullScreenButton();
        fullScreenContainer = (FrameLayout) findViewById(R.id.fl_video_full_screen_container);

        titleView = new TopicDetailTitle(this);
        itemAdapter = new RecommendTopicDetailItemAdapter(this);
        listView = (PullToRefreshListView) findViewById(R.id.listViewData);

        headerLayout = new LinearLayout(activity);
        loadingLayout = (BaseLoadingLayout) findViewById(R.id.topic_base_loading_layout);

        // The cover fills the screen but is shifted up so only its bottom coverFirstHeight pixels
        // show; e.g. a 1920 px screen and a 600 px cover give a top margin of -1320.
        coverPipeline = (PipelineView) findViewById(R.id.iv_topic_animation_cover);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverPipeline.getLayoutParams();
        layoutParams.height = DisplayUtil.getScreenHeight(this);
        layoutParams.width = DisplayUtil.getScreenWidth(this);
        layoutParams.topMargin = coverFirstHeight - DisplayUtil.getScreenHeight(this);

        // Screenshot of the previous screen at full size with zero margins; slideCoverUp pushes it
        // down as the cover grows.
        screenshotView = (ImageView) findViewById(R.id.iv_pre_activity_screenshot);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
        layoutParams1.height = DisplayUtil.getScreenHeight(this);
        layoutParams1.width = DisplayUtil.getScreenWidth(this) ;
        layoutParams1.bottomMargin = 0;
        layoutParams1.topMargin = 0 ;

    }


    /**
     * Attaches the header and adapter, configures the reusable requests, then chooses between the
     * cover animation and showing content at once.
     */
    private void setupContent() {
        titleView.bindTopic(topic, true);

        headerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.getRefreshableView().addHeaderView(headerLayout);
        listView.setAdapter(itemAdapter);
        itemAdapter.setSubareaInfo(subareaName, gameId);


        // The types chosen here are the cases of the switch statements in onSuccess and onFailure.
        deleteTopicHttpTask.setRequestType(2);
        deleteCommentHttpTask.setRequestType(3);

        favorHttpTask.setRequestType(5);
        favorHttpTask.setPost_id(postID);
        lockTopicHttpTask.setRequestType(6);
        lockTopicHttpTask.setPostId(postID);
        unlockTopicHttpTask.setRequestType(7);
        unlockTopicHttpTask.setPostId(postID);

        // The share url is fetched only while HTApplication has none; onSuccess case 11 stores it
        // there.
        if (StringUtils.isEmpty(HTApplication.getShareUrl())) {
            listTask = new ShareUrlRequest();
            listTask.setRequestType(11);
            listTask.setCallback(this);
            listTask.execute();
        }

        videoPlayer.setPlayerSize(videoWidth, videoHeight);
        videoPlayer.setVisibilityListener(this);

        if (Define.isFullScreenSupported()) {
            fullScreenButton.setVisibility(View.VISIBLE);
        } else {
            fullScreenButton.setVisibility(View.GONE);
        }

        // The screenshot is shown only when one is cached and the launching screen passed a cover
        // height.
        Bitmap screenshot = ScreenshotCache.getInstance().getBitmap();
        if (screenshot != null && coverFirstHeight > 0) {
            screenshotView.setImageBitmap(screenshot);
        } else {
            screenshotView.setVisibility(View.GONE);
        }

        // Default cover height is screen width * 5 / 12 plus the title bar height. A 1080 px width
        // gives 450 px plus the title bar. findViews has already set the cover margin from the
        // passed value.
        if (coverFirstHeight <= 0) {
            coverFirstHeight = (int) Math.ceil(DisplayUtil.getScreenWidth(activity) * 5 / 12) + activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        }

        // With preloading finished, the fade waits for the cover image and a load failure still
        // fades; without preloading no image is requested and the fade starts at once.
        if (firstLoad && openActionAnimation) {
            themeHeader.setVisibility(View.GONE);
            coverAnimating = true;
            if (preLoadCoverFinished) {
                coverPipeline.setImageUri(ImageUrlUtils.toUri(coverUrl), Config.defaultConfig(), new PipelineView.ImageStateListener(){
                    @Override
                    public void onFinalImageSet(Drawable drawable) {
                        // Posted so the fade starts after the new drawable is on the view.
                        coverPipeline.post(new Runnable() {
                            @Override
                            public void run() {
                                fadeInCover();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        fadeInCover();
                    }

                    @Override
                    public void onProgress(float fraction) {}
                });
            } else {
                fadeInCover();
            }
        } else {
            // No animation: content and video chrome are handled directly.
            showContentAfterCover();
        }

        refreshMsgBadge();
    }

    /**
     * Wires callbacks; called after setupContent, so the list already has its adapter and header.
     */
    private void bindListeners() {
        deleteTopicHttpTask.setCallback(this);
        deleteCommentHttpTask.setCallback(this);
        favorHttpTask.setCallback(this);
        lockTopicHttpTask.setCallback(this);
        unlockTopicHttpTask.setCallback(this);

        itemAdapter.setClickItemListener(this);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(mOnScrollListener);
        // Pull-to-refresh reloads the stored page number of the current mode, not necessarily page
        // 1, and re-checks the praise state.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pullRefreshing = true;
                /*进行下拉刷新，需要刷新评论以及点赞*/
                loadFirstPage();
                TopicModule.getInstance().requestCheckTopicPraised(postID);
            }
        });

        // Retry after a failed first load also repeats the share check and the rules tip request.
        loadingLayout.setOnRetryListener(new BaseLoadingLayout.OnRetryListener() {
            @Override
            public void onRetry(View v) {
                /*页面加载出错重试需要更新评论,点赞,分享状态*/
                loadFirstPage();
                TopicModule.getInstance().requestCheckTopicPraised(postID);
                TopicModule.getInstance().requestTopicShareCheck(postID);
                if (UserManager.getInstance().isLogin() && !UserConfigManager.getInstance().isBbsRegulationRead()) {
                    TopicModule.getInstance().requestBbsRegulationTipInfo();
                }
            }
        });

        titleBarVideo.setOnClickListener(this);
        backVideoButton.setOnClickListener(this);
        favorVideoButton.setOnClickListener(this);
        floorHostButton.setOnClickListener(this);
        msgVideoButton.setOnClickListener(this);

        playCoverView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shareTopic();
            }
        });

        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });

        videoOverlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });

        videoPlayer.getQuitFullScreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFullScreen();
            }
        });

        // Handles taps and drags on the inline video. Each event is compared with the previous
        // sample; mostly vertical moves change volume on the right half or brightness on the left
        // half, other moves preview a seek, and ACTION_UP commits the seek or toggles the
        // controller.
        videoContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The metrics supply pixel sizes and horizontal density for converting drag
                // distances.
                DisplayMetrics screen = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(screen);

                //如果screenMinSize为0, 则取屏幕宽度和高度较小值
                if (screenMinSize == 0) {
                    screenMinSize = Math.min(screen.widthPixels, screen.heightPixels);
                }

                //算出变化
                float x_changed = 0;
                float y_changed = 0;
                // When ACTION_DOWN has not stored a sample, both changes stay 0.
                if (lastRawX != -1 && lastRawY != -1) {
                    y_changed = event.getRawY() - lastRawY;
                    x_changed = event.getRawX() - lastRawX;
                }

                // Ratio of vertical to horizontal change; above 2 the move counts as vertical.
                float coef = Math.abs(y_changed / x_changed);
                // Horizontal change in centimetres: pixels over dots per inch, times 2.54.
                // Example: 160 px at 320 dpi is 0.5 in, or 1.27 cm.
                float xgesturesize = ((x_changed / screen.xdpi) * 2.54f);
                // Divisor for seek speed: inches the finger has moved up from the touch start,
                // plus 0.5, doubled, never below 1. Example: 1 in up gives 3, so jumps shrink to a
                // third; at or below the start it is 1.
                float delta_y = Math.max(1f, ((mTouchStartY - event.getRawY()) / screen.xdpi + 0.5f) * 2f);


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Logger.v(TAG, "ACTION_DOWN");
                        // Starts a gesture: stores the touch origin, playback position and stream
                        // volume, and clears the mode.
                        lastRawY =  mTouchStartY = event.getRawY();
                        seekStartPosition = videoPlayer.getCurrentPosition();
                        startVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        lastRawX = event.getRawX();
                        gestureMode = GESTURE_NONE;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Logger.v(TAG, "ACTION_MOVE touch action " + gestureMode);
                        // A vertical move adjusts volume or brightness unless a seek already
                        // started in this touch.
                        if (gestureMode != GESTURE_SEEK && coef > 2) {
                            //过滤过小的偏移量
                            if(Math.abs(y_changed / screenMinSize) < 0.05)
                                return false;

                            // Positions move on only after the small-move filter passed, so moves
                            // under 5% of screenMinSize (54 px on a 1080 px side) add up until
                            // they pass it.
                            lastRawY = event.getRawY();
                            lastRawX = event.getRawX();
                            //音量
                            if(!brightnessGestureEnabled || (int)lastRawX >= screen.widthPixels * 3/6) {
                                //调节音量
                                adjustVolume(y_changed);

                                //隐藏原来的操作界面
                                videoPlayer.hideController();
                            }
                            //亮度
                            if(brightnessGestureEnabled && (int)lastRawX < screen.widthPixels * 3/6) {
                                //调节亮度
                                adjustBrightness(y_changed);

                                //隐藏原来的操作界面
                                videoPlayer.hideController();
                            }
                            // Ends the vertical branch; any other move falls through to the seek
                            // preview.
                            break;
                        }
                        //快进快退模式
                        seekByGesture(Math.round(delta_y),xgesturesize,false);
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.v(TAG, "ACTION_UP touch action " + gestureMode);
                        // A touch that chose no gesture is a tap that toggles the controller.
                        if (gestureMode == GESTURE_NONE) {
                            if (!videoPlayer.isShowing()) {
                                videoPlayer.showController();
                            } else {
                                videoPlayer.hideController();
                            }
                        }
                        // Only a seek gesture commits on release, using the last distances.
                        if (gestureMode == GESTURE_SEEK) {
                            seekByGesture(Math.round(delta_y),xgesturesize,true);
                        }
                        // Cleanup on every release: tip hidden, samples and start position reset.
                        videoPlayer.setGestureTipVisible(false);
                        lastRawX = -1;
                        lastRawY = -1;
                        seekStartPosition = -1;
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


    }

    /**
     * Turns a horizontal drag into a jump from seekStartPosition, previewing it while seek is
     * false and seeking on release when true. The jump grows with the fourth power of drag length:
     * sign * (600000 * (cm / 8)^4 + 3000) / coef milliseconds.
     */
    private void seekByGesture(int coef, float gesturesize, boolean seek) {

        // Keeps the divisor nonzero.
        if(coef == 0){
            coef = 1;
        }
        // Drags under 1 cm are ignored, so small horizontal jitter does not start a seek.
        if (Math.abs(gesturesize) < 1)
            return;

        if (!videoPlayer.isPrepared())
            return;

        // A volume or brightness gesture in this touch blocks seeking.
        if (gestureMode != GESTURE_NONE && gestureMode != GESTURE_SEEK)
            return;

        gestureMode = GESTURE_SEEK;
        /*** 根据手势的大小后退或前进的视频 ***/
        long duration = videoPlayer.getDuration();


        // 计算跳转的值和位置的值
        int jump = (int) (Math.signum(gesturesize) * ((600000 * Math.pow((gesturesize / 8), 4)) + 3000) / coef);

        // Example: 4 cm with coef 1 gives 600000 * 0.0625 + 3000 = 40500 ms forward; with coef 3
        // it is 13500 ms.
        Logger.v(TAG, "jump length is " + jump);
        // Clamps the target inside the video: start 50000 and jump 40500 in a 60000 ms video
        // become a jump of 10000 to the end.
        if (jump > 0 && seekStartPosition + jump > duration)
            jump = (int) (duration - seekStartPosition);
        // Backward jumps stop at position 0.
        if (jump < 0 && seekStartPosition + jump < 0)
            jump = (int) -seekStartPosition;


        long jumpPosition = seekStartPosition + jump;

        // Seeks only when the duration is known; otherwise the target is shown as a tip.
        if (seek && duration > 0) {
            seekOffset = 0;
            videoPlayer.seekTo(jumpPosition);
        } else {
            // 判断快进快退
            boolean isForward = true;
            // Forward means the jump grew since the last preview, so dragging back within one
            // gesture shows the backward tip.
            isForward = seekOffset > jump ? false : true;
            seekOffset = jump;

            // Tip text reads target/total as formatted by TimeFormatUtils.
            String jumpTime = TimeFormatUtils.formatDuration((int) jumpPosition);
            String totalTime = TimeFormatUtils.formatDuration((int) duration);
            videoPlayer.showSeekTip(jumpTime + "/" + totalTime, isForward);
            videoPlayer.setGestureTipVisible(true);

        }
    }

    /**
     * Maps vertical drag to the music stream. Example: screenMinSize 1080 and maxVolume 15; an
     * upward drag of 108 px (y_changed -108) adds 1.5 to startVolume.
     */
    private void adjustVolume(float y_changed) {
        Logger.v(TAG, "y_changed " + y_changed);
        if (gestureMode == GESTURE_VOLUME || gestureMode == GESTURE_NONE) {
            float delta = -(y_changed / screenMinSize * maxVolume);
            startVolume += delta;
            // Clamped to 0..maxVolume, then rounded up to an index, so 7.2 becomes 8.
            float vol = Math.min(Math.max(startVolume, 0.f), maxVolume);

            Logger.v(TAG, "current volume " + vol + ", delta " + delta + ", max " + maxVolume);
            if (delta != 0f) {
                int index = (int) Math.ceil(vol);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
                int newVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // When the stream did not take the index, the call is repeated with the system
                // volume UI shown.
                if(index != newVol) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, AudioManager.FLAG_SHOW_UI);
                }

                gestureMode = GESTURE_VOLUME;
                // Tip values are scaled by 100, e.g. 8 of 15 becomes 800 of 1500.
                videoPlayer.showVolumeTip((int) (100.f * vol), maxVolume * 100);
                videoPlayer.setGestureTipVisible(true);
            }
        }
    }

    /**
     * Remembers that enableManualBrightness switched off automatic brightness, so
     * restoreBrightness can switch it back on.
     */
    private boolean brightnessWasAuto = false;
    /**
     * Only the first brightness change seeds the window value from the system setting.
     */
    private boolean brightnessFirstChange = true;
    /**
     * Last window brightness set; BRIGHTNESS_OVERRIDE_NONE means none was set, which
     * restoreBrightness checks.
     */
    private float savedBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

    /**
     * Changes the window brightness by drag over screenMinSize, clamped to 0.01..1. Example: an
     * upward drag of 216 px with screenMinSize 1080 adds 0.2, so 0.5 becomes 0.7.
     */
    private void adjustBrightness(float y_changed) {
        if (gestureMode == GESTURE_BRIGHTNESS || gestureMode == GESTURE_NONE) {

            //第一次更改亮度，获取亮度数据
            if(brightnessFirstChange) {
                // Seeds lp.screenBrightness from the system before the first delta is added.
                enableManualBrightness();
            }

            gestureMode = GESTURE_BRIGHTNESS;

            float delta = -y_changed / screenMinSize;
            android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The 0.01 floor keeps the window from going fully dark.
            lp.screenBrightness = Math.min(Math.max(lp.screenBrightness + delta, 0.01f), 1f);
            savedBrightness = lp.screenBrightness;
            getWindow().setAttributes(lp);

            // Percentage for the tip, e.g. 0.7 shows 70 of 100.
            int brightness = Math.round(lp.screenBrightness * 100);
            videoPlayer.showBrightnessTip(brightness,100);
            videoPlayer.setGestureTipVisible(true);
        }
    }

    /**
     * Switches automatic brightness to manual when it is on and copies the system brightness (0 to
     * 255) into the window as a 0..1 value, so the first gesture starts from the current level.
     * 0.6 is used when the setting cannot be read or the write throws.
     */
    private void enableManualBrightness() {
        /* Get the current system brightness */
        float brightnesstemp = 0.6f;

        try {
            /* Check system brightness mode */
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                /*
                 * Disable automatic brightness mode,
                 * system keeps the old brightness value and uses this to update display.
                 */
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,  Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                // Get system brightness value
                savedBrightness = (float)Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255;

                // Use current brightness value to avoid brightness jump
                brightnesstemp = savedBrightness;
                // Remembered so restoreBrightness turns automatic mode back on.
                this.brightnessWasAuto = true;
            } else {
                /*
                 * Manual brightness mode, system uses screen brightness value to update brightness
                 * and ignores brightness value in layout parameter.
                 */
                brightnesstemp = (float)Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS) / 255;
                this.brightnessWasAuto = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            Logger.e(TAG, "SettingNotFoundException " + e);
        }catch (SecurityException e1){
            Logger.e(TAG, "SecurityException " + e1);
        }
        // Apply the current brightness value to layout parameter
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window override is applied even after a caught exception.
        lp.screenBrightness = brightnesstemp;
        getWindow().setAttributes(lp);

        this.brightnessFirstChange = false;
    }

    /**
     * Called from onStop. Writes the last gesture brightness into the system setting as 0 to 255
     * (0.5 becomes 127) and restores automatic mode if it was on before.
     */
    private void restoreBrightness(){
        try {
            if (savedBrightness != WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
                int brightness = (int)(savedBrightness * 255);
                Settings.System.putInt(getContentResolver(),  Settings.System.SCREEN_BRIGHTNESS, brightness);

                /* Restore automatic brightness mode if it was enable before */
                if (brightnessWasAuto) {
                    Settings.System.putInt(
                        getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                }
            }
        } catch (SecurityException e1){
            Logger.e(TAG, "SecurityException " + e1);
        }
    }

    /**
     * First requests: page 1 at the current position, recommendations when a list id exists,
     * praise and share state, and the user status and rules tip when logged in.
     */
    private void loadInitialData() {
        /*页面初始化数据,需要加载评论,推荐帖子,点赞,分享状态*/
        loadPageAtPosition(1, onlyFloorHost);
        if (postListId > 0) {
            TopicModule.getInstance().requestRecommendTopicList(TAG, postID, postListId, 0);
        }
        TopicModule.getInstance().requestCheckTopicPraised(postID);
        TopicModule.getInstance().requestTopicShareCheck(postID);
        if (UserManager.getInstance().isLogin()) {
            ProfileModule.getInstance().requestUserStatus(UserManager.getInstance().getUserid());
        }
        if (UserManager.getInstance().isLogin() && !UserConfigManager.getInstance().isBbsRegulationRead()) {
            TopicModule.getInstance().requestBbsRegulationTipInfo();
        }
    }

    /**
     * Hides the header and goes immersive, once, for video topics.
     */
    private void hideVideoChrome() {
        if (videoTopic && !videoChromeHidden) {
            videoChromeHidden = true;
            themeHeader.setVisibility(View.GONE);
            systemUiVisible = false;
            setSystemUiHidden(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only video topics with visible system UI schedule the hide; each focus gain replaces
        // hideUiRunnable with a new task.
        if (hasFocus && videoTopic && systemUiVisible) {
            // Hide system bars after 500ms
            hideUiRunnable = new Runnable() {
                @Override
                public void run() {
                    setSystemUiHidden(true);
                }
            };

            AppContext.getInstance().getUiHandler().postDelayed(hideUiRunnable, 500);
        }
    }

    /**
     * Synchronized on the activity. Below KitKat no flags change, only the field.
     */
    private synchronized void setSystemUiHidden(boolean hide) {
        // A false systemUiVisible means the caller wants the pending delayed hide cancelled before
        // its own state is applied.
        if (!systemUiVisible && hideUiRunnable != null) {
            AppContext.getInstance().getUiHandler().removeCallbacks(hideUiRunnable);
        }
        if (Define.isKitKatOrLater()) {
            if (hide) {
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        // Every call ends with systemUiVisible true.
        systemUiVisible = true;
    }

    /**
     * Sets up the player from the topic's voice field once per activity; later calls return
     * because videoInfo stays set.
     */
    private void setupVideo(TopicItem data) {
        if (data == null) {
            return;
        }

        if (videoInfo != null)
            return;

        // No video data or a deleted topic (state 2) hides the video title bar and marks the title
        // as non-video.
        if (StringUtils.isEmpty(data.getVoice()) || data.getState() == 2) {
            titleBarVideo.setVisibility(View.GONE);
            titleView.setVideoTopic(false);
            return;
        }

        videoPlayer.setTitle(data.getTitle());
        videoPlayer.setVisibility(View.VISIBLE);

        // The voice string is parsed into the video url, thumbnail, size and length.
        videoInfo = VideoInfo.convertFromString(data.getVoice());
        videoPlayer.setVideoUrl(videoInfo.videourl);
        videoPlayer.setThumbnail(videoInfo.imgurl);
        videoPlayer.setVideoSize(videoInfo.videoSize);
        videoPlayer.setVideoLength(videoInfo.getLength());

        // 有网络且不是移动网络时自动播放
        if (NetworkUtils.isConnected(activity) && !NetworkUtils.isMobileNetwork(activity) && videoAutoPlay) {

            // Auto-play starts with the controller hidden; otherwise the flow tip is hidden and
            // the user starts playback.
            videoPlayer.startPlay(videoInfo.videoSize);
            videoPlayer.hideController();
        } else {

            videoPlayer.hideFlowTip();
        }

        // Marks the screen as a video topic even when the intent did not.
        videoTopic = true;

        // During the cover animation showContentAfterCover hides the chrome instead.
        if (!coverAnimating) {
            hideVideoChrome();
        }
        titleBarVideo.setVisibility(View.VISIBLE);
        titleView.setVideoTopic(true);
    }

    /**
     * Fades the cover from 0 to 1 alpha over 500 ms, then starts slideCoverUp; the cover becomes
     * visible when the fade starts.
     */
    private void fadeInCover() {
        ValueAnimator alpha = ValueAnimator.ofFloat(0f, 1f).setDuration(500);
        alpha.setTarget(coverPipeline);

        alpha.setInterpolator(new AccelerateInterpolator(1.5f));
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Posted so the view change runs on the view's thread.
                coverPipeline.post(new Runnable() {
                    @Override
                    public void run() {
                        coverPipeline.setVisibility(View.VISIBLE);
                    }
                });

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                coverPipeline.post(new Runnable() {
                    @Override
                    public void run() {
                        slideCoverUp();
                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float) valueAnimator.getAnimatedValue();
                ViewCompat.setAlpha(coverPipeline, animatedValue);
            }
        });
        alpha.start();
    }

    /**
     * Animates the cover's top margin from coverFirstHeight - screenHeight to 0 over 750 ms, so
     * the cover grows from its strip to the full screen, and moves the screenshot down by the same
     * amount. Example: a 1920 px screen and a 600 px cover move the cover margin from -1320 to 0
     * and the screenshot margin from 0 to 1320.
     */
    private void slideCoverUp() {
        ValueAnimator animatorCover = ValueAnimator.ofInt(coverFirstHeight - DisplayUtil.getScreenHeight(activity), 0);
        animatorCover.setTarget(coverPipeline);

        animatorCover.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = ((Integer) animator.getAnimatedValue()).intValue();
                // At the start value equals coverFirstHeight - screenHeight, so this is 0 and the
                // screenshot starts in place.
                int screenShotMargin = DisplayUtil.getScreenHeight(activity) + value - coverFirstHeight;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverPipeline.getLayoutParams();
                layoutParams.topMargin = value;

                // The screenshot moves only when setupContent left it visible.
                if (screenshotView.getVisibility() == View.VISIBLE) {
                    RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
                    layoutParams1.topMargin = screenShotMargin;
                    layoutParams1.bottomMargin = -screenShotMargin;
                    screenshotView.requestLayout();
                }

                coverPipeline.requestLayout();
            }
        });
        animatorCover.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before content is shown, so showProgress and setupVideo act normally
                // again.
                coverAnimating = false;
                coverPipeline.post(new Runnable() {
                    @Override
                    public void run() {
                        showContentAfterCover();
                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorCover.setInterpolator(new DecelerateInterpolator(1.5f));
        animatorCover.setDuration(750);

        animatorCover.start();
    }

    /**
     * Ends the launch: removes the screenshot, makes the loading layout visible, shows the header
     * for non-video topics and hides the video chrome.
     */
    private void showContentAfterCover() {
        screenshotView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (!videoTopic) {
            themeHeader.setVisibility(View.VISIBLE);
        }
        hideVideoChrome();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // firstLoad becomes false on the first resume; the user status is refreshed on every
        // resume.
        if (firstLoad) {
            firstLoad = !firstLoad;
        }

        if (UserManager.getInstance().isLogin()) {
            ProfileModule.getInstance().requestUserStatus(UserManager.getInstance().getUserid());
        }

        if (itemAdapter != null)
            itemAdapter.onResume();
    }

    /**
     * Saves the fields onCreate restores; postID is not saved because onCreate reads it from the
     * intent each time.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_HULU_TOPIC, replyToTopicHttpTask);
        outState.putLong(EXTRA_HULU_ID, huluTargetId);

        outState.putInt(PARA_PAGENO_KEY, pageNo);
        outState.putInt(PARA_PAGENO_HOST_KEY, pageNoHost);
        outState.putBoolean(PARA_ONLYHOST_KEY, onlyFloorHost);
        outState.putParcelableArrayList(PARA_REMINDUSERS_KEY, remindUsers);
        outState.putBoolean(FIRST_LOAD_ACTIVITY_KEY, firstLoad);

        outState.putBoolean(EXTRA_VIDEO_TOPIC, videoTopic);

        outState.putLong(EXTRA_POST_LIST_ID, postListId);
        outState.putString(EXTRA_SUBAREA_NAME, subareaName);
        outState.putString(EXTRA_GAME_ID, gameId);
    }

    /**
     * Switches the video between inline and full screen. Videos at least as wide as tall rotate to
     * sensor landscape and move their container into fullScreenContainer; taller ones stay
     * portrait and animate the container's height up to the screen height. Leaving undoes
     * whichever path was taken.
     */
    private void toggleFullScreen() {
        if (videoPlayer.isFullScreen()) {
            titleBarVideo.setVisibility(View.VISIBLE);
            fullScreenButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_video_play_full_screen));

            // Landscape means the container was moved; it goes back into the player only if it is
            // not already there.
            if (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == activity.getRequestedOrientation()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                fullScreenContainer.removeAllViews();
                if (videoPlayer.indexOfChild(videoContainer) < 0) {
                    videoPlayer.addView(videoContainer);
                }
                videoPlayer.setPlayerSize(videoWidth, videoHeight);

                fullScreenContainer.setVisibility(View.GONE);
            } else {
                // Portrait path: the container returns to its 16:9 inline size and the bottom bar
                // returns.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                videoContainer.setLayoutParams(params);
                bottomBar.setVisibility(View.VISIBLE);

            }

            playCoverView.setVisibility(View.VISIBLE);
            videoPlayer.setFullScreen(false);
            videoPlayer.setOrientation(Surface.ROTATION_0);
        } else {
            fullScreenButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_video_play_quit_full_screen));

            // Sizes unknown to the video info are taken from the player; e.g. 1280x720 picks
            // landscape and 720x1280 the portrait path.
            if (videoInfo.width == 0 || videoInfo.height == 0) {
                videoInfo.width = videoPlayer.getVideoWidth();
                videoInfo.height = videoPlayer.getVideoHeight();
            }

            if (videoInfo.width >= videoInfo.height) {
                videoPlayer.setOrientation(Surface.ROTATION_90);
                titleBarVideo.setVisibility(View.GONE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                fullScreenContainer.setVisibility(View.VISIBLE);
                videoPlayer.removeView(videoContainer);
                fullScreenContainer.addView(videoContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            } else {
                // Example: a 607 px inline height grows to a 1920 px screen height over 300 ms
                // with the width unchanged.
                ValueAnimator animator = ValueAnimator.ofInt(videoHeight, DisplayUtil.getScreenHeight(activity));
                animator.setDuration(300);
                animator.setInterpolator(new DecelerateInterpolator(1.6f));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        final int curValue = (Integer) valueAnimator.getAnimatedValue();
                        // Each step is posted to the UI handler rather than applied inside the
                        // update callback.
                        AppContext.getInstance().getUiHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(videoWidth, curValue));
                            }
                        });

                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        titleBarVideo.post(new Runnable() {
                            @Override
                            public void run() {
                                titleBarVideo.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }

            // The share button is hidden in full screen and shown again on leaving.
            playCoverView.setVisibility(View.GONE);
            videoPlayer.setFullScreen(true);
        }
    }

    /**
     * Releases the screenshot cache, the player, the event registration and the user-info
     * receiver.
     */
    @Override
    public void onDestroy() {
        ScreenshotCache.getInstance().destroy();
        super.onDestroy();
        videoPlayer.onDestroy();
        // After this no module events reach eventHandler.
        EventNotifyCenter.remove(eventHandler);

        EventTracker.getInstance().sendEvent("click_topic_detail_back");
        if (userInfoReceiver != null) {
            ServiceHelper.unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }

        mAudioManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video pauses whenever the activity leaves the foreground.
        pauseVideo();

        if (itemAdapter != null)
            itemAdapter.onPause();
    }

    @Override
    protected void onStop() {
        // Writes the gesture brightness back to the system before stopping.
        restoreBrightness();
        super.onStop();
    }


    /**
     * Hides the header's message layout and sets up the favorite and floor-host buttons on the
     * header and on the video title bar.
     */
    private void initTitleBarViews() {
        msgLayout.setVisibility(View.GONE);

        titleBarVideo = findViewById(R.id.rly_title_bar_video);
        bottomBar = findViewById(R.id.bottom_bar);
        backVideoButton = (Button) findViewById(R.id.btn_back_video);
        floorHostButton = (ImageButton) findViewById(R.id.img_floor_host_video);
        favorVideoButton = (ImageButton) findViewById(R.id.img_favor_video);
        msgVideoButton = (ImageButton) findViewById(R.id.img_msg_video);
        msgCountText = (TextView) findViewById(R.id.tv_msg_video);


        // 初始化收藏按钮
        favorTitleButton = (ImageButton) findViewById(R.id.sys_header_flright_img);
        favorTitleButton.setVisibility(View.VISIBLE);
        favorTitleButton.setOnClickListener(this);
        updateFavorIcon();
        // The favorite icon starts unchecked and is updated when the check returns.
        loadFavorState();

        floorTitleButton = (ImageButton) findViewById(R.id.header_flright_second_img);
        floorTitleButton.setVisibility(View.VISIBLE);
        floorTitleButton.setOnClickListener(this);


        updateFloorIcon();
    }

    /**
     * Logged-in users only; on success isFavorite is read back from the task, and a failure leaves
     * the icon as it is.
     */
    private void loadFavorState() {
        if (UserManager.getInstance().isLogin()) {

            favorCheckHttpTask.setCallback(this);
            favorCheckHttpTask.setPostId(postID);
            favorCheckHttpTask.setCallback(new HttpCallback() {

                @Override
                public void onStart(HttpResult data) {}

                @Override
                public void onFailure(HttpResult data) {

                }

                @Override
                public void onSuccess(HttpResult data) {
                    isFavorite = favorCheckHttpTask.isFavorite();
                    updateFavorIcon();
                }
            });
            favorCheckHttpTask.execute();
        }
    }

    /**
     * Praise, comment and paging buttons; the page label reads "1/1" until applyPage sets the real
     * counts.
     */
    private void initPraiseViews() {
        praiseEffectView = (ImageView) findViewById(R.id.iv_praise_effect);
        praiseButton = (ImageButton) findViewById(R.id.btn_praise);
        praiseButton.setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);

        prevPageButton = (ImageButton) findViewById(R.id.btn_prev);
        nextPageButton = (ImageButton) findViewById(R.id.btn_next);
        pageButton = (Button) findViewById(R.id.btn_page);
        commentButton = (Button) findViewById(R.id.btn_comment);
        prevPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        pageButton.setOnClickListener(this);
        pageButton.setText("1/1");

        updatePraiseIcon();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from a launched screen reloads the current page in the current mode at the
        // current scroll position.
        if (resultCode == Activity.RESULT_OK) {
            if (onlyFloorHost) {
                reloadCurrentPage(onlyFloorHost);
            } else {
                reloadCurrentPage(onlyFloorHost);
            }
        }
    }

    /**
     * Uses pageNoHost in floor-host mode and pageNo otherwise.
     */
    private void reloadCurrentPage(boolean isOnlyFloorHost) {
        loadPageAtPosition(isOnlyFloorHost ? pageNoHost : pageNo, isOnlyFloorHost);
    }

    /*刷新评论时需要取listview的当前位置*/
    private void loadPageAtPosition(int pageNo, boolean onlyFloorHost) {
        // The first visible position is kept so applyPage can scroll back to it after the reload.
        int pos = 0;
        if(listView.getRefreshableView() != null)
            pos = listView.getRefreshableView().getFirstVisiblePosition();

        loadPage(pageNo, onlyFloorHost, pos);
    }

    /**
     * Requests one page in the given mode and stores its number in pageNo or pageNoHost. Page
     * state 2 shows the progress overlay and state 0 hides it. Paging and comment buttons stay
     * disabled until applyPage or onLoadComplete run.
     */
    private void loadPage(int pageNo, boolean onlyFloorHost, int position) {
        if (loadingLayout.getPageState() == 2) {
            showProgress(true);
        } else if (loadingLayout.getPageState() == 0) {
            showProgress(false);
        }

        if (onlyFloorHost) {
            pageNoHost = pageNo;
            TopicModule.getInstance().requestTopicDetail(postID, pageNoHost, PAGE_SIZE, true, position, activity);
        } else {
            this.pageNo = pageNo;
            TopicModule.getInstance().requestTopicDetail(postID, this.pageNo, PAGE_SIZE, false, position, activity);
        }
        prevPageButton.setEnabled(false);
        nextPageButton.setEnabled(false);
        pageButton.setEnabled(false);
        commentButton.setEnabled(false);

        // Progress text, e.g. "加载第3页" for page 3.
        String szMsg = String.format(Locale.getDefault(), "加载第%d页", pageNo);
        setProgressText(szMsg);
    }
    /**
     * Re-requests the stored page of the current mode at position 0; recommendations are requested
     * again only when that page is 1 and a list id exists. Example: pageNo 3 reloads page 3 with
     * no recommendation request.
     */
    private void loadFirstPage() {
        if (loadingLayout.getPageState() == 2) {
            showProgress(true);
        }

        prevPageButton.setEnabled(false);
        nextPageButton.setEnabled(false);
        pageButton.setEnabled(false);
        commentButton.setEnabled(false);

        int page = -1;
        if (onlyFloorHost) {
            TopicModule.getInstance().requestTopicDetail(postID, pageNoHost, PAGE_SIZE, true, 0, activity);
            page = pageNoHost;
        } else {
            TopicModule.getInstance().requestTopicDetail(postID, pageNo, PAGE_SIZE, false, 0, activity);
            page = pageNo;
        }

        if (1 == page && postListId > 0) {
            TopicModule.getInstance().requestRecommendTopicList(TAG, postID, postListId, 0);
        }

        String szMsg = String.format(Locale.getDefault(), "加载第%d页", page);
        setProgressText(szMsg);
    }

    /**
     * Failure path: re-enables buttons from the adapter's current list, not from the failed
     * request. State 0 shows the failed page with retry; otherwise a toast appears and the old
     * content stays.
     */
    private void onLoadComplete() {
        int currPageNo = itemAdapter.getPageList().getCurrPageNo();
        int totalPage = itemAdapter.getPageList().getTotalPage();
        if (currPageNo > 1) {
            prevPageButton.setEnabled(true);
        }
        if (currPageNo < totalPage) {
            nextPageButton.setEnabled(true);
        }
        // Here the page button needs more than one page, while applyPage enables it
        // unconditionally.
        if (totalPage > 1) {
            pageButton.setEnabled(true);
        }
        updateCommentButton(topic);
        if (loadingLayout.getPageState() == 0) {
            loadingLayout.showFailedPage();
        } else {
            MessageHelper.showToastError(this, "加载评论失败\n网络问题");
        }
    }

    /*刷新评论首页滑动到相应的评论位置*/
    private void applyPage(PageList pageList, List<UserBaseInfo> remindUsers, int position) {
        // Replaces the adapter's list with the new page. A TopicItem first in the list becomes
        // topic and drives the header, video, praise and favorite state. Example: currPageNo 1
        // with totalPage 0 is shown as "1/1" because the total is raised to 1.
        itemAdapter.getPageList().clear();
        itemAdapter.clearSpreadStates();
        if (pageList.size() > 0) {
            if (pageList.get(0) instanceof TopicItem) {
                topic = (TopicItem) pageList.get(0);
                RecommendTopicDetailActivity.this.remindUsers = (ArrayList<UserBaseInfo>) remindUsers;
                // App posts (getAppPost 1) show no title header on their topic page; others get it
                // added once.
                if (topic.getAppPost() == 1) {
                    if (headerLayout.indexOfChild(titleView) >= 0) {
                        headerLayout.removeView(titleView);
                    }
                } else {
                    if (headerLayout.indexOfChild(titleView) < 0) {
                        headerLayout.addView(titleView);
                    }
                }
                titleView.bindTopic(topic, true);
                itemAdapter.setTopicCategory(topic.getCategory());

                // A pull refresh skips setupVideo once; setupVideo itself returns after its first
                // setup anyway.
                if (!pullRefreshing) {
                    setupVideo(topic);
                } else {
                    pullRefreshing = false;
                }
                // A deleted topic (state 2) turns praise off, hides the favorite button, shows the
                // normal header and undoes immersive mode and the status-bar change.
                if (topic.getState() == 2) {
                    updatePraiseIcon();
                    favorTitleButton.setVisibility(View.GONE);
                    videoChromeHidden = true;
                    themeHeader.setVisibility(View.VISIBLE);
                    systemUiVisible = false;
                    setSystemUiHidden(false);
                    systemUiVisible = false;
                    ActivityHelper.resetStatusBar(activity);
                } else {
                    praiseButton.setEnabled(true);
                    favorTitleButton.setVisibility(View.VISIBLE);
                }

                // Cached at most once per activity through topicCategoryCached.
                cacheTopic(topic, topic.getCategory().getTitle());
            }
        }

        int currPageNo = pageList.getCurrPageNo();
        // At least 1 total page, so the label and the next button work for an empty result.
        int totalPage = pageList.getTotalPage() < 1 ? 1 : pageList.getTotalPage();
        // Later pages always show the title header.
        if (currPageNo > 1) {
            if (headerLayout.indexOfChild(titleView) < 0) {
                headerLayout.addView(titleView);
            }
            if (!videoTopic) titleView.setVideoTopic(false);
        }

        // Page meta comes from pageList, since the adapter's list was only cleared above.
        itemAdapter.getPageList().addAll(pageList);
        itemAdapter.getPageList().setCurrPageNo(currPageNo);
        itemAdapter.getPageList().setTotalPage(totalPage);
        itemAdapter.getPageList().setPageSize(pageList.getPageSize());
        itemAdapter.getPageList().setRemindUsers(pageList.getRemindUsers());

        itemAdapter.notifyDataSetChanged();


        //第一页加载
        if (1 == currPageNo) {
            //延迟300ms
            pageButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    itemAdapter.playVisibleGifs();
                }
            }, 300);
        }

        // Label like "3/7"; prev enables above page 1 and next below the last page.
        pageButton.setText(String.format(Locale.getDefault(), "%d/%d", currPageNo, totalPage));
        if (currPageNo > 1) {
            prevPageButton.setEnabled(true);
        }
        if (currPageNo < totalPage) {
            nextPageButton.setEnabled(true);
        }
        pageButton.setEnabled(true);

        // Scrolls back to the saved position only when it is below the current child count.
        if(listView.getRefreshableView() != null && listView.getRefreshableView().getChildCount() > position) {
            listView.getRefreshableView().setSelection(position);
        }
        updateCommentButton(topic);
        // The first successful load switches the loading layout from state 0 to the content page.
        if (loadingLayout.getPageState() == 0) {
            loadingLayout.showContentPage();
        }
    }

    /**
     * During the cover animation every call hides the overlay.
     */
    protected void showProgress(boolean show) {
        if (coverAnimating) {
            super.setLoadingVisible(false);
        } else {
            super.setLoadingVisible(show);
        }
    }

    /**
     * State 1 enables commenting, 2 and 3 disable it with their label; other states leave the
     * button as loadPage left it, disabled.
     */
    private void updateCommentButton(TopicItem topic) {
        if (topic != null) {
            switch (topic.getState()) {
                case 1:
                    commentButton.setText("评论");
                    commentButton.setEnabled(true);
                    break;
                case 2:
                    commentButton.setText("已删除");
                    commentButton.setEnabled(false);
                    break;
                case 3:
                    commentButton.setText("已锁定");
                    commentButton.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(HttpResult task) {}

    /**
     * Transport failure. Every case first hides progress and stops the pull indicator.
     */
    @Override
    public void onFailure(HttpResult task) {
        showProgress(false);
        listView.onRefreshComplete();
        switch (task.getRequestType()) {
            // Types 1 and 9 end like a failed page load.
            case 1:
            case 9:
                if(task.getCode() == 104){
                    MessageHelper.showToastError(this, ErrorMessageUtils.getErrorMsg(task.getCode(), task.getMsg()));
                }
                onLoadComplete();
                break;
            case 2:
                MessageHelper.showToastError(this, "删除话题失败\n网络问题");
                break;
            case 3:
                MessageHelper.showToastError(this, "删除回复失败\n网络问题");
                break;
            // The favorite task holds the requested direction, which picks the failure text.
            case 5:
                if (favorHttpTask.isFavorite()) {
                    MessageHelper.showToastError(this, "收藏失败\n网络问题");
                    break;
                }
                MessageHelper.showToastError(this, "取消收藏失败\n网络问题");
                break;
            case 6:
                MessageHelper.showToastError(this, "锁定话题失败");
                break;
            case 7:
                MessageHelper.showToastError(this, "解锁话题失败");
                break;
            case 8:
                MessageHelper.showToastSuccess(this, "举报失败，请重试");
                break;
            case 10:
                MessageHelper.showToastError(this, "赠送葫芦失败\n网络问题");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(HttpResult task) {
        showProgress(false);
        listView.onRefreshComplete();
        // Status 1 is success; other statuses show the server error for types 2 to 10.
        if (task.getStatus() == 1) {
            switch (task.getRequestType()) {
                // Deleting the topic posts event 1041 with the post id and closes the screen.
                case 2:
                    MessageHelper.showToastSuccess(this, "删除话题成功");

                    EventNotifyCenter.notifyEvent(ModuleEvent.class, 1041, postID);

                    finish();
                    break;
                // Deleting a reply reloads the current page at the current position.
                case 3:
                    MessageHelper.showToastSuccess(this, "删除回复成功");
                    loadPageAtPosition(itemAdapter.getPageList().getCurrPageNo(), onlyFloorHost);
                    break;
                case 5:
                    if (favorHttpTask.isFavorite()) {
                        MessageHelper.showToastSuccess(this, "收藏成功");
                    } else {
                        MessageHelper.showToastSuccess(this, "取消收藏成功");
                    }
                    // isFavorite changes only here, after the server accepted.
                    isFavorite = favorHttpTask.isFavorite();
                    updateFavorIcon();
                    break;
                // Lock sets state 3 and unlock state 1 locally before the reload, so
                // updateCommentButton shows the new state.
                case 6:
                    MessageHelper.showToastSuccess(this, "锁定话题成功");
                    if (topic != null) {
                        topic.setState(3);
                    }
                    reloadCurrentPage(onlyFloorHost);
                    break;
                case 7:
                    MessageHelper.showToastSuccess(this, "解锁话题成功");
                    if (topic != null) {
                        topic.setState(1);
                    }
                    reloadCurrentPage(onlyFloorHost);
                    break;
                case 8:
                    MessageHelper.showToastSuccess(this, "举报成功，等待处理");
                    break;
                // Sending hulu logs the amount and reloads the current page.
                case 10:
                    reportHuluSend();
                    MessageHelper.showToastSuccess(this, "赠送成功");
                    /*赠送完成刷新当前页评论*/
                    loadPageAtPosition(itemAdapter.getPageList().getCurrPageNo(), onlyFloorHost);
                    break;
                // Stores the share url app-wide for shareTopic and the share menu entry.
                case 11:
                    HTApplication.setShareUrl((String) task.getData());
                    break;
                default:
                    break;
            }
        } else {
            if (task.getRequestType() >= 2 && task.getRequestType() <= 10) {
                MessageHelper.showToastError(activity, ErrorMessageUtils.getErrorMsg(task.getCode(), task.getMsg()));
            }
        }

    }

    /**
     * Only the amounts 1, 2 and 5 are logged; custom amounts are not.
     */
    private void reportHuluSend() {
        if (!StringUtils.isEmpty(sendHuluType)) {
            if (sendHuluType.equals("1")) {
                EventTracker.getInstance().sendEvent("click_topic_detail_send_hulu_1");
            } else if (sendHuluType.equals("2")) {
                EventTracker.getInstance().sendEvent("click_topic_detail_send_hulu_2");
            } else if (sendHuluType.equals("5")) {
                EventTracker.getInstance().sendEvent("click_topic_detail_send_hulu_5");
            }
        }
    }

    /**
     * Requests the opposite of isFavorite; without login the login screen opens instead.
     */
    private void toggleFavor() {
        if (UserManager.getInstance().isLogin()) {
            setProgressText("请求处理中..");
            favorHttpTask.setFavorite(!isFavorite);
            favorHttpTask.execute();
        } else {
            MessageHelper.startLogin(this);
        }
    }

    /**
     * Sets checked or unchecked icons on both title bars; the unchecked header icon uses the theme
     * image when a theme is applied in day mode.
     */
    private void updateFavorIcon() {
        if (isFavorite) {
            favorTitleButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.drawableTitleFavorChecked));
            favorVideoButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_topic_detail_favor_selected));
        } else {
            if (com.simple.colorful.ThemeUtils.isDayMode() && ThemeImageUtils.isThemeApplied()) {
                ThemeImageUtils.setThemeImage(this, favorTitleButton, R.drawable.ic_main_favor);
            } else {
                favorTitleButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.drawableTitleFavor));
            }


            favorVideoButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_topic_detail_favor));
        }
    }

    /**
     * Switching floor-host mode loads page 1 of the new mode at position 0.
     */
    private void toggleOnlyFloorHost() {
        setProgressText("请求处理中..");

        onlyFloorHost = !onlyFloorHost;
        updateFloorIcon();
        if (onlyFloorHost) {
            loadPage(1, onlyFloorHost, 0);
        } else {
            loadPage(1, onlyFloorHost, 0);
        }
    }

    /**
     * Icons on both title bars follow onlyFloorHost; theme images are used when a theme is
     * applied.
     */
    private void updateFloorIcon() {
        if (onlyFloorHost) {
            if (ThemeImageUtils.isThemeApplied()) {
                ThemeImageUtils.setThemeImage(this, floorTitleButton, R.drawable.icon_floor_theme_checked);
            } else {
                floorTitleButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.drawableTitleOnlyFloorChecked));
            }

            floorHostButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_topic_detail_floor_selected));
        } else {
            if (ThemeImageUtils.isThemeApplied()) {
                ThemeImageUtils.setThemeImage(this, floorTitleButton, R.drawable.ic_floor);
            } else {
                floorTitleButton.setImageResource(com.simple.colorful.ThemeUtils.getResourceId(this, R.attr.drawableTitleOnlyFloor));
            }

            floorHostButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_topic_detail_floor));
        }
    }

    /**
     * Deleted topics get a disabled button; otherwise only the icon changes, and enabling is left
     * to applyPage and onTopicPraise.
     */
    private void updatePraiseIcon() {
        if (topic != null && topic.getState() == 2) {
            praiseButton.setEnabled(false);
            praiseButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_comment_praise_unable));
        } else {
            if (praised) {
                praiseButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.backgroundCommentPraised));
            } else {
                praiseButton.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.backgroundCommentPraise));
            }
        }
    }
    private void praiseTopic() {
        if (!UserManager.getInstance().isLogin()) {
            MessageHelper.startLogin(activity);
        } else if (topic != null) {
            // The button stays disabled until event 602 answers.
            praiseButton.setEnabled(false);
            TopicModule.getInstance().requestPraiseTopic(topic.getPostID());
        }
    }

    /**
     * The effect view fades out while rising 25 of its own heights over 1500 ms, starting 250 ms
     * after it appears, then becomes invisible.
     */
    private void playPraiseAnimation() {
        final AnimationSet sets = new AnimationSet(false);

        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(1500);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -25f);
        translate.setDuration(1500);

        sets.addAnimation(alpha);
        sets.addAnimation(translate);
        sets.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                praiseEffectView.post(new Runnable() {
                    @Override
                    public void run() {
                        praiseEffectView.setVisibility(View.INVISIBLE);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        praiseEffectView.setVisibility(View.VISIBLE);
        praiseEffectView.postDelayed(new Runnable() {
            @Override
            public void run() {
                praiseEffectView.startAnimation(sets);
            }
        }, 250);
    }

    /**
     * Dispatches clicks from the header, the bottom bar and the video title bar by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sys_header_flright_img || id == R.id.img_favor_video) {//收藏
            trackFavorClick();
            toggleFavor();
        } else if (id == R.id.header_flright_second_img || id == R.id.img_floor_host_video) {//只看楼主
            toggleOnlyFloorHost();

            EventTracker.getInstance().sendEvent("click_topic_detail_floor_mod");
        } else if (id == R.id.btn_comment) {//评论
            showCommentDialog(null, true);
        } else if (id == R.id.btn_prev) {//上一页
            // Prev and next use the adapter's page minus or plus one; applyPage and onLoadComplete
            // enable them only when that page exists.
            loadPage(itemAdapter.getPageList().getCurrPageNo() - 1, onlyFloorHost, 0);
            EventTracker.getInstance().sendEvent("click_topic_detail_bottom_pre_page");
        } else if (id == R.id.btn_next) {//下一页
            loadPage(itemAdapter.getPageList().getCurrPageNo() + 1, onlyFloorHost, 0);
            EventTracker.getInstance().sendEvent("click_topic_detail_bottom_next_page");
        } else if (id == R.id.btn_page) {//页码按钮
            // The popup opens only when there is more than one page.
            if (itemAdapter.getPageList().getTotalPage() > 1) {
                showPageTurnPopup();
                EventTracker.getInstance().sendEvent("click_topic_detail_turn_page");
            }
        } else if (id == R.id.btn_praise) {//点赞
            praiseTopic();
        } else if (id == R.id.btn_back_video) {//视频标题栏返回按钮
            finish();
        } else if (id == R.id.img_msg_video) {
            // Opens message history with the app-wide counts, then clears them.
            MessageHelper.startMessageHistory(activity, HTApplication.getMsgCounts());
            ServiceHelper.clearMsgCount();
        }
    }

    /**
     * Also hides the video title bar's count.
     */
    @Override
    protected void hideMsgBadge() {
        super.hideMsgBadge();
        if (msgCountText != null) {
            msgCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors the message count on the video title bar, capped at "99+": 150 shows "99+" and 0
     * hides the count.
     */
    @Override
    protected void refreshMsgBadge() {
        super.refreshMsgBadge();
        if (msgCountText != null) {
            MsgCounts msgCounts = HTApplication.getMsgCounts();
            long msgCount = msgCounts == null ? 0 : msgCounts.getAll();
            if (msgCount > 0) {
                msgCountText.setVisibility(View.VISIBLE);
                if (msgCount > 99) {
                    msgCountText.setText("99+");
                } else {
                    msgCountText.setText(String.valueOf(msgCounts.getAll()));
                }
            } else {
                msgCountText.setVisibility(View.GONE);
            }
        }
    }

    private void trackFavorClick() {
        if (isFavorite) {
            EventTracker.getInstance().sendEvent("click_topic_detail_not_favor");
        } else {
            EventTracker.getInstance().sendEvent("click_topic_detail_favor");
        }
    }

    /**
     * Pager adapter over a fixed list of page-grid views, one per tab, with titles such as
     * "1--20".
     */
    private class TopicDetailViewPagerAdapter extends PagerAdapter {
        public List<View> pageViews;
        public List<String> pageTitles;

        public TopicDetailViewPagerAdapter(List<View> mListViews, List<String> mListTabTitle) {
            pageViews = mListViews; // 构造方法，参数是页卡，以及标题
            pageTitles = mListTabTitle;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(pageViews.get(arg1));
        }

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        /**
         * Adds the view for the position and returns it as the key, which isViewFromObject
         * compares by identity.
         */
        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pageViews.get(arg1), 0);
            return pageViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }

    /**
     * Dismisses and drops the popup only when it is showing.
     */
    public void dismissPageTurnPopup() {
        if (pageTurnPopup != null && pageTurnPopup.isShowing()) {
            pageTurnPopup.dismiss();
            pageTurnPopup = null;
        }
    }

    /**
     * Builds a bottom popup with a tabbed pager of page numbers, PAGE_SIZE numbers per tab, and
     * opens it on the tab holding the current page. Example: 45 pages give tabs 1--20, 21--40 and
     * 41--45, and page 27 opens tab (27 - 1) / 20 = 1.
     */
    private void showPageTurnPopup() {
        List<View> mListOfView = new ArrayList<View>(); // 页卡视图集合
        List<String> mListOfTabTitle = new ArrayList<String>();
        int mCurIndex = itemAdapter.getPageList().getCurrPageNo();
        int mDataCount = itemAdapter.getPageList().getTotalPage();
        dismissPageTurnPopup();

        View pageTurnView = getLayoutInflater().inflate(R.layout.topic_detail_popupwindow_page_turn, null);
        pageTurnPopup = new PopupWindow(this);
        pageTurnPopup.setWidth(LayoutParams.MATCH_PARENT);
        pageTurnPopup.setHeight(LayoutParams.WRAP_CONTENT);
        pageTurnPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        pageTurnPopup.setContentView(pageTurnView);
        pageTurnPopup.setFocusable(true);
        pageTurnPopup.setAnimationStyle(R.style.topic_detail_pageturn_popwindow_anim_style);

        pageTurnPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pageTurnPopup.setTouchable(true);
        pageTurnPopup.setOutsideTouchable(true);

        pageTurnPager = (WrapContentHeightViewPager) pageTurnView.findViewById(R.id.vpLocalResMgrViewPager);
        pageTurnPager.setMaxRows(4);

        TextView mTvFirstPageBtn = (TextView) pageTurnView.findViewById(R.id.tvFirstPageBtn);
        TextView mTvEndPageBtn = (TextView) pageTurnView.findViewById(R.id.tvEndPageBtn);

        mTvFirstPageBtn.setOnClickListener(pageTurnClickListener);
        mTvEndPageBtn.setOnClickListener(pageTurnClickListener);

        PagerSlidingTabStrip mLocalResMgrTabs = (PagerSlidingTabStrip) pageTurnView.findViewById(R.id.pstsLocalResMgrTabs);

        mLocalResMgrTabs.setTextSize(DisplayUtil.dipToPx(this, 15));
        if (com.simple.colorful.ThemeUtils.isDayMode()) {
            mLocalResMgrTabs.setTextColorResource(R.color.TabStripTextColor);
            mLocalResMgrTabs.setIndicatorColor(getResources().getColor(R.color.TabStripIndicatorColor));
        } else {
            mLocalResMgrTabs.setTextColorResource(R.color.TabStripTextColorNight);
            mLocalResMgrTabs.setIndicatorColor(getResources().getColor(R.color.TabStripIndicatorNightColor));
        }

        mLocalResMgrTabs.setUnderlineColor(0x0);
        mLocalResMgrTabs.setShouldExpand(false);
        mLocalResMgrTabs.setOnPageChangeListener(pageChangeListener);
        mLocalResMgrTabs.setDividerPadding(10);
        mLocalResMgrTabs.setTextBold(true);
        mLocalResMgrTabs.setIndicatorHeight(8);

        // Count of full tabs and size of the last partial tab; 45 pages give 2 and 5.
        int mDataPage = mDataCount / PAGE_SIZE;
        int mDataPageTailCnt = mDataCount % PAGE_SIZE;

        for (int i = 0; i < mDataPage; i++) {
            TopicDetailPageTurnLayout mPageTurnLayout01 = new TopicDetailPageTurnLayout(activity, mCurIndex, (i * PAGE_SIZE)
                + 1, (i * PAGE_SIZE) + PAGE_SIZE, PAGE_SIZE);
            mPageTurnLayout01.setListener(pageTurnListener);
            mListOfView.add(mPageTurnLayout01);
            mListOfTabTitle.add(String.format("%d--%d", (i * PAGE_SIZE) + 1, (i * PAGE_SIZE) + PAGE_SIZE));
        }

        // The tail tab exists only when the page count is not a multiple of 20.
        if (mDataPageTailCnt > 0) {
            TopicDetailPageTurnLayout mPageTurnLayout01 = new TopicDetailPageTurnLayout(activity, mCurIndex, (mDataPage * PAGE_SIZE)
                + 1, (mDataPage * PAGE_SIZE) + mDataPageTailCnt, PAGE_SIZE);
            mPageTurnLayout01.setListener(pageTurnListener);
            mListOfView.add(mPageTurnLayout01);
            mPos = (mCurIndex - 1) / PAGE_SIZE;
            pageTurnPager.setCurrentItem(mPos);
            if (mDataCount <= PAGE_SIZE) {
                mLocalResMgrTabs.setVisibility(View.GONE);
            }
            mListOfTabTitle.add(String.format("%d--%d", (mDataPage * PAGE_SIZE) + 1, (mDataPage * PAGE_SIZE)
                + mDataPageTailCnt));
        }

        TopicDetailViewPagerAdapter mLocalResMgrViewPagerAdapter = new TopicDetailViewPagerAdapter(mListOfView, mListOfTabTitle);
        pageTurnPager.setAdapter(mLocalResMgrViewPagerAdapter);
        mLocalResMgrTabs.setViewPager(pageTurnPager);
        // Selection is applied again after the adapter is set; with 20 pages or fewer the tab
        // strip is hidden.
        mPos = (mCurIndex - 1) / PAGE_SIZE;
        pageTurnPager.setCurrentItem(mPos);
        if (mDataCount <= PAGE_SIZE) {
            mLocalResMgrTabs.setVisibility(View.GONE);
        }
    }

    /**
     * While the video plays with the controller hidden, the favorite and floor-host buttons on the
     * video title bar hide too.
     */
    @Override
    public void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.GONE && videoPlayer.isPlaying()) {
            favorVideoButton.setVisibility(View.GONE);
            floorHostButton.setVisibility(View.GONE);
        } else {
            favorVideoButton.setVisibility(View.VISIBLE);
            floorHostButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Row taps are handled through onItemClick2 from the adapter instead.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {}

    /**
     * Opens the option menu for the topic (isListView true) or for a comment. The menu listener
     * maps each MENU_VALUE ordinal to an action, and the post id or comment id becomes the hulu
     * target.
     */
    @Override
    public void onItemClick2(boolean isListView, final CommentItem item) {
        if (topic == null) {
            return;
        }

        // A second tap while the menu is open is ignored.
        if (topicMenuDialog != null && topicMenuDialog.isShowing()) {
            return;
        }
        CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener mMenuListener = new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {

            @Override
            public void onItemClick(int inIndex, Object inItem) {
                // Each pick dismisses the menu before acting.
                topicMenuDialog.dismiss();

                if (inIndex == MENU_VALUE.COMMENT.ordinal()) {//回复（只针对楼层)
                    showCommentDialog(item, true);
                } else if (inIndex == MENU_VALUE.SEND_HULU.ordinal()) {//赠送某人葫芦
                    if (UserManager.getInstance().isLogin()) {
                        showSendHuluDialog();
                        EventTracker.getInstance().sendEvent("click_topic_detail_options_menu_send_hulu");
                    } else {
                        MessageHelper.startLogin(activity);
                    }
                } else if (inIndex == MENU_VALUE.SHAREWIXIN.ordinal()) {//分享
                    // Sharing needs the share url fetched in setupContent.
                    if (!StringUtils.isEmpty(HTApplication.getShareUrl())) {
                        shareTopic();
                        EventTracker.getInstance().sendEvent("click_topic_detail_options_menu_share");
                    } else {
                        MessageHelper.showToast(activity, "暂时无法分享");
                    }
                } else if (inIndex == MENU_VALUE.MOVETOPIC.ordinal()) {//移动贴子
                    MessageHelper.startMoveTopic(activity, topic);
                } else if (inIndex == MENU_VALUE.UNLOCK_TOPIC.ordinal()) {//解锁
                    activity.setProgressText("请求处理中..");
                    unlockTopicHttpTask.setPostId(topic.getPostID());
                    unlockTopicHttpTask.execute();
                } else if (inIndex == MENU_VALUE.EDITTOPIC.ordinal()) { //编辑话题
                    if (UserManager.getInstance().isLogin()) {
                        if (isAllowPublishTopic()) {
                            // GIF topics cannot be edited; account status is checked first through
                            // isAllowPublishTopic.
                            if (topic.isGif()) {
                                MessageHelper.showToast(activity, "此帖子不支持编辑");
                            } else {
                                MessageHelper.startEditTopic(activity, topic, remindUsers);
                            }

                        }
                    } else {
                        MessageHelper.startLogin(activity);
                    }
                } else if (inIndex == MENU_VALUE.LOCK_TOPIC.ordinal()) {//锁定话题
                    showLockDialog();
                } else if (inIndex == MENU_VALUE.REMOVE_TOPIC.ordinal() || inIndex == MENU_VALUE.REMOVE_COMMENT.ordinal()) {//删除话题或者评论
                    // Deleting a topic or comment passes through a confirmation or reason dialog.
                    confirmModeration(inIndex, item);

                } else if (inIndex == MENU_VALUE.REPLY.ordinal()) {//回复（只针对评论）
                    showCommentDialog(item, false);
                } else if (inIndex == MENU_VALUE.COPY_TEXT.ordinal()) {//复制
                    EventTracker.getInstance().sendEvent("click_topic_detail_options_menu_copy");

                    if (item != null) {
                        ClipboardUtils.copyText(item.getText());
                    } else {
                        // Topic text for copying: the app intro for app posts, rich text converted
                        // to plain text, otherwise the raw detail.
                        String msg = null;
                        if (topic.getAppPost() == 1) {
                            msg = topic.getAppIntroduce();
                        } else if (topic.getRich() == 1) {
                            msg = RichTextUtils.toPlainText(topic.getDetail());
                        } else {
                            msg = topic.getDetail();
                        }
                        ClipboardUtils.copyText(msg);
                    }
                } else if (inIndex == MENU_VALUE.REPORT_TOPIC.ordinal()) {//举报
                    showReportDialog(topic, null);
                } else if (inIndex == MENU_VALUE.REPORT_COMMENT.ordinal()) {//举报
                    showReportDialog(topic, item);
                } else if (inIndex == MENU_VALUE.AUTHENTICATE_TOPIC.ordinal()) {//认证
                    // 判断贴子是否认证过 直接取消认证 未认证确认提示操作
                    if (topic.isAuthention()) {
                        // Removing authentication runs at once; adding it asks for confirmation
                        // through confirmModeration.
                        authenticateTopic(topic);
                    } else {
                        confirmModeration(inIndex, item);
                    }
                }
            }
        };
        // 点击了楼层
        if (isListView) {
            // 已被删除的话题 无帖子操作
            if (topic.getState() == 2)
                return;

            // Extra button on the topic menu that opens a reply to the topic.
            View.OnClickListener specialListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    topicMenuDialog.dismiss();
                    showCommentDialog(item, true);
                }
            };

            topicMenuDialog = UtilsMenu.createTopicMenu(this, topic, false, mMenuListener, specialListener);
            // Topic menu: hulu goes to the post; a deleted topic gets no menu at all.
            huluTargetId = topic.getPostID();
            replyToTopicHttpTask = true;
        } else { // 点击了评论
            // 已被删除的评论 无评论操作
            if (item.getState() == 2)
                return;
            topicMenuDialog = UtilsMenu.createCommentMenu(this, topic, item, mMenuListener);
            // Comment menu: hulu goes to the comment; a deleted comment (state 2) gets no menu.
            huluTargetId = item.getCommentID();
            replyToTopicHttpTask = false;
        }
        topicMenuDialog.setCancelListener(new CommonMenuDialog.CancelListener() {
            @Override
            public void onCancel() {
                EventTracker.getInstance().sendEvent("click_topic_detail_options_menu_cancel");
            }
        });
        // -1 leaves no entry preselected.
        topicMenuDialog.setSelectedIndex(-1);
        topicMenuDialog.show(null, null);
    }


    /**
     * Backgrounds follow isSelected(), which the click and focus listeners set, not the radio
     * checked state.
     */
    private void refreshSendHuluButtons() {
        sendHuluRadio1.setBackgroundDrawable(sendHuluRadio1.isSelected() ? com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhuluSelected)
            : com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhulu));
        sendHuluRadio2.setBackgroundDrawable(sendHuluRadio2.isSelected() ? com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhuluSelected)
            : com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhulu));
        sendHuluRadio5.setBackgroundDrawable(sendHuluRadio5.isSelected() ? com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhuluSelected)
            : com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhulu));
        sendHuluCustomInput.setBackgroundDrawable(sendHuluCustomInput.isSelected() ? com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhuluSelected)
            : com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableTopicSendhulu));
    }

    /* 清空自定义输入框 */
    private void clearSendHuluInput() {
        // Clearing focus fires the focus listener with false, which only redraws the backgrounds.
        sendHuluCustomInput.clearFocus();
        sendHuluCustomInput.getEditableText().clear();
        sendHuluCustomInput.getEditableText().clearSpans();
        sendHuluCustomInput.setText("");
    }

    /**
     * Preset amounts are exclusive: a pick deselects the others and the custom field and empties
     * it.
     */
    private OnClickListener sendHuluClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.num1) {
                sendHuluRadio1.setSelected(true);
                sendHuluRadio2.setSelected(false);
                sendHuluRadio5.setSelected(false);
                sendHuluCustomInput.setSelected(false);
                clearSendHuluInput();
                sendHuluType = "1";
            } else if (i == R.id.num2) {
                sendHuluRadio1.setSelected(false);
                sendHuluRadio2.setSelected(true);
                sendHuluRadio5.setSelected(false);
                sendHuluCustomInput.setSelected(false);
                clearSendHuluInput();
                sendHuluType = "2";
            } else if (i == R.id.num5) {
                sendHuluRadio1.setSelected(false);
                sendHuluRadio2.setSelected(false);
                sendHuluRadio5.setSelected(true);
                sendHuluCustomInput.setSelected(false);
                clearSendHuluInput();
                sendHuluType = "5";
            }
            refreshSendHuluButtons();
        }
    };

    /**
     * Amount and reason dialog for sending hulu to huluTargetId. Amount 1 starts selected; the
     * custom field shows only for users whose login info has isgold 1.
     */
    private void showSendHuluDialog() {
        final Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(this).inflate(R.layout.include_credit_send, null);

        sendHuluRadio1 = (RadioButton) layout.findViewById(R.id.num1);
        sendHuluRadio2 = (RadioButton) layout.findViewById(R.id.num2);
        sendHuluRadio5 = (RadioButton) layout.findViewById(R.id.num5);

        sendHuluRadio1.setSelected(true);
        sendHuluType = "1";

        sendHuluCustomInput = (EditText) layout.findViewById(R.id.other_num);
        sendHuluCustomInput.setVisibility(View.GONE);

        refreshSendHuluButtons();
        if (UserManager.getInstance().isLogin()) {
            LoginUserInfo info = UserManager.getInstance().getLoginInfo();
            if (info != null) Logger.i(TAG, "isgold %d", info.isgold);
            if (info != null && info.isgold == 1) {
                sendHuluCustomInput.setVisibility(View.VISIBLE);
            }
        }

        sendHuluRadio1.setOnClickListener(sendHuluClickListener);
        sendHuluRadio2.setOnClickListener(sendHuluClickListener);
        sendHuluRadio5.setOnClickListener(sendHuluClickListener);
        // Focusing the custom field selects it and deselects the presets.
        sendHuluCustomInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    sendHuluCustomInput.setSelected(true);
                    sendHuluRadio1.setSelected(false);
                    sendHuluRadio2.setSelected(false);
                    sendHuluRadio5.setSelected(false);
                }
                refreshSendHuluButtons();
            }
        });

        final EditText reason = (EditText) layout.findViewById(R.id.content_text);

        dialog.setContentView(layout);

        // Not shown while the activity is finishing; the listeners below are still attached.
        if (!activity.isFinishing()) dialog.show();

        layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // With the custom field selected, its text replaces the preset amount.
                if (sendHuluCustomInput.isSelected()) {
                    String input = sendHuluCustomInput.getText().toString();
                    if (StringUtils.isEmpty(input)) {
                        sendHuluType = "";
                    } else {
                        sendHuluType = input;
                    }
                }
                // Empty or "0" amounts are rejected.
                if (sendHuluType.length() <= 0 || "0".equals(sendHuluType)) {
                    MessageHelper.showToastError(activity, "请填入正确数字");
                } else {
                    String score_txt;
                    if (reason.getText() == null) {
                        score_txt = "";
                    } else {
                        score_txt = reason.getText().toString();
                    }

                    // The reason needs at least 5 characters after trimming: " hello " passes,
                    // "hi" does not.
                    if (score_txt.trim().length() < 5) {
                        MessageHelper.showToastError(activity, "理由不能少于5个字符");
                    } else {
                        showProgress(true);
                        Logger.d(TAG, "hulu is : " + sendHuluType);
                        // The result arrives as event 644.
                        AccountModule.getInstance().sendHulu(huluTargetId, replyToTopicHttpTask, sendHuluType, score_txt);
                        dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Lock dialog with a free reason field and a dropdown of eight preset reasons; confirming
     * sends the lock request, whose result returns as type 6.
     */
    private void showLockDialog() {
        final Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(this).inflate(R.layout.include_topic_lock_dialog, null);
        final LinearLayout reasonLayout = (LinearLayout) layout.findViewById(R.id.ll_reason);
        final ImageView arrowImg = (ImageView) layout.findViewById(R.id.iv_arrow);
        // Kept in a field so lockReasonClickListener can fill it; the delete dialog reuses the
        // same field.
        lockReasonInput = (EditText) layout.findViewById(R.id.tv_reason);
        lockReasonInput.setText("");

        // The arrow toggles the dropdown and focuses the reason field with the keyboard shown.
        arrowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockReasonInput.requestFocus();
                DisplayUtil.showSoftInput(lockReasonInput);
                if (reasonPopup != null && reasonPopup.isShowing()) {
                    reasonPopup.dismiss();
                } else {
                    PopupWindow.OnDismissListener onDismissListener = null;
                    View popupView = getLayoutInflater().inflate(R.layout.include_topic_lock_reason, null);
                    popupView.findViewById(R.id.tv_reason1).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason2).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason3).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason4).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason5).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason6).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason7).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason8).setOnClickListener(lockReasonClickListener);
                    arrowImg.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableComplaintUp));
                    onDismissListener = new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            arrowImg.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableComplaintDown));
                        }
                    };
                    // The dropdown is 150 dp high, as wide as the reason row, and opens 5 dp below
                    // it.
                    final int height = DisplayUtil.dipToPx(activity, 150);
                    final int width = reasonLayout.getWidth();
                    reasonPopup = new PopupWindow(popupView, width, height);
                    reasonPopup.update();

                    reasonPopup.setTouchable(true);
                    reasonPopup.setOutsideTouchable(true);
                    reasonPopup.setBackgroundDrawable(new BitmapDrawable());
                    // PopupWindow浮动下拉框
                    reasonPopup.setFocusable(true);
                    reasonPopup.setClippingEnabled(false);
                    final int yPos = DisplayUtil.dipToPx(activity, 5);
                    reasonPopup.showAsDropDown(reasonLayout, 0, yPos);//第一个参数表示当前PopupWindow所依赖的组件，
                    reasonPopup.setOnDismissListener(onDismissListener);
                }
            }
        });

        dialog.setContentView(layout);
        if (!activity.isFinishing())
            dialog.show();
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The reason needs at least 2 characters after trimming.
                if (lockReasonInput.getText().toString().trim().length() < 2) {
                    MessageHelper.showToastError(activity, "理由不能少于2个字符");
                } else {
                    activity.setProgressText("请求处理中..");
                    lockTopicHttpTask.setPostId(postID);
                    lockTopicHttpTask.setReason(lockReasonInput.getText().toString().trim());
                    lockTopicHttpTask.executePostDefault();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Copies the picked preset into whichever dialog's field lockReasonInput points to, moves the
     * caret to its end and closes the dropdown.
     */
    private OnClickListener lockReasonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_reason1) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason1);
            } else if (i == R.id.tv_reason2) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason2);
            } else if (i == R.id.tv_reason3) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason3);
            } else if (i == R.id.tv_reason4) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason4);
            } else if (i == R.id.tv_reason5) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason5);
            } else if (i == R.id.tv_reason6) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason6);
            } else if (i == R.id.tv_reason7) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason7);
            } else if (i == R.id.tv_reason8) {
                selectReason = activity.getResources().getString(R.string.topic_complaint_reason8);
            }

            lockReasonInput.setText(selectReason);
            lockReasonInput.setSelection(selectReason.length());
            if (reasonPopup != null && reasonPopup.isShowing()) {
                reasonPopup.dismiss();
            }
        }
    };

    /**
     * Handles delete topic, delete comment and authenticate; any other option does nothing. Users
     * with role 1 or moderators of the category who delete someone else's topic get the reason
     * dialog; all other cases get a yes/no confirmation.
     */
    private void confirmModeration(final int opt, final CommentItem item) {
        if (opt == MENU_VALUE.REMOVE_TOPIC.ordinal() || opt == MENU_VALUE.REMOVE_COMMENT.ordinal()
            || opt == MENU_VALUE.AUTHENTICATE_TOPIC.ordinal()) {

            boolean isModerator = ModeratorUtils.isModerator(UserManager.getInstance().getUserid(), topic.getCategory().getModerator());
            if (UserManager.getInstance().getRole() == 1 || isModerator) {
                //删除他人帖子需要显示删除理由对话框，否则直接显示删除确认对话框
                long topicUserId = topic.getUserInfo().getUserID();
                long sessionUserId = UserManager.getInstance().getUserid();
                if (opt == MENU_VALUE.REMOVE_TOPIC.ordinal() && topicUserId != sessionUserId) {
                    showDeleteTopicDialog();
                    return;
                }
            }

            final Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
            View layout = LayoutInflater.from(activity).inflate(R.layout.include_dialog_two, null);
            TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
            if (opt == MENU_VALUE.REMOVE_TOPIC.ordinal()) {
                tv_msg.setText("确认删除话题吗？");
            } else if (opt == MENU_VALUE.REMOVE_COMMENT.ordinal()) {
                tv_msg.setText("确认删除回复吗？");
            } else if (opt == MENU_VALUE.AUTHENTICATE_TOPIC.ordinal()) {
                tv_msg.setText("是否对此贴认证？");
            }
            dialog.setContentView(layout);
            if (!activity.isFinishing()) dialog.show();
            layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirming dismisses first, then sends delete topic (type 2), delete comment
                    // (type 3) or the authentication toggle.
                    dialog.dismiss();
                    if (opt == MENU_VALUE.REMOVE_TOPIC.ordinal()) {
                        activity.setProgressText("请求处理中..");
                        deleteTopicHttpTask.setPostId(postID);
                        deleteTopicHttpTask.execute();
                    } else if (opt == MENU_VALUE.REMOVE_COMMENT.ordinal()) {
                        activity.setProgressText("请求处理中..");
                        deleteCommentHttpTask.setCommentId(item.getCommentID());
                        deleteCommentHttpTask.execute();
                    } else if (opt == MENU_VALUE.AUTHENTICATE_TOPIC.ordinal()) {
                        authenticateTopic(topic);
                    }
                }
            });
        }
    }

    /**
     * Reason dialog for deleting another user's topic, built on the lock dialog layout with a new
     * title; the request carries the trimmed reason and its result returns as type 2.
     */
    private void showDeleteTopicDialog() {
        final Dialog dialog = new Dialog(this, com.simple.colorful.ThemeUtils.getDialogTheme());
        View layout = LayoutInflater.from(this).inflate(R.layout.include_topic_lock_dialog, null);
        final LinearLayout reasonLayout = (LinearLayout) layout.findViewById(R.id.ll_reason);
        final ImageView arrowImg = (ImageView) layout.findViewById(R.id.iv_arrow);
        ((TextView) layout.findViewById(R.id.title)).setText("删除帖子");
        lockReasonInput = (EditText) layout.findViewById(R.id.tv_reason);
        lockReasonInput.setText("");

        arrowImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lockReasonInput.requestFocus();
                DisplayUtil.showSoftInput(lockReasonInput);
                if (reasonPopup != null && reasonPopup.isShowing()) {
                    reasonPopup.dismiss();
                } else {
                    PopupWindow.OnDismissListener onDismissListener = null;

                    View popupView = getLayoutInflater().inflate(R.layout.include_topic_lock_reason, null);
                    popupView.findViewById(R.id.tv_reason1).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason2).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason3).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason4).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason5).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason6).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason7).setOnClickListener(lockReasonClickListener);
                    popupView.findViewById(R.id.tv_reason8).setOnClickListener(lockReasonClickListener);
                    arrowImg.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableComplaintUp));
                    onDismissListener = new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            arrowImg.setImageDrawable(com.simple.colorful.ThemeUtils.getDrawable(activity, R.attr.drawableComplaintDown));
                        }
                    };
                    final int height = DisplayUtil.dipToPx(activity, 150);
                    final int width = reasonLayout.getWidth();
                    reasonPopup = new PopupWindow(popupView, width, height);
                    reasonPopup.update();

                    reasonPopup.setTouchable(true);
                    reasonPopup.setOutsideTouchable(true);
                    reasonPopup.setBackgroundDrawable(new BitmapDrawable());
                    // PopupWindow浮动下拉框
                    reasonPopup.setFocusable(true);
                    reasonPopup.setClippingEnabled(false);
                    final int yPos = DisplayUtil.dipToPx(activity, 5);
                    reasonPopup.showAsDropDown(reasonLayout, 0, yPos);//第一个参数表示当前PopupWindow所依赖的组件，
                    reasonPopup.setOnDismissListener(onDismissListener);
                }
            }
        });

        dialog.setContentView(layout);
        if (!activity.isFinishing())
            dialog.show();
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (lockReasonInput.getText().toString().trim().length() < 2) {
                    MessageHelper.showToastError(activity, "理由不能少于2个字符");
                } else {
                    activity.setProgressText("请求处理中..");
                    deleteTopicHttpTask.setPostId(postID);
                    deleteTopicHttpTask.setReason(lockReasonInput.getText().toString().trim());
                    deleteTopicHttpTask.executePostDefault();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Complaint menu for the topic, or for the comment when it is non-null. CUSTOM opens the
     * complaint screen with kind 2 for a topic or 3 for a comment; other picks send the complaint
     * at once with the index, answered by event 600.
     */
    private void showReportDialog(final TopicItem topic, final CommentItem comment) {
        EventTracker.getInstance().sendEvent("click_topic_detail_options_menu_report");
        CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener mMenuListener = new CommonMenuDialog.CommonMenuDialogAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int inIndex, Object inItem) {
                reportMenuDialog.dismiss();
                if (comment == null) {
                    if (inIndex == COMPLAINT_VALUE.CUSTOM.Value()) {
                        MessageHelper.startComplaint(activity, topic.getPostID(), 2);
                    } else {
                        activity.setProgressText("正在提交举报");
                        showProgress(true);
                        ProfileModule.getInstance().complainTopic(TAG, topic.getPostID(), inIndex);
                    }
                } else {
                    if (inIndex == COMPLAINT_VALUE.CUSTOM.Value()) {
                        MessageHelper.startComplaint(activity, comment.getCommentID(), 3);
                    } else {
                        activity.setProgressText("正在提交举报");
                        showProgress(true);
                        ProfileModule.getInstance().complainComment(TAG, comment.getCommentID(), inIndex);
                    }
                }
                // Every pick is also logged.
                trackReportReason(inIndex);
            }
        };

        reportMenuDialog = UtilsMenu.createComplaintMenu(this, false, mMenuListener);
        reportMenuDialog.setSelectedIndex(-1);
        reportMenuDialog.show(null, null);
    }

    /**
     * Logs one event per reason; any index not matched counts as irrelevant content.
     */
    private void trackReportReason(int index) {
        if (index == COMPLAINT_VALUE.AD.ordinal()) {
            EventTracker.getInstance().sendEvent("click_topic_detail_report_spam_advertisement");
        } else if (index == COMPLAINT_VALUE.EROTIC.ordinal()) {
            EventTracker.getInstance().sendEvent("click_topic_detail_report_porn_message");
        } else if (index == COMPLAINT_VALUE.INSULT.ordinal()) {
            EventTracker.getInstance().sendEvent("click_topic_detail_report_personal_attack");
        } else {
            EventTracker.getInstance().sendEvent("click_topic_detail_report_irrelevant_content");
        }
    }

    /**
     * Requests the opposite of the current authentication state; the answer is event 626.
     */
    public void authenticateTopic(TopicItem authenticateTopic) {
        if (authenticateTopic != null) {
            showProgress(true);
            TopicModule.getInstance().requestTopicFavorite(authenticateTopic, !authenticateTopic.isAuthention());
        }
    }

    /**
     * Back leaves full screen first; otherwise the screen closes, opening the home screen first
     * when it was launched from a notification.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPlayer.isFullScreen()) {
                toggleFullScreen();
                return false;
            } else {
                if (fromNotification) {
                    MessageHelper.startHome(this);
                }

                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pauseVideo() {
        videoPlayer.pause();
    }

    /**
     * Caches the topic at most once per activity. A deleted topic instead posts event 1041 and
     * leaves the flag unset.
     */
    private void cacheTopic(TopicItem topicItem, String categoryTitle) {
        if (topicCategoryCached) {
            return;
        }
        if (topicItem == null || categoryTitle == null) {
            return;
        }

        if (topicItem.getState() == 2) {
            EventNotifyCenter.notifyEvent(ModuleEvent.class, 1041, topicItem.getPostID());
        } else {
            // The cache key is the post id as a string.
            SimpleTopicItem simple = SimpleTopicItem.convertToSimpleTopic(topicItem, categoryTitle);
            TopicCacheUtils.getInstance();
            TopicCacheUtils.putTopic(String.valueOf(topicItem.getPostID()), simple);
            topicCategoryCached = true;
        }
    }

    /**
     * Builds share parameters from the post id and a random number, passes them through
     * UtilsEncrypt and hands them to ShareUtils with the share url, which is replaced by a fixed
     * url when the share check says sharing is closed.
     */
    private void shareTopic() {
        // The same random number goes into the text and to ShareUtils.
        int randomFactor = UtilsEncrypt.radomInt();
        long key = topic.getPostID() ^ 0xb83cb70L;
        String text = String.valueOf(key) + "_" + randomFactor;

        String para = UtilsEncrypt.encrpytEmailForLastLogin(text);
        String url = HTApplication.getShareUrl();

        if (shareCheck != null) {
            if (!shareCheck.isOpen())
                url = "http://www.forum.example";
        }
        ShareUtils.shareTopic(activity, topic, url, randomFactor, para);
    }

    /**
     * Registers theme setters for the list children, the backgrounds and the button colours.
     */
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        if (itemAdapter != null) {
            GroupThemeSetter childSetter = new GroupThemeSetter(listView.getRefreshableView());
            childSetter.populateFrom(itemAdapter);
            builder.addSetter(childSetter);
        }

        builder.background(R.id.rly_topic_content_view, R.attr.backgroundDefault)
            .background(R.id.topic_base_loading_layout, R.attr.backgroundDefault)
            .background(R.id.bottom_bar, R.attr.backgroundDim)
            .background(prevPageButton, R.attr.backgroundPagePre)
            .background(nextPageButton, R.attr.backgroundPageNext).background(pageButton, R.attr.backgroundTopicButton)
            .background(commentButton, R.attr.backgroundTopicButton).textColor(pageButton, R.attr.textColorTopicButton)
            .textColor(commentButton, R.attr.textColorTopicButton).addThemeView(titleView);
    }

    @Override
    protected int getLightThemeResId() {
        return R.style.TransBgAppTheme;
    }

    @Override
    protected int getNightThemeResId() {
        return R.style.TransBgAppTheme_Night;
    }

    /**
     * Icons set in code are reapplied for the new theme and the list is redrawn.
     */
    @Override
    protected void onThemeChanged(int mode) {
        super.onThemeChanged(mode);
        updateFavorIcon();
        updateFloorIcon();
        updatePraiseIcon();
        titleView.applyTheme();
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * Entry point for commenting on the topic or a comment. It needs a login, no blocking account
     * status and no pending permission check; when the rules notice must be shown, commenting
     * continues only after the user confirms it.
     */
    private void showCommentDialog(final CommentItem commentItem, final boolean replyTopic) {
        if (topic == null)
            return;

        if (!UserManager.getInstance().isLogin()) {//检查用户状态
            MessageHelper.startLogin(activity);
        } else {
            if (isAllowPublishTopic() && !commentPending) {//验证用户是否可以评论
                if (regulationInfo != null && regulationInfo.isShowBbsRegulationTip() && !UserConfigManager.getInstance().isBbsRegulationRead()) {
                    final TitleMessageDialog dialog = new TitleMessageDialog(activity);
                    // Cannot be dismissed without confirming; confirming marks the rules as read
                    // so the notice is not shown again.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setTitle(activity.getString(R.string.bbs_regulation));
                    dialog.setTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    dialog.setMessage(regulationInfo.announceText);
                    dialog.setConfirmText(activity.getString(R.string.user_confirm));
                    dialog.setConfirmListener(new TitleMessageDialog.TitleConfirmListener() {

                        @Override
                        public void onConfirm() {
                            UserConfigManager.getInstance().setBbsRegulationRead(true);
                            dialog.dismiss();
                            proceedComment(commentItem, replyTopic);
                        }
                    });
                    dialog.showSafely();
                    EventTracker.getInstance().sendStatEvent("show_bbs_regulation");
                    // regulationRunnable sends the read statistic 5000 ms later.
                    AppContext.getInstance().getUiHandler().postDelayed(regulationRunnable, 5000);
                } else {
                    proceedComment(commentItem, replyTopic);
                }
            }
        }
    }

    /**
     * Decides whether the editor can open now. Category 0 opens it at once; otherwise the cached
     * permission info for this user and category is compared with the current hour from TimeUtil.
     */
    private void proceedComment(CommentItem commentItem, boolean replyTopic) {
        long mCat = 0;
        if (topic.getCategory() != null) {
            mCat = topic.getCategory().categoryID;
        }
        if (mCat == 0) {
            openCommentEditor(topic, commentItem, replyTopic);
        } else {
            long uid = UserManager.getInstance().getUserid();
            CreatePowerInfo info = UserConfigManager.getInstance().getCreatePowerInfo(uid);
            String nowHour = TimeUtil.getNowHour();
            Logger.v(TAG, "nowHour " + nowHour + " CreatePowerInfo " + info);

            // True when there is no permission record for this category in the current hour.
            if (info == null || info.commentCats == null || !info.commentCats.containsKey(mCat) || info.commentHours == null
                || !info.commentHours.containsKey(mCat) || info.commentHours.get(mCat) == null
                || !info.commentHours.get(mCat).equals(nowHour)) {
                // With no tip text for this hour either, the editor waits for the permission
                // answer (next true); with a tip, the tip shows now and the check runs without
                // opening the editor.
                if (info == null || info.commentTipMsg == null || info.commentTipTitle == null || info.commentHours == null
                    || !info.commentHours.containsKey(mCat) || info.commentHours.get(mCat) == null
                    || !info.commentHours.get(mCat).equals(nowHour)) {//无本小时的权限记录,先检查权限,检查结果回来后再处理
                    requestCommentPower(activity, mCat, true, replyTopic ? null : commentItem);
                } else {//本小时有提示信息,直接显示权限弹窗,然后再次检查权限
                    showTipDialog(info.commentTipTitle, info.commentTipMsg);
                    requestCommentPower(activity, mCat, false, replyTopic ? null : commentItem);
                }
            } else { // 本小时已有评论权限,直接打开评论输入框
                // A record for this hour exists, so the editor opens and the permission is
                // refreshed in the background with next false.
                openCommentEditor(topic, commentItem, replyTopic);
                requestCommentPower(activity, mCat, false, replyTopic ? null : commentItem);
            }
        }
    }

    private void openCommentEditor(TopicItem topic, CommentItem commentItem, boolean replyTopic) {
        // Replies to the topic also send the CMS comment event when a subarea is set.
        if (!StringUtils.isEmpty(subareaName) && replyTopic) {
            EventTracker.getInstance().sendCmsEvent("cms_topic_comment", String.valueOf(postID), gameId);
        }
        if (replyTopic) {
            MessageHelper.startReplyTopic(activity, topic, topic != null ? topic.getUserInfo() : null);
        } else {
            MessageHelper.startReplyComment(activity, topic, commentItem, true);
        }
    }

    /**
     * The result arrives as event 648, carrying the tag, isnext and clickitem back.
     */
    private void requestCommentPower(Activity activity, long cats, boolean isnext, Object clickitem) {
        if (commentPending) {//如果已经调用过当前方法,就不再去调用.否则会出现多个回调
            return;
        }
        commentPending = true;
        TopicModule.getInstance().requestTopicWithLogin(activity, cats, TAG, isnext, clickitem);
    }

    /*显示回复提示权限对话框*/
    private void showTipDialog(String tipTiTle, String tipContent) {
        // Shown only while the activity is not finishing, with "朕知道了" as the acknowledge button.
        TipDialog dialog = new TipDialog(activity, null);
        dialog.setTitleAndMessage(tipTiTle, tipContent);
        dialog.setButtonText("朕知道了");
        if(!activity.isFinishing()) {
            dialog.showDialog();
        }
    }

    /**
     * Returns false and shows a dialog when the cached status says the account is locked, banned
     * from speaking or appealing; with no status yet, commenting is allowed.
     */
    private boolean isAllowPublishTopic() {
        boolean isAllow = true;
        if (userStatus != null) {
            int state = userStatus.state;
            String remindMsg = userStatus.msg;
            final MessageDialog dialogPrimary = new MessageDialog(activity);
            dialogPrimary.setConfirmListener(new MessageDialog.ConfirmListener() {

                @Override
                public void onConfirm() {
                    dialogPrimary.dismiss();
                }
            });
            if (UserManager.getInstance().isLogin() && state == Constants.UserState.LOCK.Value()) {
                if (StringUtils.isEmpty(remindMsg)) {
                    remindMsg = activity.getString(R.string.user_account_locked);
                }
                // A locked account gets a dialog whose confirm button opens the appeal screen.
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setTitleVisible(false);
                dialog.setMessage(remindMsg);
                dialog.setCancelText(activity.getString(R.string.cancel));
                dialog.setConfirmText(activity.getString(R.string.go_appeal));
                dialog.setConfirmTextColor(com.simple.colorful.ThemeUtils.getColor(activity, R.attr.textColorGreen));
                dialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMiddle() {
                    }

                    @Override
                    public void onConfirm() {
                        MessageHelper.startAppeal(activity);
                        dialog.dismiss();
                    }
                });
                dialog.showDialog();
                isAllow = false;
            } else if (UserManager.getInstance().isLogin() && state == Constants.UserState.BANNED_SAY.Value()) {
                if (StringUtils.isEmpty(remindMsg)) {
                    remindMsg = activity.getString(R.string.user_account_banned_say);
                }

                dialogPrimary.setMessage(remindMsg);
                dialogPrimary.setConfirmText(activity.getString(R.string.confirm));
                dialogPrimary.showDialog();
                isAllow = false;
            } else if (UserManager.getInstance().isLogin() && state == Constants.UserState.ACCOUNT_APPEALING.Value()) {
                //申诉中,不能评论
                if (StringUtils.isEmpty(remindMsg)) {
                    remindMsg = activity.getString(R.string.user_account_appealing);
                }

                dialogPrimary.setMessage(remindMsg);
                dialogPrimary.setConfirmText(activity.getString(R.string.confirm));
                dialogPrimary.showDialog();
                isAllow = false;
            }
        }
        return isAllow;
    }

    /**
     * Every broadcast it receives triggers a fresh user status request.
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ProfileModule.getInstance().requestUserStatus(UserManager.getInstance().getUserid());
        }
    }

    /**
     * Forwards the scroll state to the adapter only on page 1 of the current mode and while the
     * first visible item is 2 or less.
     */
    OnScrollListener mOnScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (itemAdapter != null) {
                if (onlyFloorHost ? 1 == pageNoHost : 1 == pageNo) {
                    if (firstVisibleItem <= 2) {
                        itemAdapter.handleScrollState(scrollState);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Kept for onScrollStateChanged.
            RecommendTopicDetailActivity.this.firstVisibleItem = firstVisibleItem;
        }
    };

    /**
     * Records the tab swiped to in the page-turn popup while the activity is not finishing.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {}

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageSelected(int position) {
            if (!activity.isFinishing()) {
                mPos = position;
            }
        }
    };

}
