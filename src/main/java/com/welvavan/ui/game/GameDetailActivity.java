/*
 * Shows one game's detail screen: a header with logo, title, size and up to five tags, above a
 * three-page pager holding the detail, comment and similar-game views. onCreate reads the app ID
 * from the intent, builds the pager in initTabs, then loadData sends the detail request and, when
 * logged in, the favorite-state check. Every request reports back to onStart, onFailure and
 * onSuccess here, which tell them apart by request type: 0 for detail, 1 for favorite toggle, 2
 * for favorite check. The detail result fills the header and all three pages. A receiver
 * registered in onCreate and removed in onDestroy tracks unzip progress for this game's download
 * task.
 */
package com.welvavan.ui.game;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.StatisticsApp;
import com.welvavan.UIHelper;
import com.welvavan.bbs.R;
import com.welvavan.data.Session;
import com.welvavan.data.game.GameDetailItem;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.game.CheckFavoriteGameRequest;
import com.welvavan.http.game.FavoriteGameRequest;
import com.welvavan.http.game.GameDetailRequest;
import com.welvavan.service.MessageNotification;
import com.welvavan.service.PushMessageClient;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.utils.UtilsError;
import com.welvavan.utils.UtilsScreen;
import com.welvavan.widget.Constants;
import com.welvavan.widget.NetImageView;
import com.welvavan.widget.downloadmanager.OperationSession;
import com.welvavan.widget.downloadmanager.XMDownloadManager;
import com.welvavan.widget.listview.ScrollViewExtend;
import com.welvavan.widget.pager.ScrollEnabledViewPager;
import com.welvavan.widget.textview.EmojiTextView;
import com.welvavan.widget.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class GameDetailActivity extends HTBaseActivity implements OnResponseListener, View.OnClickListener,
		GameDetailLayout.ClickFavorButton {
	// 游戏详情正文
	private GameDetailLayout detailLayout = null;
	// 评论
	private CommentLayout commentLayout = null;
	// 推荐
	private GameSimilarLayout similarLayout = null;

	private ScrollViewExtend scollDetail;
	private View header;
	private ScrollEnabledViewPager vp;
	private PagerSlidingTabStrip tabs;
	private ArrayList<View> viewList;

	/**
	 * The three requests are created once and reused; their listener and app ID are set in
	 * loadData, so execute must not be called before that.
	 */
	private GameDetailRequest gameDetailRequest = new GameDetailRequest();
	private CheckFavoriteGameRequest checkFavoriteGameRequest = new CheckFavoriteGameRequest();
	private FavoriteGameRequest favoriteGameRequest = new FavoriteGameRequest();

	/**
	 * Stays 0 when the intent has no "id" extra, which stops loadData from sending the detail
	 * request.
	 */
	private long appID;
	private boolean fromNotication = false;
	private String appTitle;
	/**
	 * Null until the detail request succeeds; UnzipReciver ignores every broadcast until then.
	 */
	private GameDetailItem gameDetail = null;
	/**
	 * Changes only after the server confirms a check or toggle, never when the user taps.
	 */
	private boolean favorite = false;
	private ImageButton imgSearch;

	private BroadcastReceiver mUnzipReciver;
	ImageView arrow;// 箭头
	/**
	 * True means the tag detail panel is hidden and the down arrow is shown.
	 */
	private boolean arrowDown = true;// 箭头的方向
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_detail);
		this.appID = this.getIntent().getLongExtra("id", 0);
		this.appTitle = this.getIntent().getStringExtra("title");
		fromNotication = getIntent().getBooleanExtra("FROM_NOTIFICATION", false);
		initBar(appTitle);
		// initTabs must run before loadData, because loadData calls
		// detailLayout.setClickFavorButton and detailLayout is only created in initTabs; swapping
		// them throws a NullPointerException.
		initTabs();
		loadData();
		super.updateDmBadge();
		// A non-zero push model means the screen was opened from a push, so the notification for
		// this app ID is cleared and the click is reported.
		int  model = getIntent().getIntExtra("PUSH_MODEL", 0);
		if(model != 0){
			MessageNotification.shareInstance().clearNotify(appID);
			StatisticsApp.This().SendClickPush(model, Constants.PushMsgType.GAME.Value());
		}
		mUnzipReciver = new UnzipReciver();
		PushMessageClient.registerUnzipReceiver(mUnzipReciver);
	};

	@Override
	public void onDestroy() {// 取消注册
		super.onDestroy();

		// Unregisters once and nulls the field, so a repeated onDestroy does not unregister twice.
		if (mUnzipReciver != null) {
			PushMessageClient.unregisterReceiver2(mUnzipReciver);
			mUnzipReciver = null;
		}
	}

	private void initBar(String title) {
		this.setBackTitle("详情");
		imgSearch = (ImageButton) findViewById(R.id.sys_header_flright_img);
		imgSearch.setImageResource(R.drawable.btn_main_search_selector);
		// Hidden until setData finds a usable share URL.
		imgSearch.setVisibility(View.GONE);
		imgSearch.setOnClickListener(this);
	}

	private void loadData() {
		this.gameDetailRequest.setApp_id(this.appID);
		this.gameDetailRequest.setOnResponseListener(this);
		// An ID of 0 sends nothing and only reports the error; the favorite requests below are
		// still configured with that ID.
		if (this.appID != 0) {
			gameDetailRequest.execute();
		} else {
			StatisticsApp.This().SendErrAppZero();
			UIHelper.ToastErrorMessage(this, "错误的请求");
		}

		// Type 1 is configured here but sent only from favorite(), when the user taps the button.
		this.favoriteGameRequest.setRequestType(1);
		this.favoriteGameRequest.setApp_id(this.appID);
		this.favoriteGameRequest.setOnResponseListener(this);

		this.checkFavoriteGameRequest.setRequestType(2);
		this.checkFavoriteGameRequest.setApp_id(this.appID);
		this.checkFavoriteGameRequest.setOnResponseListener(this);
		// When logged out the check is skipped, so favorite stays false and the button shows the
		// not-favorite state.
		if (Session.sharedSession().isLogin() == true) {
			this.checkFavoriteGameRequest.execute();
		}

		this.detailLayout.setClickFavorButton(this);
	}

	private void initTabs() {
		this.vp = (ScrollEnabledViewPager) findViewById(R.id.vpListView);
		this.tabs = (PagerSlidingTabStrip) this.findViewById(R.id.crackDetailTabs);
		this.tabs.setTextColorResource(R.color.text_color);
		this.tabs.setTextSize(UtilsScreen.dipToPx(this, 15));
		this.tabs.setIndicatorColor(getResources().getColor(R.color.text_color_green));
		this.tabs.setIndicatorTextColor(true);
		this.tabs.setDividerColor(getResources().getColor(R.color.background_normal));
		this.tabs.setShouldExpand(true);
		this.viewList = new ArrayList<View>();

		// Page order in viewList must match the adapter's TITLES: detail, comment, similar.
		this.detailLayout = new GameDetailLayout(this);
		this.commentLayout = new CommentLayout(this, this, appID, this.appTitle);
		this.similarLayout = new GameSimilarLayout(this);
		this.scollDetail = (ScrollViewExtend) findViewById(R.id.scollDetail);
		// All three pages get the same outer scroll view and header.
		this.detailLayout.setParentView(this.scollDetail);
		this.commentLayout.setParentView(this.scollDetail);
		this.similarLayout.setParentView(this.scollDetail);
		this.scollDetail.setFactor(32);
		this.header = findViewById(R.id.detailHeader);
		this.detailLayout.setParentHeader(this.header);
		this.commentLayout.setParentHeader(this.header);
		this.similarLayout.setParentHeader(this.header);

		this.viewList.add(this.detailLayout);
		this.viewList.add(this.commentLayout);
		this.viewList.add(this.similarLayout);

		this.vp.setAdapter(new ViewPagerAdapter(this.viewList));
		this.tabs.setViewPager(this.vp);
		this.vp.setCurrentItem(0);
		this.vp.setNotScrollId(R.id.recommend_app_pager);
	}

	@Override
	public void onStart(BaseResponse response) {
		this.setLoadingVisible(true);
	}

	/**
	 * Only types 0 and 1 show a message; a failed favorite check (type 2) fails silently. For type
	 * 1, isFavorite holds the state that was requested, so true means an add failed.
	 */
	@Override
	public void onFailure(BaseResponse response) {
		this.setLoadingVisible(false);
		switch (response.getRequestType()) {
			case 0:
				UIHelper.ToastErrorMessage(this, "访问错误\n网络问题");
				break;
			case 1:
				if (this.favoriteGameRequest.isFavorite() == true) {
					UIHelper.ToastErrorMessage(this, "收藏失败\n网络问题");
				} else {
					UIHelper.ToastErrorMessage(this, "取消收藏失败\n网络问题");
				}
				break;
		}
	}

	@Override
	public void onSuccess(BaseResponse response) {
		this.setLoadingVisible(false);
		// Status 1 is success; any other status shows the server's error code and message,
		// whatever the request type.
		if (response.getStatus() == 1) {
			if (response.getRequestType() == 0) {
				this.gameDetail = (GameDetailItem) response.getData();
				this.setData(this.gameDetail);
				this.detailLayout.setData(this.gameDetail);
				// The server title replaces the intent title and is passed on to the comment page.
				this.appTitle = gameDetail.getAppTitle();
				this.commentLayout.setTitle(appTitle);
				this.similarLayout.loadData(this.gameDetail.getSimilarList());
				this.detailLayout.setAppInfos(this.gameDetail.getSimilarList());
			} else if (response.getRequestType() == 1) {
				if (this.favoriteGameRequest.isFavorite()) {
					UIHelper.ToastGoodMessage(this, "收藏成功");
				} else {
					UIHelper.ToastGoodMessage(this, "取消收藏成功");
				}
				// Copies the requested state only now. Example: favorite true, tap sends
				// setFavorite(false), success shows the cancel message and sets favorite to false.
				this.favorite = this.favoriteGameRequest.isFavorite();
				this.favoriteUI();
			} else if (response.getRequestType() == 2) {
				this.favorite = this.checkFavoriteGameRequest.isFavorite();
				this.favoriteUI();
			}
		} else {
			UIHelper.ToastErrorMessage(this, UtilsError.getErrorString(response.getError_code(),
					response.getError_msg()));
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.sys_header_flright_img) {
			UIHelper.startResourceSearch(GameDetailActivity.this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result refreshes the comment list, whatever the request code.
		if (resultCode == Activity.RESULT_OK) {
			if (commentLayout != null) {
				commentLayout.flushList();
			}
		}
	}

	/**
	 * Fills the header views from the detail result; it runs on each successful detail response.
	 */
	private void setData(GameDetailItem data) {
		NetImageView avatar = (NetImageView) findViewById(R.id.avatar);
		avatar.setDefaultRes(R.drawable.discover_pic);
		avatar.load160X160Image(data.getAppLogo());

		EmojiTextView nick = (EmojiTextView) findViewById(R.id.nick);
		nick.setText(data.getAppTitle());
		TextView size = (TextView) findViewById(R.id.size);
		size.setText(data.getAppSize() + "MB");
		arrow = (ImageView) findViewById(R.id.img_downarrow);
		final LinearLayout tag_detail = (LinearLayout) findViewById(R.id.tag_detail);
		// There are five fixed slots, indexes 0 to 4. Each tag goes into both its summary view and
		// its detail view, and tags past index 4 are dropped. The arrow listener is attached only
		// when at least one tag exists.
		if (null != data.getTagList() && !data.getTagList().isEmpty()) {
			this.findViewById(R.id.tags).setVisibility(View.VISIBLE);
			for (int i = 0; i < data.getTagList().size(); i++) {
				if (i == 0) {
					TextView tv = (TextView) findViewById(R.id.tv_0);
					tv.setVisibility(View.VISIBLE);
					tv.setText(data.getTagList().get(i));

					TextView detail = (TextView) findViewById(R.id.detail_0);
					detail.setVisibility(View.VISIBLE);
					detail.setText(data.getTagList().get(i));
				} else if (1 == i) {
					TextView tv = (TextView) findViewById(R.id.tv_1st);
					tv.setVisibility(View.VISIBLE);
					tv.setText(data.getTagList().get(i));

					TextView detail = (TextView) findViewById(R.id.detail_1st);
					detail.setVisibility(View.VISIBLE);
					detail.setText(data.getTagList().get(i));
				} else if (2 == i) {
					TextView tv = (TextView) findViewById(R.id.tv_2nd);
					tv.setVisibility(View.VISIBLE);
					tv.setText(data.getTagList().get(i));

					TextView detail = (TextView) findViewById(R.id.detail_2nd);
					detail.setVisibility(View.VISIBLE);
					detail.setText(data.getTagList().get(i));
				} else if (3 == i) {
					TextView tv = (TextView) findViewById(R.id.tv_3rd);
					tv.setVisibility(View.VISIBLE);
					tv.setText(data.getTagList().get(i));

					TextView detail = (TextView) findViewById(R.id.detail_3rd);
					detail.setVisibility(View.VISIBLE);
					detail.setText(data.getTagList().get(i));
				} else if (4 == i) {
					TextView tv = (TextView) findViewById(R.id.tv_4th);
					tv.setVisibility(View.VISIBLE);
					tv.setText(data.getTagList().get(i));

					TextView detail = (TextView) findViewById(R.id.detail_4th);
					detail.setVisibility(View.VISIBLE);
					detail.setText(data.getTagList().get(i));
				}
			}
			FrameLayout fly_downarrow = (FrameLayout) findViewById(R.id.fly_downarrow);
			fly_downarrow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap flips the state: down hides the detail panel, up shows it.
					arrowDown = !arrowDown;
					if (arrowDown) {
						arrow.setImageResource(R.drawable.ic_arrow_down);
						tag_detail.setVisibility(View.GONE);
					} else {
						arrow.setImageResource(R.drawable.ic_arrow_up);
						tag_detail.setVisibility(View.VISIBLE);
					}
				}
			});
		}
		// show the search button when a share link is present
		if (null != data.getShareUrl() && data.getShareUrl().length() > 7) {
			imgSearch.setVisibility(View.VISIBLE);
		}
	}

	private void favoriteUI() {
		if (this.detailLayout != null) {
			this.detailLayout.favoriteUI(favorite);
		}
	}

	/**
	 * Logged-out users are sent to login and no request is made. Otherwise the request asks for
	 * the opposite of the current state, and onSuccess updates the flag.
	 */
	private void favorite() {
		if (Session.sharedSession().isLogin() != true) {
			UIHelper.startLogin(this);
		} else {
			if (favorite == true) {
				// 现在是收藏
				this.setProgressText("正在取消收藏");
			} else {
				// 现在是未收藏
				this.setProgressText("正在收藏");
			}
			this.favoriteGameRequest.setFavorite(!favorite);
			this.favoriteGameRequest.execute();
		}
	}

	@Override
	public void onClickFavor() {
		this.favorite();
	}

	/**
	 * Serves a fixed list of pre-built pages; views are removed and re-added, never recreated.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		public List<View> mListViews;
		private final String[] TITLES = { "详情", "评价", "推荐" };

		public ViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Returns the view itself as the page key, so isViewFromObject can compare by identity.
		 */
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// TITLES has three entries while getCount uses the list size, so a page added to
			// viewList needs a title here too.
			return TITLES[position];
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The default back handling runs first. When the screen was opened from a notification,
		// back also starts the main activity, so the user does not leave the app.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromNotication) {
				UIHelper.startMainActivity(GameDetailActivity.this);
			}
		}
		return handled;
	}

	/**
	 * Matches unzip broadcasts to this game's download task and copies their progress and status
	 * into it.
	 */
	private class UnzipReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String taskId = intent.getStringExtra("taskid");
			String proc = intent.getStringExtra("proc");
			// A missing status reads as 0 and is treated as a failure.
			int status = intent.getIntExtra("status", 0);
			
			if (taskId != null && gameDetail != null) {
				String appId = String.valueOf(gameDetail.getAppID());
				// The task ID is "hpk" plus the app ID, so app 123 matches only "hpk123"; the
				// download session itself is looked up by the bare ID.
				String id = "hpk" + appId;
				if (id.equals(taskId)) {
					OperationSession task = XMDownloadManager.getInstance().getOperationSession(appId);
					if (task != null) {
						task.setRadio(proc);
						// -1 means unzipping, 0 means failure (with a toast of the task's reason
						// text), 1 means success; any other value only updates progress.
						switch (status) {
							case -1:
								task.setStatusByInstaller(OperationSession.OperationStatus.Unzipping);
								break;
							case 0:
								task.setStatusByInstaller(OperationSession.OperationStatus.UnzippFail);
								UIHelper.ToastMessage(getApplicationContext(), XMDownloadManager.reason_string.get(task
										.getReason()));
								break;
							case 1:
								task.setStatusByInstaller(OperationSession.OperationStatus.Success);
								break;
						}
					}
				}
			}
		}
	}
}
