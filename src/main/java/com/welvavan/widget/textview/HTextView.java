/*
 * A text view that hands all of its drawing to a pluggable text animator, which is initialised
 * with this view and its layout attributes. Callers change the text through the animate and set
 * methods so the animator can play its transition. The animator can be swapped by type, and the
 * new one is initialised with the saved attributes. An optional font asset from the layout
 * replaces the typeface, and the animation type survives state save and restore.
 */
package com.welvavan.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welvavan.bbs.R;
import com.welvavan.widget.textview.animatetext.ColoredTextAnimator;
import com.welvavan.widget.textview.animatetext.LineTextAnimator;
import com.welvavan.widget.textview.animatetext.TextAnimator;

public class HTextView extends TextView {

    private int animateType;
    /**
     * Kept so a replacement animator can be initialised with the same attributes as the first one.
     */
    private AttributeSet attrs;
    private int defStyle;
    private TextAnimator animator = new LineTextAnimator();

    public HTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public HTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        this.attrs = attrs;
        this.defStyle = defStyle;
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.HTextView);
        // The type is read before the animator is set up because it decides which animator
        // instance init receives.
        animateType = arr.getInt(R.styleable.HTextView_animateType, 0);
        String fontAsset = arr.getString(R.styleable.HTextView_fontAsset);
        // Asset loading is skipped in the layout editor preview, and blank names are ignored.
        if (!isInEditMode() && fontAsset != null && !fontAsset.trim().isEmpty()) {
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontAsset);
            setTypeface(tf);
        }
        if (animateType == 5) {
            animator = new LineTextAnimator();
        }
        arr.recycle();
        // Runs after recycle because the animator receives the raw attributes, not this typed
        // array.
        initAnimator(attrs, defStyle);
    }

    private void initAnimator(AttributeSet attrs, int defStyle) {
        animator.init(this, attrs, defStyle);
    }

    public void animateText(CharSequence text) {
        animator.animateText(text);
    }

    /**
     * Colors go only to animators that accept them; other animators animate the text without them.
     */
    public void animateTextWithColors(CharSequence text, int[] colors) {
        if (animator instanceof ColoredTextAnimator) {
            ((ColoredTextAnimator) animator).setColors(colors);
        }
        animator.animateText(text);
    }

    public void setAnimatedText(CharSequence text) {
        animator.setText(text);
    }

    public void setAnimateType(HTextViewType type) {
        switch (type) {
            case LINE:
                animator = new LineTextAnimator();
                break;
            default:
                break;
        }
        // Runs even when the switch keeps the current animator, so every call re-initialises it
        // with the original attributes.
        initAnimator(attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the text appears only as the animator draws it.
        animator.draw(canvas);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Only the animation type is stored; the animator and its text are not.
        ss.animateType = animateType;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // Restoring the type does not rebuild the animator.
        animateType = ss.animateType;
    }

    public static class SavedState extends View.BaseSavedState {

        int animateType;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(animateType);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public SavedState(Parcel in) {
            super(in);
            animateType = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void setTextColor(int color) {
        // When the type is 8, color changes are ignored and the current color stays.
        if (animateType != 8) {
            super.setTextColor(color);
        }
    }
}
