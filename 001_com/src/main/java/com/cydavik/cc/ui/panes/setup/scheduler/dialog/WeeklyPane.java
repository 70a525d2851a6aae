/*
 * Provides the weekly part of the recurrence editor: seven day check boxes, an all-days check box
 * and an every-N-weeks spinner, converted to and from a CronStringWrapper. getCronWrapper marks
 * all months and adds a Sunday-first array of day flags built by getDays. setCronWrapper reads
 * cron day numbers back into Monday-first check box states. The week interval is read and written
 * separately through getWeekRecurrence and setWeekRecurrence. getErrors rejects a schedule with no
 * day selected.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that will create and extract a CRON value for a weekly schedule
 */
class WeeklyPane extends JPanel implements CronProducer, Validatable {
	private CCContext ctx;
	private CCResourceBundle resource;
	/**
	 * Check boxes in display order, from Monday at index 0 to Sunday at index 6.
	 */
	private JCheckBox[] chkDays;
	private JSpinner tfEveryNWeeks;

	public WeeklyPane(CCContext ctx) {
		this.ctx = ctx;
		resource = ctx.getResourceBundle();
		initComponents();
	}

	private void initComponents() {
		final String[] daysResourceNames = { "chk_mon", "chk_tue", "chk_wed",
				"chk_thu", "chk_fri", "chk_sat", "chk_sun" };
		// Resource keys and check boxes share the same index, Monday first.
		this.chkDays = new JCheckBox[7];
		for (int i = 0; i < chkDays.length; i++) {
			this.chkDays[i] = new JCheckBox(this.ctx.getResourceBundle()
					.getString(daysResourceNames[i]));
			chkDays[i].putClientProperty("help_page", "taskManagerRecurrence.html#weeklyDays");
		}
		this.setLayout(new GridBagLayout());

		final JPanel pnlEveryWeek = new JPanel();
		pnlEveryWeek.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlEveryWeek.add(new JLabel(resource
				.getString("lbl_task_manager_weekly_every")));
		// The spinner starts at 1 and accepts whole numbers from 1 to 100.
		final SpinnerNumberModel weekRecurrenceSpinnerModel = new SpinnerNumberModel(
				1, 1, 100, 1);
		this.tfEveryNWeeks = new JSpinner(weekRecurrenceSpinnerModel);
		((JSpinner.DefaultEditor)tfEveryNWeeks.getEditor()).getTextField().putClientProperty("help_page", "taskManagerRecurrence.html#weeks");
		pnlEveryWeek.add(tfEveryNWeeks);
		pnlEveryWeek.add(new JLabel(resource
				.getString("lbl_task_manager_weekly_week_on")));
		// The every-N-weeks row spans four columns. Monday to Thursday fill row 1, Friday to
		// Sunday fill row 2, and the all-days box sits in row 3.
		this.add(pnlEveryWeek, new GridBagConstraints(0, 0, 4, 1, 1.0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[0], new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[1], new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[2], new GridBagConstraints(2, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[3], new GridBagConstraints(3, 1, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[4], new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[5], new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		this.add(chkDays[6], new GridBagConstraints(2, 2, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));
		final JCheckBox chkAll = new JCheckBox(resource
				.getString("chk_task_manager_all_week_days"));
		chkAll.putClientProperty("help_page", "taskManagerRecurrence.html#allWeekDays");
		// Checking all-days selects and locks every day box. Unchecking it only unlocks them and
		// leaves them selected, so the user clears days by hand.
		chkAll.addChangeListener(new ChangeListener(){
			@Override
			public void stateChanged(ChangeEvent e){
				if (chkAll.isSelected()){
					for (int i=0; i<chkDays.length; i++){
						chkDays[i].setSelected(true);
						chkDays[i].setEnabled(false);
					}
				}else{
					for (int i=0; i<chkDays.length; i++){
						chkDays[i].setEnabled(true);
					}
				}
			}
		});
		this.add(chkAll, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(2, 2, 2, 2), 2, 2));

		// An empty filler with vertical weight pushes the controls to the top of the panel.
		this.add(new JPanel(), new GridBagConstraints(2, 3, 1, 1, 0, 1,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(2, 2, 2, 2), 2, 2));
	}

	@Override
	public CronStringWrapper getCronWrapper() {
		final CronStringWrapper cronWrapper = new CronStringWrapper();
		cronWrapper.setAllMonths(true);
		// The flag array passed here is Sunday first; see getDays.
		cronWrapper.addDaysOfWeek(getDays());
		return cronWrapper;
	}

	/**
	 * The count does not depend on day order, so the Sunday-first array from getDays serves here.
	 */
	private int getNumberOfSelectedDays(){
		boolean[] selectedDays = getDays();
		int selectedDaysCounter = 0;
		for (int i = 0; i < selectedDays.length; i++) {
			final boolean selected = selectedDays[i];
			if (selected){
				selectedDaysCounter++;
			}
		}
		return selectedDaysCounter;
	}
	
	private boolean[] getDays() {
		final boolean[] days = new boolean[chkDays.length];
		// days start on Monday (index 0). Cron starts on sunday(as 1)
		for (int i = 0; i < chkDays.length; i++) {
			// Shifting each index by one moves Monday (0) to 1 and Saturday (5) to 6, and the
			// modulo wraps Sunday (6) to 0.
			days[(i + 1) % chkDays.length] = chkDays[i].isSelected();
		}
		return days;
	}

	/**
	 * Expects a Monday-first array, the order setCronWrapper produces, unlike the Sunday-first
	 * order of getDays.
	 */
	private void setDays(boolean[] days) {
		for (int i = 0; i < days.length; i++) {
			chkDays[i].setSelected(days[i]);
		}
	}

	int getWeekRecurrence() {
		// Spinner values are Integer objects because the model was created with int arguments.
		return ((Integer) this.tfEveryNWeeks.getValue()).intValue();
	}

	void setWeekRecurrence(int weekRecurrence) {
		this.tfEveryNWeeks.setValue(new Integer(weekRecurrence));
	}

	@Override
	public void setCronWrapper(CronStringWrapper cronStringWrapper) {
		final List lstDays = cronStringWrapper.getDaysOfWeek();
		final boolean[] days = new boolean[this.chkDays.length];
		for (final Iterator iter = lstDays.iterator(); iter.hasNext();) {
			// Example: cron Monday 2 becomes 0 and Saturday 7 becomes 5, while Sunday 1 becomes -1
			// and is remapped below. A value outside 1 to 7 indexes outside the array and throws.
			// Repeated days just set the same flag again.
			int day = ((Integer) iter.next()).intValue();
			day -= 2; // moving to 0 based (monday is first day now)
			// Sunday (1 in cron) becomes the last day, not the first
			if (day == -1) {
				day = 6;
			}
			days[day] = true;
		}
		// Days missing from the list end up unchecked, since the array starts all false.
		setDays(days);
	}

	@Override
	public ErrorList getErrors(){
		ErrorList errorList = new ErrorList();
		int numberOfSelectedDays = getNumberOfSelectedDays();
		// Only an empty day selection is reported; the week interval is not checked here.
		if (numberOfSelectedDays == 0){
			errorList.add(new BError(resource
					.getString("msg_task_manager_weekly_empty_day_list")));
		}
		return errorList;
	}
}
