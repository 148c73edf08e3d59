/*
 * Describes the HTTP call that fetches mediation configuration: a POST to the config path under
 * the shared base URL. Its body is the protobuf BiddingRequest that PbRequestBuilder builds from
 * the held RequestContext, sent as application/x-protobuf while asking for a gzip reply.
 */
package com.lantedex.common.request;

import com.lantedex.utils.net.HttpRequest;
import com.lantedex.utils.pb.google.MessageNano;
import com.lantedex.utils.schedule.TaskScheduler;

import java.net.HttpURLConnection;

public class FullConfigRequest extends HttpRequest {

    /**
     * Passed straight to PbRequestBuilder.buildRequest; a null value selects the path that lists
     * every cached placement with request type 1.
     */
    public com.lantedex.base.bean.RequestContext request;

    public FullConfigRequest(com.lantedex.base.bean.RequestContext request) {
        super(HttpRequest.Method.Post);
        this.request = request;
    }

    @Override
    public void addHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Content-Type", "application/x-protobuf");
        connection.setRequestProperty("Accept-Encoding", "gzip");
    }

    @Override
    public byte[] getBody() {
        return MessageNano.toByteArray(PbRequestBuilder.buildRequest(request));
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public TaskScheduler.Policy getPolicy() {
        return TaskScheduler.Policy.ADD_NEW;
    }

    @Override
    public String getUrl() throws Exception {
        return com.lantedex.constant.Hosts.baseUrl + "/mob/v4/config";
    }
}
