/*
 * Read-only variant of the node pane. It runs the parent's execute, then disables the name and
 * description fields and hides OK and the interface add, edit and delete buttons. It also disables
 * the default-interface combo box, the association add button and the associations table. It
 * supplies its own help prefix, reports ACTION_EDIT as its action, and returns a lock message
 * while isLocked is set.
 */
package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.ui.CCContext;

/**
 * View object detail pane.
 * 
 */

public class ViewNodePane extends NodePane {

	private static final long serialVersionUID = 5806854301423905692L;

	/**
	 * Constructor.
	 * 
	 * @param ctx
	 *            application context object
	 */
	public ViewNodePane(CCContext ctx) {
		super(ctx);
	}

	@Override
	protected String getHelpURLPrefix() {
		return "viewNode.html#";
	}	

	
	@Override
	public String getPaneAction() {
		return "ACTION_EDIT";
	}


	@Override
	protected Object execute() {
		// call super to do higher order stuff.
		super.execute();
		
		// Disable edit components.
		tfName.setEnabled(false);
		tfName.setEditable(false);
		tfDescription.setEnabled(false);
		tfDescription.setEditable(false);
		
		btnOk.setVisible(false);
		
		interfacesTab.getAddInterfaceButton().setVisible(false);
		interfacesTab.getEditInterfaceButton().setVisible(false);
		interfacesTab.getDeleteInterfaceButton().setVisible(false);
		interfacesTab.getDefaultInterfaceComboBox().setEnabled(false);
		associationsTab.getAddRowButton().setEnabled(false);
		// The selection is cleared before the table is disabled, so no row stays highlighted in
		// the read-only view.
		associationsTab.getAssociationsTable().clearSelection();
		associationsTab.getAssociationsTable().setEnabled(false);
		
		return Boolean.TRUE;
	}


    @Override
    public String getInvitationMessage() {
        if (isLocked) {
            return "Node is locked for critical update operation of associated appliance";
        }
        return null;
    }		
}
