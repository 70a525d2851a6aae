package com.cydavik.cc.bl.util;

import java.util.ArrayList;
import java.util.List;

/**
 * IPv6 address text helpers. Text that is not an IPv6 address (an IPv4 address, a host name,
 * null) is returned unchanged by the converting methods, so they can be applied to any address.
 * An IPv6 address may end in a dotted IPv4 address (e.g. "::ffff:10.0.0.1"), which stands for its
 * last two groups.
 */
public class IPv6Utils {

	private IPv6Utils() {
	}

	public static int countColons(String address) {
		if (address == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < address.length(); i++) {
			if (address.charAt(i) == ':') {
				count++;
			}
		}
		return count;
	}

	/**
	 * True for an IPv6 address in text form (full or with "::"), without brackets, prefix length
	 * or zone id.
	 */
	public static boolean isValidIPV6Address(String address) {
		return groups(address) != null;
	}

	/**
	 * The address with all its groups written out ("::" expanded), lower case and without leading
	 * zeros, e.g. "FE80::1" gives "fe80:0:0:0:0:0:0:1".
	 */
	public static String uncompress(String address) {
		List<String> groups = groups(address);
		if (groups == null) {
			return address;
		}
		return join(groups, 0, groups.size());
	}

	/**
	 * The shortest form (RFC 5952): lower case, no leading zeros, the longest run of two or more
	 * zero groups written as "::", e.g. "fe80:0:0:0:0:0:0:1" gives "fe80::1".
	 */
	public static String compress(String address) {
		List<String> groups = groups(address);
		if (groups == null) {
			return address;
		}
		int bestStart = -1;
		int bestLength = 0;
		// Finds the longest run of "0" groups; on a tie the first run wins, because only a
		// strictly longer run replaces it.
		for (int i = 0; i < groups.size();) {
			if (!"0".equals(groups.get(i))) {
				i++;
				continue;
			}
			int j = i;
			while (j < groups.size() && "0".equals(groups.get(j))) {
				j++;
			}
			if (j - i > bestLength) {
				bestStart = i;
				bestLength = j - i;
			}
			i = j;
		}
		// A single zero group is written as "0", not as "::".
		if (bestLength < 2) {
			return join(groups, 0, groups.size());
		}
		// A run at an end leaves one side empty, e.g. "0:0:0:0:0:0:0:1" gives "" + "::" + "1" =
		// "::1".
		return join(groups, 0, bestStart) + "::" + join(groups, bestStart + bestLength, groups.size());
	}

	/**
	 * Every group written with four digits, e.g. "fe80::1" gives
	 * "fe80:0000:0000:0000:0000:0000:0000:0001".
	 */
	public static String prependIpv6Zeros(String address) {
		List<String> groups = groups(address);
		if (groups == null) {
			return address;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			String g = groups.get(i);
			if (i > 0) {
				sb.append(':');
			}
			// A trailing IPv4 address is written without padding.
			if (g.indexOf('.') < 0) {
				for (int k = g.length(); k < 4; k++) {
					sb.append('0');
				}
			}
			sb.append(g);
		}
		return sb.toString();
	}

	/**
	 * An IPv6 address in brackets, as URLs need it ("[fe80::1]"); other addresses unchanged.
	 */
	public static String getURLCompatibleIP(String address) {
		// Text that already starts with a bracket, or has fewer than two colons (IPv4, host name,
		// host:port), is returned unchanged.
		if (address == null || address.startsWith("[") || countColons(address) < 2) {
			return address;
		}
		return "[" + address + "]";
	}

	/**
	 * The text without the brackets around an IPv6 address ("[fe80::1]" gives "fe80::1").
	 */
	public static String removeIpv6Braces(String address) {
		if (address == null) {
			return null;
		}
		// Removes every bracket anywhere in the text, not only a leading and trailing pair.
		return address.replace("[", "").replace("]", "");
	}

	/**
	 * The groups of the address with "::" expanded (a trailing IPv4 address stays one element
	 * standing for two groups), or null when the text is not an IPv6 address.
	 */
	private static List<String> groups(String address) {
		// Fewer than two colons can never be IPv6 ("::" alone has two), so IPv4 addresses and host
		// names give null here.
		if (address == null || countColons(address) < 2) {
			return null;
		}
		String s = address.trim();
		int dbl = s.indexOf("::");
		// A second "::" would make the length of the gap ambiguous, so it is rejected.
		if (dbl >= 0 && s.indexOf("::", dbl + 1) >= 0) {
			return null;
		}
		List<String> head = parts(dbl >= 0 ? s.substring(0, dbl) : s);
		// Without "::" the whole text is the head and the tail is empty.
		List<String> tail = (dbl >= 0) ? parts(s.substring(dbl + 2)) : new ArrayList<String>();
		if (head == null || tail == null) {
			return null;
		}
		List<String> all = new ArrayList<String>(head);
		all.addAll(tail);
		int width = 0;
		for (int i = 0; i < all.size(); i++) {
			String g = all.get(i);
			if (g.indexOf('.') >= 0) {
				// an IPv4 address may only come last
				if (i != all.size() - 1 || !isIPv4(g)) {
					return null;
				}
				width += 2;
			} else {
				width++;
			}
		}
		// "::" must stand for at least one group, so with it at most 7 groups may be written;
		// without it exactly 8.
		if (dbl >= 0 ? width > 7 : width != 8) {
			return null;
		}
		List<String> result = new ArrayList<String>(head);
		// Fills the gap with zero groups up to 8, e.g. "fe80::1" has width 2 and gets six zeros.
		for (int i = width; i < 8; i++) {
			result.add("0");
		}
		result.addAll(tail);
		return result;
	}

	/**
	 * The groups of a part without "::", normalised (lower case, no leading zeros); null when a
	 * group is not 1 to 4 hex digits.
	 */
	private static List<String> parts(String s) {
		List<String> result = new ArrayList<String>();
		if (s.length() == 0) {
			return result;
		}
		// The -1 limit keeps empty fields, so a leading, trailing or stray single colon gives an
		// empty group, which fails the length check.
		String[] items = s.split(":", -1);
		for (int i = 0; i < items.length; i++) {
			String g = items[i];
			if (g.indexOf('.') >= 0) {
				// A dotted field is kept as it is; groups() checks that it is an IPv4 address and
				// comes last.
				result.add(g);
				continue;
			}
			if (g.length() < 1 || g.length() > 4) {
				return null;
			}
			for (int k = 0; k < g.length(); k++) {
				if (Character.digit(g.charAt(k), 16) < 0) {
					return null;
				}
			}
			// Parsing and printing again drops leading zeros and lower-cases, e.g. "00AB" gives
			// "ab".
			result.add(Integer.toHexString(Integer.parseInt(g, 16)));
		}
		return result;
	}

	private static boolean isIPv4(String s) {
		String[] octets = s.split("\\.", -1);
		if (octets.length != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			String o = octets[i];
			if (o.length() < 1 || o.length() > 3) {
				return false;
			}
			for (int k = 0; k < o.length(); k++) {
				if (!Character.isDigit(o.charAt(k))) {
					return false;
				}
			}
			// Each octet has 1 to 3 digits and is at most 255; leading zeros such as "010" are
			// accepted.
			if (Integer.parseInt(o) > 255) {
				return false;
			}
		}
		return true;
	}

	private static String join(List<String> groups, int from, int to) {
		StringBuffer sb = new StringBuffer();
		for (int i = from; i < to; i++) {
			if (i > from) {
				sb.append(':');
			}
			sb.append(groups.get(i));
		}
		return sb.toString();
	}
}
