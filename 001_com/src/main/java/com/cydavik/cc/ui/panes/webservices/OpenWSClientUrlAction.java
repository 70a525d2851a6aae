package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.utils.GUIUtils;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Opens a web services client's address in a new browser window named "_blank". The address string
 * comes from a client property on the component that fired the action, and an error dialog is
 * shown if it cannot be opened.
 */
public class OpenWSClientUrlAction extends AbstractAction {

	private static final long serialVersionUID = 0L;
	public static final String CLIENT_PROPERTY_WS_CLIENT_URL = "WS_CLIENT_URL";
	private CCContext ctx;

	public OpenWSClientUrlAction(CCContext ctx) {
		this.ctx = ctx;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JComponent srcComponent = (JComponent)e.getSource();
		String clientUrl = (String)srcComponent.getClientProperty(CLIENT_PROPERTY_WS_CLIENT_URL);
	
		try {
			// MalformedURLException is a subclass of IOException, so a badly formed address string
			// also ends in the error dialog.
			ctx.openWindowWithURL(new URL(clientUrl), "_blank");
		} catch (IOException exc) {
			GUIUtils.createMessageDialog(null, ctx.getResourceBundle().getString("msg_err_unable_to_load_url"), 
										JOptionPane.ERROR_MESSAGE, 
										JOptionPane.DEFAULT_OPTION,
										ctx, ctx.getOptionComponent()).setVisible(true);			
		}		
	}

}
