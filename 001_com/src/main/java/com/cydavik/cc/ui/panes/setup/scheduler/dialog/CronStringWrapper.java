/*
 * Holds the six fields of a cron expression (seconds, minutes, hours, day of month, month and day
 * of week), each as a list of integers plus an every-value flag. It converts between that form and
 * a space-separated cron string. Values are added one at a time, from boolean arrays or lists, or
 * parsed by the string constructor. getCronExpression then checks completeness, sorts each list in
 * place and writes the fields in that fixed order. A set flag always wins over its list and is
 * written as '*'.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.utils.formatters.CollectionToStringFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CronStringWrapper {

	/**
	 * Each list is paired with an all-flag, and the list is ignored on output when the flag is
	 * true. The lists hold Integer values; the string parser and the setters replace them
	 * outright.
	 */
	private List seconds = new ArrayList();
	private boolean allSeconds;
	private List minutes = new ArrayList();
	private boolean allMinutes;
	private List hours = new ArrayList();
	private boolean allHours;
	private List months = new ArrayList();
	private boolean allMonths;
	private List daysOfMonth = new ArrayList(); //Integer
	private boolean allDaysOfMonth;
	private List daysOfWeek = new ArrayList();  //Integer
	private boolean allDaysOfWeek;

	public CronStringWrapper() {
	}
	
	/**
	 * Parses an existing expression into the fields; see setCronExpression for the accepted
	 * format.
	 */
	public CronStringWrapper(String cronExpression){
		this();
		setCronExpression(cronExpression);
	}

	public void addSecond(int second) {
		seconds.add(new Integer(second));
	}

	public void addMinute(int minute) {
		minutes.add(new Integer(minute));
	}

	public void addHour(int hour) {
		hours.add(new Integer(hour));
	}
	
	public void addMonth(int month) {
		months.add(new Integer(month));
	}
	
	/**
	 * Array index i maps to month i+1, so index 0 is month 1 and index 11 is month 12. False
	 * entries are skipped, and new values are appended to those already present.
	 */
	public void addMonths(boolean[] months) {
		for (int i = 0; i < months.length; i++){
			if (months[i]) this.addMonth(i + 1);
		}
	}

	public void addDayOfMonth(int dayOfMonth){
		daysOfMonth.add(new Integer(dayOfMonth));
	}
	
	public void addDaysOfMonth(List lstDaysOfMonth){
		daysOfMonth.addAll(lstDaysOfMonth);
	}
	
	public void addDayOfWeek(int dayOfWeek){
		daysOfWeek.add(new Integer(dayOfWeek));
	}	

	/**
	 * Index i becomes day-of-week value i+1; for example, an array true only at index 1 adds just
	 * the value 2.
	 */
	public void addDaysOfWeek(boolean[] daysOfWeek) {
		for (int i = 0; i < daysOfWeek.length; i++){
			if (daysOfWeek[i]) this.addDayOfWeek(i + 1);
		}
	}
	
	/**
	 * Throws RuntimeException unless checkCompletion passes. Sorting happens on the live lists, so
	 * a list obtained from a getter is reordered by this call.
	 */
	public String getCronExpression() {
		if (!checkCompletion()) throw new RuntimeException("Incorect cron values");
		StringBuffer sb = new StringBuffer();
		Collections.sort(seconds);
		Collections.sort(minutes);
		Collections.sort(hours);
		Collections.sort(daysOfMonth);
		Collections.sort(months);
		Collections.sort(daysOfWeek);
		CollectionToStringFormatter collectionToStringFormatter = new CollectionToStringFormatter(",");
		
		String strSeconds;
		if (this.isAllSeconds()){
			strSeconds = "*";
		}else{
			strSeconds = collectionToStringFormatter.format(seconds);
		}
		
		String strMinutes;
		if (this.isAllMinutes()){
			strMinutes = "*";
		}else{
			strMinutes = collectionToStringFormatter.format(minutes);
		}
		
		String strHours;
		if (this.isAllHours()){
			strHours = "*";
		}else{
			strHours = collectionToStringFormatter.format(hours);
		}
		
		String strMonths;
		if (this.isAllMonths()){
			strMonths = "*";
		}else{
			strMonths = collectionToStringFormatter.format(months);
		}
		
		String strDaysOfMonth;
		if (this.isAllDaysOfMonth()){
			strDaysOfMonth = "*";
		}else{
			strDaysOfMonth = collectionToStringFormatter.format(daysOfMonth);
		}
		
		String strDaysOfWeek;
		if (this.isAllDaysOfWeek()){
			strDaysOfWeek = "*";
		}else{
			strDaysOfWeek = collectionToStringFormatter.format(daysOfWeek);
		}

		// Only the two day fields fall back to '?' when their list is empty and not flagged. For
		// example, days of week 2..6 with no days of month gives '?' in the fourth field. Empty
		// seconds, minutes, hours or months never reach here, because checkCompletion rejects
		// them.
		if ("".equals(strDaysOfWeek)) strDaysOfWeek = "?";
		if ("".equals(strDaysOfMonth)) strDaysOfMonth = "?";
		
		sb.append(strSeconds + " ");
		sb.append(strMinutes + " ");
		sb.append(strHours + " ");
		sb.append(strDaysOfMonth + " ");
		sb.append(strMonths + " ");
		sb.append(strDaysOfWeek);
		
		return sb.toString();
	}
	
	/**
	 * Splits on single spaces and reads the first six tokens in the order getCronExpression writes
	 * them. Fewer than six tokens throws ArrayIndexOutOfBoundsException, and extra tokens are
	 * ignored. A '?' day field leaves its list and flag untouched.
	 */
	private void setCronExpression(String cronExpression) {
		String[] cronItmes = cronExpression.split(" ");
		String strSeconds = cronItmes[0];
		String strMinutes = cronItmes[1];
		String strHours = cronItmes[2];
		String strDaysOfMonth = cronItmes[3];
		String strMonths = cronItmes[4];
		String strdaysOfWeek = cronItmes[5];
		
		if (isAllIndicator(strSeconds)) {
			this.setAllSeconds(true);
		}	
		else {
			// Parsed values replace the current list rather than adding to it.
			seconds = toIntegers( Arrays.asList(strSeconds.split(",")) );
		}

		if (isAllIndicator(strMinutes)) {
			this.setAllMinutes(true);
		}	
		else {
			minutes = toIntegers( Arrays.asList(strMinutes.split(",")) );
		}		
		
		if (isAllIndicator(strHours)) {
			this.setAllHours(true);
		}	
		else {
			hours = toIntegers( Arrays.asList(strHours.split(",")) );
		}			
		
		if (!isPassiveIndicator(strDaysOfMonth)){
			if (isAllIndicator(strDaysOfMonth)) {
				this.setAllDaysOfMonth(true);
			}
			else {
				daysOfMonth = toIntegers( Arrays.asList(strDaysOfMonth.split(",")) );
			}			
		}
	

		if (isAllIndicator(strMonths)) {
			this.setAllMonths(true);
		}
		else {
			months = toIntegers( Arrays.asList(strMonths.split(",")) );
		}			
		
		if (!isPassiveIndicator(strdaysOfWeek)){
			if (isAllIndicator(strdaysOfWeek)) {
				this.setAllDaysOfWeek(true);
			}
			else {
				daysOfWeek = toIntegers( Arrays.asList(strdaysOfWeek.split(",")) );
			}			
		}
	}
	
	private boolean isAllIndicator(String value){
		return "*".equals(value);
	}
		
	public static boolean isPassiveIndicator(String value) {
		return "?".equals(value);
	}
	
	private List toIntegers(List lstStringsOfNumbers){
		List result = new ArrayList();
		Iterator iter = lstStringsOfNumbers.iterator();
		while (iter.hasNext()) {
			String numberString = (String)iter.next();
			result.add(new Integer(Integer.parseInt(numberString)));
		}
		return result;
	}

	/**
	 * Seconds, minutes, hours and months each need a value or their flag. The two day fields need
	 * only one of them filled, so two empty day fields are rejected.
	 */
	private boolean checkCompletion() {
		if ((seconds.isEmpty() && !this.isAllSeconds()) ||
			(minutes.isEmpty() && !this.isAllMinutes()) ||
			(hours.isEmpty() && !this.isAllHours()) ||
			(months.isEmpty() && !this.isAllMonths())
		) return false;
		if (daysOfMonth.isEmpty() && !this.isAllDaysOfMonth() && 
			daysOfWeek.isEmpty() && !this.isAllDaysOfWeek()) return false;
		return true;
	}

	public boolean isAllDaysOfMonth() {
		return allDaysOfMonth;
	}

	public void setAllDaysOfMonth(boolean allDaysOfMonth) {
		this.allDaysOfMonth = allDaysOfMonth;
	}

	public boolean isAllDaysOfWeek() {
		return allDaysOfWeek;
	}

	public void setAllDaysOfWeek(boolean allDaysOfWeek) {
		this.allDaysOfWeek = allDaysOfWeek;
	}

	public boolean isAllHours() {
		return allHours;
	}

	public void setAllHours(boolean allHours) {
		this.allHours = allHours;
	}

	public boolean isAllMinutes() {
		return allMinutes;
	}

	public void setAllMinutes(boolean allMinutes) {
		this.allMinutes = allMinutes;
	}

	public boolean isAllMonths() {
		return allMonths;
	}

	public void setAllMonths(boolean allMonths) {
		this.allMonths = allMonths;
	}

	public boolean isAllSeconds() {
		return allSeconds;
	}

	public void setAllSeconds(boolean allSeconds) {
		this.allSeconds = allSeconds;
	}

	public List getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(List daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}

	public List getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(List daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public List getHours() {
		return hours;
	}

	public void setHours(List hours) {
		this.hours = hours;
	}

	public List getMinutes() {
		return minutes;
	}

	public void setMinutes(List minutes) {
		this.minutes = minutes;
	}

	public List getMonths() {
		return months;
	}

	public void setMonths(List months) {
		this.months = months;
	}

	public List getSeconds() {
		return seconds;
	}

	public void setSeconds(List seconds) {
		this.seconds = seconds;
	}

}
