/*
 * Fans out every download-lifecycle callback to each channel listener held in the inherited
 * `listeners` collection. The callbacks cover start, connect, response, finish, errors, retries,
 * pause and resume, the prepare, file, record and post phases, timed named events, and network
 * steps from DNS lookup through TLS, headers and bodies. Each override loops over the listeners
 * and calls the same method with the same arguments on each one, inside its own try/catch. The
 * class adds no state besides the log tag. It enforces no call order, so whatever sequence the
 * caller uses is passed through unchanged.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.Nullable;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.order.Order;
import com.welvavan.logger.Logger;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

/**
 * Forwards every callback to all listeners; a listener that throws is logged
 * and does not stop the remaining ones.
 */
public class ChannelChainListener extends ChannelListenerGroup {
    /**
     * Log tag shared by every catch block below, so all listener failures from this class are
     * grouped under one tag.
     */
    private static final String TAG = "ChannelChainListener";

    /**
     * Only forwards the order to the group constructor. Any state tied to the order lives in the
     * superclass, not here.
     */
    public ChannelChainListener(Order order) {
        super(order);
    }

    /**
     * Listeners are called in the iteration order of `listeners`. A later listener gets the event
     * after earlier ones have returned or thrown.
     */
    @Override
    public void onStart() {
        // The for-each header sits outside the try. An exception raised by iterating the
        // collection itself is not caught here and leaves the method. Only calls on a listener are
        // guarded.
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onStart();
            } catch (Exception e) {
                // Only Exception and its subclasses are caught. An Error thrown by a listener
                // escapes, and the listeners after it in the loop are not called.
                Logger.i(TAG, "channel chain onReadResponseStart err", e);
            }
        }
    }

    /**
     * The same result reference goes to every listener. If one listener changes that object, the
     * listeners after it see the change.
     */
    @Override
    public void onConnected(DownloadResult result) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onConnected(result);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onConnectEnd err", e);
            }
        }
    }

    /**
     * The response result is passed to every listener unchanged, with no null check here. A
     * listener that cannot handle null fails on its own, and the failure is logged.
     */
    @Override
    public void onResponse(DownloadResult result) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResponse(result);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onDownloadingEnd err", e);
            }
        }
    }

    /**
     * The callbacks return nothing, so no outcome from a listener flows back to the caller. A
     * failing listener cannot stop completion from being reported to the rest.
     */
    @Override
    public void onFinish() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onFinish();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onConnectStart err", e);
            }
        }
    }

    /**
     * The throwable is forwarded as-is, not wrapped. A listener's own failure while handling it is
     * logged separately and never merged into this error.
     */
    @Override
    public void onError(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onError(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onReadResponseFailure err", e);
            }
        }
    }

    /**
     * This class keeps no retry count. Each call is one independent fan-out, however many times it
     * happens.
     */
    @Override
    public void onRetry() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onRetry();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onReadResponseEnd err", e);
            }
        }
    }

    @Override
    public void onAbort() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onAbort();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onDownloadingCancel err", e);
            }
        }
    }

    /**
     * Pause and resume are forwarded independently. Nothing here checks that a resume follows a
     * pause.
     */
    @Override
    public void onPause() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPause();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onReadResponseCancel err", e);
            }
        }
    }

    /**
     * This and onFailure are separate callbacks. Each is forwarded only to the matching listener
     * method, and the chain never routes one into the other.
     */
    @Override
    public void onFailure2(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onFailure2(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onConnectFailure err", e);
            }
        }
    }

    /**
     * A warning is fanned out like an error. Nothing here decides whether it should stop the
     * download.
     */
    @Override
    public void onWarning(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onWarning(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onDownloadingFailure err", e);
            }
        }
    }

    /**
     * The three counters reach each listener unchecked. For example, completed 500, increment 100
     * and total 1000 arrive exactly so. No percentage is computed here, and a zero total is not
     * guarded.
     */
    @Override
    public void onProgress(long completed, long increment, long total) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onProgress(completed, increment, total);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onReadResponseProgress err", e);
            }
        }
    }

    /**
     * onReady carries no arguments. Listeners get only the signal and must read any state from
     * elsewhere.
     */
    @Override
    public void onReady() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onReady();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onConnectCancel err", e);
            }
        }
    }

    /**
     * Cancellation is reported to every listener even if an earlier one throws. Each listener can
     * then release its own work.
     */
    @Override
    public void onCancel() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onCancel();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onCancel err", e);
            }
        }
    }

    @Override
    public void onResume() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResume();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onDownloadingStart err", e);
            }
        }
    }

    /**
     * The key is passed through untouched. The chain does not record open keys, so start and end
     * are not paired here.
     */
    @Override
    public void logStart(String key) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.logStart(key);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onStart err", e);
            }
        }
    }

    /**
     * A logEnd with no earlier logStart for the same key is still fanned out. Any pairing check
     * belongs to the listeners.
     */
    @Override
    public void logEnd(String key) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.logEnd(key);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEnd err", e);
            }
        }
    }

    /**
     * The message object is passed without conversion or copying. Each listener decides how to
     * render it.
     */
    @Override
    public void logMessage(String key, Object message) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.logMessage(key, message);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEvent err", e);
            }
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onFailure(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onFailure err", e);
            }
        }
    }

    /**
     * Named events are tracked only by the listeners. The chain keeps no set of started names, so
     * duplicate starts with one name are all forwarded.
     */
    @Override
    public void onEventStart(String name) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onEventStart(name);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEventStart err", e);
            }
        }
    }

    /**
     * The event result is an untyped Object. Listeners must cast or inspect it themselves.
     */
    @Override
    public void onEventEnd(String name, Object result) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onEventEnd(name, result);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEventEnd err", e);
            }
        }
    }

    @Override
    public void onEventError(String name, Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onEventError(name, throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEventFailure err", e);
            }
        }
    }

    /**
     * current and total are forwarded as given. For example, 3 and 10 reach every listener
     * unchanged, and no ratio or bounds check is done here.
     */
    @Override
    public void onEventProgress(String name, long current, long total) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onEventProgress(name, current, total);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEventProgress err", e);
            }
        }
    }

    /**
     * Cancelling a named event is forwarded even if no matching start was sent. The chain has no
     * memory of events.
     */
    @Override
    public void onEventCancel(String name) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onEventCancel(name);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onEventCancel err", e);
            }
        }
    }

    /**
     * The prepare phase has start, end, failure and cancel callbacks. Each is forwarded on its
     * own, and the chain does not enforce that end or failure follow start.
     */
    @Override
    public void onPrepareStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareStart err", e);
            }
        }
    }

    /**
     * The prepare state object is handed to every listener as the same reference.
     */
    @Override
    public void onPrepareEnd(PrepareState state) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareEnd(state);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareEnd err", e);
            }
        }
    }

    /**
     * Failure and cancel for the prepare phase are separate calls. The chain never turns one into
     * the other.
     */
    @Override
    public void onPrepareFailure(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareFailure(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareFailure err", e);
            }
        }
    }

    @Override
    public void onPrepareCancel() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareCancel();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareCancel err", e);
            }
        }
    }

    @Override
    public void onPrepareFileStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareFileStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareFileStart err", e);
            }
        }
    }

    /**
     * Only the File reference is forwarded. No file system access happens here, and whether the
     * file exists is left to the listeners.
     */
    @Override
    public void onPrepareFileEnd(File trigger) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareFileEnd(trigger);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareFileEnd err", e);
            }
        }
    }

    /**
     * File-preparation failures travel apart from the general onError path. A listener that wants
     * both must implement both.
     */
    @Override
    public void onPrepareFileFailure(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareFileFailure(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareFileFailure err", e);
            }
        }
    }

    @Override
    public void onPrepareFileCancel() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareFileCancel();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareFileCancel err", e);
            }
        }
    }

    @Override
    public void onPrepareRecordStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareRecordStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareRecordStart err", e);
            }
        }
    }

    /**
     * The download record is passed through unchanged. Listeners receive the same instance, with
     * no copy made here.
     */
    @Override
    public void onPrepareRecordEnd(DownloadRecord trigger) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareRecordEnd(trigger);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareRecordEnd err", e);
            }
        }
    }

    /**
     * Record-preparation failure is forwarded with its throwable intact. The other prepare stages
     * are not informed by this call.
     */
    @Override
    public void onPrepareRecordFailure(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareRecordFailure(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareRecordFailure err", e);
            }
        }
    }

    @Override
    public void onPrepareRecordCancel() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPrepareRecordCancel();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPrepareRecordCancel err", e);
            }
        }
    }

    /**
     * The post phase mirrors the prepare phase with start, end, failure and cancel. Each is fanned
     * out independently.
     */
    @Override
    public void onPostStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPostStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPostStart err", e);
            }
        }
    }

    /**
     * The post result is an Object passed as-is. A null result, if given, reaches every listener.
     */
    @Override
    public void onPostEnd(Object result) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPostEnd(result);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPostEnd err", e);
            }
        }
    }

    @Override
    public void onPostFailure(Throwable throwable) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPostFailure(throwable);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPostFailure err", e);
            }
        }
    }

    @Override
    public void onPostCancel() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onPostCancel();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain onPostCancel err", e);
            }
        }
    }

    /**
     * Marks the start of a host name lookup. Only the host string is forwarded.
     */
    @Override
    public void onDnsParseStart(String host) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onDnsParseStart(host);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain dnsStart err", e);
            }
        }
    }

    /**
     * Both the address list and the error may be null, and both are forwarded regardless. The
     * chain never checks which one is set or whether both are.
     */
    @Override
    public void onDnsParsed(String host, @Nullable List<InetAddress> address, @Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onDnsParsed(host, address, error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain dnsEnd err", e);
            }
        }
    }

    /**
     * The target socket address and proxy are forwarded together. The chain does not inspect the
     * proxy type.
     */
    @Override
    public void onConnectServerStart(InetSocketAddress address, Proxy proxy) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onConnectServerStart(address, proxy);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain connectStart err", e);
            }
        }
    }

    /**
     * The four values may be partly null (proxy, protocol, error). Listeners receive exactly what
     * the caller supplied, so they must handle every combination.
     */
    @Override
    public void onConnectServerEnd(InetSocketAddress address, @Nullable Proxy proxy, @Nullable String protocol,
                                   @Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onConnectServerEnd(address, proxy, protocol, error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain connectEnd err", e);
            }
        }
    }

    /**
     * The TLS handshake start carries no data. The matching end call reports any error.
     */
    @Override
    public void onSecureConnectStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onSecureConnectStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain secureConnectStart err", e);
            }
        }
    }

    /**
     * A null error is forwarded as null. Listeners tell success from failure by testing it.
     */
    @Override
    public void onSecureConnectEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onSecureConnectEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain secureConnectEnd err", e);
            }
        }
    }

    /**
     * Brackets the network connecting stage. Start and end are independent calls, with no timing
     * kept here.
     */
    @Override
    public void onNetworkConnectingStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onNetworkConnectingStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain fetchStart err", e);
            }
        }
    }

    /**
     * The end of the connecting stage forwards its nullable error unchanged to every listener.
     */
    @Override
    public void onNetworkConnectingEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onNetworkConnectingEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain fetchEnd err", e);
            }
        }
    }

    /**
     * The request-header and request-body callbacks each come as start/end pairs. The chain
     * forwards them in whatever order the caller uses.
     */
    @Override
    public void onRequestHeadersStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onRequestHeadersStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain requestHeadersStart err", e);
            }
        }
    }

    /**
     * A request-header error, or null, reaches every listener even if an earlier listener throws
     * while handling it.
     */
    @Override
    public void onRequestHeadersEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onRequestHeadersEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain requestHeadersEnd err", e);
            }
        }
    }

    /**
     * The request body start is forwarded with no size or content. Listeners see only the signal.
     */
    @Override
    public void onRequestBodyStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onRequestBodyStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain requestBodyStart err", e);
            }
        }
    }

    /**
     * The request body end carries a nullable error. A listener's own failure is logged and does
     * not replace it.
     */
    @Override
    public void onRequestBodyEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onRequestBodyEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain requestBodyEnd err", e);
            }
        }
    }

    /**
     * The response-header start is forwarded as a bare signal. Header values are not passed
     * through this callback.
     */
    @Override
    public void onResponseHeadersStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResponseHeadersStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain responseHeadersStart err", e);
            }
        }
    }

    /**
     * The response-header end forwards its nullable error as-is to each listener in turn.
     */
    @Override
    public void onResponseHeadersEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResponseHeadersEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain responseHeadersEnd err", e);
            }
        }
    }


    /**
     * The response body start has no arguments. Progress for the body comes through onProgress,
     * not here.
     */
    @Override
    public void onResponseBodyStart() {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResponseBodyStart();
            } catch (Exception e) {
                Logger.i(TAG, "channel chain responseBodyStart err", e);
            }
        }
    }

    /**
     * Last network-stage callback. Its nullable error goes to every listener, with the same
     * per-listener catch and logging as all the other methods.
     */
    @Override
    public void onResponseBodyEnd(@Nullable Throwable error) {
        for (OrderChannelBase channel : listeners) {
            try {
                channel.onResponseBodyEnd(error);
            } catch (Exception e) {
                Logger.i(TAG, "channel chain responseBodyEnd err", e);
            }
        }
    }
}
