/*
 * Static helpers, many of which treat null collections, arrays, sparse arrays, maps and strings as
 * empty, plus list operations in a functional style: mapping, folding, filtering, take and drop,
 * zipping, set-like union and subtraction, and conversions between sparse arrays, maps and pair
 * lists. Many operations build a new ArrayList, but append, prepend, remove, removeFirstMatch,
 * unionWith and insertSorted change the list they are given and return it. copyOrEmptyList also
 * returns its argument itself. The nested Predicate and BiPredicate adapt boolean tests to the
 * file's own Function and BiFunction interfaces, whose first type parameter is the result type.
 * Equality-based helpers rely on equalsNullSafe or an element's equals, while the -With variants
 * take a caller's BiPredicate.
 */
package com.welvavan.framework.base.utils;

import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class CollectionUtils extends EmptyUtils {

    /**
     * A null or zero-length array gives false before any search; otherwise matching uses each
     * element's equals through the list view from Arrays.asList.
     */
    public static <T> boolean containsArray(T entry, T[] array) {
        return !isEmptyArray(array) && Arrays.asList(array).contains(entry);
    }

    /**
     * A null collection gives false instead of throwing.
     */
    public static <T> boolean contains2(T entry, Collection<T> collection) {
        return !isEmptyCollection(collection) && collection.contains(entry);
    }

    public static <T> boolean isNotEmptyArray(final T[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmptyIntArray(final int[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isNotEmptyLongArray(final long[] array) {
        return array != null && array.length > 0;
    }

    public static boolean isEmptySparse(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() == 0;
    }

    public static boolean isNotEmptySparse(SparseArray<?> sparseArray) {
        return sparseArray != null && sparseArray.size() > 0;
    }

    public static boolean isEmptySparseInt(SparseIntArray array) {
        return array == null || array.size() == 0;
    }

    public static boolean isNotEmptySparseInt(SparseIntArray array) {
        return array != null && array.size() > 0;
    }

    public static boolean isEmptyString(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmptyString(CharSequence value) {
        return value != null && value.length() > 0;
    }

    public static <T> boolean isEmptyArray(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyIntArray(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyLongArray(long[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Returns true when one is a prefix of two. An empty or null one counts as a prefix of
     * anything, even a null two, while a non-empty one never prefixes an empty or null two: ("ab",
     * "abc") is true, ("", null) is true, ("a", "") is false.
     */
    public static boolean isPrefix(String one, String two) {
        if (isEmptyString(one)) {
            return true;
        }
        if (isEmptyString(two)) {
            return false;
        }
        return two.startsWith(one);
    }

    public static boolean isEmptyCollection(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static String orEmptyString(String s) {
        return s == null ? "" : s;
    }

    public static int[] orEmptyIntArray(int[] array) {
        return array == null ? new int[0] : array;
    }

    /**
     * Always returns a fresh ArrayList, so the caller may modify the result without touching the
     * argument; null or empty input yields a new empty list.
     */
    public static <T> List<T> copyOf(Collection<? extends T> list) {
        if (isEmptyCollection(list)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list);
    }

    /**
     * Applies fn to each element in order and collects the results into a new list; a null list
     * gives an empty result. Function lists its result type first, so fn maps A to B.
     */
    public static <A, B> List<B> mapList(Function<B, A> fn, List<A> list) {
        List<B> newList = new ArrayList<>();
        for (A item : copyOrEmptyList(list)) {
            newList.add(fn.apply(item));
        }
        return newList;
    }

    public static <A, B, C> Triple<A, B, C> triple(A first, B second, C third) {
        return new Triple<>(first, second, third);
    }

    /**
     * Left fold: value starts as the seed and becomes fn(value, item) for each item in iteration
     * order, so folding addition over [1, 2, 3] from 0 gives ((0+1)+2)+3 = 6. An empty or null
     * collection returns the seed unchanged.
     */
    public static <S, T> T fold(BiFunction<T, T, S> fn, T value, Collection<S> list) {
        if (isEmptyCollection(list)) {
            return value;
        }
        for (S item : list) {
            value = fn.apply(value, item);
        }
        return value;
    }

    /**
     * Two nulls are equal and a null lhs never equals a non-null rhs; otherwise lhs's own equals
     * decides, including for a null rhs.
     */
    public static boolean equalsNullSafe(final Object lhs, final Object rhs) {
        if (lhs == null && rhs == null) {
            return true;
        }
        if (lhs == null) {
            return false;
        }
        return lhs.equals(rhs);
    }

    /**
     * Returns the first element whose equals accepts value, or null when none does.
     */
    public static <E> E findEqual(final E value, List<E> list) {
        return findFirst(new Predicate<E>() {
            @Override
            public boolean test(E it) {
                return it.equals(value);
            }
        }, list);
    }

    /**
     * Scans in list order and stops at the first accepted element. Null means no match or a null
     * or empty list, and is also what a matching null element returns, so these cases can't be
     * told apart.
     */
    public static <E> E findFirst(Predicate<E> predicate, List<E> list) {
        if (!isEmptyCollection(list)) {
            for (E item : list) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Both indexes must be valid for the array; equal indexes leave it unchanged.
     */
    public static <T> void swapArray(T[] array, int indexA, int indexB) {
        T temp = array[indexA];
        array[indexA] = array[indexB];
        array[indexB] = temp;
    }

    public static <T> void swap(List<T> list, int indexA, int indexB) {
        T temp = list.get(indexA);
        list.set(indexA, list.get(indexB));
        list.set(indexB, temp);
    }

    /**
     * Moves the element at indexA to indexB and slides each element in between one step toward
     * indexA. Example: [a, b, c, d] with 0 and 2 becomes [b, c, a, d]; with 2 and 0 it becomes [c,
     * a, b, d]. Both indexes must be in range.
     */
    public static <T> void shiftArray(T[] array, int indexA, int indexB) {
        T tmpValue = array[indexA];
        int step = indexA < indexB ? 1 : -1;
        while (indexA != indexB) {
            array[indexA] = array[indexA + step];
            indexA += step;
        }
        array[indexB] = tmpValue;
    }

    /**
     * Same rotation as shiftArray, done through get and set so the list keeps its size.
     */
    public static <T> void shiftList(List<T> list, int indexA, int indexB) {
        T tmpValue = list.get(indexA);
        int step = indexA < indexB ? 1 : -1;
        while (indexA != indexB) {
            list.set(indexA, list.get(indexA + step));
            indexA += step;
        }
        list.set(indexB, tmpValue);
    }

    /**
     * The loop index stops at the first match. If it ran to the end it equals size and -1 is
     * returned, which also covers a null list, whose size is 0. Example: looking for an even
     * number in [1, 4, 6] gives 1.
     */
    public static <E> int indexWhere(Predicate<E> predicate, List<E> list) {
        int size = size(list);
        int i = 0;
        for (; i < size; i++) {
            if (predicate.test(list.get(i))) {
                break;
            }
        }
        return i == size ? -1 : i;
    }

    /**
     * Collections.singletonList returns an immutable one-element list, so add or set on the result
     * throws.
     */
    public static <T> List<T> singletonList(T value) {
        return Collections.singletonList(value);
    }

    /**
     * Adds the same entry reference count times; a zero or negative count gives an empty list.
     */
    public static <T> List<T> repeat(int count, final T entry) {
        List<T> result = new ArrayList<>();
        while (count-- > 0) {
            result.add(entry);
        }
        return result;
    }

    /**
     * Calls call up to count times. The first exception ends the loop and the results gathered so
     * far are returned, so the list may be shorter than count.
     */
    public static <T> List<T> repeatCall(int count, Callable<T> call) {
        List<T> result = new ArrayList<>();
        while (count-- > 0) {
            try {
                result.add(call.call());
            } catch (Exception ignore) {
                break;
            }
        }
        return result;
    }

    /**
     * Returns the argument itself when it is not null, not a copy, so callers that change the
     * result change the caller's list.
     */
    public static <T> List<T> copyOrEmptyList(List<T> list) {
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * Adds to the given list and returns it; only a null list is replaced by a new ArrayList.
     */
    public static <E> List<E> append(List<E> list, E value) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(value);
        return list;
    }

    /**
     * A null or empty list is returned as is; otherwise a new LinkedList without the head is
     * returned and the argument is left unchanged.
     */
    public static <E> LinkedList<E> withoutFirst(LinkedList<E> list) {
        if (isEmptyCollection(list)) {
            return list;
        }
        LinkedList<E> newList = new LinkedList<>(list);
        newList.remove();
        return newList;
    }

    /**
     * A non-empty list is changed in place by addFirst. A null or empty list is swapped for a new
     * LinkedList, so an empty list passed by the caller does not receive the value.
     */
    public static <E> LinkedList<E> prepend(E value, LinkedList<E> list) {
        if (isEmptyCollection(list)) {
            list = new LinkedList<>();
        }
        list.addFirst(value);
        return list;
    }

    /**
     * Null for a null or empty list; otherwise the element at size - 1, found through lastIndex.
     */
    public static <E> E last(List<E> list) {
        return isEmptyCollection(list) ? null : list.get(lastIndex(list));
    }

    public static <E> E headOf(LinkedList<E> list) {
        return isEmptyCollection(list) ? null : list.element();
    }

    public static <E> E head(List<E> list) {
        return isEmptyCollection(list) ? null : list.get(0);
    }

    /**
     * Works on any Collection by taking its iterator's first element, so for unordered collections
     * the result follows their iteration order.
     */
    public static <E> E first(final Collection<E> list) {
        return isEmptyCollection(list) ? null : list.iterator().next();
    }

    /**
     * Needs at least two elements; sizeOf treats null as 0, so shorter or null lists give null.
     */
    public static <E> E second(final List<E> list) {
        return sizeOf(list) < 2 ? null : list.get(1);
    }

    /**
     * This and each length, count and size helper below report 0 for null instead of throwing; the
     * Count and Size variants only forward to them.
     */
    public static int floatLength(float[] array) {
        return array == null ? 0 : array.length;
    }

    public static int intLength(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int longLength(long[] array) {
        return array == null ? 0 : array.length;
    }

    public static <T> int arrayLength(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOf(CharSequence list) {
        return list == null ? 0 : list.length();
    }

    public static int sizeOf(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int sparseCount(SparseArray<?> sparseArray) {
        return sparseArray == null ? 0 : sparseArray.size();
    }

    public static int mapSize(Map<?, ?> list) {
        return list == null ? 0 : list.size();
    }

    public static int size(Collection<?> list) {
        return sizeOf(list);
    }

    public static int sparseSize(SparseArray<?> list) {
        return sparseCount(list);
    }

    public static int sparseIntSize(SparseIntArray list) {
        return sparseIntCount(list);
    }

    public static int sparseIntCount(SparseIntArray list) {
        return list == null ? 0 : list.size();
    }

    public static int mapCount(Map<?, ?> list) {
        return mapSize(list);
    }

    public static int floatCount(float[] array) {
        return floatLength(array);
    }

    public static int intCount(int[] array) {
        return intLength(array);
    }

    public static <T> int arrayCount(T[] array) {
        return arrayLength(array);
    }

    public static int stringLength(CharSequence list) {
        return lengthOf(list);
    }

    /**
     * Unboxes each element into a new int array of the same length; a null list gives a
     * zero-length array because size treats it as empty.
     */
    public static int[] toIntArray(List<Integer> list) {
        int size = size(list);
        int[] newArray = new int[size];
        for (int i = 0; i < size; i++) {
            newArray[i] = list.get(i);
        }
        return newArray;
    }

    /**
     * Narrows each long with an int cast, which keeps only the low 32 bits, so 4294967297L (2^32 +
     * 1) becomes 1. A null list returns null rather than an empty list.
     */
    public static List<Integer> toIntegerList(List<Long> list) {
        if (list == null) {
            return null;
        }
        List<Integer> newList = new ArrayList<>();
        for (long item : list) {
            newList.add((int) item);
        }
        return newList;
    }

    /**
     * Widens each int without loss; a null list returns null.
     */
    public static List<Long> toLongList(List<Integer> list) {
        if (list == null) {
            return null;
        }
        List<Long> newList = new ArrayList<>();
        for (int item : list) {
            newList.add((long) item);
        }
        return newList;
    }

    /**
     * Builds a new list of firstList's items followed by secondList's; either argument may be null
     * and is treated as empty.
     */
    public static <T> List<T> concat(List<T> firstList, List<T> secondList) {
        List<T> newList = copyOf(firstList);
        newList.addAll((copyOrEmptyList(secondList)));
        return newList;
    }

    /**
     * The result is created as an array of the same type as firstArray.
     */
    public static <T> T[] concatArrays(T[] firstArray, T[] secondArray) {
        // Arrays.copyOf sizes the result to both lengths combined and gives it firstArray's
        // runtime component type. The counter then runs through both inputs, so secondArray's
        // items land after firstArray's: [a, b] and [c] give [a, b, c] with c at index 2.
        T[] newArray = Arrays.copyOf(firstArray, arrayCount(firstArray) + arrayCount(secondArray));
        int actualCount = 0;
        for (T item : firstArray) {
            newArray[actualCount++] = item;
        }
        for (T item : secondArray) {
            newArray[actualCount++] = item;
        }
        return newArray;
    }

    /**
     * The result length is the sum of both lengths, with first's values before second's.
     */
    public static int[] concatInts(int[] first, int[] second) {
        int[] newArray = new int[intCount(first) + intCount(second)];
        int actualCount = 0;
        for (int item : first) {
            newArray[actualCount++] = item;
        }
        for (int item : second) {
            newArray[actualCount++] = item;
        }
        return newArray;
    }

    /**
     * A null value or an index past the end gives an empty string, and a negative index is raised
     * to 0. With "hello", 2 gives "llo", 5 gives "", 9 gives "" and -3 gives "hello".
     */
    public static String substringFrom(int index, String value) {
        if (value == null || index > stringLength(value)) {
            return "";
        }
        return value.substring(Math.max(0, index));
    }

    /**
     * Starts from Integer.MIN_VALUE, so calling with no arguments returns Integer.MIN_VALUE.
     */
    public static int max(int... args) {
        int max = Integer.MIN_VALUE;
        for (int x : args) {
            max = Math.max(max, x);
        }
        return max;
    }

    /**
     * Wraps predicate so each test returns the opposite answer; the wrapped predicate runs on
     * every call.
     */
    public static <E> Predicate<E> negate(final Predicate<E> predicate) {
        return new Predicate<E>() {
            @Override
            public boolean test(E value) {
                return !predicate.test(value);
            }
        };
    }

    /**
     * Copies at most no leading elements into a new list, so later changes to the source don't
     * reach it. A count of 0 or less, or a null or empty list, gives an empty list, and a count
     * above the size takes everything.
     */
    public static <E> List<E> take(int no, List<E> list) {
        List<E> newList = new ArrayList<>();
        if (!isEmptyCollection(list) && no > 0) {
            newList.addAll(list.subList(0, Math.min(no, size(list))));
        }
        return newList;
    }

    /**
     * Pairs elements by position and stops at the end of the shorter list, so [1, 2, 3] and [a, b]
     * give [(1, a), (2, b)]. If either list is null or empty the result is empty.
     */
    public static <A, B> List<Pair<A, B>> zip(List<A> list1, List<B> list2) {
        List<Pair<A, B>> newList = new ArrayList<>();
        if (!isEmptyCollection(list1) && !isEmptyCollection(list2)) {
            Iterator<A> iterator1 = list1.iterator();
            Iterator<B> iterator2 = list2.iterator();
            while (iterator1.hasNext() && iterator2.hasNext()) {
                newList.add(Pair.create(iterator1.next(), iterator2.next()));
            }
        }
        return newList;
    }

    /**
     * Copies the first no entries, in the map's iteration order, into a new HashMap. The loop
     * still visits every entry but stops copying once the counter is used up, so a count of 0 or
     * less copies nothing.
     */
    public static <K, V> Map<K, V> takeMap(int no, Map<K, V> map) {
        Map<K, V> newMap = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (no-- > 0) {
                newMap.put(entry.getKey(), entry.getValue());
            }
        }
        return newMap;
    }

    /**
     * Returns a new list without the first no elements. A negative count keeps all, and a count
     * above the size, or a null list, gives an empty list. On [a, b, c], 1 gives [b, c], 3 gives
     * [] and 4 gives [].
     */
    public static <E> List<E> drop(int no, List<E> list) {
        List<E> newList = new ArrayList<>();
        if (list != null && no <= size(list)) {
            newList.addAll(list.subList(Math.max(0, no), size(list)));
        }
        return newList;
    }

    /**
     * SparseArray keeps its keys sorted, so walking the indexes with keyAt and valueAt yields
     * pairs in ascending key order.
     */
    public static <V> List<Pair<Integer, V>> toPairList(SparseArray<V> sparseArray) {
        List<Pair<Integer, V>> list = new ArrayList<>();
        if (!isEmptySparse(sparseArray)) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(Pair.create(sparseArray.keyAt(i), sparseArray.valueAt(i)));
            }
        }
        return list;
    }

    /**
     * Same index walk as toPairList, for int values.
     */
    public static List<Pair<Integer, Integer>> intPairList(SparseIntArray sparseArray) {
        List<Pair<Integer, Integer>> list = new ArrayList<>();
        if (!isEmptySparseInt(sparseArray)) {
            for (int i = 0; i < sparseArray.size(); i++) {
                list.add(Pair.create(sparseArray.keyAt(i), sparseArray.valueAt(i)));
            }
        }
        return list;
    }

    /**
     * Boxes into a new list; null or empty input gives an empty list, unlike toLongList, which
     * returns null for null.
     */
    public static List<Integer> boxInts(final int[] array) {
        List<Integer> list = new ArrayList<>();
        if (!isEmptyIntArray(array)) {
            for (int item : array) {
                list.add(item);
            }
        }
        return list;
    }

    public static List<Long> boxLongs(final long[] array) {
        List<Long> list = new ArrayList<>();
        if (!isEmptyLongArray(array)) {
            for (long item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Copies the array into a new growable ArrayList, unlike the fixed-size view from
     * Arrays.asList, which writes through to the array; null gives an empty list.
     */
    public static <T> List<T> asList(final T[] array) {
        List<T> list = new ArrayList<>();
        if (!isEmptyArray(array)) {
            for (T item : array) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * The int argument goes to SparseArray.get, so it is looked up as a key, not a position;
     * absent keys and a null or empty array give null.
     */
    public static <E> E getOrNull(int index, SparseArray<E> list) {
        return isEmptySparse(list) ? null : list.get(index);
    }

    /**
     * The caller passes only array; the compiler fills empty with an array of the caller's element type.
     */
    @SafeVarargs
    public static <E> E[] orEmptyGenericArray(E[] array, E... empty) {
        // A null array returns the varargs array, which has length zero when the caller passed
        // only array.
        return array == null ? empty : array;
    }

    /**
     * Sums by unboxing each element into an int, so the total wraps on overflow; the list must not
     * be null.
     */
    public static int sumIntegers(final List<Integer> list) {
        int total = 0;
        for (int x : list) {
            total += x;
        }
        return total;
    }

    /**
     * Same int summing over an array, which must not be null.
     */
    public static int sumIntegerArray(final Integer[] list) {
        int total = 0;
        for (int x : list) {
            total += x;
        }
        return total;
    }

    /**
     * Sums with long arithmetic after unboxing each element; the list must not be null.
     */
    public static long sumLongs(final List<Long> list, Long empty) {
        long total = 0;
        for (long x : list) {
            total += x;
        }
        return total;
    }

    public static long sumLongArray(final Long[] list) {
        long total = 0;
        for (long x : list) {
            total += x;
        }
        return total;
    }

    /**
     * Returns size - 1, or -1 for a null or empty list, so last never indexes an empty list.
     */
    public static int lastIndex(List<?> list) {
        return isEmptyCollection(list) ? -1 : list.size() - 1;
    }

    public static int toInt(boolean cond) {
        return cond ? 1 : 0;
    }

    public static int orZero(Integer value) {
        return value == null ? 0 : value;
    }

    // Stores each element of source into the same index of target
    public static <T> void copyElements(T[] target, Object[] source) {
        // target must be at least as long as source. The cast to T is unchecked, so an element
        // that doesn't fit target's runtime component type fails as an ArrayStoreException on the
        // store.
        for (int i = 0; i < source.length; i++) {
            target[i] = (T) source[i];
        }
    }

    /**
     * Keeps the elements the predicate accepts, in their original order, in a new list; the list
     * must not be null.
     */
    public static <E> List<E> filter(Predicate<E> predicate, List<E> list) {
        List<E> newList = new ArrayList<>();
        for (E item : list) {
            if (predicate.test(item)) {
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * Removes only the first element equal to value, using equalsNullSafe so a null value removes
     * the first null, and returns the same list, changed in place.
     */
    public static <E> List<E> remove(List<E> list, E value) {
        return removeFirstMatch(new BiPredicate<E>() {
            @Override
            public boolean test(E item, E value) {
                return equalsNullSafe(item, value);
            }
        }, list, value);
    }

    /**
     * The predicate is called as test(element, item). The scan stops at the first hit, which
     * remove(int) then deletes from the list itself: removing a from [a, b, a] leaves [b, a]. A
     * null list has size 0, so nothing is removed and null is returned.
     */
    public static <E> List<E> removeFirstMatch(BiPredicate<E> predicate, List<E> list, E item) {
        int count = 0;
        int size = size(list);
        while (count < size && !predicate.test(list.get(count), item)) {
            ++count;
        }
        if (count < size) {
            list.remove(count);
        }
        return list;
    }

    /**
     * Union by equalsNullSafe; see unionWith for which list is changed.
     */
    public static <T> List<T> union(List<T> list1, List<T> list2) {
        return unionWith(new BiPredicate<T>() {
            @Override
            public boolean test(T item1, T item2) {
                return equalsNullSafe(item1, item2);
            }
        }, list1, list2);
    }

    /**
     * Union with.
     *
     * @param list1 the first list to be considered
     * @param list2 the second list to be considered
     * @return union of first and second list objects
     */
    public static <T> List<T> unionWith(BiPredicate<T> predicate, List<T> list1, List<T> list2) {
        // Appends to list1 itself each list2 item that no element of list1 matches, with predicate
        // called as test(list1 element, list2 item). Because list1 grows during the loop, repeats
        // inside list2 are added once: [1, 2] with [2, 3, 3] becomes [1, 2, 3]. When list1 is null
        // or empty the result is list2 itself, or a new empty list if list2 is null.
        List<T> list = copyOrEmptyList(list2);
        if (isEmptyCollection(list1)) {
            return list;
        }
        for (T item : list) {
            boolean repeated = false;
            for (T item1 : list1) {
                if (predicate.test(item1, item)) {
                    repeated = true;
                    break;
                }
            }
            if (!repeated) {
                list1.add(item);
            }
        }
        return list1;
    }

    /**
     * Multiset difference by equalsNullSafe: each element of list2 removes at most one equal
     * element.
     */
    public static <T> List<T> subtract(List<T> list1, List<T> list2) {
        return subtractWith(new BiPredicate<T>() {
            @Override
            public boolean test(T item1, T item2) {
                return equalsNullSafe(item1, item2);
            }
        }, list1, list2);
    }

    /**
     * Works on a copy of list1, so neither argument changes. Each list2 item removes one match, so
     * [a, a, b] minus [a] is [a, b]. list2 must not be null.
     */
    public static <T> List<T> subtractWith(BiPredicate<T> predicate, List<T> list1, List<T> list2) {
        List<T> list = copyOf(list1);
        for (T item : list2) {
            list = removeFirstMatch(predicate, list, item);
        }
        return list;
    }

    /**
     * list1 is the candidate prefix. An empty or null list1 always matches; otherwise list2's
     * leading elements of the same count must equal it under List.equals, so [1, 2] is a prefix of
     * [1, 2, 3] but not of [1] or [2, 1, 3].
     */
    public static <E> boolean startsWithList(List<E> list1, List<E> list2) {
        if (isEmptyCollection(list1)) {
            return true;
        }
        if (isEmptyCollection(list2)) {
            return false;
        }
        return equalsNullSafe(list1, take(size(list1), list2));
    }

    /**
     * Counts the leading elements the predicate accepts and returns them through take; the first
     * rejected element and all later ones are left out.
     */
    public static <E> List<E> takeWhile(Predicate<E> predicate, List<E> list) {
        int i = 0;
        int size = size(list);
        for (; i < size; i++) {
            if (!predicate.test(list.get(i))) {
                break;
            }
        }
        return take(i, list);
    }

    /**
     * Mirrors the scan in takeWhile and returns what follows the accepted run through drop, so the
     * two results together rebuild the list.
     */
    public static <E> List<E> dropWhile(Predicate<E> predicate, List<E> list) {
        int i = 0;
        int size = size(list);
        for (; i < size; i++) {
            if (!predicate.test(list.get(i))) {
                break;
            }
        }
        return drop(i, list);
    }

    /**
     * Splits at the first rejected element rather than sorting elements into groups: with an odd
     * test, [1, 3, 4, 5] gives ([1, 3], [4, 5]). Both halves run the same scan, so the predicate
     * is called twice on each element up to the first rejected one.
     */
    public static <E> Pair<List<E>, List<E>> partition(Predicate<E> predicate, final List<E> list) {
        return Pair.create(takeWhile(predicate, list), dropWhile(predicate, list));
    }

    /**
     * Keeps the first occurrence of each value; the equals of the element already kept is called
     * with the candidate.
     */
    public static <E> List<E> distinct(List<E> list) {
        return distinctWith(new BiPredicate<E>() {
            @Override
            public boolean test(E item1, E item2) {
                return item2.equals(item1);
            }
        }, list);
    }

    /**
     * Every item is compared against each kept item with predicate.test(item, kept), and only
     * items that no kept element matches are added, in first-seen order.
     */
    public static <E> List<E> distinctWith(final BiPredicate<E> predicate, final List<E> list) {
        List<E> newList = new ArrayList<>();
        if (!isEmptyCollection(list)) {
            for (final E item : list) {
                // Check if this value is unique so far by check if it exists in the newList as of yet
                E found = findFirst(new Predicate<E>() {
                    @Override
                    public boolean test(E result) {
                        return predicate.test(item, result);
                    }
                }, newList);
                if (found == null) {
                    newList.add(item);
                }
            }
        }
        return newList;
    }

    /**
     * list must already be sorted by comparator. binarySearch returns the index of an equal
     * element, or -(insertion point) - 1 when none exists, which is turned back into the insertion
     * point: inserting 4 into [1, 3, 5] gets -3, then index 2, giving [1, 3, 4, 5]. The list is
     * changed in place and returned.
     */
    public static <E> List<E> insertSorted(final Comparator<E> comparator, final E value, List<E> list) {
        int result = Collections.binarySearch(list, value, comparator);
        result = result < 0 ? -result - 1 : result;
        list.add(result, value);
        return list;
    }

    public static String nullToEmptyText(String string) {
        return string == null ? "" : string;
    }

    public static String nullToEmptyText2(String string) {
        return string == null ? "" : string;
    }

    /**
     * Null becomes an empty string; otherwise String.trim removes leading and trailing whitespace.
     */
    public static String trimOrEmpty(String string) {
        return string == null ? "" : string.trim();
    }

    // if length is larger than String len, truncate will do nothing
    public static String truncate(int len, String string) {
        // The end index is held between 0 and the string's length, so a negative len gives "" and
        // "hello" with 3 gives "hel".
        return string.substring(0, clamp(len, 0, stringLength(string)));
    }

    /**
     * Raises value to min, then lowers it to max, so clamp(7, 0, 5) is 5 and clamp(-2, 0, 5) is 0;
     * if min exceeds max, max wins.
     */
    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(min, value), max);
    }

    /**
     * A sort failure, such as a throwing comparator, is swallowed and the copy is returned in
     * whatever order it reached.
     */
    public static <T> List<T> sortedCopy(Comparator<T> comparator, List<T> list) {
        // Sorting a copy leaves the caller's list in its original order.
        List<T> newList = copyOf(list);
        try {
            Collections.sort(newList, comparator);
        } catch (Exception ignore) {
        }
        return newList;
    }

    /**
     * Keys are compared by reference with ==, not equals. The first pair holding that exact key
     * instance supplies the value, and no match or a null or empty list gives null.
     */
    public static <K, V> V valueFor(K key, List<Pair<K, V>> list) {
        if (!isEmptyCollection(list)) {
            for (Pair<K, V> pair : list) {
                if (key == pair.first) {
                    return pair.second;
                }
            }
        }
        return null;
    }

    /**
     * Conversions among SparseArray, TreeMap, Map and lists of Pair.
     */
    public static class MapConverters {

        /**
         * Values come out in the SparseArray's ascending key order; a null array has count 0 and
         * gives an empty list.
         */
        public static <V> List<V> sparseValues(SparseArray<V> sparseArray) {
            List<V> list = new ArrayList<>();
            for (int i = 0, size = sparseCount(sparseArray); i < size; ++i) {
                list.add(sparseArray.valueAt(i));
            }
            return list;
        }

        public static <V> Map<Integer, V> toTreeMap(SparseArray<V> sparseArray) {
            Map<Integer, V> treeMap = new TreeMap<>();
            if (!isEmptySparse(sparseArray)) {
                for (int i = 0; i < sparseArray.size(); i++) {
                    treeMap.put(sparseArray.keyAt(i), sparseArray.valueAt(i));
                }
            }
            return treeMap;
        }

        /**
         * A TreeMap sorts by the keys' natural order, and a later pair with an equal key
         * overwrites an earlier one.
         */
        public static <K extends Comparable<K>, V> Map<K, V> pairsToMap(List<Pair<K, V>> list) {
            Map<K, V> map = new TreeMap<>();
            if (!isEmptyCollection(list)) {
                for (Pair<K, V> pair : list) {
                    map.put(pair.first, pair.second);
                }
            }
            return map;
        }

        /**
         * Pair order follows the map's own iteration order; a null or empty map gives an empty
         * list.
         */
        public static <K, V> List<Pair<K, V>> mapToPairs(Map<K, V> map) {
            List<Pair<K, V>> list = new ArrayList<>();
            if (!isEmptyMap(map)) {
                for (Map.Entry<K, V> entry : map.entrySet()) {
                    list.add(Pair.create(entry.getKey(), entry.getValue()));
                }
            }
            return list;
        }
    }

    /**
     * Plain holder with public, mutable fields and no equals or hashCode of its own, so two
     * triples are equal only when they are the same object.
     */
    public static class Triple<A, B, C> {

        public A first;
        public B second;
        public C third;

        public Triple(A a, B b, C c) {
            this.first = a;
            this.second = b;
            this.third = c;
        }
    }

    /**
     * Adapts a boolean test to Function so a predicate can be passed where a Function<Boolean, A>
     * is expected; apply boxes the result of test.
     */
    public static abstract class Predicate<A> implements Function<Boolean, A> {

        public abstract boolean test(A item);

        @Override
        public Boolean apply(A item) {
            return test(item);
        }
    }

    /**
     * Two-argument counterpart of Predicate, usable as a BiFunction<Boolean, A, A>.
     */
    public static abstract class BiPredicate<A> implements BiFunction<Boolean, A, A> {

        public abstract boolean test(A item1, A item2);

        @Override
        public Boolean apply(A item1, A item2) {
            return test(item1, item2);
        }
    }

    /**
     * The result type comes first and the input type second, the reverse of
     * java.util.function.Function.
     */
    public static interface Function<R, A> {

        R apply(A item);
    }

    /**
     * Result type first, then the two argument types in call order.
     */
    public static interface BiFunction<R, A, B> {

        R apply(A item1, B item2);
    }
}
