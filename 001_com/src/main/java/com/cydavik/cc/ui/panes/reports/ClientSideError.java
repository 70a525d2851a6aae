package com.cydavik.cc.ui.panes.reports;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import javax.swing.JOptionPane;

/**
	Client side error the pane will display using a modal error dialog.
 */
public class ClientSideError {
	
	private String errorMessage;
	private CCContext ctx;
	private CCResourceBundle resource;
	
	/**
	 * Constructs the client side error message using a string
	 */
    public ClientSideError( CCContext ctx, String errorMessage ){
    	this.errorMessage = errorMessage;
    	this.ctx = ctx;
    	this.resource = ctx.getResourceBundle();
    }
    
    /**
     * Displays an error to the user via a modal alert dialog
     */
    public void show() {
    	 
          	// The dialog is modal, so this call blocks until the user closes it. The title is the
          	// localized "msg_error" string.
          	JOptionPane.showMessageDialog( ctx.getOptionComponent(), 
                		errorMessage, 
                		resource.getString("msg_error"),
                		JOptionPane.ERROR_MESSAGE);
    }
    
}
