/*
 * Lets fetch requests with equal keys share one download through the delegate stage. fetch finds
 * or creates a MultiplexGroup for the key under this object's monitor and joins the caller's
 * monitor and channel to it. The call that created the group then runs start, which builds one
 * inner StreamChannel from the first joiner's order, state and reader and hands it, with a
 * GroupTask, to the delegate. GroupTask callbacks return to the group, which keeps the latest
 * progress and processed result for late joiners and passes each callback to every joiner.
 * GroupEventForwarder copies inner channel events onto each joiner's own listener. Monitors are
 * taken in the order pair, group, then this channel.
 */
package com.welvavan.controller.stream.channel;

import android.util.Pair;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.monitor.BaseMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.framework.base.utils.Closeables;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.framework.base.utils.Sets;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 多路复用通道
 * 所有类型为 T 的下载结果，对所有的等待任务进行分发
 * 类型 K 的关键值用作多路复用分组的划分
 */
public abstract class MultiplexChannel<T, K> extends WrapperChannel<T, T, StreamChannel>
        implements ChannelTagged<StreamChannel> {

    private static final String TAG = "MultiplexChannel";
    
    /**
     * Holds at most one live group per key and is read and written only under this object's
     * monitor. Keys are compared by equals and hashCode, so channels whose keyOf results are equal
     * share a group. A group leaves the map when its download fails or finishes, or when start
     * finds it empty.
     */
    final Map<K, MultiplexGroup> groups = new HashMap<>();

    /**
     * delegate is the stage that every group's inner channel is fetched from.
     */
    public MultiplexChannel(ChannelStage<T, StreamChannel> delegate) {
        super(delegate);
    }

    /**
     * Replaces any group already mapped to kv. fetch calls it only after findGroup returned null
     * inside the same synchronized block, so no live group is overwritten.
     */
    private synchronized MultiplexGroup createGroup(K kv) {
        MultiplexGroup group = new MultiplexGroup(kv);
        groups.put(kv, group);
        return group;
    }

    private synchronized MultiplexGroup findGroup(K kv) {
        return groups.get(kv);
    }

    /**
     * Removes the mapping only while it still points at this exact group. A group that ended late
     * therefore cannot drop a newer group created for the same key after it left the map.
     */
    private synchronized void removeGroup(K kv, MultiplexGroup group) {
        if (groups.get(kv) == group) {
            groups.remove(kv);
        }
    }

    /**
     * Applied to each non-final result before the group stores it, and again to the stored value
     * when addListener replays it to a late joiner.
     */
    protected abstract T processResult(T result);

    @Override
    public String channelTag(StreamChannel channel) {
        // Used as the tag for every log message this class writes about a channel.
        return channel.getLogic().uniqueName("multiplex-channel");
    }

    /**
     * Grouping key: channels that map to equal keys share one download while their group is alive.
     */
    protected abstract K keyOf(StreamChannel context);

    /**
     * Joins listener and channel to the live group for keyOf(channel), or creates that group. Only
     * the call that created the group starts it, and only after its own listener is in the group,
     * so start finds that joiner unless it was cancelled in between.
     */
    @Override
    public void fetch(Monitor<T> listener, StreamChannel channel) {
        K key = keyOf(channel);

        // retry while the found group is removed before the listener could join it
        while (true) {
            boolean created;
            MultiplexGroup group;
            synchronized (this) {
                group = findGroup(key);
                if (group == null) {
                    channel.getListener().logMessage(channelTag(channel), "new multiplex");
                    group = createGroup(key);
                    created = true;
                } else {
                    created = false;
                    channel.getListener().logMessage(channelTag(channel), "multiplex exist");
                }
            }
            // addListener returns false when the group left the map after the lookup, through
            // failure or a final result, so the loop looks up again and may create a fresh group.
            // The channel monitor is released first because addListener takes the group monitor
            // and then this one.
            if (group.addListener(listener, channel)) {
                if (created) {
                    group.start();
                }
                break;
            }
        }
    }

    /**
     * One shared download for a key. It holds the joiners, the current inner channel and
     * GroupTask, and the last progress and result to replay for anyone who joins mid-download.
     */
    class MultiplexGroup {

        /**
         * Each pair is a joiner's monitor and its original channel; the pair object itself is the
         * monitor that orders every callback to that joiner. Copy-on-write iterators are
         * snapshots, so an iterator taken under the group monitor and walked after release still
         * sees that moment's members, even if the set is cleared meanwhile.
         */
        private final CopyOnWriteArraySet<Pair<Monitor<T>, StreamChannel>> listeners =
                Sets.newCopyOnWriteArraySet();
        /**
         * Stored as Object and cast back to K whenever the channel map is queried.
         */
        private final Object key;
        /**
         * Last byte counts reported by the task. addListener replays them together with a stored
         * result when downloaded is above zero.
         */
        private long total;
        private long downloaded;
        /**
         * Last processed non-final result, or null when nothing is pending replay; cancel, failure
         * and the final result all clear it.
         */
        private T result;
        /**
         * Current delegate monitor. Callbacks from any other GroupTask are ignored, which keeps a
         * replaced or ended run from touching the group.
         */
        private GroupTask task;
        /**
         * Inner channel given to the delegate. It is non-null only from start until the task's
         * cancel, failure or final result closes it.
         */
        private StreamChannel channel;

        MultiplexGroup(K key) {
            this.key = key;
        }

        /**
         * Installs a callback on the joiner's own channel. When it fires, the callback removes
         * this joiner, calls its monitor's onCancel, and finishes the inner channel if this was
         * the last joiner. If the pair is already gone, for example because a failure or final
         * result cleared the set, the callback does nothing.
         */
        private void registerCancel(final Pair<Monitor<T>, StreamChannel> pair,
                final StreamChannel context) {
            context.setCallback(new ResultCallback() {
                @Override
                public void onResult(boolean deleteFile) {
                    boolean notify = false;
                    StreamChannel cancelContext = null;
                    // The pair monitor comes first, as on every other path, so onCancel never
                    // interleaves with a progress or result callback to this joiner.
                    synchronized (pair) {
                        synchronized (MultiplexGroup.this) {
                            notify = listeners.remove(pair);
                            if (notify) {
                                if (listeners.isEmpty()) {
                                    // If channel is null, as between onTaskCancel and its restart,
                                    // nothing is finished here, and the pending start finds the
                                    // set empty and drops the group.
                                    cancelContext = channel;
                                    context.getListener().logMessage(channelTag(context), "call multiplex cancel");
                                } else {
                                    context.getListener().logMessage(channelTag(context), "cancel but not the last");
                                }
                            }
                        }
                        if (notify) {
                            context.getListener().logMessage(channelTag(context), "cancel context immediately , delete = " + deleteFile);
                            pair.first.onCancel();
                        }
                    }
                    if (cancelContext != null) {
                        cancelContext.getListener().logMessage(channelTag(context), "final context call cancel, delete = " + deleteFile);
                        // The inner channel is finished after the joiner's and group monitors are released.
                        cancelContext.finish(deleteFile);
                    }
                }
            });
        }

        /**
         * A cancel of the inner run does not end the group. It resets task, result and channel,
         * closes the inner channel, then calls start outside the monitor. start reruns the
         * download from the first remaining joiner, or drops the group if none remain. Joiners are
         * not told of this cancel.
         */
        private void onTaskCancel(GroupTask task) {
            synchronized (MultiplexGroup.this) {
                if (MultiplexGroup.this.task != task) {
                    return;
                }
                MultiplexGroup.this.task = null;
                result = null;
                channel.getListener().logMessage(channelTag(channel), "multiplex receive cancel");
                channel.getListener().onCancel();
                // Closed and nulled before start is called, because start requires both channel
                // and task to be null.
                Closeables.closeQuietly(channel);
                channel = null;
            }
            start();
        }

        /**
         * Ends the group. The group leaves the map before any joiner hears of it, so a fetch
         * racing with this failure gets false from addListener and starts a new group instead of
         * joining a dead one. Every joiner in the snapshot gets onFailure outside the group
         * monitor.
         */
        private void onTaskFail(GroupTask task, Throwable throwable) {
            Iterator<Pair<Monitor<T>, StreamChannel>> copy;
            synchronized (MultiplexGroup.this) {
                if (MultiplexGroup.this.task != task) {
                    return;
                }
                channel.getListener().logMessage(channelTag(channel), "multiplex fail to download, ex = " + throwable);
                channel.getListener().onFailure(throwable);
                // The snapshot is taken before clear, so it still holds every joiner that must be
                // notified.
                copy = listeners.iterator();
                listeners.clear();
                removeGroup((K) key, this);
                result = null;
                MultiplexGroup.this.task = null;
                Closeables.closeQuietly(channel);
                channel = null;
            }
            while (copy.hasNext()) {
                Pair<Monitor<T>, StreamChannel> pair = copy.next();
                synchronized (pair) {
                    pair.first.onFailure(throwable);
                }
            }
        }

        /**
         * Records the counts for later replay and passes them to each current joiner under its
         * pair monitor. For example, a report of 4096 of 10000 bytes is stored as downloaded 4096
         * and total 10000. A joiner that arrives next gets onProgress(4096, 10000) just before a
         * stored result is replayed, if one is stored.
         */
        private void onTaskProgress(GroupTask task, long copied, long total) {
            Iterator<Pair<Monitor<T>, StreamChannel>> copy;
            synchronized (MultiplexGroup.this) {
                if (MultiplexGroup.this.task != task) {
                    return;
                }
                this.downloaded = copied;
                this.total = total;
                copy = listeners.iterator();
            }
            while (copy.hasNext()) {
                Pair<Monitor<T>, StreamChannel> pair = copy.next();
                synchronized (pair) {
                    pair.first.onProgress(copied, total);
                }
            }
        }

        /**
         * Current joiners receive the result exactly as the task gave it. Only a non-final result
         * is passed through processResult and kept for late joiners. A final result tears the
         * group down as a failure does: the set is cleared, the group leaves the map and the inner
         * channel is closed, after which any fetch for the key builds a new group.
         */
        private void onTaskResult(GroupTask task, T result, boolean finish) {
            Iterator<Pair<Monitor<T>, StreamChannel>> copy;
            synchronized (MultiplexGroup.this) {
                if (MultiplexGroup.this.task != task) {
                    return;
                }
                // Cleared first, so a replay in addListener that overlaps this call sees a changed
                // reference and drops its older copy.
                this.result = null;
                copy = listeners.iterator();
                if (!finish) {
                    this.result = MultiplexChannel.this.processResult(result);
                } else {
                    channel.getListener().logEnd("inner multiplex result");
                    listeners.clear();
                    removeGroup((K) key, this);
                    Closeables.closeQuietly(channel);
                    channel = null;
                    MultiplexGroup.this.task = null;
                }
            }
            // Inside this loop, result is the method parameter, which shadows the field, so
            // joiners get the unprocessed value.
            while (copy.hasNext()) {
                Pair<Monitor<T>, StreamChannel> pair = copy.next();
                synchronized (pair) {
                    pair.first.onResult(result, finish);
                }
            }
        }

        /**
         * Returns false without joining when this group is no longer the one mapped for its key.
         * Otherwise it adds the pair, then replays the stored progress and processed result as
         * non-final under the pair monitor, so the joiner starts where the others are. Live
         * delivery from onTaskResult also takes the pair monitor, so replay and live callbacks to
         * one joiner never interleave.
         */
        public boolean addListener(final Monitor<T> listener, StreamChannel original) {
            long copied;
            long total;
            T copy;

            final Pair<Monitor<T>, StreamChannel> pair = Pair.create(listener, original);
            synchronized (MultiplexGroup.this) {
                // Checked under the group monitor, which every removal path also holds while
                // taking the group out of the map. A joiner is therefore never added to a group
                // after it has been removed.
                if (findGroup((K) key) != this) {
                    return false;
                }
                listeners.add(pair);
                copy = result;
                copied = downloaded;
                total = this.total;
            }

            synchronized (pair) {
                synchronized (MultiplexGroup.this) {
                    // If the stored result changed since the snapshot, the replay is dropped. The
                    // pair was already in the set, so onTaskResult delivers the newer value
                    // itself, and replaying the older one could reach the joiner after it.
                    // Example: the snapshot holds R1 and the task then reports R2, so result is
                    // now R2, copy R1 differs, and only R2 reaches this joiner.
                    if (copy != result) {
                        copy = null;
                    } else if (copy != null) {
                        copy = processResult(copy);
                    }
                }
                if (copy != null) {
                    // A downloaded count of zero means no progress was recorded, so only the
                    // result is replayed.
                    if (copied > 0) {
                        listener.onProgress(copied, total);
                    }
                    listener.onResult(copy, false);
                }
            }

            // Set only after the pair is in the set, so a cancel from the joiner's channel finds
            // the pair there unless a failure or final result already cleared it.
            registerCancel(pair, original);
            return true;
        }

        /**
         * Requires that no inner channel or task exists, as after creation or onTaskCancel; both
         * conditions are asserted with checkState. The first joiner in the set's insertion order
         * serves as the template, so a restart after a cancel runs on the oldest joiner still
         * present.
         */
        public void start() {
            StreamChannel context;
            GroupTask task;
            synchronized (MultiplexGroup.this) {
                Preconditions.checkState(channel == null);
                Preconditions.checkState(MultiplexGroup.this.task == null);

                // No joiners are left, for example because the last one cancelled while a restart
                // was pending, so the group is dropped and nothing is fetched.
                if (listeners.isEmpty()) {
                    removeGroup((K) key, this);
                    return;
                }

                Pair<Monitor<T>, StreamChannel> pair = listeners.iterator().next();
                StreamChannel original = pair.second;

                // Built fresh from the template joiner's order, state and reader. The joiners' own
                // channels are never handed to the delegate.
                channel = context = new StreamChannel(original.order, original.state, original.reader);
                channel.start();
                // GroupEventForwarder is the listener that copies this inner channel's events onto
                // each joiner's own channel listener.
                channel.setListener(new GroupEventForwarder(original.getOrder()));
                channel.setListener(new EventLoggingListener(original.getOrder()));
                channel.setListener(new MultiplexEventNotifyListener(original.getOrder()));
                channel.setListener(new DownloadNotificationListener(original.getOrder()));
                // A new GroupTask per run supplies the identity that the onTask methods compare,
                // so callbacks from an earlier run are dropped.
                MultiplexGroup.this.task = task = new GroupTask();
                context.getListener().logStart("inner multiplex start");
            }
            // Runs after the monitor is released. task and context are held in locals because a
            // cancel or failure can reset the fields as soon as the monitor is free.
            delegate.fetch(task, context);
        }

        /**
         * Each forwarded event takes a snapshot of the joiners under the group monitor, then calls
         * the same method on each joiner's own channel listener under that joiner's pair monitor.
         * A joiner that leaves mid-loop may still get the current event, and one that arrives
         * mid-loop misses it.
         */
        private class GroupEventForwarder extends EmptyChannelListener {

            public GroupEventForwarder(Order order) {
                super(order);
            }

            /**
             * The group monitor is held only to take the iterator; walking it needs no lock
             * because a copy-on-write iterator never changes.
             */
            private Iterator<Pair<Monitor<T>, StreamChannel>> copyListeners() {
                synchronized (MultiplexGroup.this) {
                    return MultiplexGroup.this.listeners.iterator();
                }
            }

            @Override
            public void onAbort() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onAbort();
                    }
                }
            }

            @Override
            public void onPrepareEnd(PrepareState state) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareEnd(state);
                    }
                }
            }

            @Override
            public void onPostCancel() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPostCancel();
                    }
                }
            }

            @Override
            public void onRequestHeadersEnd(@Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onRequestHeadersEnd(throwable);
                    }
                }
            }

            @Override
            public void onPostFailure(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPostFailure(throwable);
                    }
                }
            }

            @Override
            public void onResume() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResume();
                    }
                }
            }

            @Override
            public void onFailure2(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onFailure2(throwable);
                    }
                }
            }

            @Override
            public void onWarning(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onWarning(throwable);
                    }
                }
            }

            @Override
            public void onConnectServerStart(InetSocketAddress target, Proxy proxy) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onConnectServerStart(target, proxy);
                    }
                }
            }

            @Override
            public void onPrepareRecordEnd(DownloadRecord record) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareRecordEnd(record);
                    }
                }
            }

            @Override
            public void onRetry() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onRetry();
                    }
                }
            }

            @Override
            public void onNetworkConnectingStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onNetworkConnectingStart();
                    }
                }
            }

            /**
             * Start and end log lines of the inner run are not copied to joiners, while plain
             * logMessage calls are.
             */
            @Override
            public void logEnd(String msg) {

            }

            @Override
            public void onDnsParseStart(String host) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onDnsParseStart(host);
                    }
                }
            }

            /**
             * This channel-level progress, including speed, goes to joiners' channel listeners.
             * The monitor-level progress that addListener replays travels separately, through
             * GroupTask and onTaskProgress.
             */
            @Override
            public void onProgress(long current, long total, long speed) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onProgress(current, total, speed);
                    }
                }
            }

            @Override
            public void onPrepareFileStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareFileStart();
                    }
                }
            }

            @Override
            public void onConnectServerEnd(InetSocketAddress target, @Nullable Proxy proxy,
                    @Nullable String version, @Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener()
                            .onConnectServerEnd(target, proxy, version, throwable);
                    }
                }
            }

            @Override
            public void onPrepareStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareStart();
                    }
                }
            }

            @Override
            public void onDnsParsed(String name, @Nullable List<InetAddress> inetAddresses,
                    @Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onDnsParsed(name, inetAddresses, throwable);
                    }
                }
            }

            @Override
            public void onPrepareCancel() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareCancel();
                    }
                }
            }

            @Override
            public void onNetworkConnectingEnd(@Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onNetworkConnectingEnd(throwable);
                    }
                }
            }

            @Override
            public void onError(@Nullable Throwable th) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    final Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onError(th);
                    }
                }
            }

            @Override
            public void onReady() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onReady();
                    }
                }
            }

            @Override
            public void onPostEnd(Object result) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPostEnd(result);
                    }
                }
            }

            @Override
            public void onEventError(String event, Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onEventError(event, throwable);
                    }
                }
            }

            @Override
            public void onPrepareFailure(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareFailure(throwable);
                    }
                }
            }

            @Override
            public void onEventEnd(String event, Object result) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onEventEnd(event, result);
                    }
                }
            }

            @Override
            public void onPrepareFileEnd(File file) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareFileEnd(file);
                    }
                }
            }

            @Override
            public void logMessage(String tag, Object msg) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().logMessage(tag, msg);
                    }
                }
            }

            @Override
            public void onPostStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPostStart();
                    }
                }
            }

            /**
             * Kept empty like logEnd, so the inner run's logStart line stays on the inner channel.
             */
            @Override
            public void logStart(String msg) {

            }

            @Override
            public void onPause() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPause();
                    }
                }
            }

            @Override
            public void onResponse(DownloadResult result) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResponse(result);
                    }
                }
            }

            @Override
            public void onPrepareFileCancel() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareFileCancel();
                    }
                }
            }

            @Override
            public void onFinish() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onFinish();
                    }
                }
            }

            @Override
            public void onSecureConnectStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onSecureConnectStart();
                    }
                }
            }

            @Override
            public void onPrepareFileFailure(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareFileFailure(throwable);
                    }
                }
            }


            @Override
            public void onPrepareRecordStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareRecordStart();
                    }
                }
            }

            @Override
            public void onRequestBodyEnd(@Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onRequestBodyEnd(throwable);
                    }
                }
            }

            @Override
            public void onResponseHeadersEnd(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResponseHeadersEnd(throwable);
                    }
                }
            }

            @Override
            public void onConnected(DownloadResult result) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onConnected(result);
                    }
                }
            }

            @Override
            public void onRequestHeadersStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onRequestHeadersStart();
                    }
                }
            }

            @Override
            public void onRequestBodyStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onRequestBodyStart();
                    }
                }
            }

            @Override
            public void onResponseBodyEnd(@Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResponseBodyEnd(throwable);
                    }
                }
            }

            @Override
            public void onPrepareRecordCancel() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareRecordCancel();
                    }
                }
            }

            @Override
            public void onResponseHeadersStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResponseHeadersStart();
                    }
                }
            }

            @Override
            public void onStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onStart();
                    }
                }
            }

            @Override
            public void onResponseBodyStart() {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onResponseBodyStart();
                    }
                }
            }

            @Override
            public void onSecureConnectEnd(@Nullable Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onSecureConnectEnd(throwable);
                    }
                }
            }

            @Override
            public void onPrepareRecordFailure(Throwable throwable) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onPrepareRecordFailure(throwable);
                    }
                }
            }

            @Override
            public void onEventProgress(String event, long current, long total) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onEventProgress(event, current, total);
                    }
                }
            }

            @Override
            public void onEventCancel(String event) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onEventCancel(event);
                    }
                }
            }

            @Override
            public void onEventStart(String event) {
                Iterator<Pair<Monitor<T>, StreamChannel>> copy = copyListeners();
                while (copy.hasNext()) {
                    Pair<Monitor<T>, StreamChannel> next = copy.next();
                    synchronized (next) {
                        next.second.getListener().onEventStart(event);
                    }
                }
            }

            /**
             * Left empty: a joiner learns of its own cancel through the callback set in
             * registerCancel, and onTaskCancel restarts the group rather than notifying joiners.
             */
            @Override
            public void onCancel() {
            }

            /**
             * Left empty: joiners get failure through their monitors in onTaskFail, not through
             * their channel listeners.
             */
            @Override
            public void onFailure(Throwable throwable) {
            }

        }

        /**
         * The monitor handed to the delegate for one run. Each handler passes this instance, so
         * the group can ignore a run that has already been replaced or ended.
         */
        private class GroupTask extends BaseMonitor<T> {

            @Override
            protected void handleCancel() {
                onTaskCancel(this);
            }

            @Override
            protected void handleFailure(Throwable th) {
                onTaskFail(this, th);
            }

            @Override
            protected void handleProgress(long current, long total) {
                onTaskProgress(this, current, total);
            }

            @Override
            protected void handleResult(T result, boolean finish) {
                onTaskResult(this, result, finish);
            }

        }

    }
}
