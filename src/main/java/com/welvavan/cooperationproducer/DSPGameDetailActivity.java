/*
 * Shows the detail page for one advertised game received as a parcelable, building everything once
 * from onCreate. Views are looked up, styled and then bound from the game data, and two
 * recommendation sections are requested and filled when matching events reach callbackHandler,
 * whose methods drop any event carrying another page's requestId. A horizontal photo wall shows an
 * optional video header followed by screenshots. The inline player is rebuilt each time it is
 * attached to the header's container, detached when scrolled mostly out of view, and reattached
 * when scrolled back. Fullscreen playback moves the same player onto a TextureView surface in an
 * overlay on the page container and hands it back on exit.
 */
package com.welvavan.cooperationproducer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.cooperationproducer.adapter.ResourceDetailDSPRecommendAdapter;
import com.welvavan.cooperationproducer.data.DSPGameGlobalConfig;
import com.welvavan.cooperationproducer.data.DSPGameListInfo;
import com.welvavan.cooperationproducer.data.WXMiniGameGlobalConfig;
import com.welvavan.data.topic.DownloadCountsManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.Size;
import com.welvavan.framework.base.image.Config;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.NetworkUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.logger.Logger;
import com.welvavan.manager.CooperationGameProducerManager;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.GameInfo;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.statistics.gameexposure.ExposureTracker;
import com.welvavan.ui.base.BaseLoadingLayout;
import com.welvavan.ui.base.HTBaseThemeActivity;
import com.welvavan.ui.component.immersionbar.ImmersionBar;
import com.welvavan.ui.game.GameDetailFooter;
import com.welvavan.ui.game.ResourceHelper;
import com.welvavan.utils.AppSettings;
import com.welvavan.utils.ImageLoadUtils;
import com.welvavan.utils.StringUtils;
import com.welvavan.utils.ToastUtil;
import com.welvavan.utils.VideoViewUtil;
import com.welvavan.utils.ViewClickUtils;
import com.welvavan.wechatgame.WechatGameHomeLabelAdapter;
import com.welvavan.wechatgame.WechatGameListInfo;
import com.welvavan.wechatgame.WechatGamePageActivity;
import com.welvavan.widget.photoView.ViewProvider;
import com.welvavan.widget.photoView.preview.PhotoPreview;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.video.HlxMediaPlayer;
import com.welvavan.widget.video.IjkVideoView;
import com.welvavan.widget.video.PlayerErrorListener;
import com.welvavan.widget.video.VideoCacheManager;
import com.welvavan.widget.video.controller.ResourceFullVideoController;
import com.welvavan.widget.video.controller.ResourceSmallVideoController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.simple.colorful.ThemeUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Activity holding every view reference and all playback state as fields, so the photo wall, its
 * scroll listener, both video controllers and the surface callback all read and write the same
 * flags and player objects.
 */
public class DSPGameDetailActivity extends HTBaseThemeActivity {

	/**
	 * Key used for both the launch intent extra and the saved instance state, so readGameInfo can
	 * read the game from either source with the same name.
	 */
	public final static String PARAM_GAME_INFO = "param_dsp_game_info";

	private static final String					TAG				= "DSPGameDetailActivity";

	private RelativeLayout						pageContainer;
	private View								detailContainer;
	private ImageView							backButton;
	private TextView							barGameName;
	private ImageView							barDownIcon;
	private TextView							barDownCountDot;
	private BaseLoadingLayout					loadingLayout;
	private ScrollView							contentScrollView;
	private RecyclerView						videoPhotoWall;

	private PaintView                   avatarView;
	private TextView                    nickText;
	private TextView                    gameIntroText;

	private TextView                    introTitleText;
	private TextView                    introDescText;
	private ImageView                   introExpandIcon;

	private View                        dspRecommendContainer;
	private TextView                    dspRecommendTitle;
	private TextView                    dspRecommendMore;
	private GridView                    dspRecommendGrid;
	ResourceDetailDSPRecommendAdapter dspRecommendAdapter;

	private View wxRecommendContainer;
	private TextView                          wxRecommendTitle;
	private TextView                          wxRecommendMore;
	private RecyclerView                      wxRecommendList;

	private TextView                          apkDetailTitle;
	private TextView                          apkVersionText;
	private TextView                          apkAuthorText;
	private TextView                          apkSizeText;
	private TextView                          privacyPolicyText;
	private TextView                          permissionInfoText;
	private TextView                          icpRegistrationText;

	private ResourceSmallVideoController      smallVideoController;
	private FrameLayout                       fullscreenContainer;
	private ResourceFullVideoController       fullVideoController;
	private TextureView                       videoTextureView;
	private Surface                           videoSurface;
	private HlxMediaPlayer                    hlxMediaPlayer;
	private IjkVideoView                      ijkVideoView;
	private PaintView                         coverPaintView;

	private View                              footerView;

	/**
	 * Set to this activity in onCreate before anything else, and used as the Context for every
	 * view, controller and navigation call built later.
	 */
	private FragmentActivity                  hostActivity;
	private DSPGameListInfo.DSPGameInfo       gameInfo;
	/**
	 * Playback flags shared between the scroll listener, the fullscreen methods and
	 * loadVideoSource; userStoppedVideo becomes true on any mute click and nothing here resets it,
	 * while isCoverLoaded becomes true the first time a cover is attached and also stays true.
	 */
	private boolean                           isDataLoaded     = false;
	private boolean                           isFullscreen     = false;
	private boolean                           userStoppedVideo = false;
	private boolean                           isCoverLoaded    = false;
	private boolean                           autoPlayVideo    = true;
	private boolean                           isVideoPrepared  = false;
	/**
	 * Position saved when the inline video is detached by scrolling; loadVideoSource seeks to it
	 * on the next start, and the error listener resets it to 0 so a failed video restarts from the
	 * beginning.
	 */
	private long                              savedVideoPosition;
	/**
	 * Photo wall cell size in pixels, computed by initPhotoSizes and passed to the adapter; both
	 * are 0 until bindGameInfo has run.
	 */
	private int                               photoWidth;
	private int                               photoHeight;
	/**
	 * Set while scrolling away from the video to whether the player could still seek forward; the
	 * idle scroll handler only reattaches and restarts the video when this is true.
	 */
	private boolean                           resumeVideoOnScroll = false;
	/**
	 * Native video dimensions reported in onPrepared; applyVideoSize fits them to the screen for
	 * fullscreen playback.
	 */
	private int                               videoWidth;
	private int                               videoHeight;

	private GameDetailFooter                  gameDownloadPanel;
	private ResourceHelper gameDownloadHelper;

	/**
	 * Page-unique id taken from the creation time in milliseconds; it is sent with every
	 * recommendation request so the event handlers can tell this page's responses from those of
	 * another open instance.
	 */
	private String                            requestId        = String.valueOf(System.currentTimeMillis());
	private ExposureTracker gameExposureTracker = new ExposureTracker("DSP应用详情页");

	@SuppressLint("HandlerLeak")
	private CallbackHandler callbackHandler = new CallbackHandler() {

		// Fills the DSP recommendation grid, but only for a response tagged with this page's
		// requestId.
		@EventNotifyCenter.MessageHandler(message = 20743)
		public void onRefreshDownloadingCount(String requestId, DSPGameListInfo info) {
			if (!DSPGameDetailActivity.this.requestId.equals(requestId)) {
				return;
			}
			bindDspRecommend(info);
		}

		// Fills the mini game list for this page's request only, then reveals the content 400 ms
		// later on the main thread, after the 350 ms reveal already posted by initPage.
		@EventNotifyCenter.MessageHandler(message = 20740)
		public void onRecvWechatGameList(String requestId, int reportSource, String errMsg, WechatGameListInfo listInfo) {
			if (!DSPGameDetailActivity.this.requestId.equals(requestId)) {
				return;
			}
			AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingLayout.showContent();
				}
			}, 400);
			bindWxRecommend(reportSource, listInfo);
		}

		// Refreshes the download badge in the top bar; this event carries no requestId, so every
		// open instance reacts to it.
		@EventNotifyCenter.MessageHandler(message = 774)
		public void onRefreshCount() {
			refreshDownloadCount();
		}

	};

	/**
	 * Returns how much of the view is visible horizontally, judged only by its left edge in window
	 * coordinates: any non-negative x counts as fully visible. Example: x = -100 and width 400
	 * give (-100 + 400) / 400 = 0.75; x = -400 or less gives 0.
	 */
	@FloatRange(from = 0.0, to = 1.0)
	private float visibleFraction(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		if (location[0] >= 0) {
			return 1;
		}
		if (location[0] + view.getWidth() <= 0) {
			return 0;
		}
		return (float) (location[0] + view.getWidth()) / view.getWidth();
	}

	/**
	 * Shows the DSP section and starts a scene request tagged with requestId when the manager
	 * enables DSP for this game; otherwise hides the section, and no request is made.
	 */
	private void updateDspRecommend(GameInfo gameInfo) {
		if (CooperationGameProducerManager.getInstance().isDspEnabled(gameInfo)) {
			dspRecommendContainer.setVisibility(View.VISIBLE);
			CooperationGameProducerManager.getInstance().requestScene(requestId,
					CooperationGameProducerManager.DSPGameSceneType.PAGE_RESOURCE_DETAIL, 8);
		} else {
			dspRecommendContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Same pattern for the mini game section: visible plus a list request tagged with requestId
	 * when enabled, hidden otherwise.
	 */
	private void updateWxRecommend(GameInfo gameInfo) {
		if (CooperationGameProducerManager.getInstance().isWxMiniEnabled(gameInfo)) {
			wxRecommendContainer.setVisibility(View.VISIBLE);
			ResourceRequester.getInstance().requestWechatGameList(requestId, 1, "0", 10);
		} else {
			wxRecommendContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a fresh PhotoWallAdapter each call, so no earlier photo or video state carries over
	 * into the wall.
	 */
	private void bindPhotoWall(final List<String> photoUrls, final int layoutMode) {
		// The wall stays only when there is at least one screenshot or a video; with neither it is
		// hidden and no adapter is created.
		if (!CollectionUtils.isNotEmptyCollection(photoUrls) && gameInfo.video == null) {
			videoPhotoWall.setVisibility(View.GONE);
			return;
		} else {
			videoPhotoWall.setVisibility(View.VISIBLE);
		}

		final PhotoWallAdapter adapter = new PhotoWallAdapter(photoWidth, photoHeight);
		adapter.setPreviewListener(new PhotoWallAdapter.PreviewListener() {
			@Override
			public void onPreviewClick(int index, ArrayList<String> displayUrls, ArrayList<String> originUrls, String pageTag, int source, long itemId) {
				// Opens the preview at the tapped index, with the adapter's last computed cell
				// size as the thumbnail size and PhotoPreviewProvider supplying the on-screen
				// views for each page.
				PhotoPreview.with(hostActivity)
						.setIndicatorType(0)
						.setSelectedIndicatorColor(0xffee3e3e)
						.setNormalIndicatorColor(0xff3954a0)
						.setAnimDuration(200)
						.setFullScreen(false)
						.setPageTag(pageTag)
						.setItemInfo(itemId, source)
						.setStartOffset(0, 0)
						.setThumbnailSize(adapter.cellWidth, adapter.cellHeight)
						.setUrls(displayUrls)
						.setOriginUrls(originUrls)
						.setDefaultPosition(index)
						.build()
						.show(new PhotoPreviewProvider());

				StatisticsManager.getInstance().reportPreview("游戏预览图");
			}
		});
		adapter.setPhotos(photoUrls, layoutMode);

		// Inline autoplay needs the autoplay setting on and either a non-empty login token or a
		// Wi-Fi connection; on mobile data while logged out the video only starts from the play
		// button.
		boolean canPlayVideo = AppSettings.getInstance().isVideoAutoPlay()
				&& (CollectionUtils.isNotEmptyString(UserDataManager.getInstance().getToken()) || NetworkUtils.isWifi(hostActivity));
		DSPGameListInfo.DSPVideoInfo videoInfo = gameInfo.video;
		// Supplying the cover url here is what gives the adapter its video header at position 0; a
		// video without a cover url gets no header.
		if (videoInfo != null) {
			adapter.setVideo(videoInfo.cover_url, videoInfo.size);
		}
		final boolean canPlayVideoNow = canPlayVideo;
		adapter.setItemClickListener(new PhotoWallAdapter.ItemClickListener() {
			// Play button path: builds and starts the player only when the container is still
			// empty, so repeated taps while a video is attached do not stack a second player
			// inside it.
			@Override
			public void onContainerReady(@NonNull FrameLayout container) {
				if (container.getChildCount() == 0) {
					attachVideoCover(container);
					playCoverVideo();
				}
			}
		});
		videoPhotoWall.setOnScrollListener(new PhotoWallScrollListener());
		videoPhotoWall.setAdapter(adapter);
		// Delayed by 100 ms so the RecyclerView has laid out its items; before that
		// findViewHolderForAdapterPosition finds no holder and tryStartVisibleVideo would not find
		// the video cell.
		videoPhotoWall.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (canPlayVideoNow) {
					tryStartVisibleVideo();
				}
			}
		}, 100);
	}

	/**
	 * Runs after findViews because every step uses the looked-up views. initPhotoSizes comes first
	 * since it sets the sizes the photo wall uses and creates both video players before
	 * bindScreenshots can attach one.
	 */
	private void bindGameInfo() {
		initPhotoSizes();
		refreshDownloadCount();
		// Converts the DSP record into the common GameInfo shape so the shared download footer and
		// the recommendation checks can be driven by it.
		GameInfo gameInfo = DSPGameListInfo.covertToGameInfo(this.gameInfo);
		gameDownloadHelper = new ResourceHelper();
		gameDownloadPanel = new GameDetailFooter(hostActivity, getLayoutInflater(), footerView,
				null, gameInfo.appid, 0, false, gameDownloadHelper);
		gameDownloadPanel.bind(gameInfo, "");

		updateDspRecommend(gameInfo);
		updateWxRecommend(gameInfo);
		bindHeader();
		bindScreenshots();
		bindIntro();
		bindApkDetails();
	}

	/**
	 * Attaches the cover and player the first time only, and only when the first visible item is
	 * the video holder; playback then starts whenever a cover has been attached, either now or
	 * earlier.
	 */
	private void tryStartVisibleVideo() {
		if (!isCoverLoaded) {
			LinearLayoutManager layoutManager = (LinearLayoutManager) videoPhotoWall.getLayoutManager();
			int position = layoutManager.findFirstVisibleItemPosition();
			RecyclerView.ViewHolder holder = videoPhotoWall.findViewHolderForAdapterPosition(position);
			if (holder != null && holder instanceof PhotoWallAdapter.VideoViewHolder) {
				PhotoWallAdapter.VideoViewHolder viewHolder = (PhotoWallAdapter.VideoViewHolder) holder;
				attachVideoCover(viewHolder.videoContainer);
			}
		}
		if (!isCoverLoaded) {
			return;
		}
		playCoverVideo();
	}

	/**
	 * Calls initSmallVideo first, so each attach gets a new video view, controller and cover view,
	 * and the full-screen controller is rebound to the new player.
	 */
	private void attachVideoCover(FrameLayout container) {
		initSmallVideo();
		// The cover is added before the video view, so in this FrameLayout the video view is drawn
		// on top of it.
		container.addView(coverPaintView);
		container.addView(ijkVideoView);
		// The blurred cover stays invisible until the info listener sees
		// MEDIA_INFO_VIDEO_RENDERING_START and shows it.
		coverPaintView.setVisibility(View.INVISIBLE);
		coverPaintView.setImageUri(Uri.parse(gameInfo.video.cover_url))
				.setPlaceholderResId(R.drawable.place_holder_normal_landscape)
				.setBoxBlur(3, 9)
				.applyScaleType(ImageView.ScaleType.CENTER_CROP)
				.loadImage();
		isCoverLoaded = true;
	}

	/**
	 * Detaches the inline video once less than 0.46 of its cell is visible, and reattaches it only
	 * after scrolling stops with more than 0.54 visible; the gap between the two thresholds keeps
	 * a cell near the edge from flipping back and forth.
	 */
	private class PhotoWallScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			LinearLayoutManager layoutManager = (LinearLayoutManager) videoPhotoWall.getLayoutManager();
			int position = layoutManager.findFirstVisibleItemPosition();

			// 滚动时如果视频在正播放，且滑出则停止
			RecyclerView.ViewHolder holder = videoPhotoWall.findViewHolderForAdapterPosition(position);
			if (holder != null && holder instanceof PhotoWallAdapter.VideoViewHolder) {
				PhotoWallAdapter.VideoViewHolder viewHolder = (PhotoWallAdapter.VideoViewHolder) holder;
				float visibleFraction = visibleFraction(viewHolder.videoContainer);
				// The child-count check makes the detach happen once per scroll-out rather than on
				// every scroll callback.
				if (visibleFraction < 0.46f && viewHolder.videoContainer.getChildCount() > 0) {
					// The resume flag comes from canSeekForward and is captured before the pause;
					// the buffered position and isPlaying are read afterwards and kept for the
					// next start.
					resumeVideoOnScroll = ijkVideoView.canSeekForward();
					if (resumeVideoOnScroll) {
						ijkVideoView.pauseIfPlaying();
					}
					savedVideoPosition = ijkVideoView.getBufferedPosition();
					autoPlayVideo = ijkVideoView.isPlaying();
					// Removing the views drops this player from the cell; the next attach builds a
					// new one through initSmallVideo.
					viewHolder.videoContainer.removeAllViews();
				}
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Only the idle state is checked, so nothing is reattached while a fling is still
			// moving the wall.
			if (newState == RecyclerView.SCROLL_STATE_IDLE) {
				LinearLayoutManager layoutManager = (LinearLayoutManager) videoPhotoWall.getLayoutManager();
				int position = layoutManager.findFirstVisibleItemPosition();
				RecyclerView.ViewHolder holder = videoPhotoWall.findViewHolderForAdapterPosition(position);
				if (holder != null && holder instanceof PhotoWallAdapter.VideoViewHolder) {
					PhotoWallAdapter.VideoViewHolder viewHolder = (PhotoWallAdapter.VideoViewHolder) holder;
					float visibleFraction = visibleFraction(viewHolder.videoContainer);
					if (visibleFraction > 0.54f && viewHolder.videoContainer.getChildCount() == 0) {
						if (resumeVideoOnScroll) {
							attachVideoCover(viewHolder.videoContainer);
							playCoverVideo();
						}
					}
				}
			}
		}
	}

	private void onPageScrolled() {
	}

	/**
	 * Fills the package details: version cut to 20 characters and developer to 16 by
	 * StringUtils.truncate, size divided by 1024 twice with an MB suffix, and the ICP number
	 * unchanged.
	 */
	private void bindApkDetails() {
		DSPGameListInfo.DSPAppInfo appInfo = gameInfo.app_info;
		apkVersionText.setText(StringUtils.truncate(appInfo.version, 20));
		apkAuthorText.setText(StringUtils.truncate(appInfo.developer, 16));
		apkSizeText.setText(appInfo.apk_size / 1024 / 1024 + "MB");
		icpRegistrationText.setText(appInfo.icp_number);
	}

	/**
	 * The game name is set on both the hidden top-bar title and the header, and the icon is loaded
	 * at 160 format with a 20 dp radius, using day or night placeholder and error images.
	 */
	private void bindHeader() {
		barGameName.setText(gameInfo.app_info.name);
		nickText.setText(gameInfo.app_info.name);
		ImageLoadUtils.loadImageResized(avatarView, gameInfo.icon, Config.NetFormat.FORMAT_160,
				DisplayUtils.dipToPx(hostActivity, 20), ThemeUtils.isDayMode() ? R.drawable.place_holder_normal : R.drawable.place_holder_night_normal,
				ThemeUtils.isDayMode() ? R.drawable.err_holder_normal : R.drawable.err_holder_night_normal);
		gameIntroText.setText(gameInfo.description);
	}

	/**
	 * A failed, null or empty response hides the whole section even though updateDspRecommend
	 * showed it; the title is taken from the global config only when that config exists.
	 */
	private void bindDspRecommend(DSPGameListInfo gameList) {
		if (gameList != null && gameList.isSuccess()
				&& CollectionUtils.isNotEmptyCollection(gameList.bidList)) {
			final DSPGameGlobalConfig config = CooperationGameProducerManager.getInstance().getDspConfig();
			if (config != null) {
				dspRecommendTitle.setText(config.toggleConfig.gameRecommendTitle);
			}
			ViewClickUtils.setOnClickListener(dspRecommendMore, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "more" page is opened with the title currently shown, which is the
					// config title when one was applied.
					DSPGameListActivity.start(hostActivity, dspRecommendTitle.getText().toString(), CooperationGameProducerManager.DSPGameSceneType.PAGE_RESOURCE_DETAIL.getValue());
				}
			});
			dspRecommendAdapter.setGames(gameList.bidList);
		} else {
			dspRecommendContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * The description is first set as plain text so it can be measured, and trimmed only after
	 * layout, because line count and width are unknown until the TextView has been laid out.
	 */
	private void bindIntro() {
		introTitleText.setText("游戏介绍");
		introDescText.setText(gameInfo.app_info.apk_desc);
		// Runs once: the listener removes itself after the first layout pass, so later layouts
		// never re-trim the text.
		introDescText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int line = introDescText.getLineCount();
				// Beyond four lines the text is ellipsized to four lines at the current width and
				// shown as HTML, and the expand icon appears; four lines or fewer leave the text
				// as set and hide the icon.
				if (line > 4) {
					String result = EmojiTextView.ellipsizeText(introDescText.getPaint(),
							introDescText.getWidth(), gameInfo.app_info.apk_desc, 4,
							"... 显", "...");
					introDescText.setText(Html.fromHtml(result));
				}
				introExpandIcon.setVisibility(line > 4 ? View.VISIBLE : View.GONE);
				introDescText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		ViewClickUtils.setOnClickListener(introExpandIcon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding lifts the line limit and shows the full description as HTML; the icon
				// is hidden and nothing here collapses it again.
				introExpandIcon.setVisibility(View.GONE);
				introDescText.setMaxLines(Integer.MAX_VALUE);
				introDescText.setText(Html.fromHtml(gameInfo.app_info.apk_desc));
			}
		});
	}

	/**
	 * Chooses the wall layout from the first screenshot only: width at least height gives 0, so
	 * 1920x1080 and square images are landscape, while 1080x1920 gives 1, portrait.
	 */
	private void bindScreenshots() {
		int layoutMode = 0;
		List<String> photoUrls = new ArrayList<>();
		List<DSPGameListInfo.DSPScreenshot> screenshots = gameInfo.app_info.screenshot_list;
		if (CollectionUtils.isNotEmptyCollection(screenshots)) {
			DSPGameListInfo.DSPScreenshot firstPic = screenshots.get(0);
			layoutMode = (firstPic.width >= firstPic.height ? 0 : 1);
			for (int index = 0; index < CollectionUtils.sizeOf(screenshots); index++) {
				photoUrls.add(screenshots.get(index).url);
			}
		}
		bindPhotoWall(photoUrls, layoutMode);
	}

	/**
	 * An empty or failed list hides the section; when the global config is missing, the list is
	 * still shown but without a title override or a "more" link.
	 */
	private void bindWxRecommend(int reportSource, WechatGameListInfo data) {
		if (data != null && data.isSucc() && CollectionUtils.isNotEmptyCollection(data.appInfoList)) {
			final WXMiniGameGlobalConfig config = CooperationGameProducerManager.getInstance().getWxMiniConfig();
			if (config != null) {
				wxRecommendTitle.setText(config.toggleConfig.gameRecommendTitle);
				wxRecommendMore.setVisibility(View.VISIBLE);
				ViewClickUtils.setOnClickListener(wxRecommendMore, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WechatGamePageActivity.start(hostActivity, config.navigator);
					}
				});
			} else {
				wxRecommendMore.setVisibility(View.GONE);
			}
			// A new adapter is created per response and attached before entries are set, with the
			// report source forwarded so item events are attributed to this request.
			WechatGameHomeLabelAdapter adapter = new WechatGameHomeLabelAdapter(hostActivity);
			wxRecommendList.setAdapter(adapter);
			adapter.setReportSource(reportSource);
			adapter.setEntries(data.appInfoList, true);
		} else {
			wxRecommendContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化屏幕截图尺寸
	 */
	private void initPhotoSizes() {
		// Scales a 343-wide design cell to the screen with a 343:192 aspect. Example: a 1080 px
		// screen gives 1080 * 343 / 375 = 987 and a height of 987 * 192 / 343 = 552, both
		// truncated by integer division.
		int contentWidth = DisplayUtils.getScreenWidth() * 343 / 375;
		photoWidth = contentWidth;
		photoHeight = contentWidth * 192 / 343;

		// The full-screen player must exist first, because initSmallVideo ends in bindVideoPlayer,
		// which hands the new player to fullVideoController.
		initFullVideo();
		initSmallVideo();
	}

	/**
	 * Creates a new video view with its small controller, listeners and cover view; every previous
	 * instance held in these fields is replaced, so views attached to a cell earlier are no longer
	 * the ones the fields point to.
	 */
	private void initSmallVideo() {
		ijkVideoView = new IjkVideoView(hostActivity);
		ijkVideoView.setDelayedRelease(true);
		smallVideoController = new ResourceSmallVideoController(hostActivity);
		smallVideoController.setListener(new SmallVideoListener());
		ijkVideoView.setVideoController(smallVideoController);
		ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Once the stream is prepared its native size is known, so the inline view is
				// fitted to it and the fullscreen texture size is recomputed before playback
				// resumes inline with the texture hidden.
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();
				Size videoSize = VideoViewUtil.getRenderViewSize(ijkVideoView.getWidth(), ijkVideoView.getHeight(),
						videoWidth, videoHeight);
				ijkVideoView.applyVideoSize(videoSize);
				updateVideoSize();
				videoTextureView.setVisibility(View.INVISIBLE);
				ijkVideoView.setVisibility(View.VISIBLE);
				ijkVideoView.resumePlayback();
			}
		});
		ijkVideoView.setOnPlayerErrorListener(new PlayerErrorListener() {
			@Override
			public void onPlayerError(HlxMediaPlayer.State state, @NonNull Exception exception) {
				// On any player error the user sees a toast, the player is released and rebound,
				// and the saved position returns to 0.
				ToastUtil.showShort("视频播放失败...");
				Logger.error(TAG, "VideoView play error: " + exception.getMessage() + ", state: " + state.name());
				resetVideoPlayer();
				savedVideoPosition = 0;
			}
		});
		ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(IMediaPlayer mp, int what, int extra) {
				boolean result = false;
				switch (what) {
					case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						coverPaintView.setVisibility(View.VISIBLE);
						result = true;
						break;
				}
				return result;
			}
		});
		coverPaintView = new PaintView(hostActivity);
		bindVideoPlayer();
	}

	/**
	 * Builds the fullscreen overlay once: a match-parent FrameLayout added to the page container,
	 * holding a centered TextureView under the full controller, with both kept invisible until
	 * enterFullscreen.
	 */
	private void initFullVideo() {
		fullscreenContainer = new FrameLayout(hostActivity);
		videoTextureView = new TextureView(hostActivity);
		fullVideoController = new ResourceFullVideoController(hostActivity);
		fullVideoController.setListener(new FullVideoListener());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pageContainer.addView(fullscreenContainer, layoutParams);
		fullscreenContainer.addView(videoTextureView, layoutParams);
		fullscreenContainer.addView(fullVideoController, layoutParams);
		((FrameLayout.LayoutParams) videoTextureView.getLayoutParams()).gravity = Gravity.CENTER;
		fullVideoController.setVisibility(View.INVISIBLE);
		// The surface for fullscreen playback only exists after this listener receives it;
		// enterFullscreen does nothing while videoSurface is null.
		videoTextureView.setSurfaceTextureListener(new SurfaceCallback());
	}

	/**
	 * 绑定视频控制器
	 */
	private void bindVideoPlayer() {
		// Re-reads the player from the current video view, since a new view or a reset can yield a
		// different player; both the state listener and the full controller then follow that
		// player.
		hlxMediaPlayer = ijkVideoView.getPlayer();
		hlxMediaPlayer.addStateListener(fullVideoController);
		fullVideoController.setPlayer(hlxMediaPlayer);
	}

	/**
	 * Saved state wins over the intent, so a recreated page shows the game it had; with neither
	 * present the activity is finished.
	 */
	private void readGameInfo(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			gameInfo = savedInstanceState.getParcelable(PARAM_GAME_INFO);
		} else {
			Intent intent = getIntent();
			gameInfo = intent.getParcelableExtra(PARAM_GAME_INFO);
		}
		if (gameInfo == null) {
			finish();
		}
	}

	@Override
	protected int getLightThemeResId() {
		return R.style.ResourceCuzActivityTheme;
	}

	@Override
	protected int getNightThemeResId() {
		return R.style.ResourceCuzActivityTheme_Night;
	}

	/**
	 * Back first leaves fullscreen; only when inline does it close the page.
	 */
	@Override
	public void onBackPressed() {
		if (isFullscreen) {
			exitFullscreen();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostActivity = this;
		setContentView(R.layout.activity_dsp_game_detail);
		readGameInfo(savedInstanceState);
		initPage();
	}

	/**
	 * The event handler is registered before bindGameInfo sends its recommendation requests, so no
	 * response can arrive before the page is listening. The loading page is shown and replaced
	 * with content after 350 ms.
	 */
	private void initPage() {
		ImmersionBar.with(this)
				.statusBarDarkFont(ThemeUtils.isDayMode())
				.init();
		EventNotifyCenter.add(StatusCodes.class, callbackHandler);
		findViews();
		styleTextViews();
		bindGameInfo();
		bindClickListeners();
		loadingLayout.showLoadingPage();
		AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingLayout.showContent();
			}
		}, 350);
	}

	/**
	 * Also creates the DSP grid adapter, which bindDspRecommend fills later, so this must run
	 * before any DSP response can be bound.
	 */
	private void styleTextViews() {
		barGameName.getPaint().setFakeBoldText(true);
		nickText.getPaint().setFakeBoldText(true);
		introTitleText.getPaint().setFakeBoldText(true);
		dspRecommendTitle.getPaint().setFakeBoldText(true);
		wxRecommendTitle.getPaint().setFakeBoldText(true);
		apkDetailTitle.getPaint().setFakeBoldText(true);

		// Description and "more" colors are picked once from the day or night mode in effect when
		// the page is created.
		int descColor = Color.parseColor(ThemeUtils.isDayMode() ? "#898989" : "#B1B5B4");
		gameIntroText.setTextColor(descColor);

		int moreTextColor = Color.parseColor(ThemeUtils.isDayMode() ? "#989A98" : "#7B8081");
		dspRecommendMore.setTextColor(moreTextColor);
		wxRecommendMore.setTextColor(moreTextColor);

		dspRecommendAdapter = new ResourceDetailDSPRecommendAdapter(hostActivity);
		dspRecommendGrid.setAdapter(dspRecommendAdapter);
	}

	/**
	 * Every cast must match the view type declared in activity_dsp_game_detail; a mismatch throws
	 * ClassCastException at startup.
	 */
	private void findViews() {
		pageContainer = (RelativeLayout) findViewById(R.id.rly_page_container);

		detailContainer = findViewById(R.id.ctl_detail_container);
		videoPhotoWall = (RecyclerView) findViewById(R.id.rv_video_photo_wall);

		backButton = (ImageView) findViewById(R.id.iv_back);
		barGameName = (TextView) findViewById(R.id.tv_bar_game_name);
		barDownIcon = (ImageView) findViewById(R.id.iv_bar_down_icon);
		barDownCountDot = (TextView) findViewById(R.id.tv_bar_down_count_reddot);
		loadingLayout = (BaseLoadingLayout) findViewById(R.id.game_base_loading_layout);
		contentScrollView = (ScrollView) findViewById(R.id.sv_content_container);

		avatarView = (PaintView) findViewById(R.id.avatar);
		nickText = (TextView) findViewById(R.id.tv_nick);
		gameIntroText = (TextView) findViewById(R.id.tv_game_introduce);
		introTitleText = (TextView) findViewById(R.id.tv_introduce_title);
		introDescText = (TextView) findViewById(R.id.tv_introduce_desc);
		introExpandIcon = (ImageView) findViewById(R.id.iv_introduce_expand_shrink);

		dspRecommendContainer = findViewById(R.id.ctl_dsp_game_container);
		dspRecommendTitle = (TextView) findViewById(R.id.tv_dsp_game_recommend_title);
		dspRecommendMore = (TextView) findViewById(R.id.tv_dsp_game_recommend_more);
		dspRecommendGrid = (GridView) findViewById(R.id.gv_dsp_game_recommend);

		wxRecommendContainer = findViewById(R.id.ctl_wx_game_recommend_container);
		wxRecommendTitle = (TextView) findViewById(R.id.tv_wx_game_recommend_title);
		wxRecommendMore = (TextView) findViewById(R.id.tv_wx_game_recommend_more);
		wxRecommendList = (RecyclerView) findViewById(R.id.rv_wx_game_recommend_list);

		apkDetailTitle = (TextView) findViewById(R.id.tv_apk_detail_title);
		apkVersionText = (TextView) findViewById(R.id.tv_apk_detail_version);
		apkAuthorText = (TextView) findViewById(R.id.tv_apk_detail_author);
		apkSizeText = (TextView) findViewById(R.id.tv_apk_detail_size);
		privacyPolicyText = (TextView) findViewById(R.id.tv_apk_detail_privacy_policy);
		permissionInfoText = (TextView) findViewById(R.id.tv_apk_detail_permission_info);
		icpRegistrationText = (TextView) findViewById(R.id.tv_apk_detail_icp_registration);

		footerView = findViewById(R.id.rly_footer);
	}

	private void bindClickListeners() {
		ViewClickUtils.setOnClickListener(backButton, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		ViewClickUtils.setOnClickListener(barDownIcon, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Navigator.openDownloadCenter(hostActivity, 0, false);
			}
		});
		ViewClickUtils.setOnClickListener(privacyPolicyText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DSPGameListInfo.DSPAppInfo appInfo = gameInfo.app_info;
				// Opens the privacy and permission urls from the app info in the browser, each
				// with its own page title.
				Navigator.openBrowser(hostActivity, appInfo.privacy, "隐私政策");
			}
		});
		ViewClickUtils.setOnClickListener(permissionInfoText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DSPGameListInfo.DSPAppInfo appInfo = gameInfo.app_info;
				Navigator.openBrowser(hostActivity, appInfo.permissions, "权限信息");
			}
		});

		// setOnScrollChangeListener on a plain View exists only from API 23, so on older devices
		// the bar title never switches visibility from scrolling.
		if (DeviceUtils.hasMarshmallow()) {
			contentScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
				@Override
				public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
					// Shows the bar title once the header name's top edge reaches the 63 dp top
					// bar. Example: at density 3 the bar is 189 px, so a name at y = 150 turns the
					// title visible and one at y = 300 hides it.
					int barHeight = DisplayUtils.dipToPx(hostActivity, 63);
					int[] location = new int[2];
					nickText.getLocationInWindow(location);
					if (location[1] - barHeight <= 0) {
						barGameName.setVisibility(View.VISIBLE);
					} else {
						barGameName.setVisibility(View.INVISIBLE);
					}

					onPageScrolled();
				}
			});
		}

	}

	/**
	 * Needs the TextureView surface; without it the request is ignored and the page stays inline.
	 * Sound is turned on unless the user has pressed mute, the orientation is locked to landscape,
	 * and the current player is moved onto the surface and started.
	 */
	private void enterFullscreen() {
		if (videoSurface == null) {
			return;
		}
		isFullscreen = true;
		if (!userStoppedVideo) {
			hlxMediaPlayer.setMuted(false);
		}
		ImmersionBar.hideStatusBar(getWindow()); // 隐藏系统栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 请求设置全屏
		fullscreenContainer.setVisibility(View.VISIBLE);
		fullVideoController.setVisibility(View.VISIBLE);
		videoTextureView.setVisibility(View.VISIBLE);
		// The overlay gets an opaque black background only while fullscreen; exitFullscreen makes
		// it transparent again so the page shows through.
		fullscreenContainer.setBackgroundColor(0xff000000);
		hlxMediaPlayer.setSurface(videoSurface);
		hlxMediaPlayer.start();
		updateVideoSize();
	}

	/**
	 * Whether to resume is read from canSeekForward before pausing, because the pause would change
	 * what the player reports.
	 */
	private void exitFullscreen() {
		isFullscreen = false;
		boolean isPlaying = ijkVideoView.canSeekForward();
		hlxMediaPlayer.pause();
		// Inline playback goes back to muted unless the user has pressed mute at some point, after
		// which muting is left as the user set it.
		if (!userStoppedVideo) {
			hlxMediaPlayer.setMuted(true);
		}
		ImmersionBar.showStatusBar(getWindow()); // 显示系统栏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 退出全屏
		updateVideoSize();
		fullVideoController.setVisibility(View.INVISIBLE);
		videoTextureView.setVisibility(View.INVISIBLE);
		fullscreenContainer.setBackgroundColor(0x00000000);
		// Returns the player to the inline video view so rendering continues in the photo wall
		// cell.
		ijkVideoView.setMediaPlayer(hlxMediaPlayer);
		if (isPlaying) {
			hlxMediaPlayer.start();
		}
	}

	/**
	 * Badge rules: 0 or less hides it, 1 to 99 show the number, and larger counts show "99+", so
	 * 150 appears as "99+".
	 */
	protected void refreshDownloadCount() {
		int num = DownloadCountsManager.getInstance().getDownloadCount();
		if (num > 0) {
			barDownCountDot.setVisibility(View.VISIBLE);
			if (num > 99) {
				barDownCountDot.setText("99+");
			} else {
				barDownCountDot.setText(String.valueOf(num));
			}
		} else {
			barDownCountDot.setVisibility(View.GONE);
		}
	}

	/**
	 * On devices flagged by DeviceUtils.shouldPostLayout the resize is posted to the main thread
	 * so it runs after the pending layout or orientation change; elsewhere it runs at once.
	 */
	private void updateVideoSize() {
		if (DeviceUtils.shouldPostLayout()) {
			AppContext.getInstance().getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					applyVideoSize();
				}
			});
		} else {
			applyVideoSize();
		}
	}

	/**
	 * Fits the native video size inside the current screen size; after rotation the screen
	 * dimensions swap, which is why enter and exit both recompute it.
	 */
	private void applyVideoSize() {
		Size videoSize = VideoViewUtil.getRenderViewSize(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight(),
				videoWidth, videoHeight);

		videoTextureView.getLayoutParams().width = videoSize.width;
		videoTextureView.getLayoutParams().height = videoSize.height;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The download footer exists only after bindGameInfo, hence the null check; refreshing
		// here picks up download changes made while the page was in the background.
		if (gameDownloadPanel != null) {
			gameDownloadPanel.refresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (gameDownloadPanel != null) {
			gameDownloadPanel.release();
		}
		// Unregisters the event handler so responses arriving after the page is destroyed do not
		// touch its views.
		EventNotifyCenter.remove(callbackHandler);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(PARAM_GAME_INFO, gameInfo);
	}

	/**
	 * Reports the game's click url before starting the page, then passes the whole game record as
	 * a parcelable extra under PARAM_GAME_INFO.
	 */
	public static void launch(Context context, DSPGameListInfo.DSPGameInfo info) {
		CooperationGameProducerManager.getInstance().reportUrl(info.click_url);
		Intent intent = new Intent(context, DSPGameDetailActivity.class);
		intent.putExtra(PARAM_GAME_INFO, info);
		context.startActivity(intent);
	}

	/**
	 * Keeps videoSurface in step with the TextureView: created when the texture becomes available
	 * and cleared when it is destroyed, returning true so the texture is released.
	 */
	private class SurfaceCallback implements TextureView.SurfaceTextureListener {
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			videoSurface = new Surface(surface);
			videoTextureView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			videoSurface = null;
			return true;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}
	}

	/**
	 * Seeks to the saved position before setting the data source, and plays through the proxy url
	 * from VideoCacheManager rather than the raw video url. autoPlayVideo is what decides muting
	 * here.
	 */
	private void loadVideoSource() {
		smallVideoController.setDuration(gameInfo.video.duration);
		ijkVideoView.setPosterUri(Uri.parse(gameInfo.video.cover_url));
		ijkVideoView.setMuted(autoPlayVideo);
		ijkVideoView.seekTo(savedVideoPosition);
		String cachedUrl = VideoCacheManager.getProxyUrl(gameInfo.video.url);
		ijkVideoView.setDataSourcePath(cachedUrl);
	}

	/**
	 * A player already in a playback state is released and rebound before the new source is
	 * loaded, so each start begins from a fresh player.
	 */
	private void playCoverVideo() {
		if (ijkVideoView.isInPlaybackState()) {
			resetVideoPlayer();
		}
		loadVideoSource();
		ijkVideoView.startPlayback();
	}

	private void resetVideoPlayer() {
		ijkVideoView.releasePlayer();
		ijkVideoView.resetPlayer();
		bindVideoPlayer();
	}

	private class PhotoPreviewProvider implements ViewProvider {

		/**
		 * Maps a preview page index back to the wall cell: when a video header with a cover exists
		 * the photos start at adapter position 1, so index 0 becomes position 1. Returns null for
		 * cells that are not laid out or are not photos.
		 */
		@Override
		public View getViewAt(int index) {
			int position = index;
			if (gameInfo.video != null && CollectionUtils.isNotEmptyString(gameInfo.video.cover_url)) {
				position++;
			}
			RecyclerView.ViewHolder viewHolder = videoPhotoWall.findViewHolderForAdapterPosition(position);
			if (viewHolder instanceof PhotoWallAdapter.PhotoViewHolder) {
				View holderView = viewHolder.itemView;
				return (PaintView) holderView.findViewById(R.id.photo);
			}
			return null;
		}
	}

	/**
	 * Adapter for the photo wall: an optional video cell at position 0, present only when the
	 * cover url is non-empty, followed by one cell per screenshot. It also records the size of the
	 * last bound photo cell for the preview thumbnails.
	 */
	private static class PhotoWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		/**
		 * sourceUrls holds the latest input, while displayUrls and allUrls are the lists handed to
		 * the preview as display and origin urls; here the same urls are appended to both.
		 */
		private ArrayList<String> sourceUrls = new ArrayList<>();
		private ArrayList<String> displayUrls = new ArrayList<>();
		private ArrayList<String> allUrls = new ArrayList<>();
		private int itemWidth;
		private int itemHeight;
		/**
		 * Written in onBindViewHolder, so they hold the size of the most recently bound photo cell
		 * and stay 0 until one is bound.
		 */
		private int cellWidth;
		private int cellHeight;
		private int layoutMode;
		private int videoSize;
		private String videoCoverUrl;
		private PreviewListener previewListener;
		private ItemClickListener itemClickListener;
		private static final int TYPE_VIDEO = 1;
		private static final int TYPE_PHOTO = 0;

		public PhotoWallAdapter(int width, int height) {
			itemWidth = width;
			itemHeight = height;
		}

		public boolean hasVideoHeader() {
			return CollectionUtils.isNotEmptyString(videoCoverUrl);
		}

		private void appendSourceUrls() {
			if (CollectionUtils.isEmptyCollection(sourceUrls)) {
				return;
			}
			for (String url : sourceUrls) {
				allUrls.add(url);
				displayUrls.add(url);
			}
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0 && hasVideoHeader()) {
				return TYPE_VIDEO;
			}
			return TYPE_PHOTO;
		}

		public void setPreviewListener(PreviewListener listener) {
			this.previewListener = listener;
		}

		public void setPhotos(List<String> photoUrls, int layoutMode) {
			this.sourceUrls.clear();
			this.layoutMode = layoutMode;
			if (!CollectionUtils.isEmptyCollection(photoUrls)) {
				this.sourceUrls.addAll(photoUrls);
				appendSourceUrls();
			}
			notifyDataSetChanged();
		}

		public void setItemClickListener(ItemClickListener listener) {
			itemClickListener = listener;
		}

		public void setVideo(String videoCoverUrl, int size) {
			this.videoCoverUrl = videoCoverUrl;
			videoSize = size;
			notifyDataSetChanged();
		}

		/**
		 * One extra item when the video header exists. Example: 5 screenshots with a cover url
		 * give 6 items, and without one give 5.
		 */
		@Override
		public int getItemCount() {
			return hasVideoHeader() ? displayUrls.size() + 1 : displayUrls.size();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			if (viewType == TYPE_VIDEO) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gdetail_video_photo_wall, parent, false);
				return new VideoViewHolder(view);
			} else if (viewType == TYPE_PHOTO) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_photo, parent, false);
				return new PhotoViewHolder(view);
			}
			return null;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
			if (holder instanceof VideoViewHolder) {
				final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
				ViewGroup.LayoutParams params = videoViewHolder.itemContainer.getLayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				videoViewHolder.coverView.setImageUri(UriUtils.toUri(videoCoverUrl))
						.setResizeOptions(itemWidth, itemHeight)
						.setRadius(DisplayUtils.dpToPx(14))
						.loadImage();
				videoViewHolder.bindFileSize(videoSize);
				videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							itemClickListener.onContainerReady(videoViewHolder.videoContainer);
						}
					}
				});
			} else if (holder instanceof PhotoViewHolder) {
				PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
				ViewGroup.LayoutParams params = photoViewHolder.photoView.getLayoutParams();
				// Portrait with a header matches the header height at a 108:192 aspect: height 552
				// gives width 552 * 108 / 192 = 310. Portrait without a header uses 140/375 of the
				// screen at 140:250, so 1080 px gives 403 by 719.
				if (layoutMode == 1) {
					// portrait
					if (hasVideoHeader()) {
						int variableHeight = itemHeight;
						cellHeight = variableHeight;
						cellWidth = variableHeight * 108 / 192;
					} else {
						int variableWidth = DisplayUtils.getScreenWidth() * 140 / 375;
						cellWidth = variableWidth;
						cellHeight = variableWidth * 250 / 140;
					}
				} else {
					// Landscape cells match the video header size when it exists, and otherwise
					// use the same 343/375 width and 343:192 aspect as initPhotoSizes.
					if (hasVideoHeader()) {
						cellWidth = itemWidth;
						cellHeight = itemHeight;
					} else {
						int variableWidth = DisplayUtils.getScreenWidth() * 343 / 375;
						cellWidth = variableWidth;
						cellHeight = variableWidth * 192 / 343;
					}
				}
				params.width = cellWidth;
				params.height = cellHeight;
				photoViewHolder.photoView.setLayoutParams(params);

				// Only the very first item loses its left spacer, so the wall starts flush; with a
				// header the first photo sits at position 1 and keeps it.
				if (!hasVideoHeader() && position == 0) {
					photoViewHolder.leftMargin.setVisibility(View.GONE);
				} else {
					photoViewHolder.leftMargin.setVisibility(View.VISIBLE);
				}
				// Converts the adapter position to a url index by skipping the header; the index
				// is also stored as the view's tag for the touch listener.
				int current = hasVideoHeader() ? position - 1 : position;
				String url = displayUrls.get(current);
				int defaultResId = layoutMode == 1
						? R.drawable.placeholder_gdetail_photowall_portrait
						: R.drawable.place_holder_normal_landscape;
				photoViewHolder.photoView.setImageUri(UriUtils.toUri(url))
						.setPlaceholderResId(defaultResId)
						.setRadius(DisplayUtils.dpToPx(14))
						.loadImage();
				photoViewHolder.photoView.setTag(current);
				photoViewHolder.photoView.setOnTouchListener(touchListener);
			}
		}

		/**
		 * Consumes every touch on a photo: press darkens the image with a color filter, release
		 * opens the preview and reports the event, and cancel only clears the filter. ACTION_UP
		 * has no break, so it falls through into the ACTION_CANCEL branch to clear the filter as
		 * well.
		 */
		private View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ImageView imageView = (ImageView) v;
				int current = (int) v.getTag();
				int eventCode = event.getAction() & MotionEvent.ACTION_MASK;
				switch (eventCode) {
					case MotionEvent.ACTION_DOWN:
						if (imageView.getDrawable() != null) {
							imageView.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
							imageView.invalidate();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						previewListener.onPreviewClick(current, displayUrls, allUrls, "dsp_game_detail", 0, 0);
						StatisticsManager.getInstance().reportEvent("click_app_detail_picture_preview");
					case MotionEvent.ACTION_CANCEL:
						if (imageView.getDrawable() != null) {
							imageView.getDrawable().clearColorFilter();
							imageView.invalidate();
						}
						break;
				}
				return true;
			}
		};

		public interface PreviewListener {
			void onPreviewClick(int position, ArrayList<String> displayUrls, ArrayList<String> originUrls, String pageTag, int source, long timestamp);
		}

		public interface ItemClickListener {
			void onContainerReady(@NonNull FrameLayout videoContainer);
		}

		private static class PhotoViewHolder extends RecyclerView.ViewHolder {

			PaintView photoView;
			View leftMargin;

			public PhotoViewHolder(@NonNull View itemView) {
				super(itemView);
				photoView = (PaintView) itemView.findViewById(R.id.photo);
				leftMargin = itemView.findViewById(R.id.photo_left_margin);
			}
		}

		private static class VideoViewHolder extends RecyclerView.ViewHolder {

			ConstraintLayout itemContainer;
			PaintView coverView;
			LinearLayout playButton;
			FrameLayout videoContainer;
			TextView fileSizeText;

			public VideoViewHolder(@NonNull View itemView) {
				super(itemView);
				itemContainer = (ConstraintLayout) itemView.findViewById(R.id.cl_item_container);
				coverView = (PaintView) itemView.findViewById(R.id.pv_video_cover);
				playButton = (LinearLayout) itemView.findViewById(R.id.iv_video_play);
				videoContainer = (FrameLayout) itemView.findViewById(R.id.fl_video_container);
				fileSizeText = (TextView) itemView.findViewById(R.id.resvc_tv_file_size);
				if (DeviceUtils.hasLollipop()) {
					// From Lollipop on, the video container is clipped to a 14 dp rounded
					// rectangle, matching the radius used for the cover and photos, so the playing
					// video gets the same corners.
					videoContainer.setOutlineProvider(new ViewOutlineProvider() {
						@Override
						public void getOutline(View view, Outline outline) {
							outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(14));
						}
					});
					videoContainer.setClipToOutline(true);
				}
			}

			/**
			 * Shows the size in MiB with one decimal. Example: 5,242,880 bytes gives 5.0M.
			 * Locale.CHINA keeps the decimal point a dot whatever the device locale.
			 */
			public void bindFileSize(long fileSize) {
				double fileSizeMb = fileSize * 1.0 / 1024 / 1024;
				fileSizeText.setText(String.format(Locale.CHINA, "%.1fM", fileSizeMb));
			}
		}
	}

	/**
	 * Inline controller callbacks: any screen-mode change enters fullscreen whatever the isFull
	 * value, and a mute click permanently stops the fullscreen methods from changing the mute
	 * state.
	 */
	private class SmallVideoListener implements ResourceSmallVideoController.SmallControlListener {

		@Override
		public void onScreenModeChanged(boolean isFull) {
			enterFullscreen();
		}

		@Override
		public void onMuteClick() {
			userStoppedVideo = true;
		}

		@Override
		public void onProgress(float position) {

		}
	}

	/**
	 * Fullscreen controller callbacks: a screen-mode change always leaves fullscreen, and a mute
	 * click sets the same shared flag as the inline controller.
	 */
	private class FullVideoListener implements ResourceFullVideoController.FullControlListener {

		@Override
		public void onScreenModeChanged() {
			exitFullscreen();
		}

		@Override
		public void onMuteClick() {
			userStoppedVideo = true;
		}

		@Override
		public void onProgress(float position) {

		}
	}
}
