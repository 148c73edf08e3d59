package com.welvavan.ui.bbs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.TableList;
import com.welvavan.data.TagInfo;
import com.welvavan.data.category.TopicCategory;
import com.welvavan.data.topic.TopicItem;
import com.welvavan.http.base.BaseResponse;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.OnResponseListener;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.bbs.category.CategoryListAllRequest;
import com.welvavan.http.bbs.topic.MovePost;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.category.MoveClassItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a topic ("topic", a TopicItem) to another category and tag, chosen from the list of all
 * categories. On success the result is RESULT_OK.
 */
public class MoveTopicActivity extends HTBaseActivity {

    private final ArrayList<Object> categories = new ArrayList<>();
    private MoveClassItemAdapter adapter;
    private TopicItem topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_topic);
        setBackTitle("移动帖子");
        dmLayout.setVisibility(View.GONE);
        topic = (TopicItem) getIntent().getSerializableExtra("topic");

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new MoveClassItemAdapter(this, categories, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof TopicCategory) {
                    chooseTag((TopicCategory) item);
                }
            }
        });
        loadCategories();
    }

    private void loadCategories() {
        CategoryListAllRequest request = new CategoryListAllRequest();
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onStart(BaseResponse response) {
                setLoadingVisible(true);
            }

            @Override
            public void onFailure(BaseResponse response) {
                setLoadingVisible(false);
                Navigator.showToastMessage(MoveTopicActivity.this, getString(R.string.load_failed_please_retry));
            }

            @Override
            public void onSuccess(BaseResponse response) {
                setLoadingVisible(false);
                if (response.getStatus() == 1 && response.getData() instanceof TableList) {
                    categories.clear();
                    categories.addAll((TableList) response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    Navigator.showToastMessage(MoveTopicActivity.this, getString(R.string.load_failed_please_retry));
                }
            }
        });
        request.execute();
    }

    /**
     * A category without tags takes the topic with tag 0; otherwise the tag is picked first.
     */
    private void chooseTag(final TopicCategory category) {
        final List<TagInfo> tags = category.tags;
        if (tags == null || tags.isEmpty()) {
            move(category.categoryID, 0);
            return;
        }
        String[] names = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            names[i] = tags.get(i).getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(category.title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        move(category.categoryID, tags.get(which).getID());
                    }
                })
                .show();
    }

    private void move(long catId, long tagId) {
        if (topic == null) {
            return;
        }
        MovePost request = new MovePost();
        request.setPostId(topic.getPostID());
        request.setCatId(catId);
        request.setTagId(tagId);
        request.setDelegate(new RequestDelegate() {
            @Override
            public void onStart(HttpResponse response) {
                setLoadingVisible(true);
            }

            @Override
            public void onFailure(HttpResponse response) {
                setLoadingVisible(false);
                Navigator.showToastMessage(MoveTopicActivity.this, "移动失败，网络问题");
            }

            @Override
            public void onSuccess(HttpResponse response) {
                setLoadingVisible(false);
                if (response.getStatus() == 1) {
                    Navigator.showToastLong(MoveTopicActivity.this, "移动成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Navigator.showToastMessage(MoveTopicActivity.this, response.getErrorMsg());
                }
            }
        });
        request.execute();
    }
}
