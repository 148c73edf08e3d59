package com.welvavan.controller.record.cache;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory copy of the download records, keyed by url. Each update mirrors the database write of
 * the same name, so the cache and the table hold the same values.
 */
public class DownloadCache {

    private static final DownloadCache INSTANCE = new DownloadCache();

    private final Map<String, DownloadRecord> records = new ConcurrentHashMap<>();

    private DownloadCache() {
    }

    public static DownloadCache getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the whole content with the given records.
     */
    void load(List<DownloadRecord> loaded) {
        records.clear();
        for (DownloadRecord record : loaded) {
            if (record.url != null) {
                records.put(record.url, record);
            }
        }
    }

    @Nullable
    public DownloadRecord getRecord(String url) {
        if (url == null) {
            return null;
        }
        return records.get(url);
    }

    public List<DownloadRecord> getRecords() {
        return new ArrayList<>(records.values());
    }

    /**
     * Stores the record as it is.
     */
    public void update(DownloadRecord record) {
        records.put(record.url, record);
    }

    public void updateProgress(DownloadRecord record) {
        DownloadRecord cached = obtain(record);
        cached.progress = record.progress;
        cached.total = record.total;
        cached.state = record.state;
        cached.pause = record.pause;
        cached.error = record.error;
    }

    /**
     * Changes pause and error of a cached record; an unknown record is not added.
     */
    public void pause(DownloadRecord record) {
        DownloadRecord cached = records.get(record.url);
        if (cached != null) {
            cached.pause = record.pause;
            cached.error = record.error;
        }
    }

    public void updateError(DownloadRecord record) {
        DownloadRecord cached = obtain(record);
        cached.error = record.error;
        cached.pause = record.pause;
    }

    public void updateHttpStatusCode(DownloadRecord record) {
        DownloadRecord cached = obtain(record);
        cached.httpstatuscode = record.httpstatuscode;
    }

    /**
     * With create false only a cached record changes.
     */
    public void updateState(DownloadRecord record, boolean create) {
        DownloadRecord cached = create ? obtain(record) : records.get(record.url);
        if (cached != null) {
            cached.state = record.state;
        }
    }

    public void updateName(String url, String name) {
        DownloadRecord cached = records.get(url);
        if (cached != null) {
            cached.name = name;
        }
    }

    /**
     * Moves the record to a new url (and name).
     */
    public void resetKey(DownloadRecord record, String newUrl, String name) {
        DownloadRecord cached = records.remove(record.url);
        if (cached == null) {
            cached = record;
        }
        cached.url = newUrl;
        cached.name = name;
        record.url = newUrl;
        record.name = name;
        records.put(newUrl, cached);
    }

    @Nullable
    public DownloadRecord removeByUrl(String url) {
        if (url == null) {
            return null;
        }
        return records.remove(url);
    }

    /**
     * The cached record for this url, which is the given one when none was cached yet.
     */
    private DownloadRecord obtain(DownloadRecord record) {
        DownloadRecord cached = records.get(record.url);
        if (cached == null) {
            records.put(record.url, record);
            cached = record;
        }
        return cached;
    }
}
