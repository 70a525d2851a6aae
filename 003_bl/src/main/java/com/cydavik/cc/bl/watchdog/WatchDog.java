/*
 * JBoss service that caches the platform MemoryMXBean when it starts and reports heap limits
 * through its MBean getters. Each getter reads a fresh heap usage snapshot, so values change
 * between calls.
 */
package com.cydavik.cc.bl.watchdog;

import com.cydavik.cc.bl.logger.LoggerFactory;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;

import org.apache.log4j.Logger;
import org.jboss.system.ServiceMBeanSupport;

public class WatchDog extends ServiceMBeanSupport implements WatchDogMBean {
	
	private final Logger logger = LoggerFactory
			.getLogger(getClass().getName());
	
	private MemoryMXBean    memoryMngmnt;
	
	@Override
	protected void startService() throws Exception {
		this.logger.info("Starting WatchDog service...");
		// The getters use this field, so they need startService to have run first.
		this.memoryMngmnt = ManagementFactory.getMemoryMXBean();
		
		super.startService();
		this.logger.info("Starting is successfull started.");
	}
	
	@Override
	protected void stopService() throws Exception {
		this.logger.info("Stopping is successfull started.");
		super.stopService();
		this.logger.info("Stopping is successfull finished.");
	}
	
	public Long getMaxHeapMemory() {
		// Maximum heap in bytes; the platform reports -1 when no maximum is defined.
		return new Long(this.memoryMngmnt.getHeapMemoryUsage().getMax());
	}

	public Long getUsedHeapMemory() {
		return new Long(this.memoryMngmnt.getHeapMemoryUsage().getUsed());
	}
}
