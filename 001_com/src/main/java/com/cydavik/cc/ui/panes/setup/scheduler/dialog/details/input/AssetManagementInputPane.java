/*
 * Input pane for the asset management report. It builds a filtered list of appliance types from
 * the task manager cache, hands it to AssetManagementFilterPane, and maps the chosen type into and
 * out of a GenerateAssetManagementReportCommand. A null type in the command stands for all
 * devices, the same convention the filter pane uses.
 */
package com.cydavik.cc.ui.panes.setup.scheduler.dialog.details.input;

import com.cydavik.cc.bl.command.objects.Command;
import com.cydavik.cc.bl.command.objects.impl.report.schedulable.GenerateAssetManagementReportCommand;
import com.cydavik.cc.bl.objects.persistable.appliance.ApplianceType;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.setup.scheduler.TaskManagerCache;
import com.cydavik.cc.ui.utils.validation.ErrorList;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

public class AssetManagementInputPane extends BaseReportInputPane {

    private AssetManagementFilterPane filterPane;

    public AssetManagementInputPane(CCContext ctx,
            TaskManagerCache taskManagerCache) {
        super(ctx, taskManagerCache);
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        JPanel pnlMain = getMainPane();

        // copy devices types from the cache, skipping duplicates and unsupported types
        List lstDevicesTypes = new LinkedList(taskManagerCache.getAllDevicesTypes());
        // Working on a LinkedList copy lets the iterator remove entries without changing the
        // cache's collection. names tracks the trimmed names already kept, so the first type with
        // a given name wins: for types named "A", " A ", "Generic Device" and "B", only "A" and
        // "B" remain.
        List names = new ArrayList(lstDevicesTypes.size());
        for (Iterator it = lstDevicesTypes.iterator(); it.hasNext();) {
            final String typeName = ((ApplianceType)it.next()).getName().trim();
            if (names.contains(typeName)) {
                it.remove();
            } else {
                // Types with these three names are dropped from the filter choices entirely.
                if ("IPMI Server".equals(typeName) || "iLO/RILOE".equals(typeName)
                        || "Generic Device".equals(typeName)) {
                    it.remove();
                } else {
                    names.add(typeName);
                }
            }
        }
        
        filterPane = new AssetManagementFilterPane(ctx,
                lstDevicesTypes);

        pnlMain.setLayout(new GridBagLayout());
        pnlMain.add(
                filterPane,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                        new Insets(2, 2, 2, 2), 0, 0));

    }

    private ApplianceType getSelectedDeviceType() {
        return filterPane.getSelectedDeviceType();
    }

    private void setSelectedDeviceType(ApplianceType deviceType) {
        filterPane.setSelectedDeviceType(deviceType);
    }

    /**
     * A null from the filter pane, meaning all devices, is stored in the command unchanged.
     */
    @Override
    public Command getCommand() {
        GenerateAssetManagementReportCommand cmd = new GenerateAssetManagementReportCommand();
        cmd.setApplianceType(getSelectedDeviceType());
        cmd.setReport(getReportProperties());
        return cmd;
    }

    @Override
    public ErrorList setCommand(Command command) {
        // Any other command type makes this cast throw ClassCastException; null is returned in
        // place of an error list.
        GenerateAssetManagementReportCommand cmd = (GenerateAssetManagementReportCommand) command;
        setSelectedDeviceType(cmd.getApplianceType());
        setReportProperties(cmd.getReport());
        return null;
    }
}
