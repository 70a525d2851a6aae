/*
 * Marker interface giving the listener service its standard MBean type.
 */
package com.cydavik.cc.bl.jmxlistener;

import org.jboss.system.ListenerServiceMBean;

public interface ServerStartupListenerMBean extends ListenerServiceMBean {

}
