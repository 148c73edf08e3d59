/*
 * Holds four independent on/off notification preferences in memory, and each getter returns what
 * its setter last stored.
 */
package com.welvavan.data;

public class NotifySettings {
    /**
     * Sound, vibration and notification start enabled and the antinory flag starts disabled, so a
     * fresh instance keeps these defaults until a setter changes them.
     */
    private boolean soundEnabled = true;
    private boolean vibrationEnabled = true;
    private boolean notificationEnabled = true;
    private boolean antinoryEnabled = false;

    public boolean isSound() {
        return soundEnabled;
    }

    public void setSound(boolean msg_sound) {
        this.soundEnabled = msg_sound;
    }

    public boolean isVibration() {
        return vibrationEnabled;
    }

    public void setVibration(boolean vibration) {
        this.vibrationEnabled = vibration;
    }

    public boolean isNotification() {
        return notificationEnabled;
    }

    public void setNotification(boolean msg_notification) {
        this.notificationEnabled = msg_notification;
    }

    public boolean isAntinory() {
        return antinoryEnabled;
    }

    public void setAntinory(boolean msg_antinory) {
        this.antinoryEnabled = msg_antinory;
    }
}
