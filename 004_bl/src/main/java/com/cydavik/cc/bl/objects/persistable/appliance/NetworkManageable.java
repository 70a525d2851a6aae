package com.cydavik.cc.bl.objects.persistable.appliance;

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
	 
}
