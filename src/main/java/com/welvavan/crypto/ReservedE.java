/*
 * Declares an empty public class with no fields or methods.
 */
package com.welvavan.crypto;

public class ReservedE {
}
