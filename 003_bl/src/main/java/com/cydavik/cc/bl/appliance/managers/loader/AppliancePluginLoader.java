package com.cydavik.cc.bl.appliance.managers.loader;

import com.cydavik.cc.bl.appliance.managers.loader.exceptions.AppliancePluginLoaderException;

/**
 * Loads the repository from some resource and provides caching,
 * reloading capabilities
 * 
 *
 */
public interface AppliancePluginLoader {
	/**
	 * Initialize the appliance plugin loader loading the plugin repository 
	 * @throws AppliancePluginLoaderException
	 */
	public void init() throws AppliancePluginLoaderException;
	
	/**
	 * Reload the appliance plugin repository
	 * @throws AppliancePluginLoaderException
	 */
	public void reload() throws AppliancePluginLoaderException;
	
	/**
	 * Gets the repository
	 * @return appliance plugin repository
	 * @throws AppliancePluginLoaderException
	 */
	public AppliancePluginRepository getRepository() throws AppliancePluginLoaderException;
	
	/**
	 * Destroy the appliance plugin loader along with resources
	 * 
	 */
	public void destroy();
}
