/*
 * Builds the add/edit form for a group: a required name field limited to GROUP_NAME_MAX_LENGHT
 * characters, a tabbed area holding a select tab and a describe tab supplied by subclasses, and a
 * row of buttons. The constructor reads the context's resource bundle and access, then builds the
 * whole layout in initComponents. Enter, Ctrl+Enter and Escape are bound on this pane to the OK
 * and Cancel buttons' Actions, and components listed in lstComponentsOverridingEnter keep plain
 * Enter for themselves. Clearing does not reset fields in place: it swaps in a fresh Add pane and
 * restores the tab that was selected.
 */
package com.cydavik.cc.ui.panes.associations.groupmanager;

import com.cydavik.cc.bl.util.ValidationUtils;
import com.cydavik.cc.ui.CCContext;
import com.cydavik.cc.ui.connection.Access;
import com.cydavik.cc.ui.panes.associations.groupmanager.devices.AddDeviceGroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.nodes.AddNodeGroupPane;
import com.cydavik.cc.ui.panes.associations.groupmanager.nodes.NodeGroupManagerMainPane;
import com.cydavik.cc.ui.resources.CCResourceBundle;
import com.cydavik.cc.ui.utils.GUIUtils;
import com.cydavik.cc.ui.utils.component.LimitedLengthTextField;
import com.cydavik.cc.ui.utils.validation.Validator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * Abstract class for Device Group Add/Edit Pane 
 */
public abstract class GroupPane extends GroupManagerBasePane {

    private static final long serialVersionUID = -7209265300829477049L;
    public static final String ACCESS = "Access ";    
    public static final String CMD_VIEW_GROUP_CONTENTS = "CMD_VIEW_GROUP_CONTENTS";

    // indexes of tabs 
	protected static final int SELECT_GROUP_TAB_INDEX   = 0; 
	protected static final int DESCRIBE_GROUP_TAB_INDEX = 1;

	protected static final int GROUP_NAME_MAX_LENGHT = 40;
	/**
	 * Chooses the button row: true shows OK, Apply and Clear; false shows OK and Cancel.
	 */
	private boolean showApplyButton;	

    protected JLabel lblName;
    protected JButton btnOk;
    protected JButton btnApply;
    protected JButton btnCancel;
    protected JButton btnClear;
    protected JButton btnViewEndpoints;

    protected LimitedLengthTextField tfName;

    protected JPanel pnlTabSelector;
    protected JPanel pnlButtons;

    protected JTabbedPane tabbedPane;

    protected CCResourceBundle resource;
    protected Access access;
    /**
     * Focus owners in this list suppress the plain Enter binding so they can handle Enter
     * themselves; Ctrl+Enter still reaches the OK button.
     */
    protected List lstComponentsOverridingEnter = new ArrayList();

    public GroupPane(CCContext ctx, GroupManagerContext groupContext, boolean showApplyButton) {
        super(ctx, groupContext);

		putClientProperty("help_page", getHelpPage());
		
        this.showApplyButton = showApplyButton;   
        resource = ctx.getResourceBundle();
		access = ctx.getAccess(); 	        
		// resource and access are assigned before this call because initComponents reads resource
		// for every label and button text.
		initComponents();
    }

    public void initComponents() {	
        this.getStateController().setButtonAware(false);
        this.setLayout( new GridBagLayout() );
        
        JPanel pnlMisc = new JPanel(new GridBagLayout());
        lblName = new JLabel(resource.getString("fld_group_name_required"));       
        pnlMisc.add( lblName, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2,2,2,0), 0, 0));
        
        tfName = new LimitedLengthTextField(GROUP_NAME_MAX_LENGHT);
        tfName.setColumns(GROUP_NAME_MAX_LENGHT);
        tfName.putClientProperty("help_page", getHelpPage()+ "#groupName" );
          
        pnlMisc.add( tfName, new GridBagConstraints(0, 1, 1, 1, 1.0,0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(2,2,2,3), 0, 0));
        
        // Left empty here; it sits at column 1 spanning both rows of pnlMisc, to the right of the
        // name label and field.
        pnlTabSelector = new JPanel( new GridBagLayout() );
        pnlTabSelector.setBorder(new TitledBorder( resource.getString("tlt_device_group_definition")));
        pnlMisc.add( pnlTabSelector, new GridBagConstraints(1, 0, 1, 2, 0.0,0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));

        add(pnlMisc, new GridBagConstraints( 0, 1, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,0,4,0)  , 0,0));
		
        tabbedPane = new JTabbedPane();
       
        
        GroupTab selectGroupTab = getSelectGroupTab();
        GroupTab describeGroupTab = getDescribeGroupTab();
                
        // Each tab is built and loaded before it is added, so its title and content are ready when
        // the tab appears.
        selectGroupTab.initComponents();
        selectGroupTab.loadData();
        
        describeGroupTab.initComponents();
        describeGroupTab.loadData();
        
        // Adding select first and describe second gives them indexes 0 and 1, matching
        // SELECT_GROUP_TAB_INDEX and DESCRIBE_GROUP_TAB_INDEX.
        tabbedPane.addTab(selectGroupTab.getTitle(), selectGroupTab);
        tabbedPane.addTab(describeGroupTab.getTitle(),describeGroupTab);
        
        add(tabbedPane, new GridBagConstraints(0, 2, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets( 4, 2, 0, 2 ),0,0)  );		
    
        // buttons ok, apply, cancel, clear
        btnOk = new JButton( resource.getString("btn_ok"));
        btnOk.putClientProperty("help_page", getHelpPage()+ "#ok" );
        
        btnOk.putClientProperty("GUI_MANAGED_STATE_COMPONENTS", "");
        btnOk.putClientProperty("OK_APPLY_BUTTON", this.getStateController() );
        // Binds both Enter and Ctrl+Enter to btnOk's Action; see addActionMap for how the two
        // bindings differ.
        this.setEnterButton( btnOk );        
        btnOk.putClientProperty("OK_BUTTON", Boolean.TRUE);
         
        btnApply = new JButton( resource.getString("btn_apply"));
        // Lists the name field and both tabs as the components whose state is reset on an Apply
        // action event.
        btnApply.putClientProperty("GUI_RESET_COMPONENTS_STATE_ON_ACTION_EVENT", 
        		new Component[] {this.tfName, selectGroupTab, describeGroupTab } );
        btnApply.putClientProperty("OK_APPLY_BUTTON", this.getStateController() );
        btnApply.putClientProperty("help_page", getHelpPage()+ "#apply" ); 
        
        btnCancel = new JButton( new HideAction( this, resource.getString("btn_cancel"), groupContext) );
        btnCancel.putClientProperty("help_page", getHelpPage()+ "#cancel" );
        
        // Escape is bound to Cancel even when showApplyButton is true and Cancel is not placed in
        // the button row.
        this.setEscapeButton( btnCancel );
        
        
        btnClear = new JButton( new ClearAction(ctx, resource.getString("btn_clear")));

        // Example: showApplyButton true gives OK, Apply, Clear; false gives OK, Cancel.
        if (showApplyButton) {
            pnlButtons = GUIUtils.constructButtonsPane( new Object[] {btnOk, btnApply, btnClear}, false );                                    
        } else {
            pnlButtons = GUIUtils.constructButtonsPane( new Object[] {btnOk, btnCancel}, false );                
        }
        add( pnlButtons, new GridBagConstraints(0, 3, 
                1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2),
                0, 0) );          
    }
    
    /**
     * Clears all fields; validates the currently selected tab before clearing
     */
    private class ClearAction extends AbstractAction implements
    Validator {

        public ClearAction(CCContext ctx, String title) {
            super(title);
        }

        /**
         * Clears by replacing the whole pane through cleanAllFields, then reports success on the
         * group context's status bar.
         */
        public void actionPerformed(ActionEvent arg0) {
            cleanAllFields();
            groupContext.getStatusBar().setText(resource.getString("msg_cleared_successfully"));            
        }

        /**
         * Returns true only in two cases: on a DescribeGroupTab with the policy box checked and
         * checkEmptyString false for the expression; or on any other tab, cast to SelectGroupTab,
         * with search fields unchanged, the box checked and a nonzero selected size.
         */
        public boolean shouldDisplayMessage() {
            Component tabCurrentTab = tabbedPane.getSelectedComponent();

            if ( tabCurrentTab instanceof DescribeGroupTab ) {
                DescribeGroupTab tabDescribeDeviceGroupTab = (DescribeGroupTab) tabCurrentTab;
                if( !tabDescribeDeviceGroupTab.chkCreateAccessPolicy.isSelected() ||
                    ValidationUtils.checkEmptyString(tabDescribeDeviceGroupTab.getExpressionText()) ) {
                    return false;
                }
            }
            else {
                SelectGroupTab tabSelectTab = (SelectGroupTab) tabCurrentTab;                
                if( tabSelectTab.isSearchFieldsChanged() || !tabSelectTab.chkCreateAccessPolicy.isSelected() ||
                    tabSelectTab.getSelectedSizeNumber()==0 ) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns null when the select tab has changed search fields or an unchecked policy box,
         * or when the describe tab's box is unchecked; otherwise it defers to
         * getValidationMessage.
         */
        public String validate() {
            Component tabCurrentTab = tabbedPane.getSelectedComponent();

            if ( tabCurrentTab instanceof SelectGroupTab ) {
                SelectGroupTab tabSelectTab = (SelectGroupTab) tabCurrentTab;
                if( tabSelectTab.isSearchFieldsChanged() || !tabSelectTab.chkCreateAccessPolicy.isSelected() ) {
                    return null;
                }
            }
            else {
                DescribeGroupTab tabDescribeTab = (DescribeGroupTab) tabCurrentTab;
                if( !tabDescribeTab.chkCreateAccessPolicy.isSelected() ) {
                    return null;
                }
            }

            return getValidationMessage();
        }
    }

    /**
     * Returns null here; a subclass can override it to supply the message that
     * ClearAction.validate returns.
     */
    public String getValidationMessage() {
        return null;
    }

    public int getColumnsCount() {
        return 1;
    }

    protected String getStatusMessage() {            
        return  resource.getString("stm_load_pane" );
    }

    public void grabFocusDelegated() {	
    }

    protected abstract String getHelpPage();
    
	/**
	 * ENTER and ctrl ENTER map to different action keys so that addActionMap can give plain Enter
	 * a focus check.
	 */
	protected void setEnterButton( JButton btnEnter ) {		
		this.addInputMap("ENTER", "enter" );
		this.addInputMap("ctrl ENTER", "ctrl_enter" );
		this.addActionMap( "enter", btnEnter );
		this.addActionMap( "ctrl_enter", btnEnter );
	}
	
	protected void setEscapeButton( JButton btnEscape ) {	
		this.addInputMap("ESCAPE", "escape" );
		this.addActionMap( "escape", btnEscape);
	}
		
    /**
     * Registers the key under two focus conditions, so it fires while focus is inside this pane
     * and also anywhere in its window.
     */
    private void addInputMap( String key, String actionString ) {	
    	addInputMap( key, actionString, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    	addInputMap( key, actionString, JComponent.WHEN_IN_FOCUSED_WINDOW );
	}
    
    /**
     * Puts the keystroke into the existing map for that condition, or a new map if none, and
     * writes it back with setInputMap.
     */
    private void addInputMap( String key, String actionString, int option ) {	
		InputMap im = getInputMap( option );
		if( im == null ) {
			im = new InputMap();
		}
		im.put( KeyStroke.getKeyStroke( key ), actionString);
		setInputMap( option, im );
	}
	
	/**
	 * Each binding forwards to the button's current Action when the key fires, not when it is
	 * bound, and does nothing if the button has no Action.
	 */
	private void addActionMap( String actionString, final JButton actionButton ) {	
		ActionMap am = getActionMap();
		if( am == null ) {
			am = new ActionMap();
		}
		if ("enter".equals(actionString)){
			am.put( actionString, new AbstractAction(){
				public void actionPerformed(ActionEvent ae) {
					// Skips OK when the current focus owner is registered through
					// addComponentOverridingEnter.
					if (!lstComponentsOverridingEnter.contains(FocusManager.getCurrentManager().getFocusOwner())){
						Action action = actionButton.getAction(); 
						if (action != null) {
							action.actionPerformed(ae);
						}
					}
				}});
		}
		else{
			// Ctrl+Enter and Escape forward with no focus check.
			am.put( actionString, new AbstractAction() {
				public void actionPerformed(ActionEvent ae) {
					Action action = actionButton.getAction(); 
					if (action != null) {
						action.actionPerformed(ae);
					}
				}
			});
		}
		setActionMap( am ); 
	}
	
	/**
	 * Null components are ignored, so the list holds only real focus targets.
	 */
	protected void addComponentOverridingEnter( Component c ) {
		if( c != null ) {
			lstComponentsOverridingEnter.add(c);
		}
	}

	/**
	 * Get the selected tab
	 * @return {@link GroupTab} 
	 */
	protected GroupTab getSelectedTab() {
		// Casts whatever the tabbed pane has selected, so every tab added must be a GroupTab.
		return (GroupTab) tabbedPane.getSelectedComponent();
	}
	
	/**
	 * @return Message to show while loading data
	 */
    public abstract String getInvitationMessage();
    
    protected abstract GroupTab getSelectGroupTab();
    
    protected abstract GroupTab getDescribeGroupTab();
    
	/**
	 * This method will populate the pane data
	 * @param data Data set for the pane
	 */
    public abstract void populateData(Object data);
    
	/**
	 * This method will clear all the fields in the pane
	 */
    public void cleanAllFields() {

    	// Example: with the describe tab (index 1) open, a new Add pane is shown and set to index
    	// 1. The old pane's tabbedPane is null afterwards, so its tab-reading methods must not be
    	// called again.
    	int selectedTab = tabbedPane.getSelectedIndex();
        tabbedPane = null;

    	GroupPane pane = null;
    	if (groupContext.mainPane instanceof NodeGroupManagerMainPane){
    		pane = new AddNodeGroupPane(ctx, groupContext);
    	} else {
    		pane = new AddDeviceGroupPane(ctx, groupContext);
    	}
    	groupContext.showPane( pane );        
    	pane.tabbedPane.setSelectedIndex(selectedTab);
    }

	/**
	 * @return whether the currently selected tab has changes
	 */
	public boolean hasChanges() {
		
		// Only the selected tab counts: an unselected tab with changes does not make this true.
		boolean booHasSelectPaneChanged = (tabbedPane.getSelectedComponent() instanceof SelectGroupTab) && getSelectGroupTab().hasChanges();
		boolean booHasDescribePaneChanged = (tabbedPane.getSelectedComponent() instanceof DescribeGroupTab) && getDescribeGroupTab().hasChanges();
		
		return booHasSelectPaneChanged || booHasDescribePaneChanged;
	}
}
