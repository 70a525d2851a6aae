/*
 * Holds the parts of one user station window so that actions and panes can reach each other. The
 * dialog registers itself, its status bar and its menu here from its constructor. The main pane is
 * stored through setMainPane.
 */
package com.cydavik.cc.ui.panes.ust;

import com.cydavik.cc.ui.main.CommandCenterStatusBar;

public class ConfigureDominionUSTContext {

    protected DominionUSTMainPane mainPane;
    protected ConfigureDominionUSTDialog optionComponent;
    protected ConfigureDominionUSTMenu menu;
    protected CommandCenterStatusBar statusBar;

    public DominionUSTMainPane getMainPane() {
        return mainPane;
    }
    public void setMainPane(final DominionUSTMainPane mainPane) {
        this.mainPane = mainPane;
    }

    public ConfigureDominionUSTDialog getOptionComponent() {
        return optionComponent;
    }
    public void setOptionComponent(final ConfigureDominionUSTDialog optionComponent) {
        this.optionComponent = optionComponent;
    }

    public ConfigureDominionUSTMenu getMenu() {
        return menu;
    }
    public void setMenu(final ConfigureDominionUSTMenu menu) {
        this.menu = menu;
    }

    public CommandCenterStatusBar getStatusBar() {
        return statusBar;
    }
    public void setStatusBar(final CommandCenterStatusBar statusBar) {
        this.statusBar = statusBar;
    }

    /**
     * Hands printing to the current main pane, so setMainPane must have been called before this.
     */
    public void print() {
        mainPane.print();
    }
}
