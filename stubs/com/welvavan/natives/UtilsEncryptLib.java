package com.welvavan.natives;

import com.welvavan.jni.UtilsEncrypt;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native method of jni/UtilsEncrypt, registered for every run in
 * robolectric.properties: the share parameter is handed back as given.
 */
@Implements(UtilsEncrypt.class)
public class UtilsEncryptLib {

    @Implementation
    protected static String encrpytEmailForLastLogin(String text) {
        return text;
    }
}
