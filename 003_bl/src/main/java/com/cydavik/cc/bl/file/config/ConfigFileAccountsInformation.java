package com.cydavik.cc.bl.file.config;

import java.util.Collection;

/**
 * This class is used by castor to create bean containing the loaded xml config
 * file.
 */
public class ConfigFileAccountsInformation
{
	/**
	 * Single account and a collection of accounts are kept side by side; no setter exists here, so
	 * both stay null unless filled by reflection.
	 */
	protected ConfigFileAccountDefinition account;
	protected Collection accounts;

	public ConfigFileAccountsInformation()
	{
	}

	public Collection getAccounts()
	{
		return this.accounts;
	}
	
	public ConfigFileAccountDefinition getAccount()
	{
		return this.account;
	}
}
