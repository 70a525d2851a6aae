/*
 * A Swing panel that edits one point in time with two spinners: one shows the day and one the time
 * of day, each with a caption above it. The format, caption and bound fields are read only when
 * initComponents first builds the spinners, so their setters take effect only before that call.
 * Any later initComponents call resets the spinners instead. getDate merges the two spinner values
 * back into one Date, while setDate and reset push one Date into both spinners.
 */
package com.cydavik.cc.ui.utils.component.date;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class DateTimeInput extends JPanel {

    private String dateFormat = "dd/MM/yy";
    private String timeFormat = "HH:mm";
    private String strDate = "Start Date:";
    private String strTime = "Time:";
    /**
     * This is the start value for both spinners and the value reset restores. SpinnerDateModel
     * rejects null, so it must be non-null before initComponents.
     */
    private Date initialDate;
    /**
     * A null bound leaves that side unbounded. initialDate must lie within the bounds, or the
     * SpinnerDateModel constructor throws.
     */
    private Date minDate;
    private Date maxDate;
    private JSpinner dateSpinner;
    private JSpinner timeSpinner;
    private Date resetToDate = null;
    /**
     * Set once initComponents has added the children, so that a repeated call resets the spinners
     * instead of adding a second set.
     */
    private boolean inited = false;

    public DateTimeInput() {

        //setup default values
        Calendar calendar = Calendar.getInstance();
        initialDate = calendar.getTime();

        // The default range runs from 100 years before now with no upper bound.
        calendar.add(Calendar.YEAR, -100);
        minDate = calendar.getTime();
        resetToDate = calendar.getTime();
    }

    public DateTimeInput(String dateFormat, String timeFormat,
                         String strDate, String strTime, Date initialDate,
                         Date minDate, Date maxDate) {
        this.dateFormat = dateFormat;
        this.timeFormat = timeFormat;
        this.strDate = strDate;
        this.strTime = strTime;
        this.initialDate = initialDate;
        if (initialDate != null) {
            resetToDate = new Date(initialDate.getTime());
        }
        this.minDate = minDate;
        this.maxDate = maxDate;
    }

    public void initComponents() {
        // When setInitialDate has changed initialDate since construction, resetToDate takes a
        // fresh copy of it. If the constructor was given null, resetToDate stays null here.
        if (initialDate != null && resetToDate != null && !resetToDate.equals(initialDate)) {
            resetToDate = new Date(initialDate.getTime());
        }

        if (inited) {
            reset();
            return;
        }

        this.setLayout(new GridBagLayout());

        // Both models share the same start value and bounds; only the editor pattern decides
        // whether a spinner shows the day or the clock time.
        SpinnerDateModel spinnerDateModel = new SpinnerDateModel(initialDate, minDate, maxDate,
                                                                 Calendar.DAY_OF_MONTH);
        dateSpinner = new JSpinner(spinnerDateModel);
        dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, dateFormat));

        SpinnerDateModel timeSpinnerDateModel = new SpinnerDateModel(initialDate, minDate, maxDate,
                                                                 Calendar.DAY_OF_MONTH);
        timeSpinner = new JSpinner(timeSpinnerDateModel);
        timeSpinner.setEditor(new JSpinner.DateEditor(timeSpinner, timeFormat));

        // Row 0 holds the captions and row 1 the spinners. The date parts span columns 0 to 2 and
        // the time parts sit in column 3; only the date spinner stretches to take spare width.
        this.add(new JLabel(strDate), new GridBagConstraints(0, 0, 3, 1, 0.2, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(0, 3, 2, 5), 0, 0));
        this.add(new JLabel(strTime), new GridBagConstraints(3, 0, 1, 1, 0.2, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(0, 3, 2, 5), 0, 0));

        this.add(dateSpinner, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 3, 5, 5), 0, 0));
        this.add(timeSpinner, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START, 
                GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));

        inited = true;
    }

    /**
     * Combines the day of the date spinner with the time of day of the time spinner.
     * Requires {@link #initComponents()} to have been called.
     */
    public Date getDate() {
        // For example, if the date spinner holds a day at 09:15:00 and the time spinner holds
        // 17:40:30 on another day, the result is the first day at 17:40:30. Milliseconds stay as
        // the date spinner's value had them.
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(((SpinnerDateModel)this.dateSpinner.getModel()).getDate());
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(((SpinnerDateModel)this.timeSpinner.getModel()).getDate());
        dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
        dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
        dateCal.set(Calendar.SECOND, timeCal.get(Calendar.SECOND));
        return dateCal.getTime();
    }

    /**
     * The same Date is written to both models, and each then shows its own part of it. A null
     * argument makes SpinnerDateModel throw IllegalArgumentException, and initComponents must
     * already have run.
     */
    public void setDate(Date date) {
        (this.dateSpinner.getModel()).setValue(date);
        (this.timeSpinner.getModel()).setValue(date);
        resetToDate = date;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public JSpinner getDateSpinner() {
        return dateSpinner;
    }

    /**
     * Replaces only the field that getDate and setDate use; the panel keeps displaying the spinner
     * that initComponents added.
     */
    public void setDateSpinner(JSpinner dateSpinner) {
        this.dateSpinner = dateSpinner;
    }

    public Date getInitialDate() {
        return initialDate;
    }

    public void setInitialDate(Date date) {
        initialDate = date;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public JSpinner getTimeSpinner() {
        return timeSpinner;
    }

    public void setTimeSpinner(JSpinner timeSpinner) {
        this.timeSpinner = timeSpinner;
    }

    /**
     * Restores both spinners to initialDate, including a value set through setInitialDate after
     * the components were built.
     */
    public void reset(){
        setDate(initialDate);
    }
}
