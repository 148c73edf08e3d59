/*
 * Factory for constant predicates. alwaysFalse and alwaysTrue each return a new Predicate that
 * ignores its input, including null.
 */
package com.welvavan.framework.base.utils;

public class Predicates {

    private Predicates() {
    }

    public static <T> Predicate<T> alwaysFalse() {
        return new Predicate<T>() {

            @Override
            public boolean apply(T input) {
                return false;
            }

        };
    }

    public static <T> Predicate<T> alwaysTrue() {
        return new Predicate<T>() {

            @Override
            public boolean apply(T input) {
                return true;
            }

        };
    }
}
