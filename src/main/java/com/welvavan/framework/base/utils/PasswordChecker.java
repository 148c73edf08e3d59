package com.welvavan.framework.base.utils;

/**
 * Password strength: 6 to 20 characters with both letters and digits.
 */
public class PasswordChecker {

    public static boolean isStrong(String password) {
        return PhoneFormatUtils.isStrongPassword(password);
    }
}
