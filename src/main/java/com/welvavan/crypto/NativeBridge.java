/*
 * Declares static native methods with no Java bodies; each is called directly on the class without
 * an instance, and the class itself holds no fields or state.
 */
package com.welvavan.crypto;

import android.content.Context;

public class NativeBridge {
    public static native void a(Context ctx, int version, int code,String signature);
    public static native byte zn(byte b);
    public static native String zo(String in, int strId);
    public static native String zp(String in, int strId);
    public static native String zq(String in, int strId);
    public static native String zr(String in, int strId);
    public static native String zs(String in, int strId);
    public static native String zt(String in, int strId);
    public static native String zu(String in, int strId);
    public static native String zv(String in, int strId);
}
