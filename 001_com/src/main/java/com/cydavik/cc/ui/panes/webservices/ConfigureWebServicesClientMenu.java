/*
 * Menu bar for web services client windows. It has a Configuration menu with Print and Close
 * items, both handled by this listener, and a Help menu whose items wrap the main menu's help and
 * about entries. F1 is bound to the main menu's help action in both the focused-ancestor and the
 * focused-window input maps. Close destroys the window of the context's option component by class,
 * and Print goes to the context, which forwards it to the main pane.
 */
package com.cydavik.cc.ui.panes.webservices;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ConfigureWebServicesClientMenu extends JMenuBar implements ActionListener {

    private static final long serialVersionUID = 0L;

    /**
     * Compared in actionPerformed. CMD_CLOSE has the same value as the string
     * AddWebServicesClientMainPane uses for its own Close button.
     */
    protected static final String CMD_CLOSE = "CMD_CLOSE";
    protected static final String CMD_PRINT = "CMD_PRINT";

    protected CCContext                ctx;
    protected ConfigureWebServicesClientContext wsContext;
    protected CommandCenterMenu    mainMenu;

    protected JMenuItem            miPrint;
    protected JMenuItem            miClose;

    protected JMenuItem            miHelpOnSG;
    protected JMenuItem            miHelpOnWindow;
    protected JMenuItem            miAbout;

    /** The resource bundle */
    protected CCResourceBundle resource;
    public static final String HELP_ACTION = "help";

    public ConfigureWebServicesClientMenu(CCContext ctx, ConfigureWebServicesClientContext wsContext){
    
        this.ctx = ctx;
        this.wsContext = wsContext;
        // Items are looked up from this main menu by key below instead of being built again.
        this.mainMenu = ctx.getMenu();
        this.resource = ctx.getResourceBundle();

      JMenu menuConfiguration;
        
      // main menu
      menuConfiguration = new JMenu(this.resource.getString("menu_configuration"));
        miPrint = new JMenuItem(resource.getString("mi_print"));
        miPrint.setActionCommand(CMD_PRINT);
        miPrint.addActionListener(this);
        menuConfiguration.add(miPrint);
        menuConfiguration.addSeparator();

        miClose = new JMenuItem(this.resource.getString("mi_close"));
        miClose.setActionCommand(CMD_CLOSE);
        miClose.addActionListener(this);
        menuConfiguration.add(miClose);

		this.add(menuConfiguration);

        JMenu menuHelp = new JMenu(this.resource.getString("menu_help"));
        // Each PopupMenuItem receives the context and whatever wsContext.getMainPane returns at
        // this moment.
        menuHelp.add(new PopupMenuItem(this.mainMenu.getMenuItem("mi_help"), ctx, this.wsContext.getMainPane()));
    	menuHelp.add(new PopupMenuItem(this.mainMenu.getMenuItem("mi_about"), ctx, this.wsContext.getMainPane()));
		this.add(menuHelp);
    	// KeyStroke.getKeyStroke parses "F1". Binding both maps makes F1 work when focus is inside
    	// this bar and anywhere in its window.
    	this.addInputMap("F1", ConfigureWebServicesClientMenu.HELP_ACTION);
    	this.addActionMap(ConfigureWebServicesClientMenu.HELP_ACTION);
    }

    private void addInputMap(String key, String actionString) {
    	this.addInputMap(key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	this.addInputMap(key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW);
    }
    private void addInputMap(String key, String actionString, int option) {
		InputMap im = this.getInputMap(option);
		// Falls back to a new map when the component returns none for that condition.
		if (im == null)
			im = new InputMap();

		im.put(KeyStroke.getKeyStroke(key), actionString);
		this.setInputMap(option, im);
    }

    private void addActionMap(String actionString) {
		ActionMap am = this.getActionMap();
		if (am == null)
			am = new ActionMap();

    	// Only HELP_ACTION gets an action; any other string just sets the same map back.
    	if (ConfigureWebServicesClientMenu.HELP_ACTION.equals(actionString)) {
    		// The binding uses the main Help item's own Action, so F1 runs exactly what that item
    		// runs.
    		am.put(ConfigureWebServicesClientMenu.HELP_ACTION, this.ctx.getMenu().getMenuItem("mi_help").getAction());
    	}

		this.setActionMap(am);
    }

    public void update() {
        // empty
    }
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_CLOSE)) {
            // Relies on wsContext having its option component, which the dialog constructor sets
            // before building this menu.
            this.ctx.getWindowsManager().destroyWindow(this.wsContext.getOptionComponent().getClass());
        } else if (cmd.equals(CMD_PRINT)) {
        	this.wsContext.print();
        }
    }

}
