package com.cydavik.cc.bl.virtualization;

import org.jboss.system.ServiceMBean;

/**
 * Handles Jndi name for the virtualization service instance, people can configure jndi name to bind a new instance in jndi tree
 */
public interface CCVirtualizationServiceMBean extends ServiceMBean{
    /**
     * Set jndi name used to registry this Service
     */
    public void setJndiName(String jndiName);

    /**
     * Return jndi name used to registry this Service
     */
    public String getJndiName();
}
