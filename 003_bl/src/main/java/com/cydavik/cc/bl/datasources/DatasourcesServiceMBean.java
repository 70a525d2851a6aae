package com.cydavik.cc.bl.datasources;

import org.jboss.system.ServiceMBean;

/**
 * JMX interface for deployer daemon
 *  
 */
public interface DatasourcesServiceMBean extends ServiceMBean, DatasourcesManager {
    
}
