package com.cydavik.cc.bl.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * String helpers shared by the client and the server.
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * Replaces every occurrence of from by to; with ignoreCase the search ignores case. A null or
	 * empty text or search string returns the text unchanged.
	 */
	public static String replace(String text, String from, String to, boolean ignoreCase) {
		if (text == null || from == null || from.length() == 0) {
			return text;
		}
		String replacement = (to == null) ? "" : to;
		// The search runs on lower-cased copies while the pieces are copied from the original
		// text, so unmatched parts keep their case.
		String haystack = ignoreCase ? text.toLowerCase() : text;
		String needle = ignoreCase ? from.toLowerCase() : from;
		StringBuffer sb = new StringBuffer(text.length());
		int start = 0;
		int idx;
		while ((idx = haystack.indexOf(needle, start)) != -1) {
			sb.append(text, start, idx).append(replacement);
			// Continues after the match, so inserted text is never searched again, e.g. replacing
			// "a" by "aa" in "aa" gives "aaaa".
			start = idx + from.length();
		}
		sb.append(text.substring(start));
		return sb.toString();
	}

	/**
	 * trim() that lets null through.
	 */
	public static String safeTrim(String s) {
		return (s == null) ? null : s.trim();
	}

	/**
	 * True for null, "" and blank text.
	 */
	public static boolean isNullOrEmpty(CharSequence s) {
		// trim() also drops control characters, so text made only of them counts as empty.
		return s == null || s.toString().trim().length() == 0;
	}

	/**
	 * Compares two strings where null and "" count as the same (no value).
	 */
	public static boolean isSameString(String a, String b) {
		String x = (a == null) ? "" : a;
		String y = (b == null) ? "" : b;
		return x.equals(y);
	}

	/**
	 * The elements of the list joined with ", "; null gives "".
	 */
	public static String convertListToString(List list) {
		if (list == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (Iterator it = list.iterator(); it.hasNext();) {
			Object o = it.next();
			if (sb.length() > 0) {
				sb.append(", ");
			}
			// String.valueOf writes null elements as "null".
			sb.append(String.valueOf(o));
		}
		return sb.toString();
	}

	/**
	 * The elements of the array joined with ", "; null gives "".
	 */
	public static String toCommaSeparetedString(Object[] values) {
		if (values == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(String.valueOf(values[i]));
		}
		return sb.toString();
	}

	/**
	 * The time as an HTTP date (RFC 1123, GMT), e.g. "Sun, 06 Nov 1994 08:49:37 GMT".
	 */
	public static String toHttpDate(long time) {
		// A new format on each call because SimpleDateFormat is not thread-safe; Locale.US keeps
		// day and month names in English, as HTTP requires.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(time));
	}
}
