/*
 * Shows a game's exchangeable gifts in a pull-to-refresh list, two gifts per row, and opens a
 * gift's detail on tap. onCreate registers a message handler and requests the first page.
 * ProfileManager's reply arrives as message 1132. A reply for start 0 replaces the cached list,
 * while a later page is appended to it, and the merged gift list and user credits are then pushed
 * into the adapter. Pull-to-refresh and retry reload from 0. LoadMoreHelper, attached as the
 * scroll listener, asks for the next page at the server-returned start offset while more is
 * positive.
 */
package com.welvavan.ui.profile.giftconversion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.GameGIftConversionList;
import com.welvavan.data.profile.giftconversion.GameGiftInfo;
import com.welvavan.data.profile.giftconversion.UserCredits;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.framework.base.utils.UriUtils;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.utils.LoadMoreHelper;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class GameGiftConversionListActivity extends HTBaseLoadingActivity {
	/**
	 * The title extra becomes the back button's text; the id extra selects whose gifts are
	 * requested.
	 */
	public static final String EXTRA_TITLE_NAME = "GAME_GIFT_TITLE_NAME";

	public static final String EXTRA_GAME_ID = "GAME_GIFT_ID";

	/**
	 * Counts gifts, not rows, so a full page fills 10 two-gift rows.
	 */
	private static final int PAGE_SIZE = 20;

	private String titleName;

	private int gameId;

	private PullToRefreshListView listView;

	private GameGiftAdapter adapter;

	/**
	 * Holds every page loaded since the last start-0 reply; it stays null until the first
	 * successful reply, which the load-more callbacks test for.
	 */
	private GameGIftConversionList conversionList;

	private LoadMoreHelper loadMoreHelper;

	@SuppressLint("HandlerLeak")
	private final CallbackHandler callbackHandler = new CallbackHandler() {

		// Runs for every reply, success or not, so the pull indicator always stops. A later page
		// (start not 0) copies the new paging cursor, more flag and user credits into the cached
		// list and appends its gifts; this relies on conversionList already being set, which holds
		// because load-more only fires after hasMore found it non-null.
		@EventNotifyCenter.MessageHandler(message = 1132)
		public void onGameGiftConversionList(boolean isSucc, int start, GameGIftConversionList l) {
			listView.onRefreshComplete();
			if (isSucc && l != null) {
				showContent();
				if (start != 0) {
					conversionList.start = l.start;
					conversionList.more = l.more;
					conversionList.user = l.user;
					conversionList.gameGiftInfoList.addAll(l.gameGiftInfoList);
				} else {
					conversionList = l;
				}
				// An empty page returns before setData, so the adapter keeps its current rows;
				// only an empty first page switches to the empty view.
				if (CollectionUtils.sizeOf(l.gameGiftInfoList) == 0) {
					if (start == 0) {
						showEmpty();
					}
					return;
				}
				adapter.setData(conversionList.gameGiftInfoList, conversionList.user);
			} else {
				// With a loading state of 0 a failure shows the empty view; otherwise the rows
				// already shown stay and a toast gives the server message, or the network string
				// when no result object came back.
				if (getLoadingState() == 0) {
					showEmpty();
				} else {
					Navigator.showToastMessage(GameGiftConversionListActivity.this,
							l != null ? l.msg : getString(R.string.str_network_not_capable));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_gift_conversion_list);
		// Registered before init so the reply to the first-page request sent at its end can be
		// delivered; onDestroy removes it.
		EventNotifyCenter.add(StatusCodes.class, callbackHandler);
		init();
	}

	/**
	 * The list view must be found before the adapter and listeners are attached to it, and
	 * hideLoadingState runs before the first request is sent.
	 */
	private void init() {
		readIntentExtras();
		setupTitle();
		findListView();
		setupAdapter();

		setupListeners();
		hideLoadingState();
		loadGifts(0);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		titleName = intent.getStringExtra(EXTRA_TITLE_NAME);
		// A missing extra leaves gameId at 0, which is still sent as the request's game id.
		gameId = intent.getIntExtra(EXTRA_GAME_ID, 0);
	}

	private void setupTitle() {
		msgLayout.setVisibility(View.GONE);
		dmLayout.setVisibility(View.GONE);
		backButton.setText(titleName);
	}

	private void findListView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	private void setupAdapter() {
		int horizontalPadding = DisplayUtils.dipToPx(this, 9);
		int verticalPadding = DisplayUtils.dipToPx(this, 12);
		// The 9 dp side padding on each edge is the 18 dp that bindItem subtracts from the screen
		// width before halving it per gift cell.
		listView.getRefreshableView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		adapter = new GameGiftAdapter(this);
		listView.setAdapter(adapter);
		listView.getRefreshableView().setSelector(R.color.transparent);
	}

	private void setupListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadGifts(0);
			}
		});
		loadMoreHelper = new LoadMoreHelper(listView.getRefreshableView());
		loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// hasMore gates this call, so conversionList is normally set here; the null
				// fallback restarts from the first page.
				int start = conversionList == null ? 0 : conversionList.start;
				loadGifts(start);
			}

			@Override
			public boolean hasMore() {
				// Before any successful reply there is no paging state, so the helper is reset and
				// no further page is requested.
				if (conversionList == null) {
					loadMoreHelper.reset();
					return false;
				} else {
					return conversionList.more > 0;
				}
			}
		});
		listView.setOnScrollListener(loadMoreHelper);
	}

	private void loadGifts(int start) {
		ProfileManager.getInstance().requestGameGiftConversionList(gameId, start, PAGE_SIZE);
	}

	@Override
	protected View getLoadingHeaderView() {
		TextView emptyView = new TextView(this);
		emptyView.setText("暂时没有礼包哦～");
		emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_empty_view, 0, 0);
		emptyView.setCompoundDrawablePadding(DisplayUtils.dipToPx(this, 16));
		return emptyView;
	}

	@Override
	protected void onRetry() {
		super.onRetry();
		loadGifts(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(callbackHandler);
	}

	/**
	 * Lays out its items in pairs, one row per pair, and keeps its own copy of the gift list plus
	 * the user credits passed to the detail screen.
	 */
	private static class GameGiftAdapter extends BaseAdapter {

		private UserCredits userCredits;
		private final List<GameGiftInfo> items = new ArrayList<>();
		private final Context context;

		public GameGiftAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameGiftInfo leftGift = getItem(position);
			// Row p shows items 2p and 2p+1; with 5 gifts, row 2 takes item 4 on the left, and
			// index 5 is out of range, so its right half is hidden.
			int index2 = position * 2 + 1;
			GameGiftInfo rightGift = index2 < items.size() ? items.get(index2) : null;
			ViewHolder holder;
			if (convertView == null) {
				// Each row view holds two gift cells; their child views are looked up once and
				// cached in the tag so recycled rows skip findViewById.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_assign_game_gift, parent, false);
				holder = new ViewHolder();

				ViewHolder.ItemHolder leftHolder = new ViewHolder.ItemHolder();
				leftHolder.image = (PaintView) convertView.findViewById(R.id.img_gift);
				leftHolder.title = (TextView) convertView.findViewById(R.id.title);
				leftHolder.credits = (TextView) convertView.findViewById(R.id.credits);
				leftHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_container);
				leftHolder.exchangeTag = (ImageView) convertView.findViewById(R.id.iv_exchange_tag);
				holder.left = leftHolder;

				ViewHolder.ItemHolder rightHolder = new ViewHolder.ItemHolder();
				rightHolder.image = (PaintView) convertView.findViewById(R.id.img_gift2);
				rightHolder.title = (TextView) convertView.findViewById(R.id.title2);
				rightHolder.credits = (TextView) convertView.findViewById(R.id.credits2);
				rightHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_container2);
				rightHolder.exchangeTag = (ImageView) convertView.findViewById(R.id.iv_exchange_tag2);
				holder.right = rightHolder;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindRow(holder, leftGift, rightGift, position);
			return convertView;
		}

		private void bindRow(ViewHolder holder, GameGiftInfo leftGift, GameGiftInfo rightGift,
			int position) {
			bindItem(holder.left, leftGift);
			bindItem(holder.right, rightGift);
		}

		private void bindItem(ViewHolder.ItemHolder holder, final GameGiftInfo info) {
			if (info == null) {
				holder.container.setVisibility(View.GONE);
				return;
			}
			holder.container.setVisibility(View.VISIBLE);
			// Example: if dipToPx scales by 3 on a 1080 px wide screen, 18 dp is 54 px, so each
			// cell is (1080 - 54) / 2 = 513 px wide and 513 / 1.77 truncates to 289 px tall.
			int width = (DisplayUtils.getScreenWidth(context) - DisplayUtils.dipToPx(context, 18)) / 2;
			ViewGroup.LayoutParams layoutParams = holder.image.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = (int) (width / 1.77);

			int borderSize = DisplayUtils.dipToPx(context, 3);
			// Only the top corners are rounded; the placeholder follows the day or night theme.
			holder.image.setImageUri(UriUtils.toUri(info.giftLogo))
					.setTopLeftRadius(borderSize)
					.setTopRightRadius(borderSize)
					.setPlaceholderResId(ThemeUtils.isDayMode()
							? R.drawable.place_holder_normal
							: R.drawable.place_holder_night_normal)
					.loadImage();
			holder.title.setText(info.giftName);
			holder.credits.setText(String.format("%s葫芦", info.credits));
			// Any nonzero isCash shows the tag.
			holder.exchangeTag.setVisibility(info.isCash != 0 ? View.VISIBLE : View.GONE);
			holder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// userCredits is read when the tap happens, so it reflects the latest setData
					// call rather than the one at bind time.
					Navigator.openConversionGiftDetail(context, userCredits, info);
				}
			});
		}

		/**
		 * Copies the given list, so later appends to the activity's cached list appear only after
		 * the next call.
		 */
		public void setData(List<GameGiftInfo> data, UserCredits user) {
			items.clear();
			items.addAll(data);
			userCredits = user;
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Each row shows two gifts; this returns the left one.
		@Override
		public GameGiftInfo getItem(int position) {
			return items.get(position * 2);
		}

		@Override
		public int getCount() {
			// Rounds up so an odd trailing gift still gets its own row: 5 gifts give 3 rows, 4
			// give 2.
			return (items.size() + 1) / 2;
		}

		private static class ViewHolder {
			ItemHolder left;
			ItemHolder right;

			private static class ItemHolder {
				PaintView image;
				TextView title;
				TextView credits;
				ImageView exchangeTag;
				LinearLayout container;
			}
		}
	}

}
