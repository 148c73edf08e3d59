/*
 * Binds a given list of ScriptInfo to rows of the pop_script_menuitem layout, each showing a
 * script's name and time, with the child views cached in a holder kept as the view tag.
 */
package com.welvavan.ui.tools.uimgr.script.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.gametools.R;
import com.welvavan.ui.tools.uimgr.script.ScriptStorage.ScriptInfo;

import java.util.List;

public class PopScriptItemAdapter extends BaseAdapter {
	private List<ScriptInfo> items;
	private LayoutInflater mInflater;

	private String scriptName = null;

	public PopScriptItemAdapter(Context context, List<ScriptInfo> objects, String scriptName) {
		// The list is kept by reference and may be null; changes to it show on the next bind.
		items = objects;
		mInflater = LayoutInflater.from(context);
		this.scriptName = scriptName;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pop_script_menuitem, parent, false);
			holder = new PopViewHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_script_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_script_time);

			convertView.setTag(holder);
		} else {
			holder = (PopViewHolder) convertView.getTag();
		}

		// getItem returns the list entry itself, so this cast matches whatever the list holds.
		ScriptInfo item = (ScriptInfo) getItem(position);

			holder.nameText.setText(item.name);
			holder.timeText.setText(item.time);
		
		return convertView;
	}

	static class PopViewHolder {
		TextView nameText;
		TextView timeText;
	}
}
