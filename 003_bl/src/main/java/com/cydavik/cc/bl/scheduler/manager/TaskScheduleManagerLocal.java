package com.cydavik.cc.bl.scheduler.manager;

import javax.ejb.EJBLocalObject;

/**
 * Local interface for the task schedule manager component.  Extends 
 * the TaskScheduleManager interface and the EJBLocalObject interface so that 
 * local invocations of the component are possible
 *
 */
public interface TaskScheduleManagerLocal extends EJBLocalObject, TaskScheduleManager
{
	// All of the methods are defined in TaskScheduleManager interface
}
