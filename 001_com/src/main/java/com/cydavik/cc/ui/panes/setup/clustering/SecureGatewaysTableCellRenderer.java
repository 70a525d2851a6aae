/*
 * Draws cells of the secure gateways table in black. A string cell turns red when its column is
 * headed exactly "Firmware version" or "Hardware" and it differs from the primary cluster node's
 * version or hardware model, which is fetched from the helper on every call.
 */
package com.cydavik.cc.ui.panes.setup.clustering;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Renderer for secure gateways table
 *
 */
public class SecureGatewaysTableCellRenderer extends DefaultTableCellRenderer {

    private ClusterConfigurationHelper clusterConfigurationHelper;

    /**
     * Constructor
     */
    public SecureGatewaysTableCellRenderer(ClusterConfigurationHelper clusterConfigurationHelper) {
        this.clusterConfigurationHelper = clusterConfigurationHelper;
    }
    
    /**
     * All cells that are different from those that are in "primary" cluster node should be marked red
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Forced to black on each call because the renderer hands back the same component for many
        // cells, so red set for one cell would otherwise carry over to the next.
        component.setForeground(Color.BLACK);
        if (value instanceof String) {
            if(clusterConfigurationHelper != null && clusterConfigurationHelper.getClusterInfoPrimaryNode() != null){
                try {
                    TableColumn tableColumn = table.getColumnModel().getColumn(column);
                    if ("Firmware version".equals(tableColumn.getHeaderValue())){
                        String strBackupFirmwareVersion = (String)value;
                        // Example: with primary version 2.1, a cell reading 2.0 turns red; a cell
                        // reading 2.1, or any cell when the primary has no version, stays black.
                        if (clusterConfigurationHelper.getClusterInfoPrimaryNode().getVersion()!=null && !strBackupFirmwareVersion.equals(clusterConfigurationHelper.getClusterInfoPrimaryNode().getVersion())) {
                            component.setForeground(Color.RED);
                        }
                    }
                    if ("Hardware".equals(tableColumn.getHeaderValue())){
                        String strBackupHardwareModel = (String)value;
                        if (clusterConfigurationHelper.getClusterInfoPrimaryNode().getCcHardwareModel()!=null && !strBackupHardwareModel.equals(clusterConfigurationHelper.getClusterInfoPrimaryNode().getCcHardwareModel())) {
                            component.setForeground(Color.RED);
                        }
                    }
                } catch(Exception e){}
            }
        }
        return component;
    }
}
