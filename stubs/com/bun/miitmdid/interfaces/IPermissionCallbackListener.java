// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] grPermission);

    void onDenied(List<String> dePermissions);

    void onAskAgain(List<String> asPermissions);
}
