package com.welvavan.ui.game;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvavan.ActivityLauncher;
import com.welvavan.data.topic.TopicType;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;
import com.welvavan.module.topic.ResourceTopic;
import com.welvavan.module.topic.ResourceTopicItem;
import com.welvavan.module.topic.ResourceTopicStyle;
import com.welvavan.module.topic.TopicRequests;
import com.welvavan.ui.base.HTBaseLoadingActivity;
import com.welvavan.ui.itemadapter.game.ResourceTopicItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A game or tool topic: its header and the apps it recommends, drawn in the topic's own colours.
 * Extras: "topic_id", "topic_title", "topic_type" (a TopicType value) and
 * "param_topic_enter_from".
 */
public class ResourceTopicDetailActivity extends HTBaseLoadingActivity {

    private long topicId;
    private int topicType;
    private String enterFrom;

    private final List<ResourceTopicItem> items = new ArrayList<>();
    private ResourceTopicItemAdapter adapter;

    private CallbackHandler handler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 541)
        public void onRecvTopic(long id, ResourceTopic topic) {
            if (id != topicId) {
                return;
            }
            if (topic == null || !topic.isSucc()) {
                if (getLoadingState() == STATE_NORMAL) {
                    showEmpty();
                }
                return;
            }
            if (topic.topicInfo != null && !TextUtils.isEmpty(topic.topicInfo.topictitle)) {
                setBackTitle(topic.topicInfo.topictitle);
            }
            items.clear();
            if (topic.applist != null) {
                items.addAll(topic.applist);
            }
            adapter.setDetail(topic.topicInfo);
            adapter.notifyDataSetChanged();
            showContent();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getLongExtra("topic_id", 0);
        topicType = getIntent().getIntExtra("topic_type", TopicType.GAME.value);
        enterFrom = getIntent().getStringExtra("param_topic_enter_from");
        setBackTitle(getIntent().getStringExtra("topic_title"));
        EventNotifyCenter.add(StatusCodes.class, handler);

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ResourceTopicItemAdapter(items);
        adapter.setListener(new ResourceTopicItemAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                openGame(position);
            }

            @Override
            public void onVideoClick(int position) {
                openGame(position);
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        hideLoadingState();
        requestTopic();
    }

    private void openGame(int position) {
        if (position < 0 || position >= items.size() || items.get(position).appInfo == null) {
            return;
        }
        ActivityLauncher.openGameResourceTongji(this, items.get(position).appInfo.appid,
                enterFrom == null ? "topic_detail" : enterFrom);
    }

    private void requestTopic() {
        if (TopicType.fromValue(topicType) == TopicType.TOOL) {
            TopicRequests.getInstance().requestResourceTopicInfo(topicId);
        } else {
            TopicRequests.getInstance().requestResourceTopic(topicId);
        }
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        requestTopic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventNotifyCenter.remove(handler);
    }

    /**
     * A topic's colours parsed from its style; a missing or bad value falls back to the plain
     * page colours.
     */
    public static class TopicColors {
        public final int primaryColor;
        public final int secondaryColor;
        public final int backgroundColor;
        public final int splitColor;

        public TopicColors(ResourceTopicStyle style) {
            primaryColor = parse(style == null ? null : style.primaryColor, Color.BLACK);
            secondaryColor = parse(style == null ? null : style.secondaryColor, Color.GRAY);
            backgroundColor = parse(style == null ? null : style.backgroundColor, Color.WHITE);
            splitColor = parse(style == null ? null : style.splitColor, Color.LTGRAY);
        }

        private static int parse(String color, int fallback) {
            try {
                return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return fallback;
            }
        }
    }
}
