/*
 * Downloads a file for the stream controller through OkHttp, blocking the calling thread in fetch.
 * fetch resumes from the record's saved progress with a Range header and runs the call with its
 * own timeouts. It works out the total size from Content-Range or Content-Length and checks that
 * the size is known or the body is chunked. It then passes status, open body stream, headers, any
 * error, start offset and total to the callback as one DownloadResult. A per-request EventListener
 * forwards OkHttp's connection phases to the channel's OrderChannelBase, and activeCalls lets
 * cancel stop a call from another thread.
 */
package com.welvavan.http;

import com.welvavan.controller.record.DownloadRecord;
import com.welvavan.controller.stream.channel.OrderChannelBase;
import com.welvavan.controller.stream.channel.StreamChannel;
import com.welvavan.controller.stream.network.DownloadRequest;
import com.welvavan.controller.stream.network.DownloadResult;
import com.welvavan.controller.stream.network.NetworkDispatcher;
import com.welvavan.framework.base.exception.ConnectFailureException;
import com.welvavan.framework.base.exception.InvalidContentLengthException;
import com.welvavan.framework.base.exception.NetworkException;
import com.welvavan.framework.base.utils.ContentRange;
import com.welvavan.framework.base.utils.Preconditions;
import com.welvavan.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader implements NetworkDispatcher<DownloadRequest, DownloadResult> {

    private static final String TAG = "OkHttpDownloader";

    public static final String RANGE_HEADER = "Range";

    /**
     * Open-ended range starting at the first byte not yet on disk: progress 1024 gives
     * bytes=1024-.
     */
    private static final String RANGE_FORMAT = "bytes=%d-";

    public static final String CONTENT_RANGE_HEADER = "Content-Range";

    public static final String CONTENT_LENGTH_HEADER = "Content-Length";

    /**
     * Seconds applied to each download call in fetch, replacing the shared client's timeouts.
     */
    public static final int CONNECT_TIMEOUT_SECONDS = 15;
    public static final int READ_TIMEOUT_SECONDS = 25;
    public static final int WRITE_TIMEOUT_SECONDS = 15;

    /**
     * Keyed by request. fetch adds the call; start and cancel both remove and cancel it.
     */
    private Map<DownloadRequest, Call> activeCalls = new ConcurrentHashMap<>();

    /**
     * Accepts the download if either a positive total is known or the server declared chunked
     * transfer. For example, total 0 with Transfer-Encoding chunked passes, while total 0 with no
     * such header throws, and fetch reports that exception in the result.
     */
    private void validateContentLength(long totalSize, Map<String, String> headers) throws InvalidContentLengthException {
        Preconditions.checkNotNull(headers);

        // validate content length
        boolean hasContentLength = totalSize > 0;
        String transferEncoding = headers.get("Transfer-Encoding");
        boolean enableChunkedMode = "chunked".equalsIgnoreCase(transferEncoding);
        if (!hasContentLength && !enableChunkedMode) {
            throw new InvalidContentLengthException("can't know size of download, giving up");
        }
    }

    /**
     * The channel's listener is looked up once, when the call is built, and every event goes to
     * it. Successful ends pass null as the error, while connectFailed and callFailed report
     * through the same end methods with the exception. Handshake, request, response and byte-count
     * details are not forwarded, and a protocol is passed as its string form or null.
     */
    private EventListener createEventListener(DownloadRequest request) {
        final OrderChannelBase orderChannel = request.getChannel().getListener();

        return new EventListener() {
            @Override
            public void dnsStart(Call call, String domainName) {
                orderChannel.onDnsParseStart(domainName);
            }

            @Override
            public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                orderChannel.onDnsParsed(domainName, inetAddressList, null);
            }

            @Override
            public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                orderChannel.onConnectServerStart(inetSocketAddress, proxy);
            }

            @Override
            public void secureConnectStart(Call call) {
                orderChannel.onSecureConnectStart();
            }

            @Override
            public void secureConnectEnd(Call call, Handshake handshake) {
                orderChannel.onSecureConnectEnd(null);
            }

            @Override
            public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                orderChannel.onConnectServerEnd(inetSocketAddress, proxy, protocol != null ? protocol.toString() : null, null);
            }

            @Override
            public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException e) {
                orderChannel.onConnectServerEnd(inetSocketAddress, proxy, protocol != null ? protocol.toString() : null, e);
            }

            @Override
            public void connectionAcquired(Call call, Connection connection) {
            }

            @Override
            public void connectionReleased(Call call, Connection connection) {
            }

            @Override
            public void requestHeadersStart(Call call) {
                orderChannel.onRequestHeadersStart();
            }

            @Override
            public void requestHeadersEnd(Call call, Request request) {
                orderChannel.onRequestHeadersEnd(null);
            }

            @Override
            public void requestBodyStart(Call call) {
                orderChannel.onRequestBodyStart();
            }

            @Override
            public void requestBodyEnd(Call call, long byteCount) {
                orderChannel.onRequestBodyEnd(null);
            }

            @Override
            public void responseHeadersStart(Call call) {
                orderChannel.onResponseHeadersStart();
            }

            @Override
            public void responseHeadersEnd(Call call, Response response) {
                orderChannel.onResponseHeadersEnd(null);
            }

            @Override
            public void responseBodyStart(Call call) {
                orderChannel.onResponseBodyStart();
            }

            @Override
            public void responseBodyEnd(Call call, long byteCount) {
                orderChannel.onResponseBodyEnd(null);
            }

            @Override
            public void callStart(Call call) {
                orderChannel.onNetworkConnectingStart();
            }

            @Override
            public void callEnd(Call call) {
                orderChannel.onNetworkConnectingEnd(null);
            }

            @Override
            public void callFailed(Call call, IOException e) {
                orderChannel.onNetworkConnectingEnd(e);
            }
        };
    }

    @Override
    public void start(DownloadRequest request) {
        Call call = activeCalls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public DownloadRequest createRequest(StreamChannel channel, DownloadRecord record) {
        return new DownloadRequest(channel, record);
    }

    /**
     * Removing before cancelling means a second cancel for the same request finds nothing.
     * Cancelling makes a blocked execute, or later reads of the body stream, fail with
     * IOException.
     */
    @Override
    public void cancel(DownloadRequest request) {
        Call call = activeCalls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void fetch(DownloadRequest request, NetworkDispatcher.Callback2<DownloadResult> callback) {
        OkHttpClient client = OkHttpManager.getClient();

        // Saved progress above zero switches to a resumed download; 0 requests the whole file.
        long fileExistSize = request.getRecord().progress;
        boolean isRange = fileExistSize > 0;

        Request.Builder builder = new Request.Builder();

        if (isRange) {
            // Locale.US keeps the number in ASCII digits whatever the device locale.
            builder.addHeader(RANGE_HEADER, String.format(Locale.US, RANGE_FORMAT, fileExistSize));
        }

        builder.url(request.getUrl()).tag(EventListener.class, createEventListener(request));

        // newBuilder shares the base client's connection pool and dispatcher and overrides only
        // the three timeouts for this call.
        Call call = client.newBuilder()
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build()
                .newCall(builder.build());
        if (request.getChannel().isStarted()) {
            callback.onError();
            return;
        }

        // Registered before execute, so cancel can reach the call while it blocks.
        activeCalls.put(request, call);

        // These defaults go into the result when a step fails: after a connect failure the result
        // carries status 0, a null stream and total 0.
        long totalSize = 0;
        InputStream inputStream = null;

        Response response = null;
        int statusCode = 0;

        Map<String, String> headersMap = new HashMap<>();

        NetworkException e = null;

        // fetch
        try {
            // execute blocks this thread until response headers arrive or the call fails. An
            // IOException, including one caused by cancel, becomes ConnectFailureException.
            response = call.execute();
        } catch (IOException e1) {
            Logger.v(TAG, "connect failed", e1);
            e = new ConnectFailureException(request.getUrl(), e1);
        }

        // Any status code counts as a response here; the code goes into the result for the caller
        // to judge.
        if (e == null) {
            statusCode = response.code();
            // The body is neither read nor closed in this method; its stream is handed on in the
            // result.
            if(response.body()!=null){
                inputStream = response.body().byteStream();
            }

            Headers headers = response.headers();
            // The same last-value rule as Headers.get applies: a repeated header keeps only its
            // last value in headersMap.
            for (String name : headers.names()) {
                headersMap.put(name, headers.get(name));
            }

            // For a resumed download the total comes from Content-Range. Without that header
            // totalSize stays 0, so validation then passes only for a chunked body. A parse error
            // sets e, which skips validation below.
            if (isRange) {
                String contentRangeHeader = headers.get(OkHttpDownloader.CONTENT_RANGE_HEADER);

                ContentRange contentRange = null;

                if (contentRangeHeader != null) {
                    try {
                        contentRange = ContentRange.parse(contentRangeHeader);
                    } catch (ContentRange.ParseContentRangeException e2) {
                        Logger.v(TAG, "content range parse err " + contentRangeHeader, e2);
                        e = new InvalidContentLengthException(e2);
                    }
                }

                if (contentRange != null) {
                    totalSize = contentRange.getTotal();
                }
            } else {
                // Full downloads take the total from Content-Length; a missing header leaves it at
                // 0.
                String header = headers.get(OkHttpDownloader.CONTENT_LENGTH_HEADER);
                if (header != null) {
                    totalSize = Long.parseLong(header);
                }
            }

            if (e == null) {
                try {
                    validateContentLength(totalSize, headersMap);
                } catch (InvalidContentLengthException e1) {
                    Logger.v(TAG, "content range invalid, total " + totalSize + ", headers " + headersMap, e1);
                    e = e1;
                }
            } else {
                Logger.i(TAG, "something err happen", e);
            }
        } else {
            Logger.i(TAG, "connect to server failed", e);
        }

        // result
        DownloadResult result = new DownloadResult(statusCode, inputStream, headersMap, e, fileExistSize, totalSize);
        // Failed or not, the outcome reaches the callback as one result, and fileExistSize tells
        // it where in the file the stream starts.
        callback.onResponse(result);
    }
}
