package com.welvavan.framework.base.utils;

import com.welvavan.framework.AppContext;

import java.io.File;

/**
 * Paths of edited pictures.
 */
public class ImagePathUtils {

    /**
     * The output file of the cropped picture at the index: tmp/crop/crop_<index>.jpg in the app
     * directory (the directory is created).
     */
    public static String getOutputPath(int index) {
        File dir = new File(AppContext.getInstance().getAppDir(), "tmp" + File.separator + "crop");
        FileUtils.ensureDir(dir);
        return new File(dir, "crop_" + index + ".jpg").getAbsolutePath();
    }
}
