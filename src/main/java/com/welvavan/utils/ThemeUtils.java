/*
 * Manages downloaded theme packages and the user's selected theme. A downloaded zip is unpacked
 * into a per-theme directory under the theme cache; each entry gets a header and its bytes are
 * XOR-transformed, and a LOCK file is then written to mark the unpack as finished. loadThemeFromSd
 * accepts a directory only when LOCK and resource.xml exist. It parses that XML into an HlxTheme
 * with absolute image paths, sorts it and checks that every image file it names exists. The
 * current theme and the latest-theme info are kept as JSON in AppSettings, and the remaining
 * helpers look up images by fixed ids or build desaturating and brightness color filters.
 */
package com.welvavan.utils;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welvavan.bbs.R;
import com.welvavan.compressor.utils.ArchiveUtils;
import com.welvavan.compressor.utils.EntryWriter;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.DownloadReporter;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.data.SessionManager;
import com.welvavan.data.theme.BackgroundTheme;
import com.welvavan.data.theme.HlxTheme;
import com.welvavan.data.theme.LatestThemeInfo;
import com.welvavan.data.theme.TabTheme;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.FileUtils;
import com.welvavan.framework.base.utils.StreamUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Utils;
import com.welvavan.logger.Logger;
import com.welvavan.module.StatusCodes;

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

public class ThemeUtils
{

    private static final String TAG = "UtilsThemeDressUp";
    /**
     * Written at the start of each unpacked entry, ahead of its XOR-transformed bytes.
     */
    private static final String HEADER = "HLXTHEME";
    /**
     * Per-position XOR keys read only by getXorKey: the first three apply to byte positions 0, 1
     * and 2 of an entry, keyDefault to every later position.
     */
    private static int keyZero = 0;
    private static int keyOne = 0;
    private static int keyTwo = 0xba;
    private static int keyDefault = 0xfc;

    

    public static void saveLatestThemeInfo(LatestThemeInfo info)
    {
        String json = Json.toJson(info);
        AppSettings.getInstance().setLatestThemeInfo(json);
    }

    /**
     * Sets saturation to 0 and installs the filter as the paint of a hardware layer, so the whole
     * view, children included, is drawn in grayscale. A null view is ignored.
     */
    public static void applyGrayscale(@Nullable View view)
    {
        if (view == null)
            return;
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Orders both lists by ascending id, for example background ids 2, 0, 1 become 0, 1, 2.
     * Nothing is sorted unless the theme and both lists are non-null.
     */
    private static void sortThemeItems(HlxTheme theme){
        if (theme == null || theme.backgroundList == null || theme.tabList == null)
            return;
        Collections.sort(theme.backgroundList, new Comparator<BackgroundTheme>() {
            @Override
            public int compare(BackgroundTheme p1, BackgroundTheme p2) {
                return p1.id - p2.id;
            }
        });
        Collections.sort(theme.tabList, new Comparator<TabTheme>() {
            @Override
            public int compare(TabTheme p1, TabTheme p2) {
                return p1.id - p2.id;
            }
        });
    }

    /**
     * The old theme directory is deleted synchronously before the background unpack starts, so the
     * reload in the callback never sees a stale LOCK from an earlier install.
     */
    public static void packThemeAsync(final String eventKey, final int themeId)
    {
        FileUtils.deletePath(getThemeDirPath(themeId));
        AsyncTaskCenter.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String zipPath = getThemeZipPath(themeId);
                File targetDir = new File(getThemeDirPath(themeId));
                packThemeEncrypted(zipPath, targetDir);
            }
        }, new AsyncTaskCenter.Callback2() {
            @Override
            public void onCallback() {
                // Runs after the unpack; the theme sent with event 1280 is null when
                // loadThemeFromSd rejects the directory, so listeners must handle a null theme.
                HlxTheme theme = loadThemeFromSd(themeId);
                Logger.info("UtilsThemeDressUp.onCallback", "" + theme);
                EventNotifyCenter.notifyEvent(
                        StatusCodes.class, 1280, eventKey, themeId, theme);
            }
        });
    }

    /**
     * Unpacks zipPath into targetDir through ArchiveUtils with a custom EntryWriter, then creates
     * the LOCK marker that loadThemeFromSd requires. The LOCK step comes last, so a directory
     * without it is treated as incomplete.
     */
    public static void packThemeEncrypted(String zipPath, final File targetDir)
    {
        ArchiveUtils.decompressZipFiltered(new File(zipPath), targetDir.getAbsolutePath(), null, new EntryWriter()
        {

            @Override
            public void writeEntry(OutputStream outputStream, byte[] src, long length, long offset,
                ZipEntry entry) throws IOException
            {
                // The header goes out only with the first block of an entry. Each block's bytes
                // are then XORed in place using keys from their absolute position in the entry,
                // offset plus i, so only positions 0 to 2 get their own keys.
                if (offset == 0)
                    outputStream.write(HEADER.getBytes());
                for (int i = 0; i < length; ++i)
                    src[i] ^= (byte) (getXorKey((int) offset + i));
            }

            @Override
            public boolean acceptsEntry(ZipEntry entry)
            {
                // Returns false for any entry name ending in .xml and true for all others;
                // ArchiveUtils receives this answer for each entry.
                if (entry.getName().endsWith(".xml"))
                    return false;
                return true;
            }
        });
        File lock = new File(targetDir.getAbsolutePath(), "LOCK");
        try
        {
            lock.createNewFile();
        } 
        catch (IOException e)
        {
            Logger.exception(TAG, "create LOCK file ", e);
        }
    }

    /**
     * Gives the downloaded file a .zip name and makes an empty sibling directory without that
     * suffix. It then unpacks into that directory, sending event 260 before the unpack and 262
     * after it.
     */
    public static void installDownloadedTheme(String key)
    {
        DownloadRecord record = DownloadCache.getInstance().getRecord(key);
        if (record == null)
        {
            return;
        }
        String filePath = new File(record.dir, record.name).getAbsolutePath();
        Logger.info(TAG, "file path is " + filePath);
        // Example: dir /d and name t1 give filePath /d/t1, dstZipPath /d/t1.zip and dst /d/t1. A
        // name already ending in .zip keeps its path, and dst is still /d/t1.
        String dstZipPath = filePath.endsWith(".zip") ? filePath : filePath + ".zip";
        File dst = new File(dstZipPath.substring(0, dstZipPath.length() - ".zip".length()));
        // An existing .zip name means the rename already happened, so only the target directory is
        // cleared and recreated. Otherwise the file is renamed and the download record is updated
        // to the new name.
        if (filePath.endsWith(".zip" ))
        {
            Logger.info(TAG, "file exist, don't update name twice");
            if (dst.exists()) {
                FileUtils.deleteFile(dst);
            }
            dst.mkdir();
        } else {
            if (!dst.exists()) {
                dst.mkdir();
            }
            FileUtils.renameFile(filePath, dstZipPath);
            DownloadReporter.updateName(key, new File(dstZipPath).getName());
        }
        EventNotifyCenter.notifyEvent(ResultCodes.class, 260, key);
        packThemeEncrypted(dstZipPath, dst);
        EventNotifyCenter.notifyEvent(ResultCodes.class, 262, key);
    }

    public static void tintDrawable(Context ctx, Drawable drawable)
    {
        if (drawable == null)
            return;
        // mutate() gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        drawable.mutate().setColorFilter(createNightColorFilter(ctx));
    }

    /**
     * For an ImageView, the drawable is loaded from drawableId and tinted. For any other view,
     * only the existing background is tinted and drawableId is not used.
     */
    public static void tintViewImage( Context ctx,  View view, int drawableId)
    {
        if (view == null)
            return;
        if (view instanceof ImageView) {
            ImageView imgView =  (ImageView) view;
            imgView.setImageDrawable(ctx.getResources().getDrawable(drawableId));
            tintDrawable(ctx, imgView.getDrawable());
        } else {
            tintDrawable(ctx, view.getBackground());
        }
    }

    /**
     * Id 0 is also what getCurrentThemeId returns when nothing is saved, and isCustomThemeEnabled
     * treats it as not custom.
     */
    public static HlxTheme createDefaultTheme()
    {
        HlxTheme defaultTheme = new HlxTheme();
        defaultTheme.id = 0;
        return  defaultTheme;
    }

    /**
     * Returns null unless every check passes in order: the LOCK marker exists, resource.xml exists
     * and is non-empty, the XML parses, and every tab and background image file it names exists.
     */
    private static HlxTheme loadThemeFromSd( int id)
    {
        String themeDirPath = getThemeDirPath(id);

        String lockPath = themeDirPath + "/LOCK";

        if ( !new File(lockPath).exists())
        {
            Logger.error("UtilsThemeDressUp.getHlxThemeFromSD", id + "  LOCK  is  not  exist");
            return null;
        }

        if ( !FileUtils.exists(themeDirPath) || !FileUtils.exists(themeDirPath + File.separator + "resource.xml"))
        {
            Logger.error("UtilsThemeDressUp.getHlxThemeFromSD", "resource.xml  is not  exist");
            return null;
        }
        byte[] content;
        try
        {
            content = StreamUtils.readBytes(new FileInputStream(themeDirPath + File.separator + "resource.xml"));
        } 
        catch (IOException e)
        {
            Logger.exception(TAG, "read xml content err", e);
            return null;
        }

        if ( content == null || content.length == 0)
        {
            Logger.error("UtilsThemeDressUp.getHlxTheme", "xml content  is  null");
            return null;
        }
        // The bytes are decoded with the platform default charset before parsing.
        HlxTheme theme = parseThemeXml(id, new String(content), themeDirPath);
        if ( theme == null)
        {
            Logger.error("UtilsThemeDressUp.getHlxThemeFromSD", "resource.xml  content  error");
            return null;
        }

        // One missing image in any tab or background rejects the whole theme rather than loading
        // part of it.
        for (int index = 0; index < theme.tabList.size(); ++index)
        {
            TabTheme tabTheme = theme.tabList.get(index);
            if (!FileUtils.exists(tabTheme.image_normal)
                || !FileUtils.exists(tabTheme.image_pressed))
            {
                Logger.errorFormat("UtilsThemeDressUp.getHlxTheme", "%s or %s is not exist", tabTheme.image_normal,
                    tabTheme.image_pressed);
                return null;
            }

        }
        for (int index = 0; index < theme.backgroundList.size(); ++index)
        {
            BackgroundTheme background = theme.backgroundList.get(index);
            if (!FileUtils.exists(background.backgroundImage))
            {
                Logger.errorFormat("UtilsThemeDressUp.getHlxTheme", "%s  is not exist", background.backgroundImage);
                return null;
            } 
        }

        return theme;



    }

    /**
     * Returns exactly what loadThemeFromSd returns, either a checked theme or null.
     */
    public static HlxTheme loadTheme( int id)
    {
        HlxTheme CurrentTheme = loadThemeFromSd( id);

        if ( CurrentTheme != null)
            return CurrentTheme;

        return null;

    }

    /**
     * Returns the image path of the first background entry with id 1, skipping null entries.
     * Returns null for a null theme or when no entry matches.
     */
    public static String getBackgroundImage1( HlxTheme theme)
    {
        if (theme == null)
            return null;
        for (int index = 0; index < theme.backgroundList.size(); ++index)
        {
            BackgroundTheme one = theme.backgroundList.get(index);
            if (one == null)
                continue;
            if ( one.id == 1)
            {
                return one.backgroundImage;
            }

        }

        return null;

    }

    /**
     * Same lookup as getBackgroundImage1, for background id 0.
     */
    public static String getBackgroundImage0( HlxTheme theme)
    {

        if (theme == null)
            return null;
        for (int index = 0; index < theme.backgroundList.size(); ++index)
        {
            BackgroundTheme one = theme.backgroundList.get(index);
            if (one == null)
                continue;
            if ( one.id == 0)
            {
                return one.backgroundImage;
            }

        }

        return null;

    }

    /**
     * Adds the theme attribute valBrightness as a constant offset to red, green and blue while
     * leaving alpha unchanged. For example, an offset of -50 turns red 200 into 150; results are
     * clamped to 0 to 255.
     */
    public static ColorFilter createNightColorFilter( Context activity)
    {

        int index = com.simple.colorful.ThemeUtils.getAttrInt(activity, R.attr.valBrightness);

        ColorMatrix matrix = new ColorMatrix();

        matrix.set( new float[]
            {
                1, 0, 0, 0, index,
                0, 1, 0, 0, index,
                0, 0, 1, 0, index,
                0, 0, 0, 1, 0
            });

        return new ColorMatrixColorFilter(matrix);

    }

    /**
     * Returns null when the stored JSON cannot be parsed, because the exception is logged and
     * swallowed.
     */
    public static LatestThemeInfo getLatestThemeInfo() {
        String json = AppSettings.getInstance().getLatestThemeInfo();
        LatestThemeInfo info = null;
        try {
            info = Json.fromJson(json, LatestThemeInfo.class);
        } catch (Exception e) {
            Logger.error(TAG, "latest theme info parse err " + e);
        }
        return info;
    }

    /**
     * Same lookup as getBackgroundImage1, for background id 3.
     */
    public static String getBackgroundImage3( HlxTheme theme)
    {

        if (theme == null)
            return null;
        for (int index = 0; index < theme.backgroundList.size(); ++index)
        {
            BackgroundTheme one = theme.backgroundList.get(index);
            if (one == null)
                continue;
            if (one.id == 3)
            {
                return one.backgroundImage;
            }

        }

        return null;

    }

    /**
     * Tab entry id 4 is the only tab consulted; returns its normal-state image path, or null if
     * there is no such entry.
     */
    public static String getTabNormalImage( HlxTheme theme)
    {
        if (theme == null || theme.tabList == null)
            return null;
        for (int index = 0; index < theme.tabList.size(); ++index)
        {

            if (theme.tabList.get(index).id == 4)
                return theme.tabList.get(index).image_normal;

        }

        return null;

    }

    /**
     * Pressed-state counterpart of getTabNormalImage, again using tab id 4.
     */
    public static String getTabPressedImage( HlxTheme theme)
    {
        if (theme == null || theme.tabList == null)
            return null;
        for (int index = 0; index < theme.tabList.size(); ++index)
        {

            if (theme.tabList.get(index).id == 4)
                return theme.tabList.get(index).image_pressed;

        }

        return null;

    }

    public static String getBackgroundImage2(HlxTheme theme)
    {
        if (theme == null)
            return null;
        for (int index = 0; index < theme.backgroundList.size(); ++index)
        {
            BackgroundTheme one = theme.backgroundList.get(index);
            if (one == null)
                continue;
            if ( one.id == 2)
            {
                return one.backgroundImage;
            }
        }

        return null;
    }

    /**
     * Returns null both when nothing is stored and when the stored JSON fails to parse.
     */
    public static HlxTheme getCurrentTheme()
    {
        String json = AppSettings.getInstance().getHlxTheme();
        HlxTheme info = null;
        try {
            info = Json.fromJson(json, HlxTheme.class);
        } catch (Exception e) {
            Logger.error(TAG, "hlx theme parse err " + e);
        }
        if (json == null || info == null) {
            return null;
        }
        return info;
    }

    /**
     * Falls back to 0, the default theme's id, when no current theme is stored.
     */
    public static int getCurrentThemeId()
    {
        HlxTheme curr = getCurrentTheme();
        if (curr == null)
            return 0;
        return curr.id;
    }

    public static void saveCurrentTheme(HlxTheme theme)
    {
        AppSettings.getInstance().setHlxTheme(Json.toJson(theme));
    }

    public static void resetTheme()
    {
        AppSettings.getInstance().clearHlxTheme();
    }

    /**
     * The directory name is the MD5 of the id's decimal string, for example id 7 hashes the text
     * "7". getThemeZipPath adds .zip to the same name, so a theme's zip and directory are
     * siblings.
     */
    public static String getThemeDirPath(int id)
    {
        return CacheUtil.getHttpThemeCacheFile() + File.separator +
                MD5Utils.md5(String.valueOf(id));
    }

    /**
     * Picks the key by byte position within an entry: positions 0, 1 and 2 each have their own
     * key, and every later position uses keyDefault.
     */
    private static byte getXorKey(int index)
    {
        switch (index)
        {
            case 0x00:
                return (byte) keyZero;
            case 0x01:
                return (byte) keyOne;
            case 0x02:
                return (byte) keyTwo;
        }

        return (byte) keyDefault;
    }

    /**
     * 保存主题包PATH
     */
    private static String getThemeZipPath( int id)
    {
        return CacheUtil.getHttpThemeCacheFile() + File.separator +
                MD5Utils.md5(String.valueOf(id)) + ".zip";
    }

    /**
     * True only for a logged-in session with a stored theme whose id is not the default 0.
     */
    public static boolean isCustomThemeEnabled() {
        HlxTheme theme = getCurrentTheme();
        return SessionManager.getInstance().isLoggedIn() && theme != null && theme.id != 0;
    }

    public static boolean isThemeZipExists(int id)
    {

        return FileUtils.exists(getThemeZipPath(id));
    }

    /**
     * Builds a theme from resource.xml with a pull parser. Each background_theme or tab_theme tag
     * starts a new entry whose id comes from its first attribute. The image tags inside fill the
     * most recent entry with paths under themePicDir. Any exception, such as a non-numeric id or
     * an image tag before its parent tag, makes the method return null.
     */
    private static HlxTheme parseThemeXml( int id,  String xml,  String themePicDir)
    {
        HlxTheme theme = null;
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            XmlPullParser pullParser = factory.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int event = pullParser.getEventType();
            theme = new HlxTheme();
            theme.id = id;
            BackgroundTheme backgroundTheme = null;
            TabTheme tabTheme = null;
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        String name = pullParser.getName();
                        switch (name)
                        {
                            case "background_theme":
                                backgroundTheme = new BackgroundTheme();
                                theme.backgroundList.add(backgroundTheme);
                                backgroundTheme.id = Integer.parseInt(pullParser.getAttributeValue(0));
                                break;
                            case "background_image":
                                // The tag text is a file name relative to the theme directory;
                                // joining it here gives the absolute path that the existence
                                // checks and getters use.
                                backgroundTheme.backgroundImage = themePicDir + File.separator + pullParser.nextText();
                                break;
                            case "tab_theme":
                                tabTheme = new TabTheme();
                                theme.tabList.add(tabTheme);
                                tabTheme.id = Integer.parseInt(pullParser.getAttributeValue(0));
                                break;
                            case "image_normal":
                                tabTheme.image_normal = themePicDir + File.separator + pullParser.nextText();
                                break;
                            case "image_pressed":
                                tabTheme.image_pressed = themePicDir + File.separator + pullParser.nextText();
                                break;

                        }
                        break;
                }
                event = pullParser.next();
            }
        }
        catch (Exception e)
        {
            Logger.error("UtilsThemeDressUp.pareseXML", "" + e);
            e.printStackTrace();
            return null;
        }

        // Sorting happens only after a successful parse, so the lists come back in ascending id
        // order whatever order the XML used.
        sortThemeItems(theme);

        return theme;
    }
}
