// Stand-in for the Pangle (CSJ) ad SDK, which no registry serves: an ad service, not rebuilt.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationBaseManager {
    void destroy();
}
