package com.welvavan.utils;

import android.app.Activity;
import android.content.Context;

import com.welvavan.data.game.GameInfo;
import com.welvavan.data.game.GameItem;
import com.welvavan.service.WeChatShareApi;

/**
 * Shares a game of the game lists (GameItem, GameInfo of the download pages) through the share
 * dialog. A share asked for before a download counts as an attempt (ShareHelper.recordShare);
 * isShared lets the download go after a success or a few attempts.
 */
public class UtilsShare {

    public static void shareCrack(Context context, GameItem item, boolean showDialog, boolean unlock, boolean shareFlag) {
        share(context, item.getAppID(), item.getAppTitle(), item.getAppDesc(), item.getAppLogo(), item.getShareUrl(), unlock);
    }

    public static void shareCrack(Context context, GameInfo info, boolean showDialog, boolean unlock, boolean shareFlag) {
        long id = 0;
        try {
            id = Long.parseLong(info.getAppId());
        } catch (NumberFormatException ignored) {
            // an id that is no number is not recorded
        }
        share(context, id, info.getTitle(), info.getDesc(), info.getLogo(), info.getShareUrl(), unlock);
    }

    public static boolean isShared(String id) {
        return ShareHelper.hasSharedTo(id);
    }

    private static void share(Context context, long id, String title, String desc, String logo, String shareUrl,
                              boolean unlock) {
        if (!(context instanceof Activity)) {
            return;
        }
        ShareHelper.showShareDialog((Activity) context, title, desc, logo, shareUrl, new WeChatShareApi.ShareRequest());
        if (unlock) {
            ShareHelper.recordShare(id, false);
        }
    }
}
