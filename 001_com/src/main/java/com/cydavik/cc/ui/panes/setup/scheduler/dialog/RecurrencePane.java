package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.objects.dto.scheduler.TaskCalendarProperties;
import com.cydavik.cc.bl.objects.dto.scheduler.TaskTriggerProperties;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.RecurrencePatternPane.Period;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JPanel;

/**
 * @see TaskPane
 */

class RecurrencePane extends JPanel implements
		RecurrencePatternPane.PeriodListener, Validatable {

	private CCContext ctx;

	private RecurrencePatternPane pnlRecurrencePattern;

	private RecurrencesRangePane pnlRecurrencesRange;

	private TaskManagerCache taskManagerCache;

	private CCResourceBundle resource;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 */
	public RecurrencePane(final CCContext ctx,
			final TaskManagerCache taskManagerCache) {

		this.ctx = ctx;
		this.resource = this.ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;

		this.initComponents();
	}

	private void initComponents() {

		this.setLayout(new java.awt.GridBagLayout());

		this.pnlRecurrencePattern = new RecurrencePatternPane(this.ctx,
				this.taskManagerCache);
		// This pane listens for period changes so it can enable or disable the range pane.
		this.pnlRecurrencePattern.addPeriodListener(this);
		this.pnlRecurrencesRange = new RecurrencesRangePane(this.ctx,
				this.taskManagerCache);

		// this method must be called after recurrence range pane has been
		// created
		this.pnlRecurrencePattern.firePeriodChanged();

		this.pnlRecurrencePattern
				.setBorder(javax.swing.BorderFactory
						.createTitledBorder(this.resource
								.getString("tlt_task_manager_recurence_pattern")));
		this.pnlRecurrencesRange.setBorder(javax.swing.BorderFactory
				.createTitledBorder(this.resource
						.getString("tlt_task_manager_recurence_range")));

		this.add(this.pnlRecurrencePattern, new java.awt.GridBagConstraints(0,
				0, 1, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(2, 2, 2,
						2), 2, 2));
		this.add(this.pnlRecurrencesRange, new java.awt.GridBagConstraints(0, 1,
				1, 1, 1.0, 0.0, java.awt.GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(2, 2, 2,
						2), 2, 2));

		this.add(new javax.swing.JPanel(), new java.awt.GridBagConstraints(0, 2,
				1, 1, 1.0, 1.0, java.awt.GridBagConstraints.NORTH,
				java.awt.GridBagConstraints.BOTH, new java.awt.Insets(2, 2, 2,
						2), 2, 2));
	}

	/**
	 * Returns TriggerProperties.
	 * 
	 * @return TaskTriggerProperties.
	 */
	public TaskTriggerProperties getTriggerProperties() {

		TaskTriggerProperties triggerProperties;

		// construct CRON expression from panels
		// get current selected pattern panel
		Period currentPeriod = this.pnlRecurrencePattern.getCurrentPeriod();
		// if simple panel is shown, do not use cron expressions
		if (currentPeriod.equals(Period.SIMPLE)
				|| currentPeriod.equals(Period.PERIODIC)) {
			return this.pnlRecurrencePattern.getSimpleTriggerProperties();
		}
		CronStringWrapper cronWrapper = this.pnlRecurrencePattern
				.getCronWrapper();
		triggerProperties = new TaskTriggerProperties();

		// based on the date and time pane, add minute and hours to the cron
		Calendar calendar = pnlRecurrencesRange.getTaskStartTime();
		// Only one time of day is added, taken from the range pane's start time, so the cron
		// expression fires once on each matching day.
		cronWrapper.addMinute(calendar.get(Calendar.MINUTE));
		cronWrapper.addSecond(calendar.get(Calendar.SECOND));
		cronWrapper.addHour(calendar.get(Calendar.HOUR_OF_DAY));

		String strCronExpression = cronWrapper.getCronExpression();
		triggerProperties.setTriggerCronExpression(strCronExpression);
		triggerProperties.setTriggerStartDate(pnlRecurrencesRange
				.getStartDate());
		if (pnlRecurrencesRange.hasEndDate()) {
			triggerProperties.setTriggerEndDate(pnlRecurrencesRange
					.getEndDate());
		}

		return triggerProperties;
	}

	/**
	 * Sets TriggerProperties.
	 * 
	 * @param taskTriggerProperties
	 *            TaskTriggerProperties.
	 */
	void setTriggerProperties(TaskTriggerProperties taskTriggerProperties) {
		// The period is selected first so that getCurrentTriggerPanel returns the panel that
		// matches the stored trigger.
		Period period = guessPeriod(taskTriggerProperties);
		pnlRecurrencePattern.setCurrentPeriod(period);

		JPanel pnlCurrentPeriodInterface = pnlRecurrencePattern
				.getCurrentTriggerPanel();

		if (pnlCurrentPeriodInterface instanceof CronProducer) {
			CronStringWrapper cronWrapper = new CronStringWrapper(
					taskTriggerProperties.getTriggerCronExpression());
			CronProducer cronProducer = (CronProducer) pnlCurrentPeriodInterface;

			cronProducer.setCronWrapper(cronWrapper);

			// Only the first minute, hour and second of the cron expression are restored. An
			// expression with no value in one of these throws here.
			Integer minute = (Integer) cronWrapper.getMinutes().get(0);
			Integer hour = (Integer) cronWrapper.getHours().get(0);
			Integer second = (Integer) cronWrapper.getSeconds().get(0);

			pnlRecurrencesRange.setTaskStartTime(hour, minute, second);

		} else if (pnlRecurrencePattern.getCurrentPeriod().equals(
				Period.PERIODIC)) {
			PeriodicPane periodicPane = (PeriodicPane) pnlCurrentPeriodInterface;
			periodicPane.setRepeatCount(taskTriggerProperties
					.getTriggerRepeatCount());
			// A count above 100 cannot fit the spinner's range of 1 to 100, so it is shown as
			// "forever". The model is reset to 1..100 with value 1 and the spinner is disabled.
			// The plain setRepeatCount call before this has no lasting effect for such counts.
			if (taskTriggerProperties.getTriggerRepeatCount().intValue() > 100) {
				periodicPane.setRepeatForever(true);
				periodicPane
						.setSpnRepeatCountModel(new javax.swing.SpinnerNumberModel(
								1, 1, 100, 1));
				periodicPane.setSpnRepeatCount(false);
			}
			// This runs after the count setup, using whatever unit list setMinimumTimeMeasure has
			// left.
			periodicPane.setRepeatInterval(taskTriggerProperties
					.getTriggerRepeatInterval());
			periodicPane.setStartDate(taskTriggerProperties.getTriggerStartDate());
		} else if (pnlRecurrencePattern.getCurrentPeriod().equals(
				Period.SIMPLE)) {
			SimplePane simplePane = (SimplePane)pnlCurrentPeriodInterface;
			if(taskTriggerProperties.getTriggerStartDate() != null)
				simplePane.setStartDate(taskTriggerProperties.getTriggerStartDate());
		}
		// These run for every period. Null dates are skipped so the defaults already in the range
		// pane stay.
		if(taskTriggerProperties.getTriggerStartDate() != null)
			pnlRecurrencesRange.setStartDate(taskTriggerProperties.getTriggerStartDate());
		if(taskTriggerProperties.getTriggerEndDate() != null)
			pnlRecurrencesRange.setEndDate(taskTriggerProperties.getTriggerEndDate());
	}

	/**
	 * Defines the shortest allocatable time measure for repeat interval<br>
	 * NOTE: This can be called before setRepeatIntreval, but not after
	 * 
	 * @param minimum
	 *            - the shortest allocatable time measure
	 */
	public void setMinimumTimeMeasure(final TimeMeasure minimum) {
		this.pnlRecurrencePattern.setMinimumTimeMeasure(minimum);
	}

	/**
	 * With no cron expression, a count of exactly 1 or no count means SIMPLE, and any other count
	 * means PERIODIC. Cron expressions are checked in this order: all days means DAILY, some
	 * weekdays means WEEKLY, one day in one month means YEARLY, and anything else is MONTHLY.
	 */
	Period guessPeriod(TaskTriggerProperties taskTriggerProperties) {
		String cronExpression = taskTriggerProperties
				.getTriggerCronExpression();

		if (cronExpression == null) {
			if (taskTriggerProperties.getTriggerRepeatCount() != null) {
				int repeatCount = taskTriggerProperties.getTriggerRepeatCount();
				if (repeatCount == 1) {
					return Period.SIMPLE;
				} else {
					return Period.PERIODIC;
				}
			} else {
				return Period.SIMPLE;
			}
		}

		// ok, so this must be a cron verified expression, we MUST parse it
		CronStringWrapper cronWrapper = new CronStringWrapper(cronExpression);

		// if all days of month or all days of week are selected, it means it is
		// running daily
		if (cronWrapper.isAllDaysOfMonth() || cronWrapper.isAllDaysOfWeek()) {
			return Period.DAILY;
		}

		// days of week should be defined for weekly
		boolean isWeekly = !cronWrapper.getDaysOfWeek().isEmpty();
		if (isWeekly) {
			return Period.WEEKLY;
		}

		// if only one day of month in a single month is defined, it is yearly
		if (cronWrapper.getDaysOfMonth().size() == 1
				&& cronWrapper.getMonths().size() == 1) {
			return Period.YEARLY;
		}

		// if we are here, all days of month are not selected, all days of week
		// are not selected and
		// some months does not have same day of month defined, so it is monthly
		return Period.MONTHLY;
	}

	/**
	 * Gets Task Calendar Property
	 * 
	 * @return
	 */
	TaskCalendarProperties getTaskCalendarProperties() {
		// Interval 1 or less means every week, and no calendar properties are produced. Larger
		// values carry the range's start date and its end date, if there is one.
		int weekRecurrence = this.pnlRecurrencePattern.getWeekRecurrence();
		if (weekRecurrence <= 1) {
			return null;
		}

		TaskCalendarProperties taskCalendarProperties = new TaskCalendarProperties();
		taskCalendarProperties.setWeekInterval(new Integer(weekRecurrence));
		taskCalendarProperties.setStartDate(pnlRecurrencesRange.getStartDate());

		Date endDate = null;
		if (pnlRecurrencesRange.hasEndDate()) {
			endDate = pnlRecurrencesRange.getEndDate();
		}

		taskCalendarProperties.setEndDate(endDate);

		return taskCalendarProperties;
	}

	/**
	 * Sets Task Calendar Property
	 * 
	 * @param taskCalendarProperties
	 */
	void setTaskCalendarProperties(TaskCalendarProperties taskCalendarProperties) {
		int weekInterval = 1;

		// Null properties reset the pattern to a one-week recurrence.
		if (taskCalendarProperties != null) {
			weekInterval = taskCalendarProperties.getWeekInterval()
					.intValue();
		}

		this.pnlRecurrencePattern.setWeekRecurrence(weekInterval);
	}

	public String checkInput() {
		return "";
	}

	@Override
	public void periodChanged(Period newPeriod) {
		// The range pane is used only by cron periods, so it is disabled for SIMPLE and PERIODIC.
		boolean enableRangeOfRecurrence = !Period.SIMPLE.equals(newPeriod) 
										&& !Period.PERIODIC.equals(newPeriod);
		pnlRecurrencesRange.setAllEnabled(enableRangeOfRecurrence);
	}

	@Override
	public ErrorList getErrors() {
		
		ErrorList errorList = new ErrorList();
		
		RecurrencePatternPane patternPane = pnlRecurrencePattern;
		if(patternPane.getErrors() != null)
			errorList.addAll(patternPane.getErrors());
		
		// Range errors are skipped only for SIMPLE. PERIODIC still reports them even though its
		// range pane is disabled.
		if(!pnlRecurrencePattern.getCurrentPeriod().equals(Period.SIMPLE)){
			RecurrencesRangePane rangePane = pnlRecurrencesRange;
			if(rangePane.getErrors() != null)
				errorList.addAll(rangePane.getErrors());		
		}
		
		// Each error is tagged with this pane so that TaskPane can switch to the tab that produced
		// it.
		for (Iterator iter = errorList.iterator(); iter.hasNext();) {
			BError error = (BError) iter.next();
			error.putClientProperty(TaskPane.ERROR_SRC_TAB_PANE, this);
		}

		return errorList;
	}
}
