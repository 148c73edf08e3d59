/*
 * Opens a video in an app the user picks. onCreate reads the "path" and "type" extras, shows a
 * blank titled screen and opens an AppPickerDialog with a callback and a handler. The callback
 * builds a view intent for the video for the picker to use, then starts the picked app's activity
 * with it and finishes. A handler message with what 1 also finishes the activity.
 */
package com.welvavan.ui.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.welvavan.bbs.AppResources;
import com.welvavan.ui.base.HTBaseActivity;
import com.welvavan.widget.dialog.AppPickerDialog;
import com.welvavan.widget.dialog.AppPickerDialog.AppInfo;
import com.welvavan.widget.dialog.AppPickerDialog.AppPickerCallback;

public class PlayVideoActivity extends HTBaseActivity {

    private String path;
    private String type;
    /**
     * Message what 1 finishes the activity and any other message is ignored; the handler is passed
     * to the picker dialog.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    PlayVideoActivity.this.finish();
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(AppResources.LayoutRes2.activity_blank);

        this.path = this.getIntent().getStringExtra("path");
        this.type = this.getIntent().getStringExtra("type");

        this.setBackTitle("选择程序");
        this.msgTipView.setVisibility(View.GONE);
        this.dmLayout.setVisibility(View.GONE);

        // The dialog is not stored in a field; it receives this activity, the callback and the
        // handler.
        new AppPickerDialog(this, new VideoLaunchCallback(path), this.messageHandler);
    }

    /**
     * Keeps the intent and context from the first createFilterIntent call; onAppPicked uses both,
     * so it must come after that call.
     */
    private class VideoLaunchCallback implements AppPickerCallback {

        private Context mContext = null;
        private String videoPath = null;
        private Intent mIntent = null;

        public VideoLaunchCallback(String videoPath) {
            this.videoPath = videoPath;
        }

        /**
         * Rejects every PackageInfo and accepts every activity package name.
         */
        @Override
        public boolean acceptPackage(PackageInfo packageInfo) {
            return false;
        }

        @Override
        public boolean acceptActivityPackage(String pkgName) {
            return true;
        }

        @Override
        public Intent createFilterIntent(Context context) {
            // Later calls return the cached intent and keep the context from the first call.
            if (this.mIntent != null) {
                return this.mIntent;
            }

            this.mContext = context;
            this.mIntent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is "video/" plus the type extra, so type "mp4" gives "video/mp4"; the
            // browsable category is added as well.
            this.mIntent.setDataAndType(Uri.parse(videoPath), "video/" + type);
            this.mIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            return this.mIntent;
        }

        @Override
        public void onAppPicked(AppInfo info) {
            // Targets the picked activity directly and sets the type to video/mp4 whatever the
            // type extra was, then finishes this activity once the launch is started.
            this.mIntent.setComponent(new ComponentName(info.packageName, info.className));
            this.mIntent.setDataAndType(Uri.parse(videoPath), "video/mp4");
            this.mContext.startActivity(this.mIntent);

            PlayVideoActivity.this.finish();
        }

        @Override
        public void onPickerClosed() {

        }

    }
}
