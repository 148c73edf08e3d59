/*
 * Keeps a single checked RadioButton among the direct children of this flexbox layout and reports
 * each change through OnCheckedChangeCallback. A wrapping hierarchy listener gives every added
 * RadioButton an id and the shared CheckedChangeHandler. That handler and check() both uncheck the
 * recorded button before recording the new id through dispatchCheckedChanged. mProgrammaticCheck
 * is raised around the layout's own setChecked calls so the handler ignores them. A button that is
 * already checked when added becomes the selection, and onFinishInflate applies it again.
 */
package com.welvavan.widget.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.IdRes;

import com.google.android.flexbox.FlexboxLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class RadioFlexboxLayout extends FlexboxLayout {
    private static final String TAG = RadioFlexboxLayout.class.getSimpleName();

    /**
     * Shared by all instances and starting at 1, this counter supplies ids for RadioButton
     * children that have none.
     */
    private static final AtomicInteger sNextId = new AtomicInteger(1);

    //当前被选中的布局id
    private int mCheckedId = View.NO_ID;

    //view的层次监听
    private RadioHierarchyListener mHierarchyListener;
    //选择状态变化的时候才通知接收者
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    //是否是编程选择(编程选择不做其他不必要的改变)
    private boolean mProgrammaticCheck = false;

    private OnCheckedChangeCallback mCheckListener;
    public interface OnCheckedChangeCallback {
        void onCheckedChanged2(RadioFlexboxLayout group, @IdRes int checkedId);
    }

    public RadioFlexboxLayout(Context context) {
        this(context, null);
    }

    public RadioFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns the current value and advances the counter atomically; if compareAndSet loses to
     * another thread, the loop reads again and retries. Values stay in 1..0x00FFFFFF: after
     * 0x00FFFFFF is returned the counter wraps to 1, so 0 and View.NO_ID are never handed out.
     */
    private int nextGeneratedId() {
        while (true) {
            int result = sNextId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    private void init() {
        mCheckedChangeListener = new CheckedChangeHandler();
        mHierarchyListener = new RadioHierarchyListener();
        // The listener goes through the superclass because the overridden
        // setOnHierarchyChangeListener only stores a delegate.
        super.setOnHierarchyChangeListener(mHierarchyListener);
    }

    private void dispatchCheckedChanged(@IdRes int checkedId) {
        // mCheckedId is set before the callback runs, so the callback sees the new value through
        // getCheckedRadioButtonId.
        mCheckedId = checkedId;
        if (mCheckListener != null) {
            mCheckListener.onCheckedChanged2(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById also searches nested descendants; an id that is missing or not a
        // RadioButton is ignored.
        View view = findViewById(id);
        if (view != null && view instanceof RadioButton) {
            RadioButton child = (RadioButton) view;
            child.setChecked(checked);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // checked added child
        if (child instanceof RadioButton) {
            RadioButton newChecked = (RadioButton) child;
            // A button that arrives checked takes over the selection, and the previous button is
            // unchecked under the flag. The id is assigned here because onChildViewAdded only
            // fires inside super.addView below, so the dispatched id matches the one the listener
            // sees.
            if (newChecked.isChecked()) {
                mProgrammaticCheck = true;
                int previousId = mCheckedId;
                if (previousId != View.NO_ID) {
                    setChildChecked(previousId, false);
                }
                mProgrammaticCheck = false;

                if (newChecked.getId() == View.NO_ID) {
                    newChecked.setId(nextGeneratedId());
                }
                dispatchCheckedChanged(newChecked.getId());
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return RadioFlexboxLayout.class.getName();
    }

    public void check(@IdRes int id) {
        // don't even bother
        if (id != View.NO_ID && (id == mCheckedId)) {
            return;
        }
        // Example: with mCheckedId 3, check(5) unchecks 3, checks 5 and dispatches 5.
        // check(View.NO_ID) only unchecks 3 and dispatches NO_ID; it never takes the early return,
        // so clearCheck always notifies.
        mProgrammaticCheck = true;
        int previousId = mCheckedId;
        if (previousId != View.NO_ID) {
            setChildChecked(previousId, false);
        }
        if (id != View.NO_ID) {
            setChildChecked(id, true);
        }
        mProgrammaticCheck = false;
        dispatchCheckedChanged(id);
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    @IdRes
    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeCallback(OnCheckedChangeCallback listener) {
        mCheckListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // checked view which was added from xml attr
        if (mCheckedId != View.NO_ID) {
            mProgrammaticCheck = true;
            setChildChecked(mCheckedId, true);
            mProgrammaticCheck = false;
            dispatchCheckedChanged(mCheckedId);
        }
    }

    //点击handler
    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips changes caused by the layout's own setChecked calls, which would otherwise
            // re-enter this handler.
            if (mProgrammaticCheck) {
                return;
            }
            mProgrammaticCheck = true;
            if (mCheckedId != View.NO_ID) {
                setChildChecked(mCheckedId, false);
            }
            mProgrammaticCheck = false;
            int id = buttonView.getId();
            dispatchCheckedChanged(id);
        }
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // Stores the caller's listener as a delegate, so the internal listener stays installed and
        // forwards each add and remove to it.
        mHierarchyListener.mDelegate = listener;
    }

    private class RadioHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        private ViewGroup.OnHierarchyChangeListener mDelegate;

        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children get an id and the handler; buttons nested inside
            // other child layouts are left alone.
            if (parent == RadioFlexboxLayout.this && child instanceof RadioButton) {
                int id = child.getId();
                if (id == View.NO_ID) {
                    // no id so assign a generated id
                    id = nextGeneratedId();
                    child.setId(id);
                }
                ((RadioButton) child).setOnCheckedChangeListener(mCheckedChangeListener);
            }
            if (mDelegate != null) {
                mDelegate.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == RadioFlexboxLayout.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(null);
            }
            if (mDelegate != null) {
                mDelegate.onChildViewRemoved(parent, child);
            }
        }
    }
}
