package com.welvavan.http;

/**
 * The developer screen's name for WelvavanDnsProvider: its entries are the debug host overrides
 * stored as dns_settings.
 */
public class WelvavanDns extends WelvavanDnsProvider {

    public static class DnsEntry extends DebugDnsEntry {
    }
}
