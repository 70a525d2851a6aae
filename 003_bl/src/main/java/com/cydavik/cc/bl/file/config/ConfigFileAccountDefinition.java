/*
 * Plain serializable bean holding one account's administrator, login and infos strings, with a
 * getter and setter for each field. Nothing checks the values, so any field may be null.
 */
package com.cydavik.cc.bl.file.config;

import java.io.Serializable;

public class ConfigFileAccountDefinition implements Serializable
{
	private static final long serialVersionUID = 3258412833095168051L;
	protected String administrator;
	protected String login;
	protected String infos;

	public ConfigFileAccountDefinition()
	{
	}

	
	public String getAdministrator()
	{
		return this.administrator;
	}
	
	public String getInfos()
	{
		return this.infos;
	}
	
	
	public String getLogin()
	{
		return this.login;
	}
	

	public void setAdministrator(String administrator)
	{
		this.administrator = administrator;
	}
	
	public void setInfos(String infos)
	{
		this.infos = infos;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

}
