/*
 * Holds the references that one web services client window shares: main pane, owning dialog, menu
 * and status bar. The constructor sets none of them, so each getter returns null until its setter
 * has run. print forwards to the main pane.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.main.CommandCenterStatusBar;
import com.cydavik.cc.ui.panes.poweriq.CommonClientContext;

/**
 * Configure web services client related common information.
 *
 */
public class ConfigureWebServicesClientContext implements CommonClientContext {

	protected ConfigureWebServicesClientMainPane mainPane;
	/**
	 * Set by the ConfigureWebServicesClientDialog constructor before the pane and menu are built.
	 * It is used as the owner of messages and to close the window by class.
	 */
	protected ConfigureWebServicesClientDialog   optionComponent;   // modeless dialog
	protected ConfigureWebServicesClientMenu     menu;
	protected CommandCenterStatusBar      statusBar;

	public ConfigureWebServicesClientContext() {
	}

	public ConfigureWebServicesClientMainPane getMainPane() {
		return mainPane;
	}
	public void setMainPane(ConfigureWebServicesClientMainPane mainPane) {
		this.mainPane = mainPane;
	}
	public ConfigureWebServicesClientDialog getOptionComponent() {
		return optionComponent;
	}
	public void setOptionComponent(ConfigureWebServicesClientDialog optionComponent) {
		this.optionComponent = optionComponent;
	}
	public ConfigureWebServicesClientMenu getMenu() {
		return menu;
	}
	public void setMenu(ConfigureWebServicesClientMenu menu) {
		this.menu = menu;
	}
	public CommandCenterStatusBar getStatusBar() {
		return statusBar;
	}
	public void setStatusBar(CommandCenterStatusBar statusBar) {
		this.statusBar = statusBar;
	}

	public void print() {
		// Needs setMainPane to have run first; if no main pane was set, this throws
		// NullPointerException.
		mainPane.print();
	}
}
