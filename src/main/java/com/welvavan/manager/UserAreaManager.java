/*
 * Keeps the user's area key in draft preferences: a lazily built singleton registers an event
 * handler that copies each successful area response's key into storage.
 */
package com.welvavan.manager;

import com.welvavan.data.UserAreaResp;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.EventCodes;
import com.welvavan.utils.DraftPrefs;

public class UserAreaManager {

    private static UserAreaManager instance;

    /**
     * The handler is only registered once this is first called, so area events sent before then
     * are not stored.
     */
    public static UserAreaManager getInstance() {
        if (instance == null) {
            instance = new UserAreaManager();
        }
        return instance;
    }

    private CallbackHandler areaCallback = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 571)
        public void recvUserArea(boolean succ, UserAreaResp area) {
            // Failed or null responses leave the saved key as it was.
            if (succ && area != null) {
                DraftPrefs.getInstance().putString("user_location_key", area.gkey);
            }
        }
    };

    private UserAreaManager() {
        EventNotifyCenter.add(EventCodes.class, areaCallback);
    }
}
