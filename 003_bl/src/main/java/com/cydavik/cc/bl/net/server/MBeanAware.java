package com.cydavik.cc.bl.net.server;

import javax.management.ObjectName;

/**
 * Abstraction mechanism for services that are managed via MBeans
 * 
 */
public interface MBeanAware {
    /**
     * Sets name of the service.
     * @param n - JMX object name of the service 
     */
    public void setServiceName(ObjectName n);    
    /**
     * Sets class of the service.
     * @param cls - service interface
     */
    public void setServiceClass(Class cls);    
}
