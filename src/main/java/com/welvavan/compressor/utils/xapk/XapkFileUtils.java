/*
 * Helpers for extracted XAPK directories: finding the base APK and naming a temporary directory
 * for each source path.
 */
package com.welvavan.compressor.utils.xapk;

import androidx.annotation.Nullable;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.LineCallback;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;

import java.io.File;

public class XapkFileUtils {

    /**
     * Returns null for null, missing or plain-file input. With manifest.json present, it returns
     * the file named by the first split entry whose id is "base" if that file exists, and
     * otherwise null with no fallback. Without a manifest, it tries base.apk in the directory.
     */
    @Nullable
    public static File findApkFile(@Nullable File file) {
        if (file == null || !file.exists() || file.isFile()) {
            return null;
        }
        File manifest = new File(file, XapkFileDataConstruction.PARSE_RULE_FILENAME);
        if (manifest.exists()) {
            final StringBuilder content = new StringBuilder();
            // Lines are joined without separators, which the JSON text does not need.
            FileUtils.readLines(manifest.getAbsolutePath(), new LineCallback() {
                @Override
                public void onLine(String line) {
                    content.append(line);
                }
            }, false);

            XapkFileDataConstruction constructionModel = Json.fromJson(content.toString(),
                    XapkFileDataConstruction.class);
            if (constructionModel != null) {
                if (CollectionUtils.isNotEmptyCollection(constructionModel.split_apks)) {
                    for (XapkFileDataConstruction.SplitApkEntry entry : constructionModel.split_apks) {
                        if ("base".equals(entry.id)) {
                            File des = new File(file, entry.file);
                            if (des.exists()) {
                                return des;
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            File des = new File(file, "base.apk");
            if (des.exists()) {
                return des;
            }
        }
        return null;
    }

    /**
     * Gives <root>/tmp/xapk/<md5 of path>, so the same path always maps to the same directory and
     * different paths get separate ones.
     */
    public static String getTmpXapkDir(String path) {
        return new File(AppContext.getInstance().getRootDir(), "tmp" + File.separator + "xapk" + File.separator
                + MD5Utils.md5OfString(path)).getAbsolutePath();
    }
}
