package com.welvavan.http.discovery;

/**
 * Passes (1) or denies (2) a post under audit; the same request as PostAuditOptRequest.
 */
public class ActionRequest extends PostAuditOptRequest {

    public void setAuditStatus(int status) {
        setAuditOpt(status);
    }
}
