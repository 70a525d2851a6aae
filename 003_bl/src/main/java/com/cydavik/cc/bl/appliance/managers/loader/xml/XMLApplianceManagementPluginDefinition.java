/*
 * Mutable holder for three class-name strings that describe one management plugin. It is filled
 * through setters and read by XMLAppliancePluginRepository, which compares one chosen name,
 * trimmed, against a lookup key. Fields start null, and the repository skips any definition whose
 * compared name is null.
 */
package com.cydavik.cc.bl.appliance.managers.loader.xml;

import com.cydavik.cc.bl.appliance.managers.loader.ApplianceManagementPluginDefinition;

public class XMLApplianceManagementPluginDefinition implements
        ApplianceManagementPluginDefinition {

	private static final long serialVersionUID = 3690197624934316080L;

	protected String appliancePluginClassName;

    protected String applianceClassName;

    protected String appliancePKClassName;

    public String getAppliancePluginClassName() {
        return appliancePluginClassName;
    }

    public void setAppliancePluginClassName(String appliancePluginClassName) {
        this.appliancePluginClassName = appliancePluginClassName;
    }

    public String getApplianceClassName() {
        return applianceClassName;
    }

    public void setApplianceClassName(String applianceClassName) {
        this.applianceClassName = applianceClassName;
    }

    public String getAppliancePKClassName() {
        return appliancePKClassName;
    }

    public void setAppliancePKClassName(String appliancePKClassName) {
        this.appliancePKClassName = appliancePKClassName;
    }
}
