/*
 * Shows the browsing history as a list of topics, reloaded from ReadingHistory on every resume,
 * and switches between the list with a clear button and an empty-state tip. Tapping a row opens
 * that topic's detail screen. The clear button asks for confirmation, then empties both the stored
 * history and the adapter. A handler registered in onCreate and removed in onDestroy keeps the id
 * from message 1041, which later reloads pass to ReadingHistory.
 */
package com.welvavan.ui.profile;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvavan.ActivityLauncher;
import com.welvavan.bbs.AppResources;
import com.welvavan.data.topic.SimpleTopicItem;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.statistics.StatisticsManager;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.ui.itemadapter.topic.SimpleTopicItemAdapter;
import com.welvavan.utils.ReadingHistory;
import com.welvavan.utils.TopicHelper;
import com.simple.colorful.ThemeManager;
import com.simple.colorful.ThemeUtils;
import com.simple.colorful.setter.ListViewThemeSetter;

import java.util.ArrayList;

public class ProfileReadTopicListActivity extends HTBaseActivity {

    private Activity activity;
    private ListView listView;

    private SimpleTopicItemAdapter topicAdapter;
    private ArrayList topicList = new ArrayList();

    /**
     * Holds the post id from the latest message 1041. It stays 0 until one arrives and is never
     * reset, so every later reload passes the same id.
     */
    private long lastDeletedPostId = 0;
    /**
     * Passed to the topic detail screen, so every topic opened from this list is opened with
     * source type 1.
     */
    private final int sourceType = 1;

    private CallbackHandler callbackHandler;

    public ProfileReadTopicListActivity() {
        // Built in the constructor so the handler exists before onCreate registers it; the
        // annotation routes message 1041 to onRecvTopicDeleted.
        callbackHandler = new CallbackHandler() {
            // callbacks of topic delete
            @EventNotifyCenter.MessageHandler(message = 1041)
            public void onRecvTopicDeleted(long postId) {
                lastDeletedPostId = postId;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(AppResources.LayoutRes2.activity_readtopic_list);

        // Between this call and the removal in onDestroy, any message 1041 updates
        // lastDeletedPostId.
        EventNotifyCenter.add(EventCodes.class, callbackHandler);

        // view initialize
        this.dmLayout.setVisibility(View.GONE);
        this.msgTipView.setVisibility(View.GONE);
        this.rightButton.setText("清空");
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setOnClickListener(clearClickListener);

        this.setBackTitle("浏览历史");
        listView = (ListView) this.findViewById(AppResources.IdRes2.list);
        // The adapter starts on the still-empty topicList; real items arrive only in onResume.
        topicAdapter =
                (SimpleTopicItemAdapter) TopicHelper.createSimpleAdapter(this, topicList);
        listView.setAdapter(topicAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a topic opened below, so history changes
        // made elsewhere show up. The clear button and the empty tip are then set as exact
        // opposites.
        topicList = (ArrayList) ReadingHistory.loadHistory(lastDeletedPostId);
        topicAdapter.replaceItems(topicList);
        if (topicAdapter.getCount() == 0) {
            this.rightButton.setVisibility(View.GONE);
            this.findViewById(AppResources.IdRes2.tv_no_resource_tip).setVisibility(View.VISIBLE);

        } else {
            this.rightButton.setVisibility(View.VISIBLE);
            this.findViewById(AppResources.IdRes2.tv_no_resource_tip).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(callbackHandler);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ListView listView = (ListView) parent;
            SimpleTopicItem data = (SimpleTopicItem) listView.getItemAtPosition(position);
            // A null item means neither navigation nor the statistics event happens for that tap.
            if (data != null) {
                ActivityLauncher.openTopicDetailForResult(activity, data.postID, sourceType, data.isVideoTopic);
                StatisticsManager.getInstance().onEvent("click_browsing_history_topic_item");
            }
        }
    };

    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // evoke confirmation dialog
            showClearConfirmDialog("您确定要清空所有浏览历史吗？");
            StatisticsManager.getInstance().onEvent("click_browsing_history_clear");
        }
    };

    public void showClearConfirmDialog(String msg) {
        final Dialog dialog = new Dialog(this, ThemeUtils.getDialogTheme());
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v = mInflater.inflate(AppResources.LayoutRes2.include_dialog_two, null);
        TextView tv_msg = (TextView) v.findViewById(AppResources.IdRes2.tv_msg);
        tv_msg.setText(msg);
        // Back presses and outside taps cannot close the dialog; only the cancel and confirm
        // buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        // Not shown while the activity is finishing, since showing a dialog over a closing window
        // can fail; the listeners below are still attached either way.
        if (!isFinishing()) {
            dialog.show();
        }
        v.findViewById(AppResources.IdRes2.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        v.findViewById(AppResources.IdRes2.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                dialog.dismiss();

                // The stored history is cleared first, then the adapter gets a fresh empty list
                // and the screen switches to the empty state at once, without waiting for
                // onResume.
                ReadingHistory.getInstance().clearHistory();

                // reset to empty list
                topicAdapter.replaceItems(new ArrayList<Object>());
                rightButton.setVisibility(View.GONE);

                findViewById(AppResources.IdRes2.tv_no_resource_tip).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);

        // The list setter is added only once onCreate has created the adapter; if the builder is
        // set up earlier, only the background and empty-tip styling apply.
        if (topicAdapter != null) {
            ListViewThemeSetter setter = new ListViewThemeSetter(listView);
            setter.setAdapter(topicAdapter);
            builder.addViewSetter(setter);
        }

        builder.setBackground(android.R.id.content, AppResources.ColorRes.normalBackgroundNew)
                .setTextColor(AppResources.IdRes2.tv_no_resource_tip, AppResources.ColorRes.textColorTertiaryNew)
                .setDrawable(AppResources.IdRes2.tv_no_resource_tip, AppResources.ColorRes.drawable_browse_record_list_empty, 0);
    }

}
