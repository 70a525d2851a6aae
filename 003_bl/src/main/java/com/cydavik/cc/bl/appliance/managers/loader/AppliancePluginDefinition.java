package com.cydavik.cc.bl.appliance.managers.loader;

import java.io.Serializable;

/**
 * This class closely maps the definition of an
 * appliance definition
 * 
 *
 */
public interface AppliancePluginDefinition extends Serializable {
	/**
	 * Gets the appliance management plugin definition
	 * @return appliance management plugin definition (may be null)
	 */
	public ApplianceManagementPluginDefinition getApplianceManagementPluginDefinition();
}
