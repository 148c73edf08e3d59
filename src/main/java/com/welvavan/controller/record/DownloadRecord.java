package com.welvavan.controller.record;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored progress of one download, keyed by the url it is fetched from. The file lives at
 * dir/name; progress and total are in bytes. error is -1 when the last attempt did not fail.
 */
@DatabaseTable(tableName = "DownloadRecord")
public class DownloadRecord implements Cloneable {

    /**
     * Values stored in the state column.
     */
    public enum State {
        INIT(0),
        DOWNLOADING(1),
        COMPLETION(2);

        public final int state;

        State(int state) {
            this.state = state;
        }
    }

    public static final int NO_ERROR = -1;

    @DatabaseField(id = true, columnName = "url")
    public String url;

    @DatabaseField(columnName = "dir")
    public String dir;

    @DatabaseField(columnName = "name")
    public String name;

    @DatabaseField(columnName = "progress")
    public long progress;

    @DatabaseField(columnName = "total")
    public long total;

    @DatabaseField(columnName = "state")
    public int state = State.INIT.state;

    @DatabaseField(columnName = "pause")
    public boolean pause;

    @DatabaseField(columnName = "error")
    public int error = NO_ERROR;

    @DatabaseField(columnName = "http_status_code")
    public int httpstatuscode;

    @DatabaseField(columnName = "no_integrity")
    public boolean noIntegrity;

    /**
     * Set on reload for a record that was left downloading; it is not stored.
     */
    public boolean needRestart;

    public DownloadRecord() {
    }

    public void resetError() {
        error = NO_ERROR;
    }

    @Override
    public DownloadRecord clone() {
        try {
            return (DownloadRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "DownloadRecord{" +
                "url='" + url + '\'' +
                ", dir='" + dir + '\'' +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", total=" + total +
                ", state=" + state +
                ", pause=" + pause +
                ", error=" + error +
                ", httpstatuscode=" + httpstatuscode +
                ", noIntegrity=" + noIntegrity +
                ", needRestart=" + needRestart +
                '}';
    }
}
