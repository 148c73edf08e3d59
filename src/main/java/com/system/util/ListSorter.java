/*
 * Sorts ApkMsg lists in place with one of two comparators. Any exception from the US sort is
 * discarded, while sortChina lets it reach the caller.
 */
package com.system.util;

import com.system.view.dao.ApkMsg;

import java.util.Collections;
import java.util.List;

public class ListSorter {

    private static final String TAG = ListSorter.class.getSimpleName();

    public static void sortUs(List<ApkMsg> list) {
        UsComparator comparatorUS = new UsComparator();
        try {
            Collections.sort(list, comparatorUS);
        } catch (Exception e) {
            // sort failures are ignored
        }
    }

    public static void sortChina(List<ApkMsg> list) {
        ChinaComparator comparatorChina = new ChinaComparator();
        Collections.sort(list, comparatorChina);
    }

}
