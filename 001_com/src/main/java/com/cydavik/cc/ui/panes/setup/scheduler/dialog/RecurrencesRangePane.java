/*
 * Collects the date range of a recurring task: a start date, a time of day, and either no end or
 * an end date, chosen with a pair of radio buttons. Defaults come from the server clock held by
 * the TaskManagerCache: the start date is the server time, the start time is five minutes later
 * and the end date is one month later. getErrors merges the start date with the chosen hour and
 * minute, then checks the result against the end date and the server time. It skips these checks
 * while the date spinners are disabled.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Recurrence range selection pane.
 */
public class RecurrencesRangePane extends JPanel implements ItemListener, Validatable {
	
	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private TaskManagerCache taskManagerCache;
	
	private JSpinner spnStartDate;
	
	private SpinnerDateModel spnModelStartDate;
	
	private JSpinner spnEndDate;
	
	private SpinnerDateModel spnModelEndDate;
	
	private ButtonGroup bgrEndChoice;
	
	private JRadioButton rbtNoEndDate;
	
	private JRadioButton rbtEndDate;
	
	private JSpinner spnStartTaskTime;
	
	private SpinnerDateModel spnModelTaskStartTime;
	
	public RecurrencesRangePane(CCContext ctx, TaskManagerCache taskManagerCache) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle(); 
		this.taskManagerCache = taskManagerCache;
		putClientProperty("help_page", "taskManagerRecurrences.html");
		initComponents();
	}
		
	private void initComponents() {
		
		spnModelStartDate = new SpinnerDateModel();
		spnStartDate = new JSpinner(spnModelStartDate);
		
		JSpinner.DateEditor spnStartEditor = new JSpinner.DateEditor(spnStartDate, ctx.getResourceBundle().getString("format_date") );
		// Strict parsing rejects a typed date such as day 32 instead of rolling it into the next
		// month.
		spnStartEditor.getFormat().setLenient(false);
		spnStartDate.setEditor(spnStartEditor);
		spnStartDate.setValue(getServerDate().getTime());
		
		((JSpinner.DefaultEditor) spnStartDate.getEditor()).getTextField().putClientProperty("help_page", "taskManagerRecurrences.html#startDate");
		
		spnModelTaskStartTime = new SpinnerDateModel();
		spnStartTaskTime = new JSpinner(spnModelTaskStartTime);
		
		// The time spinner shows only hours and minutes even though its model keeps a full date;
		// getErrors takes just the hour and minute from it.
		JSpinner.DateEditor spnStartTaskTimeEditor = new JSpinner.DateEditor(spnStartTaskTime, "HH:mm");
		spnStartTaskTimeEditor.getFormat().setLenient(false);
		spnStartTaskTime.setEditor(spnStartTaskTimeEditor);
		
		Date time = new Date();
		time = getServerDate().getTime();
		// Date normalises the overflow: server time 10:58 becomes 11:03, and 23:57 moves to 00:02
		// on the next day.
		time.setMinutes(time.getMinutes()+5);
		
		spnStartTaskTime.setValue(time);
		((JSpinner.DefaultEditor) spnStartTaskTime.getEditor()).getTextField().putClientProperty("help_page", "taskManagerRecurrences.html#startTaskTime");
		
		spnModelEndDate = new SpinnerDateModel();
		spnEndDate = new JSpinner(spnModelEndDate);

		JSpinner.DateEditor spnEndEditor = new JSpinner.DateEditor(spnEndDate, ctx.getResourceBundle().getString("format_date") );
		spnEndEditor.getFormat().setLenient(false);
		spnEndDate.setEditor(spnEndEditor);
		
		Calendar serverDate = getServerDate();
		
		// Adding one month follows Calendar rules, so 31 January becomes the last day of February
		// rather than overflowing into March.
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(serverDate.getTime());
		endCalendar.add(Calendar.MONTH, 1);
		spnEndDate.setValue(endCalendar.getTime());

		((JSpinner.DefaultEditor) spnEndDate.getEditor()).getTextField().putClientProperty("help_page", "taskManagerRecurrences.html#endDate");
		
		rbtNoEndDate = new JRadioButton(resource.getString("rbt_task_manager_recurrence_no_end_date"));
		rbtNoEndDate.putClientProperty("help_page", "taskManagerRecurrences.html#noEndDateBtn");
		rbtEndDate = new JRadioButton(resource.getString("rbt_task_manager_recurrence_end_date"));
		rbtEndDate.putClientProperty("help_page", "taskManagerRecurrences.html#endDateBtn");
		// The contributor property links this button to the spinner it enables; itemStateChanged
		// uses it to enable spnEndDate only while this button is selected.
		rbtEndDate.putClientProperty("contributor", spnEndDate);
		
		bgrEndChoice = new ButtonGroup();
		bgrEndChoice.add(rbtNoEndDate);
		bgrEndChoice.add(rbtEndDate);
		// The no-end-date option is the initial choice, so hasEndDate starts out false.
		rbtNoEndDate.setSelected(true);
		
		setLayout(new GridBagLayout());
		
		add(new JLabel(resource.getString("lbl_task_manager_recurrence_start_date")), new GridBagConstraints(0, 0, 1, 1, 0D, 0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		add(new JLabel(resource.getString("lbl_time")), new GridBagConstraints(1, 0, 1, 1, 0D, 0D,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 0, 0));
	  add(rbtNoEndDate, new GridBagConstraints(3, 0, 1, 1, 0D, 0D,
			  	GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 80, 0, 0), 0, 0));
	  add(rbtEndDate, new GridBagConstraints(4, 0, 1, 1, 1D, 0D,
	  		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 6, 0, 0), 0, 0));
	  add(spnStartDate, new GridBagConstraints(0, 1, 1, 1, 0D, 0D, 
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 20, 0));
	  add(spnStartTaskTime, new GridBagConstraints(1, 1, 1, 1, 0D, 0D, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 20, 0));
	  add(spnEndDate, new GridBagConstraints(4, 1, 1, 1, 0D, 0D, 
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 2, 2), 20, 0));
	}
	
	/**
	 * Enables or disables every child through GUIUtils; disabling the date spinners also turns off
	 * the checks in getErrors.
	 */
	public void setAllEnabled(boolean enabled) {
		GUIUtils.setEnabledAll(this, enabled);
	}

	/**
	 * Every default and the check that the start is in the future read the clock from the cache.
	 */
	private Calendar getServerDate(){
		return taskManagerCache.getServerTime();
	}
	
	/**
	 * Wraps the spinner value in a Calendar in the default time zone; getErrors uses only its hour
	 * and minute.
	 */
	Calendar getTaskStartTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(spnModelTaskStartTime.getDate());
		return calendar;
	}
		
	private void setTaskStartTime(Calendar calendar) {
		spnModelTaskStartTime.setValue(calendar.getTime());
	}
	
	/**
	 * Keeps today's date and the current milliseconds and replaces only hour, minute and second;
	 * for example, (9, 30, 0) yields today at 09:30:00 plus leftover milliseconds, displayed as
	 * 09:30.
	 */
	void setTaskStartTime(Integer hour, Integer minute, Integer second) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hour.intValue());
		calendar.set(Calendar.MINUTE, minute.intValue());
		calendar.set(Calendar.SECOND, second.intValue());
		setTaskStartTime(calendar);
	}
	
	void setCronWrapper(CronStringWrapper wrapper){
	}


	// implements: ItemListener
	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Walks every button in the end-choice group and enables each button's contributor
		// component when that button is selected; a button without a contributor, such as the
		// no-end-date button, is skipped.
		Enumeration rbtEnum = bgrEndChoice.getElements();
		while (rbtEnum.hasMoreElements()){
			JRadioButton rbt = (JRadioButton) rbtEnum.nextElement();
			JComponent contributorComponent = (JComponent) rbt.getClientProperty("contributor");
			if (contributorComponent!=null) {
				contributorComponent.setEnabled(rbt.isSelected());
			}
		}
	}
	
	public Date getStartDate(){
		return spnModelStartDate.getDate();
	}
	

	public void setStartDate(Date date) {
		spnModelStartDate.setValue(date);
	}
	

	public Date getEndDate() {
		return spnModelEndDate.getDate();
	}

	public void setEndDate(Date date) {
		// A null date means open-ended: the no-end-date button is selected and the spinner keeps
		// its previous value.
		if (date == null){
			setNoEndDateSelected();
		} else {
			setEndDateSelected();
			spnModelEndDate.setValue(date);
	}
	}
	
	private void setNoEndDateSelected() {
		rbtNoEndDate.setSelected(true);
	}
	
	private void setEndDateSelected() {
		rbtEndDate.setSelected(true);
	}
	
	/**
	 * True while the end-date button is selected; the group holds only these two buttons, and one
	 * of them has been selected since construction.
	 */
	boolean hasEndDate() {
		return !rbtNoEndDate.isSelected();
	}

	// implements: Validatable
	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.utils.validation.Validatable#getErrors()
	 */
	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();
		
		// The checks run only while both date spinners are enabled, so a pane disabled through
		// setAllEnabled(false) returns an empty list.
		if (spnStartDate.isEnabled() && spnEndDate.isEnabled() ){
			Date startDate = this.getStartDate();
			Date endDate = this.getEndDate();
			Date startTime = this.getTaskStartTime().getTime();
			// The hour and minute from the time spinner are written onto the start date; seconds
			// and milliseconds stay as the date spinner holds them.
			startDate.setHours( startTime.getHours() );
			startDate.setMinutes( startTime.getMinutes() );
			
			// The end must be strictly after the combined start. For example, a start of 10 March
			// 14:30 with an end of 10 March 14:30 is reported, and so is any earlier end. Without
			// an end date this check is skipped.
			if (this.hasEndDate() && (endDate.before( startDate ) || endDate.equals(startDate))){
				errorList.add(new BError(resource.getString("msg_task_manager_recurrence_greater_start_date")));
			}
			
			// The start must also be strictly after the current server time, which is read from
			// the cache afresh for each comparison.
			if ( startDate.before(getServerDate().getTime()) || startDate.equals(getServerDate().getTime())){
				errorList.add(new BError(resource.getString("msg_task_manager_recurrence_start_date_before_current_date")));
			}
		}
		return errorList;
  }
}
