/*
 * Holds a list of items for an adapter view and makes a list of two or more look endless. The
 * count becomes Integer.MAX_VALUE and each position wraps onto the list by modulo. Subclasses
 * build the views, while replaceData and appendData fill the shared list.
 */
package com.welvavan.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AdAdapter<T> extends BaseAdapter
{
	protected List<T> items;
	protected Context mContext;

	public AdAdapter(Context c)
	{
		items = new ArrayList<T>();
		mContext = c;
	}

	private void updateData(List<T> infos, boolean replace)
	{
		// A null or empty list is ignored, so replacing with an empty list keeps the old items and
		// sends no change notification.
		if (infos != null && infos.size() != 0)
		{
			if (replace)
			{
				items.clear();
			}
			items.addAll(infos);
			notifyDataSetChanged();
		}
	}

	/**
	 * @func replace data in adapter
	 */
	public void replaceData(List<T> objects)
	{
		updateData(objects, true);
	}

	/**
	 * @func add data in adapter
	 */
	public void appendData(List<T> objects)
	{
		updateData(objects, false);
	}

	public List<T> getData()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		// With zero or one item the real count is reported, so a single item is not repeated
		// endlessly.
		if (items.size() <= 1)
		{
			return items.size();
		}
		else
		{
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public T getItem(int pos)
	{
		// Wraps positions onto the list; with 5 items, position 12 maps to index 2.
		return items.size() == 0 ? null : items.get(pos % items.size());
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public abstract View getView(int pos, View convertView, ViewGroup parent);
}
