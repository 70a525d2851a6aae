/*
 * JBoss service management interface adding a read-write JNDI name.
 */
package com.cydavik.cc.bl.ssch;

import org.jboss.system.ServiceMBean;

public interface SimpleTimeSchedulerMBean extends ServiceMBean{
    public void setJndiName(String jndiName);
    public String getJndiName();
}
