package com.cydavik.cc.bl.file.config;

import java.util.Collection;

/**
 * This class is used by castor to create bean containing the loaded xml config
 * file.
 */
public class ConfigFileApplicationsInformation
{
	protected Collection devices;

	public ConfigFileApplicationsInformation()
	{
	}

	public Collection getDevices()
	{
		return this.devices;
	}
}
