package com.welvavan.ui.itemadapter.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.framework.base.image.PaintView;
import com.welvavan.http.base.RequestListener;
import com.welvavan.http.base.ResponseData;
import com.welvavan.http.bbs.category.CategoryVoteRequest;
import com.welvavan.ui.bbs.CategoryVoteActivity;

import java.util.ArrayList;

/**
 * Rows of boards (TopicCategory) that can be voted for; the vote button sends the vote for its
 * board while the activity shows the progress.
 */
public class CategoryVoteItemAdapter extends BaseAdapter {

    private final CategoryVoteActivity activity;
    private final ArrayList<Object> items;
    private final LayoutInflater inflater;

    public CategoryVoteItemAdapter(CategoryVoteActivity activity, ArrayList<Object> items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_category_vote, parent, false);
        }
        final TopicCategory category = (TopicCategory) getItem(position);
        Navigator.loadAvatar((PaintView) convertView.findViewById(R.id.icon), category.icon,
                Navigator.dipToPx(activity, 6));
        ((TextView) convertView.findViewById(R.id.title)).setText(category.title);
        ((TextView) convertView.findViewById(R.id.description)).setText(category.description);
        convertView.findViewById(R.id.btn_vote).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vote(category);
            }
        });
        return convertView;
    }

    private void vote(TopicCategory category) {
        CategoryVoteRequest request = new CategoryVoteRequest();
        request.setCatId(category.categoryID);
        request.setRequestListener(new RequestListener() {
            @Override
            public void onStart2(ResponseData res) {
                activity.showVoteProgress(true);
            }

            @Override
            public void onComplete2(ResponseData res) {
                activity.showVoteProgress(false);
                if (res.getTotalCount() == 1) {
                    Navigator.showToastLong(activity, "投票成功");
                } else {
                    Navigator.showToastMessage(activity, res.getMessage());
                }
            }

            @Override
            public void onError2(ResponseData res) {
                activity.showVoteProgress(false);
                Navigator.showToastMessage(activity, "投票失败，网络问题");
            }
        });
        request.execute();
    }
}
