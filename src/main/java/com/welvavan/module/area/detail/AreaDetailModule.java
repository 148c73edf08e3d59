package com.welvavan.module.area.detail;

import android.content.Context;

/**
 * Praise of a game comment; GameDetailRequest sends it (event 677 with the key and the comment id).
 */
public class AreaDetailModule {
    private static AreaDetailModule instance;

    public static synchronized AreaDetailModule getInstance() {
        if (instance == null) {
            instance = new AreaDetailModule();
        }
        return instance;
    }

    public void praiseComment(Context context, String resourceKey, long commentId, int commentState) {
        GameDetailRequest.getInstance().requestCommentPraise(context, resourceKey, commentId, commentState);
    }
}
