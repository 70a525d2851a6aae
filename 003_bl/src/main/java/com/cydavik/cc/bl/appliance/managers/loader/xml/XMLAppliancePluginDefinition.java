/*
 * Wraps one management plugin definition as an entry in the repository's collection; the
 * repository's finders cast each element to this class, read the wrapped definition, and skip
 * entries where it is still null.
 */
package com.cydavik.cc.bl.appliance.managers.loader.xml;

import com.cydavik.cc.bl.appliance.managers.loader.ApplianceManagementPluginDefinition;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginDefinition;

public class XMLAppliancePluginDefinition implements AppliancePluginDefinition {

	private static final long serialVersionUID = 3832622889291036470L;
	
	protected ApplianceManagementPluginDefinition applianceManagementPluginDefinition;

    public ApplianceManagementPluginDefinition getApplianceManagementPluginDefinition() {
        return applianceManagementPluginDefinition;
    }

    public void setApplianceManagementPluginDefinition(
            ApplianceManagementPluginDefinition applianceManagementPluginDefinition) {
        this.applianceManagementPluginDefinition = applianceManagementPluginDefinition;
    }
}
