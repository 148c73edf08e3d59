/*
 * Shows the logged-in user's history of instantly played H5 games, or a login prompt when signed
 * out. onCreateView picks the state; when logged in it adds a count header, attaches
 * HistoryAdapter, requests the history through ResourceRequester and shows the loading page. The
 * reply arrives as an event on callback, registered in onCreate and removed in onDestroy, which
 * fills the adapter or shows the failed or empty state. Each row can launch its game, expand an
 * options panel, open the game's detail page or be deleted. Deleting removes the row locally first
 * and asks the server; the confirmation event then updates the header count.
 */
package com.welvavan.ui.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.SessionManager;
import com.welvavan.data.game.ResourceActivityParameter;
import com.welvavan.data.profile.safecenter.AccountSecurityInfo;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.module.PageGameHistoryInfo;
import com.welvavan.module.PageGameHistoryInfo.PageGameHistoryItem;
import com.welvavan.module.StatusCodes;
import com.welvavan.manager.userinfo.UserDataManager;
import com.welvavan.module.home.ResourceRequester;
import com.welvavan.ui.base.BaseLoadingFragment;
import com.welvavan.ui.game.h5.manager.H5GameManager;
import com.welvavan.utils.DrawableUtils;
import com.welvavan.widget.dialog.BindingPhoneDialog;
import com.welvavan.widget.textview.EmojiTextView;
import com.simple.colorful.ThemeSetterHost;
import com.simple.colorful.ThemeUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SecondsPlayFragment extends BaseLoadingFragment {
	private View rootView;

	private TextView tipText;
	private Button goButton;

	private ListView listView;
	private TextView historyTitle;
	private HistoryAdapter historyAdapter;
	private RelativeLayout emptyView;

	/**
	 * Builds a header whose background follows day or night mode at creation time and adds it to
	 * listView; it is called before setAdapter, which older Android versions require for
	 * addHeaderView. Returns the inner TextView; the handlers hide its parent to hide the whole
	 * header.
	 */
	private TextView createHeaderView() {
		RelativeLayout headerContainer = new RelativeLayout(this.getContext());
		headerContainer.setBackgroundColor(Color.parseColor(ThemeUtils.isDayMode() ? "#FAFAFA" : "#424242"));
		TextView headerView = new TextView(this.getContext());
		headerContainer.addView(headerView);
		headerView.setTextSize(14);
		headerView.setTextColor(ThemeUtils.getColor(getContext(), R.attr.textColorRingCategory));

		// The params are non-null and of RelativeLayout type only because addView above already
		// attached headerView to the RelativeLayout; the cast depends on that order.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.topMargin = DisplayUtils.dp2px(11);
		layoutParams.bottomMargin = DisplayUtils.dp2px(11);
		layoutParams.leftMargin = DisplayUtils.dp2px(12);

		listView.addHeaderView(headerContainer);
		return headerView;
	}

	public static SecondsPlayFragment newInstance() {
		return new SecondsPlayFragment();
	}

	private void requestHistory() {
		ResourceRequester.getInstance().requestPageGameHistory();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_seconds_play, container, false);
		listView = (ListView) rootView.findViewById(R.id.listViewData);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.noResTip);
		tipText = (TextView) rootView.findViewById(R.id.tip1);
		goButton = (Button) rootView.findViewById(R.id.btnGoRes);

		// The fragment's own progress view stays hidden; the logged-in branch uses showLoadingPage
		// instead.
		setProgressVisible(false);
		// Signed out, no adapter or header is created and no request is sent; only the prompt and
		// login button show.
		if (!SessionManager.getInstance().isLoggedIn()) {
			emptyView.setVisibility(View.VISIBLE);
			tipText.setText("登录查看游玩记录");
			goButton.setVisibility(View.VISIBLE);
		} else {
			goButton.setVisibility(View.GONE);
			tipText.setText("暂无数据");
			emptyView.setVisibility(View.GONE);

			historyAdapter = new HistoryAdapter(getActivity());

			historyTitle = createHeaderView();
			listView.setAdapter(historyAdapter);
			requestHistory();
			showLoadingPage();
		}
		// Bound in both states, although the button is visible only when signed out.
		bindGoButton();
		return rootView;
	}

	private void bindGoButton() {
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the host activity before opening login.
				getActivity().finish();
				Navigator.requireLogin(getContext());
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private final CallbackHandler callback = new CallbackHandler() {

		@EventNotifyCenter.MessageHandler(message = 12884)
		public void onH5PageGameList(boolean succ, PageGameHistoryInfo info) {
			if (succ) {
				showContentPage();
				// An empty history hides the header container and shows the empty view with the
				// no-data text set in onCreateView.
				if (info.history.size() > 0) {
					historyTitle.setText(String.format("玩过(%d)", info.history.size()));
					historyAdapter.setItems(info.history);
				} else {
					((ViewGroup) historyTitle.getParent()).setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				showFailedPage();
			}
		}

		@EventNotifyCenter.MessageHandler(message = 12885)
		public void onDeleteH5PageGameHistory(boolean succ) {
			if (succ) {
				// The count is read after the row was already removed locally, e.g. 3 items with
				// one deleted shows 2; at 0 the header hides and the empty view shows. On failure
				// the local removal stays as it is.
				historyTitle.setText(String.format("玩过(%d)", historyAdapter.getCount()));
				if (historyAdapter.getCount() == 0) {
					((ViewGroup) historyTitle.getParent()).setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	static class HistoryAdapter extends BaseAdapter {

		/**
		 * The adapter's own list; setItems copies entries into it instead of keeping the caller's
		 * list.
		 */
		private List<PageGameHistoryItem> items = new ArrayList<>();

		private Activity activity;

		// App ids whose option panel is expanded; at most one at a time.
		private HashSet<Long> selectedAppIds = new HashSet<>();

		public HistoryAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return CollectionUtils.sizeOf(items);

		}

		@Override
		public PageGameHistoryItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as id, so ids shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewGroup) {
			HistoryItemViewHolder holder = null;
			// Inflates only when no recycled view is passed; otherwise the cached children come
			// from the tag, which is why bindItem sets both the shown and hidden states of every
			// view it touches.
			if (view == null) {
				holder = new HistoryItemViewHolder();
				view = LayoutInflater.from(activity).inflate(R.layout.listitem_h5_game_task, null);
				holder.gameLayout = view.findViewById(R.id.ly_game);
				holder.avatarView = view.findViewById(R.id.avatar);
				holder.nickText = view.findViewById(R.id.nick);
				holder.categoryText = view.findViewById(R.id.tv_game_desc);
				holder.settingLayout = view.findViewById(R.id.ll_game_download_setting);
				holder.detailView = view.findViewById(R.id.ll_download_game_detail);
				holder.deleteView = view.findViewById(R.id.ll_download_game_delete);
				holder.playButton = view.findViewById(R.id.btn_seconds_play);
				holder.arrowView = view.findViewById(R.id.iv_arrow);
				view.setTag(holder);
			} else {
				holder = (HistoryItemViewHolder) view.getTag();
			}

			bindItem(holder, getItem(position), position);

			return view;
		}

		public void setItems(List<PageGameHistoryItem> items) {
			// A null or empty list keeps the current items and only redraws.
			if (CollectionUtils.isNotEmptyCollection(items)) {
				this.items.clear();
				this.items.addAll(items);
			}
			notifyDataSetChanged();
		}

		private void bindItem(HistoryItemViewHolder holder, final PageGameHistoryItem historyItem, final int position) {
			Navigator.loadAvatar(holder.avatarView, historyItem.gameInfo.applogo, Navigator.dipToPx(activity, 5));

			if (CollectionUtils.isNotEmptyString(historyItem.gameInfo.categoryname)) {
				holder.categoryText.setVisibility(View.VISIBLE);
				holder.categoryText.setText(historyItem.gameInfo.categoryname);
				// categoryColor is parsed as a color string; if parsing throws, the color is
				// derived from the category name instead.
				try {
					holder.categoryText.setTextColor(Color.parseColor(historyItem.gameInfo.categoryColor));
				} catch (Exception e) {
					holder.categoryText.setTextColor(DrawableUtils.getGameTypeColor(historyItem.gameInfo.categoryname, activity));
				}
				holder.categoryText.setText(historyItem.gameInfo.categoryname);
			} else {
				holder.categoryText.setVisibility(View.GONE);
			}

			holder.nickText.setEmojiTextScaled(historyItem.gameInfo.getAppTitle());

			holder.playButton.setText(R.string.second_play);
			holder.playButton.setTextColor(Color.parseColor("#FFFB9644"));
			holder.playButton.setBackground(
					DrawableUtils.createStrokeDrawable(Color.parseColor("#FFFB9644"), DisplayUtils.dipToPx(activity, 1), DisplayUtils.dipToPx(activity, 14)));
			holder.playButton.setPadding(DisplayUtils.dipToPx(activity, 8), 0, DisplayUtils.dipToPx(activity, 10), 0);
			holder.playButton.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_h5_game_second_play), null);
			// Launching needs account security info and a bound phone: with no info the tap does
			// nothing, and without a bound phone the binding dialog opens instead of the game.
			holder.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AccountSecurityInfo accountSecurityInfo = UserDataManager.getInstance().getAccountSecurityInfo();
					if (accountSecurityInfo == null) {
						return;
					} else if (!accountSecurityInfo.hasBindPhone()) {
						BindingPhoneDialog.create(activity).show();
						return;
					}
					H5GameManager.getInstance().launchGame(activity, historyItem.gameInfo);
				}
			});

			// Expanded state is keyed by appid rather than position, so it follows the game when
			// rows shift.
			if (selectedAppIds.contains(historyItem.gameInfo.appid)) {
				holder.arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_close));
				holder.settingLayout.setVisibility(View.VISIBLE);
			} else {
				holder.arrowView.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_home_downcenter_option_open));
				holder.settingLayout.setVisibility(View.GONE);
			}
			holder.detailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.openResourceActivity(activity, ResourceActivityParameter.ResourceActivityParameterBuilder.create()
							.setGameId(historyItem.gameInfo.appid)
							.setDownloadStatisticPage("page_download_center")
							.setDownloadStatisticPagepath("秒玩")
							.build());
				}
			});
			// Removes by the position captured at bind time, redraws, then sends the server delete
			// with the item's id; the header count changes only when the delete event comes back.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageGameHistoryItem item = items.remove(position);
					notifyDataSetChanged();
					ResourceRequester.getInstance().deletePageGameHistory(item.id);
				}
			});

			// Tapping an expanded row collapses it; tapping another row collapses any open one and
			// expands this one, so the set never holds more than one id.
			holder.gameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (selectedAppIds.contains(historyItem.gameInfo.appid)) {
						selectedAppIds.clear();
					} else {
						selectedAppIds.clear();
						selectedAppIds.add(historyItem.gameInfo.appid);
					}
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Caches each row's child views so recycled rows skip findViewById.
		 */
		private static class HistoryItemViewHolder {
			public View gameLayout;
			public PaintView avatarView;
			public EmojiTextView nickText;
			public TextView categoryText;
			public LinearLayout settingLayout;
			public View detailView;
			public View deleteView;
			public Button playButton;
			public ImageView arrowView;
		}
	}

	@Override
	protected void onThemeApplied(int themeId) {
		super.onThemeApplied(themeId);
		// Redraws rows so colors set in bindItem pick up the new theme.
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void configureTheme(com.simple.colorful.ThemeSwitcher.Builder themeBuilder) {
		super.configureTheme(themeBuilder);
		// Reads rootView, so this expects onCreateView to have run.
		themeBuilder.textColor((TextView) rootView.findViewById(R.id.tip1), R.attr.textColorTertiaryNew)
				.compoundDrawable(R.id.tip1, R.attr.backgroundDownloadGameEmpty, 0);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before onCreateView sends the history request, so the reply cannot arrive
		// unheard.
		EventNotifyCenter.add(StatusCodes.class, callback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventNotifyCenter.remove(callback);
	}

}
