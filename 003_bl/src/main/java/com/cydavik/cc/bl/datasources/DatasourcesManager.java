package com.cydavik.cc.bl.datasources;

import com.cydavik.cc.bl.datasources.configurators.DatasourceConfigurator;

/**
 * Manages process of datasource configurations deployment 
 */

public interface DatasourcesManager {
    /**
     * Initiates the switch to another datasource configuration. If the switch somehow
     * fails the method will try to get back to the original configuration. 
     */
	public void switchToConfiguration(DatasourceConfigurator dsConfigurator);
    
	/**
	 * Returns a DatasourceInfo for a given JNDI name
	 * @param name - name of the DataSource
	 */
	public DatasourceInfo getDatasourceInfo(String name);
	
	/**
	 * Get main datasource info
	 */
	public DatasourceInfo getMainDatasourceInfo();
	
	/**
	 * Get local datasource info
	 */
	public DatasourceInfo getLocalDatasourceInfo();

}
