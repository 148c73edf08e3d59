/*
 * The package-private contract through which FloatWindowManager configures, positions, initializes
 * and removes the overlay. GameMinimizeGestureLayout implements it.
 */
package com.welvavan.ui.game.h5.popup;

import android.view.View;

/**
 * 浮层接口
 */
interface PopupView {
    void setDimAmount(Float dimAmount);

    void setGravityAndPosition(int gravity, int x, int y);

    void dismiss();

    int getPosY();

    int getPosX();

    void updatePosition(int x, int y);

    void setSize(int w, int h);

    void updatePosX(int x);

    void init();

    void updatePosY(int y);

    void setContentView(View v);
}
