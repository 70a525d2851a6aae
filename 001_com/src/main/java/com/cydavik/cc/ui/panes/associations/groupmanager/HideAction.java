/*
 * Cancel action: clears the group manager's main pane and reports the cancel on the status bar.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class HideAction extends AbstractAction {

	protected GroupManagerBasePane pane;
	protected GroupManagerContext groupContext;	
	
	public HideAction( GroupManagerBasePane pane, String title, GroupManagerContext groupContext ) {
		super( title );
		
		this.pane = pane;
		this.groupContext = groupContext;		
	}
	
	/**
	 * The status text comes from the pane's resource bundle.
	 */
	public void actionPerformed(ActionEvent e) {
		groupContext.getMainPane().clearAll();
		groupContext.getStatusBar().setText( pane.getResource().getString("msg_cancel_pressed" ) );
	}
}
