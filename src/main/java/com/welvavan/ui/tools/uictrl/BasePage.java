package com.welvavan.ui.tools.uictrl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages share one handler and one target process through static fields, so setProcess or handler
 * changes affect every page at once.
 */
abstract class BasePage {
    protected static Handler handler = null;
    protected static int pid = 0;
    protected static String processName;
    protected static String processLabel;
    protected int state = 0;
    private int imageId = 0;
    private String name;
    protected boolean selected = false;
    protected String imageUrl = null;

    private ViewGroup container = null;

    public abstract boolean onAction();

    public abstract void handleMessage(Message msg);

    public abstract void onVisibilityChanged(boolean show);

    public abstract void reset(boolean refresh);

    /**
     * Does nothing while no handler is set.
     */
    protected static void sendMessage(int id, int arg1, int arg2) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(id, arg1, arg2));
        }
    }

    protected static void showTips(String text, int showTime) {
        if (handler != null) {
            Bundle data = new Bundle();
            data.putString("tips", text);

            Message msg = handler.obtainMessage(258);
            // A showTime of 0 means 2 seconds. arg1 carries milliseconds, e.g. 3 becomes 3000.
            int delay = (showTime == 0) ? 2 : showTime;

            msg.setData(data);
            msg.arg1 = delay * 1000;
            handler.sendMessage(msg);
        }
    }

    protected static void setProcess(int pid, String proc, String label) {
        BasePage.pid = pid;
        BasePage.processName = proc;
        BasePage.processLabel = label;
    }

    BasePage(int img, String name, ViewGroup container) {
        imageId = img;
        this.name = name;
        this.container = container;
    }

    BasePage(String imgUrl, String name, ViewGroup container) {
        imageUrl = imgUrl;
        this.name = name;
        this.container = container;
    }

    /**
     * The container is cleared first, so a view already in it is removed and added back. A view
     * still held by another parent is left out and the container stays empty.
     */
    protected void setView(View v) {
        container.removeAllViews();
        if (v.getParent() == null) {
            container.addView(v);
        }
    }

    protected Context getContext() {
        return container.getContext();
    }

    public int getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Always returns true. Any button in this notice sends 517 with no arguments.
     */
    protected boolean showRootNotice() {
        ChildChooseWindow.ChildChooseCallback mUserChoose = new ChildChooseWindow.ChildChooseCallback() {
            @Override
            public void onChildChooseClick(int choose) {
                sendMessage(517, 0, 0);
            }
        };

        String title = "由于您的手机没有Root权限,只能在修改过的游戏中启用此功能";
        String tips = "重新启动示例助手尝试获取root权限";

        ChildChooseWindow.getInstance().show(title, null, tips, mUserChoose);
        ChildChooseWindow.getInstance().setButtonLabels(null, null, "返回");
        setView(ChildChooseWindow.getInstance().getView());
        return true;
    }
}
