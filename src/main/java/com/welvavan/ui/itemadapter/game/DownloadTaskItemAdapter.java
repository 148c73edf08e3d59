package com.welvavan.ui.itemadapter.game;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.controller.resource.bean.ResTaskInfo;
import com.welvavan.module.DownloadInfo;
import com.welvavan.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie download list: the unfinished tasks first, then the finished ones, each row with the
 * task's title and its progress (or its state when no download has started).
 */
public class DownloadTaskItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<ResTaskInfo> tasks = new ArrayList<>();
    private final List<DownloadInfo> downloadInfos = new ArrayList<>();

    public DownloadTaskItemAdapter(Activity activity) {
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The download records the tasks belong to.
     */
    public void setDownloadInfos(List<DownloadInfo> infos) {
        downloadInfos.clear();
        if (infos != null) {
            downloadInfos.addAll(infos);
        }
    }

    public void setTasks(List<ResTaskInfo> unfinished, List<ResTaskInfo> finished, boolean clear) {
        if (clear) {
            tasks.clear();
        }
        if (unfinished != null) {
            tasks.addAll(unfinished);
        }
        if (finished != null) {
            tasks.addAll(finished);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public ResTaskInfo getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ResTaskInfo task = getItem(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView detail = (TextView) convertView.findViewById(android.R.id.text2);
        title.setText(task.appTitle != null ? task.appTitle : task.filename);
        if (task.downloadRecord != null && task.downloadRecord.total > 0) {
            detail.setText(StringUtils.formatProgressSize(task.downloadRecord.progress, task.downloadRecord.total));
        } else {
            detail.setText(ResTaskInfo.State.values()[task.state].name());
        }
        return convertView;
    }
}
