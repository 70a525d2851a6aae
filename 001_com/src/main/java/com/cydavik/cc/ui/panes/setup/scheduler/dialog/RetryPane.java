/*
 * Builds a panel for editing a retry policy: a retry count spinner, and a retry interval given as
 * a spinner number plus a time measure picked from a combo box. Intervals come in and go out in
 * milliseconds. setRetryInterval splits milliseconds into a scaled number and a measure using
 * TimeMeasure. getRetryInterval multiplies the pair back through the selected measure.
 * getRetryProperties reads both spinners directly, so its interval is the raw spinner number,
 * without the selected measure applied.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.combo.TimeMeasureComboBox;
import com.cydavik.cc.ui.utils.objects.TimeMeasure;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Encapsulates components responsible for retry job.
 * 
 * 
 * 
 */
public class RetryPane extends JPanel {

	/**
	 * Default interval in milliseconds, applied through setRetryInterval when the panel is built.
	 */
	private static final long DEFAULT_RETRY_INTERVAL = 300000L;
	/**
	 * Default retry count, converted to a double when the count model is created.
	 */
	private static final long DEFAULT_RETRY_COUNT = 3;

	/**
	 * Holds Double values from 0 to 100 in steps of 1, so every read goes through intValue.
	 */
	private SpinnerNumberModel retryCountSpinnerModel;
	/**
	 * Holds Integer values from 1 to 120. Its step can be changed later through
	 * setRetryIntervalStep.
	 */
	private SpinnerNumberModel retryIntervalSpinnerModel;

	/**
	 * Together with the interval spinner, it gives the interval: the spinner holds the number and
	 * this combo holds its unit.
	 */
	private TimeMeasureComboBox cmbIntervalPeriod;

	private CCContext ctx;
	
	private CCResourceBundle resource;

	/**
	 * Default constructor.
	 */
	public RetryPane(CCContext ctx) {
		this.ctx = ctx;
		// The bundle must be set before initComponents runs, because every label and combo entry
		// is read from it.
		resource = ctx.getResourceBundle();
		initComponents();
	}

	/**
	 * Initialize gui components.
	 */
	private void initComponents() {
		// retry count label
		final JLabel lblRetryCount = new JLabel(resource.getString("lbl_task_manager_retry_count"));

		// retry count editor
		retryCountSpinnerModel = new SpinnerNumberModel((double) DEFAULT_RETRY_COUNT, 0.0d, 100.0d, 1.0d);
		final JSpinner spnRetryCount = new JSpinner(retryCountSpinnerModel);
		// Fixes the width at 100 pixels and keeps the spinner's own preferred height.
		spnRetryCount.setPreferredSize(new Dimension(100, (int) spnRetryCount.getPreferredSize().getHeight()));
		((JSpinner.DefaultEditor) spnRetryCount.getEditor()).getTextField().putClientProperty("help_page", "taskManager.html#retryCount");

		// retry interval
		final JLabel lblRetryInterval = new JLabel(resource.getString("lbl_task_manager_retry_interval"));

		// Integer bounds of 1 to 120. setRetryIntervalValue passes an Integer, which the model must be
		// able to compare with these bounds.
		retryIntervalSpinnerModel = new SpinnerNumberModel(1, 1, 120, 1);
		final JSpinner spnRetryInterval = new JSpinner(retryIntervalSpinnerModel);
		spnRetryInterval.setPreferredSize(new Dimension(100, (int) spnRetryInterval.getPreferredSize().getHeight()));
		((JSpinner.DefaultEditor) spnRetryInterval.getEditor()).getTextField().putClientProperty("help_page", "taskManager.html#retryInterval");

		// interval period
		cmbIntervalPeriod = new TimeMeasureComboBox();
		// Help keys are stored as client properties on the editor text fields and the combo.
		cmbIntervalPeriod.putClientProperty("help_page", "taskManager.html#intervalPeriod");
		// Only these four measures are offered, so setRetryIntervalTimeMeasure can select only one
		// of them.
		cmbIntervalPeriod.addMeasure(TimeMeasure.SECOND, resource.getString("cmb_task_manager_time_measure_seconds"));
		cmbIntervalPeriod.addMeasure(TimeMeasure.MINUTE, resource.getString("cmb_task_manager_time_measure_minutes"));
		cmbIntervalPeriod.addMeasure(TimeMeasure.HOUR, resource.getString("cmb_task_manager_time_measure_hours"));
		cmbIntervalPeriod.addMeasure(TimeMeasure.DAY, resource.getString("cmb_task_manager_time_measure_days"));
		// Matches the combo's height to the interval spinner so the items in row 1 line up.
		cmbIntervalPeriod.setPreferredSize(new Dimension((int) cmbIntervalPeriod.getPreferredSize().getWidth(), (int) spnRetryInterval
		        .getPreferredSize().getHeight()));

		// Three columns: labels in column 0, spinners in column 1, and the measure combo beside
		// the interval spinner in column 2.
		this.setLayout(new GridBagLayout());
		this.add(lblRetryCount, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2,
		        2, 2), 0, 0));
		this.add(spnRetryCount, new GridBagConstraints(1, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2,
		        2, 2), 0, 0));

		this.add(lblRetryInterval, new GridBagConstraints(0, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2,
		        2, 2), 0, 0));
		this.add(spnRetryInterval, new GridBagConstraints(1, 1, 1, 1, 0.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
		        2, 2, 2), 0, 0));

		// Weight 1.0 in x gives column 2 the spare width, keeping columns 0 and 1 packed left.
		// ipadx widens the combo by 50 pixels.
		this.add(cmbIntervalPeriod, new GridBagConstraints(2, 1, 1, 1, 1.0d, 0.0d, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
		        2, 2, 2), 50, 0));

		// An empty filler spans all three columns and takes all spare space, pushing the controls
		// to the top-left.
		this.add(new JPanel(), new GridBagConstraints(0, 2, 3, 1, 1.0d, 1.0d, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2,
		        2), 0, 0));

		// Runs after the combo is filled, so the chosen measure is present to select. For example,
		// if MINUTE is chosen for 300000 ms, the spinner shows 5.
		setRetryInterval(DEFAULT_RETRY_INTERVAL);

		return;
	}
	
	/**
	 * Return retry properties
	 * @return
	 */
	public RetryProperties getRetryProperties() {
		int retryCount = retryCountSpinnerModel.getNumber().intValue();
		// Returns the spinner number in its own unit, not milliseconds.
		int retryInterval = retryIntervalSpinnerModel.getNumber().intValue();
		return new RetryProperties(retryCount, retryInterval);
	}

	/**
	 * Return number of retries.
	 * 
	 * @return
	 */
	public Integer getRetryCount() {
		// Truncates the stored Double; for example, 3.0 gives 3.
		return retryCountSpinnerModel.getNumber().intValue();
	}

	/**
	 * Set number of retries.
	 * 
	 * @param retryCount
	 */
	public void setRetryCount(final Integer retryCount) {
		// The count model holds Double values, so the count is set as a Double to match its
		// bounds.
		retryCountSpinnerModel.setValue(retryCount.doubleValue());
		return;
	}

	/**
	 * Return retryInterval value.
	 * 
	 * @return
	 */
	private Long getRetryIntervalValue() {
		// Widens the spinner's Integer to a Long for the conversion in getRetryInterval.
		return retryIntervalSpinnerModel.getNumber().longValue();
	}

	/**
	 * Set retry value.
	 * 
	 * @param retryValue
	 */
	private void setRetryIntervalValue(final Long retryValue) {
		// Narrows to int so the value is an Integer, like the model's bounds.
		retryIntervalSpinnerModel.setValue(retryValue.intValue());
		return;
	}

	/**
	 * Get Retry interval in miliseconds
	 * @return
	 */
	public Long getRetryInterval() {
		TimeMeasure currentTimeMeasure = getRetryIntervalTimeMeasure();
		Long repeatValue = getRetryIntervalValue();
		// The spinner number and measure are read separately, so the result reflects whatever pair
		// is shown at the moment of the call.
		return new Long(currentTimeMeasure.toMillisecconds(repeatValue));
	}

	/**
	 * Set Retry interval from miliseconds value into simplest way of time measure.
	 * @param retryInterval
	 */
	public void setRetryInterval(Long retryInterval) {
		final long retryIntervalAsMIlliseconds = retryInterval;
		// TimeMeasure chooses both the measure and the scaled value from the millisecond amount.
		// The value is then set before the measure.
		final TimeMeasure suitableTimeMeasure = TimeMeasure.MILLISECOND.getMaxConvertableToMeasure(retryIntervalAsMIlliseconds);
		final long scaledRepeatInterval = TimeMeasure.MILLISECOND.aproxConvertValueTo(retryIntervalAsMIlliseconds, suitableTimeMeasure);
		setRetryIntervalValue(scaledRepeatInterval);
		setRetryIntervalTimeMeasure(suitableTimeMeasure);		
	}

	public void setRetryIntervalStep(int step) {
		// Changes only the step. The 1 to 120 bounds stay as built.
		retryIntervalSpinnerModel.setStepSize(step);
	}
	
	/**
	 * Return retry time measure.
	 * 
	 * @return
	 */
	public TimeMeasure getRetryIntervalTimeMeasure() {
		// The measure comes from the combo's selection and is used by getRetryInterval to convert
		// to milliseconds.
		return cmbIntervalPeriod.getSelectedMeasure();
	}

	/**
	 * Set time measure.
	 * 
	 * @param timeMeasure
	 */
	public void setRetryIntervalTimeMeasure(TimeMeasure timeMeasure) {
		cmbIntervalPeriod.setSelectedTimeMeasure(timeMeasure);
		return;
	}
	
	
	public void setRetryIntervalTimeMeasureComboBoxEnabled(boolean enabled) {
		// Disabling only locks the measure. The interval spinner stays editable.
		cmbIntervalPeriod.setEnabled(enabled);
	}
	
	
}
