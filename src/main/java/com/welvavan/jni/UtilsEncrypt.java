package com.welvavan.jni;

import java.util.Random;

/**
 * Share-link parameter encryption. encrpytEmailForLastLogin is implemented by the app's native
 * library (the server decodes its output), so that library must be loaded before it is called;
 * like NativeBridge, this class loads none itself.
 */
public class UtilsEncrypt {

    private static final Random RANDOM = new Random();

    /**
     * A non-negative random factor that is mixed into a share parameter.
     */
    public static int radomInt() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }

    public static native String encrpytEmailForLastLogin(String text);
}
