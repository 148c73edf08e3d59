/*
 * Sorts ApkMsg items most recently updated first: returns -1 when o1's last update is later, 1
 * when earlier, 0 when equal.
 */
package com.system.util;

import com.system.view.dao.ApkMsg;
import java.util.Comparator;

/*
 * 时间降序
 */
class TimestampDescComparator implements Comparator{
	public int compare(Object o1, Object o2) {
		return compareByTimestamp((ApkMsg)o1, (ApkMsg)o2);
	}
	
	public int compareByTimestamp(ApkMsg o1, ApkMsg o2) { // 降序
		long 	 a = 0;
		a = o1.getLastUpdateDate().getTime() - o2.getLastUpdateDate().getTime();
		if (a > 0){
			return -1;
		}
		if (a == 0) {
			return 0;
		}
		return 1;
	}
}
