/*
 * Swing panel for a yearly recurrence, where the user picks a month from a localized combo box and
 * a day from a spinner. getCronWrapper turns the pair into a CronStringWrapper with one
 * day-of-month entry and one month entry. setCronWrapper loads the first entry of each list back
 * into the controls. getErrors checks the day and month together, because the controls alone
 * accept any day for any month.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

class YearlyPane extends JPanel implements CronProducer, Validatable {

    private CCContext ctx;


    private JPanel pnlDay;
    private JSpinner spnDay;
    private JLabel lblEvery;
    private JComboBox cmbMonth;
    private SpinnerNumberModel spinnerModel;

    public YearlyPane(CCContext ctx) {
        this.ctx = ctx;
        initComponents();
    }

    private void initComponents() {
        pnlDay = new JPanel();
        // Starts at 1 with a range of 1 to 31 and a step of 1, so the spinner enforces only the
        // longest month length; the limit for each month is left to getErrors.
        spinnerModel = new SpinnerNumberModel(1, 1, 31, 1);
        spnDay = new JSpinner(spinnerModel);
        ((JSpinner.DefaultEditor)spnDay.getEditor()).getTextField().
                putClientProperty("help_page", "taskManagerRecurrence.html#yearlyDay");

        cmbMonth = new JComboBox();
        cmbMonth.putClientProperty("help_page", "taskManagerRecurrence.html#yearlyMonth");

        // The order matters because each item's index plus one is the cron month number used by
        // getMonth and setMonth.
        String[] monthsResourceNames = new String[] {
                "cmb_january", "cmb_february", "cmb_march",
                "cmb_april", "cmb_may", "cmb_june", "cmb_july",
                "cmb_august", "cmb_september", "cmb_octomber",
                "cmb_november", "cmb_december"
        };

        for (int i = 0; i < monthsResourceNames.length; ++i) {
            cmbMonth.addItem(ctx.getResourceBundle().getString(monthsResourceNames[i]));
        }
        // The width is fixed at 120 pixels and the height is kept from the combo's own preferred
        // size.
        cmbMonth.setPreferredSize(new Dimension(120, (int)cmbMonth.getPreferredSize().getHeight()));

        lblEvery = new JLabel(ctx.getResourceBundle().getString("lbl_task_manager_yearly_every"));

        pnlDay.setLayout(new FlowLayout());
        pnlDay.add(lblEvery);
        pnlDay.add(cmbMonth);
        pnlDay.add(spnDay);

        setLayout(new GridBagLayout());
        add(pnlDay,
                new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 2, 2));
    }

    @Override
    public CronStringWrapper getCronWrapper() {
        CronStringWrapper cronWrapper = new CronStringWrapper();
        cronWrapper.addDayOfMonth(getDay()); //1-31
        cronWrapper.addMonth(getMonth()); //1-12
        return cronWrapper;
    }

    private int getDay() {
        return spinnerModel.getNumber().intValue();
    }

    private void setDay(Integer day) {
        spinnerModel.setValue(day);
    }

    private int getMonth() {
        // Index 0 (the first item) gives month 1 and index 11 gives month 12; with no selection,
        // getSelectedIndex returns -1, which gives 0.
        return cmbMonth.getSelectedIndex() + 1;
    }

    private void setMonth(Integer month) {
        // Reverses getMonth, so month 3 selects index 2; the month must be 1 to 12 to map onto an
        // item.
        int indexToSelect = month - 1;
        cmbMonth.setSelectedIndex(indexToSelect);
    }

    @Override
    public void setCronWrapper(CronStringWrapper cronStringWrapper) {
        // Only the first day and the first month are read, so both lists must be non-empty and
        // hold Integer values; any extra entries are ignored.
        List lstDaysOfMonth = cronStringWrapper.getDaysOfMonth();
        List lstMonths = cronStringWrapper.getMonths();
        Integer day = (Integer) lstDaysOfMonth.get(0);
        Integer month =(Integer) lstMonths.get(0);

        setDay(day);
        setMonth(month);
    }

    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        // The spinner allows 31 for every month, so the day and month pair as a whole is passed to
        // ValidationUtils.validDate here.
        if (!ValidationUtils.validDate(getDay(), getMonth())) {
            errorList.add(new BError("Invalid recurrence date!"));
        }

        return errorList;
    }
}
