package com.welvavan;

import android.content.Context;
import android.content.Intent;

import com.welvavan.ui.base.ToolWapActivity;

/**
 * Screen openers of the floating tool window and its dialogs. The window lives outside any
 * activity, so what it opens starts in a new task.
 */
public class ToolUIHelper {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_FROM_FLOAT = "from_float";
    public static final String EXTRA_FLAG = "flag";

    public static void OpenActivityByFloat(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showDownloadActivity(Context context, int tab, boolean fromFloatWindow) {
        ActivityLauncher.openDownloadCenter(context, tab, fromFloatWindow);
    }

    public static void startCrackTopicDetail(Context context, long topicId, String title) {
        ActivityLauncher.openCrackTopicDetail(context, topicId, title);
    }

    public static void startGameStrategyActivity(Context context, int id, String areaName, boolean fromFloatWindow) {
        ActivityLauncher.openGameStrategy(context, id, areaName, fromFloatWindow);
    }

    public static void startWapActivity(Context context, String url, String title) {
        ActivityLauncher.openBrowserPage(context, url, title);
    }

    public static void startWapActivityByFloat(Context context, String url) {
        startToolWapActivity(context, url, "", true, 0);
    }

    /** The tool web page, with a flag telling which tool it belongs to. */
    public static void startToolWapActivity(Context context, String url, String title, boolean fromFloat, int flag) {
        Intent intent = new Intent(context, ToolWapActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_FROM_FLOAT, fromFloat);
        intent.putExtra(EXTRA_FLAG, flag);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
