package com.welvavan.ui.profile.giftconversion;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.profile.giftconversion.ExchangeRecord;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.ExchangeRecordInfo;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.ExchangeRecordItemAdapter;
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;

/**
 * The logged-in user's exchange records, a page at a time; a tap opens the record's detail.
 */
public class ProfileExchangeRecordActivity extends HTBaseActivity {

    private static final int PAGE_SIZE = 20;

    private final ArrayList<ExchangeRecord> records = new ArrayList<>();
    private ExchangeRecordItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private TextView emptyView;
    private String tips;
    private int nextStart;
    private boolean hasMore;
    private boolean firstPage = true;

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 566)
        public void onRecvRecords(boolean succ, ExchangeRecordInfo info, String msg) {
            setLoadingVisible(false);
            if (!succ || info == null) {
                loadMoreHelper.showError();
                Navigator.showToastMessage(ProfileExchangeRecordActivity.this, msg);
                return;
            }
            loadMoreHelper.reset();
            tips = info.tips;
            nextStart = info.start;
            hasMore = info.more > 0;
            if (firstPage) {
                records.clear();
                firstPage = false;
            }
            if (info.userCashList != null) {
                records.addAll(info.userCashList);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_record);
        setBackTitle("兑换记录");
        dmLayout.setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.list);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        adapter = new ExchangeRecordItemAdapter(this);
        adapter.setData(records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getAdapter().getItem(position);
                if (item instanceof ExchangeRecord) {
                    Navigator.openExchangeDetail(ProfileExchangeRecordActivity.this, (ExchangeRecord) item, tips);
                }
            }
        });
        loadMoreHelper = new LoadMoreHelper(listView);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ProfileManager.getInstance().requestExchangeRecords(nextStart, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setLoadingVisible(true);
        ProfileManager.getInstance().requestExchangeRecords(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }
}
