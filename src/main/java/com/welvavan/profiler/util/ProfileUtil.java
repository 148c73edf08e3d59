/*
 * Static helpers for profiling data: a per-event id, put-if-absent writers for JSONObject, a root
 * check against a fixed list of su binary paths, and a call into native code. The static
 * initializer fills the path list and loads the "profiler" native library. The first use of any
 * member therefore loads that library, and if it cannot be loaded, class initialization fails.
 */
package com.welvavan.profiler.util;

import com.welvavan.framework.base.utils.DeviceUtils;
import com.welvavan.framework.base.utils.algorithm.MD5Util;
import com.welvavan.profiler.data.ProfileEvent;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileUtil {

    private final static String[] SU_PATHS;
    static {
        AppMethodBeat.i(42189);
        SU_PATHS = new String[] {
                "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/xbin/su", "/system/bin/su",
                "/system/bin/.ext/su", "/system/bin/failsafe/su", "/system/sd/xbin/su",
                "/system/usr/we-need-root/su", "/sbin/su", "/su/bin/su"
        };
        System.loadLibrary("profiler");
        AppMethodBeat.o(42189);
    }

    private ProfileUtil() {
    }

    /**
     * Hashes the device id, event name and current time in milliseconds, concatenated with no
     * separator; for device "abc", an event named "X" and time 1000 the input is "abcX1000". Two
     * calls for the same event within one millisecond give the same id.
     */
    public static String generateEventId(ProfileEvent event) {
        AppMethodBeat.i(42179);
        String deviceId = DeviceUtils.getDeviceId();
        String keyStr = deviceId + event.name() + System.currentTimeMillis();
        String md5String = MD5Util.getMD5String(keyStr);
        AppMethodBeat.o(42179);
        return md5String;
    }

    /**
     * Like every put*IfAbsent method here, writes only when the key is missing; a key already
     * present keeps its value, whatever that value is.
     */
    public static void putStringIfAbsent(JSONObject jo, String name, String value) throws JSONException {
        AppMethodBeat.i(42180);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42180);
    }

    public static void putLongIfAbsent(JSONObject jo, String name, long value) throws JSONException {
        AppMethodBeat.i(42181);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42181);
    }

    public  static void putIntIfAbsent(JSONObject jo, String name, int value) throws JSONException {
        AppMethodBeat.i(42182);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42182);
    }

    /**
     * org.json rejects NaN and infinite doubles with a JSONException, which passes to the caller.
     */
    public  static void putDoubleIfAbsent(JSONObject jo, String name, double value) throws JSONException {
        AppMethodBeat.i(42183);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42183);
    }

    public static void putBooleanIfAbsent(JSONObject jo, String name, boolean value) throws JSONException {
        AppMethodBeat.i(42184);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42184);
    }

    public static void putObjectIfAbsent(JSONObject jo, String name, Object value) throws JSONException {
        AppMethodBeat.i(42185);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42185);
    }

    public static void putJsonObjectIfAbsent(JSONObject jo, String name, JSONObject value) throws JSONException {
        AppMethodBeat.i(42186);
        if (!jo.has(name)) {
            jo.put(name, value);
        }
        AppMethodBeat.o(42186);
    }

    private static native void nativeTestCrash();

    public static void testCrash(){
        AppMethodBeat.i(42187);
        nativeTestCrash();
        AppMethodBeat.o(42187);
    }

    /**
     * Returns true at the first listed path that exists; any exception while checking, such as a
     * SecurityException, yields false rather than propagating.
     */
    public static boolean isRoot() {
        AppMethodBeat.i(42188);
        boolean result = false;
        try {
            for(String path : SU_PATHS) {
                File f = new File(path);
                if (f.exists()) {
                    result = true;
                    break;
                }
            }
        } catch(Exception e) {
            result = false;
        }
        AppMethodBeat.o(42188);
        return result;
    }
}
