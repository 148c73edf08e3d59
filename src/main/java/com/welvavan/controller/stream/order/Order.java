package com.welvavan.controller.stream.order;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvavan.controller.stream.channel.Suffix;
import com.welvavan.framework.base.utils.Preconditions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What to download and where: the target directory and file name, the kind of file, and the links
 * to try in turn. Two orders for the same target (or with the same explicit order id) are equal,
 * so an order rebuilt from the same info finds the state of the running one.
 */
public class Order {

    /**
     * What the downloaded file is for.
     */
    public enum OrderType {
        GAME,
        RING,
        VERSION,
        THEME,
        PLUGIN
    }

    private final String id;
    private final String dir;
    private final String fileName;
    private final FileType fileType;
    private final Suffix suffix;
    private final OrderType orderType;
    private final long crc32;
    private final OrderHost orderHost;
    private final NotificationConfig notificationConfig;
    private final boolean installed;
    private final List<Link> links;

    /**
     * Index into links of the link in use; moved on by nextLink.
     */
    private int linkIndex = 0;

    private volatile String signature;

    private Order(Builder builder) {
        this.dir = builder.dir;
        this.fileName = builder.fileName != null ? builder.fileName : builder.orderId;
        this.id = builder.orderId != null ? builder.orderId : new File(dir, fileName).getPath();
        this.fileType = builder.fileType;
        this.suffix = builder.suffix;
        this.orderType = builder.orderType;
        this.crc32 = builder.crc32;
        this.orderHost = builder.orderHost;
        this.notificationConfig = builder.notificationConfig;
        this.installed = builder.installed;
        this.links = Collections.unmodifiableList(new ArrayList<>(builder.links));
    }

    public String getDir() {
        return dir;
    }

    public String getFileName() {
        return fileName;
    }

    public FileType getFileType() {
        return fileType;
    }

    public Suffix getSuffix() {
        return suffix;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public long getCrc32() {
        return crc32;
    }

    public OrderHost getOrderHost() {
        return orderHost;
    }

    public NotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * The link in use: the first one until nextLink moves on.
     */
    public synchronized Link getLink() {
        return links.get(linkIndex);
    }

    /**
     * Moves on to the next link and returns it, or returns null (and stays on the last one) when
     * every link was tried.
     */
    @Nullable
    public synchronized Link nextLink() {
        if (linkIndex + 1 >= links.size()) {
            return null;
        }
        linkIndex++;
        return links.get(linkIndex);
    }

    /**
     * An app of this package is installed, so the signature of the downloaded apk is read for
     * comparison.
     */
    public boolean needSignature() {
        return installed;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignatureMd5() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return id.equals(((Order) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "Order{" +
                "id='" + id + '\'' +
                ", fileType=" + fileType +
                ", orderType=" + orderType +
                ", links=" + links +
                '}';
    }

    public static class Builder {

        private String orderId;
        private String dir;
        private String fileName;
        private FileType fileType = FileType.EMPTY;
        private Suffix suffix = Suffix.EMPTY;
        private OrderType orderType;
        private long crc32;
        private OrderHost orderHost;
        private NotificationConfig notificationConfig;
        private boolean installed;
        private final List<Link> links = new ArrayList<>();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder() {
        }

        /**
         * Orders with the same id are the same order; without one the target file is the id.
         */
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setPath(String dir) {
            this.dir = dir;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileType(FileType fileType) {
            this.fileType = fileType;
            return this;
        }

        public Builder setSuffix(Suffix suffix) {
            this.suffix = suffix;
            return this;
        }

        public Builder setOrderType(OrderType orderType) {
            this.orderType = orderType;
            return this;
        }

        public Builder setCrc32(long crc32) {
            this.crc32 = crc32;
            return this;
        }

        public Builder setHost(OrderHost orderHost) {
            this.orderHost = orderHost;
            return this;
        }

        public Builder setNotification(NotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        public Builder setInstalled(boolean installed) {
            this.installed = installed;
            return this;
        }

        /**
         * A null link (one that could not be built) is skipped.
         */
        public Builder addLink(@Nullable Link link) {
            if (link != null) {
                links.add(link);
            }
            return this;
        }

        /**
         * An empty url is skipped, like a missing link.
         */
        public Builder addLink(@Nullable String url, @NonNull Link.ReaderType readerType) {
            if (url != null && !url.isEmpty()) {
                links.add(new Link(url, readerType));
            }
            return this;
        }

        public Builder addLinks(@Nullable List<Link> links) {
            if (links != null) {
                for (Link link : links) {
                    addLink(link);
                }
            }
            return this;
        }

        /**
         * The directory and at least one link are required, and a file name or an order id.
         */
        public Order build() {
            Preconditions.checkNotNull(dir);
            Preconditions.checkArgument(fileName != null || orderId != null);
            Preconditions.checkArgument(!links.isEmpty());
            return new Order(this);
        }
    }
}
