package com.cydavik.cc.bl.appliance.managers.loader;

import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginNotFoundException;

import java.io.Serializable;
import java.util.Collection;

/**
 * Creates an appliance plugin repository that contains
 * all of definitions for appliance plugins
 * 
 *
 */
public interface AppliancePluginRepository extends Serializable {
	/**
	 * Returns all of the appliance plugin definitions in
	 * the repository
	 * 
	 * @return collection of appliance plugin definitions
	 */
	public Collection getAppliancePluginDefinitions();
	
	/**
	 * This method finds an AppliancePluginDefinition in
	 * the repository by looking up its appliance class name
	 * 
	 * @param className
	 * @return AppliancePluginDefinition has the same class name
	 * @throws AppliancePluginNotFoundException
	 */
	public AppliancePluginDefinition findAppliancePluginDefinitionByApplianceClass(
            String className) throws AppliancePluginNotFoundException;
	
	/**
	 * This method finds an AppliancePluginDefinition in the
	 * repository by looking up its appliance PK class name
	 * 
	 * @param className
	 * @return AppliancePluginDefinition has the same appliance pk class name
     * @throws AppliancePluginNotFoundException 
	 */
	public AppliancePluginDefinition findAppliancePluginDefinitionByAppliancePKClass(
            String className) throws AppliancePluginNotFoundException;
	
	/**
	 * Finds definitions by looking up its appliance management
	 * plugin class name
	 * 
	 * @param className
	 * @return AppliancePluginDefinition with appliance management plugin with the same name
     * @throws AppliancePluginNotFoundException
	 */
	public AppliancePluginDefinition findAppliancePluginDefinitionByApplianceManagementPluginClassName(
            String className) throws AppliancePluginNotFoundException;
}
