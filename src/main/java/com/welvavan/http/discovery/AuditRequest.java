package com.welvavan.http.discovery;

public class AuditRequest {
}
