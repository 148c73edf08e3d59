package com.welvavan.ui.profile;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.message.SysMsgItem;
import com.welvavan.framework.base.datasource.DataSource;
import com.welvavan.framework.base.datasource.DataSourceSubscriber;
import com.welvavan.framework.base.executors.MainThreadExecutor;
import com.welvavan.http.CommonParams;
import com.welvavan.http.HttpDataSourceFactory;
import com.welvavan.module.ServerUrls;
import com.welvavan.module.account.SysMsgs;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.message.SysMsgItemAdapter;
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center: the user's messages, newest first, a page at a time. Opened from a push
 * notification ("notifyid"), it clears that notification.
 */
public class MessageHistoryActivity extends HTBaseActivity {

    private static final int PAGE_SIZE = 20;

    private final List<SysMsgItem> messages = new ArrayList<>();
    private SysMsgItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private TextView emptyView;
    private String nextStart = "0";
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_message_history);
        setBackTitle("消息");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        int notifyId = getIntent().getIntExtra("notifyid", 0);
        if (notifyId != 0) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancel(notifyId);
            }
        }

        ListView listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        adapter = new SysMsgItemAdapter(this);
        listView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreHelper(listView);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestMessages(nextStart);
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        setLoadingVisible(true);
        requestMessages("0");
    }

    private void requestMessages(final String start) {
        DataSource<SysMsgs> dataSource = HttpDataSourceFactory.createJsonDataSource(CommonParams.defaultParams()
                .url(ServerUrls.messageNewListUrl).queryParam("start", start)
                .queryParam("count", String.valueOf(PAGE_SIZE)).build(), SysMsgs.class);
        dataSource.subscribe(new DataSourceSubscriber<SysMsgs>() {
            @Override
            protected void onNewResultImpl(DataSource<SysMsgs> dataSource) {
                onMessages(start, dataSource.getResult());
            }

            @Override
            protected void onFailureImpl(DataSource<SysMsgs> dataSource) {
                onMessages(start, null);
            }
        }, MainThreadExecutor.getInstance());
    }

    private void onMessages(String start, SysMsgs result) {
        if (isFinishing()) {
            return;
        }
        setLoadingVisible(false);
        if (result == null || !result.isSucc()) {
            loadMoreHelper.showError();
            Navigator.showToastMessage(this, result == null ? getString(R.string.load_failed_please_retry) : result.msg);
            return;
        }
        loadMoreHelper.reset();
        hasMore = result.more > 0;
        nextStart = result.start;
        if ("0".equals(start)) {
            messages.clear();
        }
        if (result.datas != null) {
            messages.addAll(result.datas);
        }
        adapter.setData(messages);
        emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
