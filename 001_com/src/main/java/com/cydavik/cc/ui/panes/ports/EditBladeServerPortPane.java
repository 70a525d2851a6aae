/*
 * KVM port edit pane that shows the blade-server elements once the inherited components are built
 * and uses its own title; one constructor passes on whether OK acts as add-new-port.
 */
package com.cydavik.cc.ui.panes.ports;

import com.cydavik.cc.ui.CCContext;

public class EditBladeServerPortPane extends EditKVMPortPane {

    private static final long serialVersionUID = 1L;

    public EditBladeServerPortPane(CCContext ctx) {
        super(ctx);
    }

	public EditBladeServerPortPane(CCContext ctx, boolean isOkBtnAsAddNewPort) {				
		super(ctx, isOkBtnAsAddNewPort);
	}
	
    public void initComponents() {
        super.initComponents();
        bladeServerPortElements.setVisible(true);
    }

    public String getTitle() {
        return resource.getString("main_edit_kvm_blade_port");
    }
}
