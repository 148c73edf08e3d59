package com.welvavan.ui.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.welvavan.ui.base.HTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer page for the leak watcher: each instance is kept in a static list on purpose, so
 * leaving the page leaves a destroyed activity behind for the watcher to report.
 */
public class TestLeakActivity extends HTBaseActivity {

    private static final List<Activity> LEAKED = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("内存泄漏测试");
        LEAKED.add(this);
        TextView textView = new TextView(this);
        textView.setText("Leaving this page leaks it (" + LEAKED.size() + " kept).");
        setContentView(textView);
    }
}
