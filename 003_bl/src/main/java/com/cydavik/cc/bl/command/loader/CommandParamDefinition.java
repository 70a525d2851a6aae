package com.cydavik.cc.bl.command.loader;

import java.io.Serializable;

/**
 * Defines data of specific Command Param
 *
 */
public interface CommandParamDefinition extends Serializable {
	/**
	 * Returns name of specific Command parameter definition
	 * @return name of specific Command parameter definition
	 */
	String getName();
	
	/**
	 * Returns string value of specific Command parameter definition
	 * @return string value of specific Command parameter definition
	 */
	String getValue();
}
