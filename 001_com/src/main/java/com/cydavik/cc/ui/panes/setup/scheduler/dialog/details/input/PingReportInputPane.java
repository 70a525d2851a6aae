/*
 * Input pane for a scheduled availability report covering either nodes or devices, chosen by two
 * radio buttons in the base pane's main area. getCommand builds a
 * GenerateAvailabilityReportCommand whose flag is true when nodes is selected. setCommand also
 * accepts the older GeneratePingDeviceReportCommand and shows it as a devices report. The radio
 * buttons are the only input, and getErrors returns an empty list.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAvailabilityReportCommand;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GeneratePingDeviceReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.errors.MissingScheduledResourceError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PingReportInputPane extends BaseReportInputPane implements Validatable {
		
	/**
	 * Nodes is preselected in initComponents, and the ButtonGroup keeps exactly one of the two
	 * buttons selected.
	 */
	private JRadioButton rbtNodes;
	private JRadioButton rbtDevices;
	
	public PingReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
		
		putClientProperty("help_page", "taskManagerPingReport.html");
	}
	
	protected void initComponents() {
		// Must run first so that getMainPane returns the container the base class set up.
		super.initComponents();
		
		JPanel pnlMain = getMainPane();
		
		pnlMain.setLayout(new GridBagLayout());
		
		rbtNodes = new JRadioButton(resource.getString("tlt_nodes"));
		rbtNodes.putClientProperty("help_page", "taskManagerPingReport.html#nodes");
		rbtNodes.setSelected(true);
		rbtDevices = new JRadioButton(resource.getString("tlt_devices"));
		rbtDevices.putClientProperty("help_page", "taskManagerPingReport.html#devices");
		
		ButtonGroup btnGroup = new ButtonGroup();
		btnGroup.add(rbtNodes);
		btnGroup.add(rbtDevices);

		pnlMain.add(rbtNodes,
				new GridBagConstraints(
						0, 0, 1, 1, 1, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 2, 2));
		pnlMain.add(rbtDevices, 
				new GridBagConstraints(
						1, 0, 1, 1, 1, 0, 
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, 2, 2, 2), 2, 2));
		
		// An empty filler spanning both columns with weight 1,1 takes the spare height, keeping
		// the buttons at the top.
		pnlMain.add(new JPanel(), 
				new GridBagConstraints(
						0, 1, 2, 1, 1, 1, 
						GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(2, 2, 2, 2), 2, 2));		
	}
	
	public Command getCommand() {		
		// The flag is rbtNodes' state, so a devices selection yields false.
		GenerateAvailabilityReportCommand cmd = new GenerateAvailabilityReportCommand(rbtNodes.isSelected());
		cmd.setReport(getReportProperties());
		return cmd;
	}

	public ErrorList setCommand(Command command) {
		ErrorList errorList = new ErrorList();
		
		MissingScheduledResourceError missingScheduledResourceError = new MissingScheduledResourceError(resource);
		
		// For support old scheduled task
		if( command instanceof GeneratePingDeviceReportCommand ) {
			GeneratePingDeviceReportCommand cmd = (GeneratePingDeviceReportCommand)command;
			
			setReportProperties(cmd.getReport());
			
			rbtDevices.setSelected(true);
			rbtNodes.setSelected(false);							
		} else if( command instanceof GenerateAvailabilityReportCommand ) {
			GenerateAvailabilityReportCommand cmd = (GenerateAvailabilityReportCommand)command;
			setReportProperties(cmd.getReport());
			
			// Both buttons are set from isNodeReport, so the form shows exactly the stored choice.
			rbtNodes.setSelected(cmd.isNodeReport());
			rbtDevices.setSelected(!cmd.isNodeReport());		
		}
		
		// Any other command type matches neither branch above and leaves the form unchanged.
		if( missingScheduledResourceError.hasMissingResources() ) {
			errorList.add(missingScheduledResourceError);
		}
		
		return errorList;
	}
	
	public ErrorList getErrors(){
		// No combination of the two buttons is invalid, so there is nothing to report.
		return new ErrorList();
	}
}
