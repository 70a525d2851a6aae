package com.cydavik.cc.bl.objects.persistable.security.pk;

import com.cydavik.cc.bl.objects.persistable.CCObjectPK;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Key of a port connection IP address rule: the network address together with its mask.
 */
public class IPAddressRulePK extends CCObjectPK {

	private static final long serialVersionUID = 2846173950672716304L;

	private InetAddress netAddress;
	private InetAddress netMask;

	public IPAddressRulePK() {
	}

	public InetAddress getNetAddress() {
		return netAddress;
	}

	public void setNetAddress(InetAddress netAddress) {
		this.netAddress = netAddress;
	}

	public InetAddress getNetMask() {
		return netMask;
	}

	public void setNetMask(InetAddress netMask) {
		this.netMask = netMask;
	}

	/**
	 * Sets the mask from its text form; a null or empty text clears it.
	 * @throws UnknownHostException when the text is not a valid address
	 */
	public void setNetMask(String netMask) throws UnknownHostException {
		if (netMask == null || netMask.trim().length() == 0) {
			this.netMask = null;
		} else {
			this.netMask = InetAddress.getByName(netMask.trim());
		}
	}

	/**
	 * Address and mask both count, so the same address with two masks gives two distinct keys;
	 * nulls match only nulls.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof IPAddressRulePK)) {
			return false;
		}
		IPAddressRulePK other = (IPAddressRulePK) obj;
		return same(netAddress, other.netAddress) && same(netMask, other.netMask);
	}

	private static boolean same(InetAddress a, InetAddress b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Example: with both parts null the hash is 31 * 0 + 0 = 0.
	 */
	public int hashCode() {
		int hash = netAddress == null ? 0 : netAddress.hashCode();
		return 31 * hash + (netMask == null ? 0 : netMask.hashCode());
	}

	public String toString() {
		return "IPAddressRulePK : " + netAddress + " / " + netMask;
	}
}
