/*
 * Root object that the configuration XML is unmarshalled into; ConfigFileLoader casts the Castor
 * result to this type. It holds the network strings, the unit name, the port as an Integer, and
 * the accounts and devices collections. The getters return the stored references unchanged, so
 * callers share the same collection objects.
 */
package com.cydavik.cc.bl.file.config;

import java.util.Collection;

/**
 * This class is used by castor to create bean containing the loaded xml config
 * file.
 */
public class ConfigFileDefinition
{
	protected String ipAddress;
	protected String subnetMask;
	protected String gateway;
	protected String unitName;
	protected Integer portAddress;
	
	
	/**
	 * Raw collections with no element type; the mapping decides what objects they hold. Both stay
	 * null until their setter is called.
	 */
	protected Collection accounts;
	protected Collection devices;

	public ConfigFileDefinition()
	{
	}

	public Collection getAccounts()
	{
		return this.accounts;
	}

	public Collection getDevices()
	{
		return this.devices;
	}

	public String getGateway()
	{
		return this.gateway;
	}

	public String getIpAddress()
	{
		return this.ipAddress;
	}

	public Integer getPortAddress()
	{
		return this.portAddress;
	}

	public String getSubnetMask()
	{
		return this.subnetMask;
	}

	public String getUnitName()
	{
		return this.unitName;
	}

	public void setAccounts(Collection accounts)
	{
		this.accounts = accounts;
	}

	public void setDevices(Collection devices)
	{
		this.devices = devices;
	}

	public void setGateway(String gateway)
	{
		this.gateway = gateway;
	}

	public void setIpAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
	}

	public void setPortAddress(Integer portAddress)
	{
		this.portAddress = portAddress;
	}

	public void setSubnetMask(String subnetMask)
	{
		this.subnetMask = subnetMask;
	}

	public void setUnitName(String unitName)
	{
		this.unitName = unitName;
	}
}
