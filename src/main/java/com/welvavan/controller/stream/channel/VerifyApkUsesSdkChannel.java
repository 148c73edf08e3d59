/*
 * Wraps a file stage and, when the result arrives with its flag set, reads the APK's uses-sdk
 * values and stops the chain if the device SDK is below the declared minimum. For XAPK or APKS
 * orders the inner APK is found first. If the order needs a signature, it is read from the APK and
 * stored on the order before the file is passed on with a true flag.
 */
package com.welvavan.controller.stream.channel;

import com.welvavan.compressor.utils.xapk.XapkFileUtils;
import com.welvavan.controller.AppContext;
import com.welvavan.controller.stream.channel.ex.MinSdkNotSatisfyException;
import com.welvavan.controller.stream.monitor.DelegatingMonitor;
import com.welvavan.controller.stream.monitor.Monitor;
import com.welvavan.controller.stream.order.FileType;
import com.welvavan.framework.base.utils.AndroidApkPackage;
import com.welvavan.framework.base.utils.SdkUtils;

import java.io.File;


public class VerifyApkUsesSdkChannel<P extends Channel> extends WrapperChannel<File, File, P>
        implements RangeChannel<File, P>, ChannelTagged<P> {

    private static final String TAG = "VerifyApkUsesSdkChannel";

    public VerifyApkUsesSdkChannel(ChannelStage<File, P> channel) {
        super(channel);
    }

    @Override
    public String channelTag(P channel) {
        return channel.getLogic().uniqueName("verify-usesSdk-channel");
    }

    @Override
    public void fetch(Monitor<File> monitor, final P channel) {
        delegate.fetch(new DelegatingMonitor<File, File>(monitor) {
            @Override
            protected void handleResult(File file, boolean fromCache) {
                if (!fromCache) {
                    monitor.onResult(file, fromCache);
                    return;
                }
                File apk = file;
                if (channel.getOrder().getFileType() != null
                        && FileType.XAPK_OR_APKS == channel.getOrder().getFileType()) {
                    apk = XapkFileUtils.findApkFile(file);
                }

                channel.getListener().onEventStart(channelTag(channel));
                try {
                    int[] usesSdk = AndroidApkPackage.getUsesSdk(apk);
                    // Index 0 is read as the minimum and index 2 as the maximum, and the maximum
                    // is only logged. Example: an APK with minSdk 24 on a device reporting 21
                    // fails the check below.
                    int minSdk = usesSdk[0];
                    int maxSdk = usesSdk[2];
                    int systemSdk = SdkUtils.getSdkVersion();
                    channel.getListener().logMessage(channelTag(channel)
                            , "[ system sdk = " + systemSdk + ", minSdk = " + minSdk + ", maxSdk = " + maxSdk + " ]");
                    // A minimum of 0 or less skips the check. A failure here returns before
                    // onEventEnd, so this channel sends no end call for the event it started.
                    if (minSdk > 0 && !SdkUtils.isSdkAtLeast(minSdk)) {
                        handleFailure(new MinSdkNotSatisfyException(minSdk));
                        return;
                    }
                } catch (Exception e) {
                    // Any parse error lets the file through, and the signature step below still
                    // runs.
                    channel.getListener().logMessage(channelTag(channel), "getUsesSdk some ex happens, ignored");
                }
                if (channel.getOrder().needSignature()) {
                    channel.getListener().logMessage(channelTag(channel), "signature get");
                    String sign = AndroidApkPackage.getSignature(AppContext.getContext(),
                            apk.getAbsolutePath());
                    channel.getOrder().setSignature(sign);
                    channel.getListener().logMessage(channelTag(channel), "signature finish");
                }

                channel.getListener().onEventEnd(channelTag(channel),null);
                // Forwards the original file, not the extracted APK.
                monitor.onResult(file, true);
            }
        }, channel);
    }
}
