/*
 * Builds the View menu and turns its clicks into calls on the main pane: refresh, expand or
 * collapse the current manager tree, show or hide the managers, tool bar, status bar and log
 * console, and switch tool tips on or off. initMenu registers this controller as the listener of
 * every item, and actionPerformed dispatches on the action command string. The log console item
 * can also be driven from outside through the enable and disable methods, which set the item and
 * the console's visibility together.
 */
package com.cydavik.cc.ui.menu.controller;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.main.CommandCenterMainPane;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.ToolTipManager;

public class ViewController extends MenuController {
    public static final String CMD_TOOL_BAR = "CMD_TOOL_BAR";
    public static final String CMD_MANAGERS = "CMD_MANAGERS";
    public static final String CMD_LOG_CONSOLE = "CMD_LOG_CONSOLE";
    public static final String CMD_STATUS_BAR = "CMD_STATUS_BAR";
    public static final String CMD_TOOLTIPS = "CMD_TOOLTIPS";
    public static final String CMD_REFRESH = "CMD_REFRESH";
    public static final String CMD_EXPAND_TREE = "CMD_EXPAND_TREE";
    public static final String CMD_COLAPSE_TREE = "CMD_COLAPSE_TREE";

    /**
     * Fetched from the context on the first action event and reused for the visibility toggles;
     * the other branches ask the context each time.
     */
    private CommandCenterMainPane mainPane;

    /**
     * Kept as fields because actionPerformed reads their check state; the other items live only
     * inside initMenu.
     */
    private JMenuItem miToolBar, miManagers, miLogConsole, miStatusBar;

    public ViewController(CCContext ctx){
        super(ctx);
    }

    /**
     * Each item takes its label from a resource string, uses the first character of another
     * resource string as its mnemonic, and carries one of the CMD constants as its action command.
     * The four view check boxes start selected, while the log console starts selected only when
     * the context reports debug mode.
     */
    protected void initMenu(){
        Icon refreshIcon = ctx.getImageIcon("iconRefresh.gif");
        JMenuItem miRefresh = new JMenuItem(resource.getString("mi_refresh"),refreshIcon);
        miRefresh.setMnemonic(resource.getString("mnem_refresh").charAt(0));
        miRefresh.setActionCommand(CMD_REFRESH);
        miRefresh.addActionListener(this);
        menu.add(miRefresh);


        Icon expandTreeIcon = ctx.getImageIcon("iconExpandTree.gif");
        JMenuItem miExpandTree = new JMenuItem(resource.getString("mi_expand_tree"),expandTreeIcon);
        miExpandTree.setMnemonic(resource.getString("mnem_expand_tree").charAt(0));
        miExpandTree.setActionCommand(CMD_EXPAND_TREE);
        miExpandTree.addActionListener(this);
        menu.add(miExpandTree);

        Icon collapseTreeIcon = ctx.getImageIcon("iconCollapseTree.gif");
        JMenuItem miCollapseTree = new JMenuItem(resource.getString("mi_collapse_tree"),collapseTreeIcon);
        miCollapseTree.setMnemonic(resource.getString("mnem_collapse_tree").charAt(0));
        miCollapseTree.setActionCommand(CMD_COLAPSE_TREE);
        miCollapseTree.addActionListener(this);
        menu.add(miCollapseTree);

        menu.addSeparator();

        miManagers = new JCheckBoxMenuItem(resource.getString("mi_managers"));
        miManagers.setMnemonic(resource.getString("mnem_managers").charAt(0));
        miManagers.setActionCommand(CMD_MANAGERS);
        miManagers.setSelected(true);
        miManagers.addActionListener(this);
        menu.add(miManagers);

        miToolBar = new JCheckBoxMenuItem(resource.getString("mi_tool_bar"));
        miToolBar.setMnemonic(resource.getString("mnem_tool_bar").charAt(0));
        miToolBar.setActionCommand(CMD_TOOL_BAR);
        miToolBar.setSelected(true);
        miToolBar.addActionListener(this);
        menu.add(miToolBar);

        miStatusBar = new JCheckBoxMenuItem(resource.getString("mi_status_bar"));
        miStatusBar.setMnemonic(resource.getString("mnem_status_bar").charAt(0));
        miStatusBar.setActionCommand(CMD_STATUS_BAR);
        miStatusBar.setSelected(true);
        miStatusBar.addActionListener(this);
        menu.add(miStatusBar);

        JCheckBoxMenuItem miTooltips = new JCheckBoxMenuItem(resource.getString("mi_tooltips"));
        miTooltips.setMnemonic(resource.getString("mnem_tooltips").charAt(0));
        miTooltips.setActionCommand(CMD_TOOLTIPS);
        miTooltips.setSelected(true);
        miTooltips.addActionListener(this);
        menu.add(miTooltips);

        miLogConsole = new JCheckBoxMenuItem(resource.getString("mi_log_console"));
        miLogConsole.setMnemonic(resource.getString("mnem_log_console").charAt(0));
        miLogConsole.setActionCommand(CMD_LOG_CONSOLE);
        miLogConsole.setSelected(ctx.useDebug());
        miLogConsole.addActionListener(this);
        menu.add(miLogConsole);
    }

    public void update(){
    }

    /**
     * Swing toggles a check box before it fires the action event, so isSelected here already
     * reflects the user's new choice.
     */
    public void actionPerformed(ActionEvent ae) {
        if (mainPane == null) mainPane = ctx.getMainPane();

        String cmd = ae.getActionCommand();
        if (cmd.equals(CMD_TOOL_BAR))
            mainPane.setToolBarVisible(miToolBar.isSelected());
        else if (cmd.equals(CMD_MANAGERS))
            mainPane.setManagersVisible(miManagers.isSelected());
        else if (cmd.equals(CMD_LOG_CONSOLE)) {
            mainPane.setLogConsoleVisible(miLogConsole.isSelected());
            // Keeps the user's own choice apart from the current visibility, which
            // disableConsoleViewSelection can force off.
            mainPane.setLastKnownLogConsoleSelection(miLogConsole.isSelected());
        }
        else if (cmd.equals(CMD_STATUS_BAR))
            mainPane.setStatusBarVisible(miStatusBar.isSelected());
        else if (cmd.equals(CMD_TOOLTIPS)) {
            // Flips the application-wide ToolTipManager flag instead of reading the check box,
            // then refresh redraws the main pane.
            boolean isToolTipsEnabled = ToolTipManager.sharedInstance().isEnabled();
            ToolTipManager.sharedInstance().setEnabled(!isToolTipsEnabled);
            ctx.getMainPane().refresh();
        }
        else if (cmd.equals(CMD_REFRESH)){
            ctx.getMainPane().refresh();
        }
        else if (cmd.equals(CMD_EXPAND_TREE)){
            ctx.getMainPane().getCurrentManagerPane().expandTree();
        }
        else if (cmd.equals(CMD_COLAPSE_TREE)){
            ctx.getMainPane().getCurrentManagerPane().colapseTree();
        }
    }

    public void updateConsoleView(boolean isVisible){
        ctx.getMainPane().setLogConsoleVisible(isVisible);
    }

    /**
     * Re-enables the log console item if it was disabled, then sets the item and the console to
     * the given state. setSelected fires no action event, so actionPerformed does not run and the
     * last known selection stays unchanged.
     */
    public void enableConsoleViewSelection(boolean isSelected){
        if (miLogConsole.isEnabled() == false) {
            miLogConsole.setEnabled(true);
        }
        miLogConsole.setSelected(isSelected);
        updateConsoleView(isSelected);
    }

    /**
     * Greys out the log console item, unticks it and hides the console; like the enable method,
     * this does not pass through actionPerformed.
     */
    public void disableConsoleViewSelection(){
        miLogConsole.setEnabled(false);
        miLogConsole.setSelected(false);
        updateConsoleView(false);
    }
}
