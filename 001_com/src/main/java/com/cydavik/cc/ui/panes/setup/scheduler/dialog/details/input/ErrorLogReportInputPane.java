/*
 * Input form for the error-log report, which places an error-log filter pane inside the base
 * class's main panel. getCommand copies the filter pattern, the start offset, the interval size, a
 * fixed result cap and the report properties into a new command. setCommand restores these values,
 * deriving the end offset from start and size. Validation is handed to the filter pane.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateErrorLogReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ErrorLogReportInputPane extends BaseReportInputPane implements
		Validatable {
	private ErrorLogFilterPane filterPane;	
	/**
	 * This cap is sent with every command, and setCommand never reads it back.
	 */
	private static final int MAX_RESULT_SIZE = 10000;
	
	public ErrorLogReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
		super(ctx, taskManagerCache);
	}
	
	@Override
	protected void initComponents() {
		// The base class must build its panels first, because getMainPane returns one of them.
		super.initComponents();

		filterPane = new ErrorLogFilterPane(ctx);
		
		JPanel pnlMain = getMainPane();
		pnlMain.setLayout(new GridBagLayout());
		pnlMain.add(filterPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));		
	}

	@Override
	public Command getCommand() {
		GenerateErrorLogReportCommand cmd = new GenerateErrorLogReportCommand();
		cmd.setPattern( filterPane.getFilterRecord() );
		cmd.setStartIntervalOffset( filterPane.getStartIntervalOffset() );
		cmd.setIntervalSize( filterPane.getIntervalSize() );
		cmd.setResultSize( MAX_RESULT_SIZE);
		cmd.setReport( getReportProperties() );
		return cmd;
	}

	@Override
	public ErrorList setCommand(Command command) {
		GenerateErrorLogReportCommand cmd = (GenerateErrorLogReportCommand)command;
		filterPane.setFilterRecord( cmd.getPattern() );
		
		// Use startIntervalOffset, endIntervalOffset.
		long startIntervalOffset = cmd.getStartIntervalOffset();
		filterPane.setStartIntervalOffset(startIntervalOffset);
		long intervalSize = cmd.getIntervalSize();
		// The end offset is the start minus the size; for example, start 7 and size 3 give end 4.
		long endIntervalOffset = startIntervalOffset - intervalSize;
		filterPane.setEndIntervalOffset(endIntervalOffset);

		setReportProperties( cmd.getReport() );
		// Returns null rather than an ErrorList, so restoring this command never reports problems.
		return null;
	}

	@Override
	public ErrorList getErrors() {
		return filterPane.getErrors();
	}

}
