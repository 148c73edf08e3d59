/*
 * Plain holder for a name string, a package name string and an icon Drawable; its public fields
 * can be read or written directly as well as through the getter and setter pairs.
 */
package com.welvavan.data.game;

import android.graphics.drawable.Drawable;

public class GameInfoObject {

    // 程序名称
    public String mGameName;
    // 应用包名
    public String mGamePack;
    // 应用图标
    public Drawable mGameIcon;
    
    public String getmGameName() {
        return mGameName;
    }
    
    public void setmGameName(String mGameName) {
        this.mGameName = mGameName;
    }
    
    public String getmGamePack() {
        return mGamePack;
    }
    
    public void setmGamePack(String mGamePack) {
        this.mGamePack = mGamePack;
    }
    
    public Drawable getmGameIcon() {
        return mGameIcon;
    }
    
    public void setmGameIcon(Drawable mGameIcon) {
        this.mGameIcon = mGameIcon;
    }
}
