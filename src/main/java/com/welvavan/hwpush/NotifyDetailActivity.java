package com.welvavan.hwpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welvavan.widget.Constants;
import com.welvavan.widget.pushserver.PushMessageHandler;

/**
 * Opens what a tapped Huawei push message points to: the message text is handed to the push
 * click handling, as for the other push channels, and this screen closes.
 */
public class NotifyDetailActivity extends Activity {

    public static final String EXTRA_MESSAGE = "HUAWEI_PUSH_MSG";

    public static void start(Context context, String message) {
        Intent intent = new Intent(context, NotifyDetailActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String message = getIntent().getStringExtra(EXTRA_MESSAGE);
        if (message != null) {
            PushMessageHandler.getInstance().handleClicked(Constants.Model.HUAWEI.Value(), message);
        }
        finish();
    }
}
