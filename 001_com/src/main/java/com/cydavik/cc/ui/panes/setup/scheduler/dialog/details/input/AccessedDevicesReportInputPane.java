/*
 * Wraps AccessedDevicesFilterPane as a report input pane. getCommand copies the filter's pattern
 * record, offsets and report type, plus the base pane's report properties, into a
 * GenerateAccessedDevicesReportCommand, and setCommand pushes a saved command's values back into
 * the filter. The command stores no end offset, so it is rebuilt from the start offset and the
 * interval size. Validation is left entirely to the filter pane.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAccessedDevicesReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class AccessedDevicesReportInputPane extends BaseReportInputPane
        implements Validatable {

    private AccessedDevicesFilterPane filterPane;
    /**
     * Fixed cap given to every generated command as its result size.
     */
    private static final int MAX_RESULT_SIZE = 10000;

    public AccessedDevicesReportInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    /**
     * Places the filter pane in the main pane from BaseReportInputPane once the base setup has
     * run, anchored to the top and stretched horizontally.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        filterPane = new AccessedDevicesFilterPane(ctx);

        getMainPane().setLayout(new GridBagLayout());
        getMainPane().add(
                filterPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));
    }

    @Override
    public Command getCommand() {
        GenerateAccessedDevicesReportCommand cmd = new GenerateAccessedDevicesReportCommand();

        cmd.setPattern(this.filterPane.getFilterRecord());
        cmd.setStartIntervalOffset(this.filterPane.getStartIntervalOffset());
        cmd.setIntervalSize(this.filterPane.getIntervalSize());
        cmd.setNodeReport(this.filterPane.isNodeReport());
        cmd.setResultSize(MAX_RESULT_SIZE);
        cmd.setReport(getReportProperties());

        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {

        // The cast throws ClassCastException for any other command type.
        GenerateAccessedDevicesReportCommand cmd = (GenerateAccessedDevicesReportCommand) command;

        this.filterPane.setFilterRecord(cmd.getPattern());
        this.filterPane.setStartIntervalOffset(cmd
                .getStartIntervalOffset());
        // Inverts getIntervalSize: a start offset of 475200000 with a size of 388800000 gives an
        // end offset of 86400000.
        long endIntervalOffset = cmd.getStartIntervalOffset()
                - cmd.getIntervalSize();
        this.filterPane.setEndIntervalOffset(endIntervalOffset);
        this.filterPane.setNodeReport(cmd.isNodeReport());
        setReportProperties(cmd.getReport());

        return null;
    }

    // implementation of the Validatable interface
    @Override
    public ErrorList getErrors() {
        return filterPane.getErrors();
    }

}
