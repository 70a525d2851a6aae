package com.cydavik.cc.bl.file.builder;

import com.cydavik.cc.bl.file.config.ConfigFileDefinition;

/**
 * Factory for ConfigFile; each call returns a new instance.
 */
public class ConfigFileBuilder {

	/**
	 * Returns the required config file
	 * 
	 * @param definition
	 * @return
	 */
	public static ConfigFile newConfigFile(ConfigFileDefinition definition) {
		return new ConfigFile(definition);
	}

}
