package com.cydavik.cc.bl.file.config;

import com.cydavik.cc.bl.objects.persistable.appliance.Appliance;

import java.util.Collection;

/**
 * This is a result for the configuration file.  That is
 * loaded with some of the appliance information.
 * 
 *
 */
public class ConfigFileResult
{

	protected Appliance appliance; 
	protected Collection configuredAccounts;
	protected Collection ports;
	
	
	public ConfigFileResult()
	{
		super();
	}

	
	public Appliance getAppliance()
	{
		return appliance;
	}

	
	public Collection getConfiguredAccounts()
	{
		return configuredAccounts;
	}

	
	public Collection getPorts()
	{
		return ports;
	}

	
	public void setAppliance(Appliance appliance)
	{
		this.appliance = appliance;
	}

	
	public void setConfiguredAccounts(Collection configuredAccounts)
	{
		this.configuredAccounts = configuredAccounts;
	}

	
	public void setPorts(Collection ports)
	{
		this.ports = ports;
	}
	
}
