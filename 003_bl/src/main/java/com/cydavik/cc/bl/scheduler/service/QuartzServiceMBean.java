package com.cydavik.cc.bl.scheduler.service;

import org.jboss.system.ServiceMBean;

/**
 * Management interface of the Quartz scheduler service
 * (com.cydavik.cc.bl.scheduler.service:service=QuartzService): start/stop from ServiceMBean, and
 * building the scheduler again (after a datasource or cluster change).
 */
public interface QuartzServiceMBean extends ServiceMBean {

	/**
	 * Between shutdown and restart no scheduler is bound under the Quartz name.
	 */
	public void recreateScheduler() throws Exception;
}
