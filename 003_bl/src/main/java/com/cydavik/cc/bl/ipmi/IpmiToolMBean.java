package com.cydavik.cc.bl.ipmi;

import org.jboss.system.ServiceMBean;

/**
 * MBean wrapper for ipmi tool
 * 
 * 
 */
public interface IpmiToolMBean extends ServiceMBean {
	/**
	 * JNDI Name for binding
	 */
	public void setJndiName(String jndiName);

	/**
	 * JNDI Name for binding
	 */
	public String getJndiName();
}
