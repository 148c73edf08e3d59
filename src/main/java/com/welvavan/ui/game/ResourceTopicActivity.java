/*
 * Hosts a single ResourceTopicFragment for the topic type given by the intent, or by saved state
 * after recreation, under a header with a search button. initFragment reuses a fragment already
 * registered under its tag, or creates one for the current type.
 */
package com.welvavan.ui.game;

import android.os.Bundle;
import android.view.View;

import android.support.v4.app.FragmentTransaction;

import com.welvavan.Navigator;
import com.welvavan.bbs.R;
import com.welvavan.data.topic.TopicType;
import com.welvavan.ui.base.HTBaseLoadingActivity;

public class ResourceTopicActivity extends HTBaseLoadingActivity {
    public static final String PARAM_TOPIC_TYPE_KEY = "PARAM_TOPIC_TYPE";
    public static final String PARAM_TOPIC_ENTER_FROM_KEY = "PARAM_TOPIC_STAT_ENTER_FROM";

    private static final String TOPIC_FRAGMENT_TAG = "TAG_TOOL_TOPIC";
    private ResourceTopicFragment topicFragment;
    private TopicType topicType;
    private String enterFrom;

    private void initFragment() {
        setupHeader();
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager may already hold the fragment, so it is looked up
        // by tag before a new one is made.
        topicFragment = (ResourceTopicFragment) getSupportFragmentManager().findFragmentByTag(TOPIC_FRAGMENT_TAG);
        if (topicFragment != null && topicFragment.isAdded()) {
            // A fragment that is added but detached is attached again instead of being replaced.
            if (topicFragment.isDetached()) {
                trans.attach(topicFragment);
            }
        } else {
            // A new fragment is built from the numeric value of the topic type.
            topicFragment = ResourceTopicFragment.newInstance(topicType.value);
            trans.replace(R.id.holder_container, topicFragment, TOPIC_FRAGMENT_TAG);
        }
        // Committed even if state was already saved, so the fragment is set up in any case.
        trans.commitAllowingStateLoss();
    }

    private void setupHeader() {
        setBackTitle("专题");

        View rightImg = findViewById(R.id.sys_header_flright_img);
        rightImg.setVisibility(View.VISIBLE);

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openResourceSearch(ResourceTopicActivity.this);
            }
        });
    }

    @Override
    protected void initThemeBuilder(com.simple.colorful.ThemeSwitcher.Builder builder) {
        super.initThemeBuilder(builder);
        builder.imageDrawable(R.id.sys_header_flright_img, R.attr.drawableTitleSearch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_topic);

        if (savedInstanceState == null) {
            // When the extra is missing, the type falls back to GAME.
            topicType = TopicType.fromValue(getIntent().getIntExtra(PARAM_TOPIC_TYPE_KEY, TopicType.GAME.value));
            enterFrom = getIntent().getStringExtra(PARAM_TOPIC_ENTER_FROM_KEY);
        } else {
            topicType = TopicType.fromValue(savedInstanceState.getInt(PARAM_TOPIC_TYPE_KEY, TopicType.GAME.value));
            enterFrom = savedInstanceState.getString(PARAM_TOPIC_ENTER_FROM_KEY);
        }
        initFragment();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Type and entry source are saved so that onCreate can restore both after recreation.
        outState.putInt(PARAM_TOPIC_TYPE_KEY, topicType.value);
        outState.putString(PARAM_TOPIC_ENTER_FROM_KEY, enterFrom);
    }
}
