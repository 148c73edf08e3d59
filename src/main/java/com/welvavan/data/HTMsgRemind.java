package com.welvavan.data;

/**
 * The user's message reminder settings, with the choice to open downloads in the browser.
 */
public class HTMsgRemind extends NotifySettings {
    private boolean browser = false;

    public boolean isBrowser() {
        return browser;
    }

    public void setBrowser(boolean browser) {
        this.browser = browser;
    }

    /**
     * Chat messages vibrate when message vibration is on.
     */
    public boolean getChatMsgVibrate() {
        return isVibration();
    }
}
