/*
 * Manages downloadable theme packages. It locates each theme's zip and extracted folder under the
 * theme cache root, extracts zips, turns the extracted resource.xml into an HlxTheme, keeps the
 * current theme as JSON in settings, and tints drawables at runtime. A downloaded zip goes through
 * extractThemeZip, which hands each entry to a handler that prepends a header and XORs its data,
 * and then creates a LOCK marker. loadThemeFromDir refuses any folder without LOCK, parses
 * resource.xml via parseThemeXml, and rejects the theme if any referenced image file is missing.
 * Both the zip and folder paths are keyed on the MD5 of the theme id, so download, extraction and
 * loading must all use the same id.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.welvavan.bbs.R;
import com.welvavan.compressor.utils.EntryHandler;
import com.welvavan.compressor.utils.ZipUtils;
import com.welvavan.controller.ControllerCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.DownloadReporter;
import com.welvavan.controller.record.cache.DownloadRecordCache;
import com.welvavan.data.UserSessionManager;
import com.welvavan.data.theme.BackgroundTheme;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.theme.LatestThemeInfo;
import com.welvavan.data.theme.TabTheme;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.json.JsonParser;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.StreamUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;
import com.welvavan.module.EventCodes;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ThemeDressUp {
    private static final String TAG = "UtilsThemeDressUp";

    /**
     * Written at the start of each extracted entry, when the handler sees offset 0, before any
     * transformed data.
     */
    private final static String themeHeader = "HLXTHEME";
    // XOR key bytes applied to extracted theme resources, indexed by file offset
    private final static int keyByte0 = 0x00;
    private final static int keyByte1 = 0x00;
    private final static int keyByte2 = 0xBA;
    private final static int keyByte3 = 0xFC;

    /**
     * Returns the image path of the first background entry whose id is 1, or null when theme is
     * null or no entry has that id; the other getBackgroundImageId methods differ only in the id
     * they match.
     */
    public static String getBackgroundImageId1(HlxTheme theme) {
        if (theme != null) {
            for (int i = 0; i < theme.backgroundList.size(); i++) {
                BackgroundTheme bt = theme.backgroundList.get(i);
                if (bt != null && bt.id == 1) {
                    return bt.backgroundImage;
                }
            }
        }
        return null;
    }

    public static String getBackgroundImageId0(HlxTheme theme) {
        if (theme != null) {
            for (int i = 0; i < theme.backgroundList.size(); i++) {
                BackgroundTheme bt = theme.backgroundList.get(i);
                if (bt != null && bt.id == 0) {
                    return bt.backgroundImage;
                }
            }
        }
        return null;
    }

    public static String getBackgroundImageId2(HlxTheme theme) {
        if (theme != null) {
            for (int i = 0; i < theme.backgroundList.size(); i++) {
                BackgroundTheme bt = theme.backgroundList.get(i);
                if (bt != null && bt.id == 2) {
                    return bt.backgroundImage;
                }
            }
        }
        return null;
    }

    public static String getBackgroundImageId3(HlxTheme theme) {
        if (theme != null) {
            for (int i = 0; i < theme.backgroundList.size(); i++) {
                BackgroundTheme bt = theme.backgroundList.get(i);
                if (bt != null && bt.id == 3) {
                    return bt.backgroundImage;
                }
            }
        }
        return null;
    }

    /**
     * 判断一个装扮，经过下载之后，文件是否存在
     */
    public static boolean isThemeZipExists(int id) {
        // Checks only that the zip exists at its expected path; it says nothing about whether it
        // has been extracted.
        return FileUtils.fileExists(getThemeZipPath(id));
    }

    /**
     * 获取theme下载后，压缩包的存放地址
     */
    private static String getThemeZipPath(int id) {
        // The file name is the MD5 of the id's decimal text, so id 7 maps to md5("7") + ".zip" in
        // the theme root; getThemeDirPath uses the same name without the suffix, which places the
        // zip and its folder side by side.
        return CacheUtils.getThemeRootPath() + File.separator + MD5Utils.md5OfString(String.valueOf(id)) + ".zip";
    }

    /**
     * 获取theme解压后，文件存放路径
     */
    public static String getThemeDirPath(int id) {
        return CacheUtils.getThemeRootPath() + File.separator + MD5Utils.md5OfString(String.valueOf(id));
    }

    /**
     * 从文件中读取一个装扮，获取方法由调用链所在线程决定
     */
    public static HlxTheme loadTheme(int id) {
        HlxTheme theme = null;
        // Reads synchronously from the already extracted folder on the calling thread; no
        // extraction happens here, so null comes back until extractThemeZip has run for this id.
        theme = loadThemeFromDir(id);
        return theme;
    }

    public static void loadThemeAsync(final String tag, final int themeId) {
        final String themeDirPath = getThemeDirPath(themeId);
        // The folder is deleted on the calling thread before extraction is queued, so a LOCK left
        // from an earlier extraction cannot make loadThemeFromDir accept a half-written folder.
        FileUtils.deletePath(themeDirPath);
        AsyncTaskCenter.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Runs as an AsyncTaskCenter task, extracting this id's zip into its folder.
                extractThemeZip(getThemeZipPath(themeId), new File(getThemeDirPath(themeId)));
            }
        }, new AsyncTaskCenter.TaskCallback() {

            @Override
            public void onFinished() {
                // Loaded only after the extraction task finishes; the theme may be null if
                // extraction or validation failed, and it is still sent to listeners along with
                // the caller's tag and the id.
                HlxTheme hlxTheme = loadThemeFromDir(themeId);
                Logger.i(TAG + ".onCallback", "" + hlxTheme);
                EventNotifyCenter.notifyEvent(EventCodes.class, 1280, tag, themeId, hlxTheme);
            }
        });
    }

    public static void handleDownloadedTheme(String targetZipFilePath) {
        // Nothing happens when no download record exists for this path.
        DownloadRecord record = DownloadRecordCache.getInstance().getRecord(targetZipFilePath);
        if (record != null) {
            String path = new File(record.dir, record.name).getAbsolutePath();

            Logger.i(TAG, "file path is " + path);

            String suffix = ".zip";
            File f = new File(record.dir, record.name);
            // The record's file path with .zip appended, for example dir/name becoming
            // dir/name.zip; extraction below reads from it.
            String _path = f.getAbsolutePath() + suffix;
            if (path.endsWith(suffix)) {
                Logger.i(TAG, "file exist, don't update name twice");
                if (f.exists()) {
                    FileUtils.deleteFile(f);
                }
            } else {
                if (!f.exists()) {
                    f.mkdir();
                }

                // The downloaded file is renamed to carry the .zip suffix, and the reporter is
                // told the new file name so the download record matches the renamed file.
                FileUtils.renameFile(path, _path);
                File zipFile = new File(_path);
                DownloadReporter.updateName(targetZipFilePath, zipFile.getName());
            }

            // Extraction runs on the calling thread, bracketed by two notifications that both
            // carry the original download path.
            EventNotifyCenter.notifyEvent(ControllerCodes.class, 260, targetZipFilePath);
            extractThemeZip(_path, f);
            EventNotifyCenter.notifyEvent(ControllerCodes.class, 262, targetZipFilePath);
        }
    }

    /**
     * load theme from external storage.
     */
    private static HlxTheme loadThemeFromDir(int id) {
        HlxTheme hlxTheme = null;
        String baseDir = getThemeDirPath(id);

        // extractThemeZip creates LOCK only after decompression returns, so a folder without it
        // has not finished that step and is treated as having no theme.
        File lock = new File(baseDir, "LOCK");
        if (!lock.exists()) {
            Logger.e(TAG + ".getHlxThemeFromSD", id + "  LOCK  is  not  exist");

            return hlxTheme;
        }
        //file exist
        if (FileUtils.fileExists(baseDir) && FileUtils.fileExists(baseDir + File.separator + "resource.xml")) {
            //parse content
            byte[] xmlContent = null;
            FileInputStream fin = null;
            try {
                // The whole resource.xml is read into memory before parsing; a read failure
                // returns null.
                fin = new FileInputStream(baseDir + File.separator + "resource.xml");
                xmlContent = StreamUtils.readBytes(fin);
            } catch (IOException e) {
                Logger.error(TAG, "read xml content err", e);
                return null;
            }
            if (xmlContent == null || xmlContent.length == 0) {
                Logger.e(TAG + ".getHlxTheme", "xml content  is  null");
                return hlxTheme;
            }

            // parseThemeXml resolves every image name against baseDir, so the checks below test
            // full paths.
            hlxTheme = parseThemeXml(id, new String(xmlContent), baseDir);

            if (hlxTheme != null) {
                // exist check
                for (int i = 0; i < hlxTheme.tabList.size(); i++) {
                    TabTheme tab = hlxTheme.tabList.get(i);
                    if (!FileUtils.fileExists(tab.image_normal) || !FileUtils.fileExists(tab.image_pressed)) {
                        Logger.e(TAG + ".getHlxTheme", "%s or %s is not exist", tab.image_normal, tab.image_pressed);
                        return null;
                    }
                }

                // The same all-or-nothing rule applies to background images.
                for (int i = 0; i < hlxTheme.backgroundList.size(); i++) {
                    BackgroundTheme background = hlxTheme.backgroundList.get(i);
                    if (!FileUtils.fileExists(background.backgroundImage)) {
                        Logger.e(TAG + ".getHlxTheme", "%s  is not exist", background.backgroundImage);
                        return null;
                    }
                }

                return hlxTheme;
            } else {
                Logger.e(TAG + ".getHlxThemeFromSD", "resource.xml  content  error");
                return hlxTheme;
            }
        } else {
            Logger.e(TAG + ".getHlxThemeFromSD", "resource.xml  is not  exist");
            return hlxTheme;
        }
    }

    /**
     * parse theme xml.
     * @param xmlContent the content of xml.
     * @param baseDir root directory of theme
     */
    private static HlxTheme parseThemeXml(int id, String xmlContent, String baseDir) {
        HlxTheme hlxTheme = null;
        try {
            // Any failure inside this block is caught below and yields null rather than a partial
            // theme. That covers a non-numeric id attribute, an image tag before its parent tag
            // (leaving tt or bt null), and malformed XML.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlContent));
            int eventType = parser.getEventType();
            hlxTheme = new HlxTheme();
            hlxTheme.id = id;
            TabTheme tt = null;
            BackgroundTheme bt = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        switch (nodeName) {
                            case "tab_theme":
                                tt = new TabTheme();
                                hlxTheme.tabList.add(tt);
                                // The id is taken from the tag's first attribute, whatever that
                                // attribute is named.
                                int tabId = Integer.parseInt(parser.getAttributeValue(0));
                                tt.id = tabId;
                                break;
                            case "image_normal":
                                // Image tags fill the most recently opened tab_theme; nextText
                                // reads the element's text, so text "a.png" with baseDir "/r/x"
                                // gives "/r/x/a.png".
                                tt.image_normal = baseDir + File.separator + parser.nextText();
                                break;
                            case "image_pressed":
                                tt.image_pressed = baseDir + File.separator + parser.nextText();
                                break;
                            case "background_theme":
                                bt = new BackgroundTheme();
                                hlxTheme.backgroundList.add(bt);
                                int backgroundId = Integer.parseInt(parser.getAttributeValue(0));
                                bt.id = backgroundId;
                                break;
                            case "background_image":
                                // Fills the most recently opened background_theme in the same way.
                                bt.backgroundImage = baseDir + File.separator + parser.nextText();
                                break;
                        }
                       break;
                    }
                    default:
                        break;
                }
                eventType = parser.next();
            }

            // sort the tab\background list
            sortThemeLists(hlxTheme);
        } catch (Exception e) {
            Logger.e(TAG + ".pareseXML", "" + e);
            e.printStackTrace();
            hlxTheme = null;
        }

        return hlxTheme;
    }

    /**
     * @param hlxTheme may be null.
     */
    private static void sortThemeLists(HlxTheme hlxTheme) {
        // Sorts both lists by ascending id in place, so list order follows ids rather than XML
        // order; for example, background ids 2, 0, 1 become 0, 1, 2. A null theme or list skips
        // all sorting.
        if (hlxTheme == null || hlxTheme.backgroundList == null || hlxTheme.tabList == null) {
            return;
        }
        Collections.sort(hlxTheme.backgroundList, new Comparator<BackgroundTheme>() {
            public int compare(BackgroundTheme lhs, BackgroundTheme rhs) {
                return lhs.id - rhs.id;
            }
        });
        Collections.sort(hlxTheme.tabList, new Comparator<TabTheme>() {
            public int compare(TabTheme lhs, TabTheme rhs) {
                return lhs.id - rhs.id;
            }
        });
    }

    /**
     * Returns the normal image of the first tab whose id is 4, or null if theme or its tab list is
     * null or no tab has that id; getTabPressedImage does the same for the pressed image.
     */
    public static String getTabNormalImage(HlxTheme theme) {
        if (theme != null && theme.tabList != null) {
            for (int i = 0; i < theme.tabList.size(); i++) {
                TabTheme tt = theme.tabList.get(i);

                if (theme.tabList.get(i).id == 4) {
                    return tt.image_normal;
                }
            }
        }

        return null;
    }

    public static String getTabPressedImage(HlxTheme theme) {
        if (theme != null && theme.tabList != null) {
            for (int i = 0; i < theme.tabList.size(); i++) {
                TabTheme tt = theme.tabList.get(i);

                if (theme.tabList.get(i).id == 4) {
                    return tt.image_pressed;
                }
            }
        }

        return null;
    }

    public static boolean isThemeApplied() {
        HlxTheme theme = getCurrentTheme();
        // The default theme from createDefaultTheme has id 0, so it counts as not applied; a
        // stored theme counts only while a user is logged in.
        return UserSessionManager.getInstance().isLoggedIn() && theme != null && theme.id != 0;
    }

    //
    // Save, load theme information of the currently logged in user.
    //

    /**
     * save theme information of the currently logged in user.
     */
    public static void saveCurrentTheme(HlxTheme theme) {
        // Stored as a JSON string that getCurrentTheme parses back.
        SettingsManager.getInstance().setThemeDressUp(JsonParser.toJson(theme));
    }

    public static void clearThemeCache() {
        SettingsManager.getInstance().clearThemeDressUp();
    }

    public static LatestThemeInfo getLatestThemeInfo() {
        LatestThemeInfo info = null;
        String s = SettingsManager.getInstance().getLatestTheme();
        try {
            // A parse failure is logged and null is returned, so callers must handle a missing
            // latest-theme record.
            info = JsonParser.fromJson(s, LatestThemeInfo.class);
        } catch (Exception e) {
            Logger.e(TAG, "latest theme info parse err " + e);
        }
        return info;
    }

    public static void saveLatestThemeInfo(LatestThemeInfo info) {
        SettingsManager.getInstance().setLatestTheme(JsonParser.toJson(info));
    }

    public static HlxTheme createDefaultTheme() {
        HlxTheme theme = new HlxTheme();
        // Id 0 marks the default theme; isThemeApplied and getCurrentThemeId both treat 0 as no
        // custom theme.
        theme.id = 0;
        return theme;
    }

    public static HlxTheme getCurrentTheme() {
        HlxTheme theme = null;
        String s = SettingsManager.getInstance().getThemeDressUp();
        try {
            theme = JsonParser.fromJson(s, HlxTheme.class);
        } catch (Exception e) {
            Logger.e(TAG, "hlx theme parse err " + e);
        }

        // With no stored string the result is null, whatever the parser returned for null input.
        HlxTheme localTheme = s == null ? null : theme;
        return localTheme;
    }

    public static int getCurrentThemeId() {
        HlxTheme theme = getCurrentTheme();
        // 0 is returned when no theme is stored, the same id as the default theme.
        int result = 0;
        if (theme != null) {
            result = theme.id;
        }
        return result;
    }

    //
    // theme dress up in runtime.
    //

    /**
     * apply theme's brightness to the image.
     * @param d the image.
     */
    public static void applyBrightnessFilter(Context context, Drawable d) {
        // The attribute is read from the context's current theme, so the same drawable gets a
        // different offset under different themes.
        int iBrightness = com.simple.colorful.ThemeUtils.getAttrInt(context, R.attr.valBrightness);

        ColorMatrix cMatrix = new ColorMatrix();
        // The matrix keeps each channel and adds iBrightness to red, green and blue while leaving
        // alpha unchanged; with a value of 20, a pixel (100, 150, 250) becomes (120, 170, 255)
        // because results are clamped to 255.
        cMatrix.set(new float[] {
                1, 0, 0, 0, iBrightness,
                0, 1, 0, 0, iBrightness,
                0, 0, 1, 0, iBrightness,
                0, 0, 0, 1, 0 });
        if (d != null) {
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource.
            d.mutate().setColorFilter(new ColorMatrixColorFilter(cMatrix));
        }
    }

    /**
     * apply theme's brightness to the image.
     * @param drawableId the image.
     */
    public static void applyThemeDrawable(Context context, View v, int drawableId) {
        if (v != null) {
            // An ImageView gets the new drawable and then the filter on it; any other view keeps
            // its background and only that is filtered, so drawableId is unused in that case.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageDrawable(context.getResources().getDrawable(drawableId));
                applyBrightnessFilter(context, ((ImageView) v).getDrawable());
            } else {
                applyBrightnessFilter(context, v.getBackground());
            }
        }
    }

    public static void extractThemeZip(final String targetZipFilePath, final File destPath) {
        ZipUtils.decompressZipWithEncryptor(new File(targetZipFilePath), destPath.getAbsolutePath(), null,
                new EntryHandler() {
                    @Override
                    public boolean shouldExtract(ZipEntry entry) {
                        // Entries whose names end in .xml get false and every other entry gets
                        // true; ZipUtils acts on that answer.
                        return !entry.getName().endsWith(".xml");
                    }

                    @Override
                    public void writeEntry(OutputStream out, byte[] buffer, long size, long offset, ZipEntry entry)
                            throws IOException {
                        // offset is this chunk's position within the entry, so the header is
                        // written once, before the first chunk.
                        if (offset == 0) {
                            out.write(themeHeader.getBytes());
                        }
                        // Each byte is XORed with the key byte for its position in the entry; the
                        // buffer is changed in place and this method does not write it.
                        for (int i = 0; i < size; i++) {
                            buffer[i] ^= getXorKeyByte((int) offset + i);
                        }
                    }
                });

        // LOCK is created after decompression returns, whatever its outcome, and loadThemeFromDir
        // requires it; a failure to create it is only logged, which leaves the folder unloadable.
        File lock = new File(destPath.getAbsolutePath(), "LOCK");
        try {
            lock.createNewFile();
        } catch (IOException e) {
            Logger.error(TAG, "create LOCK file ", e);
        }
    }

    /**
     * Positions 0, 1 and 2 get their own key bytes and every position from 3 on gets keyByte3; for
     * a 4-byte chunk at offset 0, the positions map to keyByte0 through keyByte3.
     */
    private static byte getXorKeyByte(int i) {
        switch (i) {
            case 0:
                return (byte) keyByte0;
            case 1:
                return (byte) keyByte1;
            case 2:
                return (byte) keyByte2;
            default:
                return (byte) keyByte3;
        }
    }
}
