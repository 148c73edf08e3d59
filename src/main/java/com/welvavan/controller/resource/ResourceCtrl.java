package com.welvavan.controller.resource;

import androidx.annotation.Nullable;

import com.welvavan.controller.resource.bean.ResTaskInfo;

/**
 * Resource tasks as the download-center tabs use them; ResourceController keeps them.
 */
public class ResourceCtrl {

    private static final ResourceCtrl INSTANCE = new ResourceCtrl();

    private ResourceCtrl() {
    }

    public static ResourceCtrl getInstance() {
        return INSTANCE;
    }

    @Nullable
    public ResTaskInfo findTask(String url, int fileType) {
        return ResourceController.getInstance().getTaskInfo(url, fileType);
    }

    public void deleteTask(ResTaskInfo info) {
        ResourceController.getInstance().deleteTask(info);
    }
}
