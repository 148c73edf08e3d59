/*
 * Base for the news list adapters: it owns the item list, and updateItems either replaces the list
 * (refreshData true) or appends to it, then notifies the view to redraw.
 */
package com.welvavan.ui.itemadapter.news;

import android.widget.BaseAdapter;

import com.welvavan.module.news.News;

import java.util.ArrayList;
import java.util.List;

public abstract class NewsListAdapter extends BaseAdapter {
    protected List<News> items = new ArrayList<News>();

    public void updateItems(ArrayList<News> newsList, boolean refreshData) {
        if (refreshData) {
            items.clear();
        }
        items.addAll(newsList);
        notifyDataSetChanged();
    }
}
