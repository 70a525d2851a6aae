/*
 * Task input pane for a scheduled purge of log records. initComponents puts a log filter pane
 * (pattern plus relative time interval) and an access-log checkbox inside a scroll pane.
 * getCommand reads both into a delete command, and setCommand writes a saved command back into
 * them. Validation is left to the filter pane. filterPane and includeAccessLog are created in
 * initComponents, so the other methods need it to have run first.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.DeleteLogRecordsByPatternAndDynamicIntervalCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Pane for purge logs task input.
 */
public class PurgeLogsInputPane extends BaseTaskInputPane implements Validatable {
	/** Log filter pane with pattern and time interval. */
	private LogFilterPane	filterPane;

	/** Flag to include records with log class "Access". */
	JCheckBox	includeAccessLog;

	/**
	 * Constructor.
	 * @param ctx  Current context.
	 */
	public PurgeLogsInputPane(CCContext ctx,TaskManagerCache taskManagerCache) {
		super(ctx,taskManagerCache);
	}

	/**
	 * Initialize UI components.
	 */
    protected void initComponents() {

    	this.setLayout(new GridBagLayout());
    	final JPanel main = new JPanel();
    	main.setLayout(new GridBagLayout());

    	// Pattern string
    	this.filterPane = new LogFilterPane(this.ctx, "", null);
    	main.add(this.filterPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

    	// Include access log field
    	this.includeAccessLog = new JCheckBox(this.resource.getString("chk_include_access_log"));
    	main.add(this.includeAccessLog, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
    			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

        // Wrapping the panel in a scroll pane keeps the fields reachable when the dialog is
        // smaller than the form.
        final JScrollPane scroll = new JScrollPane(main);
        this.add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
    			GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Builds the task command from the input fields.
     */
    public Command getCommand() {
    	// Sends the filter's interval size, not an end offset, which matches the start-minus-size
    	// relation that setCommand undoes.
    	DeleteLogRecordsByPatternAndDynamicIntervalCommand cmd =
    		new DeleteLogRecordsByPatternAndDynamicIntervalCommand(this.filterPane.getFilterRecord(), this.filterPane.getStartIntervalOffset(), this.filterPane.getIntervalSize(), this.includeAccessLog.isSelected());
        return cmd;
    }

    public ErrorList setCommand(Command command) {
		// Throws ClassCastException if given any other command type.
		DeleteLogRecordsByPatternAndDynamicIntervalCommand cmd = (DeleteLogRecordsByPatternAndDynamicIntervalCommand)command;
    	long startIntervalOffset = cmd.getStartIntervalOffset();
    	long intervalSize = cmd.getIntervalSize();
    	// The command stores a start offset and a size, while the filter pane takes start and end
    	// offsets, so the end is start minus size; e.g. start 30 and size 7 give end 23.
    	long endIntervalOffset = startIntervalOffset - intervalSize;
    		
        this.filterPane.setStartIntervalOffset(startIntervalOffset);
        this.filterPane.setEndIntervalOffset(endIntervalOffset);
        this.filterPane.setFilterRecord(cmd.getPattern());
        this.includeAccessLog.setSelected(cmd.getIncludeAccessLog());
        // Always returns null; input problems are reported through getErrors instead.
        return null;
    }

	@Override
	public ErrorList getErrors() {
		// Reports whatever the filter pane reports; the checkbox adds no checks.
		return this.filterPane.getErrors();
	}

}
