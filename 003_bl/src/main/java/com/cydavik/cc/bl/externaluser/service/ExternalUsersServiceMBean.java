/*
 * Management interface for a scheduled JBoss service: the start time is split into hour, minute
 * and second, and the interval between runs is held as a string.
 */
package com.cydavik.cc.bl.externaluser.service;

import org.jboss.system.ServiceMBean;

public interface ExternalUsersServiceMBean extends ServiceMBean {
	
	public String getIntervalBetweenExecutions();
	public void setIntervalBetweenExecutions(String intervalBetweenExecutions);
	public int getStartHour();
	public void setStartHour(int startHour);
	public int getStartMinute();
	public void setStartMinute(int startMinute);
	public int getStartSecond();
	public void setStartSecond(int startSecond);
}
