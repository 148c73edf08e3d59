/*
 * Declares six public int constants with values 1, 2 and 4 through 7, and has no state or methods.
 */
package com.welvavan.data.profile.safecenter;

public class AccountSafeCodes {

    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    public static final int VALUE_FOUR = 4;
    public static final int VALUE_FIVE = 5;
    public static final int VALUE_SIX = 6;
    public static final int VALUE_SEVEN = 7;

}
