/*
 * Shared holder that links one configure window's dialog, main pane, menu and status bar, so each
 * part can reach the others through it. The dialog registers itself and the menu. print delegates
 * to the main pane, so mainPane must be set before print is called.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.ui.main.CommandCenterStatusBar;

public class ConfigurePowerIQContext implements CommonClientContext {
	protected ConfigurePowerIQMainPane mainPane;
	protected ConfigurePowerIQDialog optionComponent;
	protected ConfigurePowerIQMenu menu;
	protected CommandCenterStatusBar statusBar;
	
	public ConfigurePowerIQMainPane getMainPane() {
		return mainPane;
	}
	public void setMainPane(ConfigurePowerIQMainPane mainPane) {
		this.mainPane = mainPane;
	}
	public ConfigurePowerIQDialog getOptionComponent() {
		return optionComponent;
	}
	public void setOptionComponent(ConfigurePowerIQDialog optionComponent) {
		this.optionComponent = optionComponent;
	}
	public ConfigurePowerIQMenu getMenu() {
		return menu;
	}
	public void setMenu(ConfigurePowerIQMenu menu) {
		this.menu = menu;
	}
	public CommandCenterStatusBar getStatusBar() {
		return statusBar;
	}
	public void setStatusBar(CommandCenterStatusBar statusBar) {
		this.statusBar = statusBar;
	}
	
    public void print() {
        mainPane.print();
    }
}
