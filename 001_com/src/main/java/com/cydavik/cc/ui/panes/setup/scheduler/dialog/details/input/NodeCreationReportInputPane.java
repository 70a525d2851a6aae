/*
 * Schedulable input pane for the node creation report. It embeds a NodeCreationFilterPane in the
 * base pane's main area and translates between that filter and a
 * GenerateNodeCreationReportCommand, which carries the start, the end and the potential-duplicates
 * flag alongside the shared report properties handled by the base class.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeCreationReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class NodeCreationReportInputPane extends BaseReportInputPane implements Validatable {

	private static final long serialVersionUID = 1L;

	private NodeCreationFilterPane filterPane;

	public NodeCreationReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);		

	}

	@Override
	protected void initComponents() {
		// The base components, including the main pane, must exist before the filter is added to
		// it.
		super.initComponents();
		
		filterPane = new NodeCreationFilterPane(this.ctx);
		
		getMainPane().setLayout(new GridBagLayout());
		getMainPane().add(filterPane, new GridBagConstraints(
				0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, 
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
				0, 0));
	}

	@Override
	public Command getCommand() {
		// The start and end passed here are already merged date-plus-time values whose seconds the
		// filter pane has cleared.
		GenerateNodeCreationReportCommand cmd = new GenerateNodeCreationReportCommand(filterPane.getStartDate(), filterPane.getEndDate(), filterPane.getPotentialSelected());
		cmd.setReport(getReportProperties());
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		// Restoring this command does not check for missing resources, so null is returned instead
		// of an ErrorList.
		GenerateNodeCreationReportCommand cmd = (GenerateNodeCreationReportCommand) command;

		filterPane.setStartDate(cmd.getStartDate());
		filterPane.setEndDate(cmd.getEndDate());
		filterPane.setSelectedPotentials(cmd.isOnlyPotencialDuplicates());
		
		setReportProperties(cmd.getReport());
		
		return null;
	}

	@Override
	public ErrorList getErrors() {
		// Validation is left entirely to the filter's interval check.
		return filterPane.getErrors();
	}

}
