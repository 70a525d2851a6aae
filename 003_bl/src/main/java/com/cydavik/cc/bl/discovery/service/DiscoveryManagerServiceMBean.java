/*
 * JBoss service MBean contract that adds a getter and setter for a JNDI name.
 */
package com.cydavik.cc.bl.discovery.service;

import org.jboss.system.ServiceMBean;

public interface DiscoveryManagerServiceMBean extends ServiceMBean
{
	public void setJndiName(String jndiName);

	public String getJndiName();
}
