/*
 * Null-tolerant equality and hashing helpers, plus a builder for toString text of the form
 * Name{a=1, b}. The three factory methods differ only in how the class label is obtained.
 * ToStringHelper appends named or unnamed entries to a singly linked list that keeps their order,
 * and its toString walks that list once. Primitive adders convert to String at once, so
 * omitNullValues never drops them.
 */
package com.welvavan.framework.base.utils;

import android.support.annotation.Nullable;

import java.util.Arrays;

/**
 * Helper functions that operate on any {@code Object}.
 */
public final class ObjectUtils {
    private ObjectUtils() {
        // no-op
    }

    public static boolean equal(@Nullable Object a, @Nullable Object b) {
        // Reference equality comes first, so two nulls are equal; otherwise a's equals decides,
        // and a null a with a non-null b gives false.
        return (a == b) || ((a != null) && a.equals(b));
    }

    @SuppressWarnings("unchecked")
    public static int hashCode(@Nullable Object... objects) {
        // A null array gives 0, and hashCode(x) differs from x.hashCode() because Arrays.hashCode
        // mixes each element in with a factor of 31.
        return Arrays.hashCode(objects);
    }

    public static ToStringHelper forInstance(Object domain) {
        return new ToStringHelper(simpleName(domain.getClass()));
    }

    public static ToStringHelper forClass(Class<?> clazz) {
        return new ToStringHelper(simpleName(clazz));
    }

    public static ToStringHelper forClassName(String className) {
        return new ToStringHelper(className);
    }

    private static String simpleName(Class<?> clazz) {
        // com.a.Outer$Inner gives Inner and com.a.Plain gives Plain; an anonymous com.a.Outer$1
        // becomes com.a.Outer$ and so gives an empty name.
        String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
        int start = name.lastIndexOf('$');
        if (start == -1) {
            start = name.lastIndexOf('.');
        }
        // The pre-increment skips the separator itself and turns -1 (no package, no $) into 0,
        // which keeps the whole name.
        return name.substring(++start);
    }

    public static <T> T firstNonNull(@Nullable T first, @Nullable T second) {
        // second goes through Preconditions.checkNotNull only when first is null.
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    public static final class ToStringHelper {
        private final String className;
        /**
         * head is a sentinel with no value, so entries start at head.next; tail points at the last
         * node, so each append takes constant time.
         */
        private ValueHolder head = new ValueHolder();
        private ValueHolder tail = head;
        private boolean omitNullValues = false;

        private ToStringHelper(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        public ToStringHelper omitNullValues() {
            this.omitNullValues = true;
            return this;
        }

        public ToStringHelper add(String name, @Nullable Object value) {
            return addNamed(name, value);
        }

        public ToStringHelper addBoolean(String name, boolean value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addChar(String name, char value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addDouble(String name, double value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addFloat(String name, float value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addInt(String name, int value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addLong(String name, long value) {
            return addNamed(name, String.valueOf(value));
        }

        public ToStringHelper addUnnamedObject(@Nullable Object value) {
            return addUnnamed(value);
        }

        public ToStringHelper addUnnamedBoolean(boolean value) {
            return addUnnamed(String.valueOf(value));
        }

        public ToStringHelper addUnnamedChar(char value) {
            return addUnnamed(String.valueOf(value));
        }

        public ToStringHelper addUnnamedDouble(double value) {
            return addUnnamed(String.valueOf(value));
        }

        public ToStringHelper addUnnamedFloat(float value) {
            return addUnnamed(String.valueOf(value));
        }

        public ToStringHelper addUnnamedInt(int value) {
            return addUnnamed(String.valueOf(value));
        }

        public ToStringHelper addUnnamedLong(long value) {
            return addUnnamed(String.valueOf(value));
        }

        @Override
        public String toString() {
            boolean omitNullValuesSnapshot = omitNullValues;
            // This is empty before the first printed entry and ", " after it, so skipped nulls
            // leave no stray commas; add("a",1).add("b",null).omitNullValues() renders Name{a=1}.
            String nextSeparator = "";
            StringBuilder builder = new StringBuilder(32).append(className).append('{');
            for (ValueHolder valueHolder = head.next; valueHolder != null; valueHolder = valueHolder.next) {
                if (!omitNullValuesSnapshot || (valueHolder.value != null)) {
                    builder.append(nextSeparator);
                    nextSeparator = ", ";

                    // Unnamed entries print just the value, and a null value prints as null.
                    if (valueHolder.name != null) builder.append(valueHolder.name).append('=');
                    builder.append(valueHolder.value);
                }
            }
            return builder.append('}').toString();
        }

        private ValueHolder newValueHolder() {
            ValueHolder valueHolder = new ValueHolder();
            tail.next = valueHolder;
            tail = valueHolder;
            return valueHolder;
        }

        private ToStringHelper addUnnamed(@Nullable Object value) {
            ValueHolder valueHolder = newValueHolder();
            valueHolder.value = value;
            return this;
        }

        private ToStringHelper addNamed(String name, @Nullable Object value) {
            ValueHolder valueHolder = newValueHolder();
            valueHolder.value = value;
            valueHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        private static final class ValueHolder {
            String name;
            Object value;
            ValueHolder next;
        }
    }
}
