/*
 * Tracks the changing run data of one order: a numeric state from OrderCode, download and unpack
 * progress, the latest error, and per-link results and byte statistics. Callers register each Link
 * with addLink; the setLink methods then find its LinkResult by reference and store DNS, connect,
 * response or error data, storing nothing for links never added. updateProgress turns absolute
 * progress into per-link byte increments. Identity is the id, which clones keep, and the is checks
 * compare state against OrderCode values.
 */
package com.welvavan.controller.stream.order;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderRunState implements OrderResult {

    public final int id;

    /**
     * One counter shared by all instances: the public constructor's incrementAndGet gives the
     * first state id 1 and each later one the next value, while clone reuses the source id
     * instead.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger();

    private int state = OrderCode.STATE_EMPTY;

    private OrderProgress progress = new OrderProgress(), unpackProgress = new OrderProgress();

    private boolean canceled = false;

    /**
     * 最近一次的异常
     */
    private Throwable lastThrowable;
    /**
     * 链接请求的详细信息
     */
    private Set<LinkResult> linkResults = new CopyOnWriteArraySet<>();
    /**
     * 增量字节数
     */
    private Map<Link, LinkStat> increaseBytes = new ConcurrentHashMap<>();

    public OrderRunState() {
        this.id = idGenerator.incrementAndGet();
    }

    private OrderRunState(int id) {
        this.id = id;
    }

    /**
     * Creates a LinkStat on the first increment for a link. The map uses Link equals and hashCode,
     * so equal but distinct Link instances share one LinkStat, unlike the reference matching in
     * the setLink methods.
     */
    private void addIncreaseBytes(@NonNull Link link, long increased) {
        LinkStat stat = increaseBytes.get(link);
        if (stat == null) {
            stat = new LinkStat(link);
            increaseBytes.put(link, stat);
        }
        stat.addBytes(increased);
    }

    /**
     * The increment is the difference from the stored current value: with 1000 stored and current
     * 1500, the link's LinkStat gains 500. The first call counts from 0, and a smaller current
     * adds a negative amount.
     */
    public void updateProgress(@NonNull Link link, long current, long total, long speed) {
        Preconditions.checkNotNull(link);

        long increase = current - progress.progress;
        addIncreaseBytes(link, increase);

        progress.progress = current;
        progress.total = total;
        progress.speed = speed;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Matches by reference, so a Link that is equal but a different instance finds no entry.
     * lastThrowable is updated either way. Stopping at the first match is enough because the set
     * holds one result per equal Link.
     */
    public void setLinkError(@NonNull Link link, Throwable throwable) {
        for (LinkResult result : linkResults) {
            if (link == result.getLink()) {
                result.setThrowable(throwable);
                break;
            }
        }
        lastThrowable = throwable;
    }

    public void setUnpackProgress(long current, long total) {
        unpackProgress.progress = current;
        unpackProgress.total = total;
    }

    /**
     * Uses the same reference match, so nothing is stored for a link never added.
     */
    public void setLinkDnsResult(@NonNull Link link, @NonNull DnsParseResult result) {
        for (LinkResult linkResult : linkResults) {
            if (link == linkResult.getLink()) {
                linkResult.setDnsResult(result);
                break;
            }
        }
    }

    /**
     * The set ignores a LinkResult whose Link equals one already present, so adding a link twice
     * keeps the first result and the data it has recorded.
     */
    public void addLink(@NonNull Link link) {
        Preconditions.checkNotNull(link);
        linkResults.add(new LinkResult(link));
    }

    public void setLinkResponse(@NonNull Link link, @NonNull DownloadResult result) {
        for (LinkResult linkResult : linkResults) {
            if (link == linkResult.getLink()) {
                linkResult.setResponse(result);
                break;
            }
        }
    }

    public void setLinkConnectResult(@NonNull Link link, @NonNull OrderConnectResult result) {
        for (LinkResult linkResult : linkResults) {
            if (link == linkResult.getLink()) {
                linkResult.setConnectResult(result);
                break;
            }
        }
    }

    /**
     * The progress values are copied; the LinkStat and LinkResult values are shared with the
     * source, only their containers are new.
     */
    @Override
    protected OrderRunState clone() {
        // The private constructor keeps the source id, so the clone equals and hashes like the
        // source and idGenerator is not advanced.
        OrderRunState clone = new OrderRunState(this.id);
        clone.state = state;
        clone.setProgress(progress.progress, progress.total);
        // setProgress leaves speed untouched, so speed is copied separately.
        clone.progress.speed = progress.speed;
        clone.setUnpackProgress(unpackProgress.progress, unpackProgress.total);
        clone.increaseBytes.putAll(increaseBytes);
        clone.lastThrowable = lastThrowable;
        clone.canceled = canceled;
        clone.linkResults.addAll(linkResults);

        return clone;
    }

    /**
     * Only the id is compared, so a clone and its source stay equal even after their states
     * diverge.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderRunState orderState = (OrderRunState) o;
        return id == orderState.id;
    }

    public long getProgressCurrent() {
        return progress.progress;
    }

    public long getProgressSpeed() {
        return progress.speed;
    }

    public long getProgressTotal() {
        return progress.total;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Returns a snapshot map, so links added to this state later do not show up in it; the
     * LinkStat values in it are still the live objects.
     */
    public Map<Link, LinkStat> getIncreaseBytes() {
        return new HashMap<>(increaseBytes);
    }

    public List<LinkResult> getLinkResults() {
        return new ArrayList<>(linkResults);
    }

    public int getState() {
        return state;
    }

    public Throwable getLastThrowable() {
        return lastThrowable;
    }

    public long getUnpackCurrent() {
        return unpackProgress.progress;
    }

    public long getUnpackTotal() {
        return unpackProgress.total;
    }

    public void setProgress(long downloaded, long total) {
        this.progress.progress = downloaded;
        this.progress.total = total;
    }

    /**
     * The comparison is purely numeric: STATE_CONNECTING (19) counts as before STATE_WAITING
     * (256), regardless of declaration order.
     */
    public boolean isStateBefore(int stage) {
        return state < stage;
    }

    public boolean isRetryable() {
        return false;
    }

    public boolean isFinished() {
        return OrderCode.STATE_FINISHED == state;
    }

    /**
     * True only for STATE_RUNNING (257); STATE_DOWNLOADING (21) gives false.
     */
    public boolean isDownloading() {
        return OrderCode.STATE_RUNNING == state;
    }

    @Override
    public String toString() {
        return "OrderState{" +
                "mId=" + id +
                ", mState=" + state +
                ", mProgress=" + progress +
                ", mUnpackProgress=" + unpackProgress +
                ", mLastThrowable=" + lastThrowable +
                ", mCanceled=" + canceled +
                ", mLinkResult=" + linkResults +
                ", mIncreaseBytes=" + increaseBytes +
                '}';
    }

    /**
     * For example, STATE_QUEUED (18) and STATE_CANCELED (254) count as active, while STATE_CREATED
     * (16) and STATE_MAX_ACTIVE (255) do not.
     */
    public boolean isActive() {
        return state > OrderCode.STATE_CREATED && state < OrderCode.STATE_MAX_ACTIVE;
    }

    public boolean isPaused() {
        return OrderCode.STATE_PAUSED == state;
    }

    public boolean isStopped() {
        return OrderCode.STATE_STOPPED == state;
    }

    public boolean isFailed() {
        return OrderCode.STATE_FAILED == state;
    }

    public boolean isUnpacking() {
        return state >= OrderCode.STATE_UNPACK_START && state <= OrderCode.STATE_UNPACK_DONE;
    }

    /**
     * Of the OrderCode states, only STATE_EMPTY (0), the initial value, is below STATE_CREATED
     * (16).
     */
    public boolean isInitial() {
        return state < OrderCode.STATE_CREATED;
    }

}
