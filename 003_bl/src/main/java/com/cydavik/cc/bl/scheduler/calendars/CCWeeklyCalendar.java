package com.cydavik.cc.bl.scheduler.calendars;

import java.io.Serializable;
import java.util.Date;

import org.quartz.Calendar;
import org.quartz.impl.calendar.BaseCalendar;

/**
 * A Quartz calendar that includes a time only when it lies within [startDate, endDate] and falls
 * in a week whose count from startDate's week is a multiple of weekInterval. Both startDate and
 * weekInterval must be set before use.
 */
public class CCWeeklyCalendar extends BaseCalendar implements Calendar, Serializable {
	
	private static final long serialVersionUID = 3978421403882240305L;

	private Date startDate;
	private Date endDate;
	private Integer weekInterval;
	
	public CCWeeklyCalendar() {
		
	}
	
	
	public CCWeeklyCalendar(final Calendar baseCalendar) {
		super(baseCalendar);
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see org.quartz.impl.calendar.BaseCalendar#isTimeIncluded(long)
	 */
	@Override
	public boolean isTimeIncluded(long timeStamp) {
		
		// Throws a NullPointerException if startDate is unset.
		java.util.Calendar startCal = java.util.Calendar.getInstance();
		startCal.setTime(startDate);
		
		java.util.Calendar endCal = java.util.Calendar.getInstance();
		if (endDate != null) {
			endCal.setTime(endDate);
		}
		
		java.util.Calendar checkCal = java.util.Calendar.getInstance();
		checkCal.setTime(new Date(timeStamp));
		
		// A null endDate means the range is open-ended.
		if (startCal.after(checkCal) || (endDate != null && endCal.before(checkCal))) {
			return false;
		}
		
		if (getBaseCalendar() != null && !getBaseCalendar().isTimeIncluded(timeStamp)) {
			return false;
		}
		
		//
		// The timeStamp is valid date.
		// Check to see if it is in the delta 7days*weekInterval day interval.
		//
		startCal.setTime(roundDate(startDate));
		checkCal.setTime(roundDate(new Date(timeStamp)));
		
		// Both days are moved to the Sunday of their week, so the comparison works on whole weeks.
		// For example, with a Wednesday start and weekInterval 2, every day of every second week
		// is included.
		startCal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SUNDAY);
		checkCal.set(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SUNDAY);
		
		int startYear = startCal.get(java.util.Calendar.YEAR);
		int checkYear = checkCal.get(java.util.Calendar.YEAR);
		
		
		int deltaDays = 0;
		java.util.Calendar tmpCal = java.util.Calendar.getInstance();
		if (startYear == checkYear) {
			//
			// Same year so the days difference is
			// the difference of the days of year.
			//
			deltaDays = checkCal.get(java.util.Calendar.DAY_OF_YEAR) - startCal.get(java.util.Calendar.DAY_OF_YEAR);
		} else {
			//
			// Deal with multiple years. Calculate delta days between corresponding
			// year sundays.
			//
			for (int indx = startYear; indx <= checkYear; ++indx) {
				// For example, if the start Sunday is day 360 of a 365-day year, this adds 5. The
				// day-of-year of the check Sunday is added next.
				if (indx == startYear) {
					//
					// Add the days difference of from start day to end of year #startYear.
					//
					deltaDays += startCal.getActualMaximum(java.util.Calendar.DAY_OF_YEAR) - startCal.get(java.util.Calendar.DAY_OF_YEAR);
				} else if (indx == checkYear) {
					//
					// Add the days difference to beginning of year #checkYear
					//
					deltaDays += checkCal.get(java.util.Calendar.DAY_OF_YEAR);
				} else {
					// Adds the full length of each intervening year, counting 366 for leap years.
					tmpCal.set(java.util.Calendar.YEAR, indx);
					deltaDays += tmpCal.getActualMaximum(java.util.Calendar.DAY_OF_YEAR);
				}
			}
		}
		
		// A weekInterval of zero causes division by zero. A null weekInterval throws on unboxing.
		if (deltaDays % (weekInterval * 7) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.quartz.impl.calendar.BaseCalendar#getNextIncludedTime(long)
	 */
	@Override
	public long getNextIncludedTime(long timeStamp) {
		// Walks forward one day at a time from timeStamp. Each step keeps the original time of
		// day.
		java.util.Calendar startCal = java.util.Calendar.getInstance();
		startCal.setTime(startDate);
		
		java.util.Calendar endCal = java.util.Calendar.getInstance();
		if (endDate != null) {
			endCal.setTime(endDate);
		}
		
		java.util.Calendar checkCal = java.util.Calendar.getInstance();
		checkCal.setTime(new Date(timeStamp));
		
		boolean isResultFound = false;
		// The walk stops at endDate, or immediately if timeStamp is before startDate.
		while (!startCal.after(checkCal) && (endDate == null || !endCal.before(checkCal))) {
			if (isTimeIncluded(checkCal.getTimeInMillis())) {
				isResultFound = true;
				break;
			}
			
			checkCal.add(java.util.Calendar.DAY_OF_YEAR, 1);
		}
		
		if (isResultFound) {
			return checkCal.getTimeInMillis();
		} else {
			// Returns 0 when no included day is found within the range.
			return 0l;
		}
	}

	/**
	 * Round the date: remove hours, minutes and seconds.
	 * 
	 * @param date
	 * @return new Date
	 */
	private Date roundDate(final Date date) {
		java.util.Calendar cl = java.util.Calendar.getInstance();
		
		java.util.Calendar dateCal = java.util.Calendar.getInstance();
		dateCal.setTime(date);
		
		// Clearing first leaves the hour, minute, second and millisecond at zero, giving local
		// midnight.
		cl.setLenient(false);
		cl.clear();
		cl.set(dateCal.get(java.util.Calendar.YEAR), dateCal.get(java.util.Calendar.MONTH), dateCal.get(java.util.Calendar.DAY_OF_MONTH));
		
		return cl.getTime();
	}

	/**
	 * @return the startDate
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @return the weekInterval
	 */
	public Integer getWeekInterval() {
		return weekInterval;
	}

	/**
	 * @param weekInterval the weekInterval to set
	 */
	public void setWeekInterval(Integer weekInterval) {
		this.weekInterval = weekInterval;
	}
}
