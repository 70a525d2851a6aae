/*
 * Management interface exposing the JNDI name setting and the names of nodes with open chat
 * sessions.
 */
package com.cydavik.cc.bl.chat;

import org.jboss.system.ServiceMBean;

public interface CCActiveChatSessionsMBean extends ServiceMBean {
	public void setJndiName(String jndiName);
	public String getJndiName();
	public String[] getNodesWithOpenChatSessions();
}
