/*
 * A ConstraintLayout that holds a RecommendGameInfo set by callers and read back later, with no
 * other behaviour added.
 */
package com.welvavan.widget.richtext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvavan.data.topic.RecommendGameInfo;

public class RichConstraintLayout extends ConstraintLayout {

    /**
     * Null until setGameInfo is called; the setter is marked NonNull, so callers are expected to
     * pass a value.
     */
    private RecommendGameInfo mGameInfo;

    public RecommendGameInfo getGameInfo() {
        return mGameInfo;
    }

    public void setGameInfo(@NonNull RecommendGameInfo gameInfo) {
        mGameInfo = gameInfo;
    }

    public RichConstraintLayout(Context context) {
        super(context);
    }

    public RichConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
