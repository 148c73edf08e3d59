/*
 * Sorts ApkMsg items largest size first: a positive o2 minus o1 returns 1, putting o1 after o2.
 */
package com.system.util;

import com.system.view.dao.ApkMsg;
import java.util.Comparator;

class SizeComparator implements Comparator {

	public int compare(Object o1, Object o2) {

		return compareBySize((ApkMsg)o1, (ApkMsg)o2);

	}
	
	public int compareBySize(ApkMsg o1, ApkMsg o2) { // 降序
		long 	 a = 0;
		a = o2.getSize() - o1.getSize();
		if (a > 0){
			return 1;
		}
		if (a == 0) {
			return 0;
		}
		return -1;
}
}
