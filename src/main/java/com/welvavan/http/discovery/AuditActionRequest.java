package com.welvavan.http.discovery;

/**
 * Passes (1) or denies (2) a comment under audit; the same request as CommentAuditOptRequest.
 */
public class AuditActionRequest extends CommentAuditOptRequest {

    public void setAuditResult(int result) {
        setAuditOpt(result);
    }
}
