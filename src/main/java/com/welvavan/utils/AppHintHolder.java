/*
 * Process-wide holder, created eagerly, that lets one part of the app store a HintVirus and an
 * OpenNotifyGuide for another part to read later; each setter replaces the previous reference.
 */
package com.welvavan.utils;

import com.welvavan.data.OpenNotifyGuide;
import com.welvavan.data.game.HintVirus;

public class AppHintHolder {

    private static AppHintHolder instance = new AppHintHolder();

    public static AppHintHolder getInstance() {
        return instance;
    }

    /**
     * Private, so getInstance is the only way to reach the holder.
     */
    private AppHintHolder() {
    }

    private HintVirus hintVirus;

    public void setHintVirus(HintVirus virus) {
        this.hintVirus = virus;
    }

    public HintVirus getHintVirus() {
        return hintVirus;
    }

    private OpenNotifyGuide notifyGuide;

    public void setNotifyGuide(OpenNotifyGuide guide) {
        this.notifyGuide = guide;
    }

    public OpenNotifyGuide getNotifyGuide() {
        return notifyGuide;
    }
}
