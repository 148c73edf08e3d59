/*
 * Resolves a process name by pid, first from the ActivityManager's list of running app processes
 * and, for the current process only, by falling back to its /proc command line. isMainProcess
 * combines both lookups and treats the process as main when either name equals the package name.
 * Failures are logged and reported as an empty string rather than thrown.
 */
package com.welvavan.framework.base.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.util.Log;

import com.welvavan.framework.AppContext;

import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

public class ProcessUtils {
    private static final String TAG = "UtilsProc";

    /**
     * get the process name from pid.
     *
     * @param context the context
     * @param pid     the process pid
     * @return the process name.
     */
    public static String getAppNameByPid(Context context, int pid) {
        List<ActivityManager.RunningAppProcessInfo> processes;

        // The empty string is the result for every miss: a lookup error, an empty list, or no
        // entry with this pid.
        String processName = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            processes = manager.getRunningAppProcesses();
        } catch (Throwable e) {
            Log.e(TAG, "getAppNameByPid error", e);
            return processName;
        }
        if (CollectionUtils.isEmptyCollection(processes)) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info == null) {
                continue;
            }

            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        String packageName = context.getPackageName();
        // The second lookup runs only when the first name does not match. getProcessName takes its
        // context from AppContext, not the one passed here, and inspects only the current pid.
        return packageName.equals(getAppNameByPid(context, pid)) || packageName.equals(getProcessName());
    }

    /**
     * Looks the current process up among the running processes and falls back to
     * reading /proc/[pid]/cmdline.
     */
    public static String getProcessName() {
        Context context = AppContext.getInstance().getAppContext();
        int pid = android.os.Process.myPid();
        // Without an application context or a positive pid, both lookups are skipped and the
        // method returns an empty string.
        if ((Context)null != context && pid > 0) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            RunningAppProcessInfo appProcess = null;

            if (null != activityManager) {
                List<RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

                if (null != list) {
                    try {
                        Iterator<RunningAppProcessInfo> iterator = list.iterator();

                        while (iterator.hasNext()) {
                            RunningAppProcessInfo processInfo = iterator.next();

                            if (processInfo.pid == pid) {
                                appProcess = processInfo;
                                break;
                            }
                        }

                    }
                    catch (Exception e) {
                        Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());

                    }

                    // Control falls through to reading /proc only when no running entry matched or
                    // the list was missing.
                    if (null != appProcess) {
                        return appProcess.processName;
                    }
                }
            }

            // Only one read of up to 128 bytes is made, so a longer command line is cut at 128
            // bytes.
            byte[] b = new byte[128];

            FileInputStream in = null;
            try {
                in = new FileInputStream("/proc/" + pid + "/cmdline");
                int len = in.read(b);
                if (len <= 0) {
                    return "";
                }

                // the name ends at the first NUL byte
                for (int i = 0; i < len; i++) {
                    // For example, bytes 'a', 'p', 'p', 0 followed by arguments give len 3 and the
                    // name "app", dropping everything after the terminator.
                    if (b[i] <= 0) {
                        len = i;
                        break;
                    }
                }

                String processName = new String(b, 0, len, Charset.forName("UTF-8"));
                return processName;

            }
            catch (Exception e) {
                Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());

            }
            finally {
                // Closing is attempted on both the success and failure paths. A close error is
                // only logged, so a name already returned from the try block still stands.
                try {
                    if (null != in) {
                        in.close();
                    }
                }
                catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        return "";
    }
}
