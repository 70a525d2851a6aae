/*
 * Management interface exposing maximum and used heap bytes.
 */
package com.cydavik.cc.bl.watchdog;

import org.jboss.system.ServiceMBean;

public interface WatchDogMBean extends ServiceMBean {
	
	public Long getMaxHeapMemory();

	public Long getUsedHeapMemory();
}
