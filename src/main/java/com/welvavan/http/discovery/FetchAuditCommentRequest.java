package com.welvavan.http.discovery;

/**
 * Fetches a comment under audit; the same request as CommentAuditRequest.
 */
public class FetchAuditCommentRequest extends CommentAuditRequest {
}
