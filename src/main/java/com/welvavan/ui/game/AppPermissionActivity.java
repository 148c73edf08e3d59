/*
 * Shows a read-only list of app permissions passed in by the launching intent. onCreate sets the
 * layout, then initContentViews creates the adapter, reads the parcelable list from the extra,
 * attaches the adapter to the list view and hands it the data.
 */
package com.welvavan.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welvavan.bbs.R;
import com.welvavan.data.game.AppPermissions;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.game.AppPermissionItemAdapter;

import java.util.List;

public class AppPermissionActivity extends HTBaseActivity {
    public static final String EXTRA_APP_PERMISSION_INFOS = "APP_PERMISSION_INFOS";

    private List<AppPermissions> permissions;

    private Button actionButton;
    private PullToRefreshListView listView;

    private AppPermissionItemAdapter adapter;

    /**
     * Leaves permissions null when there is no intent or no extra; the adapter then receives null.
     */
    private void readIntent() {
        Intent data = getIntent();
        if (null != data) {
            permissions = data.getParcelableArrayListExtra(EXTRA_APP_PERMISSION_INFOS);
        }
    }

    private void initContentViews() {
        adapter = new AppPermissionItemAdapter(this);
        readIntent();
        initListView();
        bindData();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Pull-to-refresh is off because the list only shows the data taken from the intent.
        listView.setPullToRefreshEnabled(false);
    }

    private void bindData() {
        adapter.setPermissions(permissions, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("权限信息");
        msgLayout.setVisibility(View.GONE);
        dmLayout.setVisibility(View.GONE);

        setContentView(R.layout.activity_premission_info);
        initContentViews();
    }

}
