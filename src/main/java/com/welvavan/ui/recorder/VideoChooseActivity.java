/*
 * Hosts VideoChooserFragment in a content container and relays its outcome to the caller. When a
 * result for request code 518 arrives with code 519, the activity passes that intent upward with
 * result 265 and finishes. Any other result leaves it open.
 */
package com.welvavan.ui.recorder;

import android.content.Intent;
import android.os.Bundle;

import com.welvavan.bbs.R;
import com.welvavan.ui.base.BaseActivity;

public class VideoChooseActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 518
                && resultCode == 519) {
            setResult(265, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_holder);

        VideoChooserFragment videoFragment = VideoChooserFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, videoFragment)
                .commitAllowingStateLoss();
    }
}
