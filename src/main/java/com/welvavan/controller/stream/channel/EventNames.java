/*
 * Holds fixed string names for the stages of a download and its network connection; each value is
 * lowercase words joined by hyphens.
 */
package com.welvavan.controller.stream.channel;

public class EventNames {

    /**
     * Preparation stages come first: the stored record, the target file and the event itself.
     */
    public static final String PREPARE_RECORD = "prepare-record";

    public static final String PREPARE_FILE = "prepare-file";

    public static final String PREPARE_EVENT = "prepare-event";

    public static final String DOWNLOADING_EVENT = "downloading-event";

    public static final String CONNECT_NETWORK = "connect-network";

    public static final String READ_RESPONSE = "read-response";

    public static final String POST_EVENT = "post-event";

    public static final String RENAME_EVENT = "rename-event";

    public static final String UNPACK_HPK = "unpack-hpk";

    public static final String TOP_LEVEL_PRINT = "top-level-print";

    public static final String MULTIPLEX_CHANNEL = "multiplex-channel";

    /**
     * From here down the names cover finer network phases: DNS lookup, plain and secure server
     * connection, then request and response headers and bodies.
     */
    public static final String NETWORK_CONNECTING = "network-connecting";

    public static final String CONNECT_SERVER = "connect-server";

    public static final String SECURE_CONNECT_SERVER = "secure-connect-server";

    public static final String DNS_PARSE = "dns-parse";

    public static final String REQUEST_HEADERS = "request-headers";

    public static final String REQUEST_BODY = "request-body";

    public static final String RESPONSE_HEADERS = "response-headers";

    public static final String RESPONSE_BODY = "response-body";

}
