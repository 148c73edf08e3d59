/*
 * Supplies the OkHttp Dns used for lookups. Non-debug builds get the system resolver, while debug
 * builds get a resolver that lets a developer pin hosts to IPv4 addresses. That resolver checks
 * the static hostCache first, then the JSON list stored under dns_settings in DeveloperPref, and
 * falls back to system DNS when neither has the host. Only pinned answers are cached, and they
 * stay until clearCache is called, so an edited dns_settings entry for an already cached host
 * takes effect only after clearing.
 */
package com.welvavan.http;

import com.welvavan.framework.AppContext;
import com.welvavan.framework.DeveloperPref;
import com.welvavan.framework.base.json.Json;
import com.welvavan.framework.base.utils.CollectionUtils;
import com.welvavan.logger.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class WelvavanDnsProvider {

    private static final String TAG = "WelvavanDns";

    /**
     * Shared by every debug resolver; maps a host name to its single pinned address list.
     */
    private static Map<String, List<InetAddress>> hostCache = new HashMap<>();

    public static void clearCache() {
        hostCache.clear();
    }

    public static Dns createDns() {
        boolean debugVersion = AppContext.getInstance().isDebugVersion();
        if (!debugVersion) {
            return Dns.SYSTEM;
        }

        return new Dns(){
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                // An empty cached list counts as a miss.
                List<InetAddress> addrList = hostCache.get(hostname);
                if (CollectionUtils.isNotEmptyCollection(addrList)) {
                    Logger.debug(TAG, "use debug cache(memory) dns result " + addrList);
                    return addrList;
                }
                String ip1 = findDebugIp(hostname);
                if (ip1 != null) {
                    // Only four dot-separated decimal parts are read, so only IPv4 is supported.
                    // Each part is cast to byte: a part of 200 is stored as -56, which
                    // getByAddress reads back as the octet 200.
                    byte[] ip = new byte[4];
                    String[] parts = ip1.split("\\.");
                    for (int i = 0; i < 4; i++) {
                        ip[i] = (byte) Integer.parseInt(parts[i]);
                    }
                    // getByAddress pairs the hostname with the address and does no lookup.
                    InetAddress address = InetAddress.getByAddress(hostname, ip);
                    Logger.debug(TAG, "use debug cache dns result : " + address);
                    List<InetAddress> list = new ArrayList<>();
                    list.add(address);
                    hostCache.put(hostname, list);
                    return list;
                } else {
                    // System results are not cached, so such hosts are resolved on every call.
                    return Dns.SYSTEM.lookup(hostname);
                }
            }
        };
    }

    /**
     * Parses the whole dns_settings JSON on each call and returns the ip of the first entry whose
     * host matches exactly. An empty setting, a parse error or no match gives null.
     */
    static String findDebugIp(String hostname) {
        String dnsJson = DeveloperPref.getInstance().getString("dns_settings");
        if (CollectionUtils.isNotEmptyString(dnsJson)) {
            // have json config
            try {
                List<DebugDnsEntry> debugDnsEntries = Json.fromJsonArray(dnsJson, DebugDnsEntry.class);
                for (DebugDnsEntry entry: debugDnsEntries) {
                    if (entry.host.equals(hostname)) {
                        return entry.ip;
                    }
                }
            } catch (Exception e) {
                Logger.warn(TAG, "get ip parse failed", e);
            }
        }

        return null;
    }

    /**
     * One host-to-ip pin from dns_settings. equals and hashCode use only host, so two entries for
     * the same host are equal whatever their ip.
     */
    public static class DebugDnsEntry {
        public String host;
        public String ip;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            DebugDnsEntry that = (DebugDnsEntry) o;

            return host != null ? host.equals(that.host) : that.host == null;
        }

        @Override
        public int hashCode() {
            return host != null ? host.hashCode() : 0;
        }
    }
}
