/*
 * Abstract base for news list adapters that keeps the shared News list subclasses render.
 * replaceItems appends a page of data, or clears the list first when isFresh is true.
 */
package com.welvavan.ui.itemadapter.news;

import android.widget.BaseAdapter;

import com.welvavan.module.news.News;

import java.util.ArrayList;
import java.util.List;

public abstract class NewListAdapter extends BaseAdapter{

    protected List<News> items = new ArrayList<>();
   public void replaceItems(ArrayList<News> data,boolean isFresh){
      if(isFresh) items.clear();
      items.addAll(data);
       notifyDataSetChanged();
   }
}
