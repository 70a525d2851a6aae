/*
 * Relabels the blade port table for a KVM switch. Only the column headers change: columns 0 and 1
 * use KVM switch port number and name keys, column 2 reuses the blade node header, and all row
 * data and editing rules come from BladeTableModel.
 */
package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.ui.CCContext;

/**
 * Represents the object model for the KVM switch ports table
 * 
 *
 */
public class KVMSwitchTableModel extends BladeTableModel {

    static final long serialVersionUID = 0l;
    
    public KVMSwitchTableModel(CCContext ctx) {
        super(ctx);
    }

    public String getColumnName(int col) {
        switch(col){
            case 0:
                return resource.getString("th_kvm_switch_port_number");
            case 1:
                return resource.getString("th_kvm_switch_port_name");
            case 2:
                return resource.getString("th_blade_node_name");
            case 3:
                return resource.getString("th_configured");
            default:
                return null;
        }
    }
    
    
}
