package com.cydavik.cc.ui.panes.devices;

import com.cydavik.cc.ui.CCContext;

/**
 * Represents the objectsTable of ports for KVM switch blades with an object model.
 * 
 *
 */
public class KVMSwitchTable extends BladesTable {

    static final long serialVersionUID = 0l;

    public KVMSwitchTable(CCContext ctx) {
        super(ctx);
    }
    
    /**
     * Swaps in the KVM switch model before buildComponents, which builds the table around
     * tblModel.
     */
    protected void initComponents() {
        tblModel = new KVMSwitchTableModel(ctx);        
        buildComponents();
    }

}
