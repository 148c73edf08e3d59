// Stand-in for the UMT ad SDK (com.lantedex), which no registry serves: an ad service, not rebuilt.
package com.lantedex.api.bean;

public enum AdnReadyStatus {
    ADN_READY, ADN_NOT_READY, ADN_EXPIRED
}
