package com.cydavik.cc.bl.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Address comparison helpers.
 */
public class NetworkUtils {

	private NetworkUtils() {
	}

	/**
	 * True for a dotted IPv4 address such as "10.0.0.1" (four decimal octets 0-255).
	 */
	public static boolean isIPv4(String address) {
		if (address == null) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." gives five parts and is refused.
		String[] octets = address.trim().split("\\.", -1);
		if (octets.length != 4) {
			return false;
		}
		for (int i = 0; i < 4; i++) {
			String o = octets[i];
			// Three digits at most, so parseInt cannot overflow. Leading zeros pass: "010" counts
			// as 10.
			if (o.length() < 1 || o.length() > 3) {
				return false;
			}
			for (int k = 0; k < o.length(); k++) {
				char c = o.charAt(k);
				// Rejects signs such as "+1", which parseInt would accept.
				if (c < '0' || c > '9') {
					return false;
				}
			}
			if (Integer.parseInt(o) > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when both texts name the same address: equal ignoring case, or IP addresses (IPv4 or
	 * IPv6, in any notation) with the same bytes. Host names are not resolved.
	 */
	public static boolean areIPAddressesEqual(String a, String b) {
		if (a == null || b == null) {
			// Two nulls are equal; one null never equals a text.
			return a == b;
		}
		String x = IPv6Utils.removeIpv6Braces(a.trim());
		String y = IPv6Utils.removeIpv6Braces(b.trim());
		// Host names are compared only by this text match.
		if (x.equalsIgnoreCase(y)) {
			return true;
		}
		byte[] bx = literal(x);
		byte[] by = literal(y);
		// Example: "::1" and "0:0:0:0:0:0:0:1" give the same 16 bytes, so they are equal.
		return bx != null && by != null && java.util.Arrays.equals(bx, by);
	}

	/**
	 * The bytes of an IP address literal, or null for anything else (no name lookup).
	 */
	private static byte[] literal(String s) {
		// Only literals reach getByName, which would otherwise look a host name up in DNS.
		if (!isIPv4(s) && !IPv6Utils.isValidIPV6Address(s)) {
			return null;
		}
		try {
			return InetAddress.getByName(s).getAddress();
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
