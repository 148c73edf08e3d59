/*
 * Binds a list of ChatListItem objects to rows of item_chat_home_list, reusing row views through a
 * ViewHolder kept in each view's tag. A row shows the room name, a count and an icon loaded
 * through the HttpMgr image loader. It also shows up to three requirement badges (password,
 * identity title, level) inside one container, which is hidden when none apply, and the
 * description when it is not empty. setData either replaces the rows or appends to them.
 */
package com.welvavan.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.framework.base.utils.UtilsFunction;
import com.welvavan.framework.base.volley.toolbox.NetworkImageView;
import com.welvavan.framework.http.HttpMgr;
import com.welvavan.module.chat.ChatListItem;

import java.util.ArrayList;
import java.util.List;

public class ChatHomeListAdapter extends BaseAdapter {

	/**
	 * Caches the child views of a row, so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		public TextView title;
		private NetworkImageView icon;
		private TextView levelReq;
		private TextView titleReq;
		private TextView desc;
		private TextView count;
		private ImageView password;
		private View levelContainer;
	}

	private List<ChatListItem> mData = new ArrayList<ChatListItem>();
	private Context mContext;

	public ChatHomeListAdapter(Context contexts) {
		this.mContext = contexts;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ChatListItem getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_chat_home_list, null, false);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
			holder.levelReq = (TextView) convertView
					.findViewById(R.id.level_req);

			holder.titleReq = (TextView) convertView
					.findViewById(R.id.title_req);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.password = (ImageView) convertView
					.findViewById(R.id.pwd_req);
			holder.levelContainer = convertView
					.findViewById(R.id.level_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatListItem info = getItem(position);
		holder.title.setText(info.chatName);
		holder.count.setText(String.valueOf(info.count));
		holder.icon.setImageUrl(info.icon, HttpMgr.getInstance()
				.getImageLoader());
		// Each badge gets its visibility set in both branches, because a recycled row keeps
		// whatever state the previous item left.
		if (info.passwdFlag == 1) {
			holder.levelContainer.setVisibility(View.VISIBLE);
			holder.password.setVisibility(View.VISIBLE);
		} else {
			holder.password.setVisibility(View.GONE);
		}

		if (info.identityTitleFlag == 1) {
			holder.levelContainer.setVisibility(View.VISIBLE);
			holder.titleReq.setVisibility(View.VISIBLE);
		} else {
			holder.titleReq.setVisibility(View.GONE);
		}

		// Only a positive level shows the badge. For example, level 3 shows "Lv3".
		if (info.level > 0) {
			holder.levelContainer.setVisibility(View.VISIBLE);
			holder.levelReq.setVisibility(View.VISIBLE);
			holder.levelReq.setText("Lv" + info.level);
		} else {
			holder.levelReq.setVisibility(View.GONE);
		}
		// 一个也没有
		if (info.passwdFlag != 1 && info.identityTitleFlag != 1
				&& info.level < 1) {
			holder.levelContainer.setVisibility(View.GONE);
		}

		// Null or empty descriptions hide the text view, so no blank line is left in the row.
		if (!UtilsFunction.empty(info.chatDesc)) {
			holder.desc.setText(info.chatDesc);
			holder.desc.setVisibility(View.VISIBLE);
		} else {
			holder.desc.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * With clear set to true the list is replaced. With false the rows are appended, for example
	 * 10 existing rows plus 5 new ones gives 15. Either way the list view is told to refresh.
	 */
	public void setData(List<ChatListItem> data, boolean clear) {
		if (clear) {
			mData.clear();
		}
		mData.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list and refreshes the view, leaving no rows on screen.
	 */
	public void clearData() {
		mData.clear();
		notifyDataSetChanged();
	}

}
