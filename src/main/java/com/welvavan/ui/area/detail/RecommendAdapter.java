/*
 * Feeds a list with two kinds of rows: leading rows that each show up to three square header
 * images, followed by one row per recommended article. setItems stores the raw header and article
 * lists, and buildLineData regroups them into LineData rows. getCount, getItemViewType and getView
 * all read that row list, so it has to be rebuilt before notifyDataSetChanged. A tap on a header
 * image goes through a touch listener that tints the image and then dispatches on the header's
 * openType, sometimes after a prompt dialog; a tap on an article opens its URL.
 */
package com.welvavan.ui.area.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.HTApplication;
import com.welvavan.bbs.AppResources.color;
import com.welvavan.bbs.AppResources.dimen;
import com.welvavan.bbs.AppResources.id;
import com.welvavan.bbs.AppResources.layout;
import com.welvavan.bbs.AppResources.string;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.DisplayUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.area.detail.GameRecommendInfo;
import com.welvavan.module.area.detail.GameRecommendInfo.GamePackInfo;
import com.welvavan.module.area.detail.GameRecommendInfo.GameRecommendHeadInfo;
import com.welvavan.module.area.detail.GameRecommendInfo.GameRecommendItemInfo;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.home.ArtReadRecord;
import com.simple.colorful.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	/**
	 * Raw inputs kept across appends; the two derived lists below are rebuilt from them on every
	 * setItems call.
	 */
	private List<GameRecommendItemInfo> contentItems = new ArrayList<GameRecommendItemInfo>();
	private List<GameRecommendHeadInfo> headItems = new ArrayList<GameRecommendHeadInfo>();
	/**
	 * Headers grouped by three; bindHeadRow compares against its last element to decide whether to
	 * show the divider.
	 */
	private List<TripleHeadInfo> tripleHeadList = new ArrayList<RecommendAdapter.TripleHeadInfo>();
	/**
	 * Flat row list backing the adapter: all head rows first, then one row per content item in
	 * input order.
	 */
	private List<LineData> lineDataList = new ArrayList<RecommendAdapter.LineData>();
	/**
	 * Side length in pixels of each square header image, computed once in the constructor and not
	 * updated if the screen width changes later.
	 */
	private int headImageSize = 0;

	private Context context;

	@Override
	public Object getItem(int arg0) {
		return getLineData(arg0);
	}

	public RecommendAdapter(Context context) {
		this.context = context;
		// Three images share the screen width with four paddings around and between them; e.g. a
		// 1080 px screen with 30 px padding gives (1080 - 120) / 3 = 320 px.
		headImageSize = (DisplayUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(dimen.item_game_head_padding) * 4) / 3;
	}

	/**
	 * With isClear false the new items are appended to the old ones, so old and new headers are
	 * regrouped together into rows; with isClear true everything is replaced. Neither list may be
	 * null, since addAll is called on both.
	 */
	public void setItems(List<GameRecommendItemInfo> items, List<GameRecommendHeadInfo> head, boolean isClear) {
		if (isClear) {
			this.contentItems.clear();
			this.headItems.clear();
			this.tripleHeadList.clear();
			this.lineDataList.clear();
		}
		this.contentItems.addAll(items);
		this.headItems.addAll(head);
		buildLineData();
		this.notifyDataSetChanged();
	}

	/**
	 * Regroups headers in threes: with seven headers the rows are [0,1,2], [3,4,5] and [6, null,
	 * null]. The loop's own increment runs only after the third slot is filled, and the break ends
	 * the loop once the input runs out, leaving the last row partial.
	 */
	private void buildLineData() {
		// rows are rebuilt from all head and content items
		tripleHeadList.clear();
		lineDataList.clear();
		for (int index = 0; index < headItems.size(); index++) {
			TripleHeadInfo tripleHeadInfo = new TripleHeadInfo();
			tripleHeadList.add(tripleHeadInfo);
			// 绑定第一个头部数据
			tripleHeadInfo.headInfo1 = headItems.get(index);

			// 绑定第二个头部数据
			index++;
			if (index >= headItems.size()) {
				break;
			}
			tripleHeadInfo.headInfo2 = headItems.get(index);

			// 绑定第三个头部数据
			index++;
			if (index >= headItems.size()) {
				break;
			}
			tripleHeadInfo.headInfo3 = headItems.get(index);
		}

		// Head rows are added before content rows, so every position below tripleHeadList.size()
		// is a head row.
		for (int i = 0; i < tripleHeadList.size(); i++) {
			LineData lineData = new LineData();
			lineData.data = tripleHeadList.get(i);
			lineData.itemType = ItemType.HEAD;
			lineDataList.add(lineData);
		}

		for (int i = 0; i < contentItems.size(); i++) {
			LineData lineData = new LineData();
			lineData.data = contentItems.get(i);
			lineData.itemType = ItemType.CONTENT;
			lineDataList.add(lineData);
		}

	}

	@Override
	public int getCount() {
		return lineDataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		LineData data = getLineData(position);
		// The view type is the enum ordinal, so HEAD is 0 and CONTENT is 1, both below
		// getViewTypeCount.
		return data.itemType.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		// Always reports every view type, since the ListView reads this count only once.
		return ItemType.values().length;
	}

	public LineData getLineData(int index) {
		return lineDataList.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		// The id is just the row position.
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LineData item = getLineData(position);
		// A recycled view whose holder type does not match the row's data is dropped, so that a
		// view with the right layout is inflated below.
		if (view != null) {
			if (view.getTag() instanceof HeadViewHolder && item.data instanceof GameRecommendItemInfo) {
				view = null;
			}
		}

		if (view != null) {
			if (view.getTag() instanceof ContentViewHolder && item.data instanceof TripleHeadInfo) {
				view = null;
			}
		}

		if (view == null) {
			if (item.itemType == ItemType.HEAD) {
				view = LayoutInflater.from(context).inflate(layout.item_game_recommend_head, parent, false);
				HeadViewHolder holder = new HeadViewHolder();
				holder.image1 = (PaintView) view.findViewById(id.image1);
				holder.image2 = (PaintView) view.findViewById(id.image2);
				holder.image3 = (PaintView) view.findViewById(id.image3);
				holder.divider = view.findViewById(id.divider);
				// Header images are made square before the row is laid out, so all three use the
				// width computed in the constructor.
				setImageSize(holder.image1, headImageSize);
				setImageSize(holder.image2, headImageSize);
				setImageSize(holder.image3, headImageSize);
				view.setTag(holder);
				TripleHeadInfo info = (TripleHeadInfo) item.data;
				bindHeadRow(holder, info);
			} else if (item.itemType == ItemType.CONTENT) {
				view = LayoutInflater.from(context).inflate(layout.item_game_recommend, parent, false);
				ContentViewHolder holder = new ContentViewHolder();
				holder.name = (TextView) view.findViewById(id.name);
				holder.time = (TextView) view.findViewById(id.time);
				holder.title = (TextView) view.findViewById(id.title);
				holder.image = (PaintView) view.findViewById(id.image);
				holder.container = view.findViewById(id.container);
				holder.play = view.findViewById(id.play);
				view.setTag(holder);
				GameRecommendItemInfo info = (GameRecommendItemInfo) item.data;
				ActivityLauncher.loadImageWithRadius(holder.image, info.logo, ActivityLauncher.dipToPx(context, 5));
				holder.name.setText(context.getResources().getString(string.author) + info.author);
				holder.title.setText(info.title);
				// Articles whose URL is in the read record get the read title colour; otherwise
				// black is set explicitly.
				if (ArtReadRecord.getInstance().containsUrl(info.articleUrl)) {
					holder.title.setTextColor(context.getResources().getColor(color.art_readed_title));
				} else {
					holder.title.setTextColor(context.getResources().getColor(color.black));
				}
				// isVideo works as a flag: any non-zero value shows the play badge.
				if (info.isVideo != 0) {
					holder.play.setVisibility(View.VISIBLE);
				} else {
					holder.play.setVisibility(View.GONE);
				}
				holder.time.setText(formatDate(info.createTime));
				// The container carries the article as its tag, which is how contentClickListener
				// finds what to open.
				holder.container.setTag(info);
				holder.container.setOnClickListener(contentClickListener);
			}
		} else {
			// Reused view: every field is rebound, including title colour and play badge
			// visibility, since the holder still shows the previous row's data.
			Object holder = view.getTag();
			if (holder != null && holder instanceof HeadViewHolder) {
				TripleHeadInfo info = (TripleHeadInfo) item.data;
				bindHeadRow((HeadViewHolder) holder, info);
			} else if (holder != null && holder instanceof ContentViewHolder) {
				GameRecommendItemInfo info = (GameRecommendItemInfo) item.data;
				ActivityLauncher.loadImageWithRadius(((ContentViewHolder) holder).image, info.logo, ActivityLauncher.dipToPx(context, 5));
				((ContentViewHolder) holder).name.setText(context.getResources().getString(string.author) + info.author);
				((ContentViewHolder) holder).title.setText(info.title);
				if (ArtReadRecord.getInstance().containsUrl(info.articleUrl)) {
					((ContentViewHolder) holder).title.setTextColor(context.getResources().getColor(color.art_readed_title));
				} else {
					((ContentViewHolder) holder).title.setTextColor(context.getResources().getColor(color.black));
				}
				if (info.isVideo != 0) {
					((ContentViewHolder) holder).play.setVisibility(View.VISIBLE);
				} else {
					((ContentViewHolder) holder).play.setVisibility(View.GONE);
				}
				((ContentViewHolder) holder).time.setText(formatDate(info.createTime));
				((ContentViewHolder) holder).container.setTag(info);
				((ContentViewHolder) holder).container.setOnClickListener(contentClickListener);
			}
		}
		return view;
	}

	/**
	 * Treats the string as epoch milliseconds and renders it as yyyy-MM-dd in the device's default
	 * time zone; e.g. "0" gives 1970-01-01 in UTC. Non-numeric or null input makes parseLong throw
	 * NumberFormatException, which yields an empty string.
	 */
	private String formatDate(String date) {
		String time = "";
		try {
			long t = Long.parseLong(date);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dt = new Date(t);
			time = sdf.format(dt);
		} catch (NumberFormatException e) {

		}
		return time;
	}

	/**
	 * Changes the existing layout params in place; this needs the inflated view to already have
	 * params and takes effect at the next layout pass.
	 */
	private void setImageSize(PaintView image, int size) {
		image.getLayoutParams().height = size;
		image.getLayoutParams().width = size;
	}

	/**
	 * Each slot with data shows its image, stores the header in the image's tag for
	 * headClickListener and gets the shared touch listener. An empty slot becomes INVISIBLE rather
	 * than GONE, so the remaining images keep their positions.
	 */
	private void bindHeadRow(final HeadViewHolder view, TripleHeadInfo info) {

		GameRecommendHeadInfo headInfo1 = info.headInfo1;
		if (headInfo1 != null) {
			ActivityLauncher.loadImageWithRadius(view.image1, headInfo1.logo, ActivityLauncher.dipToPx(context, 12));
			view.image1.setVisibility(View.VISIBLE);
			view.image1.setTag(headInfo1);
			view.image1.setOnTouchListener(headTouchListener);
		} else {
			view.image1.setVisibility(View.INVISIBLE);
		}

		GameRecommendHeadInfo headInfo2 = info.headInfo2;
		if (headInfo2 != null) {
			ActivityLauncher.loadImageWithRadius(view.image2, headInfo2.logo, ActivityLauncher.dipToPx(context, 12));
			view.image2.setVisibility(View.VISIBLE);
			view.image2.setTag(headInfo2);
			view.image2.setOnTouchListener(headTouchListener);
		} else {
			view.image2.setVisibility(View.INVISIBLE);
		}

		GameRecommendHeadInfo headInfo3 = info.headInfo3;
		if (headInfo3 != null) {
			ActivityLauncher.loadImageWithRadius(view.image3, headInfo3.logo, ActivityLauncher.dipToPx(context, 12));
			view.image3.setVisibility(View.VISIBLE);
			view.image3.setTag(headInfo3);
			view.image3.setOnTouchListener(headTouchListener);
		} else {
			view.image3.setVisibility(View.INVISIBLE);
		}

		// The divider shows only under the last head row, between the headers and the articles.
		// Reference comparison works because the rows hold the same TripleHeadInfo objects that
		// are stored in tripleHeadList.
		if (info == tripleHeadList.get(tripleHeadList.size() - 1)) {
			view.divider.setVisibility(View.VISIBLE);
		} else {
			view.divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Ordinals are used as view type ids, so adding a value also raises getViewTypeCount.
	 */
	public enum ItemType {
		HEAD,
		CONTENT
	}

	/**
	 * One adapter row: data is a TripleHeadInfo for HEAD rows and a GameRecommendItemInfo for
	 * CONTENT rows, and getView casts it to match.
	 */
	public static final class LineData {
		public ItemType itemType;
		public Object data;
	}

	/**
	 * Up to three headers for one row; trailing slots stay null in the last row when the header
	 * count is not a multiple of three.
	 */
	public static final class TripleHeadInfo {
		GameRecommendHeadInfo headInfo1;
		GameRecommendHeadInfo headInfo2;
		GameRecommendHeadInfo headInfo3;
	}

	private static class HeadViewHolder {
		private PaintView image1;
		private PaintView image2;
		private PaintView image3;
		private View divider;
	}

	private static class ContentViewHolder {
		private TextView name;
		private TextView title;
		private TextView time;
		private PaintView image;
		private View container;
		private View play;
	}

	/**
	 * Returns true for every event so it keeps receiving the rest of the gesture. On press the
	 * drawable gets a translucent black tint, and on release or cancel the tint is cleared.
	 */
	private View.OnTouchListener headTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final ImageView image = (ImageView) v;
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					image.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
					image.invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// Masking with ACTION_CANCEL (3) tells the two cases apart: ACTION_UP is 1 and
					// 1 & 3 == 1, so a click fires; ACTION_CANCEL gives 3 & 3 == 3, so it does
					// not.
					if ((event.getAction() & MotionEvent.ACTION_CANCEL) == MotionEvent.ACTION_UP) {
						headClickListener.onClick(image);
					}
					image.getDrawable().clearColorFilter();
					image.invalidate();
					break;
			}
			return true;
		}
	};

	/**
	 * Reads the article that getView stored in the container's tag; a view with no tag is ignored.
	 */
	private View.OnClickListener contentClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			GameRecommendItemInfo info = ((GameRecommendItemInfo) v.getTag());
			if (info != null) {
				ActivityLauncher.openBrowserPage(v.getContext(), info.articleUrl, info.title);
			}
		}
	};

	/**
	 * Dispatches on openType. Values 1 to 4 record a head click and open a special zone, with
	 * openTarget parsed as an int and the type passed through. 5 opens openUrl as a browser page,
	 * 6 handles a plugin package, 7 calls openGameStrategy, and any other value does nothing.
	 */
	private View.OnClickListener headClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			GameRecommendHeadInfo info = (GameRecommendHeadInfo) v.getTag();
			if (info == null) {
				return;
			}

			switch (info.openType) {
				case 1:
					StatisticsManager.getInstance().recordHeadClick(HTApplication.getAppContext(), Integer.parseInt(info.openTarget));
					ActivityLauncher.openSpecialZone(v.getContext(), Integer.parseInt(info.openTarget), info.name,
							info.menuDesc, 1);
					break;
				case 2:
					StatisticsManager.getInstance().recordHeadClick(HTApplication.getAppContext(), Integer.parseInt(info.openTarget));
					ActivityLauncher.openSpecialZone(v.getContext(), Integer.parseInt(info.openTarget), info.name,
							info.menuDesc, 2);
					break;
				case 3:
					StatisticsManager.getInstance().recordHeadClick(HTApplication.getAppContext(), Integer.parseInt(info.openTarget));
					ActivityLauncher.openSpecialZone(v.getContext(), Integer.parseInt(info.openTarget), info.name,
							info.menuDesc, 3);
					break;
				case 4:
					StatisticsManager.getInstance().recordHeadClick(HTApplication.getAppContext(), Integer.parseInt(info.openTarget));
					ActivityLauncher.openSpecialZone(v.getContext(), Integer.parseInt(info.openTarget), info.name,
							info.menuDesc, 4);
					break;
				case 5:
					ActivityLauncher.openBrowserPage(v.getContext(), info.openUrl, info.name);
					break;
				case 6:
					GamePackInfo packInfo = info.packInfo;
					// The plugin launches directly only if it is installed with a version code at
					// least the required one. Otherwise the dialog is shown with status 0 for an
					// older install or -1 for none. A non-numeric required version ends the click
					// with no action.
					if (packInfo != null && packInfo.packageName != null && packInfo.versionCode != null) {
						try {
							boolean isInstalled = AndroidApkPackage.isInstalled(context,
									packInfo.packageName);
							int versionCode = AndroidApkPackage.getVersionCode(context,
									packInfo.packageName);
							int targetVersionCode = Integer.parseInt(packInfo.versionCode);
							if (isInstalled && versionCode >= targetVersionCode) {
								launchApp(packInfo);
							} else {
								showInstallDialog(packInfo, isInstalled ? 0 : -1);
							}
						} catch (NumberFormatException e) {
							break;
						}
					}
					break;
				case 7:
					ActivityLauncher.openGameStrategy(v.getContext(), Integer.parseInt(info.openTarget), info.name, false);
					break;
			}
		}
	};

	/**
	 * Builds a modal prompt that back and outside taps cannot dismiss. A negative status shows a
	 * download prompt; otherwise it shows an update prompt whose cancel button keeps using the
	 * installed version. The dialog is not shown when the context is a finishing Activity.
	 */
	private void showInstallDialog(final GameRecommendInfo.GamePackInfo packInfo, final int status) {
		final Dialog dialog = new Dialog(context, ThemeUtils.getDialogTheme());
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(layout.include_dialog_two, null);
		TextView tv_msg = (TextView) view.findViewById(id.tv_msg);
		TextView tv_cancel = (TextView) view.findViewById(id.tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(id.tv_confirm);

		if (status < 0) {
			tv_msg.setText("需要下载插件。点击【下载】开始下载。");
			tv_cancel.setText("取消");
			tv_confirm.setText("下载");
		} else {
			tv_msg.setText("目前有新的版本。点击【更新】进行下载，点击【继续使用】继续使用老版本。");
			tv_cancel.setText("继续使用");
			tv_confirm.setText("更新");
		}
		dialog.setContentView(view);
		if (context instanceof Activity) {
			if (!((Activity) context).isFinishing()) {
				dialog.show();
			}
		} else {
			dialog.show();
		}
		// Cancel always dismisses the dialog and, for an installed older version (status >= 0),
		// still launches it; confirm only dismisses the dialog.
		view.findViewById(id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (status >= 0) {
					launchApp(packInfo);
				}
			}
		});
		view.findViewById(id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Targets a component named from the package name plus a fixed class suffix and passes the
	 * plugin's flag as the activityID extra; the start is recorded in statistics before the
	 * launch.
	 */
	private void launchApp(GamePackInfo packInfo) {
		StatisticsManager.getInstance().recordPluginStart(HTApplication.getAppContext(), packInfo.flag);
		final Intent intent = new Intent();
		intent.setComponent(new ComponentName(packInfo.packageName, packInfo.packageName
				+ ".ui.MainActivity.AppStart"));
		intent.putExtra("activityID", packInfo.flag);
		context.startActivity(intent);
		Logger.i("OpenSpecial", "activityID send(%d) ", packInfo.flag);
	}
}
