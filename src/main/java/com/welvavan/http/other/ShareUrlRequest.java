package com.welvavan.http.other;

/**
 * Fetches the share address of posts; the same request as PostShareRequest, whose data is the
 * address.
 */
public class ShareUrlRequest extends PostShareRequest {
}
