package com.cydavik.cc.bl.file.config;

/**
 * This class is the object model that holds a loaded
 * configuration file definition.
 *
 */
public class ConfigFileModel
{
	protected ConfigFileDefinition definition;
	

	public ConfigFileModel(ConfigFileDefinition definition)
	{
		this.definition = definition;
	}
	
	
	public ConfigFileDefinition getDefinition()
	{
		return this.definition;
	}
	
	public void setDefinition(ConfigFileDefinition definition)
	{
		this.definition = definition;
	}

	
}
