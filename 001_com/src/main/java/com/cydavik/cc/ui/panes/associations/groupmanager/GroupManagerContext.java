/*
 * Shared registry that ties the group manager window's parts together: the dialog, menu, main
 * pane, tree pane and status bar are stored here and reached through it. The main pane registers
 * itself when constructed, so showPane, showStatusPane and print need that to have happened.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterStatusBar;

public class GroupManagerContext {

    protected GroupManagerMainPane mainPane;
    protected GroupManagerTreePane treePane;

    protected GroupManagerDialog optionComponent;

    protected GroupManagerStatusPane statusPane;

    protected GroupManagerMenu menu;

    protected CommandCenterStatusBar statusBar;
    
    protected CCContext ctx;

    public GroupManagerContext(CCContext ctx) {
        this.ctx = ctx;
    }

    public GroupManagerMainPane getMainPane() {
        return mainPane;
    }

    public void setMainPane(GroupManagerMainPane mainPane) {
        this.mainPane = mainPane;
    }

    public void showPane(GroupManagerBasePane panel) {
        mainPane.showPanel(panel);
    }

    public GroupManagerDialog getOptionComponent() {
        return optionComponent;
    }

    public void setOptionComponent(GroupManagerDialog optionComponent) {
        this.optionComponent = optionComponent;
    }

    public GroupManagerTreePane getTreePane() {
        return treePane;
    }

    public void setTreePane(GroupManagerTreePane treePane) {
        this.treePane = treePane;
    }

    public void showStatusPane(String title, String message) {
        // A fresh status pane is built on each call rather than reused; it replaces whatever pane
        // is displayed, and the main pane's header takes its title.
        this.statusPane = new GroupManagerStatusPane(ctx, this);
        statusPane.setStatus(title, message);
        showPane(statusPane);
    }

    public GroupManagerMenu getMenu() {
        return menu;
    }

    public void setMenu(GroupManagerMenu menu) {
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
