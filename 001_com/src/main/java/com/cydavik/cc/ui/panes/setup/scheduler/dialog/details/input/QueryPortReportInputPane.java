/*
 * Task input pane for a scheduled query port report, built on the base report pane. initComponents
 * adds a query port filter to the base's main panel. getCommand packs the filter parameters and
 * the base's report properties into one command, and setCommand restores both from a saved
 * command. getErrors checks only that at least one status is selected.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateQueryPortReportEnhancedCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.reports.QueryPortFilterPane;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.BError;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Pane for Query Port Report task input.
 */
public class QueryPortReportInputPane extends BaseReportInputPane implements Validatable {
	/** Query port filter pane. */
	private QueryPortFilterPane	filterPane;

	/**
	 * Constructor.
	 * @param ctx  Current context.
	 */
	public QueryPortReportInputPane(CCContext ctx,TaskManagerCache taskManagerCache) {
		super(ctx,taskManagerCache);
	}

	/**
	 * Initialize UI components.
	 */
    protected void initComponents() {

    	// Runs the base setup before the main pane is fetched and filled.
    	super.initComponents();
    	
    	final JPanel pnlMain = this.getMainPane();

    	this.filterPane = new QueryPortFilterPane(this.ctx, null, true);
    	pnlMain.setLayout(new GridBagLayout());
    	pnlMain.add(this.filterPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    	
    	// Clears the new filter's fields before any command is loaded into it.
    	this.filterPane.clearPane();

    }

    /**
     * Builds the task command from the input fields.
     */
    public Command getCommand() {
    	GenerateQueryPortReportEnhancedCommand cmd =
    		new GenerateQueryPortReportEnhancedCommand(this.filterPane.getFilterParameters());
    	// Report properties come from the base pane, not the filter.
    	cmd.setReport(this.getReportProperties());
        return cmd;
    }

    public ErrorList setCommand(Command command) {
    	GenerateQueryPortReportEnhancedCommand cmd =
			(GenerateQueryPortReportEnhancedCommand)command;
		this.filterPane.setFilterParameters(cmd.getParameters());
		this.setReportProperties(cmd.getReport());
		
		// Always returns null; a command of another type fails at the cast above.
		return null;
    }

	@Override
	public ErrorList getErrors() {
		final ErrorList errorList = new ErrorList();

		if (!this.filterPane.isAnyStatusSelected()) {
			final BError error = new BError(this.resource.getString("msg_task_manager_query_port_no_status_specified"));
			errorList.add(error);
		}

		// Empty list, not null, when a status is selected; otherwise it holds the one error.
		return errorList;
	}

}
