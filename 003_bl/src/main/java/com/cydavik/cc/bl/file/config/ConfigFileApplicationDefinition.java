/*
 * Serializable bean carrying one application's settings from the configuration XML. The id and
 * baudRate fields are Integer objects and are null when never set; the parity, flow-control and
 * naming fields are strings. Values are stored exactly as given, with no parsing, defaulting or
 * range checks.
 */
package com.cydavik.cc.bl.file.config;

import java.io.Serializable;

/**
 * 
 * Class is used to hold configuration settings for an 
 * appliance's applications.
 *
 */
public class ConfigFileApplicationDefinition implements Serializable
{

	private static final long serialVersionUID = 3258411733550053430L;
	protected Integer id;
	/**
	 * Boxed Integer, so an unset rate is null rather than 0, and unboxing it to int would then
	 * throw NullPointerException.
	 */
	protected Integer baudRate;
	protected String parityBits;
	protected String parityCheck;
	protected String	xonXoff;
	protected String	hWFlow;
	protected String systemName;
	protected String applicationName;

	public ConfigFileApplicationDefinition()
	{
	}


	public String getApplicationName()
	{
		return this.applicationName;
	}
	
	public Integer getBaudRate()
	{
		return this.baudRate;
	}
	
	
	public Integer getId()
	{
		return this.id;
	}
	
	public String getHWFlow()
	{
		return this.hWFlow;
	}
	
	public String getParityBits()
	{
		return this.parityBits;
	}
	public String getParityCheck()
	{
		return this.parityCheck;
	}
	
	public String getSystemName()
	{
		return this.systemName;
	}

	public void setApplicationName(String applicationName)
	{
		this.applicationName = applicationName;
	}

	public void setBaudRate(Integer baudRate)
	{
		this.baudRate = baudRate;
	}
	
	/**
	 * No method named setId exists, so setDevice is the only way to write id, and a mapping that
	 * binds id must use this method name.
	 */
	public void setDevice(Integer id)
	{
		this.id = id;
	}
	
	public void setHWFlow(String hWFlow)
	{
		this.hWFlow = hWFlow;
	}
	
	public void setParityBits(String parityBits)
	{
		this.parityBits = parityBits;
	}
	
	public void setParityCheck(String parityCheck)
	{
		this.parityCheck = parityCheck;
	}

	public void setSystemName(String systemName)
	{
		this.systemName = systemName;
	}

	public String getXonXoff()
	{
		return xonXoff;
	}

	public void setXonXoff(String xonXoff)
	{
		this.xonXoff = xonXoff;
	}

}
