/*
 * Shows two groups from a profile, visited places and user tags, each as a count label plus a
 * FlowTagLayout fed by its own TagBottomAdapter. Every constructor calls initViews, which inflates
 * the layout into this view and attaches each adapter to its layout. Only after that can
 * bindProfile run. bindProfile fills both groups from a ProfileInfo: place strings are first
 * wrapped into UserTagItems, while tags are passed on unchanged. An empty group shows a count of 0
 * and hides its tag layout.
 */
package com.welvavan.widget.profile;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.data.profile.ProfileInfo;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.module.profile.UserTagItem;

import java.util.ArrayList;
import java.util.List;

public class TagBottomView extends LinearLayout {
    private TextView placesCountView;

    private FlowTagLayout placesTagLayout;

    private TagBottomAdapter placesAdapter;

    //tags
    private TextView tagCountView;

    private FlowTagLayout userTagLayout;

    private TagBottomAdapter userTagAdapter;

    public TagBottomView(Context context) {
        super(context);
        initViews(context);
    }

    @TargetApi(11)
    public TagBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public TagBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Wraps each place name in a UserTagItem marked selected, so getView draws it in the selected
     * state. Names that CollectionUtils.isEmptyString reports as empty are skipped, so ["A", "",
     * "B"] yields two items.
     */
    private List<UserTagItem> toTagItems(List<String> items) {
        List<UserTagItem> tagItems = new ArrayList<UserTagItem>();
        for (String item : items) {
            if (CollectionUtils.isEmptyString(item)) {
                continue;
            }
            UserTagItem tagItem = new UserTagItem();
            tagItem.selected = 1;
            tagItem.title = item;
            tagItems.add(tagItem);
        }

        return tagItems;
    }

    private void initViews(Context context) {
        // Inflates with this view as root, so the layout's children attach here and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.include_profile_detail_bottom, this);

        placesCountView = (TextView) findViewById(R.id.tv_places_count);
        placesAdapter = new TagBottomAdapter(context);

        placesTagLayout = (FlowTagLayout) findViewById(R.id.places_tag);
        placesTagLayout.setTagCheckedMode(0);
        placesTagLayout.setAdapter(placesAdapter);

        tagCountView = (TextView) findViewById(R.id.tv_tag_count);
        userTagAdapter = new TagBottomAdapter(context);
        userTagLayout = (FlowTagLayout) findViewById(R.id.user_tag);
        userTagLayout.setTagCheckedMode(0);
        userTagLayout.setAdapter(userTagAdapter);

    }

    /**
     * A null profile returns early and leaves whatever was bound before on screen.
     */
    public void bindProfile(ProfileInfo info) {
        if (info == null) {
            return;
        }

        //add places
        if (!CollectionUtils.isEmptyCollection(info.getBeenLocations())) {
            placesTagLayout.setVisibility(VISIBLE);
            placesCountView.setText(Integer.toString(info.getBeenLocations().size()));
            // Passing true clears the adapter first, so binding a new profile replaces the old
            // places instead of appending to them.
            placesAdapter.replaceItems(toTagItems(info.getBeenLocations()), true);
        } else {
            // Only the tag layout is hidden here; the adapter keeps its previous items out of
            // sight until a non-empty list replaces them.
            placesCountView.setText("0");
            placesTagLayout.setVisibility(GONE);
        }

        //add tags
        if (!CollectionUtils.isEmptyCollection(info.getTags())) {
            userTagLayout.setVisibility(VISIBLE);
            tagCountView.setText(Integer.toString(info.getTags().size()));
            userTagAdapter.replaceItems(info.getTags(), true);
        } else {
            tagCountView.setText("0");
            userTagLayout.setVisibility(GONE);
        }
    }

    /**
     * List adapter over UserTagItems that inflates one listitem_bottom_tag view per item and uses
     * the position as its id.
     */
    public class TagBottomAdapter extends BaseAdapter {
        private List<UserTagItem> items;

        private Context context;

        public TagBottomAdapter(Context context) {
            this.context = context;
            items = new ArrayList<UserTagItem>();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public UserTagItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With isReload true the list is cleared before adding; otherwise the new items are
         * appended. Either way notifyDataSetChanged tells observers to rebuild.
         */
        public void replaceItems(List<UserTagItem> items, boolean isReload) {
            if (isReload) {
                this.items.clear();
            }

            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserTagItem tagItem = items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_bottom_tag, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.tv_tag);
            tv.setText(tagItem.title);
            // Selected state follows selected == 1, so items built by toTagItems always show as
            // selected.
            tv.setSelected(tagItem.selected == 1);
            if (tagItem.isCustom == 1) {
                Drawable tab = context.getResources().getDrawable(R.drawable.ic_tag_bottom_view_custom);
                tab.setBounds(0, 0, tab.getMinimumWidth(), tab.getMinimumHeight()); //setCompoundDrawables needs explicit bounds
                tv.setCompoundDrawables(tab, null, null, null);
            }

            return convertView;
        }
    }
}
