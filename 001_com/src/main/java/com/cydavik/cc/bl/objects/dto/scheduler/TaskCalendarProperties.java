/*
 * Holds a task calendar's start date, end date and week interval as plain nullable values with
 * getters and setters. It does no checks, so an end date before the start date or a zero or null
 * interval is stored as given. toString prints all three fields in a banner for logging.
 */
package com.cydavik.cc.bl.objects.dto.scheduler;

import com.cydavik.cc.bl.objects.dto.DTOObject;

import java.util.Date;

/*
 * This class holds only the properties of the TaskCalendar.
 * 
 */
public class TaskCalendarProperties  extends DTOObject {

	private static final long serialVersionUID = -6073161978571935L;
	
	private Date startDate;
	
	private Date endDate;
	
	private Integer weekInterval;
    
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Integer getWeekInterval() {
		return weekInterval;
	}

	public void setWeekInterval(Integer weekInterval) {
		this.weekInterval = weekInterval;
	}


	/**
	 * Unset fields print as "null" through string concatenation, and the dates use Date.toString.
	 */
	@Override
	public String toString(){
		String result = " \n **************** TaskCalendarProperties ********************** \n";
		result += " StartDate: " + this.startDate + " EndDate: " + this.endDate;
		result += " weekInterval: " + this.weekInterval;
		result += "\n ******************************";
		return result;
	}
	
}
