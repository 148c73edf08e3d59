// Stand-in for the YF ad SDK (com.pribefen), which no registry serves: an ad service, not rebuilt.
// A stack match of Val: which SDK prefix matched, for which link and rule.
package com.pribefen.android.qapp;

public class MatchResult {
    public final String matchedSdk;
    public final String url;
    public final String rule;

    public MatchResult(String matchedSdk, String url, String rule) {
        this.matchedSdk = matchedSdk;
        this.url = url;
        this.rule = rule;
    }
}
