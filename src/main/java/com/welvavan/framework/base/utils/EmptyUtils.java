/*
 * Null-tolerant static helpers for Java collections, arrays, strings, maps and Android sparse
 * arrays, plus a few small function-object types. The Mapper, Combiner, UnaryPredicate and
 * BinaryPredicate types are passed into list helpers such as findFirst, distinctBy, removeBy,
 * takeWhile, map and fold, which loop over the input and call test or apply on each element. Many
 * helpers treat a null input like an empty one through the isNullOrEmpty and sizeOf families, and
 * return an empty result, null, zero or -1. Some helpers build a new list, while others, such as
 * concat, addAllDistinct, insertSorted and removeBy, change and return the list passed in. No
 * state is kept between calls.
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

public class EmptyUtils {
	/**
	 * Mutable holder of three public fields that inherits equals and hashCode from Object, so two
	 * triples compare by identity.
	 */
	public static class Triple<A, B, C> {
		public A first;
		public B second;
		public C third;

		public Triple(A first, B second, C third) {
			this.first = first;
			this.second = second;
			this.third = third;
		}
	}

	public static <A, B, C> Triple<A, B, C> newTriple(A a, B b, C c) {
		return new Triple<A, B, C>(a, b, c);
	}

	public static interface Combiner<R, A, B> {
		R apply(A a, B b);
	}

	public static interface Mapper<R, A> {
		R apply(A a);
	}

	/**
	 * Subclasses write only test. apply and testBoxed box its result, so the same object can be
	 * passed wherever a Mapper to Boolean is expected, for example to map.
	 */
	public static abstract class UnaryPredicate<A> implements Mapper<Boolean, A> {
		public abstract boolean test(A a);

		public Boolean testBoxed(A a) {
			return test(a);
		}

		@Override
		public Boolean apply(A a) {
			return testBoxed(a);
		}
	}

	/**
	 * The wrapper calls the given predicate on every test, so any later change in how the wrapped
	 * predicate answers shows through.
	 */
	public static <E> UnaryPredicate<E> negate(final UnaryPredicate<E> predicate) {
		return new UnaryPredicate<E>() {
			@Override
			public boolean test(E e) {
				return !predicate.test(e);
			}
		};
	}

	/**
	 * Two-argument form of the same pattern. distinctBy, removeBy, addAllDistinct and removeAll
	 * use it as their equality test.
	 */
	public static abstract class BinaryPredicate<A> implements Combiner<Boolean, A, A> {
		public abstract boolean test(A a1, A a2);

		public Boolean testBoxed(A a1, A a2) {
			return test(a1, a2);
		}

		@Override
		public Boolean apply(A a1, A a2) {
			return testBoxed(a1, a2);
		}
	}

	/**
	 * Raises x to min first, then lowers the result to max, so when min exceeds max the answer is
	 * max: clamp(5, 10, 3) gives 3.
	 */
	public static int clamp(int x, int min, int max) {
		return Math.min(Math.max(min, x), max);
	}

	public static int max(int... p) {
		// With no arguments the loop never runs and Integer.MIN_VALUE is returned.
		int max = Integer.MIN_VALUE;
		for (int i : p) {
			max = Math.max(max, i);
		}
		return max;
	}

	/**
	 * Returns the first match in list order. It returns null for a null or empty list or when
	 * nothing matches, and a matching null element also gives null.
	 */
	public static <E> E findFirst(UnaryPredicate<E> predicate, List<E> p) {
		if (!isNullOrEmpty(p)) {
			for (E e : p) {
				if (predicate.test(e)) {
					return e;
				}
			}
		}
		return null;
	}

	public static <E> E findFirstEqual(final E t, List<E> p) {
		return findFirst(new UnaryPredicate<E>() {
			@Override
			public boolean test(E e) {
				// equals is called on the list element, so a null element reached before a match
				// throws NullPointerException.
				return e.equals(t);
			}
		}, p);
	}

	/**
	 * Scans up to the size. If no element breaks the loop, i ends equal to the size and becomes
	 * -1: a 3-element list with no match ends at i = 3 and returns -1. A null list has size 0 and
	 * also gives -1.
	 */
	public static <E> int indexWhere(UnaryPredicate<E> predicate, List<E> p) {
		int p_size = EmptyUtils.sizeOf2(p);
		int i = 0;
		while (i < p_size) {
			if (predicate.test(p.get(i))) {
				break;
			}
			i++;
		}
		if (i == p_size) {
			i = -1;
		}
		return i;
	}

	public static <K, V> V lookupSecond(K t, List<Pair<K, V>> p) {
		if (!isNullOrEmpty(p)) {
			for (Pair<K, V> p0 : p) {
				// Keys are compared with == (reference identity), not equals, so a key that is
				// equal but a different object finds no pair.
				if (t == p0.first) {
					return p0.second;
				}
			}
		}
		return null;
	}

	public static <E> E getSparse(int index, SparseArray<E> p) {
		// SparseArray.get itself returns null for a key that is not present.
		return isNullOrEmpty(p) ? null : p.get(index);
	}

	/**
	 * Keeps the first element of each group that cmp calls equal, in input order; [a, b, a] gives
	 * [a, b]. Each element is compared with everything kept so far, so the work grows with the
	 * square of the size.
	 */
	public static <E> List<E> distinctBy(final BinaryPredicate<E> cmp, List<E> p) {
		List<E> res = new ArrayList<E>();
		if (!isNullOrEmpty(p)) {
			for (final E e : p) {
				E res0 = findFirst(new UnaryPredicate<E>() {
					@Override
					public boolean test(E e1) {
						return cmp.test(e, e1);
					}
				}, res);
				if (res0 == null) {
					res.add(e);
				}
			}
		}
		return res;
	}

	public static <E> List<E> distinct(List<E> p) {
		return distinctBy(new BinaryPredicate<E>() {
			@Override
			public boolean test(E e1, E e2) {
				// The already-kept element is the receiver of equals.
				return e2.equals(e1);
			}
		}, p);
	}

	/**
	 * In every isNullOrEmpty overload, null counts as empty.
	 */
	public static boolean isNullOrEmpty(Collection<?> p) {
		return p == null || p.isEmpty();
	}

	public static <T> boolean isNullOrEmpty(T[] p) {
		return p == null || p.length == 0;
	}

	public static boolean isNullOrEmpty(SparseArray<?> p) {
		return p == null || p.size() == 0;
	}

	public static boolean isNullOrEmpty(SparseIntArray p) {
		return p == null || p.size() == 0;
	}

	public static boolean isNullOrEmpty(int[] p) {
		return p == null || p.length == 0;
	}

	public static boolean isNullOrEmpty(long[] p) {
		return p == null || p.length == 0;
	}

	public static boolean isNullOrEmpty(CharSequence p) {
		return p == null || p.length() == 0;
	}

	public static boolean isNullOrEmpty(Map<?, ?> p) {
		return p == null || p.isEmpty();
	}

	/**
	 * Each isNotEmpty overload is the exact negation of the matching isNullOrEmpty.
	 */
	public static boolean isNotEmpty(Collection<?> p) {
		return p != null && !p.isEmpty();
	}

	public static <T> boolean isNotEmpty(T[] p) {
		return p != null && p.length > 0;
	}

	public static boolean isNotEmpty(SparseArray<?> p) {
		return p != null && p.size() > 0;
	}

	public static boolean isNotEmpty(SparseIntArray p) {
		return p != null && p.size() > 0;
	}

	public static boolean isNotEmpty(int[] p) {
		return p != null && p.length > 0;
	}

	public static boolean isNotEmpty(long[] p) {
		return p != null && p.length > 0;
	}

	public static boolean isNotEmpty(CharSequence p) {
		return p != null && p.length() > 0;
	}

	public static boolean isNotEmpty(Map<?, ?> p) {
		return p != null && !p.isEmpty();
	}

	public static String nullToEmpty(String p) {
		return p == null ? "" : p;
	}

	/**
	 * The sizeOf and lengthOf overloads return 0 for null instead of throwing.
	 */
	public static int sizeOf(Collection<?> p) {
		return p == null ? 0 : p.size();
	}

	public static int lengthOf(CharSequence p) {
		return p == null ? 0 : p.length();
	}

	public static <T> int lengthOf(T[] p) {
		return p == null ? 0 : p.length;
	}

	public static int lengthOf(int[] p) {
		return p == null ? 0 : p.length;
	}

	public static int lengthOf(long[] p) {
		return p == null ? 0 : p.length;
	}

	public static int sizeOf(Map<?, ?> p) {
		return p == null ? 0 : p.size();
	}

	public static int sizeOf(SparseArray<?> p) {
		return p == null ? 0 : p.size();
	}

	public static int sizeOf(SparseIntArray p) {
		return p == null ? 0 : p.size();
	}

	/**
	 * These numbered variants delegate unchanged to sizeOf and lengthOf.
	 */
	public static int sizeOf2(Collection<?> p) {
		return sizeOf(p);
	}

	public static int lengthOf2(CharSequence p) {
		return lengthOf(p);
	}

	public static <T> int lengthOf2(T[] p) {
		return lengthOf(p);
	}

	public static int lengthOf2(int[] p) {
		return lengthOf(p);
	}

	public static int sizeOf2(Map<?, ?> p) {
		return sizeOf(p);
	}

	public static int sizeOf2(SparseArray<?> p) {
		return sizeOf(p);
	}

	public static int sizeOf2(SparseIntArray p) {
		return sizeOf(p);
	}

	public static <T> boolean contains2(final T x, T[] xs) {
		// Arrays.asList wraps the array without copying, and its contains matches a null x against
		// a null entry.
		return !isNullOrEmpty(xs) && Arrays.asList(xs).contains(x);
	}

	public static <T> boolean contains3(final T x, Collection<T> xs) {
		return !isNullOrEmpty(xs) && xs.contains(x);
	}

	public static <T> void swap(List<T> p, int x, int y) {
		T tmp = p.get(x);
		p.set(x, p.get(y));
		p.set(y, tmp);
	}

	public static <T> void swapElements(T[] p, int x, int y) {
		T tmp = p[x];
		p[x] = p[y];
		p[y] = tmp;
	}

	/**
	 * Saves the element at from, shifts each element between from and to one step toward from,
	 * then stores the saved element at to. [a, b, c, d] moved from 0 to 2 becomes [b, c, a, d].
	 */
	public static <T> void moveElement(List<T> p, int from, int to) {
		T tmp = p.get(from);
		int inc = from < to ? 1 : -1;
		while (from != to) {
			p.set(from, p.get(from + inc));
			from += inc;
		}
		p.set(to, tmp);
	}

	/**
	 * Same shifting as the list version, applied to an array.
	 */
	public static <T> void moveElement(T[] p, int from, int to) {
		T tmp = p[from];
		int inc = from < to ? 1 : -1;
		while (from != to) {
			p[from] = p[from + inc];
			from += inc;
		}
		p[to] = tmp;
	}

	/**
	 * The element is added to the given list itself, or to a new ArrayList when p is null, so
	 * callers must keep the returned reference.
	 */
	public static <E> List<E> addOrCreate(List<E> p, E x) {
		List<E> p0 = p;
		if (p0 == null) {
			p0 = new ArrayList<E>();
		}
		p0.add(x);
		return p0;
	}

	/**
	 * Removes only the first element for which pred.test(element, e) holds, changing p in place.
	 * The list element is passed as the first argument. A null p is returned as null.
	 */
	public static <E> List<E> removeBy(final BinaryPredicate<E> pred, List<E> p, E e) {
		int i = 0;
		int i_size = EmptyUtils.sizeOf2(p);
		while (i < i_size) {
			if (pred.test(p.get(i), e)) {
				break;
			}
			i++;
		}
		if (i < i_size) {
			p.remove(i);
		}
		return p;
	}

	public static <E> List<E> removeElement(List<E> p, E e) {
		return removeBy(new BinaryPredicate<E>() {
			@Override
			public boolean test(E a1, E a2) {
				// safeEquals lets a null e remove a null element.
				return safeEquals(a1, a2);
			}
		}, p, e);
	}

	/**
	 * first is the longest leading run that passes and second is everything from the first failure
	 * onward. With x < 3 over [1, 2, 5, 1] the result is ([1, 2], [5, 1]). The leading run is
	 * tested twice, once by each helper.
	 */
	public static <E> Pair<List<E>, List<E>> partition(UnaryPredicate<E> predicate, List<E> p) {
		return Pair.create(takeWhile(predicate, p), dropWhile(predicate, p));
	}

	public static <E> List<E> takeFirst(int n, List<E> p) {
		final List<E> res = new ArrayList<E>();
		if (!isNullOrEmpty(p) && n > 0) {
			// subList is a view, so its items are copied into a new list. n larger than the size
			// is cut down: n = 5 on three elements returns all three.
			res.addAll(p.subList(0, Math.min(n, sizeOf2(p))));
		}
		return res;
	}

	public static String takeFirst(int n, String p) {
		// n is clamped into 0 to the length, so -2 gives "" and 10 on "abc" gives "abc".
		return p.substring(0, clamp(n, 0, lengthOf2(p)));
	}

	/**
	 * Takes the first n entries in the map's iteration order. The loop still visits every entry
	 * and only decrements n. The result is a new HashMap, so any order of the source is not kept.
	 */
	public static <K, V> Map<K, V> takeFirst(int n, Map<K, V> p) {
		Map<K, V> res = new HashMap<K, V>();
		for (Map.Entry<K, V> p0 : p.entrySet()) {
			if (n-- > 0) {
				res.put(p0.getKey(), p0.getValue());
			}
		}
		return res;
	}

	/**
	 * Counts the leading run that passes, then copies that prefix through takeFirst.
	 */
	public static <E> List<E> takeWhile(UnaryPredicate<E> predicate, List<E> p) {
		int i = 0;
		int i_size = EmptyUtils.sizeOf2(p);
		while (i < i_size) {
			if (!predicate.test(p.get(i))) {
				break;
			}
			i++;
		}
		return takeFirst(i, p);
	}

	public static <E> List<E> dropFirst(int n, List<E> p) {
		final List<E> res = new ArrayList<E>();
		// A null list, or n beyond the size, gives an empty list. Negative n is treated as 0 and
		// copies the whole list. n = 2 on [a, b, c] gives [c], and n = 3 gives [] through
		// subList(3, 3).
		if (p == null || n > sizeOf2(p)) {
		} else {
			res.addAll(p.subList(Math.max(0, n), sizeOf2(p)));
		}
		return res;
	}

	public static String dropFirst(int n, String p) {
		// Same rules for strings: null or n past the length gives "", and negative n returns the
		// whole string.
		return p == null || n > lengthOf2(p) ? "" : p.substring(Math.max(0, n));
	}

	/**
	 * Counts the leading run that passes and returns a copy of the rest.
	 */
	public static <E> List<E> dropWhile(UnaryPredicate<E> predicate, List<E> p) {
		int n = sizeOf2(p);
		int i = 0;
		while (i < n) {
			if (!predicate.test(p.get(i))) {
				break;
			}
			i++;
		}
		return dropFirst(i, p);
	}

	public static <E> E peekHead(LinkedList<E> p) {
		// element reads the head without removing it.
		return isNullOrEmpty(p) ? null : p.element();
	}

	/**
	 * The input is left unchanged: a copy is made and its head removed. A null or empty input is
	 * returned itself.
	 */
	public static <E> LinkedList<E> pollHead(LinkedList<E> p) {
		LinkedList<E> res = p;
		if (!isNullOrEmpty(p)) {
			res = new LinkedList<E>(p);
			res.remove();
		}
		return res;
	}

	/**
	 * Unlike pollHead, a list with elements gets the new head added in place. A null or empty
	 * input is replaced by a new LinkedList, so a passed empty list is not changed.
	 */
	public static <E> LinkedList<E> pushHead(E t, LinkedList<E> p) {
		LinkedList<E> res = p;
		if (isNullOrEmpty(p)) {
			res = new LinkedList<E>();
		}
		res.addFirst(t);
		return res;
	}

	public static <E> E firstOrNull(List<E> p) {
		return isNullOrEmpty(p) ? null : p.get(0);
	}

	public static <E> E secondOrNull(List<E> p) {
		// sizeOf counts null as 0, so any list with fewer than two elements gives null.
		return sizeOf(p) < 2 ? null : p.get(1);
	}

	public static <E> E lastOrNull(List<E> p) {
		return isNullOrEmpty(p) ? null : p.get(lastIndex(p));
	}

	/**
	 * Gives -1 for null or empty, so callers must check before indexing.
	 */
	public static int lastIndex(List<?> p) {
		return isNullOrEmpty(p) ? -1 : p.size() - 1;
	}

	public static <E> E firstOrNull(Collection<E> p) {
		if (isNullOrEmpty(p)) {
			return null;
		}
		// Which element comes first depends on the collection's own iterator order.
		return p.iterator().next();
	}

	public static <E> List<E> toArrayList(Collection<? extends E> p) {
		// Always a new list, so later changes to it do not reach p.
		return isNullOrEmpty(p) ? new ArrayList<E>() : new ArrayList<E>(p);
	}

	public static <T> List<T> listOf(T x) {
		// Collections.singletonList is immutable, so add or remove on the result throws
		// UnsupportedOperationException.
		return Collections.singletonList(x);
	}

	/**
	 * Unlike Arrays.asList, the items are copied into a resizable ArrayList that is independent of
	 * the array.
	 */
	public static <T> List<T> asList(T[] p) {
		List<T> res = new ArrayList<T>();
		if (!isNullOrEmpty(p)) {
			for (T t : p) {
				res.add(t);
			}
		}
		return res;
	}

	public static List<Integer> toIntegerList(int[] p) {
		List<Integer> res = new ArrayList<Integer>();
		if (!isNullOrEmpty(p)) {
			for (int p0 : p) {
				res.add(p0);
			}
		}
		return res;
	}

	public static List<Long> toLongList(long[] p) {
		List<Long> res = new ArrayList<Long>();
		if (!isNullOrEmpty(p)) {
			for (long p0 : p) {
				res.add(p0);
			}
		}
		return res;
	}

	/**
	 * Pairs follow index order, which for SparseArray is ascending key order.
	 */
	public static <E> List<Pair<Integer, E>> toPairList(SparseArray<E> p) {
		List<Pair<Integer, E>> res = new ArrayList<Pair<Integer, E>>();
		if (!isNullOrEmpty(p)) {
			for (int i = 0; i < p.size(); i++) {
				res.add(Pair.<Integer, E> create(p.keyAt(i), p.valueAt(i)));
			}
		}
		return res;
	}

	public static List<Pair<Integer, Integer>> toPairList(SparseIntArray p) {
		List<Pair<Integer, Integer>> res = new ArrayList<Pair<Integer, Integer>>();
		if (!isNullOrEmpty(p)) {
			for (int i = 0; i < p.size(); i++) {
				res.add(Pair.create(p.keyAt(i), p.valueAt(i)));
			}
		}
		return res;
	}

	/**
	 * A null list gives an empty array. A null element throws NullPointerException when it is
	 * unboxed.
	 */
	public static int[] toIntArray(List<Integer> p) {
		final int p_size = sizeOf2(p);
		int[] res = new int[p_size];
		for (int i = 0; i < p_size; i++) {
			res[i] = p.get(i);
		}
		return res;
	}

	/**
	 * Unlike the array converters, null input gives null. intValue keeps the low 32 bits, so
	 * 4294967297L becomes 1.
	 */
	public static List<Integer> toIntegerList(List<Long> p) {
		List<Integer> res;
		if (p == null) {
			res = null;
		} else {
			res = new ArrayList<Integer>();
			for (Long p0 : p) {
				res.add(p0.intValue());
			}
		}
		return res;
	}

	/**
	 * Widening int to long keeps every value exactly. Null input gives null.
	 */
	public static List<Long> toLongList(List<Integer> p) {
		List<Long> res;
		if (p == null) {
			res = null;
		} else {
			res = new ArrayList<Long>();
			for (Integer p0 : p) {
				res.add(p0.longValue());
			}
		}
		return res;
	}

	public static <E> List<E> nullToEmpty(List<E> p) {
		// A non-null p is returned itself, so writes to the result change p.
		return p == null ? new ArrayList<E>() : p;
	}

	/**
	 * The caller passes only p; the compiler fills empty with an array of the caller's element type.
	 */
	@SafeVarargs
	public static <E> E[] nullToEmpty(E[] p, E... empty) {
		return p == null ? empty : p;
	}

	public static int[] nullToEmpty(int[] p) {
		return p == null ? new int[0] : p;
	}

	public static String nullToEmpty2(String p) {
		return p == null ? "" : p;
	}

	/**
	 * Pairing stops at the shorter list: sizes 3 and 2 give two pairs. A null or empty list on
	 * either side gives an empty result.
	 */
	public static <A, B> List<Pair<A, B>> zip(List<A> xs, List<B> ys) {
		List<Pair<A, B>> res = new ArrayList<Pair<A, B>>();
		if (!isNullOrEmpty(xs) && !isNullOrEmpty(ys)) {
			Iterator<A> xi = xs.iterator();
			Iterator<B> yi = ys.iterator();
			while (xi.hasNext() && yi.hasNext()) {
				res.add(Pair.create(xi.next(), yi.next()));
			}
		}
		return res;
	}

	public static class MapConverters {
		public static <K, V> List<Pair<K, V>> toPairList(Map<K, V> m) {
			List<Pair<K, V>> res = new ArrayList<Pair<K, V>>();
			if (!isNullOrEmpty(m)) {
				for (Map.Entry<K, V> kvp : m.entrySet()) {
					res.add(Pair.create(kvp.getKey(), kvp.getValue()));
				}
			}
			return res;
		}

		/**
		 * A later pair with the same key overwrites an earlier one. The result iterates in
		 * ascending key order.
		 */
		public static <K extends Comparable<K>, V> Map<K, V> toTreeMap(List<Pair<K, V>> xs) {
			Map<K, V> res = new TreeMap<K, V>();
			if (!isNullOrEmpty(xs)) {
				for (Pair<K, V> p : xs) {
					res.put(p.first, p.second);
				}
			}
			return res;
		}

		public static <V> Map<Integer, V> toTreeMap(SparseArray<V> m) {
			Map<Integer, V> res = new TreeMap<Integer, V>();
			if (!isNullOrEmpty(m)) {
				for (int i = 0; i < m.size(); i++) {
					res.put(m.keyAt(i), m.valueAt(i));
				}
			}
			return res;
		}

		/**
		 * Values come out in index order, which is ascending key order. A null array gives an
		 * empty list through sizeOf.
		 */
		public static <V> List<V> valuesOf(SparseArray<V> m) {
			List<V> res = new ArrayList<V>();
			int i = 0;
			final int i_size = EmptyUtils.sizeOf(m);
			while (i < i_size) {
				res.add(m.valueAt(i));
				i++;
			}
			return res;
		}
	}

	/**
	 * Two nulls are equal. A null a1 with a non-null a2 is unequal. Otherwise a1.equals(a2)
	 * decides.
	 */
	public static boolean safeEquals(Object a1, Object a2) {
		if (a1 == null && a2 == null) {
			return true;
		}
		return a1 == null ? false : a1.equals(a2);
	}

	/**
	 * Note the argument order: the result is true when ys starts with xs. A null or empty xs
	 * counts as a prefix of anything, so startsWith("ab", "abc") is true and startsWith("", null)
	 * is true.
	 */
	public static boolean startsWith(String xs, String ys) {
		return isNullOrEmpty(xs) ? true : isNullOrEmpty(ys) ? false : ys.startsWith(xs);
	}

	public static <E> boolean startsWith(List<E> xs, List<E> ys) {
		// Compares xs by List.equals with the first size-of-xs elements of ys. If ys is shorter,
		// the taken prefix is shorter and the result is false.
		return isNullOrEmpty(xs) ? true : isNullOrEmpty(ys) ? false : safeEquals(xs, takeFirst(sizeOf2(xs), ys));
	}

	/**
	 * The cast is unchecked and p must have at least p0.length slots. A value that does not fit
	 * p's runtime element type throws ArrayStoreException when it is stored.
	 */
	public static <T> void fill(T[] p, Object[] p0) {
		for (int i = 0; i < p0.length; i++) {
			p[i] = (T) p0[i];
		}
	}

	/**
	 * ys is appended to xs in place and xs is returned. A null xs is replaced by a new list first.
	 */
	public static <T> List<T> concat(List<T> xs, List<T> ys) {
		xs = nullToEmpty(xs);
		xs.addAll(nullToEmpty(ys));
		return xs;
	}

	/**
	 * The result is created as an array of the same type as xs.
	 */
	public static <T> T[] concat(T[] xs, T[] ys) {
		// Arrays.copyOf gives an array of the combined length with the runtime component type of
		// xs.
		T[] res = Arrays.copyOf(xs, lengthOf2(xs) + lengthOf2(ys));
		int i = 0;
		for (T x : xs) {
			res[i++] = x;
		}
		for (T y : ys) {
			res[i++] = y;
		}
		return res;
	}

	public static int[] concat(int[] xs, int[] ys) {
		int[] res = new int[lengthOf2(xs) + lengthOf2(ys)];
		int i = 0;
		for (int x : xs) {
			res[i++] = x;
		}
		for (int y : ys) {
			res[i++] = y;
		}
		return res;
	}

	/**
	 * Appends each y for which no x satisfies cmp.test(x, y), changing xs in place. xs grows
	 * during the loop, so a y repeated in ys is added only once: [1, 2] with [2, 3, 3] gives [1,
	 * 2, 3]. For a null or empty xs, ys (or a new empty list) is returned itself, and duplicates
	 * within ys are kept.
	 */
	public static <T> List<T> addAllDistinct(final BinaryPredicate<T> cmp, List<T> xs, List<T> ys) {
		ys = nullToEmpty(ys);
		if (!isNullOrEmpty(xs)) {
			for (T y : ys) {
				boolean found = false;
				for (T x : xs) {
					// The assignment inside the condition keeps the match result for the check
					// after the loop.
					if (found = cmp.test(x, y)) {
						break;
					}
				}
				if (!found) {
					xs.add(y);
				}
			}
			return xs;
		} else {
			return ys;
		}
	}

	/**
	 * A union under safeEquals, following addAllDistinct's in-place rules.
	 */
	public static <T> List<T> union(List<T> xs, List<T> ys) {
		return addAllDistinct(new BinaryPredicate<T>() {
			@Override
			public boolean test(T t1, T t2) {
				return safeEquals(t1, t2);
			}
		}, xs, ys);
	}

	/**
	 * Works on a copy of xs and removes one matching element per y, so [a, a, b] minus [a] gives
	 * [a, b].
	 */
	public static <T> List<T> removeAll(BinaryPredicate<T> eq, List<T> xs, List<T> ys) {
		List<T> res = toArrayList(xs);
		for (T y : ys) {
			res = removeBy(eq, res, y);
		}
		return res;
	}

	public static <T> List<T> difference(List<T> xs, List<T> ys) {
		return removeAll(new BinaryPredicate<T>() {
			@Override
			public boolean test(T t1, T t2) {
				return safeEquals(t1, t2);
			}
		}, xs, ys);
	}

	/**
	 * A null list maps to an empty list.
	 */
	public static <A, B> List<B> map(Mapper<B, A> f, List<A> xs) {
		List<B> res = new ArrayList<B>();
		for (A x : nullToEmpty(xs)) {
			res.add(f.apply(x));
		}
		return res;
	}

	/**
	 * Matching elements go into a new list in their original order.
	 */
	public static <E> List<E> filter(UnaryPredicate<E> p, List<E> xs) {
		List<E> res = new ArrayList<E>();
		for (E x : xs) {
			if (p.test(x)) {
				res.add(x);
			}
		}
		return res;
	}

	/**
	 * Left fold: s = f(s, x) for each element in iteration order. With addition, a start of 0 and
	 * [1, 2, 3] gives 6. A null or empty collection returns s unchanged.
	 */
	public static <S, E> S fold(Combiner<S, S, E> f, S s, Collection<E> xs) {
		if (EmptyUtils.isNotEmpty(xs)) {
			for (E x : xs) {
				s = f.apply(s, x);
			}
		}
		return s;
	}

	/**
	 * p must already be sorted by cmp. binarySearch returns -(insertion point) - 1 when e is
	 * absent, so -3 becomes index 2. When an equal element is found, e is inserted at that
	 * element's index.
	 */
	public static <E> List<E> insertSorted(Comparator<E> cmp, E e, List<E> p) {
		int key = Collections.binarySearch(p, e, cmp);
		if (key < 0) {
			key = -key - 1;
		}
		p.add(key, e);
		return p;
	}

	/**
	 * Sorts p in place, or a new empty list when p is null, and returns it. Any exception from
	 * sorting is caught, and the list is returned as it stands.
	 */
	public static <E> List<E> sort(Comparator<E> cmp, List<E> p) {
		List<E> res = nullToEmpty(p);
		try {
			Collections.sort(res, cmp);
		} catch (Exception p0) {
		}
		return res;
	}

	/**
	 * Each element is unboxed, and int addition wraps on overflow.
	 */
	public static int sum(Integer[] p) {
		int res = 0;
		for (int p0 : p) {
			res += p0;
		}
		return res;
	}

	public static long sum(Long[] p) {
		long res = 0;
		for (long p0 : p) {
			res += p0;
		}
		return res;
	}

	public static int sum(List<Integer> p) {
		int res = 0;
		for (int p0 : p) {
			res += p0;
		}
		return res;
	}

	public static long sum(List<Long> p, Long zero) {
		// The total starts at 0 and is summed as a long.
		long res = 0;
		for (long p0 : p) {
			res += p0;
		}
		return res;
	}

	public static int boolToInt(boolean x) {
		return x ? 1 : 0;
	}

	public static int intOrZero(Integer x) {
		return x == null ? 0 : x;
	}

	/**
	 * The same reference is added n times. n of zero or less gives an empty list.
	 */
	public static <E> List<E> repeat(int n, E x) {
		List<E> res = new ArrayList<E>();
		while (n-- > 0) {
			res.add(x);
		}
		return res;
	}

	/**
	 * Calls gen up to n times. The first exception stops generation and returns what was made so
	 * far, so the result can be shorter than n.
	 */
	public static <E> List<E> generate(int n, Callable<E> gen) {
		List<E> res = new ArrayList<E>();
		while (n-- > 0) {
			try {
				res.add(gen.call());
			} catch (Exception ex) {
				return res;
			}
		}
		return res;
	}

	/**
	 * The string and collection checks from here on all reduce to these two isEmpty methods or
	 * their negation.
	 */
	public static boolean isEmpty(CharSequence p) {
		return p == null || p.length() == 0;
	}

	public static boolean isEmpty(Collection<?> p) {
		return p == null || p.isEmpty();
	}

	public static boolean isEmptyString(CharSequence p) {
		return isEmpty(p);
	}

	public static boolean isEmptyText(CharSequence p) {
		return isEmpty(p);
	}

	public static boolean isTextEmpty(CharSequence p) {
		return isEmpty(p);
	}

	public static boolean isNotEmptyText(CharSequence p) {
		return !isEmpty(p);
	}

	public static boolean isNotNullOrEmpty(CharSequence p) {
		return !isEmpty(p);
	}

	/**
	 * Whether the text has a character other than white space.
	 */
	public static boolean hasText(CharSequence p) {
		if (p == null) {
			return false;
		}
		// Character.isWhitespace decides each char, so "" and " \t" both give false.
		for (int i = 0; i < p.length(); i++) {
			if (!Character.isWhitespace(p.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static boolean notEmpty(CharSequence p) {
		return !isEmpty(p);
	}

	public static boolean notEmpty(Collection<?> p) {
		return !isEmpty(p);
	}

	public static boolean isEmptyList(Collection<?> p) {
		return isEmpty(p);
	}

	public static boolean isListEmpty(Collection<?> p) {
		return isEmpty(p);
	}

	public static boolean isNotEmptyList(Collection<?> p) {
		return !isEmpty(p);
	}

	public static boolean isEmptyCollection(Collection<?> p) {
		return isEmpty(p);
	}

	public static boolean isEmptyMap(Map<?, ?> p) {
		return p == null || p.isEmpty();
	}

	public static String nullToEmptyString(String p) {
		return p == null ? "" : p;
	}

	/**
	 * size, getSize and sizeOfMap return 0 for null, like sizeOf.
	 */
	public static int size(Collection<?> p) {
		return p == null ? 0 : p.size();
	}

	public static int getSize(Collection<?> p) {
		return size(p);
	}

	public static int sizeOfMap(Map<?, ?> p) {
		return p == null ? 0 : p.size();
	}
}

