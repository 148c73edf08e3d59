/*
 * Signs a string map by sorting its keys and joining each key directly with its value, nulls as
 * empty, then either passing that string to the HlxRequestSign singleton or appending a key and
 * taking an uppercase hex MD5.
 */
package com.welvavan.utils;

import android.util.Log;

import com.welvavan.compressor.HlxRequestSign;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class SignUtils {
    public static final String logTag = "o";

    public static String sign(Map<String, String> args) {
        String[] keys = args.keySet().toArray(new String[0]);
        // Sorting makes the result independent of map iteration order.
        Arrays.sort(keys);

        StringBuilder buf = new StringBuilder();
        for (String key : keys) {
            buf.append(key).append(args.get(key) == null ? "" : args.get(key));
        }

        return HlxRequestSign.getInstance().signRequest(buf.toString());
    }

    public static String signWithKey(Map<String, String> args, String key){
        try {
            String[] keys = args.keySet().toArray(new String[0]);
            Arrays.sort(keys);

            StringBuilder buf = new StringBuilder();
            for (String k : keys) {
                buf.append(k).append(args.get(k) == null ? "" : args.get(k));
            }

            buf.append(key);
            return md5Hex(buf.toString());
        } catch (Exception e) {
            // Any failure is logged and the method returns null instead of throwing.
            Log.e(logTag, e.getMessage());
        }

        return null;
    }

    private static String md5Hex(String src) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bs) {
                int v = 0xff & b;
                // OR-ing with 0x100 forces three hex digits and characters 1 to 3 keep the last
                // two, so byte 0x0a becomes 10a, then 0a.
                sb.append(Integer.toHexString(0x100 | v), 1, 3);
            }
            return sb.toString().toUpperCase();
        } catch (Exception e) {
            // Digest or encoding errors yield an empty string, not null.
            return "";
        }
    }
}
