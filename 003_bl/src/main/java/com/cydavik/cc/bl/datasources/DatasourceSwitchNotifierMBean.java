/*
 * JBoss service MBean that can also emit JMX notifications; it adds no members.
 */
package com.cydavik.cc.bl.datasources;

import javax.management.NotificationEmitter;

import org.jboss.system.ServiceMBean;

public interface DatasourceSwitchNotifierMBean extends ServiceMBean, NotificationEmitter {

}
