package com.welvavan.ui.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.TableList;
import com.welvavan.http.base.HttpResponse;
import com.welvavan.http.base.RequestDelegate;
import com.welvavan.http.bbs.topic.CreditsList;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.topic.CreditItemAdapter;
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;

/**
 * The credits (score) given to a topic or to a comment (post_id, isTopic), a page at a time.
 */
public class CreditListActivity extends HTBaseActivity implements RequestDelegate {

    private static final int PAGE_SIZE = 20;

    private final ArrayList<Object> items = new ArrayList<>();
    private final CreditsList request = new CreditsList();
    private CreditItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private TextView emptyView;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_list);
        boolean isTopic = getIntent().getBooleanExtra("isTopic", true);
        setBackTitle(isTopic ? "帖子评分" : "回复评分");
        dmLayout.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        adapter = new CreditItemAdapter(this, items);
        listView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreHelper(listView);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                request.execute();
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        request.setPostId(getIntent().getLongExtra("post_id", 0));
        request.setTypeId(isTopic);
        request.setStart("0");
        request.setCount(PAGE_SIZE);
        request.setDelegate(this);
        request.execute();
    }

    @Override
    public void onStart(HttpResponse response) {
        if (items.isEmpty()) {
            setLoadingVisible(true);
        }
    }

    @Override
    public void onFailure(HttpResponse response) {
        setLoadingVisible(false);
        loadMoreHelper.showError();
        Navigator.showToastMessage(this, getString(R.string.load_failed_please_retry));
    }

    @Override
    public void onSuccess(HttpResponse response) {
        setLoadingVisible(false);
        if (response.getStatus() != 1 || !(response.getData() instanceof TableList)) {
            loadMoreHelper.showError();
            Navigator.showToastMessage(this, getString(R.string.load_failed_please_retry));
            return;
        }
        TableList list = (TableList) response.getData();
        hasMore = list.isHasMore();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        loadMoreHelper.reset();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
