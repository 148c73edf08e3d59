package com.welvavan.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.UserBaseInfo;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.profile.Friendships;
import com.welvavan.module.profile.ProfileManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.profile.FriendItemAdapter;
import com.welvavan.utils.LoadMoreHelper;

import java.util.ArrayList;

/**
 * Picks friends to remind (@) in a post. EXTRA_CURRENT_SELECTED holds the users already picked,
 * EXTRA_RESERVED_SELECTED those that stay picked and cannot be removed. The confirm button
 * returns result 533 with the picked users under EXTRA_CURRENT_SELECTED.
 */
public class FriendListActivity extends HTBaseActivity implements FriendItemAdapter.SelectionListener {

    public static final String EXTRA_CURRENT_SELECTED = "EXTRA_CURRENT_SELECTED";
    public static final String EXTRA_RESERVED_SELECTED = "EXTRA_RESERVED_SELECTED";
    public static final int RESULT_SELECTED = 533;
    private static final int MAX_SELECTED = 10;
    private static final int PAGE_SIZE = 20;

    private final ArrayList<UserBaseInfo> selected = new ArrayList<>();
    private final ArrayList<UserBaseInfo> reserved = new ArrayList<>();
    private FriendItemAdapter adapter;
    private LoadMoreHelper loadMoreHelper;
    private int nextStart;
    private boolean hasMore;

    private final CallbackHandler callbackHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 665)
        public void onRecvFriends(boolean succ, Friendships result, int start) {
            setLoadingVisible(false);
            if (!succ || result == null) {
                loadMoreHelper.showError();
                Navigator.showToastMessage(FriendListActivity.this, getString(R.string.load_failed_please_retry));
                return;
            }
            loadMoreHelper.reset();
            hasMore = result.more > 0;
            nextStart = result.start;
            if (result.friendships != null) {
                adapter.updateFriends(result.friendships, start == 0);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        setBackTitle("选择好友");
        dmLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);

        ArrayList<UserBaseInfo> current = getIntent().getParcelableArrayListExtra(EXTRA_CURRENT_SELECTED);
        ArrayList<UserBaseInfo> locked = getIntent().getParcelableArrayListExtra(EXTRA_RESERVED_SELECTED);
        if (current != null) {
            selected.addAll(current);
        }
        if (locked != null) {
            reserved.addAll(locked);
        }

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new FriendItemAdapter(this, true, this);
        adapter.setSelectedUsers(selected, reserved);
        listView.setAdapter(adapter);
        loadMoreHelper = new LoadMoreHelper(listView);
        loadMoreHelper.setOnLoadMoreListener(new LoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ProfileManager.getInstance().requestFriendsPage(nextStart, PAGE_SIZE);
            }

            @Override
            public boolean hasMore() {
                return hasMore;
            }
        });
        listView.setOnScrollListener(loadMoreHelper);

        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra(EXTRA_CURRENT_SELECTED, selected);
                setResult(RESULT_SELECTED, data);
                finish();
            }
        });

        EventNotifyCenter.add(StatusCodes.class, callbackHandler);
        setLoadingVisible(true);
        ProfileManager.getInstance().requestFriendsPage(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    @Override
    public boolean isLimitReached() {
        return selected.size() >= MAX_SELECTED;
    }

    @Override
    public void onItemSelected(UserBaseInfo user) {
        if (indexOf(user) < 0) {
            selected.add(user);
        }
    }

    @Override
    public void onItemDeselected(UserBaseInfo user) {
        int index = indexOf(user);
        if (index >= 0) {
            selected.remove(index);
        }
    }

    @Override
    public boolean isLocked(UserBaseInfo user) {
        for (UserBaseInfo info : reserved) {
            if (info.userID == user.userID) {
                return true;
            }
        }
        return false;
    }

    private int indexOf(UserBaseInfo user) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).userID == user.userID) {
                return i;
            }
        }
        return -1;
    }
}
