/*
 * Builds the scheduler input pane for a node asset report. It places a filter pane, preloaded from
 * the task manager cache with node groups, interface types, device groups and devices, inside the
 * base pane's main area. getCommand turns the filter parameters and report properties into a
 * GenerateNodeAssetReportCommand, and setCommand loads them back. Validation is handed to the
 * filter pane. filterPane is created in initComponents, so the command and error methods rely on
 * that having run first.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateNodeAssetReportCommand;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.BaseReportInputPane;
import com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input.NodeAssetReportFilterPane;
import com.cydavik.cc.ui.utils.validation.ErrorList;
import com.cydavik.cc.ui.utils.validation.Validatable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

public class NodeAssetReportInputPane extends BaseReportInputPane implements Validatable {
    
    private static final long serialVersionUID = 1L;
    
    NodeAssetReportFilterPane filterPane;
    
    public NodeAssetReportInputPane(CCContext ctx, TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        
        filterPane = new NodeAssetReportFilterPane(this.ctx, this.taskManagerCache);
        filterPane.setNodeGroups(taskManagerCache.getAllNodeGroups());
        filterPane.setInterfaceTypes(taskManagerCache.getAllInterfaceTypes());
        filterPane.setDeviceGroups(taskManagerCache.getAllDeviceGroups());
        filterPane.setDevices(taskManagerCache.getAllDevices());
        
        this.getMainPane().setLayout(new GridBagLayout());
        // A single cell with weight 1 and horizontal fill, anchored north, so the filter stretches
        // in width but keeps its preferred height at the top.
        this.getMainPane().add(filterPane, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2 ,2 ,2), 0, 0));
    }

    @Override
    public Command getCommand() {
        GenerateNodeAssetReportCommand cmd = new GenerateNodeAssetReportCommand(filterPane.getParameters());
        
        cmd.setReport(getReportProperties());
        
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        // Any other command type fails here with a ClassCastException.
        GenerateNodeAssetReportCommand cmd = (GenerateNodeAssetReportCommand) command;
        
        filterPane.setParameters(cmd.getParameters());
        setReportProperties(cmd.getReport());
        
        // Loading reports no errors; the result is always null.
        return null;
    }
    
    @Override
    public ErrorList getErrors() {
        return filterPane.getErrors();
    }    
}
