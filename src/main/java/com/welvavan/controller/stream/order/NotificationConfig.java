/*
 * Validated, immutable notification settings: text, icon id and intent class name. The static
 * create takes the icon and class from the StreamManager singleton, so those shared defaults go
 * through the same constructor checks as values passed in directly.
 */
package com.welvavan.controller.stream.order;

import android.support.annotation.NonNull;

import com.welvavan.controller.stream.core.StreamManager;
import com.welvavan.framework.base.utils.Preconditions;

public class NotificationConfig {

    private final String notificationText;

    private final int notificationIcon;

    private final String notificationIntentClass;

    public NotificationConfig(@NonNull String notificationText, int notificationIcon,
                              @NonNull String notificationIntentClass) {
        Preconditions.checkNotNull(notificationText);
        // The icon must be strictly positive, so zero is rejected as well as negative values.
        Preconditions.checkArgument(notificationIcon > 0);
        Preconditions.checkNotNull(notificationIntentClass);

        this.notificationText = notificationText;
        this.notificationIcon = notificationIcon;
        this.notificationIntentClass = notificationIntentClass;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getNotificationIntentClass() {
        return notificationIntentClass;
    }

    public static NotificationConfig create(@NonNull String notificationText) {
        // The text is checked before the singleton is read, so a null text fails without calling
        // StreamManager.
        Preconditions.checkNotNull(notificationText);
        NotificationConfig notificationConfig = new NotificationConfig(notificationText,
                StreamManager.getInstance().getNotificationIcon(),
                StreamManager.getInstance().getIntentClass());
        return notificationConfig;
    }
}
