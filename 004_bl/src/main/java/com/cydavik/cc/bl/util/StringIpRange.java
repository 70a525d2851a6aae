package com.cydavik.cc.bl.util;

/**
 * A range of one address given as text (an IP address or a host name), resolved by the server.
 */
public class StringIpRange extends IpRange {

	private static final long serialVersionUID = -8240513969227331874L;

	/**
	 * The text goes to IpRange unchanged. Nothing here parses or resolves it.
	 */
	public StringIpRange(String address) {
		super(address);
	}
}
