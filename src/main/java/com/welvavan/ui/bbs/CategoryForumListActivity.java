/*
 * Shows a pull-to-refresh list of category forums, loaded by one CategoryForumListRequest created
 * with the activity. onCreate sets up the title bar, binds the adapter to the table data, attaches
 * a ResponseDataBridge as the request's callback, shows the loading state and runs the first
 * refresh. Every later pull-to-refresh runs the same request object again, and load-more does
 * nothing, so the list is only ever reloaded whole. Tapping a row opens that forum by id, and the
 * title bar's right button opens category voting.
 */
package com.welvavan.ui.bbs;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.IntentRouter;
import com.welvavan.bbs.ResourceIds;
import com.welvavan.data.category.CategoryForum;
import com.welvavan.http.bbs.category.CategoryForumListRequest;
import com.welvavan.ui.base.HTBaseTableActivity;
import com.welvavan.ui.itemadapter.category.CategoryForumItemAdapter;
import com.simple.colorful.setter.GroupThemeSetter;

public class CategoryForumListActivity extends HTBaseTableActivity
{
    private CategoryForumItemAdapter forumAdapter = null;
    /**
     * Created once per activity and executed again on each refresh, so its callback only needs to
     * be set once.
     */
    private CategoryForumListRequest forumRequest = new CategoryForumListRequest();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.include_default_pulllist);
        initTitleBar();
        // Assigned before the adapter exists, so whenever initThemeBuilder sees a non-null
        // forumAdapter this list view is already set.
        pullToRefreshListView = ((PullToRefreshListView) findViewById(ResourceIds.id.list));
        forumAdapter = new CategoryForumItemAdapter(this, getTableData());
        bindListView(ResourceIds.id.list, forumAdapter, false);
        // Set before onRefresh2() below executes the request, so the first response comes back to this
        // activity.
        forumRequest.setCallback(new com.welvavan.ui.util.ResponseDataBridge(this));
        showLoading();
        onRefresh2();
    }

    private void initTitleBar()
    {
        setBackTitle("添加版块");
        // Both header layouts are hidden and the right button is shown, so this screen's title bar
        // has only the back title and the voting button.
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("投票");
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                IntentRouter.openCategoryVote(CategoryForumListActivity.this);
            }
        });
    }

    @Override
    public void onRefresh2()
    {
        forumRequest.execute();
    }

    @Override
    public void onLoadMore() {}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Read through the parent's adapter, not getTableData(), since position counts rows of the
        // adapter actually attached; a row without a CategoryForum yields null and is ignored.
        CategoryForum data = (CategoryForum)parent.getAdapter().getItem(position);
        if (data != null) {
            IntentRouter.openForum(this, data.getId());
        }
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder)
    {
        super.initThemeBuilder(builder);
        // The row setter is only added once the adapter exists, because populateFrom reads from
        // it; the container background is themed either way.
        if (forumAdapter != null) {
            GroupThemeSetter setter = new GroupThemeSetter(pullToRefreshListView.getRefreshableView());
            setter.populateFrom(forumAdapter);
            builder.addSetter(setter);
        }
        builder.backgroundColor(ResourceIds.id.container, ResourceIds.attr.backgroundDefault);
    }
}
