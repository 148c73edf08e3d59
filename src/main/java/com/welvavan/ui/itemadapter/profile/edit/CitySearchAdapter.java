/*
 * Shows city search results as one name per row, reusing the school search row layout. setData
 * replaces the list or appends a page to it, and clear empties it; both refresh the list view.
 * populateSetter gives the theming library the colors for the row background, the text and the
 * divider.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.BeenPlace;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends BaseAdapter implements GroupThemeable {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Rows in display order, read by getCount, getItem and getView.
     */
    private List<BeenPlace.CityItem> cities = new ArrayList<>();


    public CitySearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundDrawable(R.id.rly_school_search_root, R.attr.listSelector)
                .childTextColor(R.id.tv_school_search, android.R.attr.textColorPrimary)
                .childBackgroundColor(R.id.split, R.attr.splitColor);
    }

    public void clear() {
        cities.clear();
        notifyDataSetChanged();
    }

    /**
     * A first page replaces the results and later pages are appended. The list must not be null,
     * because ArrayList.addAll throws on null.
     */
    public void setData(List<BeenPlace.CityItem> cityItems, boolean isFirstPage) {
        if (isFirstPage) {
            cities.clear();
        }
        cities.addAll(cityItems);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    /**
     * Returns null for an empty list; out-of-range positions on a non-empty list throw.
     */
    @Override
    public Object getItem(int position) {
        if (cities.size() == 0) {
            return null;
        }
        return cities.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row has only one bound child, so the tag holds the TextView itself instead of a
        // holder object.
        final TextView cityText;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_school_search, null);
            cityText = (TextView) convertView.findViewById(R.id.tv_school_search);
            convertView.setTag(cityText);
        } else {
            cityText = (TextView) convertView.getTag();
        }

        final BeenPlace.CityItem cityItem = (BeenPlace.CityItem) getItem(position);
        cityText.setText(cityItem.name);

        return convertView;
    }

}
