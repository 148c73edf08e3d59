package com.system.translate.dao;

/**
 * A tip shown on the transfer screen for displayTime milliseconds.
 */
public class TipMsg {
    private String tipMsg;
    private long displayTime;

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }
}
