/*
 * Holds the mutable download status of one order: a numeric state code, byte and unpack progress,
 * per-link byte counters, the last error and one LinkResult per registered link. The state checks
 * compare mState against the ordered codes in OrderStates, so ranges of codes stand for phases.
 * Links must be registered with addLink before recordError or the notify methods can attach
 * results to them, because those methods only update existing LinkResult entries. Identity rests
 * on mId alone, which copy keeps, so a snapshot equals the state it was taken from.
 */
package com.welvavan.controller.stream.order;

import android.support.annotation.NonNull;

import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.framework.base.utils.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * get download state of a order
 */
public class OrderState {

    /**
     * Shared by all instances; incrementAndGet makes the first id 1 and gives each new state its
     * own id.
     */
    private static final AtomicInteger nextId = new AtomicInteger();

    public final int mId;

    /**
     * Starts at STATE_NONE (0), which isInitial reports as true.
     */
    private int mState = OrderStates.STATE_NONE;
    private OrderProgress progress = new OrderProgress();
    private OrderProgress unpackProgress = new OrderProgress();
    /**
     * A concurrent map keyed by link; each SpeedCounter accumulates the bytes that link
     * contributed.
     */
    private Map<Link, SpeedCounter> increaseBytes = new ConcurrentHashMap<>();

    private Throwable lastThrowable;
    private boolean canceled = false;

    private Set<LinkResult> linkResults = new HashSet<>();

    public OrderState(){
        mId = nextId.incrementAndGet();
    }

    /**
     * Used only by copy, so a snapshot keeps the original id instead of taking a new one.
     */
    private OrderState(int id){
        mId = id;
    }

    public void setState(int state){
        mState = state;
    }

    //a < b
    public boolean isStateBefore(int b){
        return mState < b;
    }

    public int getState(){
        return mState;
    }

    /**
     * True for codes 0 through 0x0F, meaning before STATE_IDLE (0x10).
     */
    public boolean isInitial(){
        return mState < OrderStates.STATE_IDLE;
    }

    /**
     * Strictly between 0x10 and 0xFF, so prepare start (0x11), the record and file codes (0x12 to
     * 0x19), prepare failure (0xFD) and prepare cancel (0xFE) all count. STATE_CONNECTING (0x101)
     * is above 0xFF, so it gives false here.
     */
    public boolean isRunning(){
        return mState > OrderStates.STATE_IDLE && mState < OrderStates.STATE_PREPARE_END;
    }

    public boolean isConnecting(){
        return OrderStates.STATE_CONNECTING == mState;
    }

    public boolean isConnectFailed(){
        return OrderStates.STATE_CONNECT_FAILURE == mState;
    }

    public boolean isReadingResponse(){
        return OrderStates.STATE_READ_RESPONSE_START == mState;
    }

    public boolean isReadFailed(){
        return OrderStates.STATE_READ_RESPONSE_FAILURE == mState;
    }

    public boolean isReadFinished(){
        return OrderStates.STATE_READ_RESPONSE_END == mState;
    }

    public boolean isDiscarded(){
        return false;
    }

    /**
     * Inclusive range 0x1101 to 0x1103, which takes in STATE_UNPACK_FAILURE as well as start and
     * end.
     */
    public boolean isUnpacking(){
        return mState >= OrderStates.STATE_UNPACK_START && mState <= OrderStates.STATE_UNPACK_END;
    }

    /**
     * Sets the values directly: speed is left unchanged and no bytes are credited to any link.
     */
    public void setProgress(long progress, long total) {
        this.progress.progress = progress;
        this.progress.total = total;
    }

    public void updateProgress(@NonNull Link fromLink, long progress, long total, long speed){
        Preconditions.checkNotNull(fromLink);
        // The increase is the difference from the progress stored so far, so it must be computed
        // before the field is overwritten. For example, a stored 1000 and a new 1500 credit 500
        // bytes to fromLink; a smaller new value gives a negative increase.
        long increase = progress-this.progress.progress;
        addIncreaseBytes(fromLink, increase);
        this.progress.progress = progress;
        this.progress.total = total;
        this.progress.speed = speed;
    }

    private void addIncreaseBytes(@NonNull Link fromLink, long increase){
        // Creates the counter for a link on first use, then adds the increase to it.
        SpeedCounter speedCounter = increaseBytes.get(fromLink);
        if(speedCounter == null) {
            speedCounter = new SpeedCounter(fromLink);
            increaseBytes.put(fromLink, speedCounter);
        }
        speedCounter.addCount(increase);
    }

    public Map<Link, SpeedCounter> getIncreaseBytes(){
        // Returns a new map, so callers can iterate without seeing later insertions; the
        // SpeedCounter values themselves are still shared.
        return new HashMap<>(increaseBytes);
    }
    public long getProgress(){
        return progress.progress;
    }

    public long getTotal(){
        return progress.total;
    }

    public long getSpeed(){
        return progress.speed;
    }

    public void setUnpackProgress(long progress, long total){
        this.unpackProgress.progress = progress;
        this.unpackProgress.total = total;
    }

    public long getUnpackProgress() {
        return unpackProgress.progress;
    }

    public long getUnpackTotal() {
        return unpackProgress.total;
    }

    public void recordError(@NonNull Link fromLink, Throwable t) {
        // Links are matched by reference (==) and the search stops at the first match.
        // lastThrowable is updated even when no registered link matches.
        for (LinkResult linkResult: linkResults) {
            if(fromLink == linkResult.getLink()){
                linkResult.setThrowable(t);
                break;
            }
        }
        this.lastThrowable = t;
    }

    public Throwable getLastThrowable() {
        return lastThrowable;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void notifyDnsResult(@NonNull Link fromLink, @NonNull DnsParseResult result){
        // The same identity lookup as recordError; a result for a link that was never passed to
        // addLink is dropped without notice.
        for (LinkResult linkResult: linkResults) {
            if(fromLink == linkResult.getLink()){
                linkResult.setDnsResult(result);
                break;
            }
        }
    }

    public void notifyConnectResult(@NonNull Link fromLink, @NonNull OrderConnectResult result){
        for (LinkResult linkResult: linkResults) {
            if(fromLink == linkResult.getLink()){
                linkResult.setConnectResult(result);
                break;
            }
        }
    }

    public void notifyNetworkResult(@NonNull Link fromLink, @NonNull DownloadResult result){
        for (LinkResult linkResult: linkResults) {
            if(fromLink == linkResult.getLink()){
                linkResult.setResponse(result);
                break;
            }
        }
    }

    public void addLink(@NonNull Link link){
        Preconditions.checkNotNull(link);
        linkResults.add(new LinkResult(link));
    }

    public List<LinkResult> getLinkResults(){
        return new ArrayList<>(linkResults);
    }

    protected OrderState copy(){
        // Progress records are copied field by field, and the map and set are new containers, but
        // the SpeedCounter and LinkResult objects inside them are shared with the original.
        OrderState copy = new OrderState(mId);
        copy.mState = mState;
        copy.progress = copyProgress(progress);
        copy.unpackProgress = copyProgress(unpackProgress);
        copy.increaseBytes = new HashMap<>(increaseBytes);
        copy.lastThrowable = lastThrowable;
        copy.canceled = canceled;
        copy.linkResults = new HashSet<>(linkResults);
        return copy;
    }

    private static OrderProgress copyProgress(OrderProgress source){
        OrderProgress result = new OrderProgress();
        result.progress = source.progress;
        result.total = source.total;
        result.speed = source.speed;
        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns copy() rather than calling super.clone, so no CloneNotSupportedException is
        // raised here.
        return copy();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderState that = (OrderState) o;

        // Equality depends only on the id, so two states with different progress or error data are
        // still equal if their ids match.
        return mId == that.mId;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public String toString() {
        return "OrderState{" +
                "mId=" + mId +
                ", mState=" + mState +
                ", mProgress=" + progress +
                ", mUnpackProgress=" + unpackProgress +
                ", mLastThrowable=" + lastThrowable +
                ", mCanceled=" + canceled +
                ", mLinkResult=" + linkResults +
                ", mIncreaseBytes=" + increaseBytes +
                '}';
    }
}
