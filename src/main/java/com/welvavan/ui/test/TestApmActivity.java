package com.welvavan.ui.test;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;

import com.welvavan.ui.base.HTBaseActivity;

/**
 * Developer page for the performance monitor: the button blocks the main thread for a second,
 * long enough to be recorded as a slow method and dropped frames.
 */
public class TestApmActivity extends HTBaseActivity {

    private static final long BLOCK_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBackTitle("APM测试");
        Button button = new Button(this);
        button.setText("Block main thread " + BLOCK_MS + " ms");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemClock.sleep(BLOCK_MS);
            }
        });
        setContentView(button);
    }
}
