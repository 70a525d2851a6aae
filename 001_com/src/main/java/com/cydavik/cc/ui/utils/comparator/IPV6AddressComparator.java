/*
 * Orders IPv6 address strings numerically. Null sorts first. Otherwise each string is resolved
 * through InetAddress, turned into an int array by AddressUtils and compared element by element.
 */
package com.cydavik.cc.ui.utils.comparator;

import com.cydavik.cc.bl.util.AddressUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;

public class IPV6AddressComparator implements Comparator<String> {

	private static IPV6AddressComparator	sm_instance	= new IPV6AddressComparator();
	
	IPV6AddressComparator() {}
	@Override
	public int compare(String s1, String s2) {
		if( s1 == s2 ) {
			return 0;
		}
		if ( s1 == null ) {
			return -1;
		}
		if( s2 == null ) {
			return 1;
		}
		Inet6Address o1, o2;
		// Both strings must resolve to IPv6 addresses. An unknown host is rethrown unchecked from
		// the catch below.
		try {
			o1 = (Inet6Address)InetAddress.getByName(s1);
			o2 = (Inet6Address)InetAddress.getByName(s2);
		} catch (UnknownHostException e) {
			throw new RuntimeException( e );
		}
		int[] io1 = AddressUtils.intArrayFromInetAddress( o1 );
		int[] io2 = AddressUtils.intArrayFromInetAddress( o2 );
		// The loop bound is io1's length, so both arrays are expected to have equal length. The
		// first differing element decides the result.
		for (int i = 0; i < io1.length; i++) {
			int val = io1[i] - io2[i];
			if (val != 0) {
				return val;
			}
		}
		return 0;
	}
	
	public static Comparator<String>	getInstance() {
		return sm_instance;
	}

}
