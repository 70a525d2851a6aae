/*
 * Builds and reads back the scheduled command that generates an audit trail report. initComponents
 * puts a log filter pane for the audit logger into the main panel. getCommand copies that pane's
 * filter, start offset and interval size, plus the report properties, into a new command capped at
 * MAX_RESULT_SIZE. setCommand writes a stored command back into the same controls, and validation
 * is left to the filter pane. filterPane is assigned only in initComponents, so that must run
 * before the other methods.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAuditTrailReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Input pane for Command GenerateAuditTrailReportCommand
 */
public class AuditTrailReportInputPane extends BaseReportInputPane implements Validatable {

	
	/**
	 * Fixed result size written into every command that getCommand builds.
	 */
	private static final int	MAX_RESULT_SIZE	= 10000;

	private LogFilterPane filterPane;	

	public AuditTrailReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}

	/* (non-Javadoc)
	 * @see com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BaseReportInputPane#initComponents()
	 */
	@Override
	protected void initComponents() {
		super.initComponents();
		
		// The pane is built for the logger named by getLoggerName, "AUDIT_LOGGER".
		filterPane = new LogFilterPane(this.ctx, this.getLoggerName());
		JPanel pnlMain = getMainPane();
		pnlMain.setLayout(new GridBagLayout());
		pnlMain.add(filterPane, new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2,2,2,2), 0,0));
	}
	
	public Command getCommand() {
		GenerateAuditTrailReportCommand cmd = new GenerateAuditTrailReportCommand();
		cmd.setPattern(filterPane.getFilterRecord());
		cmd.setStartIntervalOffset(filterPane.getStartIntervalOffset());
		cmd.setIntervalSize(filterPane.getIntervalSize());
		cmd.setReport(getReportProperties());
		cmd.setResultSize(MAX_RESULT_SIZE);
		return cmd;
	}

	public ErrorList setCommand(Command command) {
		// Any command of another type throws ClassCastException here.
		GenerateAuditTrailReportCommand cmd = (GenerateAuditTrailReportCommand) command;
		
		filterPane.setFilterRecord(cmd.getPattern());
		long startIntervalOffset = cmd.getStartIntervalOffset();
		filterPane.setStartIntervalOffset(startIntervalOffset);
		long intervalSize = cmd.getIntervalSize();
		// The filter pane takes an end offset rather than a size, so it is derived from the stored
		// start and size: start 7200 and size 3600 give an end offset of 3600.
		long endIntervalOffset = startIntervalOffset - intervalSize;
		filterPane.setEndIntervalOffset(endIntervalOffset);
		
		// Unlike the backup panes, no stored resource is checked against a cache here.
		setReportProperties(cmd.getReport());
		return null;
	}

	public ErrorList getErrors() {
		return filterPane.getErrors();
	}

	public String getLoggerName() {
		return "AUDIT_LOGGER";
	}

	public String getLogLevelFilter() {
		return "INFO";
	}
}
