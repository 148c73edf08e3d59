package com.welvavan.controller.stream.order;

import androidx.annotation.NonNull;

import com.welvavan.framework.base.utils.Preconditions;

/**
 * One download address of an order, with the way its bytes are read (plain, rate limited or
 * xored). Equality and hash follow the url and the reader type.
 */
public class Link {

    /**
     * How the stream behind a link is read.
     */
    public enum ReaderType {
        NORMAL,
        NORMAL_RATE,
        XOR_DEPRECATED,
        RPK_XOR,
        RPK_XOR_RATE
    }

    private final String url;
    private final ReaderType type;
    /**
     * Bytes per second for the rate limited types; zero or less means no limit.
     */
    private final int rate;
    /**
     * True when the link was built from a stored record rather than from server info.
     */
    private final boolean dbTable;

    public Link(@NonNull String url, @NonNull ReaderType type) {
        this(url, type, 0, false);
    }

    public Link(@NonNull String url, @NonNull ReaderType type, int rate) {
        this(url, type, rate, false);
    }

    public Link(@NonNull String url, @NonNull ReaderType type, boolean dbTable) {
        this(url, type, 0, dbTable);
    }

    public Link(@NonNull String url, @NonNull ReaderType type, int rate, boolean dbTable) {
        this.url = Preconditions.checkNotNull(url);
        this.type = Preconditions.checkNotNull(type);
        this.rate = rate;
        this.dbTable = dbTable;
    }

    public String getUrl() {
        return url;
    }

    public ReaderType getType() {
        return type;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Link link = (Link) o;
        return url.equals(link.url) && type == link.type;
    }

    @Override
    public int hashCode() {
        return 31 * url.hashCode() + type.hashCode();
    }

    @Override
    public String toString() {
        return "Link{" +
                "url='" + url + '\'' +
                ", type=" + type +
                ", rate=" + rate +
                ", dbTable=" + dbTable +
                '}';
    }
}
