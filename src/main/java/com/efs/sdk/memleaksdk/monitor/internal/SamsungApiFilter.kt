/*
 * Returns true only for devices whose manufacturer is exactly "samsung" and whose sdkInt is 27.
 */
package com.efs.sdk.memleaksdk.monitor.internal

internal object SamsungApiFilter : (DeviceInfo) -> Boolean {
    override fun invoke(info: DeviceInfo): Boolean {
        return info.manufacturer == "samsung" && info.sdkInt == 27
    }
}
