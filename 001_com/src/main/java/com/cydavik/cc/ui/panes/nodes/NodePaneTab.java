package com.cydavik.cc.ui.panes.nodes;

import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.actions.CCProgressAction;

import java.awt.event.MouseAdapter;

import javax.swing.JPanel;

/**
 * Base class for tabs on {@link NodePane}.
 * 
 */
public abstract class NodePaneTab extends JPanel {
    
    /**
     * Each tab returns one of these from getTabTitle to identify itself.
     */
    public static final int INTERFACES_TAB = 1;
    public static final int ASSOCIATIONS_TAB = 2;
    public static final int LOCATION_AND_CONTACTS_TAB = 3;
    public static final int NOTES_TAB = 4;
    public static final int AUDIT_TAB = 5;
    public static final int VMWARE_VIRTUAL_APPLIANCE_TAB = 6;
    public static final int VIRTUAL_MACHINE_DATA_TAB = 7;
    public static final int VIRTUAL_HOST_DATA_TAB = 8;
    public static final int CONTROL_CENTER_DATA_TAB = 9;   
    public static final int BLADES_TAB = 10;
    public static final int KVM_SWITCH_TAB = 11;
    public static final int VIDEO_GROUP_TAB = 12;
    

    protected NodePane nodePane;
    protected CCContext ctx;
    protected CCResourceBundle resource;
    protected boolean isAddAction;
    
    
    public NodePaneTab(CCContext ctx, NodePane nodePane) {
        this.nodePane = nodePane;
        this.ctx = ctx;
        this.resource = ctx.getResourceBundle();
        // isAddAction is true only when the pane's action is "ACTION_ADD"; a null pane gives
        // false.
        if (nodePane != null)
            this.isAddAction = "ACTION_ADD".equals(nodePane.getPaneAction());
        else
            this.isAddAction = false;
        
        // The empty mouse listener makes the panel receive mouse events itself instead of passing
        // them to what lies beneath.
        this.addMouseListener(new MouseAdapter() { });

        
        // Subclass initComponents and layoutComponents run before the subclass's own field
        // initializers and constructor body. They can therefore use only fields set above, and any
        // field initializers in the subclass run after them.
        initComponents();
        layoutComponents();    
    }
    
    /**
     * Invokes the pressing of the button related to this pane.
     * The action to be executed is given by the CCProgressAction execute method
     */
    public void invokeAction() {
        new CCProgressAction(ctx, "") {
            protected String getStatusMessage() {
                return resource.getString("stm_loading_data");
            }
            
            protected Object execute() {
                // Any exception from execute is turned into Boolean.FALSE as the action's result
                // instead of being thrown further.
                try {
                    NodePaneTab.this.execute();
                } catch (Exception e) {
                    return Boolean.FALSE;
                }
                return null;
            } 
        }.invokeAction();
    }
    
    /**
     * Returns the constant identifying this tab.
     * 
     * @return an int that will uniquely identify the tab
     */
    public abstract int getTabTitle();
    
    /**
     * Initializes the graphical components.
     */
    public abstract void initComponents();

    /**
     * Lays out the graphical components.
     */
    public abstract void layoutComponents();
    
    /**
     * Executes the code that is specific to this tab.
     */
    public abstract void execute();

    /**
     * Resets the tab.  Should reset the tab to the state
     * it is supposed to be in before the execute method has been invoked.
     */
    public abstract void reset();

    /**
     * Should return true if the data in other panes that may be affected
     * by the changes in the current tab should be refreshed.
     * 
     * @return
     *    True if the data in other panes that may be affected by the changes 
     *    in the current tab should be refreshed, false otherwise
     */
    public abstract boolean reloadData();

}
