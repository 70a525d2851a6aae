/*
 * A panel that stacks a start and an end DateTimeInput in a two-row grid so a caller can read or
 * set a time interval. The constructor builds both children with formats and captions from the
 * resource bundle and no bounds. It calls their initComponents before adding them, so every getter
 * and setter works once construction returns.
 */
package com.cydavik.cc.ui.utils.component.date;

import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridLayout;
import java.util.Date;

import javax.swing.JPanel;

public class DateTimeIntervalInputComponent extends JPanel{
	protected CCResourceBundle resource;

    protected DateTimeInput startDateTimeInput;
    protected DateTimeInput endDateTimeInput;


    public DateTimeIntervalInputComponent(CCResourceBundle resource){
    	// Both ends default to the moment of construction.
    	this(resource, new Date(), new Date());
    }

    public DateTimeIntervalInputComponent(CCResourceBundle resource, Date startDate, Date endDate){
    	this.resource = resource;

    	this.startDateTimeInput = new DateTimeInput(resource.getString("format_date"), resource.getString("format_policy_time_short"),
    												resource.getString("lbl_start_date"), resource.getString("lbl_time"),
    												startDate, null, null);
    	this.startDateTimeInput.initComponents();

    	this.endDateTimeInput = new DateTimeInput(resource.getString("format_date"), resource.getString("format_policy_time_short"),
					resource.getString("lbl_end_date"), resource.getString("lbl_time"),
					endDate, null, null);
    	this.endDateTimeInput.initComponents();

    	this.initComponents();

    }

    /**
     * Each end returns to the date it was constructed with, or to a later value given through its
     * setInitialDate.
     */
    public void reset() {
    	startDateTimeInput.reset();
    	endDateTimeInput.reset();
    }

    protected void initComponents(){

        this.setLayout(new GridLayout(2,1));

        this.add(this.startDateTimeInput);
        this.add(this.endDateTimeInput);

    }

    public Date getFromDate(){
    	return this.startDateTimeInput.getDate();
    }

    public Date getToDate(){
    	return this.endDateTimeInput.getDate();
    }

    /**
     * Writes the start input's models directly. A later reset still returns to initialDate,
     * because that field alone decides the reset value.
     */
    public void setFromDate(Date fromDate){

    	this.startDateTimeInput.getDateSpinner().getModel().setValue(fromDate);
    	this.startDateTimeInput.getTimeSpinner().getModel().setValue(fromDate);

    }

    public void setToDate(Date todate){

    	this.endDateTimeInput.getDateSpinner().setValue(todate);
    	this.endDateTimeInput.getTimeSpinner().setValue(todate);

    }

    /**
     * @return the startDateTimeInput
     */
    public DateTimeInput getFromDateInput() {
        return startDateTimeInput;
    }

    /**
     * @return the endDateTimeInput
     */
    public DateTimeInput getToDateInput() {
        return endDateTimeInput;
    }

	/**
	 * Neither end is checked against the other, and a null for either makes SpinnerDateModel
	 * throw.
	 */
	public void setDates(Date fromDate, Date toDate) {
		this.startDateTimeInput.setDate(fromDate);
		this.endDateTimeInput.setDate(toDate);
	}
}
