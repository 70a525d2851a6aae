package com.cydavik.cc.bl.net.server.monitor.timeout;

import com.cydavik.cc.bl.user.objects.CCLoginInfo;

import org.jboss.system.ServiceMBean;

/**
 * Management interface exposing the JNDI name and forced logout.
 */
public interface CCClientTimeoutServiceMBean extends ServiceMBean {

	void setJndiName(String name);
	String getJndiName();
	
	/**
	 * Forced logout one certain user.
	 * @param info
	 */
	 void logoutClient(CCLoginInfo info);
}
