package com.cydavik.cc.bl.appliance;

/**
 * An appliance with an alternate (IPv6) network setting besides its primary one.
 */
public interface IPV6ParamsSettable {

	/**
	 * The alternate setting has its own mask, gateway and address, kept apart from the primary
	 * ones.
	 */
	public void setAltSubnetMask(String altSubnetMask);

	public void setAltDefaultGateway(String altDefaultGateway);

	public void setAltIPAddress(String altIPAddress);

	public void setIPV6Supported(boolean supported);
}
