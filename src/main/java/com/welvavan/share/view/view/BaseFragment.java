/*
 * Abstract base for the share screen's fragments: subclasses supply checked image views, selection
 * clearing, selectability, a visibility hook and a memory-trim hook, while the lifecycle overrides
 * here log each transition through Logger before handing it to the framework.
 */
package com.welvavan.share.view.view;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.welvavan.logger.Logger;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Read by subclasses; ImageCameraFragment returns checked images only while this is true.
     */
    public boolean multiSelect = false;

    public abstract List<ImageView> getCheckedImages();

    public abstract void onTrimMemory(int level);

    public abstract void setUserVisible(boolean visible);

    public abstract void clearSelection();

    public abstract boolean isSelectable();

    @Override
    public void onDestroy() {
        Logger.log(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.log(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.log(this, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.log(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.log(this, "onStop");
        super.onStop();
    }

}
