/*
 * Supplies list rows for local scripts from an internal list of ScriptInfo, numbering each row
 * from 1 and opening a ScriptMenuDialog when a row's container is tapped. The dialog calls back
 * into an inner handler that copies or deletes the script file and its config under the PathConfig
 * directories, then calls ScriptService.notifyScriptsChanged(0). setItems and clear change the
 * list and redraw bound rows through notifyDataSetChanged. Row views are recycled through a holder
 * stored as each view's tag.
 */
package com.welvavan.ui.tools.uimgr.script.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.framework.base.utils.ScreenUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.gametools.R;
import com.welvavan.PathConfig;
import com.welvavan.service.ScriptService;
import com.welvavan.ui.tools.uimgr.script.ScriptStorage.ScriptInfo;
import com.welvavan.ui.tools.uimgr.script.adapter.ScriptMenuDialog.ScriptMenuListener;
import com.welvavan.widget.dialog.OverwriteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地脚本的adapter
 */
public class LocalScriptItemAdapter extends BaseAdapter {

	/**
	 * setItems copies entries into this list instead of keeping the caller's list, so later
	 * changes to that list do not show up here.
	 */
	protected List<ScriptInfo> items = new ArrayList<ScriptInfo>();
	/** 标准的宽度,与0.6的高度, 根据屏幕宽度来判断 */
	protected final int width;
	protected final int height;
	Activity activity;

	public LocalScriptItemAdapter(Activity context) {
		this.activity = context;
		// 宽度是屏幕宽度的0.35, 高度则是宽度的0.6
		width = (int) (ScreenUtils.getScreenWidth(context) * 0.35);
		// The cast truncates: a screen width of 1080 gives width 378 and height 226 (226.8
		// truncated).
		height = (int) (width * 0.6);
	}

	public void clear() {
		items.clear();
		// Without this the list view keeps drawing rows for the removed entries.
		notifyDataSetChanged();
	}

	/**
	 * With clear false the new entries are appended after the existing ones and duplicates are
	 * kept; data must not be null because addAll is called on it.
	 */
	public void setItems(List<ScriptInfo> data, boolean clear) {
		if (clear) {
			items.clear();
		}
		items.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public ScriptInfo getScript(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getScript(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids follow the order of the list and change if it is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocalViewHolder holder;
		// Child views are looked up only for a new row; a recycled row reuses the holder from its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_local_script, parent, false);
			holder = new LocalViewHolder();
			holder.container = (ViewGroup) convertView.findViewById(R.id.layout_item_localscript_container);
			holder.numberText = (TextView) convertView.findViewById(R.id.item_localscript_num);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_localscript_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_item_localscript_time);
			holder.descriptionText = (TextView) convertView.findViewById(R.id.tv_item_localscript_description);
			convertView.setTag(holder);
		} else {
			holder = (LocalViewHolder) convertView.getTag();
		}
		final LocalViewHolder holderRef = holder;
		final ScriptInfo info = getScript(position);

		// Numbers are 1-based: position 0 shows "1".
		holder.numberText.setText(String.valueOf(position + 1));
		holder.nameText.setText(info.name);
		holder.timeText.setText(info.time);
		holder.descriptionText.setText(info.description);

		// The listener is set again on every bind so that a recycled row opens the menu for the
		// script it now shows, not the one it first held.
		holder.container.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showScriptMenu(v.getContext(), info, holderRef);
			}
		});
		return convertView;
	}

	public void showScriptMenu(Context inContext, ScriptInfo inItem, LocalViewHolder inHolder) {
		ScriptMenuDialog menuDialog = new ScriptMenuDialog(inContext, inItem.name, new ScriptMenuHandler());
		menuDialog.show();
	}

	private class ScriptMenuHandler implements ScriptMenuListener {
		@Override
		public void moveScript(Activity inputActivity, final String inSrc, final String inDst) {
			// The config is the script name plus ".ini" in the config directory: inSrc "a" gives
			// the config directory followed by "a.ini".
			final String mSourceFileCfgPath = PathConfig.getScriptConfigDir() + inSrc + ".ini";
			final String mDestFileCfgPath = PathConfig.getScriptConfigDir() + inDst + ".ini";
			// Only the destination config file is checked; if it exists, nothing is copied until
			// the user confirms, and cancelling leaves both destination files as they were.
			if (FileUtils.fileExists(mDestFileCfgPath)) {
				OverwriteDialog dialogFileOverwrite = new OverwriteDialog(inputActivity,
						new OverwriteDialog.OverwriteCallback() {

							@Override
							public void onConfirm() {
								String mSourceFilePath = PathConfig.getScriptDir() + inSrc;
								String mDestFilePath = PathConfig.getScriptDir() + inDst;
								// The script is copied before its config, and the change is
								// announced only after both copies.
								FileUtils.copyFile(mSourceFilePath, mDestFilePath);
								FileUtils.copyFile(mSourceFileCfgPath, mDestFileCfgPath);
								ScriptService.notifyScriptsChanged(0);
							}

							@Override
							public void onMiddle() {
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});
				dialogFileOverwrite.setTitleAndMessage("提示", "该文件已经存在，请确认是否覆盖此文件？");
				dialogFileOverwrite.setButtons("取消", null, "确定");
				dialogFileOverwrite.showDialog();
			} else {
				// Same steps as onConfirm, run at once because no config exists at the
				// destination.
				String mSourceFilePath = PathConfig.getScriptDir() + inSrc;
				String mDestFilePath = PathConfig.getScriptDir() + inDst;
				FileUtils.copyFile(mSourceFilePath, mDestFilePath);
				FileUtils.copyFile(mSourceFileCfgPath, mDestFileCfgPath);
				ScriptService.notifyScriptsChanged(0);
			}

		}

		@Override
		public void deleteScript(String inScriptName) {
			// Removes the script file and the config-directory entry with exactly the given name,
			// then announces the change.
			String mSourceFilePath = PathConfig.getScriptDir() + inScriptName;
			FileUtils.deleteFile(mSourceFilePath);
			FileUtils.deleteFile(PathConfig.getScriptConfigDir() + inScriptName);
			ScriptService.notifyScriptsChanged(0);
		}
	}

	/** 缓存机制 */
	public static class LocalViewHolder {
		public ViewGroup container;
		public TextView numberText;
		public TextView nameText;
		public TextView timeText;
		public TextView descriptionText;
	}
}
