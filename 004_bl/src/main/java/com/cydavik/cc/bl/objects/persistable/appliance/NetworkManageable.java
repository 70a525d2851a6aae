package com.cydavik.cc.bl.objects.persistable.appliance;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines basic network related fields shared between different appliances.
 * 
 */
public interface NetworkManageable {
     
	/**
	 * @return the real IP address
	 */
	public String getRealIpAddress();
	
	/**
	 * @return the new real IP address
	 */
	public String getRealNewIPAddress();
	
	/**
	 * @return the IP address
	 */
	public String getIpAddress();
	
	/**
	 * @return the new IP address
	 */
	public String getNewIPAddress();
	
	/**
	 * @return the TCP port number
	 */
	public Integer getTcpPortNumber();
	
	/**
	 * @return the new TCP port number
	 */
	public Integer getNewTcpPortNumber();

	/**
	 * @return the UDP port number
	 */
	public Integer getUdpPortNumber();

	/**
	 * @return the alternate (IPv6) address; appliances without one return null
	 */
	public default String getAltIPAddress() {
		return null;
	}

	/**
	 * @return the new alternate (IPv6) address; appliances without one return null
	 */
	public default String getNewAltIPAddress() {
		return null;
	}

	/**
	 * @return whether the appliance can be reached over IPv6
	 */
	public default boolean isIPV6Supported() {
		return false;
	}

	/**
	 * @return the real addresses of the appliance; by default only the real IP address
	 */
	public default List<String> getRealIpAddressList() {
		List<String> result = new ArrayList<String>();
		if (getRealIpAddress() != null) {
			result.add(getRealIpAddress());
		}
		return result;
	}
	 
}
