package com.system.util;

import com.system.view.dao.ApkMsg;

import java.util.Comparator;

/**
 * Orders apps by their spelling, a to z; spellings that do not start with a letter ("~") come
 * last.
 */
class UsComparator implements Comparator<ApkMsg> {

	@Override
	public int compare(ApkMsg o1, ApkMsg o2) {
		return o1.getSpell().compareTo(o2.getSpell());
	}
}
