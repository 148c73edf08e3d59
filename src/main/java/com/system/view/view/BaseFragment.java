/*
 * Abstract fragment base that logs each lifecycle callback it overrides before passing it to the
 * framework. It declares selection, visibility, checked-image and memory-trim hooks, so a host can
 * call them the same way on every subclass.
 */
package com.system.view.view;

import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.welvavan.logger.Logger;

import java.util.List;

public abstract class BaseFragment extends Fragment {

    /**
     * Public flag set from outside; ImageCameraFragment.getCheckedImages returns null while it is
     * false.
     */
    public boolean selectMode = false;


    @Override
    public void onDestroy() {
        // Each override logs first and then calls super, so the log line always comes before the
        // framework's own handling.
        Logger.debug(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.debug(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.debug(this, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.debug(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.debug(this, "onStop");
        super.onStop();
    }

    /**
     * Subclasses reset both the stored selection state and any on-screen checkboxes.
     */
    public abstract void clearSelection();

    
    /**
     * 是否可选中
     */
    public abstract boolean isSelectable();
    
    /**
     * 用户是否可见
     * 
     * @param isVisibleToUser
     */
    public abstract void onUserVisibilityChanged(boolean isVisibleToUser);
    
    /**
     * 获取被选中的图片
     */
    public abstract List<ImageView> getCheckedImages();

    /**
     * 响应系统资源事件
     * 
     * @param level
     */
    public abstract void onTrimMemory(int level);
}
