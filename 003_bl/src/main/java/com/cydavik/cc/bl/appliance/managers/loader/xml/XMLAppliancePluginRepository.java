/*
 * Looks up plugin definitions in an in-memory collection by one of three class names: the
 * appliance class, the appliance PK class or the management plugin class. Each finder walks the
 * collection in iteration order, reads the wrapped ApplianceManagementPluginDefinition of every
 * entry, and returns the first entry whose chosen name equals the key once both are trimmed. When
 * nothing matches, including when the collection or the key is null, it throws
 * AppliancePluginNotFoundException with a localized message built from the key.
 */
package com.cydavik.cc.bl.appliance.managers.loader.xml;

import com.cydavik.cc.bl.appliance.managers.loader.ApplianceManagementPluginDefinition;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginDefinition;
import com.cydavik.cc.bl.appliance.managers.loader.AppliancePluginRepository;
import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginNotFoundException;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.util.Collection;
import java.util.Iterator;

public class XMLAppliancePluginRepository implements AppliancePluginRepository {

	private static final long serialVersionUID = 3258132440466863159L;

	/**
	 * Raw collection whose elements must all be XMLAppliancePluginDefinition, because the finders
	 * cast every element to it and any other type raises ClassCastException; a null collection
	 * finds nothing.
	 */
	protected Collection appliancePluginDefinitions;

    public Collection getAppliancePluginDefinitions() {
        return appliancePluginDefinitions;
    }

    /**
     * Stores the caller's collection reference itself, so later changes the caller makes to it are
     * seen by the finders.
     */
    public void setAppliancePluginDefinitions(Collection appliancePluginDefinitions) {
        this.appliancePluginDefinitions = appliancePluginDefinitions;
    }

    /**
     * Matches on getApplianceClassName; for example, a stored name " Fan" and the key "Fan " match
     * because both sides are trimmed, but letter case still counts. If several entries share the
     * name, the first in iteration order wins.
     */
    public AppliancePluginDefinition findAppliancePluginDefinitionByApplianceClass(
            String applianceClass) throws AppliancePluginNotFoundException {
        if (appliancePluginDefinitions != null) {
            for (Iterator iterator = appliancePluginDefinitions.iterator(); iterator.hasNext();) {
                XMLAppliancePluginDefinition applianceManagementPlugin = (XMLAppliancePluginDefinition) iterator.next();
                ApplianceManagementPluginDefinition applianceManagementPluginDefinition = applianceManagementPlugin.getApplianceManagementPluginDefinition();
                // A null key never matches and falls through to the exception; these null checks
                // also keep trim from being called on null.
                if ((applianceManagementPluginDefinition != null)
                        && (applianceManagementPluginDefinition.getApplianceClassName() != null)
                        && (applianceClass != null)
                        && applianceManagementPluginDefinition.getApplianceClassName()
                                .trim().equals(applianceClass.trim())) {
                    return applianceManagementPlugin;
                }
            }
        }
        // Reached for a null collection, an empty one or no match; the key is the single
        // substitution argument for the message text.
        throw new AppliancePluginNotFoundException(
                CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginRepository.EXCEPTION_APPLIANCE_PLUGIN_DEFINITION_NOT_FOUND_FOR_APPLIANCE_CLASS",
                                new String[] { applianceClass }));
    }
    
    /**
     * Same scan as the appliance-class finder, keyed on getAppliancePKClassName; its not-found
     * message uses its own resource key.
     */
    public AppliancePluginDefinition findAppliancePluginDefinitionByAppliancePKClass (String applianceClassPK) throws AppliancePluginNotFoundException {
        if (appliancePluginDefinitions != null) {
            for (Iterator iterator = appliancePluginDefinitions.iterator(); iterator.hasNext();) {
                XMLAppliancePluginDefinition applianceManagementPlugin = (XMLAppliancePluginDefinition) iterator.next();
                ApplianceManagementPluginDefinition applianceManagementPluginDefinition = applianceManagementPlugin.getApplianceManagementPluginDefinition();
                if ((applianceManagementPluginDefinition != null)
                        && (applianceManagementPluginDefinition.getAppliancePKClassName() != null)
                        && (applianceClassPK != null)
                        && applianceManagementPluginDefinition.getAppliancePKClassName()
                                .trim().equals(applianceClassPK.trim())) {
                    return applianceManagementPlugin;
                }
            }
        }
        throw new AppliancePluginNotFoundException(
                CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginRepository.EXCEPTION_APPLIANCE_PLUGIN_DEFINITION_NOT_FOUND_FOR_APPLIANCE_CLASS_PK",
                                new String[] { applianceClassPK }));
    }
    
    /**
     * Same scan keyed on getAppliancePluginClassName, so the parameter is compared against the
     * plugin class name of the wrapped definition.
     */
    public AppliancePluginDefinition findAppliancePluginDefinitionByApplianceManagementPluginClassName (String applianceManagementPluginClassName) throws AppliancePluginNotFoundException {
        if (appliancePluginDefinitions != null) {
            for (Iterator iterator = appliancePluginDefinitions.iterator(); iterator.hasNext();) {
                XMLAppliancePluginDefinition applianceManagementPlugin = (XMLAppliancePluginDefinition) iterator.next();
                ApplianceManagementPluginDefinition applianceManagementPluginDefinition = applianceManagementPlugin.getApplianceManagementPluginDefinition();
                if ((applianceManagementPluginDefinition != null)
                        && (applianceManagementPluginDefinition.getAppliancePluginClassName() != null)
                        && (applianceManagementPluginClassName != null)
                        && applianceManagementPluginDefinition.getAppliancePluginClassName()
                                .trim().equals(applianceManagementPluginClassName.trim())) {
                    return applianceManagementPlugin;
                }
            }
        }
        throw new AppliancePluginNotFoundException(
                CommandCenterCoreMessages
                        .getString(
                                "com.cydavik.cc.bl.appliance.managers.loader.xml.XMLAppliancePluginRepository.EXCEPTION_APPLIANCE_PLUGIN_DEFINITION_NOT_FOUND_FOR_APPLIANCE_MANAGEMENT_PLUGIN_CLASS",
                                new String[] { applianceManagementPluginClassName }));
    }
}
