/*
 * Sorts ApkMsg items by send time: a positive o2 minus o1 returns 1, so later send times come
 * first.
 */
package com.system.util;

import com.system.view.dao.ApkMsg;
import java.util.Comparator;

class TimeAscComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return compareByTime((ApkMsg)o1, (ApkMsg)o2);
	}
	
	public int compareByTime(ApkMsg o1, ApkMsg o2) {
		long 	 t = 0;
		t = o2.getSendTime().getTime() - o1.getSendTime().getTime();
		if (t > 0){
			return 1;
		}
		if (t == 0) {
			return 0;
		}
		return -1;
	}
}
