package com.cydavik.cc.bl.appliance.managers.loader;

import java.io.Serializable;

/**
 * This class defines an appliance management plugin definition
 * 
 *
 */
public interface ApplianceManagementPluginDefinition extends Serializable {
	/**
	 * Gets the class name for the appliance plugin.
	 * 
	 * @return appliance plugin class name.
	 */
	public String getAppliancePluginClassName();
	
	/**
	 * Gets the class name for the appliance 
	 * 
	 * @return appliance class name.
	 */
	public String getApplianceClassName();

	/**
	 * Gets the class name for the appliance pk for the appliance
	 * 
	 * @return appliance pk class name
	 */
	public String getAppliancePKClassName();
}
