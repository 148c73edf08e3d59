/*
 * Wraps a native library that reports the app's signature digest; setContext loads that library
 * and passes it a Context, so it must be called before the other methods.
 */
package com.welvavan.framework.base.jni;

import android.content.Context;

//使用签名校验
public class VerifyApk
{
	
	public static void setContext(Context context)
	{
        System.loadLibrary("Verifyapk");

        NativeSetContext(context);
	}

	public static byte[] getSignatureDigest()
	{
		return GetSignatureDigest();
	}
    public static String test()
    {
        return Test();
    }

	private static native byte[] GetSignatureDigest();
    private static native void NativeSetContext(Context context);
    private static native String Test();
}
