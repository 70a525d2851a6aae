package com.cydavik.cc.ui.menu.controller;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JOptionPane;

/**
 * This abstract class implements the functionality to be common to every CC menu.
 * 
 */
public abstract class MenuController implements ActionListener {
	protected CCContext ctx;
	protected CCResourceBundle resource;
	protected JMenu menu;
	
	/**
	 * Constructor where we get the context and its resource bundle
	 * 
	 * @param ctx
	 */
	public MenuController(CCContext ctx) {
		this.ctx = ctx;
		this.resource = ctx.getResourceBundle();
	}

	/**
	 * Sets the menu for the controller and allows the class to initialize the
	 * internals
	 * 
	 * @param menu
	 *            the menu to be controlled by this class
	 */
	public void setMenu(JMenu menu) {
		this.menu = menu;
		// initialize the menu and its components
		initMenu();
	}

	/**
	 * Initialize the menu and all its components
	 */
	protected abstract void initMenu();

	/**
	 * Show the last access error message on the error message dialog, or a
	 * default message if there is none
	 * 
	 * @param defMessage
	 */
	protected void showErrorMessage(String defMessage) {
		String message = ctx.getAccess().getLastErrorMessage();

		if (message == null) {
			message = resource.getString("dem_default");
		}		
		JOptionPane.showMessageDialog(ctx.getOptionComponent(), message,
				resource.getString("msg_error"), JOptionPane.ERROR_MESSAGE);
	}
	
	public abstract void update();
}
