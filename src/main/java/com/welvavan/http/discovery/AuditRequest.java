package com.welvavan.http.discovery;

/**
 * Fetches a post under audit; the same request as PostAuditRequest.
 */
public class AuditRequest extends PostAuditRequest {
}
