/*
 * Orders micro-class entries newest first by parsing each createTime with the pattern yyyy-MM-dd
 * HH:mm:ss. compare simply delegates to compareEntries.
 */
package com.quanelia.youshi.fragment;

import com.quanelia.zenolib.provider.ZenoContract;

import java.text.SimpleDateFormat;
import java.util.Comparator;

class MicroClassDateComparator
		implements
			Comparator<ZenoContract.MicroClassEntry> {
	final MicroClassListFragment fragment;

	MicroClassDateComparator(MicroClassListFragment fragment) {
		this.fragment = fragment;

	}

	public int compareEntries(ZenoContract.MicroClassEntry entry1,
			ZenoContract.MicroClassEntry entry2) {
		int result = 0;
		try {
			long first = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(entry1.createTime).getTime();
			long second = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(entry2.createTime).getTime();

			// If the first entry is later it gets -1 and sorts ahead, and an earlier one gets 1.
			// Equal times, or a null or unparsable createTime on either side, give 0.
			if (first != second) {
				result = first < second ? 1 : -1;
			}
		} catch (Exception ignored) {
		}
		return result;
	}

	@Override
	public int compare(ZenoContract.MicroClassEntry lhs,
			ZenoContract.MicroClassEntry rhs) {
		return compareEntries(lhs, rhs);
	}

}
