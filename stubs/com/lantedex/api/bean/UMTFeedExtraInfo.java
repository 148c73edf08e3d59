// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
// The views of a feed ad that take clicks, creative clicks and the close.
package com.lantedex.api.bean;

import android.view.View;

import java.util.List;

public class UMTFeedExtraInfo {
    private List<View> clickViewList;
    private List<View> creativeClickViewList;
    private View closeView;

    public void setClickViewList(List<View> views) {
        clickViewList = views;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setCreativeClickViewList(List<View> views) {
        creativeClickViewList = views;
    }

    public List<View> getCreativeClickViewList() {
        return creativeClickViewList;
    }

    public void setCloseView(View view) {
        closeView = view;
    }

    public View getCloseView() {
        return closeView;
    }
}
