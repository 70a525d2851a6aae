/*
 * Edits a KVM switch by reusing the blades editing pane. It installs a KVMSwitchTable as
 * tblBlades, runs the shared buildComponents, then relabels the name, the port count and the
 * fourth tab for switches.
 */
package com.cydavik.cc.ui.panes.devices.access;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.devices.KVMSwitchTable;

/**
 * Pane to edit a KVM Switch
 */
public class EditKVMSwitchPane extends EditBladesPane {

    private static final long serialVersionUID = -3028789026511034811L;

    public EditKVMSwitchPane(CCContext ctx) {
        super(ctx);

    }

    @Override
    public void initComponents() {        
        // Create the KVM Switch Ports section
        
        tblBlades = new KVMSwitchTable(ctx);
        
        super.buildComponents();
        
        lblDeviceName.setText( resource.getString("fld_kvm_switch_name") + "*" );
        lblNumberSlots.setText( resource.getString("fld_number_kvm_switch_ports") );
        // Index 3 is the fourth tab; setTitleAt throws IndexOutOfBoundsException if
        // buildComponents created fewer tabs.
        jtpDeviceTabs.setTitleAt(3, resource.getString("tab_kvm_switch_ports"));               
    }
    
    @Override
    public String getTitle() {
        return resource.getString("main_device_profile") + " " + 
            resource.getString("main_kvm_switch");
    }

}
