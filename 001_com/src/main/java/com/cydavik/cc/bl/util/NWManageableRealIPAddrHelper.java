package com.cydavik.cc.bl.util;

import com.cydavik.cc.bl.objects.persistable.appliance.NetworkManageable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the address of a network manageable appliance to all the IP addresses it stands for.
 */
public class NWManageableRealIPAddrHelper {

	private NWManageableRealIPAddrHelper() {
	}

	/**
	 * Every address the appliance's IP address or host name resolves to, without duplicates and
	 * in resolver order.
	 *
	 * @throws UnknownHostException when the address cannot be resolved
	 */
	public static List<String> getInternalAddresses(NetworkManageable appliance) throws UnknownHostException {
		List<String> result = new ArrayList<String>();
		String address = appliance.getIpAddress();
		// An appliance without an address gives an empty list, not an exception.
		if (address == null) {
			return result;
		}
		// Brackets are removed so that a URL-style IPv6 address resolves like the bare one; a host
		// name may resolve to several addresses.
		InetAddress[] all = InetAddress.getAllByName(IPv6Utils.removeIpv6Braces(address.trim()));
		for (int i = 0; i < all.length; i++) {
			String host = all[i].getHostAddress();
			// Keeps the first occurrence of each address, so resolver order is kept.
			if (!result.contains(host)) {
				result.add(host);
			}
		}
		return result;
	}
}
