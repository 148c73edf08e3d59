/*
 * Shows the installed apps as an expandable list whose data comes from ShareManager as a list of
 * groups of AppInfo. onCreateView binds the views and shows the loading state. It then renders
 * whatever list ShareManager already holds and asks it for a fresh one. When the ShareEvent
 * handler registered in onCreate receives message 512, it renders the list again. If the list is
 * still empty at that point, it shows the no-content message instead of the spinner. The selection
 * methods walk the ItemHolder tags of the rows currently attached to the list, and each row holds
 * up to four app cells.
 */
package com.welvavan.share.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StringUtils;
import com.welvavan.logger.Logger;
import com.welvavan.share.event.ShareEvent;
import com.welvavan.share.util.AnimationHelper;
import com.welvavan.share.view.manager.ShareManager;
import com.welvavan.share.view.model.AppInfo;
import com.welvavan.share.view.view.ApkListAdapter;
import com.welvavan.share.view.view.BaseFragment;
import com.share.resources.R;

import java.util.ArrayList;
import java.util.List;

//已安装应用列表
public class APPApksListFragment extends BaseFragment {

    /**
     * Stays null until the first non-empty list arrives. loadApps then reuses it or replaces it.
     */
    ApkListAdapter adapter;
    // 显示列表
    ExpandableListView expandableList;
    // 进度条
    ProgressBar loadProgress;
    // 显示文字
    TextView noDataText;
    // 显示没数据的布局
    LinearLayout noDataLayout;
    // 无数据图标
    ImageView noDataImage;
    // 显示动画的帮助类
    AnimationHelper animHelper;

    boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered per fragment instance rather than per view and is removed in
        // onDestroy, so it stays attached while the view is destroyed and recreated.
        EventNotifyCenter.add(ShareEvent.class, appInfoHandler);
    }

    // 创建本地应用信息
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_apk_list, container, false);
        expandableList = (ExpandableListView) view.findViewById(R.id.asset_grid);
        noDataText = (TextView) view.findViewById(R.id.no_data_text);
        loadProgress = (ProgressBar) view.findViewById(R.id.load_progress_bar);
        noDataImage = (ImageView) view.findViewById(R.id.no_data_image);
        noDataLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
        // The helper survives view recreation, so it is created only the first time a view is
        // built.
        if (animHelper == null) {
            animHelper = new AnimationHelper();
        }

        setHasOptionsMenu(true);

        // The order matters here. The loading state hides the list first. loadApps(true) then
        // either shows cached data or leaves the spinner up. Only after that is the refresh
        // requested, which later arrives as the event.
        showLoading();
        loadApps(true);
        ShareManager.getInstance().requestAppList();

        return view;
    }

    // 显示读取状态
    private void showLoading() {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        noDataImage.setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);
        noDataText.setText(getString(R.string.item_loading));
    }

    /**
     * This is reached from loadApps when the event arrives with an empty list. It swaps the
     * spinner for the no-data image and the given text.
     */
    public void showEmpty(String message) {
        noDataLayout.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);
        noDataImage.setVisibility(View.VISIBLE);
        noDataText.setText(message);
    }

    private CallbackHandler appInfoHandler = new CallbackHandler() {
        // The handler runs for ShareEvent notifications carrying message 512. It passes false so
        // that an empty result now counts as final and shows the empty message.
        @EventNotifyCenter.MessageHandler(message = 512)
        public void onRecvAppInfo() {
            Logger.info(this, "recv app info");
            loadApps(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(appInfoHandler);
    }

    @Override
    public void setUserVisible(boolean visibleToUser) {

    }

    @Override
    public void clearSelection() {
        // This returns early when no list has been bound yet or the bound list has no groups.
        if (adapter == null || StringUtils.isEmpty(adapter.getGroups())) {
            return;
        }

        // The model flags are cleared first, so rows that are off screen or recycled come back
        // unchecked when they are bound again.
        List<List<AppInfo>> groups = adapter.getGroups();
        for (List<AppInfo> list : groups) {
            for (AppInfo item : list) {
                item.setSelect(false);
            }
        }

        // Only attached child views are counted, so this loop updates just the rows currently on
        // screen. All other rows rely on the model flags cleared above.
        if (expandableList == null || expandableList.getVisibility() != View.VISIBLE) {
            return;
        }

        int count = expandableList.getChildCount();
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; ++i) {
            View v = expandableList.getChildAt(i);
            final Object object = v.getTag();
            // Any row whose tag is not an ItemHolder is skipped.
            if (!(object instanceof ApkListAdapter.ItemHolder)) {
                continue;
            }

            ApkListAdapter.ItemHolder holder = (ApkListAdapter.ItemHolder) object;

            // A row can hold fewer than four apps, and the unused cell layouts are not visible.
            // Only cells that are shown get unchecked.
            if (holder.firstLayout.getVisibility() == View.VISIBLE) {
                holder.firstItem.checkBox.setChecked(false);
            }

            if (holder.secondLayout.getVisibility() == View.VISIBLE) {
                holder.secondItem.checkBox.setChecked(false);
            }

            if (holder.thirdLayout.getVisibility() == View.VISIBLE) {
                holder.thirdItem.checkBox.setChecked(false);
            }

            if (holder.fourthLayout.getVisibility() == View.VISIBLE) {
                holder.fourthItem.checkBox.setChecked(false);
            }
        }
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public List<ImageView> getCheckedImages() {

        // multiSelect comes from BaseFragment. When it is off, or the list is hidden or empty,
        // this returns null rather than an empty list.
        if (!multiSelect) {
            return null;
        }

        if (expandableList == null || expandableList.getVisibility() != View.VISIBLE) {
            return null;
        }

        int count = expandableList.getChildCount();
        if (count <= 0) {
            return null;
        }

        // Icons are collected in on-screen order: row by row, and within a row from the first to
        // the fourth cell. Only cells that are both visible and checked are included.
        List<ImageView> result = new ArrayList();

        for (int i = 0; i < count; ++i) {
            View v = expandableList.getChildAt(i);
            final Object object = v.getTag();
            if (!(object instanceof ApkListAdapter.ItemHolder)) {
                continue;
            }

            ApkListAdapter.ItemHolder holder = (ApkListAdapter.ItemHolder) object;

            if (holder.firstLayout.getVisibility() == View.VISIBLE && holder.firstItem.checkBox.isChecked()) {
                result.add(holder.firstItem.icon);
            }

            if (holder.secondLayout.getVisibility() == View.VISIBLE && holder.secondItem.checkBox.isChecked()) {
                result.add(holder.secondItem.icon);
            }

            if (holder.thirdLayout.getVisibility() == View.VISIBLE && holder.thirdItem.checkBox.isChecked()) {
                result.add(holder.thirdItem.icon);
            }

            if (holder.fourthLayout.getVisibility() == View.VISIBLE && holder.fourthItem.checkBox.isChecked()) {
                result.add(holder.fourthItem.icon);
            }
        }

        return result;
    }

    @Override
    public void onTrimMemory(int level) {

    }

    // 加载本地应用信息
    private void loadApps(boolean showLoading) {
        // 读取APP应用信息
        List<List<AppInfo>> appinfos = ShareManager.getInstance().getAppList();
        // A true showLoading means this is the first render and data may still be on its way, so
        // the spinner stays up. A false value means the refresh has already arrived.
        if (StringUtils.isEmpty(appinfos)) {
            if (showLoading) {
                showLoading();
            } else {
                showEmpty(getString(R.string.file_no_content));
            }
        } else {
            noDataLayout.setVisibility(View.GONE);
            expandableList.setVisibility(View.VISIBLE);

            // The existing adapter is reused only when it is already bound to the current list
            // view. Otherwise a new adapter is built, and setupAdapter binds it, expands every
            // group again and restarts the entry animation.
            if (adapter != null && expandableList.getExpandableListAdapter() == adapter) {
                // When the adapter is reused, only its data is replaced. The groups are not
                // expanded again and the animation does not restart.
                adapter.setData(appinfos);
            } else {
                adapter = new ApkListAdapter(getContext(), appinfos);
                setupAdapter();
            }
        }
    }

    // 设置适配器并展开所有组
    @SuppressLint("NewApi")
    private void setupAdapter() {

        // The adapter must be attached before expanding, because the groups are expanded by index
        // of the bound adapter.
        expandableList.setAdapter(adapter);

        // 展开所有组
        int groupCount = adapter.getGroups().size();
        for (int i = 0; i < groupCount; i++) {
            // On newer platforms the two-argument overload expands groups without animation. Older
            // ones fall back to the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 展开时不使用动画
                expandableList.expandGroup(i, false);
            } else {
                expandableList.expandGroup(i);
            }
        }

        // 强制GroupView不可点击折叠
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so users can never collapse a group
                // that was expanded above.
                return true;
            }
        });

        // 设置动画
        if (animHelper != null) {
            // The entry animation runs on every new binding and is skipped if the helper is
            // absent.
            animHelper.startAnimation(expandableList, 500L, 0L);
        }
    }
}
