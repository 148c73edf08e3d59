/*
 * Provides the shared names and paths for packing and unpacking these archives, and writes and
 * reads the meta.txt index. writeMetaFile turns each Zippee's metadata into a name=path line with
 * the storage root stripped. compressZip packs that file at the archive root, and readMetaFile
 * parses it back into ZipMetadata after extraction. getBaseApkDir and isDataEntry then use those
 * names to decide where base.apk goes and which entries count as data. Every path here hangs off
 * the app directory or the storage root taken from the application context.
 */
package com.system.util.compressor;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.base.utils.EmptyUtils;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;
import com.system.util.compressor.zip.ZipInfoText;
import com.system.util.compressor.zip.ZipMetadata;
import com.system.util.compressor.zip.Zippee;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class CompressorFiles {
    private static final String TAG = "Files";

    public static final String appApkName = "app.apk";
    public static final String baseApkName = "base.apk";

    public static final String metaFileName = "meta.txt";

    public static final int bufferSize = 32 * 1024; //32K buffer size

    /**
     * Names the directory by the MD5 of sourcePath, so the same source path always maps to the
     * same folder under tmp/hpk in the app directory.
     */
    public static String getHpkDir(String sourcePath) {
        String countValue = MD5Utils.md5OfString(sourcePath);
        String tmpSaveDir = new File(AppContext.getInstance().getAppDir(), "tmp" + File.separator + "hpk").getAbsolutePath();
        File decompressFile = new File(tmpSaveDir, countValue);
        return decompressFile.getAbsolutePath();
    }

    public static String getAppApkPath(String sourcePath) {
        String dir = getHpkDir(sourcePath);
        File file = new File(dir, appApkName);
        return file.getAbsolutePath();
    }

    /**
     * With no metadata the apk goes to downloads in the app directory. Otherwise the desPath of
     * the last base.apk line is resolved against the storage root. If no line names base.apk,
     * desPath stays empty and the root itself is returned.
     */
    public static String getBaseApkDir(ArrayList<ZipMetadata> srcFilePaths) {
        String dir = "";
        if (EmptyUtils.isNullOrEmpty(srcFilePaths)) {
            dir = new File(AppContext.getInstance().getAppDir(), "downloads").getAbsolutePath();
        } else {
            String desPath = "";
            for (ZipMetadata metadata : srcFilePaths) {
                if (baseApkName.equals(metadata.zipRootName)) {
                    desPath = metadata.desPath;
                }
            }
            dir = new File(new File(FileUtils.getRootPath(AppContext.getInstance().getContext())), desPath).getAbsolutePath();
        }
        return dir;
    }

    public static String getZipTmpDir() {
        File infoFile = new File(AppContext.getInstance().getAppDir().getAbsolutePath(), "tmp" + File.separator + "zip");
        return infoFile.getAbsolutePath();
    }

    /**
     * Any earlier meta.txt is deleted first, so lines are never appended to an old index.
     * createNewFile needs the tmp/zip directory to exist already, and every IOException propagates
     * to compressZip.
     */
    public static String writeMetaFile(ArrayList<Zippee> srcFilePaths) throws IOException {
        String fileName = metaFileName;
        File file = new File(getZipTmpDir(), fileName);
        if (file.exists())
            file.delete();
        file.createNewFile();

        FileWriter fileWriter = null;
        BufferedWriter bufWriter = null;
        fileWriter = new FileWriter(file);
        bufWriter = new BufferedWriter(fileWriter);
        for (Zippee zippee : srcFilePaths) {
            // A Zippee without metadata gets no line, and a null desPath is concatenated as the
            // text null.
            if (zippee.metadata != null) {
                // store the destination relative to the storage root
                String desPath = zippee.metadata.desPath;
                if (desPath != null) {
                    // replace removes every occurrence of the root: with root /storage/x,
                    // /storage/x/pics becomes /pics.
                    desPath = desPath.replace(FileUtils.getRootPath(AppContext.getInstance().getContext()), "");
                }

                String str = "";
                str = zippee.metadata.zipRootName + "=" + desPath;
                bufWriter.write(str);
                bufWriter.newLine();
            }
        }
        bufWriter.flush();
        bufWriter.close();
        return file.getAbsolutePath();
    }

    public static ZipInfoText readMetaFile(String metaPath) {
        File infoFile = new File(metaPath);
        ZipInfoText infoTxt = new ZipInfoText();
        ArrayList<ZipMetadata> zipMetadatas = new ArrayList<>();

        if (infoFile != null && infoFile.exists()) {
            try {
                FileReader fileReader = new FileReader(infoFile);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String metaStr;
                boolean hasApk = false;
                while ((metaStr = bufferedReader.readLine()) != null) {
                    // Only the text between the first and second = is kept as desPath. A line like
                    // name= splits into one part and is dropped, because split discards trailing
                    // empty strings.
                    String[] strRead = metaStr.split("=");
                    if (strRead.length >= 2) {
                        ZipMetadata metadata = new ZipMetadata();
                        metadata.zipRootName = strRead[0];
                        metadata.desPath = strRead[1];
                        zipMetadatas.add(metadata);

                        if (baseApkName.equals(metadata.zipRootName)) {
                            hasApk = true;
                        }
                    }
                }
                bufferedReader.close();
                // hasFailure ends up true exactly when no line names base.apk.
                infoTxt.hasFailure = !hasApk;
                infoTxt.zipMetadatas = zipMetadatas;
                return infoTxt;
            } catch (FileNotFoundException ex) {
                Logger.e(TAG, "zipFile readMeta FileNotFoundException ex " + ex);
                infoTxt.throwable = ex;
            } catch (IOException ex) {
                Logger.e(TAG, "zipFile readMeta io ex " + ex);
                infoTxt.throwable = new IOException("read info txt io failed", ex);
            }
        } else {
            infoTxt.throwable = new FileNotFoundException("not found info txt");
        }
        return infoTxt;
    }

    /**
     * True for any non-empty name other than base.apk and meta.txt. compressZip uses it to put
     * data under a folder named by zipRootName, and DataDecompressor uses it to pick the entries
     * it extracts.
     */
    public static boolean isDataEntry(String dir) {
        return (!EmptyUtils.isEmpty(dir) && !dir.equals(baseApkName) && !dir.equals(metaFileName)) ? true : false;
    }

}
