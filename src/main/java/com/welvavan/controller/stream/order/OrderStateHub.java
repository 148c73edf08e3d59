/*
 * Tracks each running Order by turning listener callbacks into state codes, progress figures and
 * per-link results on an OrderRunState. onOrderStart must come first, because it creates the entry
 * in orderStates that every later callback looks up. onOrderEnd, onOrderCancel or onOrderFailure
 * then move that entry into removedStates with a final code. Readers get clones: getOrderState
 * covers live orders, findOrderState covers live or ended ones, and takeFinishedState covers ended
 * ones only, and the last two consume the ended entry. A separate set collects states that were
 * created or received read progress, so a poller can snapshot it and then clear what it handled.
 */
package com.welvavan.controller.stream.order;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.PrepareState;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Singleton listener that keeps one OrderRunState per Order while it runs, and hands out clones so
 * callers never hold the live object. Callbacks for an order with no entry, because they came
 * before onOrderStart or after it was removed, are logged and ignored.
 */
public class OrderStateHub implements OrderListener {

    private static final String logTag = "OrderStateHub";
    /**
     * Created eagerly when the class loads, so getInstance needs no lock and every caller shares
     * the same maps.
     */
    private static final OrderStateHub INSTANCE = new OrderStateHub();

    /**
     * Keyed by the Order object itself, so lookups depend on Order's equals and hashCode. An entry
     * exists only between onOrderStart and one of the three ending callbacks.
     */
    private Map<Order, OrderRunState> orderStates = new ConcurrentHashMap<>();
    // states of orders that ended, failed or were canceled, kept until they are taken
    private Map<Order, OrderRunState> removedStates = new ConcurrentHashMap<>();
    /**
     * Filled by onOrderStart and onReadResponseProgress and emptied only through
     * removeChangedStates; ending an order does not take its state out of this set. Copy-on-write
     * lets getChangedStates copy the set while progress callbacks add to it.
     */
    private Set<OrderRunState> changedStates = new CopyOnWriteArraySet<>();

    public static OrderStateHub getInstance() {

        return INSTANCE;
    }
    
    /**
     * Callbacks with empty bodies, here and below, leave the order state untouched.
     */
    @Override
    public synchronized void onProcessStart(Order order) {

    }
    
    @Override
    public synchronized void onProcessCancel(Order order) {

    }
    
    @Override
    public synchronized void onReconnectStart(Order order) {

    }
    
    /**
     * Not synchronized, like the other network-level callbacks below, so it does not wait for the
     * hub's lock.
     */
    @Override
    public void callStart(Order order) {

    }
    
    @Override
    public synchronized void onReconnectCancel(Order order) {

    }
    
    @Override
    public synchronized void onReadResponseCancel(Order order) {
        // Each stage callback looks up only the live map, so a callback that arrives after the
        // order ended finds nothing, even though the state still sits in removedStates.
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onReadResponseCancel");
            return;
        }

        // Cancel callbacks set a stage code and also raise the canceled flag; the code alone does
        // not mark cancellation.
        mid.setState(274);
        mid.setCanceled(true);
    }
    
    @Override
    public synchronized void onPrepareFileEnd(Order order, File result) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareFileEnd");
            return;
        }

        // The prepared File is not stored; only the stage code changes.
        mid.setState(25);
    }
    
    @Override
    public synchronized void onReadResponseFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onReadResponseFailure");
            return;
        }

        mid.setState(275);
        // The error is recorded against the link read from the order at callback time.
        mid.setLinkError(order.getLink(), cause);
    }

    @Override
    public synchronized void onProcessFailure(Order order, Throwable cause) {

    }
    
    @Override
    public void connectStart(Order order, InetSocketAddress remoteAddress, Proxy proxy) {

    }
    
    @Override
    public synchronized void onEventCancel(Order order, String name) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEventCancel");
            return;
        }

        // Unlike the stage cancels, no code is set here, so the last stage code stays while the
        // flag is raised.
        mid.setCanceled(true);
    }
    
    @Override
    public synchronized void onEvent(Order order, String name, Object result) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEvent");
            return;
        }
    }
    
    @Override
    public synchronized void onPrepareEnd(Order order, PrepareState state) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareEnd");
            return;
        }

        mid.setState(255);
    }
    
    @Override
    public synchronized void onPrepareRecordEnd(Order order, DownloadRecord downloadRecord) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareRecordEnd");
            return;
        }


        // progress and total are read straight from the record, so a null record throws here
        // before the state code changes.
        mid.setProgress(downloadRecord.progress, downloadRecord.total);
        mid.setState(21);
    }
    
    @Override
    public synchronized void onEventProgress(Order order, String name, long receivedSize, long totalSize) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEventProgress");
            return;
        }

        // only unpack events are tracked in the order state
        if ("unpack-hpk".equals(name) || "unpack-zip".equals(name) || "unpack-xapk".equals(name)) {
            mid.setUnpackProgress(receivedSize, totalSize);
        }
    }
    
    @Override
    public synchronized void onEventEnd(Order order, String name, Object result) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEventEnd");
            return;
        }

        if ("unpack-hpk".equals(name) || "unpack-zip".equals(name) || "unpack-xapk".equals(name)) {
            // Unpack start, failure and end use codes 4353, 4354 and 4355; an event with any other
            // name ends without a state change.
            mid.setState(4355);
        }
    }
    
    @Override
    public synchronized void onEventStart(Order order, String name) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEventStart");
            return;
        }

        if ("unpack-hpk".equals(name) || "unpack-zip".equals(name) || "unpack-xapk".equals(name)) {
            mid.setState(4353);
        }
    }
    
    @Override
    public void dnsStart(Order order, String name) {
        // Not synchronized and uses only the map lookup; the order's current link is added to the
        // state when DNS begins for it.
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when dnsStart");
            return;
        }
        mid.addLink(order.getLink());
    }
    
    @Override
    public synchronized void onPrepareFileCancel(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareFileCancel");
            return;
        }

        mid.setState(23);
        mid.setCanceled(true);
    }
    
    /**
     * Kept in removedStates like an end, so the cancellation callback, which may run after this,
     * still finds the state with findOrderState.
     */
    @Override
    public synchronized void onOrderCancel(Order order) {
        // The entry is removed before the final code is set, so stage callbacks that arrive after
        // this no longer find the state and are logged as missing.
        OrderRunState mid = orderStates.remove(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onOrderCancel");
            return;
        }
        mid.setState(65538);
        // A second cancel, or an end for the same order, then finds no live entry and only logs,
        // so the first ending code stays.
        removedStates.put(order, mid);
        
        Logger.info(logTag, "cancel remove order " + order + ", remove " + mid);
    }
    
    @Override
    public synchronized void onPrepareRecordCancel(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareRecordCancel");
            return;
        }

        mid.setState(19);
        mid.setCanceled(true);
    }
    
    @Override
    public synchronized void onEventFailure(Order order, String domain, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onEventFailure");
            return;
        }

        // Code 4354 is set only for unpack events, but the link error below is recorded for any
        // failing event name.
        if ("unpack-hpk".equals(domain) || "unpack-zip".equals(domain)
                || "unpack-xapk".equals(domain)) {
            mid.setState(4354);
        }
        mid.setLinkError(order.getLink(), cause);
    }
    
    @Override
    public synchronized void onPrepareCancel(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareCancel");
            return;
        }

        mid.setState(254);
        mid.setCanceled(true);
    }
    
    @Override
    public synchronized void onPrepareRecordStart(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareRecordStart");
            return;
        }

        mid.setState(18);
    }
    
    @Override
    public void dnsEnd(Order order, String host, @Nullable List<InetAddress> addresses, @Nullable Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when dnsEnd");
            return;
        }
        // Addresses and cause may both be null; they are kept as given inside one DnsParseResult
        // stored under the current link.
        mid.setLinkDnsResult(order.getLink(), new DnsParseResult(host, addresses, cause));
    }

    @Override
    public void callEnd(Order order, @Nullable Throwable cause) {

    }

    @Override
    public void secureConnectStart(Order order) {

    }

    @Override
    public void secureConnectEnd(Order order, @Nullable Throwable cause) {

    }

    @Override
    public void requestHeadersStart(Order order) {

    }

    @Override
    public void requestHeadersEnd(Order order, @Nullable Throwable cause) {

    }

    @Override
    public void requestBodyStart(Order order) {

    }

    @Override
    public void requestBodyEnd(Order order, @Nullable Throwable cause) {

    }

    @Override
    public void responseHeadersStart(Order order) {

    }

    @Override
    public void responseHeadersEnd(Order order, @Nullable Throwable cause) {

    }

    @Override
    public void responseBodyStart(Order order) {

    }

    @Override
    public void responseBodyEnd(Order order, @Nullable Throwable cause) {

    }
    
    @Override
    public synchronized void onPrepareFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareFailure");
            return;
        }

        mid.setState(253);
        mid.setLinkError(order.getLink(), cause);
    }
    
    @Override
    public synchronized void onReconnectFailure(Order order, Throwable cause) {

    }
    
    @Override
    public void connectEnd(Order order, InetSocketAddress remoteAddress, @Nullable Proxy proxy, @Nullable String error,  @Nullable Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when dnsEnd");
            return;
        }
        // Proxy, error text and cause may be null; all four values go into one result stored under
        // the order's current link, without taking the hub's lock.
        OrderConnectResult ret =  new OrderConnectResult(remoteAddress, proxy, error, cause);
        mid.setLinkConnectResult(order.getLink(), ret);
    }
    
    @Override
    public synchronized void onConnectFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onConnectFailure");
            return;
        }

        // A connect failure sets 259 and records the error, while onConnectEnd sets 260 and stores
        // the response, so the code shows which of the two came last.
        mid.setState(259);
        mid.setLinkError(order.getLink(), cause);
    }
    
    @Override
    public synchronized void onPrepareRecordFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareRecordFailure");
            return;
        }

        mid.setState(20);
        mid.setLinkError(order.getLink(), cause);
    }
    
    @Override
    public synchronized void onPrepareFileStart(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareFileStart");
            return;
        }

        mid.setState(22);
    }
    
    @Override
    public synchronized void onOrderEnd(Order order) {
        // This is the same move as onOrderCancel. The entry leaves orderStates first, then gets
        // code 65537 and waits in removedStates until findOrderState or takeFinishedState takes
        // it.
        OrderRunState mid = orderStates.remove(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onOrderEnd");
            return;
        }
        mid.setState(65537);
        removedStates.put(order, mid);

        Logger.info(logTag, "end remove order " + order + ", remove " + mid);
    }
    
    @Override
    public synchronized void onOrderFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.remove(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onOrderFailure");
            return;
        }
        // The error goes onto the link before code 65539 is set, and the state is then kept for
        // readers like an ended one.
        mid.setLinkError(order.getLink(), cause);
        mid.setState(65539);
        removedStates.put(order, mid);

        Logger.info(logTag, "failure remove order " + order + ", remove " + mid);
    }
    
    @Override
    public synchronized void onPrepareStart(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareStart");
            return;
        }

        mid.setState(17);
    }
    
    @Override
    public synchronized void onConnectCancel(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onConnectCancel");
            return;
        }

        mid.setState(258);
        mid.setCanceled(true);
    }
    
    @Override
    public synchronized void onReadResponseEnd(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onReadResponseEnd");
            return;
        }

        mid.setState(276);
    }
    
    @Override
    public synchronized void onProcessEnd(Order order, Object result) {

    }
    
    @Override
    public synchronized void onReadResponseStart(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onReadResponseStart");
            return;
        }

        mid.setState(273);
    }
    
    @Override
    public synchronized void onPrepareFileFailure(Order order, Throwable cause) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onPrepareFileFailure");
            return;
        }

        mid.setState(24);
        mid.setLinkError(order.getLink(), cause);
    }
    
    @Override
    public void onReadResponseProgress(Order order, long receivedSize, long totalSize, long bytesPerSecond) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onReadResponseProgress");
            return;
        }
        // Added without the lock on every tick; the same object is kept once, so a poller sees
        // each state once per snapshot however many ticks arrived.
        changedStates.add(mid);

        // The link, received size, total and speed are passed on as given; the hub does no
        // arithmetic on them.
        mid.updateProgress(order.getLink(), receivedSize, totalSize, bytesPerSecond);
    }

    @Override
    public synchronized void onConnectStart(Order order) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onConnectStart");
            return;
        }

        mid.setState(257);
    }
    
    @Override
    public synchronized void onConnectEnd(Order order, DownloadResult downloadResult) {
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            Logger.error(logTag, "no order state int when onConnectEnd");
            return;
        }

        // The response is stored under the current link before code 260 is set.
        mid.setLinkResponse(order.getLink(), downloadResult);
        mid.setState(260);
    }

    @Override
    public synchronized void onReconnectEnd(Order order, DownloadResult downloadResult) {

    }
    
    @Override
    public synchronized void onOrderStart(Order order) {
        // A repeated onOrderStart for an order that is already live keeps the existing state and
        // its progress, and does not add it to the changed set again.
        OrderRunState mid = orderStates.get(order);
        if (mid == null) {
            mid = new OrderRunState();
            orderStates.put(order, mid);
            // Marking a new state as changed lets a poller learn of the order before any progress
            // arrives.
            changedStates.add(mid);

            Logger.info(logTag, "put order " + order);
        } else {
            Logger.info(logTag, "order exist");
        }
    }
    
    public OrderRunState getOrderState(Order order) {
        // Not synchronized: reads the concurrent map directly and returns null for an order never
        // started or already ended, even if its final state still waits in removedStates.
        OrderRunState orderState = orderStates.get(order);
        return orderState == null ? null : orderState.clone();
    }
    
    public synchronized OrderRunState findOrderState(Order order) {
        // Trace: after onOrderEnd, the first call finds nothing live, removes the state from
        // removedStates and returns a clone with code 65537. A second call returns null because
        // the entry was consumed.
        OrderRunState orderState = orderStates.get(order);
        if (orderState == null) {
            orderState = removedStates.remove(order);
        }
        return orderState == null ? null : orderState.clone();
    }
    
    public synchronized OrderRunState takeFinishedState(Order order) {
        // Live orders are ignored: for a running order this returns null and leaves orderStates as
        // it is.
        OrderRunState orderState = removedStates.remove(order);
        return orderState == null ? null : orderState.clone();
    }

    public Set<OrderRunState> getChangedStates() {
        // A HashSet copy, so the caller can iterate it and later pass the same set to
        // removeChangedStates while callbacks keep adding.
        return new HashSet<>(changedStates);
    }

    public void removeChangedStates(Set<OrderRunState> states) {
        // Removes only the given states. A state that was in the snapshot and ticked again before
        // this call is removed and is not reported until its next tick re-adds it.
        changedStates.removeAll(states);
    }
}
