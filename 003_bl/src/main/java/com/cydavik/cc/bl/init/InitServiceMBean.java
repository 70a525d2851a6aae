package com.cydavik.cc.bl.init;

import org.jboss.system.ServiceMBean;

/**
 * The interface of this service MBean
 * The <code>InitServiceMBean</code> extends ServiceMBean, and therefore
 * the getters and setters declared here become
 * JMX exposed attributes
 * 
 *
 */
public interface InitServiceMBean extends ServiceMBean 
{
	/**
	 * Each getter and setter pair is a JMX attribute; the values feed the log message updater at
	 * start.
	 */
	void setDbUrl(String url);
	String getDbUrl();

	void setDbUsername(String username);
	String getDbUsername();

	void setDbPassword(String password);
	String getDbPassword();
}
