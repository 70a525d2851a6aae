/*
 * Edits a time span as a whole number of days and hours in two spinners, and converts it to and
 * from milliseconds. getMiliseconds multiplies the two fields out, and setMiliseconds splits a
 * duration back into them, dropping any part below one hour.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class TimeIntervalPane extends JPanel {
	/**
	 * Upper bound of the days spinner, 365 unless the second constructor supplies another value.
	 */
	private Integer maxDays;
	private CCContext ctx;
	private CCResourceBundle resource;
	private JSpinner spnHours;
	private JSpinner spnDays;

	public TimeIntervalPane(CCContext ctx) {
		this.maxDays = new Integer(365);
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		this.putClientProperty("help_page",
		"taskManagerTimeInterval.html");
		initComponents();
	}

	/**
	 * maxDays is assigned before initComponents runs because initComponents reads it to bound the
	 * days spinner.
	 */
	public TimeIntervalPane(CCContext ctx, Integer max) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		this.putClientProperty("help_page",
		"taskManagerTimeInterval.html");
		maxDays = max;
		initComponents();
	}

	private void initComponents() {
		this.setLayout(new GridBagLayout());

		SpinnerNumberModel spinnerDayNumberModel = new SpinnerNumberModel(0, 0, 365, 1);
		spnDays = new JSpinner(spinnerDayNumberModel);
		// Replaces the 365 bound built into the model with maxDays.
		spinnerDayNumberModel.setMaximum(maxDays);
		((JSpinner.DefaultEditor )spnDays.getEditor()).getTextField().putClientProperty("help_page", "taskManagerTimeInterval.html#days");		
		this.add(spnDays, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(new JLabel(resource
				.getString("lbl_task_manager_logs_filter_days")),
				new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 2, 0, 5), 0, 0));
		SpinnerNumberModel spinnerHourNumberModel = new SpinnerNumberModel(0, 0, 23, 1);
		spnHours = new JSpinner(spinnerHourNumberModel);
		((JSpinner.DefaultEditor )spnHours.getEditor()).getTextField().putClientProperty("help_page", "taskManagerTimeInterval.html#hours");		
		this.add(spnHours, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(new JLabel(resource
				.getString("lbl_task_manager_logs_filter_hours")),
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.NONE,
						new Insets(0, 2, 0, 0), 0, 0));
	}

	private int getDays() {
		return ((Integer) spnDays.getValue()).intValue();
	}

	private void setDays(final int days) {
		spnDays.setValue(new Integer(days));
	}

	private int getHours() {
		return ((Integer) spnHours.getValue()).intValue();
	}

	private void setHours(final int hours) {
		spnHours.setValue(new Integer(hours));
	}

	/**
	 * Example: 2 days and 3 hours give 1000 * (172800 + 10800) = 183,600,000 ms.
	 */
	public long getMiliseconds() {
		final long days = getDays();
		final long hours = getHours();

		return (1000 * (days * 24 * 60 * 60 + hours * 60 * 60));
	}

	public void setMiliseconds(final long milliseconds) {
		// Example: 95,400,000 ms is 95,400 s, which is 1 day (86,400 s) with 9,000 s left, giving
		// 2 hours; the remaining 1,800 s are dropped.
		long span = milliseconds / 1000;

		final long days = span / (60 * 60 * 24);
		span -= days * 24 * 60 * 60;

		final long hours = span / (60 * 60);
		span -= hours * 60 * 60;

		setDays((int) days);
		setHours((int) hours);
	}
}
