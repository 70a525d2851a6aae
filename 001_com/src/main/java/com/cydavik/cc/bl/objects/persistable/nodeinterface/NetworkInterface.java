package com.cydavik.cc.bl.objects.persistable.nodeinterface;

/**
 * An interface reached over the network at a host address.
 */
public interface NetworkInterface extends CommonInBandInterface {

	/**
	 * Kept as a string, so either a host name or a literal address fits.
	 */
	public String getHostAddress();

	public void setHostAddress(String hostAddress);
}
