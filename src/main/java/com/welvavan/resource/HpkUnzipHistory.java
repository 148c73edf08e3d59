/*
 * Keeps an in-memory list of download URLs whose HPK archives are known to be unpacked, and
 * isUnzipped answers from that list. The singleton subscribes two handlers to EventNotifyCenter
 * when it is built. Message 262 adds a URL after unpacking, 264 removes a URL after a successful
 * record deletion, and 271 adds URLs for download records whose files all check out on disk,
 * working on a new thread. The list is synchronized because these handlers and readers can run on
 * different threads. UnzipRecordCache is an LRU of unzip records bounded by the byte length of
 * their JSON.
 */
package com.welvavan.resource;

import android.annotation.TargetApi;
import android.support.v4.util.LruCache;

import com.welvavan.compressor.utils.FileUtils;
import com.welvavan.compressor.utils.hpk.HpkInfoText;
import com.welvavan.compressor.zlib.HpkArchive;
import com.welvavan.compressor.zlib.HpkEntry;
import com.welvavan.controller.ResultCodes;
import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.record.cache.DownloadCache;
import com.welvavan.controller.resource.zip.HpkUnzipRecord;
import com.welvavan.controller.stream.channel.HpkPaths;
import com.welvavan.db.ResDbManager;
import com.welvavan.framework.AppContext;
import com.welvavan.framework.DownloadEvents;
import com.welvavan.framework.base.async.AsyncTaskCenter;
import com.welvavan.framework.base.notification.CallbackHandler;
import com.welvavan.framework.base.notification.EventNotifyCenter;
import com.welvavan.framework.base.utils.StorageUtils;
import com.welvavan.logger.Logger;
import com.welvavan.module.ResDbInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class HpkUnzipHistory {

    private static final String TAG = "HpkUnzipHistory";

    /**
     * Adds never check for an existing copy, so a URL can appear more than once. That is why
     * removal uses removeAll, which drops every copy.
     */
    private List<String> unzippedUrls = Collections.synchronizedList(new ArrayList<String>());

    public static HpkUnzipHistory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        public static HpkUnzipHistory INSTANCE = new HpkUnzipHistory();
    }

    public boolean isUnzipped(String url) {
        return unzippedUrls.contains(url);
    }

    /**
     * The handler fields are initialized before the constructor body runs, so both are non-null
     * when they are registered here.
     */
    private HpkUnzipHistory() {
        EventNotifyCenter.add(DownloadEvents.class, recordHandler);
        EventNotifyCenter.add(ResultCodes.class, unzipHandler);
    }

    private CallbackHandler recordHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 264)
        public void onDeleteRecord(boolean isSuccess, String url) {
            Logger.info(TAG, "delete hpk history url " + url);
            if (isSuccess) {
                unzippedUrls.removeAll(Collections.singleton(url));
            }
        }

        @EventNotifyCenter.MessageHandler(message = 271)
        public void onReload() {

            // File and archive checks run on a new thread so event dispatch is not held up. Each
            // URL appears in the list as soon as its own record passes.
            AsyncTaskCenter.getInstance().executeOnNewThread(new Runnable() {
                @Override
                public void run() {
                    List<DownloadRecord> records = DownloadCache.getInstance().getRecords();
                    for (DownloadRecord record : records) {

                        String infoPath = HpkPaths.getInfoPath(record.url);
                        String apkPath = HpkPaths.getApkPath(record.url);

                        File infoFile = new File(infoPath);
                        File extFile = new File(apkPath);
                        File zippedFile = new File(record.dir, record.name);
                        // A record counts as unpacked only if the info file, the extracted apk and
                        // the archive itself all exist, and every relevant entry is then found on
                        // disk.
                        boolean isUnzipped = true;

                        if (!infoFile.exists() || !extFile.exists() || !zippedFile.exists()) {
                            isUnzipped = false;
                        }

                        if (isUnzipped) {
                            HpkInfoText hpkInfoText = FileUtils.readInfoFile(infoPath);

                            HpkArchive archive = null;

                            try {
                                archive = new HpkArchive(zippedFile);
                                Enumeration<? extends HpkEntry> entries = archive.entries();
                                while (entries.hasMoreElements()) {
                                    HpkEntry entry = entries.nextElement();
                                    String entryName = entry.getName();

                                    // Entries whose names contain info.txt or app.apk are skipped.
                                    // Other entries are checked only if their name contains
                                    // internalPath, and then against base/sdcardPath/entryName;
                                    // for example, base B, sdcardPath S and entry E give B/S/E.
                                    if (entryName.indexOf("info.txt") < 0 &&
                                            entryName.indexOf("app.apk") < 0) {
                                        if (entryName.indexOf(hpkInfoText.internalPath) >= 0) {

                                            String unzipPath = StorageUtils.getBaseDir(AppContext.getInstance().getAppContext()) +
                                                    File.separator +
                                                    hpkInfoText.sdcardPath + File.separator +
                                                    entryName;

                                            // Once the flag is false it stays false for the
                                            // remaining entries, even ones that do exist.
                                            if (!isUnzipped || !new File(unzipPath).exists()) {
                                                isUnzipped = false;
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while opening or reading the archive marks the
                                // record as not unpacked. The finally block closes the archive on
                                // both paths.
                                Logger.error(TAG, "hpk history io ex", e);
                                isUnzipped = false;
                            } finally {
                                FileUtils.closeQuietly(archive);
                            }
                        }

                        if (isUnzipped) {
                            Logger.debug(TAG, "hpk history add " + record);
                            unzippedUrls.add(record.url);
                        }
                    }
                }
            });
        }
    };

    private CallbackHandler unzipHandler = new CallbackHandler() {
        @EventNotifyCenter.MessageHandler(message = 262)
        public void onUnzipComplete(String url) {
            Logger.debug(TAG, "hpk history add " + url);
            // A URL with no stored record is always added. A URL with a record is added only when
            // its downFileType is 5.
            ResDbInfo resDbInfo = ResDbManager.getInstance().getInfoByUrl(url);
            if (resDbInfo != null) {
                if (resDbInfo.downFileType == 5) {
                    unzippedUrls.add(url);
                }
            } else {
                unzippedUrls.add(url);
            }
        }
    };

    /**
     * An LRU cache whose capacity is measured in the unit sizeOf returns, here JSON bytes. With
     * capacity 1024, records stay until their JSON forms total more than 1024 bytes; after that,
     * the least recently used are dropped.
     */
    static class UnzipRecordCache
      extends LruCache<String, HpkUnzipRecord>
    {
      UnzipRecordCache(HpkUnzipHistory paramHpkUnzipHistory, int paramInt)
      {
        super(paramInt);
      }
  
      // An entry's size is the byte length of its JSON form; a missing record counts as 1.
      @TargetApi(12)
      protected int measureSize(String paramString, HpkUnzipRecord paramHpkUnzipRecord)
      {
        if (paramHpkUnzipRecord == null) {
          return 1;
        }
        // getBytes uses the platform default charset, so non-ASCII text counts by its encoded
        // length, not its character count.
        return com.welvavan.framework.base.json.JsonHelper.toJson(paramHpkUnzipRecord).getBytes().length;
      }
  
      /**
       * An empty hook that entryRemoved forwards to. Its flag is true when the entry was dropped
       * to make room, and false when it was removed or replaced by a put.
       */
      protected void onEntryEvicted(boolean paramBoolean, String paramString, HpkUnzipRecord paramHpkUnzipRecord1, HpkUnzipRecord paramHpkUnzipRecord2) {}
  
      @Override
      protected void entryRemoved(boolean paramBoolean, String paramString, HpkUnzipRecord paramHpkUnzipRecord1, HpkUnzipRecord paramHpkUnzipRecord2)
      {
        onEntryEvicted(paramBoolean, paramString, paramHpkUnzipRecord1, paramHpkUnzipRecord2);
      }
  
      @Override
      protected int sizeOf(String paramString, HpkUnzipRecord paramHpkUnzipRecord)
      {
        return measureSize(paramString, paramHpkUnzipRecord);
      }
    }
}
