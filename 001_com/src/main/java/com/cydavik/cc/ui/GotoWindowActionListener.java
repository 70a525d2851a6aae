package com.cydavik.cc.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Sends a click from any JComponent tagged with the CP_WINDOW_CLASS client property to the windows
 * manager, which shows the window for the Class stored in that property.
 */
public class GotoWindowActionListener implements ActionListener{
	private CCWindowsManager windowsManager;
	public static final String CP_WINDOW_CLASS = "CP_WINDOW_CLASS";
	
	public GotoWindowActionListener (CCContext ctx) {
		windowsManager = ctx.getWindowsManager();
	}
	
	public void actionPerformed(ActionEvent e) {
		JComponent component = (JComponent) e.getSource();
		Object windowClass = component.getClientProperty(CP_WINDOW_CLASS);
		
		windowsManager.showWindow((Class) windowClass);		
	}
}
