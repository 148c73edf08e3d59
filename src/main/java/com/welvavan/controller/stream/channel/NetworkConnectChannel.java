/*
 * Turns the PrepareState coming from the wrapped stage into a DownloadResult by making one network
 * request. fetch hands the delegate a DelegatingMonitor. If the prepared state is already
 * complete, that monitor reports a result built from the stored record and makes no request.
 * Otherwise startConnection creates the request, installs a channel callback that starts it, and
 * connectWithListener fetches it. A response is passed on only if it counts as successful and,
 * when resuming, its total matches the record. Failures go to both the channel listener and the
 * monitor.
 */
package com.welvavan.controller.stream.channel;

import androidx.annotation.NonNull;

import com.welvavan.controller.stream.channel.ex.DifferLengthException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.network.DownloadRequest;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.network.NetworkDispatcher;
import com.welvavan.framework.base.exception.UnExpectedResponseCodeException;
import com.welvavan.framework.base.utils.Preconditions;

public class NetworkConnectChannel<P extends StreamChannel>extends
        WrapperChannel<DownloadResult, PrepareState, P>implements TaskChannel<DownloadResult, P>
{
    private final NetworkDispatcher<DownloadRequest, DownloadResult> networkClient;

    public NetworkConnectChannel(ChannelStage<PrepareState, P> delegate,
            NetworkDispatcher<DownloadRequest, DownloadResult> networkClient)
    {
        super(Preconditions.checkNotNull(delegate));
        Preconditions.checkNotNull(networkClient);
        this.networkClient = networkClient;
    }

    /**
     * Only consulted when resuming. It compares the total stored in the record with the total the
     * server reports.
     */
    private boolean isLengthMatching(@NonNull PrepareState prepareState, @NonNull DownloadResult response)
    {
        return prepareState.getRecord().total == response.getTotal();
    }

    /**
     * Fetches the request and routes its outcome to the listener and the monitor. Once fetch
     * returns or throws, the finally block cancels the request on the dispatcher.
     */
    private void connectWithListener(P channel, final PrepareState state, final Monitor<DownloadResult> monitor,
            final DownloadRequest request)
    {
        try {
            networkClient.fetch(request, new NetworkDispatcher.Callback2<DownloadResult>()
            {
                @Override
                public void onResponse(DownloadResult result)
                {
                    result.setCanceller(state);
                    Preconditions.checkNotNull(result);

                    // Any stored progress marks a resumed download, which changes the success test
                    // and adds the length check. Example: record progress 4096 makes
                    // continueDownload true.
                    boolean continueDownload = state.getRecord().progress > 0;
                    channel.getListener().logMessage("connect-network", result);

                    if (result.isSuccessful(continueDownload)) {
                        // Example: while resuming, a record total of 10000 and a response total of
                        // 12000 produce DifferLengthException(10000, 12000). That exception goes
                        // to the listener and the monitor, and nothing is passed on.
                        if (continueDownload && !isLengthMatching(state, result)) {
                            DifferLengthException e = new DifferLengthException(request.getRecord().total,
                                    result.getTotal());
                            channel.getListener().onFailure2(e);
                            monitor.onFailure(e);
                            return;
                        }
                        // The listener gets a clone, while the monitor receives the original
                        // result marked final.
                        channel.getListener().onConnected(result.clone());
                        monitor.onResult(result, true);
                    } else {
                        Throwable e = result.getThrowable();
                        // A failed result without its own throwable has its response code wrapped,
                        // so the monitor always receives a non-null error.
                        if (e == null)
                            e = new UnExpectedResponseCodeException(result.getCode());
                        channel.getListener().onFailure2(e);
                        monitor.onFailure(e);
                    }
                }

                @Override
                public void onError()
                {
                    // A dispatcher error is handled as cancellation: the listener gets onReady and
                    // the monitor gets onCancel.
                    channel.getListener().onReady();
                    monitor.onCancel();
                }
            });
        } finally {
            networkClient.cancel(request);
        }
    }

    /**
     * Signals onFinish before the request is created from the record. The callback set on the
     * channel starts that request whenever the channel invokes it, and it ignores the idle flag.
     */
    private void startConnection(final P channel, final PrepareState state, final Monitor<DownloadResult> monitor)
    {
        channel.getListener().onFinish();
        final DownloadRequest request = networkClient.createRequest(channel, state.getRecord());

        channel.setCallback(new ResultCallback()
        {

            @Override
            public void onResult(boolean idle)
            {
                networkClient.start(request);
            }

        });
        connectWithListener(channel, state, monitor, request);
    }

    @Override
    public void fetch(Monitor<DownloadResult> monitor, final P channel)
    {
        delegate.fetch(new DelegatingMonitor<PrepareState, DownloadResult>(monitor)
        {
            @Override
            protected void handleResult(PrepareState state, boolean lastData)
            {
                // A complete state needs no request. A final result is built from the stored
                // status code, progress and total, with the state as canceller, and reported
                // directly.
                if (state.isComplete()) {
                    DownloadResult result = new DownloadResult(state.getRecord().httpstatuscode, null, null, null,
                            state.getRecord().progress, state.getRecord().total, state);
                    monitor.onResult(result, true);
                } else
                    startConnection(channel, state, monitor);
            }
        }, channel);
    }

}
