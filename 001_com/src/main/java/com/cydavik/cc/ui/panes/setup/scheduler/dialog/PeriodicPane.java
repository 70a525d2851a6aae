/*
 * Builds a Swing form for a repeating task: a start date-time spinner seeded from the server
 * clock, and a nested repeat panel holding a repeat count, a repeat-forever box, and an interval
 * entered as a number plus a time measure. The outer pane keeps the start date model itself and
 * passes each repeat getter and setter straight to the nested panel, which reads the outer
 * resource bundle for its labels. Intervals go in and come out in milliseconds: on the way in they
 * are split into a spinner value and a measure, and on the way out they are recombined. A narrower
 * measure list must be set before an interval is loaded.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.awt.Dimension;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

class PeriodicPane extends JPanel {

	/** Default repeat interval. */
	private final static long DEFAULT_REPEAT_INTERVAL = 1 * 60 * 60 * 1000;

	/** Default repeat count. */
	private final static long DEFAULT_REPEAT_COUNT = 1;

	private CCContext ctx;
	private CCResourceBundle resource;

	private TaskManagerCache taskManagerCache;

	/**
	 * Only handle on the start date value; the spinner that shows it is a local variable in
	 * initComponents.
	 */
	private javax.swing.SpinnerDateModel spnModelStartDateSimple;

	private JLabel lblStartDate;

	private RepeatPanel pnlRepeat;

	/**
	 * Constructor
	 * 
	 * @param ctx
	 */
	public PeriodicPane(final CCContext ctx,
			final TaskManagerCache taskManagerCache) {

		this.ctx = ctx;
		// Must be set before initComponents, because the nested panel's labels and combo entries
		// read it through PeriodicPane.this.
		this.resource = this.ctx.getResourceBundle();
		this.taskManagerCache = taskManagerCache;
		this.initComponents();
	}

	private void initComponents() {

		this.pnlRepeat = this.new RepeatPanel();

		this.setLayout(new java.awt.GridBagLayout());

		this.lblStartDate = new JLabel(
				this.resource.getString("rbt_task_manager_simple_start_time"));
		this.spnModelStartDateSimple = new SpinnerDateModel();
		JSpinner spnStartDateSimple = new JSpinner(spnModelStartDateSimple);
		JSpinner.DateEditor spnStartEditor = new JSpinner.DateEditor(
				spnStartDateSimple,
				resource.getString("format_date_time"));
		// Non-lenient parsing makes the editor reject out-of-range typed fields, such as day 32,
		// instead of rolling them over into the next month.
		spnStartEditor.getFormat().setLenient(false);
		spnStartDateSimple.setEditor(spnStartEditor);
		// The initial start comes from the server's Calendar, not the local clock.
		spnStartDateSimple.setValue(getServerDate().getTime());
		// field of start date - jspinner
		((JSpinner.DefaultEditor) spnStartDateSimple.getEditor()).getTextField()
				.putClientProperty("help_page", "taskManager.html#startDate");

		this.add(lblStartDate, new java.awt.GridBagConstraints(0, 1, 1, 1, 0,
				1.0, java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2, 2,
						2), 2, 2));
		this.add(spnStartDateSimple, new java.awt.GridBagConstraints(1, 1, 1,
				1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(2, 2, 2, 2), 2, 2));

		// Spans both columns of the row under the start date.
		this.add(this.pnlRepeat, new java.awt.GridBagConstraints(0, 2, 2, 1,
				1.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
				java.awt.GridBagConstraints.NONE,
				new java.awt.Insets(2, 2, 2, 2), 2, 2));
	}

	/**
	 * Repeat panel
	 */
	private class RepeatPanel extends JPanel {

		private javax.swing.SpinnerNumberModel repeatCountSpinnerModel;

		private JSpinner spnRepeatCount;

		private javax.swing.SpinnerNumberModel repeatIntervalSpinnerModel;

		private JSpinner spnRepeatInterval;

		private com.cydavik.cc.ui.utils.combo.TimeMeasureComboBox cmbIntervalPeriod;

		private javax.swing.JCheckBox repeatforever;

		/**
		 * Keeps the count spinner disabled while repeat-forever is ticked. It runs only on action
		 * events from the user clicking the box; setSelected, as used by setRepeatForever, does
		 * not fire one, so code that ticks the box from outside must also call setSpnRepeatCount
		 * to match.
		 */
		class Handler implements java.awt.event.ActionListener {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				if (ae.getSource() == RepeatPanel.this.repeatforever) {
					if (RepeatPanel.this.repeatforever.isSelected()) {
						RepeatPanel.this.spnRepeatCount.setEnabled(false);
					} else {
						RepeatPanel.this.spnRepeatCount.setEnabled(true);
					}
				}
			}
		}

		/**
		 * Constructor
		 * 
		 */
		public RepeatPanel() {
			this.initComponents();
		}

		/**
		 * Init components.
		 */
		private void initComponents() {

			this.setLayout(new java.awt.GridBagLayout());

			javax.swing.JLabel lblRepeatCount = new javax.swing.JLabel(
					PeriodicPane.this.resource
							.getString("lbl_task_manager_simple_repeat_count"));
			this.add(lblRepeatCount, new java.awt.GridBagConstraints(0, 0, 1,
					1, 0.0, 0.0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2,
							2, 2), 0, 0));

			// Count runs from 1 to 100 in steps of 1 and starts at 1; the long constant is cast
			// because the model takes ints.
			this.repeatCountSpinnerModel = new javax.swing.SpinnerNumberModel(
					(int) DEFAULT_REPEAT_COUNT, (int) DEFAULT_REPEAT_COUNT, 100, 1);
			this.spnRepeatCount = new JSpinner(
					this.repeatCountSpinnerModel);
			((JSpinner.DefaultEditor) spnRepeatCount.getEditor()).getTextField()
					.putClientProperty("help_page",
							"taskManager.html.html#repeatCount");

			this.add(spnRepeatCount, new java.awt.GridBagConstraints(1, 0, 1,
					1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2,
							2, 2), 0, 0));

			this.repeatforever = new javax.swing.JCheckBox(
					PeriodicPane.this.resource
							.getString("lbl_task_manager_simple_repeat_forever"));
			this.repeatforever.addActionListener(this.new Handler());
			this.add(this.repeatforever, new java.awt.GridBagConstraints(2, 0,
					1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2,
							2, 2), 0, 0));

			javax.swing.JLabel lblRepeatInterval = new javax.swing.JLabel(
					PeriodicPane.this.resource
							.getString("lbl_task_manager_simple_repeat_interval"));
			this.add(lblRepeatInterval, new java.awt.GridBagConstraints(0, 1,
					1, 1, 0.0, 0.0, java.awt.GridBagConstraints.WEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2,
							2, 2), 0, 0));

			// The value runs from 1 to 120; its unit comes from the combo beside it.
			this.repeatIntervalSpinnerModel = new javax.swing.SpinnerNumberModel(
					1, 1, 120, 1);
			this.spnRepeatInterval = new JSpinner(
					this.repeatIntervalSpinnerModel);
			((JSpinner.DefaultEditor) spnRepeatInterval.getEditor()).getTextField()
					.putClientProperty("help_page",
							"taskManager.html.html#repeatInterval");

			this.add(spnRepeatInterval, new java.awt.GridBagConstraints(1, 1,
					1, 1, 0.0, 0.0, java.awt.GridBagConstraints.NORTHWEST,
					java.awt.GridBagConstraints.NONE, new java.awt.Insets(2, 2,
							2, 2), 0, 0));

			this.cmbIntervalPeriod = new com.cydavik.cc.ui.utils.combo.TimeMeasureComboBox();
			this.cmbIntervalPeriod.putClientProperty("help_page",
					"taskManager.html.html#intervalPeriod");
			// Fills the combo with all four measures before its preferred size is read and before
			// setRepeatInterval selects one of them.
			this.setMinimumTimeMeasure(TimeMeasure.SECOND);
			// Gives the combo the same height as the interval spinner so the row lines up; its
			// extra width comes from the 50 px internal padding in the constraints below.
			this.cmbIntervalPeriod.setPreferredSize(new Dimension(
					(int) this.cmbIntervalPeriod.getPreferredSize().getWidth(),
					(int) this.spnRepeatInterval.getPreferredSize()
							.getHeight()));
			this.add(this.cmbIntervalPeriod,
					new java.awt.GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							java.awt.GridBagConstraints.NORTHWEST,
							java.awt.GridBagConstraints.NONE,
							new java.awt.Insets(2, 2, 2, 2), 50, 0));

			// Runs last because it selects a measure in the combo, which needs the entries added
			// above.
			this.setRepeatInterval(DEFAULT_REPEAT_INTERVAL);
		}

		/**
		 * Rebuilds the combo and tries to keep the earlier choice. A HOUR minimum leaves only HOUR
		 * and DAY, and a previous SECOND or MINUTE falls back to HOUR; any other minimum restores
		 * all four. The fallback changes the unit but not the spinner value, e.g. 30 MINUTE
		 * becomes 30 HOUR, which is why this must run before setRepeatInterval.
		 */
		private void setMinimumTimeMeasure(final TimeMeasure minimum) {
			// TODO: make it smarter
			TimeMeasure selected = cmbIntervalPeriod.getSelectedMeasure();
			this.cmbIntervalPeriod.removeAllMeasures();
			if (minimum.equals(TimeMeasure.HOUR)) {
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.HOUR,
						resource.getString("cmb_task_manager_time_measure_hours"));
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.DAY,
						resource.getString("cmb_task_manager_time_measure_days"));
				if(selected != null && !selected.equals(TimeMeasure.HOUR) && !selected.equals(TimeMeasure.DAY))
					selected = TimeMeasure.HOUR;
			}
			else {
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.SECOND,
						resource.getString("cmb_task_manager_time_measure_seconds"));
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.MINUTE,
						resource.getString("cmb_task_manager_time_measure_minutes"));
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.HOUR,
						resource.getString("cmb_task_manager_time_measure_hours"));
				this.cmbIntervalPeriod.addMeasure(TimeMeasure.DAY,
						resource.getString("cmb_task_manager_time_measure_days"));
			}
			//try to select the time measure selected previously
			this.cmbIntervalPeriod.setSelectedTimeMeasure(selected);
		}

		/**
		 * Sets the time measure for repeat interval.<br>
		 * This method is not fully implemented yet
		 * 
		 * @param timeMeasure
		 */
		private void setRepeatIntervalTimeMeasure(final int timeMeasure) {
			// TODO: finish implementation
		}

		/**
		 * Returns repeat option.
		 * 
		 * @return Number of retries.
		 */
		public int getRepeatCount() {

			// Reads the model, not the spinner, so a value is returned even while repeat-forever
			// has the spinner disabled.
			return this.repeatCountSpinnerModel.getNumber().intValue();
		}

		public boolean getRepeatForever() {
			return this.repeatforever.isSelected();
		}

		void setRepeatCount(Integer repeatCount) {
			this.spnRepeatCount.setValue(repeatCount);
		}

		void setSpnRepeatCount(boolean yesOrNo) {
			this.spnRepeatCount.setEnabled(yesOrNo);
		}

		/**
		 * Field and spinner get the same model, so getRepeatCount keeps reading the value the
		 * spinner shows.
		 */
		void setSpnRepeatCountModel(javax.swing.SpinnerNumberModel model) {
			repeatCountSpinnerModel = model;
			spnRepeatCount.setModel(repeatCountSpinnerModel);
		}

		void setRepeatForever(boolean yesOrNo) {
			this.repeatforever.setSelected(yesOrNo);
		}

		/**
		 * Returns time measure.
		 * 
		 * @return Time measure.
		 */
		private TimeMeasure getTimeMeasure() {
			return this.cmbIntervalPeriod.getSelectedMeasure();
		}

		/**
		 * Sets time measure.
		 * 
		 * @param timeMeasure
		 *            Time measure.
		 */
		private void setTimeMeasure(final TimeMeasure timeMeasure) {
			this.cmbIntervalPeriod.setSelectedTimeMeasure(timeMeasure);
		}

		/**
		 * Returns interval time value.
		 * 
		 * @return Interval time value.
		 */
		private long getRepeatValue() {
			return this.repeatIntervalSpinnerModel.getNumber().longValue();
		}

		/**
		 * Sets repeat interval value.
		 * 
		 * @param repeatValue
		 *            Reapeat value.
		 */
		private void setReapeatValue(final long repeatValue) {

			// Stored as a Long although the model was built with Integer values; reads go through
			// getNumber, so either type converts.
			this.spnRepeatInterval.setValue(new Long(repeatValue));
		}

		/**
		 * Returns repeat interval in milliseconds.
		 * 
		 * @return
		 */
		public long getRepeatInterval() {

			// Nothing is cached here: the result is recomputed from the current combo selection
			// and spinner value on each call.
			TimeMeasure currentTimeMeasure = this.getTimeMeasure();
			long repeatValue = this.getRepeatValue();

			// The spinner value is converted to milliseconds by the selected measure.
			return currentTimeMeasure.toMillisecconds(repeatValue);
		}

		/**
		 * Reads retries and converts it to correct time measure with corect
		 * repeat interval value.
		 * 
		 * @param repeatInterval
		 *            Repeat interval.
		 */
		private void setRepeatInterval(final Long repeatInterval) {

			// Unboxed at once, so a null interval throws NullPointerException.
			long repeatIntervalAsMIlliseconds = repeatInterval.longValue();

			// get maximal time measure for such number
			TimeMeasure suitableTimeMeasure = TimeMeasure.MILLISECOND
					.getMaxConvertableToMeasure(repeatIntervalAsMIlliseconds);

			// get suitable repeat value
			long scaledRepeatInterval = TimeMeasure.MILLISECOND
					.aproxConvertValueTo(repeatIntervalAsMIlliseconds,
							suitableTimeMeasure);

			// Value and measure both come from the same millisecond figure and are applied
			// together; setting only one would pair the value with a stale unit.
			this.setReapeatValue(scaledRepeatInterval);
			this.setTimeMeasure(suitableTimeMeasure);

		}

	}

	/**
	 * Returns the date of the start
	 * 
	 * @return start date
	 */
	public Date getStartDate() {
		// Returns the Date currently held by the spinner model, whether typed or chosen with the
		// arrows.
		return this.spnModelStartDateSimple.getDate();
	}


	void setStartDate(Date date) {
		// SpinnerDateModel.setValue rejects a null or non-Date value with
		// IllegalArgumentException, so callers must pass a real Date.
		this.spnModelStartDateSimple.setValue(date);
	}

	private Calendar getServerDate() {
		// Used only to seed the start spinner when the pane is built.
		return this.taskManagerCache.getServerTime();
	}

	/**
	 * Returns repeat count.
	 * 
	 * @return Repeat count.
	 */
	public int getRepeatCount() {
		return this.pnlRepeat.getRepeatCount();
	}

	void setRepeatCount(Integer repeatCount) {
		this.pnlRepeat.setRepeatCount(repeatCount);
	}

	void setSpnRepeatCount(boolean yesOrNo) {
		this.pnlRepeat.setSpnRepeatCount(yesOrNo);
	}

	void setSpnRepeatCountModel(javax.swing.SpinnerNumberModel model) {
		this.pnlRepeat.setSpnRepeatCountModel(model);
	}

	/**
	 * Returns repeat forever.
	 * 
	 * @return Repeat forever.
	 */
	public boolean getRepeatForever() {
		return this.pnlRepeat.getRepeatForever();
	}

	/**
	 * Sets repeat forever.
	 * 
	 * @param yesOrNo
	 *            Repeat forever.
	 */
	public void setRepeatForever(boolean yesOrNo) {
		this.pnlRepeat.setRepeatForever(yesOrNo);
	}

	/**
	 * Returns repeat interval. The value is desplayed in milliseconds
	 * 
	 * @return Repeat interval.
	 */
	public long getRepeatInterval() {
		return this.pnlRepeat.getRepeatInterval();
	}

	void setRepeatInterval(Long repeatInterval) {
		this.pnlRepeat.setRepeatInterval(repeatInterval);
	}

	/**
	 * Defines the shortest allocatable time measure for repeat interval<br>
	 * NOTE: This can be called before setRepeatIntreval, but not after
	 * 
	 * @param minimum
	 *            - the shortest allocatable time measure
	 */
	public void setMinimumTimeMeasure(final TimeMeasure minimum) {
		// Rebuilds the combo in place while keeping the current spinner value.
		this.pnlRepeat.setMinimumTimeMeasure(minimum);
	}
}
