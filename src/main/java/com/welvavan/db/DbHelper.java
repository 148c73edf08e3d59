package com.welvavan.db;

import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.module.StatusCodes;

/**
 * Starts the reload of the upgrade list: StatusCodes 772 reloads the upgrade records from the
 * database, then 773 rebuilds the lists and 774 announces the new count.
 */
public class DbHelper {

    private static final DbHelper INSTANCE = new DbHelper();

    public static DbHelper getInstance() {
        return INSTANCE;
    }

    public void loadUpgrades(Object context) {
        EventNotifyCenter.notifyEvent(StatusCodes.class, 772);
    }
}
