package com.welvavan.framework.base.utils;

import android.net.Uri;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks and display forms of phone numbers, e-mail addresses and passwords.
 */
public class PhoneFormatUtils {

    /** A mainland China mobile number: 11 digits starting with 1. */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** 6 to 20 characters with both letters and digits. */
    private static final Pattern STRONG_PASSWORD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{6,20}$");

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhone(String phone) {
        return isPhoneNumber(phone);
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isStrongPassword(String password) {
        return password != null && STRONG_PASSWORD.matcher(password).matches();
    }

    /**
     * The digits of a number as written in the address book: separators and the +86 / 0086
     * prefix removed.
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+86")) {
            digits = digits.substring(3);
        } else if (digits.startsWith("0086")) {
            digits = digits.substring(4);
        }
        return digits.replace("+", "");
    }

    /**
     * A phone number or e-mail address with its middle hidden: 138****5678, ab***@host.com.
     */
    public static String mask(String account) {
        if (account == null || account.length() == 0) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            String shown = name.length() <= 2 ? name.substring(0, 1) : name.substring(0, 2);
            return shown + "***" + account.substring(at);
        }
        if (account.length() >= 11) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        if (account.length() > 4) {
            return account.substring(0, 2) + "****" + account.substring(account.length() - 2);
        }
        return account;
    }

    public static String maskAccount(String account) {
        return mask(account);
    }

    public static String formatAccount(String account) {
        return mask(account);
    }

    /**
     * The host of an address ("http://a.b.c/x" gives "a.b.c"); text without a host is returned
     * as it is.
     */
    public static String extractDomain(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url.trim()).getHost();
        return host != null ? host : url;
    }
}
