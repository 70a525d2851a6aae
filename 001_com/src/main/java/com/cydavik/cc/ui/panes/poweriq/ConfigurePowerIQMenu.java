/*
 * Menu bar for the Power IQ configuration window. It has a Configuration menu with Print and
 * Close, handled by this class, and a Help menu whose items wrap entries of the application's main
 * menu. F1 is bound to the main menu's help action, both when a descendant has focus and anywhere
 * in the focused window. Print goes through the shared context to the main pane. Close destroys
 * the window registered under the dialog's runtime class.
 */
package com.cydavik.cc.ui.panes.poweriq;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.menu.CommandCenterMenu;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.menu.PopupMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Menu for the Power IQ configuration window.
 * 
 */
public class ConfigurePowerIQMenu extends JMenuBar implements ActionListener {
    private static final long serialVersionUID = 0L;

    protected static final String CMD_CLOSE = "CMD_CLOSE";
    protected static final String CMD_PRINT = "CMD_PRINT";
    protected CCContext ctx;    
    protected ConfigurePowerIQContext wsContext;
    protected CommandCenterMenu mainMenu;

    protected JMenuItem miPrint, miClose, miHelpOnSG, miHelpOnWindow, miAbout;
	protected CCResourceBundle resource;  
    
    public static final String HELP_ACTION = "help";
    
    public ConfigurePowerIQMenu(CCContext context, ConfigurePowerIQContext wsContext) {
        this.ctx = context;
        this.wsContext = wsContext;
        mainMenu = context.getMenu();
        resource = context.getResourceBundle();
        
        JMenu menuConfiguration = new JMenu(resource.getString("menu_configuration"));
	    miPrint = new JMenuItem(resource.getString("mi_print"));
        miPrint.setActionCommand(CMD_PRINT);
        miPrint.addActionListener(this);
        menuConfiguration.add(miPrint);

        menuConfiguration.addSeparator();
        
        miClose = new JMenuItem(resource.getString("mi_close"));
        miClose.setActionCommand(CMD_CLOSE);
        miClose.addActionListener(this);
        menuConfiguration.add(miClose);
        
        add(menuConfiguration);
        
        // Help menu
        JMenu menuHelp = new JMenu(resource.getString("menu_help"));
        // The help and about items reuse the main menu's items by key through PopupMenuItem,
        // passing whatever main pane the shared context holds at this moment.
        menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_help"), context, wsContext.getMainPane()));
        menuHelp.add(new PopupMenuItem(mainMenu.getMenuItem("mi_about"), context, wsContext.getMainPane()));
        add(menuHelp);
        
        addInputMap("F1", HELP_ACTION); 
        addActionMap(HELP_ACTION);
        
    }

    /**
     * Registers the keystroke under both focus conditions, so F1 works whether focus is inside the
     * bar or elsewhere in the window.
     */
    private void addInputMap(String key, String actionString) {
    	addInputMap(key, actionString, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    	addInputMap(key, actionString, WHEN_IN_FOCUSED_WINDOW);
    }
    /**
     * Parses key with KeyStroke.getKeyStroke, for example "F1", and maps it to actionString in the
     * input map for the given condition. It creates a map if none exists and sets the map back on
     * the bar.
     */
    private void addInputMap(String key, String actionString, int option ) {
    	InputMap im = getInputMap(option);
    	if (im == null) {
    	    im = new InputMap();
    	}
    	im.put(KeyStroke.getKeyStroke(key), actionString);
    	setInputMap(option, im);
        }
    
    /**
     * Only the help action string adds an entry, the main menu's mi_help action. Any other string
     * leaves the map unchanged apart from setting it back.
     */
    private void addActionMap(String actionString) {
    	ActionMap am = getActionMap();
    	if ( am == null ) {
   	         am = new ActionMap();
    	}
    	
   	   if (HELP_ACTION.equals(actionString)) {
   		    am.put(HELP_ACTION, 
   		    		ctx.getMenu().getMenuItem("mi_help").getAction());
   	   }
    	
    	this.setActionMap(am);
    }


	/**
	 * Has no body; ConfigurePowerIQDialog.updateMenu calls it.
	 */
	public void update() {
	}

	/**
	 * Close finds the dialog through the shared context, so the same handler serves the add and
	 * edit windows. Commands other than Close and Print are ignored.
	 */
	public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(CMD_CLOSE)) {
        	ctx.getWindowsManager().destroyWindow(wsContext.getOptionComponent().getClass());
        } else if (cmd.equals(CMD_PRINT)) {
            wsContext.print();
        }
	}
}
