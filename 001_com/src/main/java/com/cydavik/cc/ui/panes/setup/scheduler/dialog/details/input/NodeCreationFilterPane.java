/*
 * Collects the settings of a node creation report: a choice between all nodes and potential
 * duplicates only, plus a start and an end moment, each built from a separate date spinner and
 * time spinner. initComponents builds the widgets and then setComponentValues fills a one-week
 * default window that ends at the server's current time. The getters merge each date/time pair
 * through combineDateWithTime, and the setters split a Date back into both spinners. A listener on
 * both radio buttons disables all four spinners while potential duplicates is chosen, and
 * getErrors checks the interval only when all nodes is chosen.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;

public class NodeCreationFilterPane extends JPanel implements Validatable {
	private static final long serialVersionUID = 1L;

	/**
	 * Date-only model of the start; only its year, month and day reach getStartDate.
	 */
	private SpinnerDateModel spnModelStartDate;
	/**
	 * Time-only model of the start; only its hour and minute are used, and seconds are dropped.
	 */
	private SpinnerDateModel spnModelStartTime;
	
	/**
	 * End counterparts of the two start models, merged the same way by getEndDate.
	 */
	private SpinnerDateModel spnModelEndDate;
	private SpinnerDateModel spnModelEndTime;
	/**
	 * Spinner views over the four models, kept as fields so the radio-button listener can enable
	 * or disable them together.
	 */
	private JSpinner spnStartTime;
	private JSpinner spnEndTime;
	private JSpinner spnStartDate;
	private JSpinner spnEndDate;
    /**
     * These two buttons are made mutually exclusive by the ButtonGroup built in initComponents.
     */
    JRadioButton btnAllNodes;
    JRadioButton btnPotentialDuplicates;

	
	private CCContext ctx;
	private CCResourceBundle resource;

	/**
	 * The resource bundle must be stored before initComponents runs, because every label text and
	 * editor pattern is looked up from it.
	 */
	public NodeCreationFilterPane(CCContext ctx) {
		super();
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
		initComponents();
	}
	
    private void initComponents() {
    	
    	this.setLayout(new GridBagLayout());
    	
    	// Define layout for date interval panel
    	JPanel pnlInterval = new JPanel();
    	pnlInterval.setLayout(new GridBagLayout());
    	pnlInterval.setBorder(new TitledBorder(resource.getString("tlt_date_time_interval")));
    	
		// Start date label
		JLabel lblStartDate = new JLabel(resource.getString("lbl_start_date"));			
		// Labels sit in row 0 and spinners in row 1, with columns 0 to 3 holding start date, start
		// time, end date and end time.
		pnlInterval.add(lblStartDate, new GridBagConstraints(
				0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));
		
		// Start time label
		JLabel lblStartTime = new JLabel(resource.getString("lbl_time"));			
		pnlInterval.add(lblStartTime, new GridBagConstraints(
				1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));
		
		// End date label
		JLabel lblEndDate = new JLabel(resource.getString("lbl_end_date"));			
		// The 60-pixel left inset opens a gap between the start pair and the end pair; the
		// end-date spinner below uses the same inset so the columns line up.
		pnlInterval.add(lblEndDate, new GridBagConstraints(
				2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,60,2,4), 0, 0));
		
		// End time label
		JLabel lblEndTime = new JLabel(resource.getString("lbl_time"));			
		pnlInterval.add(lblEndTime, new GridBagConstraints(
				3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0,4,2,4), 0, 0));
        
        spnModelStartDate = new SpinnerDateModel();
        spnStartDate = new JSpinner(spnModelStartDate);
        // The date spinners use the bundle pattern format_date and the time spinners use
        // format_policy_time_short, though all four models hold full Date values; each editor's
        // text field carries a help_page key.
        spnStartDate.setEditor(new JSpinner.DateEditor(
        		spnStartDate, ctx.getResourceBundle().getString("format_date")));
        ((JSpinner.DefaultEditor)spnStartDate.getEditor()).getTextField()
        		.putClientProperty("help_page", "nodeCreationReport.html#startDate");
        // An ipadx of 10 widens each spinner beyond its preferred width.
        pnlInterval.add(spnStartDate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 10), 10, 0));        
        
        spnModelStartTime = new SpinnerDateModel();
        spnStartTime = new JSpinner(spnModelStartTime);
        spnStartTime.setEditor(new JSpinner.DateEditor(spnStartTime 
        		,ctx.getResourceBundle().getString("format_policy_time_short")));
        ((JSpinner.DefaultEditor)spnStartTime.getEditor()).getTextField()
			.putClientProperty("help_page", "nodeCreationReport.html#startTime");
        pnlInterval.add(spnStartTime, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 8), 10, 0));
        
        spnModelEndDate = new SpinnerDateModel();
        spnEndDate = new JSpinner(spnModelEndDate);
        spnEndDate.setEditor(new JSpinner.DateEditor(spnEndDate
        		, ctx.getResourceBundle().getString("format_date")));
        ((JSpinner.DefaultEditor)spnEndDate.getEditor()).getTextField()
			.putClientProperty("help_page", "nodeCreationReport.html#endDate");
        pnlInterval.add(spnEndDate, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 60, 4, 10), 10, 0));        
        
        spnModelEndTime = new SpinnerDateModel();
        spnEndTime = new JSpinner(spnModelEndTime);
        spnEndTime.setEditor(new JSpinner.DateEditor(spnEndTime 
        		,ctx.getResourceBundle().getString("format_policy_time_short")));
        ((JSpinner.DefaultEditor)spnEndTime.getEditor()).getTextField()
			.putClientProperty("help_page", "nodeCreationReport.html#endTime");
        pnlInterval.add(spnEndTime, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 4, 4, 4), 10, 0));        
        
        //All potential nodes buttons group
        btnAllNodes = new JRadioButton(resource.getString("btn_all_nodes"));
        btnAllNodes.putClientProperty("help_page", "nodeCreationReport.html#btnAllNodes");
        // Each button gets its own listener instance, but both run the same logic, which reads the
        // button state rather than the event source.
        btnAllNodes.addActionListener(new HidingListenr());
		btnPotentialDuplicates = new JRadioButton(resource.getString("btn_potential_duplicates_only"));
		btnPotentialDuplicates.putClientProperty("help_page", "nodeCreationReport.html#btnPotentialDuplicates");
        btnPotentialDuplicates.addActionListener(new HidingListenr());
		// The group makes the two buttons exclusive, so getPotentialSelected alone decides the
		// mode.
		ButtonGroup buttonsGroup = new ButtonGroup();
		buttonsGroup.add(btnAllNodes);
		buttonsGroup.add(btnPotentialDuplicates);
        
        // The radio buttons fill row 0 of the outer panel, and the interval panel goes in row 1
        // under the first column.
        this.add(btnAllNodes, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,4,4,4), 0, 0));
        this.add(btnPotentialDuplicates, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,4,4,4), 0, 0));
        //add interval panel
        this.add(pnlInterval, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.HORIZONTAL, new Insets(2,4,4,4), 0, 0));
        // Runs last because it writes to the spinner models and clicks a button whose listener
        // touches all four spinners, so all of them must already exist.
        setComponentValues();
	}
	
    public void setComponentValues() {
        // The default window is taken from the server's clock through ctx.getAccess(), not from
        // the local machine.
        Calendar calendar = ctx.getAccess().getServerDate();
        
        // Seven days is 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the product
        // does not overflow before it is subtracted from the long time.
        spnModelStartDate.setValue(new Date(calendar.getTimeInMillis() - 1000 * 60 * 60 * 24 * 7));//week before today
        // Only the hour and minute of this value matter downstream, so the start time resolves to
        // 00:00 and the default start is midnight seven days ago.
        spnModelStartTime.setValue(new Date(0,0,0,0,0,0));
        spnModelEndDate.setValue(new Date(calendar.getTimeInMillis()));//today
        // The end-time spinner takes the full current instant; getEndDate keeps its hour and
        // minute and drops the seconds.
        spnModelEndTime.setValue(new Date(calendar.getTimeInMillis()));//now
         
       	// doClick selects the button and fires its action listener, so the spinners are
       	// re-enabled; the two setSelected calls then set the group state directly.
       	this.btnAllNodes.doClick();
    	btnPotentialDuplicates.setSelected(false);
    	btnAllNodes.setSelected(true);
    }

    public Date getStartDate() {

    	// Takes the calendar day from the date spinner and the hour and minute from the time
    	// spinner.
    	return combineDateWithTime(spnModelStartDate.getDate(), spnModelStartTime.getDate());
    }

    public void setStartDate(Date startDate) {
    	// The same Date feeds both models, and combineDateWithTime later takes the day from one
    	// and the hour and minute from the other, so reading back yields the input cut to whole
    	// minutes.
    	spnModelStartDate.setValue(startDate);
    	spnModelStartTime.setValue(startDate);
    }

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		// Mirrors setStartDate for the end pair; a value at 17:45:30 reads back as 17:45:00.
		spnModelEndDate.setValue(endDate);
		spnModelEndTime.setValue(endDate);
	}

	/**
	 * @param potentials whether only potential duplicates are selected
	 */
	public void setSelectedPotentials(boolean potentials) {
		// doClick is used, not just setSelected, so that the listener runs and the spinners'
		// enabled state matches the restored mode.
		if (potentials){
			btnPotentialDuplicates.doClick();
			btnPotentialDuplicates.setSelected(true);
		} else {
			btnAllNodes.doClick();
			btnAllNodes.setSelected(true);
		}
	}

	public Date getEndDate() {
    	return combineDateWithTime(spnModelEndDate.getDate(), spnModelEndTime.getDate());
    }

	/**
     * @return whether only potential duplicates are selected
     */
	public boolean getPotentialSelected() {
		// True when potential duplicates is chosen; after setComponentValues has run, the button
		// group keeps this the inverse of btnAllNodes.
		return btnPotentialDuplicates.isSelected();
	}

    /**
	 * Combines date with time properly for every combination
	 * 
	 * @param monthsDaysYears 
	 * 			Date value which identify months, days, years
	 * @param hoursMinutes
	 * 			Date value which identify hours and minutes
	 * @return Final date that combine monthsDaysYears and 
	 * hoursMinutes values together
	 */
	private Date combineDateWithTime(Date monthsDaysYears, 
											 Date hoursMinutes){
		
		// Both calendars use the JVM default time zone.
		Calendar hoursAndMinutes = Calendar.getInstance();
		hoursAndMinutes.setTime(hoursMinutes);
		
		int hours = hoursAndMinutes.get(Calendar.HOUR_OF_DAY);
		int minutes = hoursAndMinutes.get(Calendar.MINUTE);
		
		// Get year, month, day alone
		Calendar result = Calendar.getInstance();
		// Example: a date value of day D at 14:37:52 and a time value of 09:15:30 give day D at
		// 09:15:00.000, because the seconds and milliseconds of both inputs are discarded.
		result.setTime(monthsDaysYears);
		
		// Attach hours and minutes only
		result.set(Calendar.HOUR_OF_DAY, hours);
		result.set(Calendar.MINUTE, minutes);
		result.set(Calendar.SECOND, 0);
		result.set(Calendar.MILLISECOND, 0);
		
				
		return result.getTime();
	}
    
    /**
     * Shared by both radio buttons: while potential duplicates is selected all four spinners are
     * disabled, and otherwise all are enabled, which matches getErrors skipping the interval check
     * in that mode.
     */
    private class HidingListenr implements ActionListener{
    	public void actionPerformed(ActionEvent e) {
    		boolean enable = true;
    		if(btnPotentialDuplicates.isSelected()){
    			enable = false;
    		}
    		spnStartTime.setEnabled(enable);
    		spnEndTime.setEnabled(enable);
    		spnStartDate.setEnabled(enable);
    		spnEndDate.setEnabled(enable);
    	}		
	}

	public ErrorList getErrors() {
		ErrorList errorList = new ErrorList();

		// The interval is validated only in all-nodes mode; an equal start and end pass, because
		// only a start strictly after the end is rejected.
		if (!btnPotentialDuplicates.isSelected() && getStartDate().after(getEndDate())){
			BError error = new BError(resource.getString("msg_audit_trail_date_wrong"));
			errorList.add(error);
		}
		
		return errorList;
	}
}
