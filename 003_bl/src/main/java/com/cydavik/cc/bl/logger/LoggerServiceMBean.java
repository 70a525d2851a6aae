/*
 * JMX dynamic MBean contract adding a callable restartService operation.
 */
package com.cydavik.cc.bl.logger;

import javax.management.DynamicMBean;

public interface LoggerServiceMBean extends DynamicMBean{
    void restartService();
}
