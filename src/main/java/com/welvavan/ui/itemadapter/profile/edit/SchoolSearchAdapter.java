/*
 * Shows school search results as one name per row. setData replaces the list or appends a page to
 * it, and clear empties it; both refresh the list view. populateSetter sets the theme colors for
 * the row background, the text and the divider, using different text and divider attributes from
 * the city search list even though both share the same row layout.
 */
package com.welvavan.ui.itemadapter.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.edit.SearchSchool;
import com.simple.colorful.GroupThemeable;
import com.simple.colorful.setter.GroupThemeSetter;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchAdapter extends BaseAdapter implements GroupThemeable {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Rows in display order, read by getCount, getItem and getView.
     */
    private List<SearchSchool.SchoolItem> schools = new ArrayList<>();


    public SchoolSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void populateSetter(GroupThemeSetter setter) {
        setter.childBackgroundDrawable(R.id.rly_school_search_root, R.attr.listSelector)
                .childTextColor(R.id.tv_school_search, R.attr.textColorPrimaryNew)
                .childBackgroundColor(R.id.split, R.attr.splitColorTertiary);
    }

    public void clear() {
        schools.clear();
        notifyDataSetChanged();
    }

    /**
     * A first page replaces the rows and later pages are appended. The argument must not be null,
     * because ArrayList.addAll throws on null.
     */
    public void setData(List<SearchSchool.SchoolItem> schools, boolean isFirstPage) {
        if (isFirstPage) {
            this.schools.clear();
        }
        this.schools.addAll(schools);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return schools.size();
    }

    /**
     * Returns null for an empty list; out-of-range positions on a non-empty list throw.
     */
    @Override
    public Object getItem(int position) {
        if (schools.size() == 0) {
            return null;
        }
        return schools.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only one child is bound, so the tag caches the TextView directly rather than a holder
        // object.
        final TextView tvSchoolSearch;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_school_search, null);
            tvSchoolSearch = (TextView) convertView.findViewById(R.id.tv_school_search);
            convertView.setTag(tvSchoolSearch);
        } else {
            tvSchoolSearch = (TextView) convertView.getTag();
        }

        final SearchSchool.SchoolItem schoolItem = (SearchSchool.SchoolItem) getItem(position);
        tvSchoolSearch.setText(schoolItem.getName());

        return convertView;
    }

}
