package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.RegularExpressionLimitedTextField;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This pane represents the recurrence information for monthly period.
 */
class MonthlyPane extends javax.swing.JPanel implements CronProducer, Validatable {

    /**
     * Implements both CronProducer and Validatable: the months and days set here become the month
     * and day-of-month parts of a cron wrapper, and getErrors reports combinations that would
     * never fire.
     */
    private CCContext ctx;
    
    //panels which hold the days and the months
    private JPanel pnlDay;
    private JPanel pnlMonths;
    
    //label that pairs the tf with its functionality
    private JLabel lblDay;
    
    //Months CheckBoxes
    private JCheckBox[] chkMonths;
    
    //days of the month text field
    private DaysOfMonthTextField tfDaysOfMonth;
    
    private CCResourceBundle resource;
    
    /**
     * Creates the monthly period panel.
     * 
     * @param ctx - the CCContext
     */
    public MonthlyPane(final CCContext ctx) {
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        
        initComponents();
    }
    
    private void initComponents() {
        //All months checkbox and its action handler
        final JCheckBox chkAll = new JCheckBox(resource.getString("chk_task_manager_all_months"));
        chkAll.putClientProperty("help_page", "taskManagerRecurrence.html#allMonths");
        chkAll.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {                
                // While "all months" is ticked every month is forced on and locked, so the
                // individual boxes cannot be cleared. Unticking only re-enables them and leaves
                // them all selected.
                if (chkAll.isSelected()) {
                    for (int i = 0; i < chkMonths.length; i++) {
                        chkMonths[i].setSelected(true);
                        chkMonths[i].setEnabled(false);
                    }
                } else {
                    for (int i = 0; i < chkMonths.length; i++) {
                        chkMonths[i].setEnabled(true);
                    }
                }
                
            }
            
        });
        
        //create the panel with the months
        pnlMonths = new JPanel(new GridBagLayout());
        pnlMonths.add(chkAll, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));
        
        // Order matters: index i is month i+1, which setMonths and hasValidDate rely on. The
        // twelve keys are laid out as two rows of six, below the "all" box.
        String[] monthsResourceNames = new String[] {"chk_january", "chk_february", "chk_march", "chk_april", "chk_may", "chk_june",
        "chk_july", "chk_august", "chk_september", "chk_octomber", "chk_november", "chk_december"};    
        chkMonths = new JCheckBox[monthsResourceNames.length];
        
        int row = 0;
        int col = 0;
        
        for (int i = 0; i < chkMonths.length; i++) {
            // Row 0 holds the "all" box, so months start at row 1. For example i=7 gives row 2,
            // column 1, which is August.
            row = i/6 + 1;
            col = i%6;
            chkMonths[i] = new JCheckBox(ctx.getResourceBundle().getString(monthsResourceNames[i]));
            chkMonths[i].putClientProperty("help_page", "taskManagerRecurrence.html#monthlyMonths");
            
            // The first column gets no left inset, so it lines up with the "all" box above it.
            pnlMonths.add(chkMonths[i], new GridBagConstraints(col, row, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, col==0?0:2, 2, 2), 0, 0));
        }       
        
        //create the panel with the days
        lblDay = new JLabel(resource.getString("lbl_task_manager_monthly_period_days"));
        
        tfDaysOfMonth = new DaysOfMonthTextField();
        tfDaysOfMonth.setColumns(20);
        tfDaysOfMonth.putClientProperty("help_page", "taskManagerRecurrence.html#daysOfMonth");
        
        pnlDay = new JPanel(new GridBagLayout());
        pnlDay.add(lblDay, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        pnlDay.add(tfDaysOfMonth, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        
        //add everything
        setLayout(new GridBagLayout());
        add(pnlMonths, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 2, 2), 0, 0)); 
        add(pnlDay, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // The empty panel soaks up the extra space, so the two real panels stay packed at the top.
        add(new JPanel(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));            
    }
       
    
    private boolean  hasSelectedMonts()
    {
        for(int i = 0; i < chkMonths.length; i++)
        {
            if(chkMonths[i].isSelected())
                return true;
        }
        return false;
    }
    
    @Override
    public CronStringWrapper getCronWrapper() {
       CronStringWrapper cronWrapper = new CronStringWrapper();
       cronWrapper.addMonths(this.getMonths());
       cronWrapper.addDaysOfMonth(this.getDays());
       
       return cronWrapper;
    }
    
    /**
     * This method returns days from tf.
     * @return List of all days 
     */
    private List getDays()
    {
        return tfDaysOfMonth.getDays();      
    }
    
    /**
     * This method sets days from lstDays to tf.
     */
    private void setDays(List lstDays)
    {
        tfDaysOfMonth.setDays(lstDays);     
    }
    
    /**
     * This method returns number of imputed days.
     * @return number of imputed days. 
     */
    private int getNumberOfInputedDays()
    {
        return tfDaysOfMonth.getDaysNumber();    
    }
    
    /**
     * This method returns number of selected months.
     * @return number of selected months. 
     */
    private int getNumberOfSelectedMonths()
    {
        boolean[] selectedMonths = this.getMonths();        
        int selectedMonthsCounter= 0;
        boolean selected;
        
        for(int i = 0; i < selectedMonths.length; i++)
        {
            selected = selectedMonths[i];     
            if(selected)
                ++selectedMonthsCounter;
        }
        
        return selectedMonthsCounter; 
    }
    
    /**
     * This method sets months from lstMonths to chkMonts.
     */
    private void setMonths(List lstMonths)
    {   
        Iterator iter = lstMonths.iterator();
        
        while(iter.hasNext())
        {
            int month = (Integer)iter.next();
            // Months are 1-based (1 = January). A value outside 1..12 throws
            // ArrayIndexOutOfBoundsException. Months not listed are never cleared, so earlier
            // selections remain.
            chkMonths[month - 1].setSelected(true);
        }  
    }
    
    /**
     * This method return months from chkMonts.
     * @return array of all months 
     */
    private boolean[] getMonths()
    {
        boolean[] months = new boolean[chkMonths.length];
        
        for(int i = 0; i < chkMonths.length; i++)
        {
           months[i] = chkMonths[i].isSelected();
        }
        
        return months;
    }
    
    @Override
    public void setCronWrapper(final CronStringWrapper cronStringWrapper) {
        
        // Days are set before months. Both lists must hold Integers, because the helpers cast each
        // element.
        List lstDaysOfMonth = cronStringWrapper.getDaysOfMonth();
        this.setDays(lstDaysOfMonth);
       
        List lstMonths = cronStringWrapper.getMonths();
        this.setMonths(lstMonths);
    }
    
    /**
     * From all the valid days of month and valid months
     * we need to check whether the combination is valid
     * @return <code>true</code> if there is at least one valid date
     */
    private boolean hasValidDate() {
        // A date is valid only if some selected month contains some entered day. For example, day
        // 31 with only February and April selected fails, while day 31 with March passes. No
        // selected months or no days also gives false.
        boolean[] months = this.getMonths();
        List lstDays = this.getDays();
        
        for (int i = 0; i < months.length; i++) {
            if (months[i]) {
                //found month, now validate all dates
                int month = i + 1;   //indexes are from 0
                Iterator iter = lstDays.iterator();
                while (iter.hasNext()) {
                    int day = (Integer) iter.next();
                    if (ValidationUtils.validDate(day, month)) {
                        return true;
                    }
                }
            }
        }    //outside for
        
        return false;
    }
    
    @Override
    public ErrorList getErrors() {
        ErrorList errorList = new ErrorList();
        
        if (this.getNumberOfSelectedMonths() == 0) {  //no months selected
            errorList.add(new BError(resource.getString("msg_task_manager_monthly_period_empty_months")));
        }
        if (this.getNumberOfInputedDays() == 0) {  //no days selected
            errorList.add(new BError(resource.getString("msg_task_manager_monthly_period_empty_days")));
        }
        // This can be reported together with either empty-input error, because with no months or
        // no days no date is found.
        if (!hasValidDate()) {
            errorList.add(new BError("There is no valid recurrence date!"));
        }        
        
        return errorList;
    }
    
    /**
     * Text field that only accepts a comma separated list of days of month
     * and converts between its text and a list of days.
     */
    private static class DaysOfMonthTextField extends RegularExpressionLimitedTextField {
        
        private static final String DAYS_OF_MONTH_REGULAR_EXPRESSION = getDaysOfMonthRegularExpression();
        private static final String DELIMITER = ",";
                
        /**
         * Constructs a new <code>DaysOfMonthTextField</code>.
         */
        public DaysOfMonthTextField() {
            super(DAYS_OF_MONTH_REGULAR_EXPRESSION);
        }
        
        /**
         * This method retuns regular expression for valid days of month.
         * @return RegularExpression for days of month.
         */
        private static String getDaysOfMonthRegularExpression()
        {
            String monthsDayStrPattern = 
                "([1-9]" +                   //1-9
                "|([0]|[1]|[2])[1-9]" +      //01-09,11-19,21-29
                "|[1][0]" +                  //10
                "|[2][0]" +                  //20
                "|[3][0]" +                  //30 
                "|[3][1])";                  //31

            // This matches day numbers joined by commas. The second alternative also accepts an
            // empty string and a trailing comma, such as "5,12,", so partial input can be typed.
            String durationStrPattern =
                "((" + monthsDayStrPattern + "[" + DELIMITER + "])*" + monthsDayStrPattern + ")|(" + 
                monthsDayStrPattern + "[" + DELIMITER + "])*";
            
            return durationStrPattern;
        }
        
        /**
         * This method returns days from datasource.
         * @return List of all days 
         */
        private List getDays()
        {
            List lstDays = new ArrayList();

            // Empty or blank text means no days, rather than a parse error.
            if (getText().trim().equals("")) {
                //no days enetered
                return lstDays;
            }

            // String.split drops trailing empty strings, so "5,12," yields [5, 12]. Whitespace
            // around numbers is not trimmed, so a space in the text would make new Integer throw
            // NumberFormatException. Leading zeros parse as decimal, so "07" gives 7.
            String[] strDays = getText().split(DELIMITER);

            for (int i = 0; i < strDays.length; i++) {
                lstDays.add(new Integer(strDays[i]));
            }
            return lstDays;
        }
        
        /**
         * This method sets days from from lstDays to datasource.
         */
        private void setDays(List lstDays)
        {
            String days = "";

            Iterator iter = lstDays.iterator();
            while(iter.hasNext())
            {
                String strDay = ((Integer) iter.next()).toString();
                // Every day is prefixed with the delimiter and the first one is removed below. For
                // example, [1, 15] builds ",1,15" and then "1,15".
                days += DELIMITER + strDay;
            }                        
            //drop the leading delimiter
            if (days.length() > 0) {
                days = days.substring(1);
            }

            setText(days);
        }
                
        
        /**
         * This method returns number of imputed days.
         * @return number of imputed days. 
         */
        private int getDaysNumber()
        {
            // The text is parsed again on each call. Duplicates are counted, so "5,5" counts as
            // two days.
            return getDays().size();
        }
    }
}
