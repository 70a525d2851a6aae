package com.cydavik.cc.bl.notification;

import org.jboss.system.ServiceMBean;

/**
 * MBean interface for Notification Cache services.
 */
public interface CCNotificationServiceMBean extends ServiceMBean {

	/**
	 * The JNDI name must be set before the service starts; a null name leaves the cache unbound.
	 */
	public void setJndiName(String name) throws Exception;
	public String getJndiName();
}
