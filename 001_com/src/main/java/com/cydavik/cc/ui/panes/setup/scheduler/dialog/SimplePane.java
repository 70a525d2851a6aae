/*
 * Builds a panel with one labelled date-time spinner that holds a task's start date. The spinner
 * starts at the server time from TaskManagerCache rather than the local clock. Callers read the
 * date with getStartDate or replace it with setStartDate, and both go through the same
 * SpinnerDateModel.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Encapsulates components responsible for simple recurrence probableSchedule.
 * 
 * 
 * 
 */
class SimplePane extends JPanel {

	private static final long DEFAULT_REPEAT_INTERVAL = 3600000L;

	private static final long DEFAULT_REPEAT_COUNT = 1;

	private CCContext ctx;
	
	private CCResourceBundle resource;
	
	private TaskManagerCache taskManagerCache;

	/**
	 * Default constructor.
	 */
	public SimplePane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super();
		this.ctx = ctx;
		// The bundle and cache must be assigned before initComponents, which reads labels from the
		// bundle and the initial date from the cache.
		resource = ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;
		initComponents();
	}

	/**
	 * Model that store date spinner state.
	 */
	private SpinnerDateModel spnModelStartDateSimple;

	/**
	 * Start date label instance
	 */
	private JLabel lblStartDate;

	/**
	 * Initialize gui components.
	 */
	private void initComponents() {
		// layout
		setLayout(new GridBagLayout());

		// start date component
		lblStartDate = new JLabel(resource.getString("rbt_task_manager_simple_start_time"));

		// The model has no minimum or maximum, so any date can be entered.
		spnModelStartDateSimple = new SpinnerDateModel();
		final JSpinner spnStartDateSimple = new JSpinner(spnModelStartDateSimple);
		// The display and parse pattern comes from the resource bundle.
		final JSpinner.DateEditor spnStartEditor = new JSpinner.DateEditor(spnStartDateSimple, resource
		        .getString("format_date_time"));
		// Strict parsing rejects impossible dates such as a 30th of February instead of rolling
		// them into the next month.
		spnStartEditor.getFormat().setLenient(false);
		spnStartDateSimple.setEditor(spnStartEditor);
		// Replaces the model's initial date with the server time.
		spnStartDateSimple.setValue(getServerDate().getTime());
		((JSpinner.DefaultEditor) spnStartDateSimple.getEditor()).getTextField().putClientProperty("help_page", "taskManagerRecurrence.html#startDay");

		// The label's y weight lets row 0 take the panel's spare height. The spinner's x weight
		// takes the spare width.
		add(lblStartDate, new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2));
		add(spnStartDateSimple, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2));

		return;
	}

	/**
	 * Return StartDate.
	 * 
	 * @return
	 */
	public Date getStartDate() {
		// Returns the date held by the model, which reflects the last committed edit.
		return spnModelStartDateSimple.getDate();
	}

	/**
	 * Set StartDate
	 * 
	 * @param date
	 */
	void setStartDate(Date date) {
		// The model accepts only a non-null Date; anything else throws IllegalArgumentException.
		spnModelStartDateSimple.setValue(date);
		return;
	}

	/**
	 * @return current server time.
	 */
	private Calendar getServerDate() {
		// Returns a Calendar, which initComponents turns into a Date with getTime.
		return taskManagerCache.getServerTime();
	}

}
