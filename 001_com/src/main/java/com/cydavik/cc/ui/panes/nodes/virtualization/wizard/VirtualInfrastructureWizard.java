/*
 * Sizes and centers the dialog, renames the previous and finish buttons to back and finish labels,
 * and rebuilds the button row in a MigLayout. collectData supplies a fresh wizard context.
 */
package com.cydavik.cc.ui.panes.nodes.virtualization.wizard;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.panes.wizard.CCDialogWizard;

import net.miginfocom.swing.MigLayout;

/**
 * Abstract class to provide the basic wizard look and feel for virtual infrastructure.
 * 
 */
public abstract class VirtualInfrastructureWizard extends CCDialogWizard {

    public VirtualInfrastructureWizard(CCContext ctx) {
        super(ctx);
    }

    /**
     * centerDialog runs before super.initComponents. After the parent has built the buttons, the
     * panel is emptied and only buttons listed in lstButtons are added back, with pushx on Back
     * moving the rest to the right.
     */
    protected void initComponents() {
        centerDialog(600, 700);
        super.initComponents();
        
        btnPrevious.setText(resource.getString("btn_back"));
        btnOk.setText(resource.getString("btn_finish"));
        
        pnlAllButtons.removeAll();
        pnlAllButtons.setLayout(new MigLayout("hidemode 3, insets 0, fill, gap 0"));
        
        if (lstButtons.contains(btnPrevious)) {
            pnlAllButtons.add(btnPrevious, "pushx");
        }
        if (lstButtons.contains(btnNext)) {
            pnlAllButtons.add(btnNext, "");
        }
        if (lstButtons.contains(btnOk)) {
            pnlAllButtons.add(btnOk, "gapleft 1");
        }
        if (lstButtons.contains(btnCancel)) {
            pnlAllButtons.add(btnCancel, "gapleft 10");
        }
    }
    
	/**
	 * Each call replaces wizardCtx with a new, empty context, so values stored on an earlier
	 * context are not carried over.
	 */
	@Override
	public Object collectData() {
		wizardCtx = new VirtualInfrastructureWizardContext(ctx);
		return wizardCtx;
	}
}
