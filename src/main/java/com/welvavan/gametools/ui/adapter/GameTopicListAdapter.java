package com.welvavan.gametools.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.gametools.api.data.crack.GameTopicItem;
import com.welvavan.gametools.ui.game.GameTopicDetailActivity;
import com.welvavan.gametools.widget.NetImageView;

import java.util.List;

/**
 * Rows of game topics: picture, title and description. A row opens its topic.
 */
public class GameTopicListAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Object> topics;

	public GameTopicListAdapter(Activity activity, List<Object> topics) {
		this.activity = activity;
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder {
		NetImageView logo;
		TextView title;
		TextView desc;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			float density = activity.getResources().getDisplayMetrics().density;
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (8 * density);
			row.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.logo = new NetImageView(activity);
			holder.logo.setDefaultRes(R.drawable.discover_pic);
			row.addView(holder.logo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					(int) (120 * density)));
			holder.title = new TextView(activity);
			holder.desc = new TextView(activity);
			row.addView(holder.title);
			row.addView(holder.desc);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (Holder) convertView.getTag();
		}
		final GameTopicItem topic = (GameTopicItem) getItem(position);
		holder.logo.loadFixedWidth(topic.getLogo());
		holder.title.setText(topic.getTitle());
		holder.desc.setText(topic.getDesc());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GameTopicDetailActivity.class);
				intent.putExtra("id", topic.getTopicId());
				intent.putExtra("title", topic.getTitle());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
