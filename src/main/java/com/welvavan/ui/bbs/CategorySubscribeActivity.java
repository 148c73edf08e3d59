/*
 * Shows a pull-to-refresh list of subscribe entries for one category, whose id comes from the
 * "fum_id" intent extra. onCreate registers an AccountEvents handler with EventNotifyCenter, binds
 * the adapter, puts the id and a ResponseDataBridge callback on the request, and runs the first
 * refresh. onDestroy removes the handler again. The handler ends the refresh animation for message
 * 640 events posted by anything other than this activity. Row clicks and load-more do nothing.
 */
package com.welvavan.ui.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.welvavan.bbs.ResourceIds;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.http.bbs.category.CategorySubscribeRequest;
import com.welvavan.module.AccountEvents;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.category.SubscribeClassItemAdapter;
import com.simple.colorful.setter.GroupThemeSetter;

public class CategorySubscribeActivity extends HTBaseTableActivity
{
    private SubscribeClassItemAdapter subscribeAdapter = null;
    private CategorySubscribeRequest subscribeRequest = new CategorySubscribeRequest();
    /**
     * Stays 0 when the intent has no "fum_id" extra, and 0 is then sent to the request as the
     * category id.
     */
    private long forumId = 0;
    /**
     * Kept in a field so the same instance passed to EventNotifyCenter.add can later be handed to
     * remove.
     */
    private CallbackHandler cateSubscribeCallback = new CallbackHandler()
    {
    	/**
    	 * 事件不是由本界面发出时停止刷新
    	 */
    	@EventNotifyCenter.MessageHandler(message = 640)
    	public void onCateSubscribeOrNot(String postID)
    	{
    		// A null postID also counts as coming from elsewhere. For example,
    		// "CategorySubscribeActivity" leaves the refresh running, while null or any other
    		// value completes it.
    		if (postID == null || !postID.equals("CategorySubscribeActivity")) {
    			pullToRefreshListView.onRefreshComplete();
    		}
    	}
    };

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.include_default_pulllist);
        // Registered before the first request runs, so events posted while it loads are handled.
        EventNotifyCenter.add(AccountEvents.class, cateSubscribeCallback);
        forumId = getIntent().getLongExtra("fum_id", 0);
        initTitleBar();
        subscribeAdapter = new SubscribeClassItemAdapter(this, getTableData());
        bindListView(ResourceIds.id.list, subscribeAdapter, false);
        // Forum id and callback must be on the request before onRefresh2() executes it.
        subscribeRequest.setCat_id(forumId);
        subscribeRequest.setCallback(new com.welvavan.ui.util.ResponseDataBridge(this));
        showLoading();
        onRefresh2();
    }

    private void initTitleBar()
    {
        // Called during setup, not in response to user action, so whoever started this activity
        // gets RESULT_OK however it finishes, unless something later changes the result.
        setResult(android.app.Activity.RESULT_OK);
        setBackTitle(getResources().getString(ResourceIds.string.subscribe_cate));
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh2()
    {
        subscribeRequest.execute();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregistered on destroy so the handler stops touching this activity's list view once the
    	// activity is gone.
    	EventNotifyCenter.remove(cateSubscribeCallback);
    }
    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
        // Same guard as the theme setup elsewhere: the row setter needs a bound adapter, and the
        // background is themed regardless.
        if (subscribeAdapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(pullToRefreshListView.getRefreshableView());
            setter.populateFrom(subscribeAdapter);
            builder.addSetter(setter);
        }
        builder.backgroundColor(ResourceIds.id.container, ResourceIds.attr.backgroundDefault);
    }
}
