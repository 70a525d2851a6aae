package com.cydavik.cc.bl.util;

/**
 * Compares firmware versions such as "3.6" or "4.1.5.12": field by field, numerically; missing
 * fields count as 0 and the digits at the start of a field are its value ("5b" is 5).
 */
public class CydavikVersionUtil {

	private CydavikVersionUtil() {
	}

	/**
	 * True when version is at least minVersion; a null or empty version is false.
	 */
	public static boolean isVersionGreaterOrEqualTo(String minVersion, String version) {
		if (version == null || version.trim().length() == 0) {
			return false;
		}
		// No minimum means any non-empty version qualifies.
		if (minVersion == null || minVersion.trim().length() == 0) {
			return true;
		}
		return compare(version.trim(), minVersion.trim()) >= 0;
	}

	/**
	 * Negative, zero or positive as a is lower than, equal to or higher than b.
	 */
	public static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		int n = Math.max(x.length, y.length);
		for (int i = 0; i < n; i++) {
			// A missing field counts as 0, so "3.6" equals "3.6.0".
			long vx = (i < x.length) ? leadingNumber(x[i]) : 0;
			long vy = (i < y.length) ? leadingNumber(y[i]) : 0;
			if (vx != vy) {
				// Stops at the first field that differs, e.g. "4.1.5" against "4.10" stops at 1 <
				// 10.
				return vx < vy ? -1 : 1;
			}
		}
		return 0;
	}

	private static long leadingNumber(String field) {
		String f = field.trim();
		int end = 0;
		// At most 18 digits are read so that the value fits in a long; further digits are ignored.
		while (end < f.length() && end < 18 && Character.isDigit(f.charAt(end))) {
			end++;
		}
		return (end == 0) ? 0 : Long.parseLong(f.substring(0, end));
	}
}
