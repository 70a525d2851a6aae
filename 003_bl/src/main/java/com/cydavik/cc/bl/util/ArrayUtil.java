package com.cydavik.cc.bl.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Array helpers.
 */
public class ArrayUtil {

	private ArrayUtil() {
	}

	/**
	 * The elements of both arrays without duplicates, first array first, in order. A null array
	 * counts as empty; null when both are null.
	 */
	public static int[] joinUniqueElements(int[] first, int[] second) {
		if (first == null && second == null) {
			// Null only when both are null. A single null array yields the other array without
			// repeats.
			return null;
		}
		// LinkedHashSet keeps first-seen order and drops repeats. For example, {3, 1, 3} and {2,
		// 1} give {3, 1, 2}.
		Set<Integer> all = new LinkedHashSet<Integer>();
		if (first != null) {
			for (int i = 0; i < first.length; i++) {
				all.add(Integer.valueOf(first[i]));
			}
		}
		if (second != null) {
			for (int i = 0; i < second.length; i++) {
				all.add(Integer.valueOf(second[i]));
			}
		}
		int[] result = new int[all.size()];
		int n = 0;
		for (Integer v : all) {
			result[n++] = v.intValue();
		}
		return result;
	}
}
