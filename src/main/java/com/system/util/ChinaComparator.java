package com.system.util;

import com.system.view.dao.ApkMsg;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders apps by name with the Chinese collation.
 */
class ChinaComparator implements Comparator<ApkMsg> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(ApkMsg o1, ApkMsg o2) {
		return collator.compare(o1.getApkName(), o2.getApkName());
	}
}
