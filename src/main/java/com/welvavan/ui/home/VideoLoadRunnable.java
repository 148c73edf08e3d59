/*
 * Runnable that asks the shared VideoLoader instance to load videos each time it runs.
 */
package com.welvavan.ui.home;

import com.system.view.service.VideoLoader;

class VideoLoadRunnable implements Runnable
{
    final HomeActivity homeActivity;

    VideoLoadRunnable(HomeActivity hm)
    {
        this.homeActivity = hm;
    }

    @Override
    public void run()
    {
        VideoLoader.getInstance().loadVideos();
    }
}
