/*
 * Sorts ApkMsg items newest date first: returns -1 when the first date is later, 1 when earlier, 0
 * when equal.
 */
package com.system.util;

import com.system.view.dao.ApkMsg;
import java.util.Comparator;

class DateDescComparator implements Comparator { //时间降序
	
	public int compare(Object o1, Object o2) {
		return compareByDate((ApkMsg)o1, (ApkMsg)o2);
	}
	
	public int compareByDate(ApkMsg o1, ApkMsg o2) { // 降序
		long 	 a = 0;
		a = o1.getDate().getTime() - o2.getDate().getTime();
		if (a > 0){
			return -1;
		}
		if (a == 0) {
			return 0;
		}
		return 1;
	}
}
